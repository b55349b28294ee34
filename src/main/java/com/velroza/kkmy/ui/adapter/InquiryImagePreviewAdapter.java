/*
 * Pages through prebuilt ImageViews for an inquiry image preview, using each view itself as the
 * page key: instantiateItem adds it to the pager and returns it, and destroyItem removes it.
 */
package com.velroza.kkmy.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 问诊图片预览翻页, 每页一个已建好的ImageView
 */
public class InquiryImagePreviewAdapter extends PagerAdapter {

    private ArrayList<ImageView> views;

    public InquiryImagePreviewAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so the same ImageView must not appear twice in the list
        // or be attached elsewhere when its page is built.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 列表变化后重建所有页
        return POSITION_NONE;
    }
}
