/*
 * Feeds home activity entries into the shared picture-and-text cell, using the list image URL as
 * the picture and the title as the name, and always gives an empty description.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.HomeBannerAcitivity;

import java.util.ArrayList;

/**
 * 首页活动列表
 */
public class HuoDongAdapter extends PicTextAdapter<HomeBannerAcitivity> {

    public HuoDongAdapter(Context context, ArrayList<HomeBannerAcitivity> datas) {
        super(context, datas);
    }

    @Override
    protected String getPic(HomeBannerAcitivity item) {
        return item.getListImageUrl();
    }

    @Override
    protected CharSequence getName(HomeBannerAcitivity item, int position) {
        return item.getTitle();
    }

    @Override
    protected CharSequence getDesc(HomeBannerAcitivity item) {
        return "";
    }
}
