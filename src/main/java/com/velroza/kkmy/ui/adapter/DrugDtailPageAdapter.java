/*
 * Supplies a fixed list of already-created fragments to a ViewPager by index, taking the page
 * count from the list size.
 */
package com.velroza.kkmy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 药品详情页的翻页(详情/说明书等子页)
 */
public class DrugDtailPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public DrugDtailPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for this only when the FragmentManager holds no fragment for
        // that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
