/*
 * Shows favorited pharmacies as a list of merchant names in the single-text row. Each row displays
 * only getMerchantName(), while getItem returns the full MerchantBean for click handling.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMerchantFavorite;

import java.util.ArrayList;

/**
 * 搜索页的收藏药店列表
 */
public class CollectDrugStoreAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GetMerchantFavorite.MerchantBean> merchants;

    /**
     * Keeps the caller's list rather than a copy, so later additions show up after
     * notifyDataSetChanged.
     */
    public CollectDrugStoreAdapter(Context context, ArrayList<GetMerchantFavorite.MerchantBean> merchants) {
        this.context = context;
        this.merchants = merchants;
    }

    @Override
    public int getCount() {
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(merchants.get(position).getMerchantName());
        return convertView;
    }
}
