/*
 * Turns a list of ContentBean entries into list rows, and picks one of two layouts for each row
 * from its aggregate id. A row with a positive aggregate id uses the day-report layout and, when
 * tapped, opens TogetherReadListActivity through TogetherReadOnclick. Every other row opens
 * WebActivity with urlType "3" and the content id. getView inflates a fresh row each time. It then
 * sizes the image from the screen width, loads it through the shared ImageLoader, shortens the
 * summary, and sets the reply label from canReply and commentCount.
 */
package com.velroza.kkmy.adapter;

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
import com.velroza.kkmy.ui.TogetherReadListActivity;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;

public class HealthListViewAdatper extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ContentBean> contents;


    public HealthListViewAdatper(Context context, ArrayList<ContentBean> contents) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        View view = null;
        final ContentBean contentBean = contents.get(position);
        // The day-report layout is chosen only when the aggregate id is non-empty and parses to a
        // value above zero. An id of "0", or an empty one, falls through to the plain item layout.
        if (!TextUtils.isEmpty(contentBean.getAggregateId()) && Integer.parseInt(contentBean.getAggregateId()) > 0) {
            view = inflater.inflate(R.layout.health_day_report_item, null);
            view.setOnClickListener(new TogetherReadOnclick(contentBean.getAggregateId()));
        }else {
            view = inflater.inflate(R.layout.health_item, null);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("urlType", "3");
                    intent.putExtra("contentId", contentBean.getId());
                    context.startActivity(intent);
                }
            });
        }
        // Both layouts have to provide iv_day, tv_title, tv_content and invitationNumTv, because
        // the steps below look them up on either kind of row.
        SmartImageView iv_day = (SmartImageView) view.findViewById(R.id.iv_day);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_day.getLayoutParams();
        int screenwidth = (int) AndroidUtils.getDeviceWidth(context);
        // Integer arithmetic keeps the 130:98 shape scaled to a 640-wide design. For example, on a
        // 1080 px screen the width is 1080*130/640 = 219 and the height is 219*98/130 = 165.
        layoutParams.width = (int) (screenwidth * 130 / 640);
        layoutParams.height = (int) (layoutParams.width * 98 / 130);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageLoader.getInstance().displayImage(contentBean.getShareImg(), iv_day,
                com.velroza.kkmy.MyApplication.initDisplayOptions(true, R.drawable.jiazai));
        tv_title.setText(contentBean.getTitle());
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // A summary longer than 20 characters keeps only its first 20 and gets "..." added. A
        // 25-character summary is shown as 20 characters plus "...", and one of 20 or fewer is
        // shown whole.
        if (contentBean.getSummary().length() > 20) {
            tv_content.setText(contentBean.getSummary().substring(0, 20) + "...");
        }else {
            tv_content.setText(contentBean.getSummary());
        }
        TextView invitationNumTv = (TextView) view.findViewById(R.id.invitationNumTv);
        // When canReply is "1", the label shows the reply text followed by the comment count.
        if (!TextUtils.isEmpty(contentBean.getCanReply()) && "1".equals(contentBean.getCanReply())) {
            invitationNumTv.setVisibility(View.VISIBLE);
            // Dividing by ten and testing for a result above zero separates counts of 10 or more
            // from smaller ones. "12" gives the label plus 12. "7" gives the label, two spaces,
            // then 7.
            if (!TextUtils.isEmpty(contentBean.getCommentCount())
                    && Integer.parseInt(contentBean.getCommentCount()) / 10 > 0) {
                invitationNumTv.setText(context.getResources().getString(R.string.reply)
                        + (TextUtils.isEmpty(contentBean.getCommentCount()) ? 0 : Integer.parseInt(contentBean
                                .getCommentCount())));

            } else {
                invitationNumTv.setText(context.getResources().getString(R.string.reply)
                        + "  "
                        + (TextUtils.isEmpty(contentBean.getCommentCount()) ? 0 : Integer.parseInt(contentBean
                                .getCommentCount())));
            }

        } else if (!TextUtils.isEmpty(contentBean.getCanReply()) && "0".equals(contentBean.getCanReply())) {
            invitationNumTv.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Click listener for day-report rows. It keeps the aggregate id as a string and uses the
     * adapter's context to start TogetherReadListActivity with it as the "aggregateId" extra.
     */
    public class TogetherReadOnclick implements View.OnClickListener {
        private String aggregateId;

        TogetherReadOnclick(String aggregateId) {
            this.aggregateId = aggregateId;
        }

        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(context, TogetherReadListActivity.class)
                    .putExtra("aggregateId", aggregateId));
        }


    };
}
