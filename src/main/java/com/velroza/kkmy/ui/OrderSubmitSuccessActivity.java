/*
 * Shows the confirmation screen after an order is placed. It reads the order's merchant result and
 * a pickup flag from the launching intent, then fills in the merchant name, points, share reward
 * and picture, and wires buttons for dialing, the map, collecting the merchant and navigation.
 * setAttribute needs result from initData and the views from initView, so both must run before it.
 * The collect button goes through doRequestTask, which posts to the server and, on success,
 * updates result's isCollect value so the next tap sends the opposite request. Pressing back, or
 * returning from the order center, goes to the home page.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.ui.widget.ShareView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单提交成功界面
 */
public class OrderSubmitSuccessActivity extends BaseActivity {
	private UMSocialService mController;
	private OrderBean.Body.Result result;
	/**
	 * Read from the bundle's "ziTi" entry and used only to choose which success text setAttribute
	 * shows.
	 */
	private boolean ziTi = false;
	private TextView store_address;
	private TextView kkjifen_text;
	private TextView guoyao_text;
	private TextView get_kkgold;
	private RoundCornerImageView store_pic;
	private Button collect_store;
	private ImageView phone_view;
	private ImageView address_view;
	private Button btnGoOrderCenter,btnGoHome;
	
	private ShareView share_view;
	private LinearLayout orderLl;
	private LinearLayout shopLl;

	private KkmyImageLoader imageLoader;
	private TextView success_tv;
	
	/**
	 * Request code for launching the order center; onActivityResult matches on it to send the user
	 * home.
	 */
	private static final int INTO_ORDER_CENTER = 0;

	@Override
	protected void initData() {
		// 注意不要忽略了这一步,UMSocialService维系着整友盟分享的逻辑
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// The launching intent must carry a bundle under "bundle" with a serializable "result";
		// setAttribute and every click handler read that object.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		result = (OrderBean.Body.Result) bundle.getSerializable("result");
		ziTi = bundle.getBoolean("ziTi", false);
		
		imageLoader = new KkmyImageLoader(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ordersubmit_success);
		btnGoOrderCenter = (Button) findViewById(R.id.btn_go_order_center);
		btnGoHome = (Button) findViewById(R.id.btn_go_home);
		store_address = (TextView) findViewById(R.id.store_address);
		kkjifen_text = (TextView) findViewById(R.id.kkjifen_text);
		guoyao_text = (TextView) findViewById(R.id.guoyao_text);
		get_kkgold = (TextView) findViewById(R.id.get_kkgold);
		store_pic = (RoundCornerImageView) findViewById(R.id.store_pic);
		collect_store = (Button) findViewById(R.id.collect_store);
		phone_view = (ImageView) findViewById(R.id.phone_view);
		address_view = (ImageView) findViewById(R.id.address_view);
		
		share_view = (ShareView) findViewById(R.id.share_view);
		share_view.initShareData(ShareView.TYPE_SHARE_ORDER, this);
		
		orderLl = (LinearLayout) findViewById(R.id.orderLl);
		shopLl = (LinearLayout) findViewById(R.id.shopLl);
		success_tv =(TextView)findViewById(R.id.success_tv);
	}

	@Override
	protected void setAttribute() {
		store_address.setText(result.getMerchantName());
		kkjifen_text
				.setText(String.format(getString(R.string.unit), result.getKkmyInte()));
		guoyao_text
				.setText(String.format(getString(R.string.unit), result.getMerchantInte()));

		// The two panels scale with the screen width; on a 1080 px wide device the order panel
		// becomes 432 px and the shop panel 281 px (1080 × 0.26 = 280.8, rounded).
		float width = AndroidUtils.getDeviceWidth(OrderSubmitSuccessActivity.this);
		orderLl.getLayoutParams().height = Math.round(width * 0.40f);
		shopLl.getLayoutParams().height = Math.round(width * 0.26f);

		String str = String.format(getString(R.string.share_reward),result.getShareGold());
		SpannableString msp = new SpannableString(str);
		// The span covers from character 8 up to the first "个", enlarging that text to 15 dp and
		// coloring it. This assumes the formatted share_reward text puts the gold count at index 8
		// with a "个" after it.
		msp.setSpan(new   AbsoluteSizeSpan(15,true),8,str.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#f8ce00")), 8, str.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		get_kkgold.setText(msp);
		
		// isCollect is a string compared to "true" ignoring case; any other value, null included,
		// shows the not-collected label.
		if("true".equalsIgnoreCase(result.getIsCollect())){//收藏情况,已收藏
			collect_store.setText(R.string.lb_already_collect_merchant);
		} else {
			collect_store.setText(R.string.lb_collect_merchant);
		}
		
		imageLoader.loadImage(AndroidUtils.getImgUrl(result.getMerchantPic(), 122,122), store_pic,R.drawable.img_mer_default);//商家图片
		store_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String merchantId = String.valueOf(result.getMerchantId());
				WeShopActivity.actionStart(OrderSubmitSuccessActivity.this, "0", merchantId, 2);
			}
		});
		collect_store.setOnClickListener(new OnClickListener() {//收藏
			@Override
			public void onClick(View arg0) {
				// The choice reads the current isCollect, which doRequestTask rewrites on success,
				// so repeated taps alternate between collecting and cancelling.
				if("true".equalsIgnoreCase(result.getIsCollect())){//收藏情况,已收藏,则该为取消收藏
					doCancelCollectMerchant();
				} else {
					doCollectMerchant();
				}
			}
		});
		phone_view.setOnClickListener(new OnClickListener() {//电话
			@Override
			public void onClick(View arg0) {
				String telephone = result.getMerchantTel();
				// With no phone number, a toast is shown instead; otherwise ACTION_DIAL opens the
				// dialer with the number filled in but places no call.
				if (TextUtils.isEmpty(telephone)) {
					Toast.makeText(OrderSubmitSuccessActivity.this, R.string.nomobile, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ telephone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		address_view.setOnClickListener(new OnClickListener() {//地址
			@Override
			public void onClick(View arg0) {
				ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
				// The franchise flag is set on this activity's own result object before it is
				// wrapped as a one-item list for the nearby screen, so the change stays in result
				// afterwards.
				result.setIsFranchise(1);
				shops.add(result);
				ChemistNearByActivity.startAction(OrderSubmitSuccessActivity.this, shops, false);
			}
		});
		
		btnGoOrderCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent orderIntent = new Intent(OrderSubmitSuccessActivity.this, OrderCenterActivity.class);
				// Status "0" and the isFromSubmitOrder flag go to the order center; its return
				// arrives in onActivityResult under INTO_ORDER_CENTER.
				orderIntent.putExtra("status", String.valueOf(0));
				orderIntent.putExtra("isFromSubmitOrder", true);
				OrderSubmitSuccessActivity.this.startActivityForResult(orderIntent, INTO_ORDER_CENTER);
			}
		});
		btnGoHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backToHomePage();
			}
		});
		if (ziTi){
			success_tv.setText(R.string.success_text_two);
		}else {
			success_tv.setText(R.string.success_text_one);
		}
	}
	
	private void backToHomePage(){
		// The static flag is set before MainActivity starts. CLEAR_TOP with SINGLE_TOP reuses an
		// existing MainActivity in the task and finishes the activities above it, this one
		// included.
		MyApplication.toHomepage = true;
		Intent intent = new Intent(OrderSubmitSuccessActivity.this,
		MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	 /**
     * 收藏商家
     */
    private void doCollectMerchant(){
    	// false selects the collect branch in doRequestTask's success handling.
    	doRequestTask("/user/collectMerchant.do",false);
    }
    
    /**
     * 取消收藏商家
     */
    private void doCancelCollectMerchant(){
    	// true selects the cancel branch, which resets isCollect to "false".
    	doRequestTask("/user/delFavoriteMerchant.do", true);
    }
    
    
    /**
     * 执行收藏,取消收藏请求
     */
	private void doRequestTask(String url, final boolean isCancelCollect) {
		// The user and merchant ids become the POST form fields through NetworkUtil, and the
		// relative path is turned into a full URL by HttpUrlConstant.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AndroidUtils.getLoginUserID(this));
		params.put("merchantId", result.getMerchantId());
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
		String postUrl = HttpUrlConstant.getPostUrl(this, url);

		// The progress dialog opened here is dismissed at the end of the success listener;
		// failures go to the base class's error listener.
		showProgress("", "", true);
		executeRequest(new FastJsonRequest<BaseBean>(Request.Method.POST, postUrl, BaseBean.class,
				new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						// Code "000000" counts as success. Any other code toasts the server's
						// message and leaves isCollect and the button label unchanged.
						if ("000000".equals(response.getBody().getCode())) {
							if (isCancelCollect) {
								result.setIsCollect("false");
								collect_store.setText(R.string.lb_collect_merchant);
								Toast.makeText(OrderSubmitSuccessActivity.this, R.string.lb_cancel_collect_merchant,
											   Toast.LENGTH_SHORT).show();
							} else {
								result.setIsCollect("true");
								collect_store.setText(R.string.lb_already_collect_merchant);
								Toast.makeText(OrderSubmitSuccessActivity.this, R.string.lb_collect_merchant_success,
											   Toast.LENGTH_SHORT).show();
							}
						} else {
							String message = response.getBody().getMessage();
							Toast.makeText(OrderSubmitSuccessActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}

				}, getErrorListener()).setParams(lastParams));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) goes home and consumes the key; auto-repeated
		// presses and other keys fall through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){//返回至首页
			backToHomePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever result code comes back from the order center, cancel included, the user is sent
		// to the home page.
		switch (requestCode) {
		case INTO_ORDER_CENTER:
			backToHomePage();
			break;

		default:
			break;
		}
	}
}
