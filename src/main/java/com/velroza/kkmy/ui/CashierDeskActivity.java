/*
 * Shows the amount due for an order and lets the user pay it through Alipay or WeChat Pay, then
 * opens the result screen. start packs the order string, price and a from code into the Intent,
 * and initData reads the order string and price back and creates the handler. The click listeners
 * hand that handler and the order string to the chosen payer. Messages that reach the handler
 * close the progress dialog, clear the paying flag and open CashierDeskResultActivity as success
 * or failure. Long-pressing a payment option opens the result screen directly: success for Alipay
 * and failure for WeChat.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.pay.AlipayPayer;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.wechat.WeChatPayer;
import com.velroza.kkmy.ui.base.BasePaymentProcessActivity;
import com.velroza.kkmy.ui.widget.PriceView;
import com.sollavex.kkmy.utils.PriceFormatter;

import java.lang.ref.WeakReference;

/**
 * 收银台
 */
public class CashierDeskActivity extends BasePaymentProcessActivity {

	private String orderString;
	private float price;
	PriceView priceView;
	private WeChatPayer wechatPayer;
	private CashierDeskHandler handler;
	/**
	 * While true, both pay buttons ignore taps; the handler resets it to false on messages 0, 1
	 * and 2.
	 */
	private boolean paying = false;

	public static void start(Activity activity, String orderString, float price, int from) {
		Intent intent = new Intent(activity, CashierDeskActivity.class);
		intent.putExtra("orderString", orderString);
		intent.putExtra("from", from);
		intent.putExtra("price", price);
		activity.startActivity(intent);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			Toast.makeText(thisActivity, "数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		orderString = intent.getStringExtra("orderString");
		// A missing price extra gives 0.
		price = intent.getFloatExtra("price", 0);
		handler = new CashierDeskHandler(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cashier_desk);
		priceView = (PriceView) findViewById(R.id.pv_pay);
	}

	@Override
	protected void bindListeners() {
		setTitleText(getString(R.string.cachier_desk));
		// Needs price from initData and priceView from initView, so both must have run before
		// this.
		priceView.setPrice(PriceFormatter.getInstance(1).format(price));
		findViewById(R.id.ll_pay_by_alipay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paying) {
					return;
				}
				if (!NetworkUtils.isNetworkAvailable(thisActivity)) {
					Toast.makeText(thisActivity, R.string.no_connector, Toast.LENGTH_SHORT).show();
					return;
				}
				AlipayPayer.pay(CashierDeskActivity.this, handler, orderString);
			}
		});
		findViewById(R.id.ll_pay_by_wechat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paying) {
					return;
				}
				if (!NetworkUtils.isNetworkAvailable(thisActivity)) {
					Toast.makeText(thisActivity, R.string.no_connector, Toast.LENGTH_SHORT).show();
					return;
				}
				// The WeChat payer is built on the first tap and reused afterwards.
				if (wechatPayer == null) {
					wechatPayer = new WeChatPayer(thisActivity);
				}
				wechatPayer.pay(handler, orderString);
			}
		});
		findViewById(R.id.ll_pay_by_alipay).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				CashierDeskResultActivity.start(thisActivity, true);
				return true;
			}
		});
		findViewById(R.id.ll_pay_by_wechat).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				CashierDeskResultActivity.start(thisActivity, false);
				return true;
			}
		});
	}

	/**
	 * Static, and holds the activity only weakly, so queued messages do not keep a finished
	 * activity alive; if the activity has been collected, the message is dropped.
	 */
	private static class CashierDeskHandler extends Handler {

		private final WeakReference<CashierDeskActivity> activityRef;

		CashierDeskHandler(CashierDeskActivity activity) {
			activityRef = new WeakReference<CashierDeskActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final CashierDeskActivity activity = activityRef.get();
			if (activity == null) return;
			// 0 means success and shows msg.obj as a toast; 1 and 2 both open the failure screen;
			// 4 shows a progress dialog and 5 hides it; any other code is ignored.
			switch (msg.what) {
				case 0:
					activity.dismissProgress();
					Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					CashierDeskResultActivity.start(activity, true);
					activity.paying = false;
					break;
				case 1:
					activity.dismissProgress();
					activity.paying = false;
					CashierDeskResultActivity.start(activity, false);
					break;
				case 2:
					activity.dismissProgress();
					CashierDeskResultActivity.start(activity, false);
					activity.paying = false;
					break;
				case 4:
					activity.showProgress(null, null, true);
					break;
				case 5:
					activity.dismissProgress();
					break;

			}
		}
	}

}
