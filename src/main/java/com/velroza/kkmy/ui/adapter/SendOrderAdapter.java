/*
 * Builds one row of the order-confirmation list per merchant cart group, using either a delivery
 * layout or a self-pickup layout chosen by the type given at construction. getView fills in the
 * merchant details, a single-item row or a grid of items, the piece total, the merchant activities
 * and a collapsible coupon picker. Coupon data arrives later through setCouponsDatas and is
 * matched to rows by merchant ID. The caller's map from merchant ID to coupon ID decides which
 * coupons are offered and shown as chosen, and selectingPosition records which row's picker is
 * open. Coupon picks and remark taps are only reported as Messages to the caller's
 * Handler.Callback, because the adapter itself never writes the map or the remarks.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CouponInfo;
import com.velroza.kkmy.bean.CouponInfoBean;
import com.velroza.kkmy.bean.MerchantCouponInfo;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShoppingCartBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.MerchBillActivity;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.SendTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：确认订单
 */
public class SendOrderAdapter extends BaseAdapter {
    /**
     * Row layout selector: TYPE_SEND inflates the delivery layout with its delivery-fee line, and
     * any other value inflates the pickup layout with its address, phone and divider views.
     */
    public static final int TYPE_SEND = 0;
    public static final int TYPE_ZITI = 1;

    /**
     * Message.what codes sent to the callback: WHAT_SELECTED carries the merchant ID in arg1 and
     * the coupon ID in arg2, and WHAT_EDIT_REMARK carries the layout type in arg1, the row
     * position in arg2 and the current remark in obj.
     */
    public static final int WHAT_SELECTED = 0;
    public static final int WHAT_EDIT_REMARK = 1;


    private Context mContext;
    private int type = TYPE_SEND;
    private ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> sendDatas;
    /**
     * Stays null until setCouponsDatas is called, and while it is null or empty every row hides
     * its activity and coupon sections.
     */
    private ArrayList<CouponInfoBean.Body.Result.CouponsData> couponsDatas;
    private Handler.Callback callback;
    /**
     * Position of the row whose coupon list is expanded, or -1 for none; because it is a single
     * int, at most one row is open at a time.
     */
    private int selectingPosition = -1;
    /**
     * Merchant ID to chosen coupon ID, shared with the caller; this adapter only reads it.
     */
    private HashMap<Integer, Integer> selectCouponsMap;
    private KkmyImageLoader imageLoader;
    private FormatNumberUtil numberUtil;

    /**
     * The type is never reassigned after this, and it must not change, since recycled views keep
     * the holder of the layout they were inflated with.
     */
    public SendOrderAdapter(Context context, int type, ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> datas, HashMap<Integer, Integer> selectCoupons, Handler.Callback handler) {
        this.mContext = context;
        this.sendDatas = datas;
        this.callback = handler;
        this.selectCouponsMap = selectCoupons;
        imageLoader = new KkmyImageLoader(context);
        this.type = type;
        numberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return sendDatas == null ? 0 : sendDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new view inflates the layout for the current type and looks up only that layout's
        // views; holder fields belonging to the other layout stay null, and the binding below
        // touches them only under the same type check.
        if (null == convertView) {
            if (type == TYPE_SEND) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_order, null);
                holder.sendMoneyTxt = (TextView) convertView.findViewById(R.id.txt_send_money);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ziti_order, null);
                holder.shopAddressTxt = (TextView) convertView.findViewById(R.id.txt_shop_address);
                holder.shopPhoneTxt = (TextView) convertView.findViewById(R.id.txt_shop_phone);
                holder.dividerView = convertView.findViewById(R.id.view_divider);
            }
            holder.shopNameTxt = (TextView) convertView.findViewById(R.id.txt_shop_name);

            holder.singleDrugRlayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_single_drug);
            holder.drugImg = (ImageView) convertView.findViewById(R.id.img_drug);
            holder.drugNameTxt = (TextView) convertView.findViewById(R.id.txt_drug_name);
            holder.drugPriceTxt = (TextView) convertView.findViewById(R.id.txt_drug_price);
            holder.drugCountTxt = (TextView) convertView.findViewById(R.id.txt_drug_count);
            holder.drugsGrid = (GridView) convertView.findViewById(R.id.gird_drugs);
            holder.pointTxt = (TextView) convertView.findViewById(R.id.txt_point);
            holder.totalCountTxt = (TextView) convertView.findViewById(R.id.txt_total_count);
            holder.remarkEdit = (TextView) convertView.findViewById(R.id.edit_remark);

            holder.couponList = (MyListView) convertView.findViewById(R.id.coupon_lv);
            holder.discountLlayout = (LinearLayout) convertView.findViewById(R.id.discount_ll);
            holder.discountList = (MyListView) convertView.findViewById(R.id.discount_lv);
            holder.discountLineTxt = (TextView) convertView.findViewById(R.id.discount_line);
            holder.discountTxt = (TextView) convertView.findViewById(R.id.discount_tv);
            holder.discountImg = (ImageView) convertView.findViewById(R.id.discount_iv);
            holder.drugsLlayout = (LinearLayout) convertView.findViewById(R.id.llayout_drugs);

            holder.suitlabelImg = (ImageView) convertView.findViewById(R.id.img_suit_label);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views alike, so every visibility below is set in both
        // branches to clear what a previous row left behind.
        final ShoppingCartBean.Body.CartResult.ShoppingCartData data = sendDatas.get(position);
        if (type == TYPE_SEND) {
            holder.shopNameTxt.setText(data.getMerchantObj().getMerchantName());
            holder.sendMoneyTxt.setText(showSendMoney(data));
        } else {
            // In pickup mode the divider shows above every row but the first, e.g. rows 1 and 2
            // but not row 0.
            if (position != 0) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            holder.shopNameTxt.setText(data.getMerchantObj().getMerchantName()
                    + "(营业时间  " + data.getMerchantObj().getBusinessTimeStartEnd() + ")");
            holder.shopAddressTxt.setText("自提地址：" + data.getMerchantObj().getMerchantAddr());
            holder.shopPhoneTxt.setText("联系电话：" + data.getMerchantObj().getMerchantMobile());
        }
        final ArrayList<ShopCartDrugsInfo> drugs = data.getDrugList();
        // A group with exactly one entry of type 1 (a plain drug read through getDrugObj) uses the
        // inline single-item layout; a lone suit or two or more entries go to the grid.
        if (drugs.size() == 1 && drugs.get(0).getType() == 1) {
            String picStr = drugs.get(0).getDrugObj().getDefaultPic();
            String nameStr = drugs.get(0).getDrugObj().getNrName();
            String priceStr = SendTypeUtils.getPriceStr(drugs.get(0).getDrugObj().getPrice(),
                    drugs.get(0).getDrugObj().getSalePrice(), drugs.get(0).getDrugObj().getIsTe());
            int num = drugs.get(0).getDrugObj().getNum();
            holder.suitlabelImg.setVisibility(View.GONE);
            holder.singleDrugRlayout.setVisibility(View.VISIBLE);
            holder.drugsGrid.setVisibility(View.GONE);
            imageLoader.loadImage(AndroidUtils.getImgUrl(picStr, 180, 180), holder.drugImg,
                    R.drawable.ic_loading_default, R.drawable.ic_load_fail);
            holder.drugNameTxt.setText(nameStr);
            holder.drugPriceTxt.setText(priceStr);
            // Quantity is shown as a star prefix, e.g. 3 pieces gives "*3".
            holder.drugCountTxt.setText("*" + num);
        } else {
            // 多个商品或含套装时以网格显示
            holder.singleDrugRlayout.setVisibility(View.GONE);
            holder.drugsGrid.setVisibility(View.VISIBLE);
            // A new grid adapter is built on each bind, and the grid is disabled and not clickable
            // so that it does not act on taps itself; opening the item list is left to
            // drugsLlayout's listener.
            ConfirmOrderGridAdapter drugGridAdapter = new ConfirmOrderGridAdapter(mContext, drugs);
            holder.drugsGrid.setAdapter(drugGridAdapter);
            holder.drugsGrid.setEnabled(false);
            holder.drugsGrid.setClickable(false);
        }

        // The point indicator counts entries, not quantities: 4 entries show it, 3 entries hide
        // it.
        if(drugs.size() > 3) {
            holder.pointTxt.setVisibility(View.VISIBLE);
        } else {
            holder.pointTxt.setVisibility(View.GONE);
        }

        // getTotalCount sums quantities, so 2 of one drug plus a suit with quantity 3 shows 共5件.
        holder.totalCountTxt.setText("共" + getTotalCount(drugs) + "件");
        // Set again on every bind so that the listener captures this row's drug list rather than
        // the list of the row the recycled view last showed.
        holder.drugsLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchBillActivity.intoMerchBillActivity(mContext, drugs);
            }
        });
        // The first coupon group whose merchant ID matches; null when there is no match or no
        // coupon data yet, and then all four coupon views are hidden.
        final CouponInfoBean.Body.Result.CouponsData couponsData = getCoupons(data.getMerchantObj().getMerchantId());
        if (couponsData == null) {
            holder.couponList.setVisibility(View.GONE);
            holder.discountLlayout.setVisibility(View.GONE);
            holder.discountList.setVisibility(View.GONE);
            holder.discountLineTxt.setVisibility(View.GONE);
        } else {
            // 商家优惠券
            ArrayList<MerchantCouponInfo> merchantCouponInfos = couponsData.getMerchantActivityList();
            if (merchantCouponInfos == null || merchantCouponInfos.size() == 0) {
                holder.couponList.setVisibility(View.GONE);
            } else {
                ArrayList<MerchantCouponInfo> merchantActivities = new ArrayList<MerchantCouponInfo>();
                for (int i = 0; i < merchantCouponInfos.size(); i++) {
                    // Activities of type 4 are left out of the merchant activity list; all other
                    // types are shown.
                    if (merchantCouponInfos.get(i).getActivityType() != 4) {
                        merchantActivities.add(merchantCouponInfos.get(i));
                    }
                }
                holder.couponList.setVisibility(View.VISIBLE);
                holder.couponList.setAdapter(new MerchantCouponAdapter(mContext, merchantActivities));
            }

            // 优惠券的选择
            final ArrayList<CouponInfo> slectableCoupons = getSelectableCount(couponsData.getMerchantCouponsList(), data.getMerchantObj().getMerchantId());
            // Coupons chosen by another merchant are already excluded here (see
            // getSelectableCount); an empty result hides the picker header, its list and its line.
            if (slectableCoupons == null || slectableCoupons.size() == 0) {
                holder.discountLlayout.setVisibility(View.GONE);
                holder.discountList.setVisibility(View.GONE);
                holder.discountLineTxt.setVisibility(View.GONE);
            } else {
                holder.discountLlayout.setVisibility(View.VISIBLE);
                holder.discountLineTxt.setVisibility(View.VISIBLE);
                // The header names the chosen coupon, or otherwise the number offered, e.g. 2
                // offered coupons give 优惠券（2张可用）.
                CouponInfo couponInfo = getSelectedCoupon(slectableCoupons, data.getMerchantObj().getMerchantId());
                if (couponInfo != null) {
                    holder.discountTxt.setText("优惠券：" + couponInfo.getContent());
                } else {
                    holder.discountTxt.setText("优惠券（" + slectableCoupons.size() + "张可用）");
                }
                // Only the expanded row builds the coupon adapter and its click listener; every
                // other row collapses its list and shows the down arrow.
                if (selectingPosition == position) {
                    holder.discountList.setVisibility(View.VISIBLE);
                    holder.discountImg.setImageResource(R.drawable.up_arrow_icon);
                    holder.discountList.setAdapter(new CouponSelectAdapter(mContext, slectableCoupons));
                    // The listener's position parameter shadows the row position; it is the index
                    // into slectableCoupons.
                    holder.discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a coupon clears the expanded row but does not call
                            // notifyDataSetChanged, so the list redraws collapsed only when the
                            // adapter is next refreshed.
                            selectingPosition = -1;
                            Message message = new Message();
                            message.what = WHAT_SELECTED;
                            message.arg1 = data.getMerchantObj().getMerchantId();  // 商家ID
                            message.arg2 = slectableCoupons.get(position).getId(); // 选中优惠券ID
                            // The callback is called directly on this thread rather than posted
                            // through a Handler queue, so it runs before onItemClick returns.
                            callback.handleMessage(message);
                        }
                    });
                } else {
                    holder.discountList.setVisibility(View.GONE);
                    holder.discountImg.setImageResource(R.drawable.down_arrow_icon);
                }
            }
        }

        // A header tap toggles the picker: tapping the open row closes it (-1), and tapping
        // another row moves the expansion there, e.g. open 0 then tap 2 gives 2; the full refresh
        // redraws both rows.
        holder.discountLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectingPosition == position) {
                    selectingPosition = -1;
                } else {
                    selectingPosition = position;
                }
                notifyDataSetChanged();
            }
        });
        // Editing is delegated; the tap sends the remark as it was at tap time in obj for the
        // caller to change.
        holder.remarkEdit.setText(data.getRemark());
        holder.remarkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = WHAT_EDIT_REMARK;
                message.arg1 = type;
                message.arg2 = position;
                message.obj = data.getRemark();
                callback.handleMessage(message);
            }
        });
        return convertView;
    }

    /**
     * Sums price × num for type 1 entries and suitPrice × suitNum for type 2 entries, ignoring
     * other types; e.g. 2 × 12.5 plus 1 suit × 30 gives 55.0, which SendTypeUtils combines with
     * the merchant's send type, pay money, limit, free-send money and free-limit flag into the fee
     * text.
     */
    private String showSendMoney(ShoppingCartBean.Body.CartResult.ShoppingCartData data) {
        float totalPrice = 0f;
        for (int i = 0; i < data.getDrugList().size(); i++) {
            if (data.getDrugList().get(i).getType() == 1) {
                float price = data.getDrugList().get(i).getDrugObj().getPrice();
                totalPrice += price * data.getDrugList().get(i).getDrugObj().getNum();
            } else if (data.getDrugList().get(i).getType() == 2) {
                float suitPrice = data.getDrugList().get(i).getSuitObj().getSuitPrice();
                totalPrice += suitPrice * data.getDrugList().get(i).getSuitObj().getSuitNum();
            }
        }
        return SendTypeUtils.getConfirmOrderSend(data.getMerchantObj().getSendType(), data.getMerchantObj().getPayMoney(),
                data.getMerchantObj().getLimitMoney(), data.getMerchantObj().getFreeSendMoney(), data.getMerchantObj().getIsFreeLimit(), totalPrice);
    }


    /**
     * Only the fields for the adapter's type and the shared ones are filled; the rest stay null.
     */
    private static class ViewHolder {
        private TextView shopNameTxt;
        private TextView shopAddressTxt;
        private TextView shopPhoneTxt;
        private View dividerView;

        // 配送费
        private TextView sendMoneyTxt;

        // 订单信息
        private RelativeLayout singleDrugRlayout;  // 单独显示某一个单品
        private ImageView drugImg;
        private TextView drugNameTxt;
        private TextView drugPriceTxt;
        private TextView drugCountTxt;
        private GridView drugsGrid;
        private TextView pointTxt;  // 超过3个时显示点
        private TextView totalCountTxt;
        private TextView remarkEdit;

        // 商家活动
        private MyListView couponList;

        //选择优惠券
        private LinearLayout discountLlayout;
        private MyListView discountList;
        private TextView discountLineTxt;
        private TextView discountTxt;
        private ImageView discountImg;

        private LinearLayout drugsLlayout;
        private ImageView suitlabelImg;

    }

    /**
     * Replaces the coupon groups and redraws every row, so coupon sections appear only after the
     * first call.
     */
    public void setCouponsDatas(ArrayList<CouponInfoBean.Body.Result.CouponsData> datas) {
        couponsDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Linear scan by merchant ID in which the first match wins, so later duplicates are never
     * used.
     */
    private CouponInfoBean.Body.Result.CouponsData getCoupons(int merchantId) {
        if (couponsDatas == null || couponsDatas.size() == 0) {
            return null;
        } else {
            CouponInfoBean.Body.Result.CouponsData data = null;
            for (int i = 0; i < couponsDatas.size(); i++) {
                if (merchantId == couponsDatas.get(i).getMerchantId()) {
                    data = couponsDatas.get(i);
                    return data;
                }
            }
            return data;
        }
    }

    /**
     * Keeps a coupon when it is this merchant's own selection or is not selected by any merchant
     * in the map, and sets each kept coupon's checked flag in place, with only the current
     * selection checked. E.g. a map of {10→5, 11→7} and coupons 5, 6 and 7 for merchant 10 keeps 5
     * (checked) and 6 (unchecked) and drops 7. A null or empty input returns an empty list, never
     * null.
     */
    protected ArrayList<CouponInfo> getSelectableCount(ArrayList<CouponInfo> coupons, int merchantId) {
        ArrayList<CouponInfo> selectableCoupons = new ArrayList<CouponInfo>();
        if (coupons != null && coupons.size() != 0) {
            // -1 stands for a merchant with no entry in the map; then only coupons absent from
            // every map value pass.
            int selectId = -1;
            if (selectCouponsMap.containsKey(merchantId)) {
                selectId = selectCouponsMap.get(merchantId);
            }
            for (int i = 0; i < coupons.size(); i++) {
                if (selectId == coupons.get(i).getId() || !selectCouponsMap.containsValue(coupons.get(i).getId())) {
                    if (selectId == coupons.get(i).getId()) {
                        coupons.get(i).setChecked(true);
                    } else {
                        coupons.get(i).setChecked(false);
                    }
                    selectableCoupons.add(coupons.get(i));
                }
            }
        }
        return selectableCoupons;
    }

    /**
     * Returns the first coupon whose ID appears anywhere among the map's values; because the list
     * was already filtered by getSelectableCount, a match is this merchant's own choice. Returns
     * null if nothing matches.
     */
    protected CouponInfo getSelectedCoupon(ArrayList<CouponInfo> coupons, int merchantId) {
        LogUtil.d("com.velroza.kkmy", "getSelectedCoupon selectCouponsMap = " + selectCouponsMap.toString());
        CouponInfo couponInfo = null;
        for (int i = 0; i < coupons.size(); i++) {
            if (selectCouponsMap.containsValue(coupons.get(i).getId())) {
                couponInfo = coupons.get(i);
                LogUtil.d("com.velroza.kkmy", "adfadfadf:" + couponInfo.getContent());
                break;
            }
        }
        return couponInfo;
    }

    public int getSelectingPosition() {
        return selectingPosition;
    }

    /**
     * Changes the expanded row without redrawing; the caller must refresh for it to show.
     */
    public void setSelectingPosition(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    /**
     * Adds num for type 1 entries and suitNum for type 2 entries; other types add nothing, and a
     * null or empty list gives 0.
     */
    private int getTotalCount(ArrayList<ShopCartDrugsInfo> drugs) {
        int count = 0;
        if (drugs != null && drugs.size() != 0) {
            for (int i = 0; i < drugs.size(); i++) {
                switch (drugs.get(i).getType()) {
                    case 1:
                        count += drugs.get(i).getDrugObj().getNum();
                        break;
                    case 2:
                        count += drugs.get(i).getSuitObj().getSuitNum();
                        break;
                }
            }
        }
        return count;
    }
}
