/*
 * Shows the two payment options for one order group, online payment and cash on delivery, and
 * returns the user's choice to the caller. start packs the group's availability flags,
 * descriptions and current pay type into the intent. readIntent unpacks them and buildPayTypes
 * turns them into a two-row list, which bindEvents attaches to the ListView. Tapping an enabled
 * row marks it as the default and returns RESULT_OK with the group position and that row's pay
 * type code.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PayTypeInfo;
import com.velroza.kkmy.ui.adapter.PayTypeAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 选择支付方式
 */
public class PayMethodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ArrayList<PayTypeInfo> payTypes;
	private Button backButton;
	private TextView titleText;
	private ListView payTypeListView;
	private PayTypeAdapter payTypeAdapter;
	private boolean payOnline;// 是否可以在线支付（当前分组是否有支付方式）
	private boolean payOffline;// 是否可以货到付款
	/**
	 * Read with a default of 1. Only the value 1 turns on the activity flag passed for the online
	 * row.
	 */
	private int onlineActivityType;// 是否在活动时间内
	/**
	 * Passed back unchanged in the result so the caller knows which group the choice belongs to.
	 */
	private int groupPosition = -1;
	private int currentPayType;
	private String payOnlineDesc;
	private String payOfflineDesc;
	private boolean payOnlineCF;

	/**
	 * 启动当前页的方法
	 * 
	 * @param activity
	 *            调用者
	 * @param groupPosition
	 *            分组位置
	 * @param payOnline
	 *            根据当前订单(分组)的特定条件，是否在线支付有效
	 * @param payOffline
	 *            特定条件，是否货到付款有效
	 * @param onlineActivity
	 *            在线支付是否有活动。0：活动时间外，1：活动时间内
	 * @param payOnlineDesc
	 *            在线支付描述信息
	 * @param payOfflineDesc
	 *            货到付款描述信息
	 * @param payType
	 *            当前选中的支付方式
	 * @param payOnlineCF
	 *            是否显示在线支付
	 * @param requestCode
	 *            请求码
	 */
	public static void start(Activity activity, int groupPosition, boolean payOnline, boolean payOffline, int onlineActivity, String payOnlineDesc, String payOfflineDesc, int payType,
			boolean payOnlineCF, int requestCode) {
		Intent intent = new Intent(activity, PayMethodActivity.class);
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("payOnline", payOnline);
		intent.putExtra("payOffline", payOffline);
		intent.putExtra("payOnlineActivity", onlineActivity);
		intent.putExtra("payOnlineDesc", payOnlineDesc);
		intent.putExtra("payOfflineDesc", payOfflineDesc);
		intent.putExtra("payType", payType);
		intent.putExtra("payOnlineCF", payOnlineCF);
		activity.startActivityForResult(intent, requestCode);

	}

	@Override
	protected void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			onlineActivityType = intent.getIntExtra("payOnlineActivity", 1);
			groupPosition = intent.getIntExtra("groupPosition", -1);
			// With no extras, the defaults are activity 1, pay type 0 and all three flags true, so
			// both methods are offered with cash on delivery selected and no descriptions.
			currentPayType = intent.getIntExtra("payType", 0);// 默认是货到付款
			payOnline = intent.getBooleanExtra("payOnline", true);
			payOffline = intent.getBooleanExtra("payOffline", true);
			payOnlineCF = intent.getBooleanExtra("payOnlineCF", true);// 为true则显示在线支付
			payOnlineDesc = intent.getStringExtra("payOnlineDesc");
			payOfflineDesc = intent.getStringExtra("payOfflineDesc");
			// Must run after all the extras above are read, because it builds the rows from these
			// fields.
			buildPayTypes();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pay_method);
		backButton = (Button) this.findViewById(R.id.back_hd);
		titleText = (TextView) this.findViewById(R.id.title_txt);
		payTypeListView = (ListView) this.findViewById(R.id.list_pay_type);
	}

	@Override
	protected void bindEvents() {
		backButton.setText("");

		titleText.setText("选择支付方式");

		// payTypes stays null only when there was no intent, and then neither the list nor the
		// back button gets a listener.
		if (payTypes != null) {

			backButton.setOnClickListener(this);

			payTypeListView.setOnItemClickListener(this);

			payTypeAdapter = new PayTypeAdapter(this, payTypes);

			payTypeListView.setAdapter(payTypeAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_hd:
			finish();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		selectPayType(position);
	}

	/**
	 * 选择支付方式
	 */
	private void selectPayType(int position) {
		// Rows whose isStatus is false ignore taps.
		if (payTypes.get(position).isStatus()) {
			// finish() does not leave this method, so tapping the current method still falls
			// through and sets the result below.
			if (currentPayType == payTypes.get(position).getPayType()) {
				finish();
			}

			// Clears the first row flagged as default and then flags the tapped one, so at most
			// one row stays default.
			if (payTypes.get(position).getIsDefault() != 1) {
				for (int i = 0; i < payTypes.size(); i++) {
					if (payTypes.get(i).getIsDefault() == 1) {
						payTypes.get(i).setIsDefault(0);
						break;
					}
				}

				payTypes.get(position).setIsDefault(1);
				payTypeAdapter.notifyDataSetChanged();

			}

			// For example, tapping the online row for group 2 returns groupPosition 2 and payType
			// 1.
			Intent intent = new Intent();
			intent.putExtra("groupPosition", groupPosition);
			intent.putExtra("payType", payTypes.get(position).getPayType());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 生成支付方式列表
	 */
	private void buildPayTypes() {
		payTypes = new ArrayList<PayTypeInfo>();

		// Online payment is offered only when both payOnline and payOnlineCF are true. The
		// combined value overwrites payOnline and drives the ordering below.
		if (payOnline && payOnlineCF) {
			payOnline = true;
		} else {
			payOnline = false;
		}

		// The online row uses code 1 and the cash-on-delivery row uses code 0. A row gets
		// isDefault 1 when its code equals currentPayType, so an unknown code leaves neither row
		// as default.
		PayTypeInfo payInfo1 = new PayTypeInfo(1, payOnline, onlineActivityType == 1, payOnlineDesc, currentPayType == 1 ? 1 : 0);// 在线支付

		PayTypeInfo payInfo2 = new PayTypeInfo(0, payOffline, false, payOfflineDesc, currentPayType == 0 ? 1 : 0);// 货到付款

		// 在线支付与货到付款都可用时在线支付在前，否则当前选中的支付方式在前
		if (payOnline && payOffline) {
			payTypes.add(payInfo1);
			payTypes.add(payInfo2);
		} else {
			// When at most one method is available, currentPayType 1 puts the online row first
			// even if it is disabled. Any other code puts cash on delivery first.
			if (currentPayType == 1) {
				payTypes.add(payInfo1);
				payTypes.add(payInfo2);
			} else {
				payTypes.add(payInfo2);
				payTypes.add(payInfo1);
			}
		}
	}

}
