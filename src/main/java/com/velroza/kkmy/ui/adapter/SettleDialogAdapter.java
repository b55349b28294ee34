/*
 * Lists merchants, each with a two-state delivery/pickup toggle. getView colours the toggle from
 * each item's send-select flag. A tap first reports the new choice to the caller's callback, then
 * flips the flag on the shared item and redraws the list.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SendSelectData;

import java.util.ArrayList;

/**
 * 功能：选择配送与自提
 */
public class SettleDialogAdapter extends BaseAdapter {
    private Context mContext;
    private Handler.Callback callback;
    private ArrayList<SendSelectData> datas;

    public SettleDialogAdapter(Context context, ArrayList<SendSelectData> datas, Handler.Callback callback) {
        this.mContext = context;
        this.callback = callback;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_setlle_dialog, null);
            holder.merchantNameTxt = (TextView) convertView.findViewById(R.id.txt_merchant_name);

            holder.selectorLlayout = (LinearLayout) convertView.findViewById(R.id.llayout_selector);
            holder.sendTxt = (TextView) convertView.findViewById(R.id.txt_send);
            holder.zitiTxt = (TextView) convertView.findViewById(R.id.txt_ziti);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.merchantNameTxt.setText(datas.get(position).getMerchantName());
        final boolean sendSelect = datas.get(position).getSendSelect();
        // true highlights delivery (bg_sendtype background, white send text, gray pickup text);
        // false does the reverse with bg_ziti.
        if (sendSelect) {
            holder.selectorLlayout.setBackgroundResource(R.drawable.bg_sendtype);
            holder.sendTxt.setTextColor(Color.parseColor("#ffffff"));
            holder.zitiTxt.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.selectorLlayout.setBackgroundResource(R.drawable.bg_ziti);
            holder.sendTxt.setTextColor(Color.parseColor("#999999"));
            holder.zitiTxt.setTextColor(Color.parseColor("#ffffff"));
        }
        // The message uses what 0, the item's own getPosition() in arg1 rather than the list
        // position, and the new choice as a boxed Boolean in obj.
        holder.selectorLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = datas.get(position).getPosition();
                message.obj = !sendSelect;
                // The callback runs before the flag is flipped, so during the call the item still
                // holds the old value.
                callback.handleMessage(message);
                datas.get(position).setSendSelect(!sendSelect);
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView merchantNameTxt;
        private LinearLayout selectorLlayout;
        private TextView sendTxt;
        private TextView zitiTxt;
    }
}
