/*
 * Builds the home tab. It restores a saved shopping address, asks the server for home page data
 * for that address's city and coordinates, and spreads the reply over a banner pager, an activity
 * list, six common-drug tiles, nearby coupons, nearby shops and an icon grid. Location callbacks
 * from the base fragment decide which address is used, may ask the user to switch when the located
 * city differs from a remembered one, and trigger the activation report and the launch-ad check.
 * Address changes go through AddressPreference under "shopping_", and showLocation, run on every
 * resume, reloads the home data whenever that address's city code differs from the one last
 * loaded. A busy flag and a request tag keep one home-data request in flight, and both of its
 * callbacks clear the progress dialog and the pull-to-refresh spinner.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AdBean;
import com.velroza.kkmy.bean.AdInfo;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.HomeBannerAcitivity;
import com.velroza.kkmy.bean.HomeCommonDrugs;
import com.velroza.kkmy.bean.HomeDrugShops;
import com.velroza.kkmy.bean.HomeIconList;
import com.velroza.kkmy.bean.HomeMedicineGuideBean;
import com.velroza.kkmy.bean.HomePageDataBean;
import com.velroza.kkmy.bean.NeabyCoupoActivity;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.BrandGalleryActivity;
import com.velroza.kkmy.ui.CategoryActivity;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.LocationActivity;
import com.velroza.kkmy.ui.MedGuideDesActivity;
import com.velroza.kkmy.ui.NearDrugStoreActivity;
import com.velroza.kkmy.ui.NearbyCouponsActivity;
import com.velroza.kkmy.ui.QuickBuyDrugActivity;
import com.velroza.kkmy.ui.SearchActivity;
import com.velroza.kkmy.ui.SearchResultActivity;
import com.velroza.kkmy.ui.WebViewActivity;
import com.velroza.kkmy.ui.adapter.HomeNearbyShopAdapter;
import com.velroza.kkmy.ui.adapter.HomeRecommendAdpater;
import com.velroza.kkmy.ui.adapter.HuoDongAdapter;
import com.velroza.kkmy.ui.adapter.NearbyCouponAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.pulltoreflesh.MySwipeLayout;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.MyGridView;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AdUtils;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.utils.UmengAnalyticUtil;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

	// 签到码最入口
	public static final int SIGN_TYPE = 0;
	// 全部分类入口
	public static final int ALL_CLASSIFY_TYPE = 1;
	// 快速购药入口
	public static final int QUICK_BUY_TYPE = 2;
	// 品牌专区入口
	public static final int BRAND_ZONE_TYPE = 3;

	// 用药指南统计：查看
	public static final int CHECK_TYPE = 0;
	// 用药指南统计：关闭
	public static final int CLOSE_TYPE = 1;

	/**
	 * Tag of the home-data request, so showLocation can cancel it by tag before sending a new one
	 * for a changed city.
	 */
	public static final String REQUEST_ACTIVITIES_TAG = "REQUEST_ACTIVITIES_TAG";

	/**
	 * Request code for LocationActivity; its result carries the chosen AddressBean under the
	 * "address" extra.
	 */
	private static final int LOCATION_CITY_REQUESTCODE = 2;

	/**
	 * Number of common-drug tiles; reflestCommonDrugs skips any list longer than this because only
	 * six name views and six image views exist.
	 */
	private static final int COMMENT_DRUG_COUNT = 6;

	/**
	 * Request code for the scanner; its result carries the scanned text under the "barCode" extra.
	 */
	private static final int BARCODE_REQUEST_CODE = 1;

	/**
	 * Sent to CaptureActivity as the "FromTag" extra when a scan starts from this page.
	 */
	public static final int FROMHOME_TAG = 1;

	/**
	 * Root view kept across onCreateView calls, so the inflated layout and the widgets already
	 * filled with data are reused rather than rebuilt.
	 */
	private View view;

	/**
	 * Icon grid data. RecommendItemClick turns each entry's targetId into a local entry type, and
	 * when this list is empty it uses the grid position instead.
	 */
	private ArrayList<HomeIconList> iconDatas = new ArrayList<HomeIconList>();

	private TextView homeSearchTv;

	private LinearLayout title_ll;

	private Button saomaBtn;

	private MyGridView homeRecommendGv;

	private HomeRecommendAdpater recommendAdpater;

	private RelativeLayout commonDrugsFirstLl;

	// 品牌专区
	private LinearLayout commonDrugsRightLl;

	private LinearLayout commonDrugsBottomLl;

	private RelativeLayout commonDrugsSecondLl;

	private RelativeLayout commonDrugsThirdLl;

	private RelativeLayout commonDrugsFouthLl;

	private RelativeLayout commonDrugsFifthLl;

	private RelativeLayout commonDrugsSixthLl;

	private MyListView huodongLv;

	private HuoDongAdapter huoDongAdapter;

	// 手机宽度
	private float screenWidth = 0;

	/**
	 * Circulating banner; its click listener indexes into bannerList, so the pager's pages and
	 * bannerList must stay in the same order.
	 */
	private CirculatoryViewPager bannerVp;

	private TextView addressTxt;

	/**
	 * Created on first use by showLocationChangeDialog and reused after that.
	 */
	private CustomDialog locationChangeDialog;

	private UserInfoPreference userInfoPf;

	private AddressPreference addressPf;

	private LinearLayout medicineGuideLl;

	// 首页分册的activity集合
	private ArrayList<HomeBannerAcitivity> dataList = new ArrayList<HomeBannerAcitivity>();

	// 首页banner数据
	private ArrayList<HomeBannerAcitivity> bannerList = new ArrayList<HomeBannerAcitivity>();

	/**
	 * Nearby coupon rows given to couponAdapter; getDataSuccess clears and refills this same list
	 * in place.
	 */
	private ArrayList<NeabyCoupoActivity> coupoActivities = new ArrayList<NeabyCoupoActivity>();

	private NearbyCouponAdapter couponAdapter;

	/**
	 * Nearby shop rows given to nearbyShopAdapter; getDataSuccess clears and refills this same
	 * list in place.
	 */
	private ArrayList<HomeDrugShops> drugShops = new ArrayList<HomeDrugShops>();

	private HomeNearbyShopAdapter nearbyShopAdapter;

	private MySwipeLayout spLayout;

	private MyListView couponList;

	private MyListView nearbyShopList;

	private LinearLayout couponNearbyLayout;

	private LinearLayout nearbyShopLayout;

	private LinearLayout moreCouponsLlayout;

	private LinearLayout moreShopsLayout;

	private View shopsMarginView;

	// 首页数据是否正在请求
	private boolean isGetActivities = false;

	// 常购药品集合
	private ArrayList<HomeCommonDrugs> commonDrugs = new ArrayList<HomeCommonDrugs>();

	// 常购药品名称控件集合
	private ArrayList<TextView> commonDrugNames = new ArrayList<TextView>();

	// 常购药品图片控件集合
	private ArrayList<ImageView> commonDrugPics = new ArrayList<ImageView>();

	private KkmyImageLoader imageLoader;

	// 用药指南名字
	private String medicineGuideName;

	// 当前用药指南id
	private int medicineGuideID;

	private TextView medicineGuideTv;

	private ImageView guideCloseBtn;

	/**
	 * Total coupon count reported by the server; a count above five shows the "more coupons"
	 * entry.
	 */
	private int peripheryCounts;

	/**
	 * Image URLs taken from bannerList in the same order, passed to the pager.
	 */
	private ArrayList<String> bannerPics = new ArrayList<String>();

	// 是否显示上一次定位地址(不是定位地址)
	private boolean showLastAddress = false;

	// 当前购物地址
	private AddressBean currentAddress = null;

	/**
	 * Latest located address, read from the "location_" entry on each location success; confirming
	 * the city-change dialog stores it as the shopping address.
	 */
	private AddressBean locationBean = null;

	// 上次加载首页数据时的城市编码
	private String lastCityCode = "";

	/**
	 * Reads preferences before the first home-data request, because getHomePageData builds its
	 * parameters from currentAddress. Location is started afterwards, and its callbacks may
	 * replace that address.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoPf = new UserInfoPreference(getActivity());
		addressPf = new AddressPreference(getActivity());

		currentAddress = addressPf.getAddress("shopping_");
		screenWidth = AndroidUtils.getDeviceWidth(getActivity());
		imageLoader = new KkmyImageLoader(getActivity());
		// The guide name and id cached by getMedicineGuideSuccess let the guide entry open the
		// last known guide before a fresh one arrives.
		medicineGuideName = userInfoPf.getHomeMedicineGuiName();
		medicineGuideID = userInfoPf.getHomeMedicineGuiId();
		getHomePageData(true);
		initLocationClient();
		startLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout is inflated and its listeners wired only once; later calls return the cached
		// view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home, container, false);
			initView(view);
			setAttribute();
		} else {
			// The cached view may still be attached to the previous container, and a view can have
			// only one parent, so it is detached before being returned.
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
			// A refresh gesture that was still running when the previous view was torn down is
			// stopped, so the spinner is not left showing.
			if (spLayout != null && spLayout.isRefreshing())
				spLayout.setRefreshing(false);
		}
		return view;
	}

	/**
	 * Only binds widgets. setAttribute sets the listeners, adapters and sizes and reads these
	 * fields, so it must run after this.
	 */
	private void initView(View view) {
		spLayout = (MySwipeLayout) view.findViewById(R.id.swipe_ly);
		homeSearchTv = (TextView) view.findViewById(R.id.homeSearchTv);
		title_ll = (LinearLayout) view.findViewById(R.id.title_ll);
		saomaBtn = (Button) view.findViewById(R.id.saomaBtn);

		medicineGuideLl = (LinearLayout) view.findViewById(R.id.medicine_guide_ll);
		medicineGuideTv = (TextView) view.findViewById(R.id.home_guide_tv);
		guideCloseBtn = (ImageView) view.findViewById(R.id.guide_close_btn);
		homeRecommendGv = (MyGridView) view.findViewById(R.id.home_recommend_gv);

		commonDrugsFirstLl = (RelativeLayout) view.findViewById(R.id.brand_rl_left);
		commonDrugsRightLl = (LinearLayout) view.findViewById(R.id.brand_ll_right);
		commonDrugsBottomLl = (LinearLayout) view.findViewById(R.id.brand_ll_bottom);
		commonDrugsSecondLl = (RelativeLayout) view.findViewById(R.id.common_drugs_rl2);
		commonDrugsThirdLl = (RelativeLayout) view.findViewById(R.id.common_drugs_rl3);
		commonDrugsFouthLl = (RelativeLayout) view.findViewById(R.id.common_drugs_rl4);
		commonDrugsFifthLl = (RelativeLayout) view.findViewById(R.id.common_drugs_rl5);
		commonDrugsSixthLl = (RelativeLayout) view.findViewById(R.id.common_drugs_rl6);

		huodongLv = (MyListView) view.findViewById(R.id.huodongLv);
		bannerVp = (CirculatoryViewPager) view.findViewById(R.id.circulateVp);
		addressTxt = (TextView) view.findViewById(R.id.txt_address);
		couponList = (MyListView) view.findViewById(R.id.list_coupon);
		nearbyShopList = (MyListView) view.findViewById(R.id.list_nearby_shops);

		nearbyShopLayout = (LinearLayout) view.findViewById(R.id.llayout_nearby_shops);
		moreShopsLayout = (LinearLayout) view.findViewById(R.id.llayout_more_shops);
		shopsMarginView = (View) view.findViewById(R.id.view_shops_margin);
		couponNearbyLayout = (LinearLayout) view.findViewById(R.id.llayout_coupon_nearby);
		moreCouponsLlayout = (LinearLayout) view.findViewById(R.id.llayout_coupon_more);

		initCommonDrugView(view);
	}

	/**
	 * 初始化常购药品控件
	 */
	private void initCommonDrugView(View view) {
		// 常购药品
		TextView commonDrugsName1 = (TextView) view.findViewById(R.id.common_drugs_name1);
		TextView commonDrugsName2 = (TextView) view.findViewById(R.id.common_drugs_name2);
		TextView commonDrugsName3 = (TextView) view.findViewById(R.id.common_drugs_name3);
		TextView commonDrugsName4 = (TextView) view.findViewById(R.id.common_drugs_name4);
		TextView commonDrugsName5 = (TextView) view.findViewById(R.id.common_drugs_name5);
		TextView commonDrugsName6 = (TextView) view.findViewById(R.id.common_drugs_name6);

		ImageView commonDrugsIv1 = (ImageView) view.findViewById(R.id.common_drugs_img1);
		ImageView commonDrugsIv2 = (ImageView) view.findViewById(R.id.common_drugs_img2);
		ImageView commonDrugsIv3 = (ImageView) view.findViewById(R.id.common_drugs_img3);
		ImageView commonDrugsIv4 = (ImageView) view.findViewById(R.id.common_drugs_img4);
		ImageView commonDrugsIv5 = (ImageView) view.findViewById(R.id.common_drugs_img5);
		ImageView commonDrugsIv6 = (ImageView) view.findViewById(R.id.common_drugs_img6);

		// Cleared first so each list holds exactly six views, indexed 0 to 5 in the same order as
		// the server's common-drug list.
		commonDrugNames.clear();
		commonDrugNames.add(commonDrugsName1);
		commonDrugNames.add(commonDrugsName2);
		commonDrugNames.add(commonDrugsName3);
		commonDrugNames.add(commonDrugsName4);
		commonDrugNames.add(commonDrugsName5);
		commonDrugNames.add(commonDrugsName6);

		commonDrugPics.clear();
		commonDrugPics.add(commonDrugsIv1);
		commonDrugPics.add(commonDrugsIv2);
		commonDrugPics.add(commonDrugsIv3);
		commonDrugPics.add(commonDrugsIv4);
		commonDrugPics.add(commonDrugsIv5);
		commonDrugPics.add(commonDrugsIv6);
	}

	/**
	 * 控件监听事件设置
	 */
	private void setAttribute() {
		title_ll.setOnClickListener(this);
		homeSearchTv.setOnClickListener(this);
		saomaBtn.setOnClickListener(this);
		commonDrugsFirstLl.setOnClickListener(this);
		commonDrugsSecondLl.setOnClickListener(this);
		commonDrugsThirdLl.setOnClickListener(this);
		commonDrugsFouthLl.setOnClickListener(this);
		commonDrugsFifthLl.setOnClickListener(this);
		commonDrugsSixthLl.setOnClickListener(this);
		medicineGuideLl.setOnClickListener(this);
		guideCloseBtn.setOnClickListener(this);
		moreShopsLayout.setOnClickListener(this);

		medicineGuideTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		spLayout.setOnRefreshListener(this);
		spLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The adapter gets the same iconDatas list that getDataSuccess later clears and refills
		// before calling notifyDataSetChanged.
		recommendAdpater = new HomeRecommendAdpater(getActivity(), iconDatas);
		homeRecommendGv.setAdapter(recommendAdpater);
		homeRecommendGv.setOnItemClickListener(new RecommendItemClick());

		// Tile heights come from the screen width. The left tile and the right column are 46% of
		// the width, so 0.46 × 1080 = 496.8, rounded to 497 px. The bottom row is 23% of the width
		// plus 12 dp: 248.4 + 36 = 284.4, or 284 px when dip2px returns 36.
		int brand_H = Math.round(screenWidth * 0.46f);
		commonDrugsFirstLl.getLayoutParams().height = brand_H;
		commonDrugsRightLl.getLayoutParams().height = brand_H;
		commonDrugsBottomLl.getLayoutParams().height = Math.round(screenWidth * 0.23f + AndroidUtils.dip2px(getActivity(), 12));

		huoDongAdapter = new HuoDongAdapter(getActivity(), dataList);
		huodongLv.setAdapter(huoDongAdapter);
		huodongLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataList directly, the list the adapter was built with, so
				// rows and data stay aligned.
				String url = dataList.get(position).getContentUrl();
				// Entries with no content URL do nothing when tapped; the others open
				// WebViewActivity with the URL, the activity id and urlType 1.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", url);
			        intent.putExtra("activityId", dataList.get(position).getId());
					intent.putExtra("urlType", 1);
					startActivity(intent);
				}
			}
		});

		// Draws any common drugs already held; with an empty list the call returns at once.
		reflestCommonDrugs();
		bannerVp.setPageOnClick(bannerListener);

		ViewGroup.LayoutParams bannerLp = bannerVp.getLayoutParams();
		// The banner keeps a 590:210 ratio to the screen width minus 20 dp. With a 1080 px screen
		// and dip2px returning 60: (1080 − 60) × 210 / 590 ≈ 363.05, rounded to 363 px.
		bannerLp.height = Math.round((AndroidUtils.getDeviceWidth(getActivity()) - AndroidUtils.dip2px(getActivity(), 20)) * 210.0f / 590.0f);

		// Chooses the starting shopping address and sets showLastAddress, which onLocationSuccess
		// reads to decide whether to show the city-change dialog.
		setBuyAddress();

		// peripheryCounts stays 0 until a reply has set it, and 0 hides the "more" entry.
		showCouponMore();

		couponAdapter = new NearbyCouponAdapter(getActivity(), coupoActivities);
		couponList.setAdapter(couponAdapter);
		couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A coupon row opens the shop page of that coupon's merchant.
				DrugShopInfoActivity.intoActivity(getActivity(), String.valueOf(coupoActivities.get(position).getMerchantId()));
			}
		});

		nearbyShopAdapter = new HomeNearbyShopAdapter(getActivity(), drugShops);
		nearbyShopList.setAdapter(nearbyShopAdapter);
		nearbyShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checks the position against the current size of drugShops before reading from
				// it.
				if (drugShops.size() > position) {
					DrugShopInfoActivity.intoActivity(getActivity(), String.valueOf(drugShops.get(position).getMerchantId()));
				}
			}
		});
	}

	/**
	 * 显示周边优惠更多
	 */
	private void showCouponMore() {
		// The entry shows only from six coupons up: a count of 5 hides it, a count of 6 shows it.
		if (peripheryCounts <= 5) {
			moreCouponsLlayout.setVisibility(View.GONE);
		} else {
			moreCouponsLlayout.setVisibility(View.VISIBLE);
		}
		// The listener is set again on every call; it opens the full coupon list.
		moreCouponsLlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearbyCouponsActivity.intoActivity(getActivity());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner auto-scroll runs only while the fragment is resumed; onPause stops it.
		bannerVp.startCirculation();
		// Re-reads the shopping address on every resume, which is how a city picked in
		// LocationActivity reaches the home data.
		showLocation();
	}

	private void stopReflesh() {
		if (spLayout != null) {
			spLayout.setRefreshing(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerVp.stopCirculation();
	}

	/**
	 * Cancels the requests registered with RequestManager under this fragment as tag, so their
	 * callbacks are not delivered after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消所有请求
		RequestManager.getInstance().cancelAll(this);
	}

	/**
	 * 显示购物地址信息
	 */
	private void showLocation() {
		// A latitude or longitude of 0 counts as no position, so the placeholder text stays until
		// a real position is saved.
		currentAddress = addressPf.getAddress("shopping_");
		if (currentAddress == null || currentAddress.getLat() == 0 || currentAddress.getLon() == 0) {
			addressTxt.setText("定位中，请稍候");
		} else {
			showHomeAddress(currentAddress);
			// lastCityCode starts as an empty string, so the first address with a non-empty city
			// code triggers a load. After that only a change of city does, so resuming in the same
			// city sends no request.
			if (!lastCityCode.equals(currentAddress.getCityCode())) {
				lastCityCode = currentAddress.getCityCode();
				// Any request still in flight is for the old city. Cancelling it means its
				// callbacks never run, so the busy flag is cleared here; otherwise getHomePageData
				// would refuse the new request.
				cancelRequest(REQUEST_ACTIVITIES_TAG);
				isGetActivities = false;
				getHomePageData(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 扫码 */
		case R.id.saomaBtn:
			UmengAnalyticUtil.onEventTimes(getActivity(), "clickscancode");
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			intent.putExtra("FromTag", FROMHOME_TAG);
			startActivityForResult(intent, BARCODE_REQUEST_CODE);
			break;
		// 定位地址
		case R.id.title_ll:
			UmengAnalyticUtil.onEventTimes(getActivity(), "clickarea");
			// The address picker opens only once a shopping address with a non-zero latitude
			// exists.
			if (currentAddress != null && currentAddress.getLat() != 0) {
				Intent intent1 = new Intent(getActivity(), LocationActivity.class);
				startActivityForResult(intent1, LOCATION_CITY_REQUESTCODE);
			}
			break;
		// 首页搜索
		case R.id.homeSearchTv:
			UmengAnalyticUtil.onEventTimes(getActivity(), "clicksearch");
			intoActivity(SearchActivity.class);
			break;
		// 用药指南
		case R.id.medicine_guide_ll:
			// Opens the guide with the cached name and id, then reports a view event with
			// operateType 0.
			MedGuideDesActivity.intoActivity(getActivity(), medicineGuideName, medicineGuideID);
			guideClickCount(CHECK_TYPE);
			break;
		// 关闭用药指南
		case R.id.guide_close_btn:
			closeMedicineGuide();
			break;
		// 我的常备
		case R.id.brand_rl_left:
			// The tiles map to indices 0 to 5 of commonDrugs, with the left brand tile as index 0.
			commonDrug(0);
			break;
		case R.id.common_drugs_rl2:
			commonDrug(1);
			break;
		case R.id.common_drugs_rl3:
			commonDrug(2);
			break;
		case R.id.common_drugs_rl4:
			commonDrug(3);
			break;
		case R.id.common_drugs_rl5:
			commonDrug(4);
			break;
		case R.id.common_drugs_rl6:
			commonDrug(5);
			break;
		case R.id.llayout_more_shops:
			intoActivity(NearDrugStoreActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 常备
	 * 
	 * @param position
	 */
	private void commonDrug(int position) {
		// The server may send fewer than six drugs, so a tile with no data does nothing.
		if (commonDrugs.size() > position) {
			int categoryId = commonDrugs.get(position).getTargetId();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", commonDrugs.get(position).getTitle());
			UmengAnalyticUtil.onEvent(getActivity(), "standbys", map);
			Intent medicalIntent = new Intent(getActivity(), SearchResultActivity.class);
			// The drug's targetId goes out as the search keyword with searchType 2, while a scan
			// result goes out as the barcode with searchType 1.
			medicalIntent.putExtra("keyword", categoryId + "");
			medicalIntent.putExtra("searchType", 2);
			startActivity(medicalIntent);
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param clazz
	 */
	private void intoActivity(Class<?> clazz) {
		// getActivity() returns null once the fragment is detached, so navigation is skipped then.
		if (isAdded()) {
			Intent intent = new Intent(getActivity(), clazz);
			startActivity(intent);
		}
	}

	/**
	 * 扫码及选择地址结果处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case BARCODE_REQUEST_CODE:
				if (data != null) {
					String barCode = data.getStringExtra("barCode");
					Intent intent = new Intent(getActivity(), SearchResultActivity.class);
					intent.putExtra("keyword", barCode);
					intent.putExtra("searchType", 1);
					startActivity(intent);
				}

				break;

			case LOCATION_CITY_REQUESTCODE:
				if (data != null) {
					AddressBean address = (AddressBean) data.getSerializableExtra("address");
					// The chosen address is only stored here; showLocation in onResume then
					// displays it and reloads the data if the city changed.
					addressPf.setAddress("shopping_", address);
				}
				break;
			}
		}
	}

	/**
	 * 显示地址发生变化对话框
	 */
	private void showLocationChangeDialog() {
		// The dialog is built once and reused. Confirming copies locationBean into the "shopping_"
		// entry and calls showLocation, which reloads the page when the city code changed.
		if (isAdded()) {
			if (locationChangeDialog == null) {
				locationChangeDialog = new CustomDialog(getActivity(), true);
				locationChangeDialog.setCancelable(true);
				locationChangeDialog.setTitleContent(getResources().getString(R.string.txt_warn_string), getResources().getString(
						R.string.location_change_string));
				locationChangeDialog.setPositiveButton(getResources().getString(R.string.confirm_string), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						locationChangeDialog.dismiss();
						if (locationBean != null) {
							addressPf.setAddress("shopping_", locationBean);
							showLocation();
						}
					}
				});

				locationChangeDialog.setNagetiveButton(getResources().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						locationChangeDialog.dismiss();
					}
				});
			}
			locationChangeDialog.show();
		}
	}

	/**
	 * banner点击事件
	 */
	private CirculatoryViewPager.PageClickListenner bannerListener = new CirculatoryViewPager.PageClickListenner() {

		@Override
		public void click(int position) {
			// position is a page index into bannerList, the list that setBannerDatas built the
			// pager's images from.
			String url = bannerList.get(position).getContentUrl();
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
		        intent.putExtra("activityId", bannerList.get(position).getId());
				intent.putExtra("urlType", 1);
				startActivity(intent);
			}
		}
	};

	/**
	 * 设置bannerVp数据
	 */
	private void setBannerDatas() {
		// An empty banner list hides the pager rather than showing an empty one.
		if (bannerList.size() != 0) {
			if (bannerVp.getVisibility() == View.GONE) {
				bannerVp.setVisibility(View.VISIBLE);
			}
			bannerPics.clear();
			for (int i = 0; i < bannerList.size(); i++) {
				bannerPics.add(bannerList.get(i).getListImageUrl());
			}
			// Auto-scroll is restarted with the new image list.
			bannerVp.setData(bannerPics);
			bannerVp.startCirculation();
		} else {
			bannerVp.setVisibility(View.GONE);
		}
	}

	private void reflestCommonDrugs() {
		// Only 1 to 6 drugs are drawn, because there are six tiles. With 4 drugs, tiles 1 to 4 are
		// filled and tiles 5 and 6 keep whatever they showed before.
		if (commonDrugs.size() > COMMENT_DRUG_COUNT || commonDrugs.size() <= 0) {
			return;
		}
		for (int i = 0; i < commonDrugs.size(); i++) {
			commonDrugNames.get(i).setText(commonDrugs.get(i).getTitle());
			String url = "";
			switch (i) {
			case 0:
				url = AndroidUtils.getImgUrl(commonDrugs.get(i).getPic(), 278, 343);
				break;
			case 1:
				url = AndroidUtils.getImgUrl(commonDrugs.get(i).getPic(), 438, 170);
				break;
			case 2:
			case 3:
				url = AndroidUtils.getImgUrl(commonDrugs.get(i).getPic(), 217, 168);
				break;
			case 4:
			case 5:
				url = AndroidUtils.getImgUrl(commonDrugs.get(i).getPic(), 438, 170);
				break;
			}
			imageLoader.loadImage(commonDrugs.get(i).getPic(), commonDrugPics.get(i), 0);
		}

	}

	// 用药指南，关闭用药指南
	private void guideClickCount(int type) {
		// The statistic is sent only when online. operateType is CHECK_TYPE or CLOSE_TYPE, sortId
		// is the current guide id, and both the response and any error are ignored.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("operateType", type);
			params.put("sortId", medicineGuideID);

			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
			String url = HttpUrlConstant.getPostUrl(getActivity(), "/medicineGuide/medGuideCount.do");

			LogUtil.d("com.velroza.kkmy", "首页用药指南统计：" + HttpUrlConstant.getUrl(getActivity(), "/medicineGuide/medGuideCount.do", params));

			FastJsonRequest request = new FastJsonRequest(Method.POST, url, DefaultBean.class, new Listener<DefaultBean>() {

				@Override
				public void onResponse(DefaultBean result) {
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			request.setParams(lastParams);
			executeRequest(request);
		}
	}

	/**
	 * 获取用药指南成功
	 * 
	 * @param result
	 */
	private void getMedicineGuideSuccess(HomeMedicineGuideBean result) {
		// Any reply whose code is not "000000", or whose result is missing, leaves the current
		// guide in place.
		if (result == null || result.getBody() == null || result.getBody().getResult() == null
				|| !"000000".equals(result.getBody().getCode())) {
			return;
		}
		int id = result.getBody().getResult().getGuideSortId();
		String name = result.getBody().getResult().getSortName();
		// A guide with no id or no name is ignored, so the previous guide is kept.
		if (id == 0 || TextUtils.isEmpty(name)) {
			return;
		}
		medicineGuideID = id;
		medicineGuideName = name;
		// Saved so the next onCreate can restore the guide before the network answers.
		userInfoPf.setHomeMedicineGuideInfo(medicineGuideName, medicineGuideID);
		showMedicineGuide(medicineGuideName, medicineGuideID);
	}

	/**
	 * 显示用药指南在首页上
	 */
	private void showMedicineGuide(String name, int id) {
		// closeMedicineGuide clears MyApplication.showMedicineGuide, so after a close no guide is
		// shown while that static field stays false.
		if (MyApplication.showMedicineGuide && !TextUtils.isEmpty(name) && id != 0 && isAdded()) {
			medicineGuideTv.setText(name);
			// The show animation plays only when the guide changes from hidden to visible; if it
			// is already visible, only the text changes.
			if (medicineGuideLl.getVisibility() == View.GONE) {
				medicineGuideLl.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.medicine_guide_show));
				medicineGuideLl.setVisibility(View.VISIBLE);
				shopsMarginView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// When offline the spinner is stopped here, because no request will be made that could
		// stop it.
		if (!AndroidUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
			if (spLayout != null)
				spLayout.setRefreshing(false);
			return;
		} else {
			// Passes false because the swipe spinner already shows progress. If a request is
			// already in flight, getHomePageData returns early and that request's callbacks stop
			// the spinner.
			getHomePageData(false);
		}
	}

	/**
	 * 设置初始化对地址 有登陆时优先现实默认地址，未登陆时优先现实上次选择过的地址
	 */
	private void setBuyAddress() {
		// 获取默认地址
		if (userInfoPf.getLoginState() && addressPf.existsAddress("default_")) {
			// A logged-in user's default address takes precedence and is copied into "shopping_";
			// clearing showLastAddress turns off the city-change prompt.
			currentAddress = addressPf.getAddress("default_");
			addressPf.setAddress("shopping_", currentAddress);
			showLastAddress = false;
		} else {
			// 获取上次购物地址
			if (addressPf.existsAddress("shopping_")) {
				// Otherwise the last shopping address is reused and showLastAddress is set, so a
				// located city that differs from it brings up the prompt in onLocationSuccess.
				currentAddress = addressPf.getAddress("shopping_");
				showLastAddress = true;
			}
		}
	}

	/**
	 * Shows the first non-empty value among title, snippet and address, and otherwise a string
	 * built by AndroidUtils.getAddressStr.
	 */
	private void showHomeAddress(AddressBean bean) {
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getTitle())) {
				addressTxt.setText(bean.getTitle());
			} else if (!TextUtils.isEmpty(bean.getSnippet())) {
				addressTxt.setText(bean.getSnippet());
			} else if (!TextUtils.isEmpty(bean.getAddress())) {
				addressTxt.setText(bean.getAddress());
			} else {
				addressTxt.setText(AndroidUtils.getAddressStr(bean, false));
			}
		}
	}

	@Override
	public void onLocationSuccess(AMapLocation aLocation) {
		super.onLocationSuccess(aLocation);
		// Reads the address saved under "location_" after super.onLocationSuccess has run.
		locationBean = addressPf.getAddress("location_");
		// Both the activation report and the ad lookup use the located city.
		firstActive();
		getAdImages(locationBean.getCityCode());
		// 没有有效购物地址时使用定位地址，否则在城市变化时提示切换
		if (currentAddress == null || currentAddress.getLat() == 0 || currentAddress.getLon() == 0) {
			// With no usable shopping address, the located address becomes the shopping address,
			// and showLocation then loads data for its city.
			currentAddress = locationBean;
			addressPf.setAddress("shopping_", locationBean);
			showLocation();
		} else if (showLastAddress && !TextUtils.isEmpty(currentAddress.getCityCode())
				&& !currentAddress.getCityCode().equals(locationBean.getCityCode())) {
			// For example, a remembered city code "A" and a located code "B" open the dialog.
			// Equal codes, an empty remembered code, or an address taken from the login default
			// (showLastAddress false) do not.
			showLocationChangeDialog();
		}
	}

	@Override
	public void onLocationFailure() {
		super.onLocationFailure();
		firstActive();
		// With no fix, a default address is stored if no shopping address was ever saved; then
		// whatever is stored is shown and used for the ad lookup.
		if (!addressPf.existsAddress("shopping_")) {
			addressPf.setDefaultAddress();
		}
		currentAddress = addressPf.getAddress("shopping_");
		showLocation();
		getAdImages(currentAddress.getCityCode());
	}

	/**
	 * 获取首页数据
	 */
	private void getHomePageData(boolean isShowProgress) {
		// When offline only a toast is shown, and isGetActivities is left unchanged, so a later
		// call can still go ahead.
		if (!AndroidUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
			return;
		}

		// One home-data request at a time. The flag is cleared in both callbacks, and in
		// showLocation when it cancels the request.
		if (isGetActivities) {
			return;
		}
		isGetActivities = true;
		if (isShowProgress) {
			showProgress(null, null, true);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The parameters come from currentAddress, the shopping address, not from the raw
		// location.
		params.put("cityCode", currentAddress.getCityCode());
		params.put("myLatitude", currentAddress.getLat());
		params.put("myLongitude", currentAddress.getLon());
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
		String url = HttpUrlConstant.getPostUrl(getActivity(), "/homePage/getHomePageData.do");

		LogUtil.d("com.velroza.kkmy", "首页全部数据params：" + params.toString());
		LogUtil.i("com.velroza.kkmy", "首页全部数据：" + HttpUrlConstant.getUrl(getActivity(), "/homePage/getHomePageData.do", params));

		FastJsonRequest request = new FastJsonRequest(Method.POST, url, HomePageDataBean.class, new Listener<HomePageDataBean>() {

			@Override
			public void onResponse(HomePageDataBean result) {
				isGetActivities = false;
				dismissProgress();
				stopReflesh();
				getDataSuccess(result);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isGetActivities = false;
				dismissProgress();
				stopReflesh();
				if (isAdded()) {
					Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT).show();
				}
			}
		});
		request.setParams(lastParams);
		// Tagged so that showLocation can cancel it when the city changes.
		executeRequest(request, REQUEST_ACTIVITIES_TAG);
		// The guide is fetched again with every home-data request that is actually sent.
		getMedicineGuide();
	}

	/**
	 * 获取首页用药指南
	 */
	private void getMedicineGuide() {
		// Sends only the common parameters from generaterPostRequestParams; on error nothing
		// happens and the cached guide stays.
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), new HashMap<String, Object>());
		String url = HttpUrlConstant.getPostUrl(getActivity(), HttpUrlConstant.HOME_MEDICINE_GUIDE_STRING);
		FastJsonRequest request = new FastJsonRequest(Method.POST, url, HomeMedicineGuideBean.class, new Listener<HomeMedicineGuideBean>() {

			@Override
			public void onResponse(HomeMedicineGuideBean result) {
				getMedicineGuideSuccess(result);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.setParams(lastParams);
		executeRequest(request);
	}

	/**
	 * 请求首页数据成功
	 * 
	 * @param result
	 */
	private void getDataSuccess(HomePageDataBean result) {
		// A code other than "000000" leaves every section as it was.
		if (result == null || result.getBody() == null || !"000000".equals(result.getBody().getCode())) {
			return;
		}
		// 显示活动列表
		showActivities(result.getBody().getResult().getActivityList());
		// 显示常买药品
		showCommentDrugs(result.getBody().getResult().getCommonDrugList());
		// 显示周边优惠
		ArrayList<NeabyCoupoActivity> couponDatas = result.getBody().getResult().getPeripheryList();
		// Cleared even when the reply has no coupons, so old coupons never remain.
		coupoActivities.clear();
		if (couponDatas != null && couponDatas.size() > 0) {
			coupoActivities.addAll(couponDatas);
			couponList.setVisibility(View.VISIBLE);
		} else {
			couponList.setVisibility(View.GONE);
		}
		// Relies on dataList having been refilled by showActivities earlier in this method; the
		// section hides only when both the coupons and the activities are empty.
		if (coupoActivities.size() == 0 && dataList.size() == 0) {
			couponNearbyLayout.setVisibility(View.GONE);
		} else {
			couponNearbyLayout.setVisibility(View.VISIBLE);
		}
		// peripheryCounts has to be set before showCouponMore reads it.
		peripheryCounts = result.getBody().getResult().getPeripheryCounts();
		showCouponMore();
		couponAdapter.notifyDataSetChanged();
		// 显示周边药店
		ArrayList<HomeDrugShops> shops = result.getBody().getResult().getNearMerchantList();
		drugShops.clear();
		if (shops != null && shops.size() > 0) {
			drugShops.addAll(shops);
			nearbyShopLayout.setVisibility(View.VISIBLE);
		} else {
			nearbyShopLayout.setVisibility(View.GONE);
		}
		nearbyShopAdapter.notifyDataSetChanged();
		// 首页icon数据
		ArrayList<HomeIconList> iconLists = result.getBody().getResult().getIconList();
		// A missing icon list empties the grid, and RecommendItemClick then falls back to grid
		// positions.
		iconDatas.clear();
		if (iconLists != null && iconLists.size() > 0) {
			iconDatas.addAll(iconLists);
		}
		recommendAdpater.notifyDataSetChanged();

	}

	/**
	 * 显示活动数据
	 * 
	 * @param activityLists
	 */
	private void showActivities(ArrayList<HomeBannerAcitivity> activityLists) {
		// Each entry goes into exactly one list: showLocation 1 means banner, and any other value
		// means the activity list. Values [1, 2, 1] give two banners and one list row.
		dataList.clear();
		bannerList.clear();
		if (activityLists != null && activityLists.size() > 0) {
			for (int i = 0; i < activityLists.size(); i++) {
				HomeBannerAcitivity data = activityLists.get(i);
				if (data.getShowLocation() == 1) {
					bannerList.add(data);
				} else {
					dataList.add(data);
				}
			}
		}
		if (dataList.size() == 0) {
			huodongLv.setVisibility(View.GONE);
		} else {
			huodongLv.setVisibility(View.VISIBLE);
		}
		huoDongAdapter.notifyDataSetChanged();
		setBannerDatas();
	}

	/**
	 * 显示常购药品
	 * 
	 * @param datas
	 */
	private void showCommentDrugs(ArrayList<HomeCommonDrugs> datas) {
		// Replaces the whole list; a null argument leaves it empty, and reflestCommonDrugs then
		// draws nothing.
		commonDrugs.clear();
		if (datas != null) {
			commonDrugs.addAll(datas);
		}
		reflestCommonDrugs();
	}

	/**
	 * 获取启动页广告
	 */
	private void getAdImages(String cityCode) {
		if (!AndroidUtils.isNetworkAvailable(getActivity())) {
			return;
		}
		// A blank city code is replaced by a fixed default code so the ad request can still be
		// sent.
		if (TextUtils.isEmpty(cityCode)) {
			cityCode = "110100";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityCode", cityCode);
		params.put("resolution", AndroidUtils.getAdImgResolution(getActivity()));
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
		String url = HttpUrlConstant.getPostUrl(getActivity(), "/homePage/getStartAd.do");
		LogUtil.e("MV", "URL=" + url);
		LogUtil.e("com.velroza.kkmy", "启动页广告：" + HttpUrlConstant.getUrl(getActivity(), "/homePage/getStartAd.do", params));

		FastJsonRequest request = new FastJsonRequest(Method.POST, url, AdBean.class, new Listener<AdBean>() {

			@Override
			public void onResponse(AdBean response) {
				LogUtil.e("MV", "response=" + response.getBody().getCode());
				// "000000" is treated as success; only then is the ad list passed to doAdResponse.
				if ("000000".equals(response.getBody().getCode())) { // 成功
					List<AdInfo> adImageResults = response.getBody().getResult().getDataList();
					doAdResponse(adImageResults);
				} else { // 失败
					String message = response.getBody().getMessage();
					LogUtil.e("MV", "message=" + message);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("MV", "VolleyError=" + error);
			}
		});
		request.setParams(lastParams);
		executeRequest(request, "LAOD_AD_IMG");
	}

	public void doAdResponse(List<AdInfo> adListResults) {
		// An empty or missing list leaves the stored ad list as it was.
		if (adListResults == null || adListResults.size() == 0) {
			return;
		}
		ArrayList<String> adImages = new ArrayList<String>();
		for (int i = 0; i < adListResults.size(); i++) {
			adImages.add(adListResults.get(i).getImgUrl());
		}

		String lastPics = userInfoPf.getAdPicList();
		// The URL list is compared as its JSON text, so the same URLs in a different order count
		// as a change. Only on a change is the stored list replaced, the ad counter reset to 0 and
		// the images downloaded.
		String pics = JSON.toJSONString(adImages);
		if (!TextUtils.isEmpty(lastPics) && lastPics.equals(pics)) {
			return;
		} else {
			userInfoPf.setAdPicList(pics);
			userInfoPf.setAdCount(0L);
			LogUtil.e("com.velroza.kkmy", "adImages=" + adImages);
			new AdUtils(getActivity()).loadAdPic(adImages);
		}
	}

	/**
	 * 关闭用药指南
	 */
	private void closeMedicineGuide() {
		// Cleared first so that a guide response arriving later is not shown again.
		MyApplication.showMedicineGuide = false;
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.medicine_guide_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The margin view below the guide hides only after the guide's hide animation has
				// ended.
				shopsMarginView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.medicine_guide_hide));
				shopsMarginView.setVisibility(View.GONE);
			}
		});
		medicineGuideLl.setAnimation(animation);
		medicineGuideLl.setVisibility(View.GONE);
		// Reports the close with operateType 1.
		guideClickCount(CLOSE_TYPE);
	}

	private void firstActive() {
		LogUtil.d("com.velroza.kkmy", "userInfoPf.getFirstActive()=" + userInfoPf.getFirstActive());
		// Skipped when detached, when offline, or when activation is already recorded. The flag is
		// set only on a "000000" reply, so a failed report is retried on the next location
		// callback.
		if (!isAdded() || !AndroidUtils.isNetworkAvailable(getActivity()) || userInfoPf.getFirstActive()) {
			return;
		}

		// Drops any pending activation request so only one is queued.
		cancelRequest("FIRST_AVTIVE_TAG");
		LogUtil.d("com.velroza.kkmy", "用户激活统计start===========" + AndroidUtils.getImei(getActivity()));
		Map<String, Object> params = new HashMap<String, Object>();
		// Region codes are added only when there is a real fix; otherwise the request carries just
		// the common parameters.
		if (locationBean != null && locationBean.getLat() != 0 && locationBean.getLon() != 0) {
			params.put("provinceCode", locationBean.getProvinceCode());
			params.put("cityCode", locationBean.getCityCode());
			params.put("regionCode", locationBean.getAdCode());
		}

		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
		String url = HttpUrlConstant.getPostUrl(getActivity(), "/user/firstActive.do");

		FastJsonRequest request = new FastJsonRequest(Method.POST, url, DefaultBean.class, new Listener<DefaultBean>() {
			@Override
			public void onResponse(DefaultBean response) {
				if (response != null && response.getBody() != null && "000000".equals(response.getBody().getCode())) {
					userInfoPf.setFirstActive(true);
					LogUtil.d("com.velroza.kkmy", "用户激活统计success===========");
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.d("com.velroza.kkmy", "用户激活统计error===========");
			}
		});
		request.setParams(lastParams).setTag("FIRST_AVTIVE_TAG");
		executeRequest(request, this);
	}

	/**
	 * Maps a grid click to an entry. Server targetIds 1 to 4 become local types 0 to 3, so
	 * targetId 3 gives type 2, QUICK_BUY_TYPE, which opens QuickBuyDrugActivity. Any other value
	 * matches no case, and the click does nothing.
	 */
	private class RecommendItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int type;
			// With no server icons, the grid position itself is the type, so position 0 is sign-in
			// and position 3 is the brand zone.
			if(iconDatas.size()==0){
				type=position;
			}else{
				/**
				 * targetId对应：1签到码2全部分类3快速购药4品牌专区
				 * 本地对应：0签到码1全部分分类2快速购药3品牌专区
				 */
				type = iconDatas.get(position).getTargetId()-1;
			}
			switch (type) {
			case SIGN_TYPE:
				Intent signIntent = new Intent(getActivity(), WebViewActivity.class);
				// Sign-in opens the web view at HttpUrlConstant.getSignInUrl() with urlType 7.
				signIntent.putExtra("url", HttpUrlConstant.getSignInUrl());
				signIntent.putExtra("urlType", 7);
				startActivity(signIntent);
				break;
			case ALL_CLASSIFY_TYPE:
				UmengAnalyticUtil.onEventTimes(getActivity(), "clickallcatalog");
				intoActivity(CategoryActivity.class);
				break;
			case QUICK_BUY_TYPE:
				UmengAnalyticUtil.onEventTimes(getActivity(), "clickquickbuy");
				intoActivity(QuickBuyDrugActivity.class);
				break;
			case BRAND_ZONE_TYPE:
				UmengAnalyticUtil.onEventTimes(getActivity(), "clickbrandgallery");
				intoActivity(BrandGalleryActivity.class);
				break;
			}
		}

	}

}
