/*
 * Lists delivery tracking steps in the two-text row, with the status description on top and the
 * change time below it, formatted as year-month-day hour:minute.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DeliverInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 物流信息列表(状态描述+时间)
 */
public class LogisticsAdapter extends BaseAdapter {

    private Context context;
    private List<DeliverInfoBean.Body.Result.InfoBean> datas;

    public LogisticsAdapter(Context context, List<DeliverInfoBean.Body.Result.InfoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_two_text_item, parent, false);
        }
        // Both labels are overwritten on every bind, so a recycled row shows only this step.
        DeliverInfoBean.Body.Result.InfoBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getOrderStatusDescr());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.getChangeDate())));
        return convertView;
    }
}
