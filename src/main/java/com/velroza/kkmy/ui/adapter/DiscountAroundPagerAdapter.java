/*
 * Provides three DiscountAroundFragment pages, each given an "orderByClause" argument: "distance"
 * for page 0, "popular" for page 1 and "time" for page 2. Each getItem call builds a new fragment
 * and Bundle.
 */
package com.velroza.kkmy.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velroza.kkmy.ui.fragment.DiscountAroundFragment;

public class DiscountAroundPagerAdapter extends FragmentPagerAdapter {

	public DiscountAroundPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new DiscountAroundFragment();
		Bundle bundle = new Bundle();
		// Any other position would get an empty bundle, but getCount limits positions to 0–2.
		switch(position){
		case 0:
			bundle.putString("orderByClause", "distance");
			break;
		case 1:
			bundle.putString("orderByClause", "popular");
			break;
		case 2:
			bundle.putString("orderByClause", "time");
			break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
