/*
 * Feeds a ViewPager one DiscountActivityFragment per discount activity, each built with the
 * merchant id and show style. With two or more activities it reports 500 pages and wraps positions
 * by modulo, so the activities repeat while swiping; with one or none the count is the list size.
 */
package com.velroza.kkmy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velroza.kkmy.bean.DiscountActivity;
import com.velroza.kkmy.ui.fragment.DiscountActivityFragment;

import java.util.List;

public class DiscountActivitiesAdapter extends FragmentPagerAdapter{

	private List<DiscountActivity> mDiscountActivities;
	private int merchantId;
	private int showStyle;
	
	public DiscountActivitiesAdapter(FragmentManager fm, int merchantId, int showStyle, List<DiscountActivity> discountActivities) {
		super(fm);
		this.merchantId = merchantId;
		this.showStyle = showStyle;
		mDiscountActivities = discountActivities;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Example: with 3 activities, page 7 shows activity 7 % 3 = 1.
		position = position % mDiscountActivities.size();
		DiscountActivity discountActivity = mDiscountActivities.get(position);
		return DiscountActivityFragment.newInstance(merchantId, showStyle, discountActivity);
	}

	@Override
	public int getCount() {
		return mDiscountActivities.size() > 1 ? 500 : mDiscountActivities.size();
	}

}
