/*
 * Comment dialog for an order whose only addition is OnEvaluateListener. It registers a refresh
 * listener on the parent dialog that passes the position it receives on to onEvaluated, so callers
 * get the success callback under the evaluation name.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;

/**
 * 订单详情中的评价对话框：评价成功后回调
 */
public class EvaluateDialog extends CommentServerDialog {

    public EvaluateDialog(Context context, String merchantId, String orderId, int position) {
        super(context, merchantId, orderId, position);
    }

    public void setOnEvaluateListener(final OnEvaluateListener listener) {
        setRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshList(int position) {
                listener.onEvaluated(position);
            }
        });
    }

    public interface OnEvaluateListener {
        void onEvaluated(int position);
    }
}
