/*
 * Shows the message center list through MessageAdapter with pull refresh, pull load and auto-load
 * all turned off. Tapping any row opens OrderMessageListActivity, and the back button closes the
 * screen.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.adapter.MessageAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.XListView;

/**
 * 系统消息<br/>
 * 
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTv; // 标题
	
	private XListView messageLv; // 消息中心列表
	
	private MessageAdapter messageAdapter; // 消息中心Adapter
	
	private Button backBtn; // 返回
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.fragment_message);
		titleTv = (TextView) findViewById(R.id.title_tv);
		messageLv = (XListView) findViewById(R.id.message_lv);
		backBtn = (Button) findViewById(R.id.btn_back);
		// All three XListView paging features are disabled, so the list is static and needs no
		// refresh or load callbacks.
		messageLv.setPullRefreshEnable(false);
		messageLv.setPullLoadEnable(false);
		messageLv.setAutoLoadEnable(false);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.message_string);
		messageAdapter = new MessageAdapter(this);
		messageLv.setAdapter(messageAdapter);
		backBtn.setOnClickListener(this);
		messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is ignored; every row leads to the same order message list.
				startActivity(new Intent(MessageCenterActivity.this, OrderMessageListActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
