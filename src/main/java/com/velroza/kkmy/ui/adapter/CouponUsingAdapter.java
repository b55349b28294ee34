/*
 * Shows the user's own coupons. Each row has a type label, the coupon's content text and a
 * publisher label. getView reads the numeric fields of each item and passes them to getCouponType.
 * That method picks a format string by coupon type and casts the double amounts to int, because
 * the format strings use %d. The publisher label is a string resource chosen by publish type 0 or
 * any other value.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CouponUsingBean;

import java.util.ArrayList;

/**
 * Description : 我的优惠券列表数据适配器<br>
 */
public class CouponUsingAdapter extends BaseAdapter {

    private Context mContext;
    
    private ArrayList<CouponUsingBean.Body.Result.DataList> couponList;

    public static final int COUPON_CUTDOWN = 1;
    public static final int COUPON_PRESENTED = 2;
    public static final int COUPON_MN = 3;
    
    /**
     * %d needs an integer, so callers cast the discount first; a discount of 5.9 truncates to 5
     * and gives "省5元：".
     */
    private final String CUTDOWN_STRING = "省%1$d元：";
    /** 满赠优惠的格式 */
    private final String PRESENTED_STRING = "满%1$d赠：";
    /** 买赠优惠的格式 */
    private final String MN_STRING = "买%1$d赠%2$d：";

    public CouponUsingAdapter(Context context, ArrayList<CouponUsingBean.Body.Result.DataList> lists) {
        this.mContext = context;
        this.couponList = lists;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return couponList == null ? 0 : couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_using, null);
            holder.couponContentTv = (TextView) convertView.findViewById(R.id.coupon_content_tv);
            holder.couponTypeTv = (TextView) convertView.findViewById(R.id.coupon_type_tv);
            holder.publishTv = (TextView) convertView.findViewById(R.id.publish_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponUsingBean.Body.Result.DataList dataList = couponList.get(position);
        int type = dataList.getCouponType();
        String content = dataList.getContent();
        // Despite its name this holds the numeric purchase condition, used by the presented and
        // buy-N types.
        double couponTypeStr = dataList.getCouponsCondition();
        double discountAmount = dataList.getDiscountAmount();
        dataList.getGoodsName();
        int goodsCount = dataList.getGoodsNum();
        holder.couponTypeTv.setText(getCouponType(type, couponTypeStr, discountAmount, goodsCount));
        holder.couponContentTv.setText(content);
        // Publish type 0 uses the coupon_kk_string label; any other value uses coupon_warn_string.
        if (dataList.getPublishType() == 0) {
            holder.publishTv.setText(R.string.coupon_kk_string);
        } else {
            holder.publishTv.setText(R.string.coupon_warn_string);
        }
        return convertView;
    }

    private String getCouponType(int type, double couponTypeStr, double discountAmount, int goodsCount) {
        String couponStr = "";
        // Any exception from formatting is printed and leaves the label empty instead of failing
        // the bind.
        try {
            // Types other than 1, 2 and 3 match no case, so the label stays empty.
            switch (type) {
                case COUPON_CUTDOWN://满减
                    couponStr = String.format(CUTDOWN_STRING, (int) discountAmount);
                    break;
                case COUPON_PRESENTED://满赠
                    couponStr = String.format(PRESENTED_STRING, (int) couponTypeStr);
                    break;
                case COUPON_MN://买赠
                    couponStr = String.format(MN_STRING, (int) couponTypeStr, goodsCount);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return couponStr;
    }

    /**
     * Returns the content text for cut-down coupons and the goods name for presented or buy-N
     * coupons. Any other type gives an empty string.
     */
    private String getCouponContent(int type, String content, String goodsName) {
        String contentStr = "";
        switch (type) {
            case COUPON_CUTDOWN://满减
                contentStr = content;
                break;
            case COUPON_PRESENTED://满赠
            case COUPON_MN://买赠
                contentStr = goodsName;
                break;
        }
        return contentStr;
    }

    private static class ViewHolder {
        private TextView couponTypeTv;
        private TextView couponContentTv;
        private TextView publishTv;
    }
}
