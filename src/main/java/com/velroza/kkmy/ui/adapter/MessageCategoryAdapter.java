/*
 * Renders one category of message-center entries as rows of time, title, an optional picture and
 * content. The constructor creates one KkmyImageLoader that all rows share. getView caches each
 * row's child views in a ViewHolder stored as the view tag, so recycled rows skip the findViewById
 * lookups.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MessageCategoryDetailBean.MsgCategory;
import com.velroza.kkmy.imageloader.KkmyImageLoader;

import java.util.ArrayList;

/**
 * 消息中心某类消息(门店/活动/通知/订单)的列表: 时间, 标题, 图片(有则显示), 内容
 */
public class MessageCategoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MsgCategory> messages;
    private KkmyImageLoader imageLoader;

    public MessageCategoryAdapter(Context context, ArrayList<MsgCategory> messages) {
        this.context = context;
        this.messages = messages;
        imageLoader = new KkmyImageLoader(context);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder is created only together with a newly inflated view, so every recycled
        // convertView is expected to carry one in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_item, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgCategory message = messages.get(position);
        holder.tvTime.setText(message.getMsgTime());
        holder.tvTitle.setText(message.getMsgTitle());
        holder.tvContent.setText(message.getMsgContent());
        // Visibility is set in both branches because a recycled row that showed a picture would
        // otherwise keep it for a message whose image address is empty or null.
        if (TextUtils.isEmpty(message.getMsgImg())) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            holder.ivPic.setVisibility(View.VISIBLE);
            // The two drawables are handed to the loader for the loading and failed states of this
            // image.
            imageLoader.loadImage(message.getMsgImg(), holder.ivPic, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTime, tvTitle, tvContent;
        ImageView ivPic;
    }
}
