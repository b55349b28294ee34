/*
 * Fills the shared picture-and-text cell with home icon entries: the icon URL becomes the picture
 * and the title the name, with an empty description for every item.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.HomeIconList;

import java.util.ArrayList;

/**
 * 首页推荐入口图标网格
 */
public class HomeRecommendAdpater extends PicTextAdapter<HomeIconList> {

    public HomeRecommendAdpater(Context context, ArrayList<HomeIconList> datas) {
        super(context, datas);
    }

    @Override
    protected String getPic(HomeIconList item) {
        return item.getIconUrl();
    }

    @Override
    protected CharSequence getName(HomeIconList item, int position) {
        return item.getTitle();
    }

    @Override
    protected CharSequence getDesc(HomeIconList item) {
        return "";
    }
}
