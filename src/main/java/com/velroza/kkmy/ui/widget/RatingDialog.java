/*
 * Adapts CommentServerDialog's refresh callback to OnRatingListener, passing the list position
 * through unchanged.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;

/**
 * 订单评价对话框：评价成功后回调订单在列表中的位置
 */
public class RatingDialog extends CommentServerDialog {

    public RatingDialog(Context context, String orderId, String merchantId, int position) {
        // The parent takes the merchant id before the order id, so the two are swapped here.
        super(context, merchantId, orderId, position);
    }

    public void setOnRatingListener(final OnRatingListener listener) {
        setRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshList(int position) {
                listener.onEvaluated(position);
            }
        });
    }

    public interface OnRatingListener {
        void onEvaluated(int position);
    }
}
