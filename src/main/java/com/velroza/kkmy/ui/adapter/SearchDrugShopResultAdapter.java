/*
 * Binds merchant beans to shop rows showing name, activity tags, star rating, score text, shop
 * tags, address and an optional distance. getView fills cached views from the bean at the
 * position, and changeScore converts the evaluation score into rating-bar stars. setShowDistance
 * switches the distance cell between shown and hidden for rows bound after the change.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantBean;
import com.velroza.kkmy.ui.widget.LabelView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * @Description: 查询药店列表适配器
 */
public class SearchDrugShopResultAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MerchantBean> datas;

    /**
     * Defaults to true; when false, the distance view is made INVISIBLE, so it keeps its space in
     * the row layout.
     */
    private boolean isShowDistance = true;

    public SearchDrugShopResultAdapter(Context context, ArrayList<MerchantBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public boolean isShowDistance() {
        return isShowDistance;
    }

    public void setShowDistance(boolean isShowDistance) {
        this.isShowDistance = isShowDistance;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; an out-of-range position still reaches
        // datas.get.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the view, because the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_drug_shop_result_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.tvDrugShopName = (TextView) convertView.findViewById(R.id.tv_drug_shop_name);
            holder.labelMerchantActivityTags = (LabelView) convertView.findViewById(R.id.label_merchant_activity_tags);
            holder.rbScore = (RatingBar) convertView.findViewById(R.id.rb_score);
            holder.tvDrugShopScore = (TextView) convertView.findViewById(R.id.tv_drug_shop_score);
            holder.labelMerchantTags = (LabelView) convertView.findViewById(R.id.label_merchant_tags);
            holder.tvDrugShopAddress = (TextView) convertView.findViewById(R.id.tv_drug_shop_address);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MerchantBean merchantBean = datas.get(position);
        // 药店名称
        holder.tvDrugShopName.setText(merchantBean.getMerchantName());
        // 药店活动标签
        DrugShopActivityTagAdapter activityTagAdapter = new DrugShopActivityTagAdapter(context,
                merchantBean.getActivityTags());
        // A new tag adapter is built on every bind, so a recycled row never keeps another
        // merchant's tags.
        holder.labelMerchantActivityTags.setAdapter(activityTagAdapter);
        // 评分条
        holder.rbScore.setRating(changeScore(merchantBean.getEvaluateStar()));
        // 评分数
        String score = String.format(context.getString(R.string.lb_merchant_score), merchantBean.getEvaluateStar());
        holder.tvDrugShopScore.setText(score);
        // 药店标签
        DrugShopTagAdapter shopTagAdapter = new DrugShopTagAdapter(context, merchantBean);
        holder.labelMerchantTags.setAdapter(shopTagAdapter);
        // 药店地址
        holder.tvDrugShopAddress.setText(merchantBean.getMerchantAddr());
        // 距离
        if (isShowDistance) {
            float distance = merchantBean.getDistance();
            // AndroidUtils.getDistanceStr turns the merchant's float distance into display text.
            String textDistance = AndroidUtils.getDistanceStr(distance);
            holder.tvDistance.setText(textDistance);
            holder.tvDistance.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the other row views in the same place whether
            // distance is shown or not.
            holder.tvDistance.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Rounds down to the nearest half: 3.7 has floor 3 and remainder 0.7, so it gives 3.5; 3.4
     * gives 3.0; 4.99 gives 4.5. It never rounds up, so the bar never shows more stars than the
     * score.
     */
    private float changeScore(double score) {

        float finalScore;

        double scoreInteger = Math.floor(score);

        double decimalScore = score - scoreInteger;

        if (decimalScore < 0.5) {
            finalScore = Double.valueOf(scoreInteger).floatValue();
        } else {
            finalScore = Double.valueOf(scoreInteger + 0.5).floatValue();
        }

        return finalScore;
    }

    private static final class ViewHolder {

        TextView tvDrugShopName;
        LabelView labelMerchantActivityTags;
        RatingBar rbScore;
        TextView tvDrugShopScore;
        LabelView labelMerchantTags;
        TextView tvDrugShopAddress;
        TextView tvDistance;
    }
}
