package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevik.lee.androidcommon.widget.PagerSlidingTabStrip;
import com.velroza.kkmy.R;
import com.velroza.kkmy.listener.OnNavigationListener;
import com.velroza.kkmy.ui.adapter.TabPagerAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.DrugResultListFragment;
import com.velroza.kkmy.ui.fragment.DrugShopResultListFragment;

import java.util.ArrayList;

/**
 * Hosts two result tabs for one keyword. Page 0 is the drug list and page 1 is the shop list. The
 * title bar and the tab strip hide and show together as the fragments report scrolling.
 */
public class ComprehensiveSearchResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnNavigationListener {

	private String keyword;

	private DrugResultListFragment mDrugResultListFragment;
	private DrugShopResultListFragment mDrugShopResultListFragment;

	private RelativeLayout navTitle;
	private TextView tvSearchKey;
	private TextView tvFilter;
	private Button btnBack;
	private ViewPager pager;
	private PagerSlidingTabStrip indicator;

	private TabPagerAdapter tabPagerAdapter;
	private TranslateAnimation animIn1, animIn2, animOut1, animOut2;

	public static final int SEARCH_TYPE_KEYWORD = 1;

	private int searchType = SEARCH_TYPE_KEYWORD;

	/**
	 * initData reads both extras back. A missing searchType falls back to SEARCH_TYPE_KEYWORD.
	 */
	public static void startActivity(Context context, String keyword, int searchType) {
		Intent intent = new Intent(context, ComprehensiveSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("searchType", searchType);
		context.startActivity(intent);
	}

	private void setNavigationVisibility(int visibility) {
		navTitle.setVisibility(visibility);
		indicator.setVisibility(visibility);
	}

	/**
	 * The GONE check keeps repeated calls from replaying the slide-in on a bar that is already
	 * shown.
	 */
	private void showNavigation() {
		if (navTitle.getVisibility() == View.GONE) {
			navTitle.startAnimation(animIn1);
			indicator.startAnimation(animIn2);
			setNavigationVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a visible bar is animated out, so repeated scroll callbacks do not restart the
	 * slide-out.
	 */
	private void hideNavigation() {
		if (navTitle.getVisibility() == View.VISIBLE) {
			navTitle.startAnimation(animOut1);
			indicator.startAnimation(animOut2);
			setNavigationVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		searchType = intent.getIntExtra("searchType", SEARCH_TYPE_KEYWORD);

		ArrayList<String> tabTitles = new ArrayList<String>();
		tabTitles.add("\u836f\u54c1");
		tabTitles.add("\u836f\u5e97");

		ArrayList<Fragment> tabContents = new ArrayList<Fragment>();
		mDrugResultListFragment = new DrugResultListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putInt("searchType", searchType);
		// Only the drug tab receives searchType; the shop tab gets the keyword alone.
		mDrugResultListFragment.setArguments(bundle);
		mDrugShopResultListFragment = new DrugShopResultListFragment();
		bundle = new Bundle();
		bundle.putString("keyword", keyword);
		mDrugShopResultListFragment.setArguments(bundle);

		tabContents.add(mDrugResultListFragment);
		tabContents.add(mDrugShopResultListFragment);
		// The list order fixes the page indexes that gotoFilterActivity relies on: 0 is the drug
		// fragment and 1 is the shop fragment.
		tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabContents);

		// The slide distance is two title heights plus the sort bar, so the views leave the screen
		// fully. For example, a 48px title and a 40px sort bar give 136px.
		int totalTitleHeight = getResources().getDimensionPixelSize(R.dimen.nav_title_height) * 2;
		int llSortHeight = getResources().getDimensionPixelSize(R.dimen.drug_result_list_sort_height);
		int totalHeight = totalTitleHeight + llSortHeight;
		animIn1 = new TranslateAnimation(0, 0, -totalHeight, 0);
		animIn1.setDuration(300);
		animIn2 = new TranslateAnimation(0, 0, -totalHeight, 0);
		animIn2.setDuration(300);
		animOut1 = new TranslateAnimation(0, 0, 0, -totalHeight);
		animOut1.setDuration(300);
		animOut2 = new TranslateAnimation(0, 0, 0, -totalHeight);
		animOut2.setDuration(300);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comprehensive_search_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		navTitle = (RelativeLayout) findViewById(R.id.nav_title);
		tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
		tvFilter = (TextView) findViewById(R.id.tv_filter);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);

	}

	@Override
	protected void setAttribute() {
		tvSearchKey.setText(keyword);
		pager.setAdapter(tabPagerAdapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);

		btnBack.setOnClickListener(this);
		tvSearchKey.setOnClickListener(this);
		tvFilter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Closes the drug list's popup windows before finishing, so none is left open over
				// a finished activity.
				mDrugResultListFragment.hideAllWindow();
				finish();
				break;
			case R.id.tv_search_key:
				Intent searchIntent = new Intent(this,SearchActivity.class);
				searchIntent.putExtra("keyword",tvSearchKey.getText().toString());
				startActivity(searchIntent);
				// The search screen gets the current keyword, and this screen closes instead of
				// staying beneath it.
				finish();
				break;
			case R.id.tv_filter:
				int tab = pager.getCurrentItem();
				gotoFilterActivity(tab);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Changing tabs closes the drug list's popups and brings the navigation back with
		// animation.
		mDrugResultListFragment.hideAllWindow();
		onNavigationShow(true);
	}

	private void gotoFilterActivity(int tab) {
		// Any page other than 0 or 1 does nothing.
		switch (tab) {
			case 0:
				mDrugResultListFragment.startSearchResultFilterActivity();
				break;
			case 1:
				mDrugShopResultListFragment.startDrugShopResultFilterActivity();
				break;
		}
	}

	/**
	 * 当导航栏隐藏时通过上下滑动让导航栏显示
	 */
	@Override
	public void onNavigationShow(boolean smooth) {
		// With smooth the bar and the sort layout slide in; otherwise they become visible at once
		// with no animation.
		if (smooth) {
			showNavigation();
			mDrugResultListFragment.showLayoutSort();
		} else {
			setNavigationVisibility(View.VISIBLE);
			mDrugResultListFragment.setLayoutSortVisibility(View.VISIBLE);
		}
	}

	/**
	 * 当导航栏显示时通过上下滑动让导航栏隐藏
	 */
	@Override
	public void onNavigationHide() {
		hideNavigation();
		mDrugResultListFragment.hideLayoutSort();
	}

}
