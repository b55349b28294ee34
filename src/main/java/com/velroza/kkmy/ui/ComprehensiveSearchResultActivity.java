/*
 * Shows the search results for one keyword in two swipeable tabs: a drug list and a shop list.
 * Each tab is a fragment built in initData, with the keyword in its arguments. The activity also
 * holds the shared state for the filter panes: panes push their selections through the setters,
 * read loaded option lists through the getters, and ask the activity to rerun a search or hide
 * them. Filter options are fetched when a pane attaches and handed back to it once loaded. The
 * navigation callbacks slide the title bar and tab strip out or in, together with the drug list's
 * sort row.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.callevik.lee.androidcommon.widget.PagerSlidingTabStrip;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList;
import com.velroza.kkmy.listener.OnNavigationListener;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.adapter.TabPagerAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.DrugResultListFragment;
import com.velroza.kkmy.ui.fragment.AllCategoryFilterFragment;
import com.velroza.kkmy.ui.fragment.DrugShopResultListFragment;
import com.velroza.kkmy.ui.fragment.NearShopFilterFragment;
import com.velroza.kkmy.ui.fragment.SearchResultDrugsFilterFragment;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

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

	/**
	 * The only search type defined here. It is also the fallback when the launching intent carries
	 * no search type, and it is passed on to the drug list and to the drug filter request.
	 */
	public static final int SEARCH_TYPE_KEYWORD = 1;

	private int searchType = SEARCH_TYPE_KEYWORD;

	/**
	 * 筛选面板的数据和选中的条件：药品页（SearchResultDrugsFilterFragment、AllCategoryFilterFragment）
	 * 的分类 {id, name}、品牌、类型，药店页（NearShopFilterFragment）的 "配送方式,距离" 和促销活动；
	 * 确定时交给对应的列表重新搜索
	 */
	private ArrayList<DataList> sortDataList;
	/**
	 * Null until the first accepted response of doGetFilterData for that pane kind; each accepted
	 * response replaces the whole list.
	 */
	private ArrayList<DataList> filterDataLists;
	/**
	 * Held as an array; doGetFilterData sends element 0 as the genre id, or "0" while nothing is
	 * selected.
	 */
	private String[] selectedCategory;
	/**
	 * Set by the category pane, then read and reset by showCategoryView, so brand and type options
	 * reload once per change.
	 */
	private boolean categoryFilterChanged;
	private String brandFilter;
	private String drugTypeFilter;
	private String filterCodes;
	private String activityCodes;

	/**
	 * initData reads both extras back under the same keys; searchType falls back to
	 * SEARCH_TYPE_KEYWORD when absent.
	 */
	public static void startActivity(Context context, String keyword, int searchType) {
		Intent intent = new Intent(context, ComprehensiveSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("searchType", searchType);
		context.startActivity(intent);
	}

	/**
	 * The title bar and the tab strip always change visibility together.
	 */
	private void setNavigationVisibility(int visibility) {
		navTitle.setVisibility(visibility);
		indicator.setVisibility(visibility);
	}

	private void showNavigation() {
		// Only a hidden bar is animated. Once it is marked VISIBLE, further calls do nothing, so a
		// burst of show requests starts only one slide.
		if (navTitle.getVisibility() == View.GONE) {
			navTitle.startAnimation(animIn1);
			indicator.startAnimation(animIn2);
			setNavigationVisibility(View.VISIBLE);
		}
	}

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

		// Titles pair with fragments by index: the first title labels tabContents element 0 (the
		// drug list), the second labels the shop list.
		ArrayList<String> tabTitles = new ArrayList<String>();
		tabTitles.add("\u836f\u54c1");
		tabTitles.add("\u836f\u5e97");

		ArrayList<Fragment> tabContents = new ArrayList<Fragment>();
		mDrugResultListFragment = new DrugResultListFragment();
		// Each fragment gets its own Bundle; the shop list receives only the keyword, not the
		// search type.
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		bundle.putInt("searchType", searchType);
		mDrugResultListFragment.setArguments(bundle);
		mDrugShopResultListFragment = new DrugShopResultListFragment();
		bundle = new Bundle();
		bundle.putString("keyword", keyword);
		mDrugShopResultListFragment.setArguments(bundle);

		tabContents.add(mDrugResultListFragment);
		tabContents.add(mDrugShopResultListFragment);
		tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, tabContents);

		// The slide distance covers two title-bar heights plus the sort row. For example, a 48px
		// title height and a 40px sort row give 48*2+40 = 136px.
		int totalTitleHeight = getResources().getDimensionPixelSize(R.dimen.nav_title_height) * 2;
		int llSortHeight = getResources().getDimensionPixelSize(R.dimen.drug_result_list_sort_height);
		int totalHeight = totalTitleHeight + llSortHeight;
		// The title bar and tab strip each get their own animation object, 300 ms each.
		// In-animations start totalHeight above their place and end in place; out-animations do
		// the reverse.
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
		// Depends on initData having already set keyword and tabPagerAdapter.
		tvSearchKey.setText(keyword);
		pager.setAdapter(tabPagerAdapter);
		indicator.setViewPager(pager);
		// Once the tab strip owns the pager, page changes are received through the strip.
		indicator.setOnPageChangeListener(this);

		btnBack.setOnClickListener(this);
		tvSearchKey.setOnClickListener(this);
		tvFilter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Closes any windows the drug list has open before the activity finishes.
				mDrugResultListFragment.hideAllWindow();
				finish();
				break;
			case R.id.tv_search_key:
				// Editing the query opens the search screen with the current text and ends this
				// one, so this results screen is not left underneath it.
				Intent searchIntent = new Intent(this,SearchActivity.class);
				searchIntent.putExtra("keyword",tvSearchKey.getText().toString());
				startActivity(searchIntent);
				finish();
				break;
			case R.id.tv_filter:
				// Which filter opens depends on the visible tab.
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
		// Switching tabs closes the drug list's windows and brings a hidden bar back with
		// animation, so the new tab never starts with the bar hidden.
		mDrugResultListFragment.hideAllWindow();
		onNavigationShow(true);
	}

	private void gotoFilterActivity(int tab) {
		// Tab 0 is the drug list and tab 1 the shop list, matching the order in tabContents; any
		// other index does nothing.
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
		// With smooth, the bar and sort row animate in. Otherwise both become visible at once,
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

	public ArrayList<DataList> getCategoryList() {
		// The category list comes from the drug list fragment, not from state held in this
		// activity.
		return mDrugResultListFragment.getCategoryList();
	}

	/**
	 * 药品筛选面板的品牌、类型分组
	 */
	public ArrayList<DataList> getSortDataList() {
		return sortDataList;
	}

	/**
	 * 药店筛选面板的距离、促销活动、配送方式分组
	 */
	public ArrayList<DataList> getFilterDataLists() {
		return filterDataLists;
	}

	public void setSelectedCategory(String[] selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	public void setCategoryFilterChanged(boolean categoryFilterChanged) {
		this.categoryFilterChanged = categoryFilterChanged;
	}

	public void setBrandFilter(String brandFilter) {
		this.brandFilter = brandFilter;
	}

	public void setDrugTypeFilter(String drugTypeFilter) {
		this.drugTypeFilter = drugTypeFilter;
	}

	public void setFilterCodes(String filterCodes) {
		this.filterCodes = filterCodes;
	}

	public void setActivityCodes(String activityCodes) {
		this.activityCodes = activityCodes;
	}

	public void searchWithFilter() {
		// Reruns the drug search with the stored category, brand and type; any of them that no
		// pane has set yet is passed as null.
		mDrugResultListFragment.searchWithFilter(selectedCategory, brandFilter, drugTypeFilter);
	}

	public void applyFilters() {
		// Reruns the shop search with the stored filter codes and activity codes.
		mDrugShopResultListFragment.searchWithFilter(filterCodes, activityCodes);
	}

	/**
	 * 关闭药品筛选面板（隐藏，选中状态保留到下次打开）
	 */
	public void closeFilterView() {
		hidePanes(SearchResultDrugsFilterFragment.class, AllCategoryFilterFragment.class);
	}

	public void closeFilter() {
		hidePanes(NearShopFilterFragment.class);
	}

	private void hidePanes(Class<?>... paneClasses) {
		// All listed panes are hidden in one transaction. Classes with no matching fragment are
		// skipped, and the transaction is committed even when none matched.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Class<?> paneClass : paneClasses) {
			Fragment pane = findPane(paneClass);
			if (pane != null) {
				ft.hide(pane);
			}
		}
		ft.commit();
	}

	private Fragment findPane(Class<?> paneClass) {
		// Returns the first fragment of the given class in the manager's list, or null if none
		// matches. Null entries in that list fail isInstance and are passed over.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (paneClass.isInstance(fragment)) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * 药品筛选面板在筛选页和分类页之间切换；回到筛选页时显示选中的分类，分类变了重新加载品牌、类型
	 */
	public void showCategoryView(boolean show) {
		Fragment filterPane = findPane(SearchResultDrugsFilterFragment.class);
		// Without the filter pane there is nothing to switch, so no transaction is started.
		if (filterPane == null) {
			return;
		}
		Fragment categoryPane = findPane(AllCategoryFilterFragment.class);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (show) {
			// The category pane is created on first use, in the same container as the filter pane.
			// After that it is only shown or hidden, so it persists between visits.
			if (categoryPane == null) {
				ft.add(filterPane.getId(), AllCategoryFilterFragment.newInstance());
			} else {
				ft.show(categoryPane);
			}
			ft.hide(filterPane);
		} else {
			if (categoryPane != null) {
				ft.hide(categoryPane);
			}
			ft.show(filterPane);
			((SearchResultDrugsFilterFragment) filterPane).setCategoryText(selectedCategory);
			if (categoryFilterChanged) {
				// The flag is cleared before the request, so returning again without a new change
				// does not reload.
				categoryFilterChanged = false;
				doGetFilterData(true);
			}
		}
		ft.commit();
	}

	/**
	 * 筛选面板加入时加载它的数据
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Loading starts as soon as a filter pane attaches: the drug pane gets brand and type
		// options, the shop pane its filter groups. Any other fragment, such as the tab lists,
		// triggers nothing.
		if (fragment instanceof SearchResultDrugsFilterFragment) {
			doGetFilterData(true);
		} else if (fragment instanceof NearShopFilterFragment) {
			doGetFilterData(false);
		}
	}

	/**
	 * 药品面板：按关键字和选中的分类获取品牌、类型；药店面板：获取药店筛选条件。加载后交给面板
	 */
	private void doGetFilterData(final boolean drugs) {
		// Location codes come from the address stored under the "shopping_" prefix and are sent
		// only with the drug request.
		AddressBean address = new AddressPreference(this).getAddress("shopping_");
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url;
		if (drugs) {
			params.put("keyWord", keyword);
			params.put("serchType", searchType);
			// Only the first entry of selectedCategory is sent. For example, {"12", "name"} sends
			// "12", while a null selection sends "0".
			params.put("genreId", selectedCategory != null ? selectedCategory[0] : "0");
			params.put("provinceCode", address.getProvinceCode());
			params.put("cityCode", address.getCityCode());
			params.put("regionCode", address.getAdCode());
			url = HttpUrlConstant.getPostUrl(this, "/search/getSieveChooseList.do");
		} else {
			// The shop request sends no parameters of its own.
			url = HttpUrlConstant.getPostUrl(this, "/drug/getMerchantChooseSort.do");
		}
		executeRequest(new FastJsonRequest<ArugSortBean>(Request.Method.POST, url, ArugSortBean.class,
				new Response.Listener<ArugSortBean>() {

					@Override
					public void onResponse(ArugSortBean response) {
						// A response is dropped if its code differs from "000000" or it has no
						// result; the previous list then stays in place.
						if (!"000000".equals(response.getBody().getCode()) || response.getBody().getResult() == null) {
							return;
						}
						// The stored list is replaced first, and the pane is told to reload only
						// if it exists and already has a view. If the response arrives before that
						// view exists, the list waits in the field for getSortDataList or
						// getFilterDataLists.
						if (drugs) {
							sortDataList = response.getBody().getResult().getDataList();
							Fragment pane = findPane(SearchResultDrugsFilterFragment.class);
							if (pane != null && pane.getView() != null) {
								((SearchResultDrugsFilterFragment) pane).loadData();
							}
						} else {
							filterDataLists = response.getBody().getResult().getDataList();
							Fragment pane = findPane(NearShopFilterFragment.class);
							if (pane != null && pane.getView() != null) {
								((NearShopFilterFragment) pane).refreshFilterData();
							}
						}
					}
				}, getErrorListener()).setParams(NetworkUtil.generaterPostRequestParams(this, params)));
	}

}
