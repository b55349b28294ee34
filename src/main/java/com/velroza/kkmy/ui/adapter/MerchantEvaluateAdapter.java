/*
 * Binds merchant reviews to rows showing avatar, masked phone number, date, useful count, star
 * rating and expandable content. Two callback styles exist: an OnUserfulClickListener passed to
 * the constructor and an OnUsefulClickListener set afterwards. Tapping the rl_zan area calls the
 * first when it is non-null and otherwise the second, passing the review id and row position. A
 * tap elsewhere on the row calls handClick on the content view.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMerchantEvaluatesBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.ui.widget.SpreadShrinkTextView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 商家评价列表的Adapter
 */
public class MerchantEvaluateAdapter  extends BaseAdapter {

    private Context context;
    private ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> dataList;
    /**
     * Constructor callback; when non-null it takes precedence over usefulListener for zan taps.
     */
    private OnUserfulClickListener listener;
    /**
     * Fallback callback, used only when listener is null.
     */
    private OnUsefulClickListener usefulListener;

    public MerchantEvaluateAdapter(Context context, ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> dataList, OnUserfulClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    public MerchantEvaluateAdapter(Context context, ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> dataList) {
        // Leaves listener null, so zan taps go to usefulListener, which has to be set with
        // setOnUsefulClickListener before the first tap.
        this(context, dataList, null);
    }

    public void setOnUsefulClickListener(OnUsefulClickListener usefulListener) {
        this.usefulListener = usefulListener;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, this does not guard against a null list; dataList must be
        // non-null.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.merchantevaluateitem, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetMerchantEvaluatesBean.MerchantEvaluate merchantEvaluate = dataList.get(position);

        // A new loader is created on each bind, with img_user_default as the placeholder.
        new KkmyImageLoader(context).loadImage(merchantEvaluate.getUserPic(),viewHolder.riv_head, R.drawable.img_user_default);
        viewHolder.tv_phone.setText(AndroidUtils.getHideMobileNum(merchantEvaluate.getUserTel()));

        // Read as milliseconds since the epoch by Date and formatted in the default time zone,
        // showing only year-month-day.
        long date = merchantEvaluate.getEvaluateTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        viewHolder.tv_date.setText(simpleDateFormat.format(new Date(date)));

        int userful_count = merchantEvaluate.getEffectiveNum();
        // zan_count is used as a format string, with the useful count as its single argument.
        viewHolder.tv_userful_count.setText(String.format(context.getResources().getString(R.string.zan_count), userful_count));

        viewHolder.comment_point_rb1.setRating(merchantEvaluate.getEvaluateStar());
        viewHolder.tv_spread_sprink.setText(merchantEvaluate.getEvaluateContent());
        viewHolder.tv_spread_sprink.setHideShowMoreText(true);
        // Reassigned on every bind so a recycled row reports the id and position of the review it
        // currently shows.
        viewHolder.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUserfulClick(merchantEvaluate.getId(), position);
                } else {
                    usefulListener.onUsefulClick(merchantEvaluate.getId(), position);
                }
            }
        });
        // Copied into a final local so the row click listener toggles this row's text view.
        final SpreadShrinkTextView ssTextView = viewHolder.tv_spread_sprink;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ssTextView.handClick();
            }
        });

        return convertView;
    }

    /**
     * Looks up all child views once in its constructor; the instance is stored as the row tag.
     */
    private class ViewHolder {
        private RoundCornerImageView riv_head;
        private TextView tv_phone;
        private TextView tv_date;
        private TextView tv_userful_count;
        private RatingBar comment_point_rb1;
        private SpreadShrinkTextView tv_spread_sprink;
        private RelativeLayout rl_zan;

        private ViewHolder(View convertView) {
            riv_head = (RoundCornerImageView) convertView.findViewById(R.id.riv_head);
            tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_userful_count = (TextView) convertView.findViewById(R.id.tv_userful_count);
            comment_point_rb1 = (RatingBar) convertView.findViewById(R.id.comment_point_rb1);
            tv_spread_sprink = (SpreadShrinkTextView) convertView.findViewById(R.id.tv_spread_sprink);
            rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
        }
    }

    public interface OnUserfulClickListener{
        void onUserfulClick(int id, int pos);
    }

    /**
     * 门店评论页使用的"有用"点击回调
     */
    public interface OnUsefulClickListener {
        void onUsefulClick(int commentId, int position);
    }

}
