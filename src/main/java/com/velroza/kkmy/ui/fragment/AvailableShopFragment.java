/*
 * Shows the shops near a saved shopping address that carry one drug, whose id comes from the
 * fragment arguments, in a paged list sorted by one of three tabs. The first view creation and
 * every pull-to-refresh reset to page one and go through setCurrentTab, which picks the sort
 * request; getNearbyShops adds the address and paging fields and posts it. A successful response
 * replaces or extends the shared nearbyShops list, advances pageNo and decides whether the
 * load-more footer shows. Tapping a row opens a product, shop or map screen depending on the
 * shop's flags, and adding to the cart requires a login.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.NearbyShopsBean;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.LocationActivity;
import com.velroza.kkmy.ui.ProductDetailsActivity;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.ShoppingCartActivity;
import com.velroza.kkmy.ui.adapter.AvailableShopAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, refresh, add-to-cart and item-click listener, so setAttribute registers
 * this one instance for all four callbacks.
 */
public class AvailableShopFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AvailableShopAdapter.OnAddShoppingCartListener,
		AdapterView.OnItemClickListener {

	/**
	 * Values sent as the sortType request parameter, one per sort tab.
	 */
	public static final int ORDERTYPE_DEFAULT = 1;
	public static final int ORDERTYPE_DISTANCE = 2;
	public static final int ORDERTYPE_PRICE = 3;
	/**
	 * Values sent as isAsc with a price sort; curPriceOrder holds one of them and starts at
	 * ORDER_DESC.
	 */
	public static final int ORDER_DESC = 0;
	public static final int ORDER_ASC = 1;
	/**
	 * Tab identifiers held in curTab; setCurrentTab maps each one to its sort request.
	 */
	public static final int TAB_ONE = 1;
	public static final int TAB_TWO = 2;
	public static final int TAB_THREE = 3;

	private Activity activity;
	/**
	 * Root view cached across onCreateView calls so the layout is inflated only once.
	 */
	private View view;
	private ShoppingCartView mShoppingCart;
	private LinearLayout addressLlayout;
	private TextView addressTxt;

	private AddressPreference addressPf;
	private UserInfoPreference userInfoPf;
	/**
	 * Supplies the city code, area code and coordinates sent with every shop query; read from
	 * preferences under the shopping_ prefix and replaced when a non-null address comes back from
	 * LocationActivity.
	 */
	private AddressBean shoppingAddress = null;
	private static final int LOCATION_CITY_REQUESTCODE = 0;
	private RefreshLayout swipeLy;
	private ListView shopList;
	private TextView defaultTxt, defaultImg, distanceTxt, distanceImg, priceTxt, priceImg;
	private ImageView ivPriceSort;
	private LinearLayout loadMoreLl;
	private TextView loadingTv;
	private ImageView add_icon;
	private LinearLayout emptyLlayout;
	private LinearLayout noConnetLlayout;
	private ProgressBar footer_progressbar;
	private RelativeLayout defaultRlayout;
	private RelativeLayout distanceRlayout;
	private RelativeLayout priceRlayout;

	private AvailableShopAdapter shopAdapter;
	/**
	 * Fixed page size; with 12 shops in total the list fills in three requests of 5, 5 and 2 rows.
	 */
	private int pageSize = 5;
	/**
	 * Next page to request: reset to 1 by refresh and tab changes, and incremented only after a
	 * successful response.
	 */
	private int pageNo = 1;
	private int totalCount = 0;
	/**
	 * The adapter is built over this same list, so changes here appear after notifyDataSetChanged.
	 */
	private ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList> nearbyShops = new ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList>();
	private String drugId;
	/**
	 * Limits the automatic first load to once, even though setAttribute runs on every
	 * onCreateView.
	 */
	private boolean isFirst = true;
	private int curTab = TAB_ONE;
	private int curPriceOrder = ORDER_DESC;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addressPf = new AddressPreference(activity);
		userInfoPf = new UserInfoPreference(activity);
		// Loaded before any view exists, so setAttribute can show it and the first query can use
		// it.
		shoppingAddress = addressPf.getAddress("shopping_");
		getBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view must be detached from its old parent first, because a view can have only
		// one parent.
		if (null == view) {
			view = inflater.inflate(R.layout.available_shop, container, false);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		}
		// Runs on both paths, so every view creation builds a new adapter over the same
		// nearbyShops list.
		setAttribute();
		return view;
	}

	private void initView(View view) {
		addressLlayout = (LinearLayout) view.findViewById(R.id.llayout_address);
		addressTxt = (TextView) view.findViewById(R.id.txt_address);
		swipeLy = (RefreshLayout) view.findViewById(R.id.swipe_ly);
		shopList = (ListView) view.findViewById(R.id.list_shop);
		mShoppingCart = (ShoppingCartView) view.findViewById(R.id.shopping_cart);
		emptyLlayout = (LinearLayout) view.findViewById(R.id.llayout_empty);
		noConnetLlayout = (LinearLayout) view.findViewById(R.id.llayout_no_connet);
		// Older Android versions require footers to be added before setAdapter; initView runs
		// before setAttribute, so this order holds.
		shopList.addFooterView(getFootView());

		defaultRlayout = (RelativeLayout) view.findViewById(R.id.rl_default);
		distanceRlayout = (RelativeLayout) view.findViewById(R.id.rl_distance);
		priceRlayout = (RelativeLayout) view.findViewById(R.id.rl_price);
		defaultImg = (TextView) view.findViewById(R.id.img_default);
		distanceImg = (TextView) view.findViewById(R.id.img_distance);
		priceImg = (TextView) view.findViewById(R.id.img_price);
		defaultTxt = (TextView) view.findViewById(R.id.txt_default);
		distanceTxt = (TextView) view.findViewById(R.id.txt_distance);
		priceTxt = (TextView) view.findViewById(R.id.txt_price);
		ivPriceSort = (ImageView) view.findViewById(R.id.iv_price_sort);
	}

	private View getFootView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.footview_available_shop, null);
		loadMoreLl = (LinearLayout) view.findViewById(R.id.load_more_ll);
		loadingTv = (TextView) view.findViewById(R.id.loadingTv);
		footer_progressbar = (ProgressBar) view.findViewById(R.id.footer_progressbar);
		add_icon = (ImageView) view.findViewById(R.id.add_icon);
		return view;
	}

	private void setAttribute() {
		mShoppingCart.setOnClickListener(this);
		swipeLy.setListView(shopList);
		swipeLy.setOnRefreshListener(this);
		// Built-in load-more is turned off; further pages load only when the footer row is tapped.
		swipeLy.setCanLoadMore(false);
		shopAdapter = new AvailableShopAdapter(activity, nearbyShops);
		shopAdapter.setOnAddShoppingCartListener(this);
		shopList.setAdapter(shopAdapter);
		addressLlayout.setOnClickListener(this);
		loadMoreLl.setOnClickListener(this);

		defaultRlayout.setOnClickListener(this);
		distanceRlayout.setOnClickListener(this);
		priceRlayout.setOnClickListener(this);

		showHomeAddress(shoppingAddress);
		shopList.setOnItemClickListener(this);
		startReflesh();
	}

	// 开始刷新
	private void startReflesh() {
		if (isFirst) {
			loadMoreLl.setVisibility(View.INVISIBLE);
			// Posted so the spinner is switched on after the layout has been laid out.
			swipeLy.post(new Runnable() {

				@Override
				public void run() {
					swipeLy.setRefreshing(true);

				}
			});
			onRefresh();
			isFirst = false;
		}
	}

	private void getBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// drugId stays null without arguments; it is still sent as-is and later parsed in
			// onItemClick.
			drugId = bundle.getString("drugId");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_cart:
			// Logged-out users go to login with request code 1, logged-in users to the cart with
			// code 3; onActivityResult refreshes the cart badge for both.
			if (userInfoPf.getLoginState()) {
				Intent shoppingCartIntent = new Intent(getActivity(), ShoppingCartActivity.class);
				startActivityForResult(shoppingCartIntent, 3);
			} else {
				Intent intent = new Intent(getActivity(), QuickLoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		// 地址点击
		case R.id.llayout_address:
			Intent locationintent = new Intent(getActivity(), LocationActivity.class);
			startActivityForResult(locationintent, LOCATION_CITY_REQUESTCODE);
			break;

		case R.id.rl_default:
			// Tapping the default or distance tab again does nothing, while every tap on the price
			// tab flips the order and reloads.
			if (curTab != TAB_ONE) {
				pageNo = 1;
				setCurrentTab(TAB_ONE);
			}
			break;
		case R.id.rl_distance:
			if (curTab != TAB_TWO) {
				pageNo = 1;
				setCurrentTab(TAB_TWO);
			}
			break;
		case R.id.rl_price:
			// Order starts at ORDER_DESC, so the first price tap switches to ascending with the
			// ascending icon and a second tap switches back to descending.
			pageNo = 1;
			if (curPriceOrder == ORDER_ASC) {
				curPriceOrder = ORDER_DESC;
				ivPriceSort.setImageResource(R.drawable.ic_sort_desc);
			} else {
				curPriceOrder = ORDER_ASC;
				ivPriceSort.setImageResource(R.drawable.ic_sort_asc);
			}
			setCurrentTab(TAB_THREE);
			break;
		case R.id.load_more_ll:
			// Loads only while the server total exceeds the rows held, using the current tab's
			// sort and the pageNo already advanced by the last success.
			if (totalCount > nearbyShops.size()) {
				if (curTab == TAB_ONE) {
					doOrderByDefaultTask();
				} else if (curTab == TAB_TWO) {
					doOrderByDistanceTask();
				} else {
					doOrderByPriceTask(curPriceOrder);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each sort builder sets only its sort keys; getNearbyShops adds the address and paging
	 * fields.
	 */
	private void doOrderByDefaultTask() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sortType", ORDERTYPE_DEFAULT);
		getNearbyShops(params);

	}

	private void doOrderByDistanceTask() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sortType", ORDERTYPE_DISTANCE);
		getNearbyShops(params);
	}

	private void doOrderByPriceTask(int orderType) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sortType", ORDERTYPE_PRICE);
		params.put("isAsc", orderType);
		getNearbyShops(params);
	}

	private void getNearbyShops(HashMap<String, Object> params) {
		// Offline, the no-connection layout shows and the spinner stops, while the list and pageNo
		// are left as they were.
		if (!AndroidUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
			noConnetLlayout.setVisibility(View.VISIBLE);
			swipeLy.setRefreshing(false);
		} else {
			cancelRequest(this);
			noConnetLlayout.setVisibility(View.GONE);
			// Pages after the first show progress in the footer; page one uses the pull-to-refresh
			// spinner.
			if (pageNo != 1) {
				loadingMove(true);
			} else {
				swipeLy.post(new Runnable() {

					@Override
					public void run() {
						swipeLy.setRefreshing(true);

					}
				});
			}
			params.put("drugId", drugId);
			params.put("cityCode", shoppingAddress.getCityCode());
			params.put("areaCode", shoppingAddress.getAdCode());
			params.put("longitude", shoppingAddress.getLon());
			params.put("latitude", shoppingAddress.getLat());
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			// The object map is turned into the string map that setParams sends.
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
			String url = HttpUrlConstant.getPostUrl(getActivity(), "/drug/getNewDrugNearMerchantList.do");
			LogUtil.i("com.velroza.kkmy", "params = " + params.toString());
			LogUtil.i("com.velroza.kkmy",
					"附近药房params = " + HttpUrlConstant.getUrl(getActivity(), "/drug/getNewDrugNearMerchantList.do", params));
			FastJsonRequest<NearbyShopsBean> request = new FastJsonRequest<NearbyShopsBean>(Request.Method.POST, url,
					NearbyShopsBean.class, new Response.Listener<NearbyShopsBean>() {

						@Override
						public void onResponse(NearbyShopsBean bean) {
							loadingMove(false);
							swipeLy.setRefreshing(false);
							dismissProgress();
							// Only body code "000000" counts as success; otherwise the list and
							// pageNo stay as they were, so the next load-more asks for the same
							// page.
							if (null == bean || null == bean.getBody() || !"000000".equals(bean.getBody().getCode())) {
								Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT).show();
							} else {
								getNearbyShopsSuccess(bean);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							loadingMove(false);
							dismissProgress();
							swipeLy.setRefreshing(false);
							// The toast is shown only while the fragment is attached, since
							// getActivity can return null after detaching.
							if (isAdded()) {
								Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			executeRequest(request.setParams(lastParams));
		}
	}

	private void getNearbyShopsSuccess(NearbyShopsBean bean) {
		if (null == bean.getBody().getResult()) {
			Toast.makeText(activity, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
		} else {
			totalCount = bean.getBody().getResult().getTotal();
			ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList> datas = bean.getBody().getResult().getDataList();
			// Page one replaces the list, for example after a refresh or a sort change; later
			// pages append.
			if (pageNo == 1)
				nearbyShops.clear();
			if (null != datas && datas.size() > 0)
				nearbyShops.addAll(datas);
			shopAdapter.notifyDataSetChanged();
			showEmptyLl();
			if (pageNo == 1)
				shopList.setSelection(0);
			// Example with total 12: page 1 gives 5 rows and pageNo becomes 2 with the footer
			// shown; page 3 gives 12 rows, so the footer is hidden.
			pageNo++;
			if (totalCount > nearbyShops.size()) {
				// The footer stays hidden on an empty list even if the total is above zero.
				if (nearbyShops.size() == 0) {
					loadMoreLl.setVisibility(View.GONE);
				} else {
					loadMoreLl.setVisibility(View.VISIBLE);
				}
			} else {
				loadMoreLl.setVisibility(View.GONE);
			}
		}
	}

	private void loadingMove(boolean loading) {
		// Has an effect only for pages after the first; onResponse calls it before pageNo++, so
		// the footer resets for the page that just finished.
		if (pageNo != 1 && null != loadingTv) {
			if (loading) {
				loadingTv.setText(R.string.loading);
				footer_progressbar.setVisibility(View.VISIBLE);
				add_icon.setVisibility(View.GONE);
			} else {
				loadingTv.setText(R.string.load_more_string);
				footer_progressbar.setVisibility(View.GONE);
				add_icon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void doAddToShoppingCartTask(String merchantId) {
		// The progress dialog stays up until the response listener dismisses it.
		showProgress(null, null, true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		params.put("merchantId", merchantId);
		params.put("nrId", drugId);
		// Adds one unit of the current drug from the tapped merchant.
		params.put("num", 1);
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
		String url = HttpUrlConstant.getPostUrl(getActivity(), "/shopCart/synSingleShopCart1.do");

		FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Request.Method.POST, url, BaseBean.class,
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						// On success the cart widget animates; any other code shows the server's
						// message.
						if ("000000".equals(response.getBody().getCode())) {
							mShoppingCart.playAnimation();
						} else {
							String message = response.getBody().getMessage();
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}
				}, getErrorListener());
		executeRequest(request.setParams(requestParams));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance().cancelAll(this);
	}

	@Override
	public void onRefresh() {
		// Resets to page one and reissues the current tab's query; the stored price order is kept.
		pageNo = 1;
		setCurrentTab(curTab);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 城市选择跳转过来的地址
		case LOCATION_CITY_REQUESTCODE:
			// The returned address is saved even when null, but shoppingAddress is replaced only
			// by a non-null one, so queries keep the last good address.
			if (resultCode == Activity.RESULT_OK && data != null) {
				AddressBean address = (AddressBean) data.getSerializableExtra("address");
				addressPf.setAddress("shopping_", address);
				if (address != null) {
					shoppingAddress = address;
				}
				showHomeAddress(address);
				// Moves the spinner 24dp down before showing it, then reloads with the new
				// address.
				swipeLy.setProgressViewOffset(false, 0, AndroidUtils.dip2px(activity, 24));
				swipeLy.setRefreshing(true);
				onRefresh();
			} else {
				// Without a result, the shared refleshAddress flag means the stored address
				// changed; it is reread and the flag cleared so the reload happens once.
				if (MyApplication.refleshAddress) {
					AddressBean address = addressPf.getAddress("shopping_");
					if (address != null) {
						shoppingAddress = address;
					}
					showHomeAddress(address);
					swipeLy.setProgressViewOffset(false, 0, AndroidUtils.dip2px(activity, 24));
					swipeLy.setRefreshing(true);
					onRefresh();
					MyApplication.refleshAddress = false;
				}
			}
			break;
		// After login or the cart screen, the badge count is read from the shared user data.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				int num = MyApplication.userData.getShopCartNum();
				mShoppingCart.setShoppingCartNum(num);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				int num = MyApplication.userData.getShopCartNum();
				mShoppingCart.setShoppingCartNum(num);
			}
			break;
		default:
			break;
		}
	}

	private void showHomeAddress(AddressBean bean) {
		// Prefers the title, then the snippet, then the full address; if all three are empty, the
		// old text stays.
		if (null != bean) {
			if (!TextUtils.isEmpty(bean.getTitle())) {
				addressTxt.setText(bean.getTitle());
			} else if (!TextUtils.isEmpty(bean.getSnippet())) {
				addressTxt.setText(bean.getSnippet());
			} else if (!TextUtils.isEmpty(bean.getAddress())) {
				addressTxt.setText(bean.getAddress());
			}
		}
	}

	private void showEmptyLl() {
		// An empty list also hides the load-more footer.
		if (nearbyShops.size() == 0) {
			emptyLlayout.setVisibility(View.VISIBLE);
			loadMoreLl.setVisibility(View.GONE);
		} else {
			emptyLlayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAddShoppingCart(String merchantId) {
		if (userInfoPf.getLoginState()) {
			doAddToShoppingCartTask(merchantId);
		} else {
			Intent intent = new Intent(getActivity(), QuickLoginActivity.class);
			startActivityForResult(intent, 1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer also counts as a list position, so positions past the data are ignored.
		if (nearbyShops.size() > position) {
			// A franchise shop that sells opens product details and one that does not opens shop
			// info; any other shop opens the nearby-chemist map with just that shop.
			if (nearbyShops.get(position).getIsFranchise() == 1) {
				if (nearbyShops.get(position).getIsSell() != 0) {
					// A null or non-numeric drugId or merchantId makes parsing throw; the stack
					// trace is printed and nothing opens.
					try {
						ProductDetailsActivity.intoProductDetailsActivty(activity, Integer.parseInt(drugId), Integer.parseInt(nearbyShops
								.get(position).getMerchantId()), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					DrugShopInfoActivity.intoActivity(activity, nearbyShops.get(position).getMerchantId());
				}
			} else {
				ChemistNearByActivity.startAction(activity, getShopLocation(position), false, true);
			}
		}
	}

	/**
	 * Copies the row's name, phone, position and flags into a one-element list for the map screen;
	 * merchantId becomes -1 when it is not numeric.
	 */
	private ArrayList<OrderBean.Body.Result> getShopLocation(int position) {
		ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
		OrderBean.Body.Result result = new OrderBean.Body.Result();
		result.setMerchantName(nearbyShops.get(position).getMerchantName());
		result.setMerchantTel(nearbyShops.get(position).getMerchantMobile());
		result.setMerchantLatitude(nearbyShops.get(position).getMerchantLatitude());
		result.setMerchantLongitude(nearbyShops.get(position).getMerchantLongitude());
		result.setIsAllDay(nearbyShops.get(position).getIsAllDay());
		result.setIsMember(nearbyShops.get(position).getIsMember());
		result.setIsExclusive(nearbyShops.get(position).getIsExclusive());
		result.setIsFranchise(nearbyShops.get(position).getIsFranchise());
		int merchantId = -1;
		try {
			merchantId = Integer.parseInt(nearbyShops.get(position).getMerchantId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.setMerchantId(merchantId);
		result.setMerchantAttrs(nearbyShops.get(position).getMerchantAttrs());
		result.setIsJoinActivity(nearbyShops.get(position).getIsJoinActivity());
		shops.add(result);
		return shops;
	}

	/**
	 * 设置当前的tab
	 */
	private void setCurrentTab(int tab) {
		// Set before clearSelectedTab so its price-icon check sees the newly chosen tab.
		curTab = tab;
		clearSelectedTab();
		switch (tab) {
		case TAB_ONE:
			defaultImg.setSelected(true);
			defaultTxt.setSelected(true);
			doOrderByDefaultTask();
			break;
		case TAB_TWO:
			distanceImg.setSelected(true);
			distanceTxt.setSelected(true);
			doOrderByDistanceTask();
			break;
		case TAB_THREE:
			priceTxt.setSelected(true);
			priceImg.setSelected(true);
			doOrderByPriceTask(curPriceOrder);
			break;
		default:
			break;
		}
	}

	/**
	 * 清除所有tab的项
	 */
	private void clearSelectedTab() {
		defaultImg.setSelected(false);
		defaultTxt.setSelected(false);
		distanceImg.setSelected(false);
		distanceTxt.setSelected(false);
		priceTxt.setSelected(false);
		priceImg.setSelected(false);
		// The price tab keeps its ascending or descending icon; choosing another tab resets it to
		// the neutral sort icon, while curPriceOrder is kept, so the next price tap flips the
		// stored order.
		if (curTab != TAB_THREE) {
			ivPriceSort.setImageResource(R.drawable.ic_sort);
		}
	}
}
