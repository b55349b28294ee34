/*
 * Shows the coupons of an order, one text line each: a publisher prefix followed by the coupon's
 * content text. getView inflates or reuses a row, keeps its single TextView in a ViewHolder tag,
 * and fills it from getCouponContent, which chooses the prefix by publish type.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetOrderDetailBean;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

/**
 * Description : 优惠券适配器 <br>
 */
public class CouponAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null: getCount calls size() on it without a check.
     */
    private ArrayList<GetOrderDetailBean.Coupon> dataList;
    private FormatNumberUtil numberUtil;

    private final int TYPE_MANJIAN = 1;
    private final int TYPE_MANZENG = 2;
    private final int TYPE_MAIZENG = 3;

    /** 加到店铺优惠content最前面的字段 */
    private final String publish_String = "店铺优惠：";
    /** 加到康康优惠content最前面的字段 */
    private final String publish_kk_String = "康康优惠：";
    /** 满减优惠的格式 */
    private final String CUTDOWN_STRING = "-%1$s";
    /** 满赠优惠的格式 */
    private final String PRESENTED_STRING = "满%1$d赠 %2$s";
    /** 买赠优惠的格式 */
    private final String MN_STRING = "买%1$d赠%1$d %2$s";

    public CouponAdapter(Context context, ArrayList<GetOrderDetailBean.Coupon> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.numberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_discount_item, null);
            // The holder finds the row's TextView once and is stored as the view's tag, so
            // recycled rows skip the lookup.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tView.setText(getCouponContent(dataList.get(position)));
        return convertView;
    }

    /**
     * 返回带发布方前缀的优惠内容
     */
    private String getCouponContent(GetOrderDetailBean.Coupon coupon) {
        // A null coupon falls through to this empty string and the row shows blank text.
        String couponContent = "";
        if (coupon != null) {
            String publishStr;
            // Only type 0 selects the platform prefix; for example, type 0 with content "X" gives
            // "康康优惠：X", and type 2 gives "店铺优惠：X".
            if (coupon.getPublishType() == 0) {
                publishStr = publish_kk_String;
            } else {
                publishStr = publish_String;
            }
            couponContent = publishStr + coupon.getContent();
        }
        return couponContent;
    }

    class ViewHolder {
        private TextView tView;

        public ViewHolder(View convertView) {
            this.tView = (TextView) convertView.findViewById(R.id.tView);
        }
    }

}
