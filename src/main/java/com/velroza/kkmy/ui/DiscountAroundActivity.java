/*
 * Switches between discount pages in a ViewPager whose current page is mirrored by three tab
 * buttons. A button press sets currentTab and moves the pager; a swipe sets currentTab from the
 * selected page. Both paths end in setTabSelected, so the highlighted button and the page stay in
 * step.
 */
package com.velroza.kkmy.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.adapter.DiscountAroundPagerAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

public class DiscountAroundActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btn_back,btn_distance_near,btn_top_man,btn_time_near;
	
	private DiscountAroundPagerAdapter pagerAdapter;
	private ViewPager viewpager;
	
	private int currentTab = 0;
	/**
	 * These tab indexes double as pager page positions, so the adapter's page order must match the
	 * order of the buttons.
	 */
	private final int DISTANCE_NEAR = 0,TOP_MAN = 1,TIME_NEAR = 2;

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.discount_around);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_distance_near = (Button) findViewById(R.id.btn_distance_near);
		btn_time_near = (Button) findViewById(R.id.btn_time_near);
		btn_top_man = (Button) findViewById(R.id.btn_top_man);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setAttribute() {
		btn_back.setOnClickListener(this);
		btn_distance_near.setOnClickListener(this);
		btn_time_near.setOnClickListener(this);
		btn_top_man.setOnClickListener(this);
		// The first button starts selected, matching the pager's initial page 0.
		btn_distance_near.setSelected(true);
		
		pagerAdapter = new DiscountAroundPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(pagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				setTabSelected();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_distance_near:
			currentTab = DISTANCE_NEAR;
			changeTab();
			break;
		case R.id.btn_top_man:
			currentTab = TOP_MAN;
			changeTab();
			break;
		case R.id.btn_time_near:
			currentTab = TIME_NEAR;
			changeTab();
			break;
		default:
			break;
		}
	}
	
	public void setTabSelected(){
		// For index 0, 1 or 2 exactly one button is selected; any other index leaves all three
		// unselected.
		btn_distance_near.setSelected(currentTab == DISTANCE_NEAR);
		btn_top_man.setSelected(currentTab == TOP_MAN);
		btn_time_near.setSelected(currentTab == TIME_NEAR);
	}
	
	private void changeTab(){
		// The buttons update before the page switch. If the page actually changes, onPageSelected
		// sets them again to the same state.
		setTabSelected();
		viewpager.setCurrentItem(currentTab);
	}

}
