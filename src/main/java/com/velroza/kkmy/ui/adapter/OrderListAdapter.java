/*
 * Renders each OrderInfo2 as an order card: merchant name, a delivery or pickup label, the
 * formatted final price, the item count, up to three product thumbnails and up to three action
 * buttons. getView builds one click handler for each possible action, then a switch on the order
 * status picks which of them appear on the three buttons through setButtons. Every handler only
 * forwards ids and the row position to an optional listener set by the owner. getMerchantInfoCode
 * copies order and merchant fields for the pickup-code listener.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugShopInfo;
import com.velroza.kkmy.bean.ImageType;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.bean.OrderInfo2;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.List;

/**
 * 订单列表: 按订单状态显示操作按钮, 操作交给各监听器.
 * 状态 0 待处理, 1 配送/待自提中, 5 已送达, 2 交易成功, 3 已评价, 4 已关闭; 配送方式 1 配送, 3 自提.
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderInfo2> orders;
    private FormatNumberUtil numberUtil;
    private KkmyImageLoader imageLoader;

    /**
     * Each listener is optional; a button whose listener is unset does nothing when tapped.
     */
    private OnOrderActionListener onOrderActionListener;
    private OnMerchantInfoListener onMerchantInfoListener;
    private OnReceiveListener onReceiveListener;
    private OnCancelListener onCancelListener;
    private OnExtendListener onExtendListener;
    private OnBuyAgainListener onBuyAgainListener;
    private OnLogisticsListener onLogisticsListener;
    private OnCollectListener onCollectListener;
    private OnPayListener onPayListener;
    private OnConfirmListener onConfirmListener;
    private OnEvaluateListener onEvaluateListener;

    public OrderListAdapter(Context context, List<OrderInfo2> orders) {
        this.context = context;
        this.orders = orders;
        // The formatter and the image loader are created once here and shared by every row and by
        // every thumbnail grid.
        numberUtil = FormatNumberUtil.getInstance(1);
        imageLoader = new KkmyImageLoader(context);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_order_items, parent, false);
        }
        final OrderInfo2 order = orders.get(position);
        final int orderId = order.getOrderId();
        // The merchant object must be present, because its name, id and collect flag are read
        // without a null check below.
        final DrugShopInfo merchant = order.getMerchantObj();
        ((TextView) convertView.findViewById(R.id.store_name_tv)).setText(merchant.getMerchantName());
        ((TextView) convertView.findViewById(R.id.order_type_tv)).setText(order.getSendType() == 3 ? "自提订单：" : "配送订单：");
        ((TextView) convertView.findViewById(R.id.buy_tv)).setText(numberUtil.format(order.getFinalPrice()));
        ((TextView) convertView.findViewById(R.id.one_count_tv)).setText("共" + order.getMerchantDrugNum() + "件");
        convertView.findViewById(R.id.drugs_relative_two).setVisibility(View.VISIBLE);
        // The grid shows at most three images, so the ellipsis appears only when there are more.
        // For example, five images give three thumbnails plus the ellipsis, and three images give
        // three thumbnails with the ellipsis hidden.
        convertView.findViewById(R.id.shenglue_tv).setVisibility(order.getmImages().size() > 3 ? View.VISIBLE : View.GONE);
        GridView drugGrid = (GridView) convertView.findViewById(R.id.drug_grid);
        drugGrid.setAdapter(new ImagesAdapter(order.getmImages()));
        // The grid is disabled so its thumbnails do not react to touches.
        drugGrid.setEnabled(false);
        convertView.findViewById(R.id.name_linear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The merchant id is passed as a string, built by concatenating it with an empty
                // string.
                DrugShopInfoActivity.intoActivity(context, merchant.getMerchantId() + "");
            }
        });
        // Returning true consumes the long press, whether or not a listener is set.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (onOrderActionListener != null) {
                    onOrderActionListener.onShowOrderId(orderId);
                }
                return true;
            }
        });

        // Each handler captures this bind's order, position and merchant through final locals, so
        // a recycled row always acts on the order it currently shows. Building all of them lets
        // the switch below wire any subset.
        View.OnClickListener cancel = new View.OnClickListener() {
            public void onClick(View v) {
                if (onCancelListener != null) onCancelListener.onCancelOrder(orderId, position);
            }
        };
        View.OnClickListener pay = new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the raw final price, not the formatted text shown on the card.
                if (onPayListener != null) onPayListener.onPay(orderId, order.getFinalPrice());
            }
        };
        View.OnClickListener pickCode = new View.OnClickListener() {
            public void onClick(View v) {
                if (onMerchantInfoListener != null) onMerchantInfoListener.showMerchantInfo(getMerchantInfoCode(order));
            }
        };
        View.OnClickListener receive = new View.OnClickListener() {
            public void onClick(View v) {
                if (onReceiveListener != null) onReceiveListener.onConfirmReceive(orderId, position);
            }
        };
        View.OnClickListener extend = new View.OnClickListener() {
            public void onClick(View v) {
                if (onExtendListener != null) onExtendListener.onExtendDelivery(orderId, position);
            }
        };
        View.OnClickListener logistics = new View.OnClickListener() {
            public void onClick(View v) {
                if (onLogisticsListener != null) onLogisticsListener.onViewLogistics(orderId);
            }
        };
        View.OnClickListener collect = new View.OnClickListener() {
            public void onClick(View v) {
                if (onCollectListener != null) onCollectListener.onCollectMerchant(merchant.getMerchantId(), position);
            }
        };
        View.OnClickListener rate = new View.OnClickListener() {
            public void onClick(View v) {
                if (onConfirmListener != null) onConfirmListener.onRate(orderId, merchant.getMerchantId(), position);
            }
        };
        View.OnClickListener evaluate = new View.OnClickListener() {
            public void onClick(View v) {
                if (onEvaluateListener != null) onEvaluateListener.onEvaluate(merchant.getMerchantId());
            }
        };
        View.OnClickListener buyAgain = new View.OnClickListener() {
            public void onClick(View v) {
                if (onBuyAgainListener != null) onBuyAgainListener.onBuyAgain(position);
            }
        };

        String status;
        // Buttons are filled left to right in this array order: handle_btn, handle_btn_one,
        // handle_btn_two.
        Button[] buttons = { (Button) convertView.findViewById(R.id.handle_btn),
                (Button) convertView.findViewById(R.id.handle_btn_one), (Button) convertView.findViewById(R.id.handle_btn_two) };
        // Status codes follow the class comment. status is assigned in every branch, including
        // default, so it is always set before the status text is written.
        switch (order.getStatus()) {
        case 0:
            status = "待处理";
            // When getPayType() is 1 and getPayStatus() is 0 the second button is payment, and
            // this check comes first, so a pickup order in that state shows 去支付 rather than its
            // pickup code.
            if (order.getPayType() == 1 && order.getPayStatus() == 0) {
                setButtons(buttons, new String[] { "取消订单", "去支付" }, cancel, pay);
            } else if (order.getSendType() == 3) {
                setButtons(buttons, new String[] { "取消订单", "查看提货码" }, cancel, pickCode);
            } else {
                setButtons(buttons, new String[] { "取消订单" }, cancel);
            }
            break;
        case 1:
            if (order.getSendType() == 3) {
                status = "待自提";
                // The extend button appears only when getHasExtend() returns 0; any other value
                // leaves two buttons and hides the third.
                if (order.getHasExtend() == 0) {
                    setButtons(buttons, new String[] { "确认已提货", "查看提货码", "延长提货" }, receive, pickCode, extend);
                } else {
                    setButtons(buttons, new String[] { "确认已提货", "查看提货码" }, receive, pickCode);
                }
            } else if (order.getSendType() == 1) {
                status = "配送中";
                setButtons(buttons, new String[] { "确认收货" }, receive);
            } else {
                status = "配送中";
                setButtons(buttons, new String[] { "确认收货", "查看物流" }, receive, logistics);
            }
            break;
        case 5:
            status = "已送达";
            // The same collect handler is wired whether the label reads 已收藏 or 收藏商家; the listener
            // receives the merchant id and the position.
            setButtons(buttons, new String[] { "确认收货", merchant.getIsCollect() == 1 ? "已收藏" : "收藏商家" }, receive, collect);
            break;
        case 2:
            status = "交易成功";
            setButtons(buttons, new String[] { "评价", "再次购买", merchant.getIsCollect() == 1 ? "已收藏" : "收藏商家" }, rate, buyAgain, collect);
            break;
        case 3:
            status = "已评价";
            setButtons(buttons, new String[] { "查看评价", "再次购买", merchant.getIsCollect() == 1 ? "已收藏" : "收藏商家" }, evaluate, buyAgain, collect);
            break;
        case 4:
            status = "交易关闭";
            setButtons(buttons, new String[] { "再次购买" }, buyAgain);
            break;
        default:
            status = "";
            // An unknown status gets an empty label, and because no texts are given, setButtons
            // hides all three buttons.
            setButtons(buttons, new String[0]);
            break;
        }
        ((TextView) convertView.findViewById(R.id.order_status_tv)).setText(status);
        return convertView;
    }

    /**
     * 按顺序显示给出的按钮, 其余隐藏
     */
    private void setButtons(Button[] buttons, String[] texts, View.OnClickListener... listeners) {
        // Texts and listeners are paired by index, so each call passes at least as many listeners
        // as texts; texts beyond the third are ignored because the loop runs over the buttons.
        // Example: two texts wire buttons[0] and buttons[1] to listeners[0] and listeners[1] and
        // hide buttons[2].
        for (int i = 0; i < buttons.length; i++) {
            if (i < texts.length) {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setText(texts[i]);
                buttons[i].setOnClickListener(listeners[i]);
            } else {
                // A hidden button keeps its old text and listener, but a GONE view cannot be
                // tapped.
                buttons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 订单商品图片(最多3张), 套餐加标记
     */
    private class ImagesAdapter extends BaseAdapter {

        private List<ImageType> images;

        ImagesAdapter(List<ImageType> images) {
            this.images = images;
        }

        public int getCount() {
            // The count is capped at three even for longer lists, which matches the ellipsis shown
            // on the card; an empty list gives an empty grid.
            return Math.min(images.size(), 3);
        }

        public Object getItem(int position) {
            return images.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.order_drugs_grid_items, parent, false);
            }
            ImageType image = images.get(position);
            // Type 2 marks a set item: its badge is shown and its failure image is the set
            // placeholder. INVISIBLE rather than GONE keeps every cell the same size.
            convertView.findViewById(R.id.suit_iv).setVisibility(image.getType() == 2 ? View.VISIBLE : View.INVISIBLE);
            // The count text is always hidden in this grid.
            convertView.findViewById(R.id.num_tv).setVisibility(View.INVISIBLE);
            // The image address passes through AndroidUtils.getImgUrl with 180 and 180 before it
            // is loaded.
            imageLoader.loadImage(AndroidUtils.getImgUrl(image.getImageUrl(), 180, 180), (ImageView) convertView.findViewById(R.id.drug_iv),
                    R.drawable.ic_loading_default, image.getType() == 2 ? R.drawable.ic_suit_default : R.drawable.ic_load_fail);
            return convertView;
        }
    }

    /**
     * Copies the pickup number and final price from the order, plus the merchant's contact,
     * location, hours and tag fields, into a new MerchantInfoCode. It is built only when the
     * pickup-code button is tapped, not on every bind.
     */
    private MerchantInfoCode getMerchantInfoCode(OrderInfo2 order) {
        DrugShopInfo merchant = order.getMerchantObj();
        MerchantInfoCode mic = new MerchantInfoCode();
        mic.setPickGoodNo(order.getPickGoodNo());
        mic.setFinalPrice(order.getFinalPrice());
        mic.setMerchantId(merchant.getMerchantId());
        mic.setMerchantName(merchant.getMerchantName());
        mic.setMerchantAddr(merchant.getMerchantAddr());
        mic.setMerchantmobile(merchant.getMerchantMobile());
        mic.setMerchantLatitude(merchant.getMerchantLatitude());
        mic.setMerchantLongitude(merchant.getMerchantLongitude());
        mic.setOpenHour(merchant.getOpenHour());
        mic.setActivityTags(merchant.getActivityTags());
        mic.setMerchantAttrs(merchant.getMerchantAttrs());
        mic.setTags(merchant.getTags());
        mic.setIsFranchise(merchant.getIsFranchise());
        mic.setIsJoinActivity(merchant.getIsJoinActivity());
        return mic;
    }

    /**
     * Handlers read these fields when tapped, so a listener set after the rows are bound still
     * receives taps.
     */
    public void setOnOrderActionListener(OnOrderActionListener l) { onOrderActionListener = l; }
    public void setOnMerchantInfoListener(OnMerchantInfoListener l) { onMerchantInfoListener = l; }
    public void setOnReceiveListener(OnReceiveListener l) { onReceiveListener = l; }
    public void setOnCancelListener(OnCancelListener l) { onCancelListener = l; }
    public void setOnExtendListener(OnExtendListener l) { onExtendListener = l; }
    public void setOnBuyAgainListener(OnBuyAgainListener l) { onBuyAgainListener = l; }
    public void setOnLogisticsListener(OnLogisticsListener l) { onLogisticsListener = l; }
    public void setOnCollectListener(OnCollectListener l) { onCollectListener = l; }
    public void setOnPayListener(OnPayListener l) { onPayListener = l; }
    public void setOnConfirmListener(OnConfirmListener l) { onConfirmListener = l; }
    public void setOnEvaluateListener(OnEvaluateListener l) { onEvaluateListener = l; }

    /** 长按订单: 显示订单id */
    public interface OnOrderActionListener { void onShowOrderId(int orderId); }
    /** 查看提货码 */
    public interface OnMerchantInfoListener { void showMerchantInfo(MerchantInfoCode merchantInfoCode); }
    /** 确认收货/提货 */
    public interface OnReceiveListener { void onConfirmReceive(int orderId, int position); }
    /** 取消订单 */
    public interface OnCancelListener { void onCancelOrder(int orderId, int position); }
    /** 延长提货 */
    public interface OnExtendListener { void onExtendDelivery(int orderId, int position); }
    /** 再次购买 */
    public interface OnBuyAgainListener { void onBuyAgain(int position); }
    /** 查看物流 */
    public interface OnLogisticsListener { void onViewLogistics(int orderId); }
    /** 收藏商家 */
    public interface OnCollectListener { void onCollectMerchant(int merchantId, int position); }
    /** 去支付 */
    public interface OnPayListener { void onPay(int orderId, float price); }
    /** 评价订单 */
    public interface OnConfirmListener { void onRate(int orderId, int merchantId, int position); }
    /** 查看商家评价 */
    public interface OnEvaluateListener { void onEvaluate(int merchantId); }
}
