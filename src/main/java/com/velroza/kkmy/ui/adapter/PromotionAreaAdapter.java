/*
 * Fills the picture-text grid with promotion drugs: each cell shows the default picture, the name,
 * and a price that is the sale price when getIsTe() is 1 and the regular price otherwise.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.List;

/**
 * 门店首页促销专区网格(特价/赠品/好货)
 */
public class PromotionAreaAdapter extends PicTextAdapter<PromotionDrugInfo> {

    public PromotionAreaAdapter(Context context, List<PromotionDrugInfo> datas) {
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
        // The formatter is obtained through getInstance(1) on each call rather than stored in a
        // field.
        return FormatNumberUtil.getInstance(1).format(item.getIsTe() == 1 ? item.getSalePrice() : item.getPrice());
    }
}
