/*
 * Adapts activity gift items to the shared PicTextAdapter, which does the layout and binding; this
 * subclass only supplies the fields that give each item's picture and name.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;

import com.velroza.kkmy.bean.PreferentialBean;

import java.util.List;

/**
 * 活动赠品网格(图片+名称)
 */
public class ActivityZengpinAdapter extends PicTextAdapter<PreferentialBean.Body.Result.Activitygifts> {

    public ActivityZengpinAdapter(Context context, List<PreferentialBean.Body.Result.Activitygifts> datas) {
        super(context, datas);
    }

    @Override
    protected String getPic(PreferentialBean.Body.Result.Activitygifts item) {
        return item.getGoodPic();
    }

    @Override
    protected CharSequence getName(PreferentialBean.Body.Result.Activitygifts item, int position) {
        return item.getGoodName();
    }

    @Override
    protected CharSequence getDesc(PreferentialBean.Body.Result.Activitygifts item) {
        // Gifts have no description, so null is returned for that text.
        return null;
    }
}
