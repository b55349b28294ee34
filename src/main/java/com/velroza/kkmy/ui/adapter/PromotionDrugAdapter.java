/*
 * Supplies the picture, name and price text for each promoted drug to the PicTextAdapter base,
 * which draws the cells. The type passed at construction decides whether names carry a rank
 * prefix.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

/**
 * 门店药品列表: 1 最新上架, 2 好评/销量排行(名称前显示名次)
 */
public class PromotionDrugAdapter extends PicTextAdapter<PromotionDrugInfo> {

    private static final int TYPE_TOP = 2;
    private int type;

    public PromotionDrugAdapter(Context context, ArrayList<PromotionDrugInfo> datas, int type) {
        super(context, datas);
        this.type = type;
    }

    @Override
    protected String getPic(PromotionDrugInfo item) {
        return item.getDefaultPic();
    }

    @Override
    protected CharSequence getName(PromotionDrugInfo item, int position) {
        // With type 2, position 0 renders as "1. " plus the name and position 4 as "5. "; any
        // other type shows the bare name.
        return (type == TYPE_TOP ? (position + 1) + ". " : "") + item.getNrName();
    }

    @Override
    protected CharSequence getDesc(PromotionDrugInfo item) {
        // When getIsTe() is 1 the sale price is shown; for any other value the regular price is
        // shown.
        return FormatNumberUtil.getInstance(1).format(item.getIsTe() == 1 ? item.getSalePrice() : item.getPrice());
    }
}
