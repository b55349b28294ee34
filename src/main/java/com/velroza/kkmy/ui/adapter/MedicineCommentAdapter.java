/*
 * Shows medicine comments as rows of the medicine_comment_item layout: the user field, a count in
 * brackets, a star bar, the comment content and an optional indication line. Taps on the row's
 * useful area go to a Handler.Callback given to the constructor, as a Message whose arg1 is the
 * row position. Rows are reused through a ViewHolder kept in the view's tag. Visibility is set in
 * both branches on each bind, so a recycled row does not keep the state of the comment it showed
 * before.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CommentListBean;

import java.util.ArrayList;

/**
 * 药品评论Adapter
 * 
 */
public class MedicineCommentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CommentListBean.Body.Result.CommentList> commentLists;
    /**
     * Called directly when the area is tapped, not through a Handler queue; it must be non-null,
     * or a tap throws NullPointerException.
     */
    private Handler.Callback callback;

    public MedicineCommentAdapter(Context mContext, ArrayList<CommentListBean.Body.Result.CommentList> commentLists,
            Handler.Callback callback) {
        super();
        this.mContext = mContext;
        this.commentLists = commentLists;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return commentLists == null ? 0 : commentLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medicine_comment_item, null);
            holder.commentNameTv = (TextView) convertView.findViewById(R.id.comment_name_tv);
            holder.usefulCountTv = (TextView) convertView.findViewById(R.id.useful_count_tv);
            holder.indicationsTv = (TextView) convertView.findViewById(R.id.indications_tv);
            holder.indicationsDisTv = (TextView) convertView.findViewById(R.id.indications_dis_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.pointRb = (RatingBar) convertView.findViewById(R.id.comment_point_rb);
            holder.usefulLl = (LinearLayout) convertView.findViewById(R.id.useful_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.commentNameTv.setText(commentLists.get(position).getUserTel());
        // A count of 5 shows as "(5)".
        holder.usefulCountTv.setText("(" + commentLists.get(position).getEffectiveNum() + ")");
        float point = commentLists.get(position).getStar();
        // A star value of 0 hides the bar with INVISIBLE, which keeps its space so the row layout
        // does not shift; any other value, such as 3.5, is shown as the rating.
        if (point == 0) {
        	holder.pointRb.setVisibility(View.INVISIBLE);
        } else {
        	holder.pointRb.setVisibility(View.VISIBLE);
        	holder.pointRb.setRating(point);
        }
        holder.contentTv.setText(commentLists.get(position).getContent());
        String indicationStr = commentLists.get(position).getIndicate();
        // TextUtils.isEmpty treats both null and an empty string as empty; in that case both
        // indication views use GONE and take no space.
        if (TextUtils.isEmpty(indicationStr))  {
        	holder.indicationsTv.setVisibility(View.GONE);
        	holder.indicationsDisTv.setVisibility(View.GONE);
        } else {
        	holder.indicationsTv.setVisibility(View.VISIBLE);
            holder.indicationsDisTv.setVisibility(View.VISIBLE);
        }
        // Set even while hidden, so a recycled row never keeps the previous comment's indication
        // text.
        holder.indicationsTv.setText(indicationStr);
        holder.usefulLl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A fresh Message is built for each tap; only arg1 is filled, and the other fields
                // keep their defaults.
                Message message = new Message();
                message.arg1 = position;
                callback.handleMessage(message);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView commentNameTv;
        private TextView usefulCountTv;
        private TextView indicationsTv;
        private TextView indicationsDisTv;
        private TextView contentTv;
        private RatingBar pointRb;
        private LinearLayout usefulLl;
    }
}
