/*
 * Feeds a ViewPager with prebuilt fragments and their tab titles, which are held in two parallel
 * lists.
 */
package com.velroza.kkmy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> tabContents;
    private ArrayList<String> tabTitles;

    /**
     * Tab的fragment适配器
     */
    public TabPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles,
            ArrayList<Fragment> tabContents) {
        super(fm);
        this.tabTitles = tabTitles;
        this.tabContents = tabContents;
    }

    @Override
    public Fragment getItem(int position) {
        return tabContents.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the titles list; for example, position 4 with 3 titles
        // reads title 1.
        return tabTitles.get(position % tabTitles.size());
    }

    @Override
    public int getCount() {
        // The page count follows the titles, so the fragment list needs at least as many entries
        // as there are titles, or getItem throws.
        return tabTitles.size();
    }

}
