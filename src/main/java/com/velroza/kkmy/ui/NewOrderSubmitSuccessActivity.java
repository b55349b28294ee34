/*
 * Shows the result of a submitted order, either delivery details or a pager of pickup orders.
 * intoActivity puts the order list and the delivery address, person and phone into the launch
 * Intent. initData reads them back and keeps only orders with send type 3 in zitiOrders. initView
 * inflates one of two ViewStubs depending on whether that list is empty, and setAttribute fills
 * whichever layout was inflated. Because zitiOrders drives both choices, initData must run before
 * initView, and initView before setAttribute. The back key and both buttons navigate elsewhere,
 * and the back key and home button also finish this screen.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.OrderSubmitSuccessInfo;
import com.velroza.kkmy.ui.adapter.OrderZitiAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.BannerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: NewOrderSubmitSuccessActivity
 * @Description: 订单取货码界面
 * 
 */
public class NewOrderSubmitSuccessActivity extends BaseActivity implements View.OnClickListener {
	/** 取货码订单列表 */
	private List<OrderSubmitSuccessInfo> zitiOrders;
	private TextView tvDeliveryAddress, tvDeliveryPerson, tvDeliveryPhone;
	private Button btnMyOrder, btnGoHome;
	private String deliveryAddress, deliveryPerson, deliveryPhone;

	// 无取货码订单布局
	private ViewStub vbPeiSong;
	// 有取货码订单布局
	private ViewStub vbZiti;
	// 取货码列表
	private ViewPager vpZitiOrders;
	// 取货码分页指示器
	private BannerIndicator indicator;

	/**
	 * Static launcher; the extra keys must match the ones read in initData.
	 */
	public static void intoActivity(Context context, ArrayList<OrderSubmitSuccessInfo> data, String deliveryAddress,
			String deliveryPerson, String deliveryPhone) {
		Intent intent = new Intent(context, NewOrderSubmitSuccessActivity.class);
		intent.putExtra("orders", data);
		intent.putExtra("deliveryAddress", deliveryAddress);
		intent.putExtra("deliveryPerson", deliveryPerson);
		intent.putExtra("deliveryPhone", deliveryPhone);
		context.startActivity(intent);
	}

	/**
	 * getSerializableExtra returns Serializable, so the cast to a typed ArrayList is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		Intent intent = getIntent();

		// With no Intent, zitiOrders stays null and the delivery layout is shown with empty
		// fields.
		if (intent != null) {
			deliveryAddress = intent.getStringExtra("deliveryAddress");
			deliveryPerson = intent.getStringExtra("deliveryPerson");
			deliveryPhone = intent.getStringExtra("deliveryPhone");

			ArrayList<OrderSubmitSuccessInfo> data = (ArrayList<OrderSubmitSuccessInfo>) intent
					.getSerializableExtra("orders");

			zitiOrders = filterPeiSongOrders(data);
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_new_order_submit_success);

		btnMyOrder = (Button) findViewById(R.id.btn_my_order);
		btnGoHome = (Button) findViewById(R.id.btn_go_home);

		vbPeiSong = (ViewStub) findViewById(R.id.vb_peisong);
		vbZiti = (ViewStub) findViewById(R.id.vb_ziti);

		// Only the inflated stub's views exist afterwards, so setAttribute must repeat this same
		// null-or-empty test before touching either set of views.
		if (zitiOrders == null || zitiOrders.isEmpty()) {
			vbPeiSong.inflate();
			tvDeliveryAddress = (TextView) findViewById(R.id.tv_delivery_address);
			tvDeliveryPerson = (TextView) findViewById(R.id.tv_delivery_person);
			tvDeliveryPhone = (TextView) findViewById(R.id.tv_delivery_phone);
		} else {
			vbZiti.inflate();

			vpZitiOrders = (ViewPager) findViewById(R.id.vp_ziti_orders);
			indicator = (BannerIndicator) findViewById(R.id.indicator);
		}

	}

	@Override
	protected void setAttribute() {
		btnMyOrder.setOnClickListener(this);
		btnGoHome.setOnClickListener(this);

		if (zitiOrders == null || zitiOrders.isEmpty()) {
			tvDeliveryAddress.setText(deliveryAddress);
			tvDeliveryPerson.setText(deliveryPerson);
			tvDeliveryPhone.setText(deliveryPhone);
		} else {
			// The adapter gets the filtered pickup list and a support FragmentManager, so its
			// pages are fragments.
			OrderZitiAdapter adapter = new OrderZitiAdapter(getSupportFragmentManager(), zitiOrders);
			vpZitiOrders.setAdapter(adapter);

			// The indicator is set up only for more than one page; for example, two pickup orders
			// give two points starting at page 0.
			if (adapter.getCount() > 1) {
				indicator.setPointNum(adapter.getCount());
				indicator.setPointBackgroud(R.drawable.selector_banner_point_discount_activity);
				indicator.setViewPager(vpZitiOrders, 0);
				indicator.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Returns null for null input, otherwise a new list in input order. For example, send types
	 * [1, 3, 3] give two orders, and [1, 2] gives an empty list; both null and empty select the
	 * delivery layout.
	 */
	private List<OrderSubmitSuccessInfo> filterPeiSongOrders(ArrayList<OrderSubmitSuccessInfo> data) {
		List<OrderSubmitSuccessInfo> orders = null;

		if (data == null) {
			return orders;
		}

		orders = new ArrayList<OrderSubmitSuccessInfo>();

		for (int i = 0; i < data.size(); i++) {
			OrderSubmitSuccessInfo information = data.get(i);
			// type等于3  是自提
			if (information.getSendType() == 3) {
				orders.add(information);
			}

		}

		return orders;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_my_order:
				// Opens the order list with status 0 and a flag marking the submit flow; this
				// screen is not finished, so back returns here.
				startActivity(new Intent(this, AllOrderActivity.class).putExtra("status", 0).putExtra(
					"isFromSubmitOrder", true));
				break;

			case R.id.btn_go_home:
				goHome();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and returns true, so the default finish never runs;
		// other keys go to the superclass.
		boolean isHanlder = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The global submitOrderFrom value picks the destination: 1 means MainActivity,
			// anything else means the shopping cart.
			if (MyApplication.submitOrderFrom == 1) {
				goHomeShoppingCart();
			} else {
				goShoppingCart();
			}
		} else {
			isHanlder = super.onKeyDown(keyCode, event);
		}

		return isHanlder;
	}

	/**
	 * 购物车回到首页
	 */
	private void goHomeShoppingCart() {
		// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and clears the activities
		// above it instead of stacking a new copy; the from extra carries this class's simple
		// name.
		Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra("from", NewOrderSubmitSuccessActivity.class.getSimpleName());
		startActivity(intent);
		finish();
	}

	/**
	 * 购物车回到购物车
	 */
	private void goShoppingCart() {
		Intent shoppingCart = new Intent(this, ShoppingCartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(shoppingCart);
		finish();
	}

	/**
	 * 
	 * @Title: goHome
	 * @Description: 去首页
	 * 
	 */
	private void goHome() {
		Intent intent;
		// The global flag is set before the Intent is started, so it is already set when
		// MainActivity receives it.
		MyApplication.toHomepage = true;
		intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
