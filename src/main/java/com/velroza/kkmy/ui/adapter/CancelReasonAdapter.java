/*
 * Shows cancel reasons as a single-choice list whose selection lives in each ReasonCancelOrder's
 * selected flag. A row click clears every other flag, marks its own, redraws the list and then
 * reports the reason id and description to the listener given at construction.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ReasonCancelOrder;

import java.util.ArrayList;

/**
 * 订单取消原因单选列表
 */
public class CancelReasonAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReasonCancelOrder> reasons;
    /**
     * Must be non-null, because the click handler calls it without checking.
     */
    private OnReasonSelectedListener listener;

    public CancelReasonAdapter(Context context, ArrayList<ReasonCancelOrder> reasons, OnReasonSelectedListener listener) {
        this.context = context;
        this.reasons = reasons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_item, parent, false);
        }
        final ReasonCancelOrder reason = reasons.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(reason.getViceStatusDesc());
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(reason.isSelected());
        // A new listener is set on every bind because recycled rows move to other positions; the
        // closure captures this bind's reason, not the row view.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (ReasonCancelOrder item : reasons) {
                    // The comparison is by identity, so only this exact object ends up selected
                    // even if two reasons have equal content; for example, clicking the second of
                    // three rows leaves the flags false, true, false.
                    item.setSelected(item == reason);
                }
                notifyDataSetChanged();
                listener.onReasonSelected(String.valueOf(reason.getViceStatusId()), reason.getViceStatusDesc());
            }
        });
        return convertView;
    }

    /**
     * 选中原因时回调: key 为原因id, reason 为原因描述
     */
    public interface OnReasonSelectedListener {
        void onReasonSelected(String key, String reason);
    }
}
