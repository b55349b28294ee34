/*
 * Shows one merchant discount activity: a header with its title, type, period, icon and gifts, and
 * below it a paged list of the activity's drugs that can be added to the shopping cart. The launch
 * intent carries activityId and merchantId, which initData reads; initView then builds the list
 * with its header and footer, and setAttribute binds the adapters and starts the detail request
 * and the first drug page. Drug pages are counted by pageNo and guarded by isReflesh, so only one
 * page request runs at a time. Pull-to-refresh restarts at page 1, and load-more continues while
 * total exceeds the loaded count. An ended activity switches to an empty screen and makes the back
 * action return RESULT_OK.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ActivityDrugsListBean;
import com.velroza.kkmy.bean.PreferentialBean;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.ActivityZengpinAdapter;
import com.velroza.kkmy.ui.adapter.PreferentialAdapter;
import com.velroza.kkmy.ui.adapter.ZengpinInfoAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.MyGridView;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠活动
 */
public class PreferentialActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, PreferentialAdapter.OnaddShoppingCartListener {
	private RefreshLayout swipe_ly;
	private MyListView list;
	private Button btn_back, goback_btn;
	private MyGridView grid_view;
	private LinearLayout empty_show_text, zengpin_linear;
	private ImageView activity_iv;
	private RelativeLayout activity_relative;
	private ShoppingCartView shopping_view;
	private TextView activity_title_tv, activity_type_tv, activity_tv, activity_cycle_tv;
	/**
	 * zinfoadapter and zadapter wrap the same giftsData list, so one clear and addAll followed by
	 * a notify on each keeps the gift list and the gift grid in step.
	 */
	private ZengpinInfoAdapter zinfoadapter;
	private ActivityZengpinAdapter zadapter;
	private MyListView zeng_list;

	private PreferentialAdapter padapter;
	/**
	 * Backing list of padapter; pages are appended to it, and it is cleared only when a page-1
	 * response arrives.
	 */
	private List<ActivityDrugsListBean.Body.Result.Activitygoods> goodsData;
	/**
	 * The grid click handler reads this list by grid position, so its order must match what
	 * zadapter shows.
	 */
	private List<PreferentialBean.Body.Result.Activitygifts> giftsData;

	private UserInfoPreference mUserInfoPreference;

	/**
	 * 活动ID
	 */
	private int activityId;
	/**
	 * 商家ID
	 */
	private int merchantId;
	/**
	 * Set from the tapped gift and passed to PreferentialDetailActivity as the activityGoodId
	 * extra.
	 */
	private int activityGoodId;

	/**
	 * True while a drug-page request is in flight; doGetPreferentiaoDrugs sends nothing new until
	 * a response or error clears it.
	 */
	private boolean isReflesh;
	/**
	 * 商品列表总条数
	 */
	private int total;

	/**
	 * Set when the detail response reports status 3 or code 10000406; onBack then returns
	 * RESULT_OK to the caller.
	 */
	private boolean isOver = false;

	public static final int REQUEST_CODE_DISCOUNT_ACTIVITY_DETAIL = 0x01;

	public static void intoActivity(Activity context, int activityId, int merchantId) {
		Intent intent = new Intent(context, PreferentialActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("merchantId", merchantId);
		context.startActivity(intent);
	}

	/**
	 * Same extras as intoActivity, but started for a result so the caller can tell from RESULT_OK
	 * that the activity was over.
	 */
	public static void intoActivityForResult(Activity context, int activityId, int merchantId) {
		Intent intent = new Intent(context, PreferentialActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("merchantId", merchantId);
		context.startActivityForResult(intent, REQUEST_CODE_DISCOUNT_ACTIVITY_DETAIL);
	}

	@Override
	protected void initData() {
		mUserInfoPreference = new UserInfoPreference(this);
		goodsData = new ArrayList<ActivityDrugsListBean.Body.Result.Activitygoods>();
		giftsData = new ArrayList<PreferentialBean.Body.Result.Activitygifts>();
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to 0, which is then sent as is in every request.
			activityId = intent.getIntExtra("activityId", 0);
			merchantId = intent.getIntExtra("merchantId", 0);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_preferential_activity);
		btn_back = (Button) findViewById(R.id.btn_back);
		list = (MyListView) findViewById(R.id.list);
		swipe_ly = (RefreshLayout) findViewById(R.id.swipe_ly);
		empty_show_text = (LinearLayout) findViewById(R.id.empty_show_text);
		goback_btn = (Button) findViewById(R.id.goback_btn);
		// This lookup in the activity layout is replaced by getHeadView on the next lines, which
		// reassigns zeng_list to the list inside the header, so zinfoadapter ends up on the
		// header's list.
		zeng_list = (MyListView) findViewById(R.id.zeng_list);
		// getHeadView must run here, before setAttribute, because it assigns grid_view and the
		// header views that the detail response writes to.
		list.addHeaderView(getHeadView());
		list.addFooterView(getFootView());
		swipe_ly.setListView(list);
		// Pull-to-refresh calls onRefresh and reaching the end calls onLoadMore; both go through
		// doGetPreferentiaoDrugs.
		swipe_ly.setOnRefreshListener(this);
		swipe_ly.setOnLoadListener(this);
		shopping_view = (ShoppingCartView) findViewById(R.id.shopping_view);
		// The adapters hold the same lists the responses fill, so each response only mutates the
		// list and calls notifyDataSetChanged.
		padapter = new PreferentialAdapter(this, goodsData);
		zinfoadapter = new ZengpinInfoAdapter(this, giftsData);
		zadapter = new ActivityZengpinAdapter(this, giftsData);
	}

	@Override
	protected void setAttribute() {
		list.setAdapter(padapter);
		grid_view.setAdapter(zadapter);
		zeng_list.setAdapter(zinfoadapter);
		// Both requests start together; the progress shown by the first-page request is dismissed
		// by whichever response arrives first.
		doGetPreferentialDetails();
		doGetPreferentiaoDrugs(true);
		padapter.setAddShoppingCartlistener(this);
		btn_back.setOnClickListener(this);
		goback_btn.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// position 0 is the header view
				if (position >= 1 && position <= goodsData.size()) {

					int drugId = goodsData.get(position - 1).getNrId();
					String drugName = goodsData.get(position - 1).getNrName();

					ProductDetailsActivity.intoActivtyForResult(PreferentialActivity.this, drugId, merchantId, drugName);
				}
			}
		});
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid has no header, so its position indexes giftsData directly.
				activityGoodId = giftsData.get(position).getGoodId();
				Intent intent = new Intent(PreferentialActivity.this, PreferentialDetailActivity.class);
				intent.putExtra("activityGoodId", activityGoodId);
				startActivity(intent);

			}
		});

	}

	private View getHeadView() {
		View view = getLayoutInflater().inflate(R.layout.headview_preferntial_info, null);
		activity_iv = (ImageView) view.findViewById(R.id.activity_iv);
		activity_tv = (TextView) view.findViewById(R.id.activity_tv);
		activity_title_tv = (TextView) view.findViewById(R.id.activity_title_tv);
		activity_type_tv = (TextView) view.findViewById(R.id.activity_type_tv);
		activity_cycle_tv = (TextView) view.findViewById(R.id.activity_cycle_tv);
		activity_relative = (RelativeLayout) view.findViewById(R.id.activity_relative);
		zengpin_linear = (LinearLayout) view.findViewById(R.id.zengpin_linear);
		zeng_list = (MyListView) view.findViewById(R.id.zeng_list);
		grid_view = (MyGridView) view.findViewById(R.id.grid_view);
		return view;
	}

	private View getFootView() {
		LinearLayout lLayout = new LinearLayout(this);
		// Adds one blank row 60dp high at the end of the list, converted to pixels for the screen
		// density.
		lLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(this, 60.0F)));

		return lLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBack();
				break;
			case R.id.goback_btn:
				onBack();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// onBack runs first so that a RESULT_OK for an ended activity is set before the activity
		// finishes.
		onBack();
		super.onBackPressed();
	}

	/**
	 * 获得活动药品列表
	 */
	public void doGetPreferentiaoDrugs(boolean progress) {

		// Only the first load passes true; onRefresh and onLoadMore pass false.
		if (progress) {
			showProgress("", "", true);
		}
		// While a page is loading, repeated refresh or load-more calls are dropped, so the same
		// page is never appended twice.
		if (!isReflesh) {
			isReflesh = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("activityId", activityId);
			// pageNo is the next page to fetch: onRefresh resets it to 1 and each successful
			// response advances it.
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			String url = HttpUrlConstant.getPostUrl(this, "/merchant/getDiscountActivityDurgDetail.do");
			Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
			executeRequest(new FastJsonRequest<ActivityDrugsListBean>(Request.Method.POST, url, ActivityDrugsListBean.class, new Response.Listener<ActivityDrugsListBean>() {

				@Override
				public void onResponse(ActivityDrugsListBean response) {
					dismissProgress();
					isReflesh = false;
					// Only a 000000 code changes the list, total or pageNo; any other code just
					// clears the in-flight flag.
					if ("000000".equals(response.getBody().getCode())) {
						List<ActivityDrugsListBean.Body.Result.Activitygoods> goods = response.getBody().getResult().getDataList();
						if (goods != null) {
							// Page 1 replaces the list and later pages append; e.g. after a
							// refresh with 40 items loaded, page 1 clears all 40 before adding the
							// new page.
							if (pageNo == 1) {
								goodsData.clear();
							}
							goodsData.addAll(goods);
						}
						total = response.getBody().getResult().getTotal();
						// pageNo advances even when the page's list is null, so the next load asks
						// for the following page.
						pageNo++;
						// 刷新完成
						onLoadComplete();
						padapter.notifyDataSetChanged();

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Clearing the flag and stopping both indicators lets the user retry by
					// pulling or scrolling again.
					isReflesh = false;
					onLoadComplete();
					getErrorListener().onErrorResponse(error);
				}
			}).setParams(requestParams));
		}

	}

	/**
	 * 获得活动详情
	 */
	public void doGetPreferentialDetails() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityId", activityId);
		String url = HttpUrlConstant.getPostUrl(this, "/merchant/getDiscountActivityDetail.do");
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		executeRequest(new FastJsonRequest<PreferentialBean>(Request.Method.POST, url, PreferentialBean.class, new Response.Listener<PreferentialBean>() {

			@Override
			public void onResponse(PreferentialBean p) {
				dismissProgress();
				if ("000000".equals(p.getBody().getCode())) {
					// Status 3 ends the activity: the whole page is replaced by the empty view and
					// nothing else is filled in.
					if (p.getBody().getResult().getActivityStatus() == 3) {
						isOver = true;
						EmptyShowText();
					} else {
						p.getBody().getResult().getActivityTitle();
						activity_title_tv.setText(p.getBody().getResult().getActivityTitle());
						// The type line is built from both the activity type and its description.
						activity_type_tv.setText(AndroidUtils.convertString(PreferentialActivity.this, p.getBody().getResult().getActivityType(), p.getBody().getResult().getActivityDesc()));
						// 判断活动状态
						if (1 == p.getBody().getResult().getActivityStatus()) {
							// Status 1 prefixes the period with "about to start" and status 2 with
							// "in progress"; any other status leaves the period text unset.
							activity_cycle_tv.setText("活动即将开始：" + p.getBody().getResult().getActivityCycle());
						} else if (2 == p.getBody().getResult().getActivityStatus()) {
							activity_cycle_tv.setText("活动进行中：" + p.getBody().getResult().getActivityCycle());
						}
						// 判断活动图片
						activityShowDesc(p.getBody().getResult().getActivityType());
						// 0不显示,1显示
						if (p.getBody().getResult().getShowStyle() == 1) {
							// showStyle 1 applies the type's background color; 0 keeps the
							// layout's default.
							showActivitybg(p.getBody().getResult().getActivityType());
						}
						// 判断标题字体颜色
						showTextColor(p.getBody().getResult().getActivityType());
						// 设置赠品项目列表
						List<PreferentialBean.Body.Result.Activitygifts> gifts = p.getBody().getResult().getGiftList();
						// A null gift list keeps whatever gifts were already shown.
						if (gifts != null) {
							giftsData.clear();
							giftsData.addAll(gifts);
						}

						zadapter.notifyDataSetChanged();
						zinfoadapter.notifyDataSetChanged();
					}
				} else if ("10000406".equals(p.getBody().getCode())) {
					// This code gets the same ended screen and back result as status 3.
					isOver = true;
					EmptyShowText();
				}

			}
		}, getErrorListener()).setParams(requestParams));

	}

	/**
	 * 判断不同活动显示图标
	 */
	public void activityShowDesc(int type) {
		// Types 1 and 2 hide the gift section and 3 to 5 show it; type 3 also gets its blue
		// background here, even when showStyle is 0. Any other type leaves the icon and section
		// unchanged.
		switch (type) {
			case 1:
				activity_iv.setImageResource(R.drawable.ic_jian_big);
				zengpin_linear.setVisibility(View.GONE);
				break;
			case 2:
				activity_iv.setImageResource(R.drawable.ic_zhe_big);
				zengpin_linear.setVisibility(View.GONE);
				break;
			case 3:
				activity_relative.setBackgroundResource(R.color.qian_blue);
				activity_iv.setImageResource(R.drawable.ic_zeng_big);
				zengpin_linear.setVisibility(View.VISIBLE);
				break;
			case 4:
				activity_iv.setImageResource(R.drawable.ic_zeng_big);
				zengpin_linear.setVisibility(View.VISIBLE);
				break;
			case 5:
				activity_iv.setImageResource(R.drawable.ic_cu_big);
				zengpin_linear.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 判断标题字体颜色
	 */
	public void showTextColor(int type) {
		// Types 3 and 4 share the gift color; any other type keeps the layout's text color.
		switch (type) {
			case 1:
				activity_title_tv.setTextColor(getResources().getColor(R.color.jian_text_color));
				break;
			case 2:
				activity_title_tv.setTextColor(getResources().getColor(R.color.zhe_text_color));
				break;
			case 3:
				activity_title_tv.setTextColor(getResources().getColor(R.color.zeng_text_color));
				break;
			case 4:
				activity_title_tv.setTextColor(getResources().getColor(R.color.zeng_text_color));
				break;
		}
	}

	/**
	 * 判断活动背景
	 */
	public void showActivitybg(int type) {
		// Called only when showStyle is 1; types 3 and 4 share blue, while 1 and 5 share red.
		switch (type) {
			case 1:
				activity_relative.setBackgroundResource(R.color.qian_red);
				break;
			case 2:
				activity_relative.setBackgroundResource(R.color.shamo_orange);
				break;
			case 3:
				activity_relative.setBackgroundResource(R.color.qian_blue);
				break;
			case 4:
				activity_relative.setBackgroundResource(R.color.qian_blue);
				break;
			case 5:
				activity_relative.setBackgroundResource(R.color.qian_red);
				break;
		}

	}

	/**
	 * 加入购物车
	 * @param drugId
	 */
	private void doAddToShoppingCartTask(int drugId) {
		// The progress stays visible until the cart response is handled.
		showProgress(null, null, true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", mUserInfoPreference.getUserID());
		params.put("merchantId", merchantId);
		params.put("nrId", drugId);
		// Each tap adds exactly one unit of the drug.
		params.put("num", 1);
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synSingleShopCart1.do");
		executeRequest(new FastJsonRequest<SyncShopCartBean>(Request.Method.POST, url, SyncShopCartBean.class, new Response.Listener<SyncShopCartBean>() {
			@Override
			public void onResponse(SyncShopCartBean result) {
				// On success the cart view animates and the new total price is stored in the
				// app-wide userData; otherwise the server's message is shown in a short toast,
				// where duration 0 equals Toast.LENGTH_SHORT.
				if ("000000".equals(result.getBody().getCode())) {
					shopping_view.playAnimation();
					MyApplication.userData.setShopCartTotalPrice(result.getBody().getResult().getShopCartTotalPrice());
				} else {
					String message = result.getBody().getMessage();
					Toast.makeText(PreferentialActivity.this, message, 0).show();
				}
				dismissProgress();
			}

		}, getErrorListener()).setParams(requestParams));

	}

	@Override
	public void onaddShoppingCart(int position) {

		// A user who is not logged in is sent to QuickLoginActivity with request code 1, and the
		// drug is not added; after login the user has to tap again.
		if (!mUserInfoPreference.getLoginState()) {
			Intent intent = new Intent(this, QuickLoginActivity.class);
			startActivityForResult(intent, 1);

		} else {
			// The adapter reports its own index, which has no header offset, so it indexes
			// goodsData directly.
			int drugId = goodsData.get(position).getNrId();
			doAddToShoppingCartTask(drugId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 3 are handled alike: the cart badge is redrawn from the count held
		// in MyApplication.userData.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				int num = MyApplication.userData.getShopCartNum();
				shopping_view.setShoppingCartNum(num);
			} else if (requestCode == 3) {
				int num = MyApplication.userData.getShopCartNum();
				shopping_view.setShoppingCartNum(num);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoadMore() {
		// E.g. total 25 with 20 loaded fetches the next page; with 25 loaded, the indicators just
		// stop.
		if (total > goodsData.size()) {
			doGetPreferentiaoDrugs(false);
		} else {
			onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		// pageNo is reset only when no request is in flight; while one runs, the call below is
		// dropped and that response ends the refresh.
		if (!isReflesh) {
			pageNo = 1;
		}
		doGetPreferentiaoDrugs(false);
	}

	public void onLoadComplete() {
		// Both indicators stop, and load-more stays enabled only while total is larger than the
		// number of loaded goods.
		swipe_ly.setRefreshing(false);
		swipe_ly.setLoading(false);
		if (total > goodsData.size()) {
			swipe_ly.setCanLoadMore(true);
		} else {
			swipe_ly.setCanLoadMore(false);
		}
	}

	/**
	 * 活动结束页面
	 */
	public void EmptyShowText() {
		// Hides the header, gifts, cart and list so that only the ended-activity message remains.
		empty_show_text.setVisibility(View.VISIBLE);
		zengpin_linear.setVisibility(View.GONE);
		shopping_view.setVisibility(View.GONE);
		activity_relative.setVisibility(View.GONE);
		activity_tv.setVisibility(View.GONE);
		list.setVisibility(View.GONE);
	}

	public void onBack() {
		// Only an ended activity reports RESULT_OK; otherwise the activity just finishes with no
		// result set.
		if (isOver) {
			this.setResult(RESULT_OK);
			finish();
		} else {

			finish();
		}
	}
}
