/*
 * Shows a message list backed by MessageAdapter, with a fixed title and a back button that
 * finishes the activity. It fetches nothing itself: initData is empty, and pull-to-refresh,
 * pull-to-load and auto-load are all off.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.adapter.MessageAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.XListView;

public class OrderMessageListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	private Button btn_back;
	private XListView order_message_lv;
	private MessageAdapter adpater;

	@Override
	protected void initView() {
		setContentView(R.layout.order_message_list);
		tv_title = (TextView) findViewById(R.id.title_tv);
		order_message_lv = (XListView) findViewById(R.id.order_message_lv);
		btn_back = (Button) findViewById(R.id.back_btn);
	}

	@Override
	protected void setAttribute() {
		// The adapter gets only this Context, so the rows come from whatever MessageAdapter
		// supplies itself.
		adpater = new MessageAdapter(this);
		order_message_lv.setAdapter(adpater);
		// All three loading modes are disabled, so the list never asks for a refresh or another
		// page.
		order_message_lv.setPullLoadEnable(false);
		order_message_lv.setPullRefreshEnable(false);
		order_message_lv.setAutoLoadEnable(false);
		tv_title.setText("示例商户");
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
