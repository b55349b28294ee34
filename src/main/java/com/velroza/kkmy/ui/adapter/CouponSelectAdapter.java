/*
 * Lists coupons the user can choose from. Each row shows a prefix chosen by publish type, then the
 * coupon content, then a checked or unchecked icon. The checked flag lives on each CouponInfo item
 * and the adapter only reflects it. A change to that flag appears once the rows are bound again.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CouponInfo;

import java.util.ArrayList;

/**
 * Description : 优惠券选择适配器<br>
 */
public class CouponSelectAdapter extends BaseAdapter {

    private ArrayList<CouponInfo> couponList;
    private Context mContext;

    /**
     * Coupon-type codes kept public for callers; nothing in this class branches on them.
     */
    public static final int COUPON_CUTDOWN = 1;
    public static final int COUPON_PRESENTED = 2;
    public static final int COUPON_MN = 3;
    public static final int COUPON_DISCOUNT = 4;

    public CouponSelectAdapter(Context context, ArrayList<CouponInfo> lists) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled only for a newly inflated row; for a recycled view it is replaced by the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discount_list_item, null);
            holder.contentTv = (TextView) convertView.findViewById(R.id.discount_item_content);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.discount_item_im);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponInfo couponInfo = couponList.get(position);
        // Publish type 0 takes the coupon_kk_string resource as prefix; every other value takes
        // coupon_warn_string.
        if (couponInfo.getPublishType() == 0) {
            holder.contentTv.setText(mContext.getResources().getString(R.string.coupon_kk_string) + couponInfo.getContent());
        } else {
            holder.contentTv.setText(mContext.getResources().getString(R.string.coupon_warn_string) + couponInfo.getContent());
        }
        // Both branches set an image so a recycled row never keeps the previous item's icon.
        if (couponInfo.isChecked()) {
            holder.selectIv.setImageResource(R.drawable.icon_coupon_checked);
        } else {
            holder.selectIv.setImageResource(R.drawable.icon_coupon_default);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView contentTv;
        private ImageView selectIv;
    }

}
