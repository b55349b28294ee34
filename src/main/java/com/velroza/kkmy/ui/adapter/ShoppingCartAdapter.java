/*
 * Drives the shopping cart expandable list: each group is a merchant's ShoppingCartData and each
 * child is a drug or a suit. Two tick states live on the data objects: selected for checkout and
 * editSelected for deletion. editState decides which of the two the check boxes, isChecked and
 * setChecked work on. Counts, prices and the delete total are recomputed by walking every group on
 * each call. Quantity changes and deletions from the row buttons are only sent as Messages through
 * the callback; the adapter applies a new quantity only when changeCount is called.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShoppingCartBean.Body.CartResult.ShoppingCartData;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

/**
 * 购物车: 商家为组, 药品/套餐为子项. 普通状态的勾选用于结算(selected), 编辑状态的勾选用于删除(editSelected).
 * 通过callback通知界面: what 0 修改数量(obj为新数量), 2 勾选变化, 3 删除单项, 4 点击套餐内药品(obj为药品序号);
 * arg1 为组位置, arg2 为子项位置.
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter {

    /**
     * Values of ShopCartDrugsInfo.getType(). Every branch below treats anything other than 2 as a
     * single drug.
     */
    private static final int TYPE_DRUG = 1;
    private static final int TYPE_SUIT = 2;

    private Context mContext;
    private ExpandableListView cartLv;
    private ArrayList<ShoppingCartData> cartLists;
    /**
     * Receives every event synchronously on the calling thread, because sendMessage calls
     * handleMessage directly instead of posting to a Handler.
     */
    private Handler.Callback callback;
    /**
     * When false (checkout mode), check boxes drive selected and removed items cannot be ticked.
     * When true (edit mode), check boxes drive editSelected for every item.
     */
    private boolean editState;
    private KkmyImageLoader imageLoader;
    private FormatNumberUtil numberUtil;

    public ShoppingCartAdapter(Context context, ExpandableListView cartLv, ArrayList<ShoppingCartData> cartLists,
            Handler.Callback callback) {
        mContext = context;
        this.cartLv = cartLv;
        this.cartLists = cartLists;
        this.callback = callback;
        imageLoader = new KkmyImageLoader(context);
        numberUtil = FormatNumberUtil.getInstance(1);
    }

    /**
     * 药品或套餐的数量
     */
    public static int getShopDrugInfoCount(ShopCartDrugsInfo info) {
        // Suits report their suit count and drugs their item count, so a cart holding 2 of a suit
        // and 3 of a drug counts 5 in total.
        return info.getType() == TYPE_SUIT ? info.getSuitObj().getSuitNum() : info.getDrugObj().getNum();
    }

    /**
     * 是否已下架(或无库存), 下架的不能结算
     */
    public static boolean getUpDown(ShopCartDrugsInfo info) {
        if (info.getType() == TYPE_SUIT) {
            return info.getSuitObj().getSuitUpDown() == 1;
        }
        // A single drug counts as removed when its up/down flag is 1 or its stock is exactly 0. A
        // suit checks only its own flag and never its stock.
        return info.getDrugObj().getDrugUpDown() == 1 || info.getDrugObj().getStock() == 0;
    }

    private static float getPrice(ShopCartDrugsInfo info) {
        return info.getType() == TYPE_SUIT ? info.getSuitObj().getSuitPrice() : info.getDrugObj().getCurrentPrice();
    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
        // The refresh redraws every check box so it shows the tick set that belongs to the new
        // mode.
        notifyDataSetChanged();
    }

    /**
     * 当前状态下的所有可选项是否都已勾选
     */
    public boolean isAllSelected() {
        boolean hasItem = false;
        for (ShoppingCartData data : cartLists) {
            for (ShopCartDrugsInfo info : data.getDrugList()) {
                // In checkout mode removed items cannot be ticked, so they are skipped here and do
                // not stop the "all" box from being ticked.
                if (!editState && getUpDown(info)) {
                    continue;
                }
                hasItem = true;
                if (!isChecked(info)) {
                    return false;
                }
            }
        }
        // hasItem keeps an empty cart, or one holding only removed items in checkout mode, from
        // reporting that everything is selected.
        return hasItem;
    }

    public void setAllSelected(boolean selected) {
        for (int i = 0; i < cartLists.size(); i++) {
            setGroupChecked(i, selected);
        }
        // One refresh and one what 2 message are sent after the whole loop, not one per group.
        notifySelectChanged();
    }

    /**
     * @param onlySelected true 只计普通状态下勾选的
     */
    public int getShoppingCartCount(boolean onlySelected) {
        int count = 0;
        for (ShoppingCartData data : cartLists) {
            for (ShopCartDrugsInfo info : data.getDrugList()) {
                // With onlySelected true, only checkout ticks count, whatever the edit mode. For
                // example, a ticked line of 2 plus an unticked line of 3 gives 2, or 5 when
                // onlySelected is false.
                if (!onlySelected || info.isSelected()) {
                    count += getShopDrugInfoCount(info);
                }
            }
        }
        return count;
    }

    public void changeCount(int groupPosition, int childPosition, int count) {
        // The positions are the ones sent with a what 0 message; the new count is stored exactly
        // as given.
        ShopCartDrugsInfo info = cartLists.get(groupPosition).getDrugList().get(childPosition);
        if (info.getType() == TYPE_SUIT) {
            info.getSuitObj().setSuitNum(count);
        } else {
            info.getDrugObj().setNum(count);
        }
        // The refresh shows the new quantity. Totals are computed on demand, so the next
        // getTotalPrice call already uses the new count.
        notifyDataSetChanged();
    }

    /**
     * 勾选结算的总价
     */
    public float getTotalPrice() {
        float total = 0;
        for (ShoppingCartData data : cartLists) {
            for (ShopCartDrugsInfo info : data.getDrugList()) {
                if (info.isSelected()) {
                    // Float sum of unit price times quantity. For example, 12.5 × 2 plus 3.0 × 1
                    // gives 28.0 for two ticked lines; no rounding happens here.
                    total += getPrice(info) * getShopDrugInfoCount(info);
                }
            }
        }
        return total;
    }

    /**
     * 按商家返回勾选结算的药品, 没有勾选的商家不返回
     */
    public ArrayList<ShoppingCartData> getSelectedDrugs() {
        // Builds new ShoppingCartData wrappers that copy the merchant and remark from the source
        // group, so changing the result's lists leaves the cart's own lists as they are. The info
        // objects inside are the same instances.
        ArrayList<ShoppingCartData> selected = new ArrayList<ShoppingCartData>();
        for (ShoppingCartData data : cartLists) {
            ArrayList<ShopCartDrugsInfo> drugs = new ArrayList<ShopCartDrugsInfo>();
            for (ShopCartDrugsInfo info : data.getDrugList()) {
                if (info.isSelected()) {
                    drugs.add(info);
                }
            }
            if (drugs.size() > 0) {
                ShoppingCartData item = new ShoppingCartData();
                item.setMerchantObj(data.getMerchantObj());
                item.setRemark(data.getRemark());
                item.setDrugList(drugs);
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * 编辑状态下勾选删除的项数
     */
    public int getDeleteCount() {
        int count = 0;
        for (ShoppingCartData data : cartLists) {
            for (ShopCartDrugsInfo info : data.getDrugList()) {
                // Counts lines, not quantities: a line of 3 items ticked for deletion adds 1.
                if (info.isEditSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    private boolean isChecked(ShopCartDrugsInfo info) {
        return editState ? info.isEditSelected() : info.isSelected();
    }

    private void setChecked(ShopCartDrugsInfo info, boolean checked) {
        if (editState) {
            info.setEditSelected(checked);
        } else {
            // Ticking a removed item in checkout mode stores false, so that item can never reach
            // getTotalPrice or getSelectedDrugs.
            info.setSelected(checked && !getUpDown(info));
        }
    }

    private void setGroupChecked(int groupPosition, boolean checked) {
        ShoppingCartData data = cartLists.get(groupPosition);
        if (editState) {
            data.setEditSelected(checked);
        } else {
            data.setSelected(checked);
        }
        for (ShopCartDrugsInfo info : data.getDrugList()) {
            setChecked(info, checked);
        }
    }

    private void notifySelectChanged() {
        notifyDataSetChanged();
        // what 2 with both positions set to -1 tells the screen that ticks changed, without naming
        // a particular item.
        sendMessage(2, -1, -1, null);
    }

    private void sendMessage(int what, int groupPosition, int childPosition, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = groupPosition;
        msg.arg2 = childPosition;
        msg.obj = obj;
        callback.handleMessage(msg);
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first, then every group is expanded again, so merchants added by
        // new data are opened too.
        super.notifyDataSetChanged();
        // 商家下的药品总是展开
        for (int i = 0; i < getGroupCount(); i++) {
            cartLv.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return cartLists == null ? 0 : cartLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ShopCartDrugsInfo> drugs = cartLists.get(groupPosition).getDrugList();
        return drugs == null ? 0 : drugs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cartLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cartLists.get(groupPosition).getDrugList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cart_group, parent, false);
        }
        ShoppingCartData data = cartLists.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(data.getMerchantObj().getMerchantName());
        final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
        // Starts true only for a merchant with items, so a merchant with an empty list shows an
        // unticked box.
        boolean allChecked = data.getDrugList().size() > 0;
        for (ShopCartDrugsInfo info : data.getDrugList()) {
            // In checkout mode unticked removed items are ignored, so a merchant whose only
            // unticked item is removed still shows ticked. In edit mode every item counts.
            if (!isChecked(info) && (editState || !getUpDown(info))) {
                allChecked = false;
            }
        }
        cbCheck.setChecked(allChecked);
        cbCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box has already toggled itself when onClick runs, so its new state is
                // applied to the whole group.
                setGroupChecked(groupPosition, cbCheck.isChecked());
                notifySelectChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cart_child, parent, false);
        }
        final ShopCartDrugsInfo info = cartLists.get(groupPosition).getDrugList().get(childPosition);
        // The count is captured at bind time for the minus and plus buttons, so the +1 or -1
        // message is based on the value shown when the row was last drawn.
        final int count = getShopDrugInfoCount(info);
        boolean upDown = getUpDown(info);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
        MyListView lvSuitDrugs = (MyListView) convertView.findViewById(R.id.lv_suit_drugs);
        if (info.getType() == TYPE_SUIT) {
            tvName.setText(info.getSuitObj().getSuitName());
            imageLoader.loadImage(AndroidUtils.getImgUrl(info.getSuitObj().getSuitPic(), 180, 180), ivPic,
                    R.drawable.ic_suit_default, R.drawable.ic_suit_default);
            lvSuitDrugs.setVisibility(View.VISIBLE);
            // A new inner adapter is built on every bind so that a recycled row never shows
            // another suit's drugs.
            lvSuitDrugs.setAdapter(new ShopSuitDrugsAdapter(mContext, info.getSuitObj(), ShopSuitDrugsAdapter.FROM_SHOPCART));
            lvSuitDrugs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // what 4 carries, as obj, the index of the tapped drug inside the suit; arg1
                    // and arg2 identify the cart row.
                    sendMessage(4, groupPosition, childPosition, position);
                }
            });
        } else {
            tvName.setText(info.getDrugObj().getNrName());
            imageLoader.loadImage(AndroidUtils.getImgUrl(info.getDrugObj().getDefaultPic(), 180, 180), ivPic,
                    R.drawable.ic_loading_default, R.drawable.ic_load_fail);
            // Hidden for plain drugs so that a row recycled from a suit does not keep the suit's
            // drug list.
            lvSuitDrugs.setVisibility(View.GONE);
        }
        tvDesc.setText(upDown ? "已下架" : numberUtil.format(getPrice(info)));
        ((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(count));
        final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
        cbCheck.setChecked(isChecked(info));
        // Removed items can still be ticked in edit mode so they can be deleted, but not in
        // checkout mode.
        cbCheck.setEnabled(editState || !upDown);
        cbCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setChecked(info, cbCheck.isChecked());
                notifySelectChanged();
            }
        });
        convertView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The minus button stops at 1: at quantity 1 no message is sent, and removing the
                // item goes through the delete button.
                if (count > 1) {
                    sendMessage(0, groupPosition, childPosition, count - 1);
                }
            }
        });
        convertView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No upper bound is applied here; what happens to the new count is up to the
                // callback.
                sendMessage(0, groupPosition, childPosition, count + 1);
            }
        });
        View deleteBtn = convertView.findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(editState ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(3, groupPosition, childPosition, null);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
