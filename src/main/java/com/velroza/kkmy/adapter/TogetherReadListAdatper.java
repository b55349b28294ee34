/*
 * Lists article items with a thumbnail, title, shortened summary and, when replies are allowed, a
 * reply count. Tapping a row starts WebActivity for a result with request code 11, passing urlType
 * "3" and the content id. The context must be an Activity, because the click handler casts it to
 * call startActivityForResult.
 */
package com.velroza.kkmy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ContentBean;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;

public class TogetherReadListAdatper extends BaseAdapter {

    private ArrayList<ContentBean> contents;
    private Context context;
    private LayoutInflater inflater;

    public TogetherReadListAdatper(Context context, ArrayList<ContentBean> contents) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Because holder starts as null, this branch runs on every call and each row is inflated
        // anew.
        if (holder == null) {
            convertView = inflater.inflate(R.layout.health_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContentBean contentBean = contents.get(position);

        // 防止每个图片大小不一致
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_day.getLayoutParams();
        // The thumbnail is sized to 130/640 of the device width with a 130:98 aspect ratio. For
        // example, a width of 1080 gives 1080*130/640 = 219, and a height of 219*98/130 = 165
        // after integer division.
        lp.width = (int) AndroidUtils.getDeviceWidth(context) * 130 / 640;
        lp.height = lp.width * 98 / 130;

        ImageLoader.getInstance().displayImage(contentBean.getShareImg(), holder.iv_day,
                MyApplication.initDisplayOptions(true, R.drawable.jiazai));

        holder.tv_title.setText(contentBean.getTitle());

        // Summaries over 20 characters are cut to their first 20 followed by "...".
        if (contentBean.getSummary().length() > 20) {
            holder.tv_content.setText(contentBean.getSummary().substring(0, 20) + "...");
        } else {
            holder.tv_content.setText(contentBean.getSummary());
        }
        
        // The count shows only when canReply is "1". Counts of 10 or more are appended directly,
        // while smaller or empty counts get two spaces of padding, and an empty count shows as 0.
        // For example, "7" gives reply text + "  7" and "12" gives reply text + "12".
        if(!TextUtils.isEmpty(contentBean.getCanReply()) && "1".equals(contentBean.getCanReply())){
            holder.invitationNumTv.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(contentBean.getCommentCount()) && Integer.parseInt(contentBean.getCommentCount())>= 10){
                holder.invitationNumTv.setText(context.getResources().getString(R.string.reply) + (!TextUtils.isEmpty(contentBean.getCommentCount()) ? Integer.parseInt(contentBean.getCommentCount()) : 0 ));
            }else{
                holder.invitationNumTv.setText(context.getResources().getString(R.string.reply) + "  " + (!TextUtils.isEmpty(contentBean.getCommentCount()) ? Integer.parseInt(contentBean.getCommentCount()) : 0 ));
            }
        }else{
            holder.invitationNumTv.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("urlType", "3");
                intent.putExtra("contentId", contentBean.getId());
                ((Activity) context).startActivityForResult(intent, 11);

            }
        });

        return convertView;

    }

    /**
     * Caches the thumbnail, title, summary and reply-count views found in the health_item layout.
     */
    class ViewHolder {
        public SmartImageView iv_day;
        public TextView tv_title, tv_content,invitationNumTv;

        ViewHolder(View view) {
            iv_day = (SmartImageView) view.findViewById(R.id.iv_day);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            invitationNumTv = (TextView) view.findViewById(R.id.invitationNumTv);
        }
    }

}
