package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.bean.GetShopCartBean;
import com.velroza.kkmy.bean.HotsellingDrugsBean;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.bean.ShoppingCartList;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.WeShopAdapter;
import com.velroza.kkmy.ui.adapter.WeShopMenuAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.MerchantDrugDetailFragment;
import com.velroza.kkmy.ui.fragment.MerchantsDrugListFragment;
import com.velroza.kkmy.ui.widget.CollectDialog;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.ui.widget.SlidingMenuView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.utils.SendTypeUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 店内购物
 */
public class WeShopActivity extends BaseActivity implements
		View.OnClickListener,
		MerchantsDrugListFragment.DrugListFragmentCallBack, WeShopMenuAdapter.OnGridViewItemClickListener,
		WeShopAdapter.OnAnimationShopCartListener {
	/**
	 * Log tag for every LogUtil call in this class except one debug URL log in getHotsellingDrugs.
	 */
	public static String TAG = WeShopActivity.class.getSimpleName();
	/**
	 * Tag under which startDrugListFragment adds the list fragment to the content container.
	 */
	public static String MERCHANTSDRUGLISTFRAGMENT = "MerchantsDrugListFragment";
	public static String MERCHANTDRUGDETAILFRAGMENT = "MerchantDrugDetailFragment";
	public static final DecimalFormat decimalFormat = new DecimalFormat("#.##");// 格式化合计金额
	/**
	 * Values of switchState: the list fragment or the detail fragment is showing; the back button
	 * and back key read it to decide whether back returns to the list.
	 */
	public static final int DRUG_LIST_STATE = 0;
	public static final int DERUG_DETAIL_STATE = 1;

	/**
	 * Values of WeShop_state; in this class only the order-center value is tested, and it turns
	 * off the menu, search, hot list and cart sync and makes back finish at once.
	 */
	public static final int STATE_FROM_DRUGDETAIL = 0;// 从最近浏览进入
	public static final int STATE_FROM_SHOPPINGCART = 1;// 从购物车进入
	public static final int STATE_FROM_COLLECTION = 2;// 从药品收藏进入
	public static final int STATE_FROM_ORDERCENTER = 3;// 从订单中心进入

	public static final int QUOTA_DISTRIBUTION = 1;// 指定范围配送
	/**
	 * Compared with the store's sendType in getNetWorkDataSuccessful: a store that does not
	 * deliver never gets the out-of-delivery-area dialog.
	 */
	public static final int NO_DELIVERY = 3;// 不配送
	/**
	 * Request code for the new medicine kit screen; on return the collect dialog reloads its kit
	 * list.
	 */
	private static final int ADD_KIT_CODE = 100;
	/**
	 * Login started from the delivery or pickup button; a RESULT_OK return reopens
	 * SubmitOrderActivity with the way kept in Pickupthegoods_way.
	 */
	public static final int REQUEST_CODE = 10001;// 登录后继续提交订单
	/**
	 * Request code for SubmitOrderActivity; a RESULT_OK result with the "reflesh" extra set reruns
	 * getData.
	 */
	public static final int SUBMIT_ORDER_REQUEST = 10002;
	/**
	 * Matches the literal 0 that collect() passes when it starts login, so onActivityResult can
	 * open the collect dialog afterwards.
	 */
	private static final int LOGIN_REQUEST_CODE = 0;

	/**
	 * First- and second-level category ids of the last tapped menu child; getSearchDrugsList sends
	 * only the second-level one.
	 */
	public int id1;
	public int id2;
	/**
	 * Drug id of the last opened detail page; collect(), collectDrugs and the kit reload all use
	 * it.
	 */
	private String chooseNrID;
	/**
	 * Visible only while the detail fragment shows, hidden again when returning to the list.
	 */
	private View layout_right_btn;
	private View shopCart_Layout;
	private Button menusearch_btn;// 左侧strollMenu筛选按钮
	private Button shopCart;
	private Button shareBtn;
	private Button collectBtn;// 收藏按钮
	private View content_layout;
	private Button search_btn;
	private Button return_back;
	private UMSocialService mController;

	private TextView theshippingfee;
	private TextView buyNumView;
	private TextView totalprice;
	private Button settlement_btn, sincethelift_btn;

	private EditText weshop_content_layout_menu_searchedit;// 搜索关键字输入框
	UserInfoPreference userInfoPreference;
	LocationPreference locationPreference;// 本地保存经纬度数据用户
	private String merchantId;// 传过来的门店id
	private String nrId;// 传过来的药品id
	/**
	 * Stays -1 when the activity is started without extras.
	 */
	private int WeShop_state = -1;// 进入该Activity的状态
	/**
	 * Holds DRUG_LIST_STATE or DERUG_DETAIL_STATE; onItemSelected sets the detail state and back
	 * handling resets it.
	 */
	private int switchState = 0;
	private SlidingMenuView mSlidingMenuView;
	private ExpandableListView mExpandableListView;
	private WeShopMenuAdapter mWeShopMenuAdapter;
	private TextView title_text;
	private LinearLayout.LayoutParams menuParams;

	MerchantsDrugListFragment drugListFrgament;// 药品列表片段
	/**
	 * Totals reported by the server for the hot list and the current search, passed to the
	 * fragment's notifyDataSetChanged. A search total of zero or less makes the next search
	 * response start a fresh list.
	 */
	public int total_hotDrugs = 0;
	public int total_seartchDrugs = 0;
	/**
	 * Backing list of the drug list fragment: cart drugs sit at the front, followed by hot or
	 * search results that are not already in the cart.
	 */
	private List<DrugDetails.Body.Result> listDrugs = new ArrayList<DrugDetails.Body.Result>();// 展示所有药品列表
	MerchantDrugDetailFragment detailFragment;
	private FragmentManager fragmentManager;
	/**
	 * Drugs in the cart that had stock when loaded; the same objects are inserted into listDrugs,
	 * so a quantity change on a list row also changes the cart entry.
	 */
	private ArrayList<DrugDetails.Body.Result> shoppingCartDrugs = new ArrayList<DrugDetails.Body.Result>();// 购物车列表
	/**
	 * Recomputed from the cart by initNumber and stored through ChangeShippingInformation(int,
	 * float).
	 */
	private float buyTotalprice = 0;
	private int totalBuyNum = 0;
	private CustomDialog addrDialog;// 提醒不再配送范围的Dialog
	CollectDialog collectDialog;
	private ShoppingCartDbManager cartDbManager;// 购物车数据库操作类

	private List<ArugSortBean.Body.Result.DataList> dataLists = new ArrayList<ArugSortBean.Body.Result.DataList>();// 药品筛选分类列表
	/**
	 * Set once in initData from whether a user id is stored.
	 */
	private int isLogin;// 判断用户是否登录，1表示登录，0表示未登录
	/**
	 * Way passed to SubmitOrderActivity: 0 for home delivery, 1 for pickup, 2 when the cart icon
	 * is tapped. It is kept in a field so a login return can resume with the same way.
	 */
	private int Pickupthegoods_way = 0;// 配送方式
	/**
	 * 0 means closed and 1 open; it stays 0 until the store details arrive, so the order buttons
	 * stay hidden before then.
	 */
	private int isOff;// 门店是否营业
	/**
	 * Null until getMerchantDetail succeeds; list building, ordering and the shipping text all
	 * wait on it.
	 */
	private MerchantDetail.Result merchantDetail_Result;// 传到SubmitOrderActivity的门店信息
	/**
	 * Maps a drug id, as a string, to its cart quantity; getMutiDrugs fills it and
	 * getMutiDrugDetail copies the quantities onto the freshly loaded drug details.
	 */
	private Map<String, Integer> mapDrugId_Number = new HashMap<String, Integer>();

	@Override
	protected void initData() {
		cancelRequestAfterDestory = true;
		// Without extras, merchantId and nrId stay null and WeShop_state stays -1.
		if (getIntent().getExtras() != null) {
			this.merchantId = getIntent().getStringExtra("merchantId");
			nrId = getIntent().getStringExtra("nrId");
			WeShop_state = getIntent().getIntExtra("WeShop_state", -1);
		}
		// Share controller; onActivityResult also asks it for the single-sign-on handler of a
		// returning request.
		this.mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		LogUtil.e(TAG, "merchantId:" + merchantId + " nrId:" + nrId
				+ " WeShop_state:" + WeShop_state);
		locationPreference = new LocationPreference(this);
		userInfoPreference = new UserInfoPreference(this);
		cartDbManager = ShoppingCartDbManager.getInstance(this);
		// An empty stored user id counts as logged out, which decides local versus server cart for
		// the rest of the screen's life.
		if (TextUtils.isEmpty(userInfoPreference.getUserID())) {
			isLogin = 0;
		} else {
			isLogin = 1;
		}
		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * Starts this screen; initData reads the three extras back under the same keys.
	 */
	public static void actionStart(Context context, String nrId,
			String merchantId, int WeShop_state) {
		Intent intent = new Intent(context, WeShopActivity.class);
		intent.putExtra("merchantId", merchantId);
		intent.putExtra("nrId", nrId);
		intent.putExtra("WeShop_state", WeShop_state);
		context.startActivity(intent);
	}

	public void getData() {
		pageNo = 1;// 进入页面默认从第一页开始加载数据
		// Resets the response counter for this load round. Logged in, four counted responses are
		// expected (store detail, cart list, drug details, hot list), so judgeIsLoadding waits for
		// 4; logged out there is no cart request, so it waits for 3.
		judgeFlag = 0;
		String LocationLat = locationPreference.getLocationLat();
		String LocationLon = locationPreference.getLocationLon();
		String userId = userInfoPreference.getUserID();
		LogUtil.v(TAG, "本地保存的经度：" + LocationLat + " 纬度：" + LocationLon);
		// Without a stored location, "0" is sent for both coordinates so getMerchantDetail can
		// still parse them as numbers.
		if (TextUtils.isEmpty(LocationLat) || TextUtils.isEmpty(LocationLon)) {
			if (!TextUtils.isEmpty(merchantId)) {
				getMerchantDetail(merchantId, "0", "0", userId);
			}
		} else {
			if (!TextUtils.isEmpty(merchantId)) {
				getMerchantDetail(merchantId, LocationLat, LocationLon, userId);
			}
		}
		if (isLogin == 0) {// 用户未登录的情况下购物车数据从本地获取
			// An empty id or "0" skips the local cart read, since the database lookup needs a
			// positive parsed id.
			if (!TextUtils.isEmpty(merchantId) && !"0".equals(merchantId)) {
				ArrayList<DrugDetails.Body.Result> listDrugs = cartDbManager
						.getShopDrugs(Integer.parseInt(merchantId));
				getMutiDrugs(listDrugs, nrId);
			}
		} else if (isLogin == 1) {// 用户登录的情况下购物车数据从服务器获取
			getCartListFromServer(userInfoPreference.getUserID(), merchantId);
		}
		// The order-center view shows no list, so the hot-selling page is not requested.
		if (WeShop_state != STATE_FROM_ORDERCENTER) {
			getHotsellingDrugs(merchantId, nrId);// 获取店内的热销药品列表
		}

	}

	@Override
	protected void initView() {
		// Only binds views; setAttribute attaches the listeners and starts loading.
		setContentView(R.layout.weshop_content_layout);
		content_layout = findViewById(R.id.weshop_content_layout_baselayout);
		return_back = (Button) findViewById(R.id.back_hd);
		search_btn = (Button) findViewById(R.id.search_btn);
		shopCart = (Button) findViewById(R.id.shopcard);
		shareBtn = (Button) findViewById(R.id.share_btn);
		collectBtn = (Button) findViewById(R.id.collect_btn);
		shopCart_Layout = findViewById(R.id.shopcard_linear);
		title_text = (TextView) findViewById(R.id.title_txt);
		totalprice = (TextView) findViewById(R.id.totalprice);
		settlement_btn = (Button) findViewById(R.id.settlement_btn);
		sincethelift_btn = (Button) findViewById(R.id.sincethelift_btn);
		theshippingfee = (TextView) findViewById(R.id.weshop_content_layout_theshippingfee);
		buyNumView = (TextView) findViewById(R.id.shopcard_drugnumber);
		layout_right_btn = findViewById(R.id.layout_right_btn);
	}

	/**
	 * 根据指定的药品ID来获取多个药品的详细信息
	 * 
	 * @param listDrugs
	 * @param nrId
	 */
	public void getMutiDrugs(List<DrugDetails.Body.Result> listDrugs, String nrId) {
		// Builds the id array "[a,b,...]" for getMutiDrugDetail and records each id's quantity.
		// Example: cart 12 (num 2) and 15 (num 1), opened with nrId 15 on first load: 15 becomes
		// 2, the string is "[12,15]" and the map holds {12:2, 15:2}. Opened with nrId 20 instead
		// gives "[12,15,20]" with 20 mapped to 1; an empty cart and no nrId gives "[]".
		boolean found = false;
		StringBuffer sbf = new StringBuffer();
		sbf.append("[");
		if (listDrugs != null) {
			for (DrugDetails.Body.Result result : listDrugs) {
				if ((result.getNrId() + "").equals(nrId)) {
					found = true;
					// flag is 1 after the screen has paused once, so a reload does not bump the
					// opening drug again; the order-center view never bumps it.
					if (flag == 1 || WeShop_state == STATE_FROM_ORDERCENTER) {
					} else if (flag == 0) {
						result.setNum(result.getNum() + 1);
					}
				}
				sbf.append(result.getNrId() + ",");
				mapDrugId_Number.put(result.getNrId() + "", result.getNum());
			}
		}
		if (!found) {
			if (!TextUtils.isEmpty(nrId) && flag == 0) {
				// On the first load the opening drug is not in the cart yet, so it is requested
				// with a default quantity of 1. A later reload leaves it out once it has left the
				// cart.
				mapDrugId_Number.put(nrId, 1);// 保存nrId和它的默认数量(1)
				sbf.append(nrId);
			} else if (sbf.length() > 1) {
				sbf.deleteCharAt(sbf.length() - 1);
			}
		} else {
			// When found is true the loop appended at least one id, so the last character is
			// always a comma here.
			sbf.deleteCharAt(sbf.length() - 1);
		}
		sbf.append("]");
		LogUtil.e(TAG, sbf.toString());
		// Uses the activity's merchantId field.
		getMutiDrugDetail(merchantId, sbf.toString());
	}

	/**
	 * Wires the side menu's keyword search and the category list; getNetWorkDataSuccessful calls
	 * it once the store details arrive.
	 */
	public void initMenu() {
		mSlidingMenuView = (SlidingMenuView) this.findViewById(R.id.menu);
		mSlidingMenuView.setScrollEvent(null);
		mExpandableListView = (ExpandableListView) mSlidingMenuView
				.findViewById(R.id.weshop_content_layout_expandableListView);
		weshop_content_layout_menu_searchedit = (EditText) mSlidingMenuView
				.findViewById(R.id.weshop_content_layout_menu_searchedit);
		menusearch_btn = (Button) mSlidingMenuView
				.findViewById(R.id.weshop_content_layout_menu_searchbtn);
		menusearch_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches only once the list fragment exists, since results are shown through it.
				if (drugListFrgament != null) {
					if (TextUtils.isEmpty(weshop_content_layout_menu_searchedit
							.getText().toString())) {
						Toast.makeText(WeShopActivity.this,
								getString(R.string.The_key_word_is_empty),
								1000).show();
					} else {
						pageNo = 1;// 从第一页开始
						total_seartchDrugs = 0;// 重新开始页面总数为0
						drugName = weshop_content_layout_menu_searchedit
								.getText().toString();
						// Category ids of 0 mean no gcId2 is sent, so the search filters by
						// keyword alone.
						getSearchDrugsList(merchantId, 0, 0);
					}
				}
				// Runs whether or not a search started, returning from the menu to the content as
				// onItemClick does.
				mSlidingMenuView.scrollToMenu();
				hideKeyboard();
			}
		});
		// The adapter shares the dataLists instance, which getMerchantAllArugSort later fills
		// before notifying it.
		mWeShopMenuAdapter = new WeShopMenuAdapter(this, dataLists);
		mWeShopMenuAdapter.setOnGridViewItemClickListener(this);
		mExpandableListView.setAdapter(mWeShopMenuAdapter);
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group so only one category group is open at a
						// time.
						for (int i = 0; i < mWeShopMenuAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {// 展开一组时收起其他组
								mExpandableListView.collapseGroup(i);
							}
						}
					}
				});
	}

	@Override
	protected void setAttribute() {
		// Shows the starting totals before any data arrives; getData is called last so the
		// listeners are in place before responses come back.
		buyNumView.setText(totalBuyNum + "");
		totalprice.setText(FormatNumberUtil.getInstance(1).format(
				buyTotalprice));

		shopCart_Layout.setOnClickListener(this);
		shopCart.setOnClickListener(this);
		return_back.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		settlement_btn.setOnClickListener(this);
		sincethelift_btn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);

		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen has been left once; afterwards getMutiDrugs no longer bumps or
		// adds the opening drug, and getNetWorkDataSuccessful no longer shows the delivery-area
		// dialog.
		flag = 1;
	}

	/**
	 * Shows one notice dialog at a time by dismissing any earlier one; confirming opens the dialer
	 * with the store's phone number, or shows a toast when the store has none.
	 */
	private void showAddrDialog(String content) {
		if (null != addrDialog) {
			addrDialog.dismiss();
			addrDialog = null;
		}
		addrDialog = new CustomDialog(this, true);
		addrDialog.setCancelable(true);
		addrDialog.setTitleContent(getResources().getString(
				R.string.tishi_string), content);
		String confirmBtnStr = getResources().getString(
				R.string.confirm_string);
		addrDialog.setPositiveButton(confirmBtnStr,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						addrDialog.dismiss();
						if (merchantDetail_Result != null
								&& !TextUtils.isEmpty(merchantDetail_Result
										.getMerchantMobile())) {
							// ACTION_DIAL only fills in the number in the dialer; it does not
							// place the call.
							startActivity(new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:"
											+ merchantDetail_Result
													.getMerchantMobile())));
						} else {
							Toast.makeText(WeShopActivity.this,
									getString(R.string.nomobile),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		addrDialog.setNagetiveButton(getResources().getString(
				R.string.cancel_string),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addrDialog.dismiss();
					}
				});
		addrDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The back-button case repeats the cascade in onKeyDown: order center finishes, an open
		// menu closes, a detail page returns to the list, otherwise the screen finishes.
		switch (v.getId()) {
		case R.id.back_hd:
			LogUtil.v(TAG, "isMenuVisible:"
					+ SlidingMenuView.isMenuVisible);
			if (WeShop_state == STATE_FROM_ORDERCENTER) {
				finish();
			} else if (SlidingMenuView.isMenuVisible) {
				mSlidingMenuView.scrollToMenu();
			} else if (switchState == DERUG_DETAIL_STATE) {
				switchState = DRUG_LIST_STATE;
				backToListFragment();
				// Reaching the detail state needs the list fragment, which exists only once the
				// store details have loaded, so merchantDetail_Result is set here.
				title_text.setText(merchantDetail_Result.getMerchantName());
				layout_right_btn.setVisibility(View.GONE);
				search_btn.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		case R.id.collect_btn:
			collect();
			break;
		case R.id.search_btn:
			// Toggles between the side menu and the content.
			if (SlidingMenuView.isMenuVisible) {// 如果是菜单页面
				mSlidingMenuView.scrollToMenu();
			} else {
				mSlidingMenuView.scrollToContent();// 如果是内容页面
			}
			break;
		case R.id.share_btn:
			share();
			break;
		case R.id.settlement_btn:
			if (merchantDetail_Result != null) {
				// Stored before the login check so onActivityResult can resume with delivery after
				// login.
				Pickupthegoods_way = 0;// 0表示送货上门
				if (TextUtils.isEmpty(userInfoPreference.getUserID())) {
					Toast.makeText(this,
							getString(R.string.please_login_first), 1500)
							.show();
					Intent intent = new Intent(this, QuickLoginActivity.class);// 如果没有登陆跳到登陆页面
					startActivityForResult(intent, REQUEST_CODE);
				} else {
					SubmitOrderActivity.actionStart(this, shoppingCartDrugs,
							merchantDetail_Result, Pickupthegoods_way,
							SUBMIT_ORDER_REQUEST);
				}
			}
			break;
		case R.id.shopcard_linear:
		case R.id.shopcard:
			LogUtil.v(TAG, "购物车被点击~~~");
			// The cart icon opens ordering without a login check, and only when the cart holds at
			// least one drug.
			if (merchantDetail_Result != null && shoppingCartDrugs != null
					&& !shoppingCartDrugs.isEmpty()) {
				Pickupthegoods_way = 2;
				SubmitOrderActivity.actionStart(this, shoppingCartDrugs,
						merchantDetail_Result, Pickupthegoods_way,
						SUBMIT_ORDER_REQUEST);
			}
			break;
		case R.id.sincethelift_btn:// 到店取药入口
			if (merchantDetail_Result != null) {
				Pickupthegoods_way = 1;// 1表示到店取药
				if (TextUtils.isEmpty(userInfoPreference.getUserID())) {
					Toast.makeText(this,
							getString(R.string.please_login_first), 1500)
							.show();
					Intent intent = new Intent(this, QuickLoginActivity.class);// 如果没有登陆跳到登陆页面
					startActivityForResult(intent, REQUEST_CODE);
				} else {
					// Passes STATE_FROM_SHOPPINGCART as the way argument; its value 1 equals the
					// pickup value just stored in Pickupthegoods_way.
					SubmitOrderActivity.actionStart(this, shoppingCartDrugs,
							merchantDetail_Result, STATE_FROM_SHOPPINGCART,
							SUBMIT_ORDER_REQUEST);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int groupPosition, int childPosition, long id) {// 点击左侧的选项
		// Returns from the menu to the content before loading the chosen category.
		mSlidingMenuView.scrollToMenu();// 跳到content界面
		hideKeyboard();
		id1 = dataLists.get(groupPosition).getId();
		// The child's id is a string and is parsed to an int; getSearchDrugsList sends only this
		// second-level id.
		id2 = Integer.parseInt(((ArugSortBean.Body.Result.DataList.Child) dataLists.get(groupPosition).getChilds()
				.get(childPosition)).getId());
		// 根据选中的二级分类id获取对应的药品列表
		pageNo = 1;// 从第一页开始
		total_seartchDrugs = 0;// 重新开始页面总数为0
		drugName = "";// 根据选中的二级分类来获取对应的药品列表的时候不需要关键字
		// An empty drugName plus the category id makes this a category listing instead of a
		// keyword search.
		getSearchDrugsList(merchantId, id1, id2);

	}

	/**
	 * 分享功能
	 */
	private void share() {
		ShareDialog dialog = new ShareDialog(this, mController, 0);
		dialog.show();
	}

	public int getIsLogin() {
		return isLogin;
	}

	/**
	 * 收藏药品按钮
	 * 
	 */
	private void collect() {
		// Without a login, starts login with request code 0; onActivityResult then opens the
		// collect dialog for the same drug.
		if (!userInfoPreference.getLoginState()) {
			Intent loginIntent = new Intent(this, QuickLoginActivity.class);
			startActivityForResult(loginIntent, 0);
		} else {
			LogUtil.v(TAG, "chooseNrID:" + chooseNrID);
			// The dialog is built once and reused; later opens reload the kit list for the
			// currently chosen drug.
			if (collectDialog == null) {
				collectDialog = new CollectDialog(this, chooseNrID);
				collectDialog.setListener(new MyCollectListener());
			} else {
				// 跟换不同的药品重新获取药箱
				collectDialog.doGetMedicineBox(chooseNrID);
			}
			collectDialog.show();
		}
	}

	/**
	 * Bridges the collect dialog back to the activity: a chosen kit string goes to collectDrugs,
	 * and adding a kit opens the new-kit screen, whose result reloads the dialog's kits.
	 */
	private class MyCollectListener implements CollectDialog.CollectListener {

		@Override
		public void collect(String kitsString) {
			collectDrugs(kitsString);
		}

		@Override
		public void addKit() {
			Intent intentnew = new Intent(WeShopActivity.this,
					NewMedicineKitActivity.class);
			startActivityForResult(intentnew, ADD_KIT_CODE);
		}
	}

	/**
	 * 添加到收藏
	 * 
	 * @param kitsString
	 *            药箱名称
	 */
	private void collectDrugs(String kitsString) {
		// Posts the chosen drug and kit string; both listeners close the progress dialog. The
		// success code closes the collect dialog, another code shows the server's message, and a
		// missing body or a network error shows the generic failure text.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgress(null, getString(R.string.loading), true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("drugId", chooseNrID);
			params.put("medicineChests", kitsString);
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant
					.getPostUrl(this, "/familyMedicineChest/addMedicineToChest.do");
			LogUtil.e(TAG, "收藏药品url = " + url);
			LogUtil.e(TAG, "收藏药品参数 = " + params);
			executeRequest(new FastJsonRequest<BaseBean>(
					Request.Method.POST, url, BaseBean.class,
					new Response.Listener<BaseBean>() {
						@Override
						public void onResponse(BaseBean bean) {
							dismissProgress();
							if (bean != null && bean.getBody() != null
									&& "000000".equals(bean.getBody().getCode())) {
								Toast.makeText(WeShopActivity.this,
										R.string.collect_success_string,
										Toast.LENGTH_SHORT).show();
								if (collectDialog != null)
									collectDialog.dismiss();

							} else if (bean != null && bean.getBody() != null) {
								Toast.makeText(WeShopActivity.this,
										bean.getBody().getMessage(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(WeShopActivity.this,
										R.string.collect_failed_string,
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgress();
							Toast.makeText(WeShopActivity.this,
									R.string.collect_failed_string,
									Toast.LENGTH_SHORT).show();
						}
					}).setParams(lastParams), null);
		}
	}

	/**
	 * 数据完全成功加载后的操作
	 */
	public void getNetWorkDataSuccessful() {
		// Runs after a successful store-detail response. The normal view builds the title, menu
		// and list fragment; every view then shows the content, fills the totals and the shipping
		// area, and an open store may show delivery-area and membership notices.
		if (merchantDetail_Result != null) {
			if (WeShop_state != STATE_FROM_ORDERCENTER) {
				search_btn.setVisibility(View.VISIBLE);// 订单中心进入时没有搜索功能
				title_text.setText(merchantDetail_Result.getMerchantName());
				initMenu();
				startDrugListFragment();
			}
			content_layout.setVisibility(View.VISIBLE);
			initBasisAttribute();
			// Must be set before ChangeShippingInformation, which shows or hides the order buttons
			// by this value.
			isOff = merchantDetail_Result.getIsOff();// 获取门店是否关闭，0:表示关闭 1：表示营业
			LogUtil.v(TAG, "isOff:" + isOff);
			ChangeShippingInformation();
			// A closed store or the order-center view shows no notices.
			if (isOff == 0 || WeShop_state == STATE_FROM_ORDERCENTER) {// 门店处于关闭的情况下不现实购物车的信息
			} else {
				// The out-of-area dialog appears only on first load, only when the store delivers
				// (sendType above zero and not NO_DELIVERY), and only when the server reports the
				// string "false" for the user's area.
				if (flag == 0
						&& merchantDetail_Result.getSendType() > 0
						&& merchantDetail_Result.getSendType() != NO_DELIVERY
						&& !TextUtils.isEmpty(merchantDetail_Result
								.getIsSendArea())
						&& merchantDetail_Result.getIsSendArea().equals("false")) {
					showAddrDialog(getString(R.string.tobeoutsidethescopeofdelivery));
				}
				LogUtil.v(TAG,
						"SendType:" + merchantDetail_Result.getSendType()
								+ "\nIsSendArea:"
								+ merchantDetail_Result.getIsSendArea());
				// Membership and exclusivity flags pick one of three toasts: both texts together,
				// or one of them alone.
				if (merchantDetail_Result.getIsMember() == 1
						&& merchantDetail_Result.getIsExclusive() == 1) {
					Toast.makeText(
							this,
							getString(R.string.tobeoutsidethescopeofdelivery)
									+ '\n'
									+ getString(R.string.this_purchase_will_enjoy_kangkang_exclusive_privilege),
							Toast.LENGTH_LONG).show();
				} else if (merchantDetail_Result.getIsMember() == 1) {
					Toast.makeText(this,
							getString(R.string.tobeoutsidethescopeofdelivery),
							Toast.LENGTH_LONG).show();
				} else if (merchantDetail_Result.getIsExclusive() == 1) {
					Toast.makeText(
							this,
							getString(R.string.this_purchase_will_enjoy_kangkang_exclusive_privilege),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Redraws the count and total after the content becomes visible, provided the store details
	 * are present.
	 */
	public void initBasisAttribute() {
		if (merchantDetail_Result != null) {
			buyNumView.setText(totalBuyNum + "");
			totalprice.setText(FormatNumberUtil.getInstance(1).format(
					buyTotalprice));
		}
	}

	/**
	 * 切换到MerchantsDrugList
	 */
	public void startDrugListFragment() {
		// Shows a fresh list fragment with the store and opening drug id. On a repeated call, such
		// as after an order refresh, it first removes the old fragment, empties both lists, zeroes
		// the totals and returns the header to list mode.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		Bundle bundle = new Bundle();
		bundle.putSerializable("merchant", merchantDetail_Result);
		LogUtil.v(TAG, "nrId:" + nrId);
		// The fragment gets 0 as drugId when the screen was not opened for a specific drug.
		if (TextUtils.isEmpty(nrId)) {
			bundle.putInt("drugId", 0);
		} else {
			bundle.putInt("drugId", Integer.parseInt(nrId));
		}
		if (drugListFrgament != null) {
			// Lists are cleared before notifying so the old fragment shows nothing; initNumber
			// over the emptied list sets both totals to zero and hides the order buttons.
			clearListDrugs();
			clearShoppingCartDrugs();
			drugListFrgament.notifyDataSetChanged();// 更新页面显示最新状态
			initNumber(listDrugs);
			fragmentTransaction.remove(drugListFrgament);// 先移除以前创建的
			drugListFrgament = null;
			switchState = DRUG_LIST_STATE;
			title_text.setText(merchantDetail_Result.getMerchantName());
			layout_right_btn.setVisibility(View.GONE);
			search_btn.setVisibility(View.VISIBLE);
		}
		drugListFrgament = new MerchantsDrugListFragment(this);
		drugListFrgament.setArguments(bundle);
		fragmentTransaction.add(R.id.content_fraglayout, drugListFrgament,
				MERCHANTSDRUGLISTFRAGMENT);
		fragmentTransaction.commit();
	}

	/**
	 * Counts answered load requests for judgeIsLoadding; getData resets it.
	 */
	private int judgeFlag = 0;
	/**
	 * 0 until the screen first pauses, then 1 for the rest of its life.
	 */
	private int flag = 0;
	/**
	 * Keyword sent with every search request; empty for category listings.
	 */
	public String drugName = "";

	/**
	 * Closes the progress dialog when the round's expected count is reached: 4 responses when
	 * logged in, 3 when logged out. Callers that skip a request add its share themselves, as
	 * getCartListFromServer does.
	 */
	public void judgeIsLoadding() {
		if (isLogin == 1) {
			if (judgeFlag == 4) {
				dismissProgress();
			}
		} else if (isLogin == 0) {
			if (judgeFlag == 3) {
				dismissProgress();
			}
		}
	}

	/**
	 * 改变配送信息
	 */
	public void ChangeShippingInformation() {
		// For an open store with items, shows both order buttons and lets SendTypeUtils build the
		// shipping-fee text from the store's delivery rules and the current total, also handing it
		// both buttons. An open store with an empty cart hides the buttons and clears the text, a
		// closed store hides everything, and any other isOff value changes nothing.
		if (isOff == 1) {
			theshippingfee.setVisibility(View.VISIBLE);
			if (totalBuyNum > 0) {
				settlement_btn.setVisibility(View.VISIBLE);
				sincethelift_btn.setVisibility(View.VISIBLE);
				int sendType = merchantDetail_Result.getSendType();
				int payMoney = merchantDetail_Result.getPayMoney();
				double limitMoney = merchantDetail_Result.getLimitMoney();
				double freeSendMoney = merchantDetail_Result.getFreeSendMoney();
				String isFreeLimit = merchantDetail_Result.getIsFreeLimit();
				theshippingfee.setText(SendTypeUtils.getSendMoney(sendType,
						payMoney, limitMoney, freeSendMoney, isFreeLimit,
						buyTotalprice, settlement_btn, sincethelift_btn));
			} else {// 当前购物车为空
				settlement_btn.setVisibility(View.GONE);
				sincethelift_btn.setVisibility(View.GONE);
				theshippingfee.setText(null);
			}
		} else if (isOff == 0) {
			settlement_btn.setVisibility(View.GONE);
			sincethelift_btn.setVisibility(View.GONE);
			theshippingfee.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取药店的详情数据
	 * 
	 * @param merchantId
	 */
	private void getMerchantDetail(String merchantId, String userLatitude,
			String userLongitude, String userId) {
		// Loads the store details with the user's coordinates and optional user id. Both listeners
		// count toward judgeFlag. On the success code the result is stored, the category request
		// is queued (not counted, and skipped for the order center), and getNetWorkDataSuccessful
		// builds the screen.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
		} else {
			showProgress(null, getString(R.string.loading), true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("merchantId", merchantId + "");
			// Coordinates are sent as numbers, so they must parse; getData passes "0" when none
			// are stored.
			params.put("userLongitude", Double.parseDouble(userLongitude));
			params.put("userLatitude", Double.parseDouble(userLatitude));
			if (!TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this,
					"/merchant/getMerchantDetail.do");
			LogUtil.e(TAG, "获取药店详情接口URL:" + url);
			LogUtil.e(TAG, "获取药店详情接口参数:" + params);
			executeRequest(new FastJsonRequest<MerchantDetail>(Request.Method.POST,
					url, MerchantDetail.class,
					new Response.Listener<MerchantDetail>() {
						@Override
						public void onResponse(MerchantDetail detail) {
							judgeFlag++;
							judgeIsLoadding();
							if (detail.getBody().getCode().equals("000000")) {// 返回成功
								merchantDetail_Result = detail.getBody()
										.getResult();
								if (merchantDetail_Result != null) {
									if (!TextUtils.isEmpty(WeShopActivity.this.merchantId)
											&& WeShop_state != STATE_FROM_ORDERCENTER) {
										// 获取药品分类信息
										getMerchantAllArugSort(WeShopActivity.this.merchantId);
									}
									getNetWorkDataSuccessful();// 数据加载完后的处理
								}
							} else {
								Toast.makeText(WeShopActivity.this,
										detail.getBody().getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "获取药店详情接口失败返回结果：" + error);
							judgeFlag++;
							judgeIsLoadding();
							Toast.makeText(WeShopActivity.this,
									getString(R.string.error_data_string),
									Toast.LENGTH_SHORT).show();
						}
					}).setParams(lastParams), null);
		}
	}

	/**
	 * 同步单个未登录的药品至购物车
	 */
	private void synSingleNativeShopCart(DrugDetails.Body.Result result) {
		// Saves one drug to the local cart together with the store's delivery settings. Before the
		// store details load, the store id 0, a null name and zero or empty delivery values are
		// stored instead.
		String mrName = null;
		int mrId = 0;
		int sendType = 0;
		int payMoney = 0;
		double limitMoney = 0;
		double freeSendMoney = 0;
		String isFreeLimit = "";
		if (merchantDetail_Result != null) {
			mrId = (int) merchantDetail_Result.getMerchantId();
			mrName = merchantDetail_Result.getMerchantName();
			sendType = merchantDetail_Result.getSendType();
			payMoney = merchantDetail_Result.getPayMoney();
			limitMoney = merchantDetail_Result.getLimitMoney();
			freeSendMoney = merchantDetail_Result.getFreeSendMoney();
			isFreeLimit = merchantDetail_Result.getIsFreeLimit();
		}
		cartDbManager.singleInsert(mrId, mrName, sendType, payMoney,
				limitMoney, freeSendMoney, isFreeLimit, result);
	}

	/**
	 * 同步单个已登录的药品至购物车
	 */
	private void synSingleShopCart(DrugDetails.Body.Result result) {
		// Sends one drug's current quantity for this user and store to the server cart. No
		// progress is shown and both listeners are empty; the caller updates the on-screen cart on
		// its own.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT)
					.show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userInfoPreference.getUserID());
			params.put("merchantId", merchantId);
			params.put("nrId", result.getNrId());
			params.put("num", result.getNum());
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this,
					"/shopCart/synSingleShopCart.do");
			LogUtil.e(TAG, "同步单个药品购物车数据URL：" + url);
			LogUtil.e(TAG, "同步单个药品购物车数据参数：" + params);
			executeRequest(new FastJsonRequest<Object>(Request.Method.POST, url,
					Object.class, new Response.Listener<Object>() {
						@Override
						public void onResponse(Object response) {

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}).setParams(lastParams), null);
		}

	}

	/**
	 * 从服务器获取已登录用户在该门店下的购物车药品列表(已登录)
	 * 
	 * @param userId
	 * @param merchantId
	 */
	private void getCartListFromServer(String userId, String merchantId) {
		// Reads the logged-in user's cart for this store and passes its drugs to getMutiDrugs,
		// which queues the drug-detail request. A non-success code adds one more to judgeFlag and
		// an error adds two, standing in for that detail request that is never sent: with an
		// error, 1 (store) + 2 + 1 (hot list) still reaches 4.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgress(null, getString(R.string.loading), true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("merchantId", merchantId);
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this,
					"/shopCart/getShopCartList.do");
			LogUtil.e(TAG, "从服务器获取购物车数据URL：" + url);
			LogUtil.e(TAG, "从服务器获取购物车数据参数：" + params);
						executeRequest(new FastJsonRequest<GetShopCartBean>(
					Request.Method.POST, url, GetShopCartBean.class,
					new Response.Listener<GetShopCartBean>() {
						@Override
						public void onResponse(GetShopCartBean bean) {
							judgeFlag++;
							judgeIsLoadding();
							if (bean.getBody().getCode().equals("000000")) {// 返回成功
								ArrayList<DrugDetails.Body.Result> list = new ArrayList<DrugDetails.Body.Result>();
								if (bean.getBody().getResult().getDataList() != null
										&& !bean.getBody().getResult()
												.getDataList().isEmpty()){
									// Only the first entry of the returned list is read and cast
									// to ShoppingCartList for its drugs.
									list.addAll(((ShoppingCartList) bean.getBody().getResult()
											.getDataList().get(0)).getDrugData());
								}
								getMutiDrugs(list, nrId);
							} else {
								judgeFlag++;
								judgeIsLoadding();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							judgeFlag += 2;
							judgeIsLoadding();
							Toast.makeText(WeShopActivity.this,
									getString(R.string.error_data_string),
									Toast.LENGTH_SHORT).show();
						}
					}).setParams(lastParams), null);
		}

	}

	/**
	 * 获取多个药品详细信息
	 */
	private void getMutiDrugDetail(String merchantId, String drugIds) {
		// Loads full details for the id array built by getMutiDrugs and turns the in-stock ones
		// into the cart, copying quantities from mapDrugId_Number. The opening drug is synced to
		// the server or local cart unless opened from the order center. An empty result leaves the
		// cart and totals untouched.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
		} else {
			showProgress(null, getString(R.string.loading), true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("merchantId", merchantId);
			params.put("drugIds", drugIds);
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this,
					"/drug/getMutiDrugDetail.do");
			LogUtil.e(TAG, "获取多个药品详细信息接口URL:" + url);
			LogUtil.e(TAG, "获取多个药品详细信息接口参数:" + params);
			executeRequest(new FastJsonRequest<HotsellingDrugsBean>(
					Request.Method.POST, url, HotsellingDrugsBean.class,
					new Response.Listener<HotsellingDrugsBean>() {
						@Override
						public void onResponse(HotsellingDrugsBean bean) {
							judgeFlag++;
							judgeIsLoadding();
							if (bean.getBody().getCode().equals("000000")) {// 返回成功
								List<DrugDetails.Body.Result> listResult = bean
										.getBody().getResult().getDataList();
								if (listResult != null && !listResult.isEmpty()) {
									// The order-center view replaces the cart with exactly the
									// drugs of this response.
									if (WeShop_state == STATE_FROM_ORDERCENTER) {
										clearShoppingCartDrugs();
									}
									DrugDetails.Body.Result byClickResult = null;
									for (DrugDetails.Body.Result result : listResult) {
										// Drugs without stock are left out of the cart. Example:
										// request [12,15,20] where 20 has stock 0 gives a cart of
										// 12 and 15, and the size check below (2 < 3) shows the
										// out-of-stock toast.
										if (result.getStock() > 0) {
											result.setNum(mapDrugId_Number
													.get(result.getNrId() + ""));
											shoppingCartDrugs.add(result);
											if ((result.getNrId() + "")
													.equals(nrId)) {
												byClickResult = result;
												if (WeShop_state != STATE_FROM_ORDERCENTER) {
													if (isLogin == 1) {
														synSingleShopCart(result);// 已登陆的情况下同步该药品至服务器
													} else if (isLogin == 0) {
														synSingleNativeShopCart(result);// 未登陆的情况下同步该药品单独到数据库
													}
												}
											}
										}
									}
									if (WeShop_state == STATE_FROM_ORDERCENTER) {
										// No hot-list request runs from the order center, so
										// judgeFlag cannot reach its target; the dialog is closed
										// here and the requested drug's detail opens directly.
										dismissProgress();// 只在从订单中心进来的时候统一关掉页面进度
										if (byClickResult != null) {
											onItemSelected(byClickResult,
													WeShopActivity.this.merchantId);
										}
									} else {
										// Inserted at the front so cart drugs stay ahead of hot
										// drugs that may already have been appended.
										listDrugs.addAll(0, shoppingCartDrugs);
										if (shoppingCartDrugs.size() < listResult
												.size()) {
											/* 如果购物车的药品数量小于请求到的药品数量，则提醒有些药品已经缺货不显示 */
											Toast.makeText(
													WeShopActivity.this,
													getString(R.string.outofstock),
													Toast.LENGTH_SHORT).show();
										}
										if (drugListFrgament != null) {
											drugListFrgament
													.notifyDataSetChanged(0, 0);
										}
									}
									initNumber(getShoppingCartDrugs());
								}
							} else {
								Toast.makeText(WeShopActivity.this,
										bean.getBody().getMessage(),
										Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							judgeFlag++;
							judgeIsLoadding();
							LogUtil.d(TAG, "获取多个药品详细信息接口失败返回结果：" + error);
						}
					}).setParams(lastParams), null);
		}
	}

	/**
	 * 药店热销药品列表
	 */
	public void getHotsellingDrugs(String merchantId, String nrId) {
		// Loads one page of the store's hot-selling drugs and appends those not already in the
		// cart, matched by nrId. The progress dialog appears only for the first page, and the
		// fragment is told about the new total even when the server reports a failure code.
		if (!AndroidUtils.isNetworkAvailable(WeShopActivity.this)) {
			Toast.makeText(WeShopActivity.this, R.string.no_connector,
					Toast.LENGTH_LONG).show();
		} else {
			if (pageNo <= 1) {
				showProgress(null, getString(R.string.loading), true);
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("merchantId", merchantId);
			if (TextUtils.isEmpty(nrId)) {
				params.put("drugId", 0);
			} else {
				params.put("drugId", nrId);
			}
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			if (userInfoPreference.getLoginState()) {
				params.put("userId", userInfoPreference.getUserID());
			}
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(WeShopActivity.this, params);
			String url = HttpUrlConstant.getPostUrl(WeShopActivity.this,
					"/drug/getHotSellDrugs.do");
			LogUtil.e(TAG, "获取药店热销药品列表接口URL:" + url);
			LogUtil.e(TAG, "获取药店热销药品列表接口参数:" + params);
			// Logs the request as a full URL with its parameters for debugging.
			LogUtil.d("com.velroza.kkmy", "获取药店热销药品列表接口参数:"
					+ HttpUrlConstant.getUrl(WeShopActivity.this,
							"/drug/getHotSellDrugs.do", params));
			executeRequest(new FastJsonRequest<HotsellingDrugsBean>(
					Request.Method.POST, url, HotsellingDrugsBean.class,
					new Response.Listener<HotsellingDrugsBean>() {
						@Override
						public void onResponse(HotsellingDrugsBean bean) {
							judgeFlag++;
							judgeIsLoadding();
							if (bean.getBody().getCode().equals("000000")) {// 返回成功
								total_hotDrugs = bean.getBody().getResult()
										.getTotal();
								if (bean.getBody().getResult().getDataList() != null
										&& !bean.getBody().getResult()
												.getDataList().isEmpty()) {
									for (DrugDetails.Body.Result result : bean
											.getBody().getResult()
											.getDataList()) {
										boolean found = false;
										for (DrugDetails.Body.Result result2 : shoppingCartDrugs) {
											if (result2.getNrId() == result
													.getNrId()) {
												found = true;
												break;
											}
										}
										if (!found) {
											addDrug(result);
										}
									}
								}
							} else {
								Toast.makeText(WeShopActivity.this,
										bean.getBody().getMessage(),
										Toast.LENGTH_SHORT).show();
							}
							if (drugListFrgament != null) {
								drugListFrgament.notifyDataSetChanged(0,
										total_hotDrugs);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							judgeFlag++;
							judgeIsLoadding();
							LogUtil.d(TAG, "药店热销药品列表接口失败返回结果：" + error);
							Toast.makeText(WeShopActivity.this,
									getString(R.string.error_data_string),
									Toast.LENGTH_SHORT).show();
						}
					}).setParams(lastParams), null);
		}
	}

	/**
	 * 获取药店的所有药品列表
	 * 
	 */
	public void getSearchDrugsList(String MerchantId, int gc_id_1, int gc_id_2) {
		// Loads one page of keyword or category results; gc_id_1 is not sent, and progress is only
		// shown for the first page. Unlike the load round, this request does not count toward
		// judgeFlag and closes the dialog itself.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
		} else {
			if (pageNo <= 1) {
				showProgress(null, getString(R.string.loading), true);
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("merchantId", MerchantId);
			params.put("drugName", drugName);
			if (0 != gc_id_2) {
				params.put("gcId2", gc_id_2);
			}
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			if (userInfoPreference.getLoginState()) {
				params.put("userId", userInfoPreference.getUserID());
			}
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this,
					"/merchant/getVagueDrugList.do");
			LogUtil.e(TAG, "店内搜索药品模糊查询列表接口URL:" + url);
			LogUtil.e(TAG, "店内搜索药品模糊查询列表接口参数:" + params);
			executeRequest(new FastJsonRequest<HotsellingDrugsBean>(
					Request.Method.POST, url, HotsellingDrugsBean.class,
					new Response.Listener<HotsellingDrugsBean>() {

						@Override
						public void onResponse(HotsellingDrugsBean bean) {
							dismissProgress();
							if (bean.getBody().getCode().equals("000000")) {// 返回成功

								/* 返回数据成功时先清除掉原有的数据 */
								if (total_seartchDrugs <= 0) {
									// A new search has total_seartchDrugs reset to 0, so its first
									// response empties the list; once a total is stored, later
									// pages append instead.
									clearListDrugs();
								}
								total_seartchDrugs = bean.getBody().getResult()
										.getTotal();
								if (bean.getBody().getResult() != null) {
									/*
									 * 在listDrugs没有数据的情况下要将shoppingCartDrugs
									 * 中的数据添加到里面
									 */
									if (listDrugs.isEmpty()) {
										// After a clear, the cart drugs are put back first so they
										// stay at the top of the results.
										addListDrugs(getShoppingCartDrugs());
									}

									if (bean.getBody().getResult()
											.getDataList() != null
											&& !bean.getBody().getResult()
													.getDataList().isEmpty()) {
										for (DrugDetails.Body.Result result : bean
												.getBody().getResult()
												.getDataList()) {
											boolean found = false;
											for (DrugDetails.Body.Result shcartResult : shoppingCartDrugs) {
												if (shcartResult.getNrId() == result
														.getNrId()) {
													found = true;
													break;
												}
											}
											if (!found) {
												addDrug(result);
											}
										}
									} else {
										/*
										 * 服务器返回的关键字查询到的药品数量数据为空且本地的drugLists中的数据不多于购物车里数据的数量。
										 * 说明是查询不到的情况
										 */
										if (listDrugs.size() <= shoppingCartDrugs
												.size() && pageNo <= 1) {
											Toast.makeText(
													WeShopActivity.this,
													getString(R.string.notfounddrug),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							} else {
								LogUtil.d(TAG, "店内搜索药品模糊查询列表接口失败返回结果："
										+ bean.getBody().getMessage());
							}
							if (drugListFrgament != null) {
								// Mode 1 tells the fragment these are search results, unlike mode
								// 0 used for cart and hot-list updates.
								drugListFrgament.notifyDataSetChanged(1,
										total_seartchDrugs);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgress();
							LogUtil.d(TAG, "店内搜索药品模糊查询列表接口失败返回结果：" + error);
							Toast.makeText(WeShopActivity.this,
									getString(R.string.error_data_string),
									Toast.LENGTH_SHORT).show();
						}
					}).setParams(lastParams), null);
		}
	}

	/**
	 * 获取药店的所有药品筛选分类
	 */
	public void getMerchantAllArugSort(String merchantId) {
		// Appends the store's category tree to dataLists for the side menu. Volley delivers
		// responses on the main thread after the current callback returns, so
		// getNetWorkDataSuccessful, queued in the same callback, has already created
		// mWeShopMenuAdapter by then.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("merchantId", merchantId);
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this,
					"/drug/getMerchantAllArugSort.do");
			LogUtil.e(TAG, "药店内所有药品筛选分类列表接口URL:" + url);
			LogUtil.e(TAG, "药店内所有药品筛选分类列表接口参数:" + params);
			executeRequest(new FastJsonRequest<ArugSortBean>(Request.Method.POST,
					url, ArugSortBean.class,
					new Response.Listener<ArugSortBean>() {
						@Override
						public void onResponse(ArugSortBean arugSortBean) {
							if (arugSortBean.getBody().getCode()
									.equals("000000")) {
								ArugSortBean.Body.Result result = arugSortBean
										.getBody().getResult();
								if (result != null && result.getDataList() != null && !result.getDataList()
										.isEmpty()) {
									dataLists.addAll(result.getDataList());
									mWeShopMenuAdapter.notifyDataSetChanged();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "药店内所有药品筛选分类列表接口失败返回结果：" + error);
						}
					}).setParams(lastParams), null);
		}
	}

	/**
	 * 跳到药品详情页面
	 * 
	 * @param result
	 *            药品的详细信息对象
	 */
	@Override
	public void onItemSelected(DrugDetails.Body.Result result, String merchantId) {
		// Replaces whatever is in the content container with a new detail fragment for the drug,
		// removing any earlier detail fragment first, and switches the header to detail mode.
		// commitAllowingStateLoss is used because this can run from a network callback, when a
		// plain commit may throw after state is saved.
		Bundle bundle = new Bundle();
		bundle.putParcelable("drug", result);
		bundle.putString("shopId", merchantId);
		// Remembered so the collect button acts on the drug now shown.
		chooseNrID = result.getNrId() + "";
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (detailFragment != null) {
			fragmentTransaction.remove(detailFragment);
		}
		detailFragment = new MerchantDrugDetailFragment();
		detailFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.content_fraglayout, detailFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commitAllowingStateLoss();
		switchState = DERUG_DETAIL_STATE;
		title_text.setText(result.getNrName());
		layout_right_btn.setVisibility(View.VISIBLE);
		search_btn.setVisibility(View.GONE);
	}

	private void backToListFragment() {
		// Puts the kept list fragment instance back, dropping the detail fragment if it is
		// attached; nothing happens if no list fragment exists.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		if (drugListFrgament != null) {
			if (detailFragment != null && detailFragment.isAdded()) {
				fragmentTransaction.remove(detailFragment);
				detailFragment = null;
			}
			fragmentTransaction.replace(R.id.content_fraglayout,
					drugListFrgament);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results of share logins to the matching single-sign-on handler before the
		// screen's own request codes are checked.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// After a login from the delivery or pickup button, ordering continues with the stored
		// way.
		if ((REQUEST_CODE == requestCode) && (RESULT_OK == resultCode)) {// 登陆后继续执行跳转操作
			SubmitOrderActivity.actionStart(this, shoppingCartDrugs,
					merchantDetail_Result, Pickupthegoods_way,
					SUBMIT_ORDER_REQUEST);
		}
		switch (requestCode) {
		// Request code 0 is the login started from collect. After login, the collect dialog opens
		// for the selected drug.
		case LOGIN_REQUEST_CODE:
			if (RESULT_OK != resultCode) {
				break;
			}
			if (collectDialog == null) {
				collectDialog = new CollectDialog(this, chooseNrID);
				collectDialog.setListener(new MyCollectListener());
			}
			collectDialog.show();
			break;
		case ADD_KIT_CODE:// 从新建药箱界面返回, 重新获取药箱列表
			if (collectDialog != null)
				collectDialog.doGetMedicineBox(chooseNrID);
			break;
		case SUBMIT_ORDER_REQUEST:// 提交订单
			// A requested refresh reloads everything; the store-detail response then rebuilds the
			// list fragment from empty lists.
			if (RESULT_OK == resultCode && data != null) {
				boolean reflesh = data.getBooleanExtra("reflesh", false);
				if (reflesh) {
					getData();
				}
			}
			break;
		default:
			break;
		}
	}

	/********************** 抛物线动画 ****************************/
	private ViewGroup createAnimLayout() {
		// Adds a full-screen transparent layer to the window's decor view so the flying item can
		// be drawn above the whole layout.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 动画主方法
	 * 
	 * @param v
	 *            知识产生动画的view
	 * @param start_location
	 *            动画开始的地方，用一个数组存储
	 * @param result
	 */
	@Override
	public void setAnim(final View v, int[] start_location,
			DrugDetails.Body.Result result) {
		// Called by the list adapter after a quantity change. The drug is first synced with its
		// new quantity to the local or server cart. A view and start point mean an add: the drug
		// joins the cart when its quantity has just become 1, and it flies to the cart before the
		// totals update. Otherwise it is a decrease: a drug whose quantity fell below 1 leaves the
		// cart and the totals update at once.
		LogUtil.v(TAG, "数量：" + result.getNum());
		if (isLogin == 0) {
			synSingleNativeShopCart(result);
		} else if (isLogin == 1) {
			synSingleShopCart(result);
		}
		if (v != null && start_location != null) {
			if (!getShoppingCartDrugs().contains(result) && result.getNum() == 1) {// 内存中不存在该数据并且数量为1
				addShoppingCartDrug(result);// 添加到购物车缓存中
			}
			ViewGroup animMaskLayout = this.createAnimLayout();
			animMaskLayout.addView(v);
			View view = this
					.addViewToAnimLayout(animMaskLayout, v, start_location);
			int[] end_location = new int[2];
			findViewById(R.id.shopcard_linear).getLocationInWindow(end_location);// 购物车的坐标
			// Horizontal travel ends 40 px from the window's left edge: a start x of 300 gives
			// endX -260. Vertical travel runs from the start row to the cart's y position.
			int endX = 0 - start_location[0] + 40;// 动画结束的X 的坐标
			int endY = end_location[1] - start_location[1];// 动画结束的y 的坐标

			TranslateAnimation translateAnimationX = new TranslateAnimation(0,
					endX, 0, 0);
			// A linear horizontal move combined with an accelerating vertical move bends the path
			// into an arc.
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(true);

			TranslateAnimation translateAnimationY = new TranslateAnimation(0,
					0, 0, endY);
			translateAnimationY.setInterpolator(new AccelerateInterpolator());
			translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
			translateAnimationX.setFillAfter(true);

			// false keeps each child's own interpolator, which the arc depends on.
			AnimationSet set = new AnimationSet(false);
			set.setFillAfter(false);
			set.addAnimation(translateAnimationY);
			set.addAnimation(translateAnimationX);
			// The set's duration applies to both child animations.
			set.setDuration(500);// 动画的执行时间
			view.startAnimation(set);
			// 动画监听事件
			set.setAnimationListener(new Animation.AnimationListener() {
				// 动画的开始，这个时候设置视图显示
				@Override
				public void onAnimationStart(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				// 动画的结束
				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
					// Totals are refreshed when the item lands, so the cart count changes in step
					// with the animation.
					initNumber(getShoppingCartDrugs());
				}
			});

		} else {
			if (getShoppingCartDrugs().contains(result)
					&& result.getNum() < 1) {
				removeShoppingCartDrugs(result);
			}
			initNumber(getShoppingCartDrugs());
		}
	}

	public void initNumber(List<DrugDetails.Body.Result> listDrugs) {
		// Sums count and price times count over the given list: prices 12.5 with num 2 and 3.0
		// with num 1 give 3 items and 28.0. An empty list gives 0 and 0, which hides the order
		// buttons.
		totalBuyNum = 0;
		buyTotalprice = 0;
		for (DrugDetails.Body.Result drug : listDrugs) {
			totalBuyNum += drug.getNum();
			buyTotalprice += drug.getPrice() * drug.getNum();
			LogUtil.e(TAG, "totalBuyNum:" + totalBuyNum + "\nbuyTotalprice:"
					+ buyTotalprice);
		}
		this.ChangeShippingInformation(totalBuyNum, buyTotalprice);
	}

	public List<DrugDetails.Body.Result> getListDrugs() {
		// Returns the live list the fragment draws from; changes made through it are seen here.
		return listDrugs;
	}

	public void addListDrugs(List<DrugDetails.Body.Result> listDrugs) {
		this.listDrugs.addAll(listDrugs);
	}

	public void addListDrugs(int index,
			List<DrugDetails.Body.Result> listDrugs) {
		this.listDrugs.addAll(index, listDrugs);
	}

	public void addDrug(DrugDetails.Body.Result result) {
		listDrugs.add(result);
	}

	public void addDrug(DrugDetails.Body.Result result, int index) {
		listDrugs.add(index, result);
	}

	public void removeDrug(DrugDetails.Body.Result result) {
		listDrugs.remove(result);
	}

	public void clearListDrugs() {
		listDrugs.clear();
	}

	public ArrayList<DrugDetails.Body.Result> getShoppingCartDrugs() {
		// Returns the live cart list; this same list is handed to SubmitOrderActivity.
		return shoppingCartDrugs;
	}

	public void addShoppingCartDrugs(List<DrugDetails.Body.Result> listDrugs) {
		shoppingCartDrugs.addAll(listDrugs);
	}

	public void addShoppingCartDrugs(int index,
			List<DrugDetails.Body.Result> listDrugs) {
		shoppingCartDrugs.addAll(index, listDrugs);
	}

	public void addShoppingCartDrug(DrugDetails.Body.Result result) {
		shoppingCartDrugs.add(result);
	}

	public void addShoppingCartDrug(DrugDetails.Body.Result result, int index) {
		shoppingCartDrugs.add(index, result);
	}

	public void removeShoppingCartDrugs(DrugDetails.Body.Result result) {
		shoppingCartDrugs.remove(result);
	}

	public void clearShoppingCartDrugs() {
		shoppingCartDrugs.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeats and other keys go to the default
		// handling. Returning true marks the press as consumed when the menu closed or the screen
		// went back to the list.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (WeShop_state == STATE_FROM_ORDERCENTER) {
				finish();
			} else if (SlidingMenuView.isMenuVisible) {
				mSlidingMenuView.scrollToMenu();
			} else if (switchState == DERUG_DETAIL_STATE) {
				switchState = DRUG_LIST_STATE;
				backToListFragment();
				title_text.setText(merchantDetail_Result.getMerchantName());
				layout_right_btn.setVisibility(View.GONE);
				search_btn.setVisibility(View.VISIBLE);
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * @param totalBuyNum
	 * @param buyTotalprice
	 * 
	 */
	public void ChangeShippingInformation(int totalBuyNum, float buyTotalprice) {
		// Stores the new totals, writes them to the count and price views, then refreshes the
		// shipping area and buttons.
		this.totalBuyNum = totalBuyNum;
		this.buyTotalprice = buyTotalprice;
		buyNumView.setText(totalBuyNum + "");
		totalprice.setText(FormatNumberUtil.getInstance(1).format(
				buyTotalprice));
		this.ChangeShippingInformation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database held by the cart manager when the screen is destroyed.
		if (cartDbManager != null) {
			cartDbManager.closeDB();
		}
	}

	// 去除list中重复的bean
	public List<DrugDetails.Body.Result> removeDuplicteUsers(
			List<DrugDetails.Body.Result> userList) {
		// Keeps the first drug of each nrId by comparing ids as strings, so the result is in
		// string order, not list order. Example: ids 9, 10, 9 become [10, 9], since "10" sorts
		// before "9".
		Set<DrugDetails.Body.Result> set = new TreeSet<DrugDetails.Body.Result>(
				new Comparator<DrugDetails.Body.Result>() {
					@Override
					public int compare(DrugDetails.Body.Result o1,
							DrugDetails.Body.Result o2) {
						// 判断标准：药品ID相同
						return (o1.getNrId() + "").compareTo(o2.getNrId() + "");
					}
				});
		set.addAll(userList);
		return new ArrayList<DrugDetails.Body.Result>(set);
	}
}
