/*
 * Shows one merchant's product search results and lets the user re-sort them by sales, price or
 * newest, filter them by promotion type, narrow them by category, page through them and add items
 * to the cart. Every sort, filter, refresh and load-more path builds a parameter map and passes it
 * to doLoadDataTask. That method adds the shared merchant, category, promotion and paging values
 * and posts the search. The response then either replaces the list or appends to it, depending on
 * the action captured with the request. The fields curTab, action, pageNo, categoryId,
 * promotionFilterId and curPriceOrder carry the query state between these calls, so callers set
 * action and pageNo before triggering a tab. Selecting the sales or latest tab through
 * setCurrentTab starts a request at once, while the price and promotion tabs only change
 * highlighting and need a following doOrderByPriceTask or setPromotionSelected call.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.bean.SearchInStoreBean;
import com.velroza.kkmy.bean.SymptomBean;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.listener.OnDrugShopSearchListener;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.DrugShopSearchResultAdapter;
import com.velroza.kkmy.ui.adapter.SelectMoreAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.DrugShopCategoryFragment;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LoadMoreView;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own clicks, category panel events, pull-to-refresh, add-to-cart
 * taps and list item taps, so all of those events land on the methods below.
 */
public class DrugShopSearchResultActivity extends BaseActivity implements
		View.OnClickListener, OnDrugShopSearchListener, SwipeRefreshLayout.OnRefreshListener,
		DrugShopSearchResultAdapter.OnAddShoppingCartListener,
		AdapterView.OnItemClickListener {
	/* 搜索分类，1：关键词搜索，2：促销区域的搜索，3：分类搜索 */
	public static final int SEARCH_KEYWORD = 1;
	/**
	 * These are values of the from extra; setAttribute maps each one to a starting tab and, for
	 * the promotion areas, to a promotion menu position.
	 */
	public static final int SEARCH_SALE_AREA = 2;
	public static final int SEARCH_CATEGORY = 3;
	public static final int SEARCH_GIFT_AREA = 4;
	public static final int SEARCH_LASTEST_AREA = 5;
	public static final int SEARCH_SUIT_AREA = 6;

	/* 排序类型：1：按销量排序，2：按价格，3：按最新添加 */
	public static final int ORDERTYPE_SALE_TOP = 1;
	/**
	 * Sent as orderType in the search request; ORDER_ASC and ORDER_DESC below are sent as sortType
	 * only together with ORDERTYPE_PRICE.
	 */
	public static final int ORDERTYPE_PRICE = 2;
	public static final int ORDERTYPE_LASTEST = 3;

	/* 排序方式：1：升序，2：降序，用于按价格排序时 */
	public static final int ORDER_ASC = 1;
	public static final int ORDER_DESC = 2;

	/* 请求状态,1:搜索，2:加载更多 */
	public static final int ACTION_REFRESH = 1;
	/**
	 * Stored in action and captured by each search response to decide between replacing the list
	 * and appending to it.
	 */
	public static final int ACTION_LOAD_MORE = 2;

	/* 顶部标签：1：销量，2：价格，3：最新，4：促销 */
	public static final int TAB_ONE = 1;
	/**
	 * Values of curTab; only TAB_ONE and TAB_THREE make setCurrentTab issue a request by itself.
	 */
	public static final int TAB_TWO = 2;
	public static final int TAB_THREE = 3;
	public static final int TAB_FOUR = 4;

	private Button btnBack;
	private Button btnCategory;
	private RelativeLayout navTitle;// 顶部导航栏
	private TextView tvSearchKey;// 搜索区域
	private TextView tvSaleTop;// 销量排序
	private LinearLayout llPrice;
	private ImageView ivPriceSort; // 价格位置改变时的排序按钮
	private TextView tvLastest; // 最新添加
	private LinearLayout llPromotion;
	private TextView tvPromotion;
	private ImageView ivPromotion;
	/**
	 * Carries an empty header view of bar height and the load-more footer, so adapter index i
	 * appears at list position i + 1.
	 */
	private ListView lvSearchResult;
	private EmptyDataLayout mEmptyDataLayout; // 当搜索结果为空时的提示页面
	private RefreshLayout mRefreshLayout;
	private LoadMoreView mLoadMoreView;

	private PopupWindow mPopupPromotion;
	private ListView lvPromotionSort;
	private DrugShopSearchResultAdapter mAdapter;
	private SelectMoreAdapter mPromotionAdapter;
	private OnLoadMoreScrollListener mOnLoadMoreScrollListener;

	private UserInfoPreference mUserInfoPreference;
	private FragmentManager mFragmentManager;
	private DrugShopCategoryFragment mCategoryFragment;
	private ShoppingCartView mShoppingCart;

	private ImageLoader imageLoader;

	private String merchantId;
	/**
	 * Promotion menu entries. initData fills positions 0 to 3 with ids 1 to 4, and the id, not the
	 * position, is what gets sent as searchType.
	 */
	private ArrayList<SymptomBean> mPromotionDatas = new ArrayList<SymptomBean>();
	private ArrayList<PromotionDrugInfo> searchResultList = new ArrayList<PromotionDrugInfo>();
	private int curTab = TAB_ONE;
	private int mPromotionChoicePosition = -1; // 表示promotion的前一次所选择的位置
	private int curPriceOrder = ORDER_DESC; // 当前的排序方式
	/**
	 * Once set, it is not reset by changing tabs, so later sales, price or latest searches keep
	 * sending searchType until onCategorySearch sets it back to -1.
	 */
	private int promotionFilterId = -1; // 促销筛选类型，-1表示不筛选
	/**
	 * When non-empty it is sent as gcId2 on every search; it is set from the category intent or
	 * from onCategorySearch.
	 */
	private String categoryId;
	/**
	 * Read by setCurrentTab and setPromotionSelected when they start a request, so it must be
	 * assigned before calling them.
	 */
	private int action = ACTION_REFRESH;

	/**
	 * Starts a keyword search; with no from extra, setAttribute falls back to SEARCH_KEYWORD and
	 * opens the sales tab. FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
	 * instance of this screen.
	 */
	public static void intoActivity(Context context, String merchantId,
			String keyword) {
		Intent intent = new Intent(context, DrugShopSearchResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);
	}

	/**
	 * from should be one of the SEARCH_ constants; categoryId is read only when from is
	 * SEARCH_CATEGORY. No keyword extra is set, so the search box starts empty.
	 */
	public static void intoActivity(Context context, String merchantId,
			String categoryId, int from) {
		Intent intent = new Intent(context, DrugShopSearchResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	/**
	 * Last touch Y seen by the list's touch listener, and the minimum pixel movement per move
	 * event that counts as a swipe.
	 */
	private int lastY;
	private int touchSlop;
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        /* 创建一个滑动监听器，用来处理手指的滑动问题，以决定是否隐藏顶部的导航栏或者显示顶部的导航栏 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// This local action is the motion event type, not the request action field.
			int action = event.getAction();
			AbsListView listView = (AbsListView) v;
			// getCount includes the header and footer, so a child exists at that index only when
			// every row is laid out at once, meaning the whole list fits on screen.
			View lastChild = listView.getChildAt(listView.getCount() - 1);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int curY = (int) event.getY();
				// Positive when the finger moves up: with lastY 500 and curY 480, disY is 20,
				// above the slop of 10, so the bar may hide.
				int disY = lastY - curY;
				lastY = curY;
				if (disY > touchSlop) {
					// Hiding is skipped while the list fits on screen or its first row is still
					// visible, so a short list never loses the bar.
					if (lastChild == null
							&& listView.getFirstVisiblePosition() > 0) { // 向上滑动超过阈值时隐藏导航栏
						hideNavigation();
					}
				} else if (disY < -touchSlop) {
					showNavigation();
				}
				break;
			}
			// Returns false so the list still receives the event and scrolls normally.
			return false;
		}
	};

	private void showNavigation() { // 显示顶部的导航条
		if (navTitle.getVisibility() == View.GONE) {
			navTitle.setVisibility(View.VISIBLE);
		}
	}

	private void hideNavigation() { // 隐藏顶部的导航条
		if (navTitle.getVisibility() == View.VISIBLE) {
			navTitle.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// pageSize is sent with every search; touchSlop is in raw pixels, not density-scaled.
		pageSize = 10;
		touchSlop = 10;

		mUserInfoPreference = new UserInfoPreference(this);
		imageLoader = ImageLoader.getInstance();
		mFragmentManager = getSupportFragmentManager();

		// Positions 0 to 3 must stay in this order, since setAttribute selects positions 1, 2 and
		// 3 for the sale, gift and suit areas.
		mPromotionDatas.add(new SymptomBean(1, this
				.getString(R.string.lb_all_promotion)));
		mPromotionDatas.add(new SymptomBean(2, this
				.getString(R.string.lb_discount)));
		mPromotionDatas.add(new SymptomBean(3, this
				.getString(R.string.lb_has_gift)));
		mPromotionDatas.add(new SymptomBean(4, this
				.getString(R.string.lb_suit)));

		mPromotionAdapter = new SelectMoreAdapter(this,
				R.layout.select_more3_item, mPromotionDatas);

		// Given searchResultList, which doHandleSearch and doHandleLoadMore change in place before
		// calling notifyDataSetChanged.
		mAdapter = new DrugShopSearchResultAdapter(this, searchResultList);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_drugshop_search_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnCategory = (Button) findViewById(R.id.btn_category);
		tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
		navTitle = (RelativeLayout) findViewById(R.id.nav_title);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
		tvSaleTop = (TextView) findViewById(R.id.tv_sale_top);
		llPrice = (LinearLayout) findViewById(R.id.ll_price);
		ivPriceSort = (ImageView) findViewById(R.id.iv_price_sort);
		tvLastest = (TextView) findViewById(R.id.tv_lastest);
		llPromotion = (LinearLayout) findViewById(R.id.ll_promotion);
		tvPromotion = (TextView) findViewById(R.id.tv_promotion);
		ivPromotion = (ImageView) findViewById(R.id.iv_promotion);
		mEmptyDataLayout = (EmptyDataLayout) findViewById(R.id.empty_layout);
		mShoppingCart = (ShoppingCartView) findViewById(R.id.shopping_cart);

		View viewPromotion = LayoutInflater.from(this).inflate(
				R.layout.select_more3, null, false);
		lvPromotionSort = (ListView) viewPromotion
				.findViewById(R.id.lv_select_more);
		mPopupPromotion = createPopupWindow(viewPromotion);

		mLoadMoreView = new LoadMoreView(this);
	}

	@Override
	protected void setAttribute() {
		Intent intent = getIntent();
		if (intent != null) {
			merchantId = intent.getStringExtra("merchantId");
			String keyword = intent.getStringExtra("keyword");
			tvSearchKey.setText(keyword);
			// Progress is shown before the starting tab is chosen, because the chosen tab's
			// request dismisses it when it completes.
			this.showProgress(null, null, true);

			// A missing from means a keyword search. The promotion areas pick menu positions 1, 2
			// and 3, whose ids 2, 3 and 4 become searchType. An unknown value selects no tab and
			// starts no request.
			int from = intent.getIntExtra("from", SEARCH_KEYWORD);
			if (from == SEARCH_KEYWORD) {
				setCurrentTab(TAB_ONE);
			} else if (from == SEARCH_CATEGORY) {
				// categoryId must be set before setCurrentTab so the first request includes gcId2.
				categoryId = intent.getStringExtra("categoryId");
				setCurrentTab(TAB_ONE);
			} else if (from == SEARCH_SALE_AREA) {
				setCurrentTab(TAB_FOUR);
				setPromotionSelected(1);
			} else if (from == SEARCH_GIFT_AREA) {
				setCurrentTab(TAB_FOUR);
				setPromotionSelected(2);
			} else if (from == SEARCH_LASTEST_AREA) {
				setCurrentTab(TAB_THREE);
			} else if (from == SEARCH_SUIT_AREA) {
				setCurrentTab(TAB_FOUR);
				setPromotionSelected(3);
			}
		}
		btnBack.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		tvSearchKey.setOnClickListener(this);
		tvSaleTop.setOnClickListener(this);
		llPrice.setOnClickListener(this);
		tvLastest.setOnClickListener(this);
		llPromotion.setOnClickListener(this);

		int totalTitleHeight = getResources().getDimensionPixelSize(
				R.dimen.nav_title_height);
		int llSortHeight = getResources().getDimensionPixelSize(
				R.dimen.drugshop_search_result_sort_height);
		// The list header and the refresh spinner both use this total, so content starts below the
		// overlaid title and sort bars.
		totalTitleHeight += llSortHeight;

		// An empty header of that height reserves room under the bars, which is why list positions
		// start at 1 for the first product.
		LinearLayout viewHeader = new LinearLayout(this);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, totalTitleHeight);
		viewHeader.setLayoutParams(params);
		lvSearchResult.addHeaderView(viewHeader);
		lvSearchResult.addFooterView(mLoadMoreView);

		lvSearchResult.setAdapter(mAdapter);
		lvSearchResult.setOnItemClickListener(this);
		lvSearchResult.setOnTouchListener(mOnTouchListener);
		mAdapter.setOnAddShoppingCartListener(this); // 加入购物车
		mLoadMoreView.setMessageLoading(R.string.tip_loading_more);
		mLoadMoreView.setMessageLoadCompleted(R.string.tip_no_more_drugs);
		mLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				doLoadMoreTask(ACTION_LOAD_MORE);
			}
		});
		// PauseOnScrollListener pauses image loading during flings only, given false for scroll
		// and true for fling, and forwards scroll events to the load-more listener.
		mOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mLoadMoreView,
				mAdapter);
		lvSearchResult.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, false, true, mOnLoadMoreScrollListener));
		mRefreshLayout.setOnRefreshListener(this);
		int refreshOffset = getResources().getDimensionPixelSize(
				R.dimen.refresh_offset);
		mRefreshLayout.setProgressViewOffset(false, totalTitleHeight,
				refreshOffset);

		mPromotionAdapter
				.setOnItemClickedListener(new SelectMoreAdapter.OnItemClickedListener() {
					@Override
					public void onItemClicked(int position, View itemView) {

						// Every promotion choice reloads from page 1, because setPromotionSelected
						// resets pageNo.
						action = ACTION_REFRESH;
						if (curTab == TAB_FOUR) { // 当原来加载的是promotion时

							// Picking the entry that is already selected only closes the menu and
							// sends no request.
							if (mPromotionChoicePosition != position) {
								if (mPromotionChoicePosition != -1) {
									mPromotionDatas.get(
											mPromotionChoicePosition)
											.setSelected(false);
								}
								DrugShopSearchResultActivity.this.showProgress(
										null, null, true);
								setPromotionSelected(position);
							}
						} else {
							DrugShopSearchResultActivity.this.showProgress(
									null, null, true);
							// setCurrentTab clears the previous promotion selection and sends no
							// request for TAB_FOUR, so setPromotionSelected must follow to start
							// the search.
							setCurrentTab(TAB_FOUR);
							setPromotionSelected(position);
						}
						hidePromotionWindow();
					}
				});
		lvPromotionSort.setAdapter(mPromotionAdapter);

		// The category panel is added and hidden in one transaction, so it starts hidden and
		// btn_category toggles it.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		mCategoryFragment = DrugShopCategoryFragment.newInstance(merchantId, 2);
		ft.add(R.id.fl_container, mCategoryFragment).hide(mCategoryFragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_search_key:
			// Opens the search input screen with the current text.
			String keyword = tvSearchKey.getText().toString().trim();
			DrugShopSearchActivity.intoActivity(this, merchantId, keyword);
			break;
		case R.id.btn_category:
			if (mCategoryFragment.isHidden()) {
				mCategoryFragment.showCategoryInfo(mFragmentManager);
			} else {
				mCategoryFragment.hideCategoryInfo(mFragmentManager);
			}
			break;
		// 顶部导航条的点击事件
		case R.id.tv_sale_top:
			// Tapping the sales tab while it is active does nothing; otherwise pageNo and action
			// are reset first, because setCurrentTab starts the request with them.
			if (curTab != TAB_ONE) {
				action = ACTION_REFRESH;
				pageNo = 1;
				this.showProgress(null, null, true);
				setCurrentTab(TAB_ONE);
			}
			break;
		// Unlike the other tabs, price always reloads and flips the order on each tap. Coming from
		// another tab the order was reset to descending, so the first tap gives ascending, the
		// next descending, and so on.
		case R.id.ll_price:
			this.showProgress(null, null, true);
			setCurrentTab(TAB_TWO);
			action = ACTION_REFRESH;
			pageNo = 1;
			if (curPriceOrder == ORDER_ASC) { // 升序，这时应该切换到降序
				curPriceOrder = ORDER_DESC;
				ivPriceSort.setImageResource(R.drawable.ic_sort_desc);
			} else {
				curPriceOrder = ORDER_ASC;
				ivPriceSort.setImageResource(R.drawable.ic_sort_asc);
			}

			doOrderByPriceTask(curPriceOrder, action);
			break;
		case R.id.tv_lastest:
			if (curTab != TAB_THREE) {
				action = ACTION_REFRESH;
				pageNo = 1;
				this.showProgress(null, null, true);
				setCurrentTab(TAB_THREE);
			}
			break;
		case R.id.ll_promotion:
			showPromotionWindow();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // listview的点击事件，这儿要注意调整下position
		// Position 0 is the spacer header and position size + 1 is the load-more footer; both are
		// ignored. Position 1 maps to searchResultList index 0.
		if (position >= 1 && position <= searchResultList.size()) {
			PromotionDrugInfo mPromotionDrugInfo = searchResultList
					.get(position - 1);
			int drugId = mPromotionDrugInfo.getNrId();
			// merchantId must parse as a decimal int, or parseInt throws NumberFormatException.
			int mId = Integer.parseInt(merchantId);
			String drugName = mPromotionDrugInfo.getNrName();
			ProductDetailsActivity.intoActivtyForResult(this, drugId, mId,
					drugName);
		}
	}

	private PopupWindow createPopupWindow(View contentView) {
		ColorDrawable bg = new ColorDrawable(0);
		// Width and height -1 are MATCH_PARENT, so the popup fills the area below its anchor; a
		// tap on the content view outside the list dismisses it.
		final PopupWindow pw = new PopupWindow(contentView,
				-1, -1, true);
		pw.setBackgroundDrawable(bg);
		pw.setAnimationStyle(R.style.shareAnimation);
		pw.setOutsideTouchable(true);
		// Any dismissal, including a tap outside, goes through hidePromotionWindow, so the arrow
		// icon points down again.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hidePromotionWindow();
			}
		});
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		return pw;
	}

	/**
	 * 显示促销筛选菜单
	 */
	private void showPromotionWindow() {
		// The arrow points up while the menu is open, and is green when the promotion tab is the
		// active one.
		if (llPromotion.isSelected()) {
			ivPromotion.setImageResource(R.drawable.up_arrow_green);
		} else {
			ivPromotion.setImageResource(R.drawable.up_arrow_icon);
		}
		mPopupPromotion.showAsDropDown(llPromotion);
	}

	/**
	 * 隐藏促销筛选菜单
	 */
	private void hidePromotionWindow() {
		if (llPromotion.isSelected()) {
			ivPromotion.setImageResource(R.drawable.down_arrow_green);
		} else {
			ivPromotion.setImageResource(R.drawable.down_arrow_icon);
		}
		mPopupPromotion.dismiss();
	}

	/**
	 * 设置当前的tab
	 */
	private void setCurrentTab(int tab) {
		// curTab is set before clearSelectedTab, which reads it to decide whether to keep the
		// price order.
		curTab = tab;
		clearSelectedTab();
		switch (tab) {
		case TAB_ONE:
			tvSaleTop.setSelected(true);
			// Uses the action field, so load-more and refresh callers set it first.
			doOrderBySaleTopTask(action);
			break;
		case TAB_TWO:
			llPrice.setSelected(true);
			break;
		case TAB_THREE:
			tvLastest.setSelected(true);
			doOrderByLastestTask(action);
			break;
		case TAB_FOUR:
			llPromotion.setSelected(true);
			break;
		}
	}

	/**
	 * 每次切换到其他页面时，注意清除之前页面的选中状态
	 */
	private void clearSelectedTab() {
		tvSaleTop.setSelected(false);
		llPrice.setSelected(false);
		// Switching from price to sales resets the order to descending with the neutral icon;
		// switching to price keeps it, so the next price tap can flip it.
		if (curTab != TAB_TWO) { // 不选中价格区域时，恢复价格的升降状态
			ivPriceSort.setImageResource(R.drawable.ic_sort);
			curPriceOrder = ORDER_DESC;
		}
		tvLastest.setSelected(false);
		setPromotionUnSelected();
	}

	/**
	 * 设置Promotion选中
	 */
	private void setPromotionSelected(int position) {
		// position is a menu index from 0 to 3; the bean's id becomes the filter, so position 1
		// sends searchType 2.
		SymptomBean currentSelected = mPromotionDatas.get(position);
		currentSelected.setSelected(true);
		mPromotionAdapter.notifyDataSetChanged();
		mPromotionChoicePosition = position;

		tvPromotion.setText(currentSelected.getName());
		ivPromotion.setImageResource(R.drawable.down_arrow_green);
		// Resetting pageNo here makes every promotion change start at page 1.
		pageNo = 1;
		doPromotionFilterTask(currentSelected.getId(), action);
	}

	/**
	 * 设置Promotion未选中状态
	 */
	private void setPromotionUnSelected() {
		llPromotion.setSelected(false);
		ivPromotion.setImageResource(R.drawable.down_arrow_icon);
		// -1 means no entry has been chosen yet, so there is nothing to clear.
		if (mPromotionChoicePosition != -1) {
			mPromotionDatas.get(mPromotionChoicePosition).setSelected(false);
			mPromotionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按照商品销量排序
	 *
	 * @param action 1为刷新，2为加载更多
	 */
	private void doOrderBySaleTopTask(int action) {
		// Only keyword and orderType are set here; doLoadDataTask adds the shared parameters.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", tvSearchKey.getText().toString().trim());
		params.put("orderType", ORDERTYPE_SALE_TOP);
		doLoadDataTask(params, action);
	}

	/**
	 * 按照商品价格排序
	 *
	 * @param orderType
	 *            1表示升序，2表示降序
	 */
	private void doOrderByPriceTask(int orderType, int action) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", tvSearchKey.getText().toString().trim());
		params.put("orderType", ORDERTYPE_PRICE);
		params.put("sortType", orderType);
		doLoadDataTask(params, action);
	}

	/**
	 * 按照最新添加的商品排序
	 */
	private void doOrderByLastestTask(int action) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", tvSearchKey.getText().toString().trim());
		params.put("orderType", ORDERTYPE_LASTEST);
		doLoadDataTask(params, action);
	}

	/**
	 * 按照下拉菜单中选择的促销类型筛选，对应请求参数searchType
	 *
	 * @param id
	 *            促销类型
	 */
	private void doPromotionFilterTask(int id, int action) {
		// Stored so that doLoadDataTask, refresh and load-more reuse it; no orderType is sent for
		// promotion searches.
		promotionFilterId = id;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", tvSearchKey.getText().toString().trim());
		doLoadDataTask(params, action);
	}

	/**
	 * 加载更多
	 */
	private void doLoadMoreTask(int action) {
		// Stored in the field because setCurrentTab reads action rather than taking it as a
		// parameter.
		this.action = action;
		// Advanced before the request; both the error-code path and the network-error path step it
		// back. After a failed page 2, the next attempt asks for page 2 again.
		pageNo++;
		if (curTab == TAB_TWO) { // 加载更多商品时，页面仍然处于价格状态
			doOrderByPriceTask(curPriceOrder, action);
		} else if (curTab == TAB_FOUR) {
			doPromotionFilterTask(promotionFilterId, action);
		} else {
			// For sales and latest, selecting the same tab again reissues its query with the
			// incremented page.
			setCurrentTab(curTab);
		}
	}

	/**
	 * 真正的数据请求处理者
	 *
	 * @param params
	 *            所有的查询处理逻辑都依赖此接口
	 * @param action
	 *            网络请求时的状态
	 */
	private void doLoadDataTask(HashMap<String, Object> params,
			final int action) {
		cancelRequest(this);
		// merchantId, gcId2, searchType and paging are added here so every sort and filter path
		// sends them.
		params.put("merchantId", merchantId); // 固定参数，商户ID
		if (!TextUtils.isEmpty(categoryId)) {
			params.put("gcId2", categoryId);
		}
		if (promotionFilterId != -1) {
			params.put("searchType", promotionFilterId);
		}
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);

		String url = HttpUrlConstant.getPostUrl(this,
				"/merchant/searchInStore.do");
		Map<String, String> requestParams = NetworkUtil
				.generaterPostRequestParams(this, params);
		executeRequest(new FastJsonRequest<SearchInStoreBean>(Request.Method.POST,
				url, SearchInStoreBean.class,
				new Response.Listener<SearchInStoreBean>() {

					@Override
					public void onResponse(SearchInStoreBean response) {
						// Only code 000000 is treated as success; any other code shows the
						// server's message.
						if ("000000"
								.equals(response.getBody().getCode())) {
							List<PromotionDrugInfo> results = response.getBody()
									.getResult().getDataList();
							mOnLoadMoreScrollListener.setTotalCount(response
									.getBody().getResult().getTotal());
							// Uses the action captured when the request was built, not the current
							// field, so a tab change made after sending does not alter how this
							// response is applied.
							if (action == ACTION_REFRESH) {
								doHandleSearch(results);
							} else if (action == ACTION_LOAD_MORE) {
								doHandleLoadMore(results);
							}
						} else {
							if (action == ACTION_LOAD_MORE) {
								pageNo--;
							}
							String message = response.getBody().getMessage();
							Toast.makeText(DrugShopSearchResultActivity.this,
									message, Toast.LENGTH_SHORT).show();
						}
						// The spinner, footer and progress are reset on both branches.
						mRefreshLayout.setRefreshing(false);
						mLoadMoreView.setLoadFinished(true);
						dismissProgress();
					}
				}, getSearchErrorListener(action)).setParams(requestParams));
	}

	/**
	 * 添加到购物车
	 *
	 * @param drugId
	 *            商品ID
	 */
	private void doAddToShoppingCartTask(int drugId) {
		this.showProgress(null, null, true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", mUserInfoPreference.getUserID());
		params.put("merchantId", merchantId);
		params.put("nrId", drugId);
		// Always adds one unit of the product.
		params.put("num", 1);
		Map<String, String> requestParams = NetworkUtil
				.generaterPostRequestParams(this, params);
		String url = HttpUrlConstant.getPostUrl(this,
				"/shopCart/synSingleShopCart1.do");
		executeRequest(new FastJsonRequest<SyncShopCartBean>(Request.Method.POST,
				url, SyncShopCartBean.class,
				new Response.Listener<SyncShopCartBean>() {
					@Override
					public void onResponse(SyncShopCartBean response) {
						if ("000000"
								.equals(response.getBody().getCode())) {
							// On success the cart animates and the new cart total price is stored
							// in the shared user data.
							mShoppingCart.playAnimation();
							MyApplication.userData
									.setShopCartTotalPrice(response.getBody()
											.getResult().getShopCartTotalPrice());
						} else {
							String message = response.getBody().getMessage();
							Toast.makeText(DrugShopSearchResultActivity.this,
									message, Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}
				}, getErrorListener()).setParams(requestParams));
	}

	/**
	 * 获取搜索查询的网络错误时的回调
	 */
	private Response.ErrorListener getSearchErrorListener(final int action) {
		// Like getErrorListener, but it also stops the refresh spinner and footer and gives back
		// the page a failed load-more advanced.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				String message = RequestManager.getInstance().getMessage(error);
				Toast.makeText(DrugShopSearchResultActivity.this, message,
						Toast.LENGTH_LONG).show();
				mRefreshLayout.setRefreshing(false);
				mLoadMoreView.setLoadFinished(true);
				if (action == ACTION_LOAD_MORE) {
					pageNo--;
				}
			}
		};
	}

	@Override
	public Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				String message = RequestManager.getInstance().getMessage(error);
				Toast.makeText(DrugShopSearchResultActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * 展示第一次请求的数据
	 *
	 * @param results
	 *            查询结果
	 */
	private void doHandleSearch(List<PromotionDrugInfo> results) {
		showNavigation();
		// An empty first page shows the empty layout and hides the refresh layout and list;
		// searchResultList is left as it was.
		if (results == null || results.isEmpty()) {
			mEmptyDataLayout.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
		} else {
			searchResultList.clear();
			searchResultList.addAll(results);
			mAdapter.notifyDataSetChanged();
			// Scrolls back to the top after a new query.
			lvSearchResult.setSelection(0);
			mEmptyDataLayout.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载更多数据的回调
	 *
	 * @param results
	 *            本次加载更多的数据
	 */
	private void doHandleLoadMore(List<PromotionDrugInfo> results) {
		// A null or empty page appends nothing.
		if (results != null && !results.isEmpty()) {
			searchResultList.addAll(results);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the login screen started in onAddShoppingCart; both codes
		// refresh the cart badge from the shared user data.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				int num = MyApplication.userData.getShopCartNum();
				mShoppingCart.setShoppingCartNum(num);
			} else if (requestCode == 3) {
				int num = MyApplication.userData.getShopCartNum();
				mShoppingCart.setShoppingCartNum(num);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open category panel and consumes the key; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mRefreshLayout.setRefreshing(false);
			if (!mCategoryFragment.isHidden()) {
				mCategoryFragment.hideCategoryInfo(mFragmentManager);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.stop();// 停止ImageLoader网络请求
	}

	/**
	 * 实现自己的OnDrugShopSearchListener监听器
	 */
	@Override
	public void onBackClick() {
		mCategoryFragment.hideCategoryInfo(mFragmentManager);
	}

	@Override
	public void onCategorySearch(String id) {
		// All state is reset before setCurrentTab, so the request carries the new gcId2, an empty
		// keyword and no searchType; the promotion label returns to its default.
		action = ACTION_REFRESH;
		pageNo = 1;
		categoryId = id;
		tvSearchKey.setText("");
		promotionFilterId = -1;
		tvPromotion.setText(getString(R.string.lb_promotion));
		this.showProgress(null, null, true);
		setCurrentTab(TAB_ONE);
		mCategoryFragment.hideCategoryInfo(mFragmentManager);
	}

	@Override
	public void onRefresh() {
		// Same dispatch as doLoadMoreTask but from page 1, replacing the list rather than
		// appending to it.
		action = ACTION_REFRESH;
		pageNo = 1;
		if (curTab == TAB_TWO) { // 刷新商品时，页面仍然处于价格状态
			doOrderByPriceTask(curPriceOrder, action);
		} else if (curTab == TAB_FOUR) {
			doPromotionFilterTask(promotionFilterId, action);
		} else {
			setCurrentTab(curTab);
		}
	}

	@Override
	public void onAddShoppingCart(int position) {
		// position indexes searchResultList directly, with no header offset. Logged-out users go
		// to login instead, with request code 1.
		if (mUserInfoPreference.getLoginState()) {
			int drugId = searchResultList.get(position).getNrId();
			doAddToShoppingCartTask(drugId);
		} else {
			Intent intent = new Intent(this, QuickLoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
}
