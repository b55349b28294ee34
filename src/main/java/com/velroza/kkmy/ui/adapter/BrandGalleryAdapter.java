/*
 * Maps each BrandInfo onto PicTextAdapter's shared picture-and-text cell: the logo URL becomes the
 * picture, the display name the title and the product name the description.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.BrandInfo;

import java.util.List;

/**
 * 品牌馆网格(品牌图+名称)
 */
public class BrandGalleryAdapter extends PicTextAdapter<BrandInfo> {

    /**
     * 加载更多前已有的条数
     */
    private int oldSize;

    public BrandGalleryAdapter(Context context, List<BrandInfo> datas) {
        super(context, datas);
    }

    /**
     * 记下加载更多前已有的条数
     */
    public void upDateAdapter(int oldSize) {
        this.oldSize = oldSize;
    }

    @Override
    protected String getPic(BrandInfo item) {
        return item.getPrdLogo();
    }

    @Override
    protected CharSequence getName(BrandInfo item, int position) {
        // The position argument is ignored, so the title depends only on the item.
        return item.getDisplayName();
    }

    @Override
    protected CharSequence getDesc(BrandInfo item) {
        return item.getPrdName();
    }
}
