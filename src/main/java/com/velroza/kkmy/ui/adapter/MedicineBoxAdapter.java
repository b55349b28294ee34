/*
 * Shows a family's medicine boxes as rows of the medicine_box_items layout, each with the box name
 * and edit and delete buttons inside a ListItemDelete. Button clicks and long presses go to an
 * OnUpdateListener set by the caller: edit and delete pass the box id, and a long press passes the
 * row position. When no listener is set, edit and delete clicks only show a short toast with the
 * position. Views are reused through a ViewHolder kept in the row's tag.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetFamilyKitListBean;
import com.velroza.kkmy.ui.widget.ListItemDelete;

import java.util.ArrayList;
import java.util.List;

/**
 *  药盒item
 *
 */
public class MedicineBoxAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so a non-null list must be
     * passed or getCount throws.
     */
    private List<GetFamilyKitListBean.kitResult> data = new ArrayList<GetFamilyKitListBean.kitResult>();
    /**
     * Read when a click happens, not when the row is bound, so it can be set at any time before
     * the user taps.
     */
    private OnUpdateListener mOnUpdateListener;

    /**
     *  更新监听
     */
    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.mOnUpdateListener = onUpdateListener;
    }

    public MedicineBoxAdapter(Context context, List<GetFamilyKitListBean.kitResult> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GetFamilyKitListBean.kitResult getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medicine_box_items, null);
            vh.boxname_text = (TextView) convertView.findViewById(R.id.boxname_text);
            vh.medicine_box_listview = (ListItemDelete) convertView.findViewById(R.id.medicine_box_listview);
            vh.delete_btn = (LinearLayout) convertView.findViewById(R.id.delete_btn);
            vh.edit_tv = (TextView) convertView.findViewById(R.id.edit_tv);
            vh.delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

        // 设置数据
        vh.boxname_text.setText(data.get(position).getName());
        // Listeners are attached again on every bind, so a recycled row reports the position it
        // shows now rather than the one it was inflated for.
        vh.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onDelete(data.get(position).getId());
                } else
                    Toast.makeText(context, "点击删除" + position, Toast.LENGTH_SHORT).show();
            }
        });
        vh.edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUpdateListener != null) {
                    // Only the name is changed, by formatNmae; id, age and gender are passed as
                    // stored.
                    mOnUpdateListener.onEdit(data.get(position).getId(), data.get(position).getAge(),
                            formatNmae(data.get(position).getName()), data.get(position).getGender());
                } else
                    Toast.makeText(context, "点击编辑" + position, Toast.LENGTH_SHORT).show();
            }
        });
        // reSet runs on every bind, so rows that are reused and rows that were just inflated both
        // go through it before the long-press listener is attached.
        vh.medicine_box_listview.reSet();
        // 监听长按事件
        vh.medicine_box_listview.setLongClickListener(new ListItemDelete.OnLongClickListener() {
            @Override
            public void onLongClick() {
                // Unlike the button clicks, this passes the row position rather than the box id,
                // and it has no toast fallback.
                mOnUpdateListener.onBoxLongClick(position);
            }
        });
        return convertView;
    }

    /****
     * 格式化名称
     *
     * @param name
     * @return ***/
    public String formatNmae(String name) {
        return name != null ? name.substring(0, name.length() - 3) : name;
    }

    class ViewHolder {

        TextView boxname_text;
        LinearLayout delete_btn;
        ListItemDelete medicine_box_listview;
        TextView edit_tv;
        TextView delete_tv;
    }

    /**
     * 页面更新
     */
    public interface OnUpdateListener {
        /**
         * 编辑某个药盒
         */
        public void onEdit(String id, String age, String name, String gender);

        /**
         * 删除某个药盒
         */
        public void onDelete(String id);

        /**
         * 长按药盒
         *
         * @param postion 当前药盒
         */
        public void onBoxLongClick(int postion);
    }

}
