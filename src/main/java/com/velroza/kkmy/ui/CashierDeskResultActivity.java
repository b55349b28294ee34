/*
 * Shows the outcome of a payment, chosen by the boolean passed to start, with the back button
 * hidden. On success it shows the success panel and sends the close_by_cashier_desk local
 * broadcast at once. On failure it offers repay, which only finishes this screen, and a link to
 * the order list. Going to the order list sends the broadcast again, opens NewAllOrderActivity
 * with status 0 and finishes.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BasePaymentProcessActivity;

/**
 * 支付成功/失败后界面
 */
public class CashierDeskResultActivity extends BasePaymentProcessActivity {

	private boolean succeed;

	public static void start(Activity activity, boolean isSucceed) {
		Intent intent = new Intent(activity, CashierDeskResultActivity.class);
		intent.putExtra("isSucceed", isSucceed);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		// A missing extra defaults to success.
		succeed = getIntent().getBooleanExtra("isSucceed", true);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cashier_desk_result);
	}

	@Override
	protected void bindListeners() {
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		if (succeed) {
			findViewById(R.id.ll_pay_status_succeed).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_goto_order_succeed).setVisibility(View.VISIBLE);
			setTitleText("订单支付成功");
			sendCloseBroadcast();
		} else {
			findViewById(R.id.ll_pay_status_failed).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_repay).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_goto_order_failed).setVisibility(View.VISIBLE);
			setTitleText("订单支付失败");
		}
		findViewById(R.id.btn_goto_order_succeed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOrderList();
				finish();
			}
		});
		findViewById(R.id.btn_goto_order_failed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOrderList();
			}
		});
		findViewById(R.id.btn_repay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to the screen below in the back stack, so the user can pick a
				// payment method again.
				finish();
			}
		});
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered inside this app's process
	 * get it.
	 */
	private void sendCloseBroadcast() {
		Intent intent = new Intent();
		intent.setAction("close_by_cashier_desk");
		LocalBroadcastManager.getInstance(thisActivity).sendBroadcast(intent);
	}

	private void gotoOrderList() {
		sendCloseBroadcast();
		Intent intent = new Intent(thisActivity, NewAllOrderActivity.class);
		intent.putExtra("status", 0);
		startActivity(intent);
		finish();
	}
}
