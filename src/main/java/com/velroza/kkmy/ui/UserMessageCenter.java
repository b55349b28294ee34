/*
 * Lists the user's services, each one a group whose children are the drugstores that replied,
 * loaded from the server for the service category in the type bundle entry. The data list is
 * shared with MyExpandableListAdapter: the handler replaces its contents in place and notifies the
 * adapter, so the list instance must never be swapped. The adapter also receives type. The list
 * reloads when a reply screen opened with request code 4 returns RESULT_OK.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MyExpandableListAdapter;
import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.MessageBeanTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.LinkedList;

/**
 * 消息中心: 每条服务为一组, 组下为回复该服务的药店
 * type 1 时点击药店直接呼叫, 否则进入回复界面
 */
public class UserMessageCenter extends BaseActivityGroup {

	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;
	/** Callback_User 的请求码, 与 MyExpandableListAdapter 一致 */
	private static final int REQUEST_CALLBACK = 4;

	/**
	 * Stays 0 when there is no bundle or no type entry, since getInt defaults to 0; it is used as
	 * the serviceCator parameter and is also passed to MessageBeanTask and the adapter.
	 */
	private int type;
	private Button backBtn;
	private ExpandableListView messageElv;
	private MyExpandableListAdapter adapter;
	/**
	 * The adapter holds this same instance, so updates must go through clear and addAll rather
	 * than assigning a new list.
	 */
	private LinkedList<MessageBean.Body.Result.Content> data = new LinkedList<MessageBean.Body.Result.Content>();

	@Override
	protected void handleBundle(Bundle bundle) {
		if (bundle != null) {
			type = bundle.getInt("type");
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.user_message_center);
		backBtn = (Button) findViewById(R.id.back_btn);
		messageElv = (ExpandableListView) findViewById(R.id.message_elv);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		// The adapter is set before the first request, so the handler always has an adapter to
		// notify.
		adapter = new MyExpandableListAdapter(this, data, type);
		messageElv.setAdapter(adapter);
		doGetMessages();
	}

	@Override
	protected void handleClickEvent(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	private void doGetMessages() {
		KkmyParameters params = new KkmyParameters();
		params.add("userId", AndroidUtils.getLoginUserID(this));
		params.add("serviceCator", type);
		// A new task is created for each request, and the same listener serves the first load and
		// every reload.
		new MessageBeanTask(type).request(this, KkmyServerConstant.getMyServiceListURL(), "JSON", params, listener);
	}

	private KkmyRequestListener<MessageBean> listener = new KkmyRequestListener<MessageBean>() {
		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(MessageBean bean) {
			if (bean != null && "000000".equals(String.valueOf(bean.getBody().getCode()))) {
				mHandler.obtainMessage(MSG_SUCCESS, bean).sendToTarget();
			} else {
				mHandler.obtainMessage(MSG_FAILED, bean == null ? null : bean.getBody().getMessage()).sendToTarget();
			}
		}

		@Override
		public void onError(MyException e) {
			mHandler.obtainMessage(MSG_FAILED, e == null ? null : e.getErrorString()).sendToTarget();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the whole list is replaced rather than appended to, so a reload after a
			// reply shows no duplicates.
			if (msg.what == MSG_SUCCESS) {
				data.clear();
				data.addAll(((MessageBean) msg.obj).getBody().getResult().getUserServices());
				adapter.notifyDataSetChanged();
			} else if (msg.obj != null) {
				Toast.makeText(UserMessageCenter.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 回复成功后刷新列表
		if (requestCode == REQUEST_CALLBACK && resultCode == RESULT_OK) {
			doGetMessages();
		}
	}
}
