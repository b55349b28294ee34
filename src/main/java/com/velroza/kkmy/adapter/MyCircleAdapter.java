/*
 * Shows the user's circles as list rows, recycling row views through a tag-held ViewHolder and
 * re-binding logo, title, description, location and admin icons on each call. A red dot marks any
 * circle whose read status from CircleManager is not 1. Tapping a row marks it read and copies its
 * fields into a channel circle bean. It then starts the circle screen for a result with request
 * code 10, flagged as already joined.
 */
package com.velroza.kkmy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetChannelCirclesBean;
import com.velroza.kkmy.bean.GetUserGroupsBean;
import com.velroza.kkmy.database.CircleManager;
import com.velroza.kkmy.ui.CirCleTheme;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.util.ArrayList;

public class MyCircleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Must not be null, since getCount and getItem call into it directly.
     */
    private ArrayList<GetUserGroupsBean.Body.Result.DataList> data;

    public MyCircleAdapter(Context context, ArrayList<GetUserGroupsBean.Body.Result.DataList> data) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views after the first inflation, so recycled rows skip findViewById.
     */
    class ViewHolder{
        LinearLayout circleLl;
        RoundCornerImageView circleIconIv;
        TextView circleTitleTv;
        TextView circleContentTv;
        ImageView userTypeIv;
        ImageView circleAddIv;
        ImageView iv_red_dot;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circle_item, null);
            holder.circleLl = (LinearLayout) convertView.findViewById(R.id.circle_ll);
            holder.circleIconIv = (RoundCornerImageView) convertView.findViewById(R.id.circleIconIv);
            holder.circleTitleTv = (TextView) convertView.findViewById(R.id.circleTitleTv);
            holder.circleContentTv = (TextView) convertView.findViewById(R.id.circleContentTv);
            holder.userTypeIv = (ImageView) convertView.findViewById(R.id.userTypeIv);
            holder.circleAddIv = (ImageView) convertView.findViewById(R.id.circleAddIv);
            holder.iv_red_dot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.circleLl.setBackgroundResource(R.drawable.my_circle_item_bg);

        ImageLoader.getInstance().displayImage(data.get(position).getLogo(), holder.circleIconIv, MyApplication.initDisplayOptions(true,R.drawable.circle_icon_recomnd));
        holder.circleTitleTv.setText(data.get(position).getSubject());
        holder.circleContentTv.setText(data.get(position).getDescription());
        // Each optional icon is set both ways, VISIBLE or GONE, because a recycled row may still
        // carry the previous circle's state.
        if ("1".equals(data.get(position).getIsCoordinate())) {
            holder.circleAddIv.setVisibility(View.VISIBLE);
            holder.circleAddIv.setImageResource(R.drawable.circle_location);
        } else {
            holder.circleAddIv.setVisibility(View.GONE);
        }
        if ("2".equals(data.get(position).getUserType())) {
            holder.userTypeIv.setVisibility(View.VISIBLE);
            holder.userTypeIv.setImageResource(R.drawable.circle_admin);
        } else {
            holder.userTypeIv.setVisibility(View.GONE);
        }
        
        //查询朋友圈是否已读
        int isRead = CircleManager.getInstance(mContext).getReadStatus(data.get(position).getId());
        
        // Only a read status of exactly 1 hides the dot; any other returned value shows it.
        holder.iv_red_dot.setVisibility(isRead == 1 ? View.GONE : View.VISIBLE);

        // The listener is replaced on each bind, so it uses this row's current position. Only id,
        // logo, subject and description are copied into the circle passed on.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetChannelCirclesBean.Body.Result.Circle circle = new GetChannelCirclesBean.Body.Result.Circle();
                circle.setId(data.get(position).getId());
                circle.setLogo(data.get(position).getLogo());
                circle.setSubject(data.get(position).getSubject());
                circle.setDescription(data.get(position).getDescription());
                
                // Marks the circle read before launching. The dot on this row changes only when
                // getView runs for it again.
                CircleManager.getInstance(mContext).updateReadStatus(circle.getId());
                
                // The cast below requires an Activity context, or the click throws
                // ClassCastException. The host receives the result under request code 10.
                Intent itn = new Intent(mContext,CirCleTheme.class);
                itn.putExtra("circle", circle);
                itn.putExtra("hasJoin",true);
                ((Activity) mContext).startActivityForResult(itn, 10);
            }
        });

        return convertView;
    }
}
