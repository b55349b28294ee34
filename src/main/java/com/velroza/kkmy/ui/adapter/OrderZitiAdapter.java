/*
 * Pages through submitted orders, one OrderZitiFragment per order, created by
 * OrderZitiFragment.newInstance with that order's info. A null order list gives zero pages.
 */
package com.velroza.kkmy.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velroza.kkmy.bean.OrderSubmitSuccessInfo;
import com.velroza.kkmy.ui.fragment.OrderZitiFragment;

import java.util.List;

/**
 * 订单提交成功自提码 ViewPager 适配
 * 
 */
public class OrderZitiAdapter extends FragmentPagerAdapter {
	private List<OrderSubmitSuccessInfo> orders;

	public OrderZitiAdapter(FragmentManager fm, List<OrderSubmitSuccessInfo> orders) {
		super(fm);
		this.orders = orders;

	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position exists in the
		// FragmentManager. The position must index the order list.
		OrderSubmitSuccessInfo info = orders.get(position);
		return OrderZitiFragment.newInstance(info);
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}
}
