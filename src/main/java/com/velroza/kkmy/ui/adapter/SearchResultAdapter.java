/*
 * Abstract base for drug search result lists. It holds the data list, answers count, item and id
 * queries with null-list guards, and gives subclasses an image loader and a number formatter.
 * Subclasses supply getView and can cache row views in ViewHolder.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.List;

/**
 * @Description: 查询结果适配器
 */
public abstract class SearchResultAdapter extends BaseAdapter {

    protected Context context;
    /**
     * May be null, in which case getCount reports zero and getItem returns null.
     */
    protected List<DrugInfo> datas;

    protected KkmyImageLoader imageLoader;
    protected FormatNumberUtil mFormatNumberUtil;

    public SearchResultAdapter(Context context, List<DrugInfo> datas) {
        this.context = context;
        this.datas = datas;
        // Each adapter builds its own image loader from the same context.
        this.imageLoader = new KkmyImageLoader(context);
        // Fetched once per adapter for subclasses to use when binding rows.
        mFormatNumberUtil = FormatNumberUtil.getInstance(1);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up all seven views once in its constructor, so any layout a subclass inflates must
     * define these ids for the fields to be filled.
     */
    static class ViewHolder {
        ImageView ivDrugs;
        TextView tvDrugsName;
        TextView tvPrice;
        TextView tvDrugsProductCompany;
        TextView tvDrugsNum;
        TextView tvOtc;
        TextView tvMedicalInsurance;

        public ViewHolder(View itemView) {
            ivDrugs = (ImageView) itemView.findViewById(R.id.iv_drugs);
            tvDrugsName = (TextView) itemView.findViewById(R.id.tv_drugs_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvDrugsProductCompany = (TextView) itemView.findViewById(R.id.tv_drugs_product_company);
            tvDrugsNum = (TextView) itemView.findViewById(R.id.tv_drugs_num);
            tvOtc = (TextView) itemView.findViewById(R.id.tv_otc);
            tvMedicalInsurance = (TextView) itemView.findViewById(R.id.tv_medical_insurance);
        }
    }

}
