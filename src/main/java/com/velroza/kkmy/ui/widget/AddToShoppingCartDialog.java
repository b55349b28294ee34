/*
 * A full-width dialog anchored to the bottom for choosing a purchase quantity. The constructor
 * loads the picture at 180 by 180, shows the formatted price, and shows the gift text only when it
 * is not empty. count holds the quantity and setCount mirrors it into countTv. The minus and plus
 * buttons change it. Submit hands the current count to the listener without dismissing, and
 * resetCount lets a caller reuse the dialog.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

/**
 * 加入购物车对话框：显示药品图片、单价和赠品，选择数量后回调submitCart(数量)
 */
public class AddToShoppingCartDialog extends Dialog implements View.OnClickListener {

    private TextView countTv;
    private int count = 1; // 购买数量，最少为1
    private SubmitCartListener submitCartListener;

    public AddToShoppingCartDialog(Context context, float price, String picUrl, String giftInfo) {
        super(context, R.style.RecommendDialog);
        setContentView(R.layout.add_to_shopping_cart_dialog);
        // Window attributes are changed after setContentView. Full width and bottom gravity keep
        // the dialog at the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        new KkmyImageLoader(context).loadImage(AndroidUtils.getImgUrl(picUrl, 180, 180),
                (ImageView) findViewById(R.id.iv_drug_pic), R.drawable.ic_loading_default, R.drawable.pic_default);
        ((PriceView) findViewById(R.id.tv_drug_price)).setPrice(FormatNumberUtil.getInstance(1).format(price));
        TextView giftTv = (TextView) findViewById(R.id.tv_gift_info);
        giftTv.setText(giftInfo);
        giftTv.setVisibility(TextUtils.isEmpty(giftInfo) ? View.GONE : View.VISIBLE);
        countTv = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.btn_reduce).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    public void setSubmitCartListener(SubmitCartListener listener) {
        submitCartListener = listener;
    }

    /**
     * 数量恢复为1
     */
    public void resetCount() {
        setCount(1);
    }

    /**
     * All count changes go through here, so the field and the displayed text stay equal.
     */
    private void setCount(int count) {
        this.count = count;
        countTv.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_reduce:
            // Decrement stops at 1, so the quantity never drops below one.
            if (count > 1) {
                setCount(count - 1);
            }
            break;
        case R.id.btn_add:
            setCount(count + 1);
            break;
        case R.id.btn_submit:
            // Without a listener, submit does nothing. With one, the dialog stays open and
            // dismissing it is left to the listener.
            if (submitCartListener != null) {
                submitCartListener.submitCart(count);
            }
            break;
        default:
            break;
        }
    }

    public interface SubmitCartListener {
        void submitCart(int count);
    }
}
