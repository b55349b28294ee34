/*
 * Feeds suit-area items to PicTextAdapter as picture, name and regular price. Unlike
 * PromotionDrugAdapter, which uses the same item type, it adds no rank prefix and never switches
 * to the sale price.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

/**
 * 门店首页套餐专区网格
 */
public class SuitAreaAdapter extends PicTextAdapter<PromotionDrugInfo> {

    public SuitAreaAdapter(Context context, ArrayList<PromotionDrugInfo> datas) {
        super(context, datas);
    }

    @Override
    protected String getPic(PromotionDrugInfo item) {
        return item.getDefaultPic();
    }

    @Override
    protected CharSequence getName(PromotionDrugInfo item, int position) {
        return item.getNrName();
    }

    @Override
    protected CharSequence getDesc(PromotionDrugInfo item) {
        return FormatNumberUtil.getInstance(1).format(item.getPrice());
    }
}
