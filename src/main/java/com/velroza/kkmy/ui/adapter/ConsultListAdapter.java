/*
 * Shows consultation records as list rows: pharmacist and shop line, the patient's sex and age
 * followed by the consultation text, a time line, a coloured status label and a "new" marker.
 * Status texts and colours are read once in the constructor from two resource arrays and picked by
 * status code in getView. A delete-button click or a long press on a row is handed synchronously
 * to the supplied Handler.Callback as a Message: what is CLICK_DELETE_FLAG or LONG_CLICK_FLAG, and
 * arg1 is the row position. The adapter keeps the caller's list reference, so each bind reads
 * whatever that list currently holds.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ConsultListBean;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class ConsultListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ConsultListBean.Body.Result.ConsultList> consultList;
    /**
     * Receives the delete and long-press messages; it is called without a null check, so it must
     * be set before any row can be clicked.
     */
    private Handler.Callback callback;
    public static final int CLICK_DELETE_FLAG = 0;// 点击删除按钮
    public static final int LONG_CLICK_FLAG = 1;// item长按事件

    /**
     * Indices 0 to 3 serve status codes 1 to 4 in getView, so both resource arrays need at least
     * four entries or binding throws ArrayIndexOutOfBoundsException.
     */
    private final String[] statusStrs; //咨询列表状态文字
    private final int[] colors; //咨询列表状态颜色

    //以下为状态值对应静态变量
    public static final int WAIT_RESPONSE = 1;
    public static final int ALREADY_RESPONSE = 2;
    public static final int WAIT_EVALUATE = 3;
    public static final int ALREADY_EVALUATE = 4;
    /**
     * Status 5 has no constant here; it and any other unlisted code reach the switch default.
     */
    public static final int ALREADY_CLOSE = 6;

    /**
     * Argument 1 is the sex text and argument 2 an integer age; for sex text S and age 30 this
     * yields "（S，30岁）" plus a line break, and the service text is appended after it.
     */
    public static final String sexAgeSf = "（%1$s，%2$d岁）\n";

    public ConsultListAdapter(Context context, ArrayList<ConsultListBean.Body.Result.ConsultList> consultList, Handler.Callback callback) {
        this.mContext = context;
        this.consultList = consultList;
        this.callback = callback;
        statusStrs = context.getResources().getStringArray(R.array.consult_status_strings);
        colors = context.getResources().getIntArray(R.array.consult_status_colors);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never asked for a position in
        // it.
        return consultList == null ? 0 : consultList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This holder is replaced by the tag when a recycled view is passed in; it is only filled
        // when a new row is inflated.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated without a parent, so the ListView supplies its own layout params for the
            // row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.consult_list_item, null);
            holder.listItemDelete = (ListItemDelete) convertView.findViewById(R.id.item_view);
            holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.delete_btn);
            holder.pharmacistTv = (TextView) convertView.findViewById(R.id.pharmacist_tv);
            holder.shopnameTv = (TextView) convertView.findViewById(R.id.shopname_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.consult_content_tv);
            holder.newLabelIcon = (ImageView) convertView.findViewById(R.id.new_label_icon);
            holder.consultStatusTv = (TextView) convertView.findViewById(R.id.consult_status_tv);
            holder.consultTimeTv = (TextView) convertView.findViewById(R.id.consult_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsultListBean.Body.Result.ConsultList consultData = consultList.get(position);
        String roleName = "药师";
        String pharmacistName = consultData.getMerchantStaffName();
        String shopName = consultData.getMerchantName();
        // Both TextViews are set on every path because a recycled row may still show the previous
        // item's names.
        if (TextUtils.isEmpty(pharmacistName)) {
            holder.pharmacistTv.setText("等待药师响应");
            holder.shopnameTv.setText("");
        } else {
            holder.pharmacistTv.setText(roleName + " " + pharmacistName);
            // The shop name is only shown after a pharmacist name, with a " | " separator in front
            // of it.
            if (TextUtils.isEmpty(shopName)) {
                holder.shopnameTv.setText("");
            } else {
                holder.shopnameTv.setText(" | " + shopName);

            }
        }
        holder.contentTv.setText(String.format(sexAgeSf, AndroidUtils.getSexStr(consultData.getUserSex()), consultData.getAge()) + consultData.getServiceTxt());
        // Elapsed-time text is derived by AndroidUtils from the service start time and the
        // server's current time.
        holder.consultTimeTv.setText(AndroidUtils.getConsultTime(consultData.getServiceBeginTime(),consultData.getServerTime()));
        // Codes 1 to 4 map to array indices 0 to 3. Code 6 uses fixed closed-status text with the
        // colour at index 3.
        switch (consultData.getServiceStatus()) {
            case WAIT_RESPONSE:
                holder.consultStatusTv.setText(statusStrs[0]);
                holder.consultStatusTv.setTextColor(colors[0]);
                break;
            case ALREADY_RESPONSE:
                holder.consultStatusTv.setText(statusStrs[1]);
                holder.consultStatusTv.setTextColor(colors[1]);
                break;
            case WAIT_EVALUATE:
                holder.consultStatusTv.setText(statusStrs[2]);
                holder.consultStatusTv.setTextColor(colors[2]);
                break;
            case ALREADY_EVALUATE:
                holder.consultStatusTv.setText(statusStrs[3]);
                holder.consultStatusTv.setTextColor(colors[3]);
                break;
            case ALREADY_CLOSE:
                holder.consultStatusTv.setText("已关闭");
                holder.consultStatusTv.setTextColor(colors[3]);
                break;
            default:
                // Only the text is cleared here; the text colour stays whatever this view was last
                // given.
                holder.consultStatusTv.setText("");
                break;
        }
        // The marker shows for status 3 or when redShow equals 1. INVISIBLE keeps its space so the
        // row layout does not shift between states.
        if (consultData.getServiceStatus() == WAIT_EVALUATE || consultData.getRedShow() == 1) {
            holder.newLabelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newLabelIcon.setVisibility(View.INVISIBLE);
        }
        // Runs on every bind, recycled rows included, before fresh listeners are attached.
        holder.listItemDelete.reSet();
        // Listeners are rebuilt on each bind so the captured position matches the item now shown
        // in this recycled view.
        holder.deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message goes straight to handleMessage on the current thread, not through a
                // Handler queue.
                Message message = new Message();
                message.what = CLICK_DELETE_FLAG;
                message.arg1 = position;
                callback.handleMessage(message);
            }
        });
        holder.listItemDelete.setLongClickListener(new ListItemDelete.OnLongClickListener() {
            @Override
            public void onLongClick() {
                Message message = new Message();
                message.what = LONG_CLICK_FLAG;
                message.arg1 = position;
                callback.handleMessage(message);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private ListItemDelete listItemDelete;
        private LinearLayout deleteLl;
        private TextView pharmacistTv;
        private TextView shopnameTv;
        private TextView contentTv;
        private ImageView newLabelIcon;
        private TextView consultStatusTv;
        private TextView consultTimeTv;
    }
}
