/*
 * Fills one row per suit with its name, a formatted suit price and a nested list of the suit's
 * drugs. getView recycles rows through a ViewHolder. Each bind hands the suit's drug list to a new
 * SuitDrugsAdapter on the row's nested MyListView.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SuitInfo;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class NearbyCouponTaocanAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<SuitInfo> suitList;
    /**
     * Formatter obtained once from FormatNumberUtil.getInstance(1) and reused for every price.
     */
    private FormatNumberUtil numberUtil;
    /**
     * Overwritten on each bind, so it refers to the adapter of the most recently bound row.
     */
    private SuitDrugsAdapter adapter;

    public NearbyCouponTaocanAdapter(Context mContext,ArrayList<SuitInfo> suitList){
        this.mContext=mContext;
        this.suitList=suitList;
        numberUtil =FormatNumberUtil.getInstance(1);
    }
    
    @Override
    public int getCount() {
        return suitList==null?0:suitList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem is always null and getItemId always 0; getView reads rows from suitList
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_coupon_taocan, null);
            holder.drugNameTxt=(TextView) convertView.findViewById(R.id.txt_drug_name);
            holder.tcPriceTxt=(TextView) convertView.findViewById(R.id.txt_tc_price);
            holder.giftList= (MyListView) convertView.findViewById(R.id.list_item_coupon_taocan);
            // The nested list is made non-clickable, disabled and unfocusable once, at inflation;
            // these settings stay with the view when it is recycled.
            holder.giftList.setClickable(false);
            holder.giftList.setEnabled(false);
            holder.giftList.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        SuitInfo suit = suitList.get(position);
        holder.drugNameTxt.setText(suit.getSuitName());
        // The price text is the label 套装价 followed by the formatted suit price.
        holder.tcPriceTxt.setText("套装价"+ numberUtil.format(suit.getSuitPrice()));
        // A new child adapter is made on each bind, so a recycled row shows this suit's drugs
        // rather than the previous row's.
        adapter = new SuitDrugsAdapter(mContext, suit.getSuitDrugList());
        holder.giftList.setAdapter(adapter);
        return convertView;
    }
    
    class ViewHolder{
        TextView drugNameTxt;
        TextView tcPriceTxt;
        MyListView giftList;
    }
}
