/*
 * Shows one drug sold by a shop inside a WeShopActivity. The screen has the drug's labels and
 * prices, a picture carousel with a full-screen preview, and two child pages for instructions and
 * comments. onCreateView reads the arguments, binds views, wires listeners and child pages, then
 * posts the detail request. The response fills the labels, sets the buy button from shelf status
 * and stock, and rebuilds the pictures. The buy and minus buttons change the count on the drug
 * object passed in the arguments and hand that same object to the activity's setAnim, so the
 * activity and this fragment share it.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.WeShopActivity;
import com.velroza.kkmy.ui.adapter.DrugDtailPageAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.ui.widget.RotateTextView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for the buy and minus buttons and tab switches for the radio group, both bound in
 * setAttribute.
 */
public class MerchantDrugDetailFragment extends BaseFragment implements android.view.View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	public static final String TAG = "com.velroza.kkmy";

	private TextView medicineNameTv, medicineWeightTv, medicineAddrTv, oldPriceTv, nowPriceTv, otcTv, yibaoTv;

	private LocationPreference locationPreference;

	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

	private String[] tabNames;

	private Class<?>[] tabContents;

	private int[] tabBgIds;

	private Button buyBtn;

	/**
	 * Set only in onCreate when an activity is present; the cast requires the host to be a
	 * WeShopActivity.
	 */
	WeShopActivity mContext;

	private View old_price_layout;

	/**
	 * Assigned in onAttach, which throws for any host activity not implementing the callback
	 * interface.
	 */
	private MerchantsDrugListFragment.DrugListFragmentCallBack mDrugListFragmentCallBack;

	View header_layout;

	RadioGroup radiogroup;

	ViewPager mViewPager;

	DrugDtailPageAdapter pagerAdapter;

	private CirculatoryViewPager circulateVp;

	private RotateTextView preferential_txt;

	// 用于做加入购物车的加减
	private LinearLayout subtraction_layout;

	private Button weshop_layout_list_item_reduction_btn;
	private EditText weshop_layout_list_item_edit;
	private LinearLayout loadingLl;

	/**
	 * Refilled by each detail response and pushed to the instruction page; getIntroducLists hands
	 * out this same list object.
	 */
	private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists = new ArrayList<MedicineDetailBean.Body.Result.IntroducList>();

	/**
	 * Starts empty; getBundle replaces it with the drug's nrId before setAttribute and the detail
	 * request read it.
	 */
	private String drugId = "";
	private String shopId;

	RadioButton radio_left;
	RadioButton radio_right;

	private UMSocialService mController;

	MedicineDetailBean medicineDetailBean;

	MerchantDetail merchantDetail;

	/**
	 * Count read from the arguments; after the detail loads with stock above zero it restores the
	 * count controls.
	 */
	private int drugNumber;

	/**
	 * Carousel thumbnails at 180 by 180; holds a single empty string when the drug has no
	 * pictures.
	 */
	private ArrayList<String> medicinePics = new ArrayList<String>();

	/**
	 * Full picture URLs with ".jpg" appended, used by the preview dialog.
	 */
	private ArrayList<String> medicinePreviewPics = new ArrayList<String>();

	MedicineInstructionFragment mMedicineInstructionFragment;

	MedicineCommentFragment mMedicineCommentFragment;

	/**
	 * Stays null until the first successful detail response, so carousel taps before that do
	 * nothing.
	 */
	private PicturePreviewDialog previewDialog;

	private ShoppingCartDbManager cartDbManager;

	// 保留两位小数的格式化
	private DecimalFormat decimalFormat = new DecimalFormat("#.##");

	private UserInfoPreference userInfoPreference;

	// 药品详情传入的实体类
	DrugDetails.Body.Result drugDetailsResult;

	/**
	 * Runs before onCreateView, so the cart manager and preferences exist when the request is
	 * built; if getActivity returns null they stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity() != null) {
			mContext = (WeShopActivity) getActivity();
			cartDbManager = ShoppingCartDbManager.getInstance(mContext);
			userInfoPreference = new UserInfoPreference(mContext);
			locationPreference = new LocationPreference(mContext);
		}

		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView==============");
		// Inflated without a parent, so the root takes no layout params from the container.
		View contextView = inflater.inflate(R.layout.merchantdrugdetailfragment, null);
		// Must come first: setAttribute passes drugId to the child pages and getMedicineDetail
		// sends drugId and shopId.
		getBundle();

		initView(contextView);

		setAttribute();

		getMedicineDetail();

		return contextView;
	}

	protected void initData() {
		// The share service fetched here is used in onActivityResult to find the sign-in handler
		// for a request code.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * 初始化Fragment
	 */
	public void initListFragment(String nrId) {
		// Both child pages get this one Bundle, carrying the drug id and fromShop set to true.
		Bundle bundle = new Bundle();
		bundle.putString("drugId", nrId);
		bundle.putBoolean("fromShop", true);
		LogUtil.e(TAG, "药品ID：" + nrId + "bundle:" + bundle.hashCode());
		// Clearing first keeps the pager at exactly two pages if this runs again.
		if (listFragment.size() > 0) {
			listFragment.clear();
		}
		mMedicineInstructionFragment = new MedicineInstructionFragment();
		mMedicineInstructionFragment.setArguments(bundle);

		mMedicineCommentFragment = new MedicineCommentFragment();
		mMedicineCommentFragment.setArguments(bundle);

		listFragment.add(mMedicineInstructionFragment);
		listFragment.add(mMedicineCommentFragment);

		// Child fragment manager, so the pages live inside this fragment rather than the activity.
		pagerAdapter = new DrugDtailPageAdapter(getChildFragmentManager(), listFragment);
		mViewPager.setAdapter(pagerAdapter);

		// Page 0 is the instruction page, which pairs with radio_left.
		mViewPager.setCurrentItem(0);
	}

	protected void initView(View contextView) {
		header_layout = contextView.findViewById(R.id.header_layout);
		radiogroup = (RadioGroup) contextView.findViewById(R.id.radiogroup);

		radio_left = (RadioButton) contextView.findViewById(R.id.radio_left);
		radio_right = (RadioButton) contextView.findViewById(R.id.radio_right);

		mViewPager = (ViewPager) contextView.findViewById(R.id.viewpager);
		loadingLl = (LinearLayout) contextView.findViewById(R.id.loading_ll);

		circulateVp = (CirculatoryViewPager) contextView.findViewById(R.id.circulateVp);
		preferential_txt = (RotateTextView) contextView.findViewById(R.id.rotatetextview);

		subtraction_layout = (LinearLayout) contextView.findViewById(R.id.subtraction_layout);
		weshop_layout_list_item_reduction_btn = (Button) contextView
				.findViewById(R.id.weshop_layout_list_item_reduction_btn);
		weshop_layout_list_item_edit = (EditText) contextView.findViewById(R.id.weshop_layout_list_item_edit);

		initMedicineInfo(contextView);
	}

	private void initMedicineInfo(View contextView) {
		medicineNameTv = (TextView) contextView.findViewById(R.id.shop_medicine_name_tv);
		medicineWeightTv = (TextView) contextView.findViewById(R.id.shop_medicine_weight_tv);
		medicineAddrTv = (TextView) contextView.findViewById(R.id.shop_medicine_addr_tv);
		otcTv = (TextView) contextView.findViewById(R.id.shop_is_otc);
		yibaoTv = (TextView) contextView.findViewById(R.id.shop_is_yibao);
		oldPriceTv = (TextView) contextView.findViewById(R.id.old_price);
		old_price_layout = contextView.findViewById(R.id.old_price_layout);
		nowPriceTv = (TextView) contextView.findViewById(R.id.shop_medicine_price_tv);
		buyBtn = (Button) contextView.findViewById(R.id.buy_btn);
	}

	/**
	 * Needs initView to have run, since every line here dereferences bound views.
	 */
	protected void setAttribute() {
		buyBtn.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);

		// 做加入购物车所需的加减
		weshop_layout_list_item_reduction_btn.setOnClickListener(this);
		circulateVp.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {

			@Override
			public void click(int postiton) {
				// No preview pictures means the drug had none or the detail has not loaded, so
				// taps are ignored.
				if (medicinePreviewPics.size() != 0)
					showPreviewDialog();
			}

		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the radio group in step with swiping; setChecked fires onCheckedChanged,
				// which selects the page already shown.
				if (arg0 == 0) {
					radio_left.setChecked(true);
				} else if (arg0 == 1) {
					radio_right.setChecked(true);
				}
			}

		});

		initListFragment(drugId);
	}

	/**
	 * Does nothing until createPreviewDialog has built a dialog.
	 */
	private void showPreviewDialog() {
		if (previewDialog != null) {
			previewDialog.show();
		}
	}

	/**
	 * Builds a dialog only when none exists; getMedicineInfoSuccess nulls the old one first so the
	 * new dialog gets the refreshed picture list. Tapping a page inside it closes it.
	 */
	private void createPreviewDialog() {
		if (previewDialog == null) {
			previewDialog = new PicturePreviewDialog(mContext, medicinePreviewPics);
			previewDialog.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {

				@Override
				public void click(int postiton) {
					if (previewDialog != null && previewDialog.isShowing()) {
						previewDialog.cancel();
					}
				}

			});
		}
	}

	/**
	 * Requires arguments holding a parcelable "drug" and a string "shopId"; without arguments the
	 * first lookup throws a NullPointerException.
	 */
	private void getBundle() {
		LogUtil.v(TAG, "getBundle~~~~");
		Bundle data = getArguments();
		drugDetailsResult = data.getParcelable("drug");
		// The numeric nrId becomes text, e.g. 1024 becomes "1024".
		drugId = String.valueOf(drugDetailsResult.getNrId());
		shopId = data.getString("shopId");
		drugNumber = drugDetailsResult.getNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_btn:

			// Both buttons ignore taps until a detail response has been stored.
			if (medicineDetailBean != null) {
				// 设置抛物线动画,限制商品数量最多为99件
				if (drugDetailsResult.getNum() < 99) {
					int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
					v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
					// A throwaway TextView showing the price is the view the activity animates
					// from the button's window position.
					TextView buyImg = new TextView(mContext);
					buyImg.setText("￥" + medicineDetailBean.getBody().getResult().getPrice());
					buyImg.setTextColor(getResources().getColor(R.color.gray));
					// The count is raised on the shared drug object before setAnim, so the
					// activity receives the new count.
					drugDetailsResult.setNum(drugDetailsResult.getNum() + 1);
					weshop_layout_list_item_edit.setText(drugDetailsResult.getNum() + "");

					mContext.setAnim(buyImg, start_location, drugDetailsResult);// 开始执行动画

					ChangeTheNumberState(drugDetailsResult.getNum());

				}

			}
			break;

		case R.id.weshop_layout_list_item_reduction_btn:
			if (medicineDetailBean != null) {
				// The minus control is visible only while the count is above zero, because
				// ChangeTheNumberState hides it at zero.
				drugDetailsResult.setNum(drugDetailsResult.getNum() - 1);
				weshop_layout_list_item_edit.setText(drugDetailsResult.getNum() + "");
				// Passes no view or start point, only the drug with its lowered count.
				mContext.setAnim(null, null, drugDetailsResult);// 开始执行动画

				ChangeTheNumberState(drugDetailsResult.getNum());

			}

			break;

		default:
			break;
		}

	}

	/**
	 * The parameter shadows the drugNumber field. Above zero, it shows the minus control and
	 * count, turns the buy button into a "+" at size 18, and hides the old price. At zero or
	 * below, it hides the minus control, restores the buy label at size 15, and shows the old
	 * price.
	 */
	public void ChangeTheNumberState(int drugNumber) {
		if (drugNumber > 0) {
			subtraction_layout.setVisibility(View.VISIBLE);

			weshop_layout_list_item_edit.setText(String.valueOf(drugNumber));
			buyBtn.setBackgroundResource(R.drawable.weshop_add_bg);
			buyBtn.setTextSize(18);
			buyBtn.setText("+");
			old_price_layout.setVisibility(View.GONE);
		} else {
			subtraction_layout.setVisibility(View.GONE);
			buyBtn.setBackgroundResource(R.drawable.weshop_content_layout_sincethelift_btn_bg);
			buyBtn.setTextSize(15);
			// getString needs an attached fragment; when detached the button keeps its current
			// text.
			if (isAdded()) {
				buyBtn.setText(getString(R.string.buy_string));
			}

			old_price_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MerchantsDrugListFragment.DrugListFragmentCallBack) {

			mDrugListFragmentCallBack = (MerchantsDrugListFragment.DrugListFragmentCallBack) activity;
		} else {
			throw new IllegalStateException("MerchantsDrugListFragment所在的"
					+ "Activity必须实现DrugListFragmentCallBack接口");
		}
	}

	/**
	 * The carousel rotates only while resumed; onPause stops it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(getClass().getSimpleName());

		circulateVp.startCirculation();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());

		circulateVp.stopCirculation();

	}

	/**
	 * Expects bean and its body to be non-null. A null result only shows a failure toast.
	 */
	private void getMedicineInfoSuccess(MedicineDetailBean bean) {
		if (bean.getBody().getResult() == null) {
			Toast.makeText(mContext, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
		} else {
			MedicineDetailBean.Body.Result result = bean.getBody().getResult();
			medicineNameTv.setText(result.getNrName());
			medicineAddrTv.setText(result.getNrProduceUnit());
			medicineWeightTv.setText(result.getNrSpecifications());
			// Both price strings must be present to show the old-price row. The guide price is
			// written only when the price is lower: price "12.5" and guide "15" show the guide
			// formatted. Non-numeric text throws NumberFormatException.
			if (!TextUtils.isEmpty(result.getPrice()) && !TextUtils.isEmpty(result.getGuidePrice())) {
				if (Double.parseDouble(result.getPrice()) < Double.parseDouble(result.getGuidePrice())) {
					oldPriceTv.setText(FormatNumberUtil.getInstance(1).format(Double.parseDouble(result.getGuidePrice())));
				}
				old_price_layout.setVisibility(View.VISIBLE);
			} else {
				old_price_layout.setVisibility(View.INVISIBLE);
			}
			// The current price is filled only when present; otherwise the view keeps its earlier
			// text.
			if (!TextUtils.isEmpty(result.getPrice())) {
				nowPriceTv.setText(FormatNumberUtil.getInstance(1).format(Double.parseDouble(result.getPrice())));
			}
			String otcStr = result.getIsOtc();
			String ybStr = result.getIsYb();
			// The OTC tag shows only for "y"; the yibao tag shows only for "1".
			if ("y".equals(otcStr)) {
				otcTv.setVisibility(View.VISIBLE);
			} else {
				otcTv.setVisibility(View.GONE);
			}
			if ("1".equals(ybStr)) {
				yibaoTv.setVisibility(View.VISIBLE);
			} else {
				yibaoTv.setVisibility(View.GONE);
			}

			// A value of 1 disables buying with the off-shelf label; 0 goes on to the stock check;
			// any other value leaves the button unchanged.
			if (result.getDrugupdown() == 1) {// 商品下架
				buyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_enable_bg));
				buyBtn.setEnabled(false);
				buyBtn.setText(getString(R.string.Off_the_shelf));
			} else if (result.getDrugupdown() == 0) {// 没下架
				LogUtil.v(TAG, "微店内药品详情的库存数：" + result.getStock());
				// Stock at or below zero disables buying with the out-of-stock label. Otherwise
				// the count controls are restored from the argument count.
				if (result.getStock() <= 0) {
					// 库存量小于等于0时显示缺货
					LogUtil.e(TAG, "无库存！");
					buyBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_enable_bg));
					buyBtn.setEnabled(false);
					buyBtn.setText(getString(R.string.out_of_stock));
				} else {
					ChangeTheNumberState(drugNumber);
				}
			}

			header_layout.setVisibility(View.VISIBLE);
			radiogroup.setVisibility(View.VISIBLE);

			// Cleared before adding so repeated responses don't duplicate entries.
			introducLists.clear();
			if (result.getIntroducJson() != null)
				introducLists.addAll(result.getIntroducJson());
			ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic = result.getNrPic();
			medicinePics.clear();
			medicinePreviewPics.clear();
			if (nrPic != null && nrPic.size() > 0) {
				for (int i = 0; i < nrPic.size(); i++) {
					medicinePics.add(AndroidUtils.getImgUrl(nrPic.get(i).getPicUrl(), 180, 180));
					medicinePreviewPics.add(nrPic.get(i).getPicUrl() + ".jpg");
				}
			} else {
				// One empty entry gives the carousel a single page when there are no pictures.
				medicinePics.add("");
			}
			circulateVp.setData(medicinePics);
			circulateVp.startCirculation();
			// Dropping the old dialog lets createPreviewDialog build one over the refreshed list.
			if (previewDialog != null) {
				previewDialog = null;
			}
			createPreviewDialog();

			// The instruction page exists once initListFragment has run, and then receives the new
			// sections.
			if (mMedicineInstructionFragment != null) {

				mMedicineInstructionFragment.refleshData(introducLists);

			}
		}
	}

	// 请求药店详情
	private void getMerchantDetail(String id, String longitude, String latitude, String userId) {
		if (!AndroidUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("merchantId", String.valueOf(id));
			// Coordinates are sent as numbers, so non-numeric strings throw here.
			params.put("userLongitude", Double.parseDouble(longitude));
			params.put("userLatitude", Double.parseDouble(latitude));
			// userId is sent only when non-empty.
			if (!TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}

			// The object map is turned into the string parameters the request needs.
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(mContext, params);

			String url = HttpUrlConstant.getPostUrl(mContext, "/merchant/getMerchantDetail.do");
			LogUtil.e(TAG, "获取药店详情接口URL:" + url);
			LogUtil.e(TAG, "获取药店详情接口参数:" + params);
			executeRequest(new FastJsonRequest(Method.POST, url, MedicineDetailBean.class,
					new Response.Listener<MedicineDetailBean>() {
						@Override
						public void onResponse(MedicineDetailBean bean) {
							// Stored before filling, which lets the buy and minus buttons act.
							medicineDetailBean = bean;
							getMedicineInfoSuccess(bean);
							loadingLl.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							LogUtil.d(TAG, "获取药店详情接口失败返回结果：" + arg0);
						}
					}
			).setParams(lastParams), null);
		}
	}

	// 微店直接进入药品详情时候，药品详情请求接口
	private void getMedicineDetail() {

		// With no network only a toast appears and no request is sent.
		if (!AndroidUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("drugId", drugId);
			// Area is the city code from the location preferences, and the merchant is the shopId
			// from the arguments.
			params.put("areaId", locationPreference.getLocationCityCode());
			params.put("merchantId", shopId);

			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(mContext, params);

			String url = HttpUrlConstant.getPostUrl(mContext, "/drug/getDrugDetail.do");

			LogUtil.e(TAG, "获取药品详情url = " + url);
			LogUtil.e(TAG, "获取药品详情参数 = " + params);
			// Builds a URL with the same parameters for logging only; the request itself is a
			// POST.
			LogUtil.e(TAG, "000000获取药品详情url = " + HttpUrlConstant.getUrl(getActivity(), "/drug/getDrugDetail.do", params));
			executeRequest(new FastJsonRequest(Method.POST, url, MedicineDetailBean.class,
					new Response.Listener<MedicineDetailBean>() {

						@Override
						public void onResponse(MedicineDetailBean bean) {
							loadingLl.setVisibility(View.GONE);
							// Success needs a body whose code is "000000"; anything else shows a
							// toast and stops.
							if (bean == null || bean.getBody() == null || !"000000".equals(bean.getBody().getCode())) {
								Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT).show();
								return;
							}
							medicineDetailBean = bean;
							// Price and stock from the passed-in drug replace the server's, so the
							// labels and stock check use the shop's values; e.g. a passed price of
							// 9.9 becomes result price "9.9".
							medicineDetailBean.getBody().getResult().setPrice(drugDetailsResult.getPrice() + "");// 加药品详情数据传递过来的价格
							medicineDetailBean.getBody().getResult().setStock(drugDetailsResult.getStock());
							getMedicineInfoSuccess(bean);
							loadingLl.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error only hides the loading view.
							loadingLl.setVisibility(View.GONE);
						}
					}

			).setParams(lastParams), null);
		}

	}

	/**
	 * Returns the live list, which each detail response clears and refills.
	 */
	public ArrayList<MedicineDetailBean.Body.Result.IntroducList> getIntroducLists() {
		return introducLists;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cart manager obtained in onCreate.
		if (cartDbManager != null) {
			cartDbManager.closeDB();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Hands the result to the share service's sign-in handler matching the request code, if
		// one exists.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.e(TAG, "onDestroyView~");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The selected tab's text turns white and the other's turns #17CAA2, then the pager moves
		// to the matching page.
		switch (checkedId) {
		case R.id.radio_left:
			radio_right.setTextColor(Color.parseColor("#17CAA2"));
			radio_left.setTextColor(Color.WHITE);
			mViewPager.setCurrentItem(0);
			break;

		case R.id.radio_right:
			radio_left.setTextColor(Color.parseColor("#17CAA2"));
			radio_right.setTextColor(Color.WHITE);
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending requests in RequestManager using this fragment as the tag.
		RequestManager.getInstance().cancelAll(this);

	}

}
