/*
 * Shows one aggregate's contents as a paged list, with a title and a banner image taken from the
 * server reply. setAttribute builds the adapter over the shared contents list and sends the first
 * request. Pull-to-refresh, load-more and an OK activity result then reset or advance pageNo
 * before calling doGetContentByAggregateId. The request listener turns each reply into a message
 * for mHandler, which updates the list, title and banner and hides the loading view. Leaving by
 * the back button or system back broadcasts HealthInfoActivity.REFRESH_LIST_ACTION.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.TogetherReadListAdatper;
import com.velroza.kkmy.bean.ContentBean;
import com.velroza.kkmy.bean.GetContentByAggregateIdBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetContentByAggregateIdTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

/**
 * 同读列表界面
 */
public class TogetherReadListActivity extends BaseActivityGroup {
	private Button backBt;// 返回按钮
	private TextView titleTv;// 标题中间文字
	private UpRefreshListView togetherReadList; // 同读列表
	private TogetherReadListAdatper trlAdapter; // 同读适配器
	private ImageView togetherBannerIv; // 图片
	private LinearLayout process;
	private final int GET_CONTENT_BY_ID_SUCCESS = 2; // 成功返回
	private final int GET_CONTENT_BY_ID_FAILED = 3;// 失败返回
	private final int MSG_LOCAL_ERR = 1; // 本地错误
	/**
	 * The adapter is given this list in setAttribute. The list is changed only in mHandler, which
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<ContentBean> contents = new ArrayList<ContentBean>(); // 服务器返回的list数据
	/**
	 * pageNo starts at 1. onMore increments it, refresh resets it to 1, and a failed request rolls
	 * it back.
	 */
	private int pageNo = 1, pageSize = 10; // 默认每页显示10条数据
	/**
	 * Starts true so the first successful page replaces contents instead of appending. The handler
	 * sets it false after clearing, so later pages append.
	 */
	private boolean isRefreshing = true;// 判断是否重新刷新
	private String aggregateId; // 同读ID
	/**
	 * The server's item count. onMore compares it with contents.size() to decide whether another
	 * page exists.
	 */
	private int total = 0; // 总条数
	private int screenWidth = 0; // 图片的宽

	private String title;
	private String url;
	private KkmyParameters parameters;

	@Override
	protected void initData() {
		screenWidth = (int) AndroidUtils.getDeviceWidth(this);

	}

	@Override
	protected void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.together_read_layout);
		backBt = (Button) findViewById(R.id.registerone_back);
		titleTv = (TextView) findViewById(R.id.title_txt);
		togetherReadList = (UpRefreshListView) findViewById(R.id.togetherReadList);
		togetherBannerIv = (ImageView) findViewById(R.id.togetherBannerIv);
		process = (LinearLayout) findViewById(R.id.process);
	}

	@Override
	protected void setAttribute() {
		backBt.setOnClickListener(this);
		trlAdapter = new TogetherReadListAdatper(this, contents);
		togetherReadList.setAdapter(trlAdapter);
		parameters = new KkmyParameters();

		// 设置图片的宽、高
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) togetherBannerIv.getLayoutParams();
		params.width = screenWidth;
		// Keeps the banner at a 640:132 aspect ratio. Multiplying before dividing keeps integer
		// precision: a width of 1080 gives 142560 / 640 = 222.
		params.height = screenWidth * 132 / 640;

		// 首次加载数据
		showProgressDialog();
		doGetContentByAggregateId();

		// 拉动刷新
		togetherReadList.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting both values makes the next success clear the old items and show page
				// 1.
				isRefreshing = true;
				pageNo = 1;
				doGetContentByAggregateId();

			}
		});

		// 拉动到最底部加载更多
		togetherReadList.setonMoreListener(new UpRefreshListView.onMoreListener() {

			@Override
			public void onMore() {
				// Requests the next page only while the server's total exceeds what is loaded, so
				// an empty or exhausted list stops paging. The footer shown here is hidden again
				// on the success, failure or local error message.
				if (total > contents.size()) {
					pageNo++;
					togetherReadList.addAutoLoadFooterView(TogetherReadListActivity.this);
					doGetContentByAggregateId();
				}
			}
		});

	}

	/**
	 * 显示、隐藏加载框
	 */
	private void showProgressDialog() {
		process.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		process.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.registerone_back:
			// Broadcasts before finishing, as onBackPressed does, so HealthInfoActivity can
			// refresh its list.
			sendBroadcast(new Intent(HealthInfoActivity.REFRESH_LIST_ACTION));
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(new Intent(HealthInfoActivity.REFRESH_LIST_ACTION));
		super.onBackPressed();
	}

	/**
	 * 接收参数
	 */
	@Override
	public void handleBundle(Bundle bundle) {
		if (bundle != null) {
			// aggregateId stays null when no bundle arrives, and is sent in the request as it is.
			aggregateId = bundle.getString("aggregateId");
		}
	}

	/**
	 * 根据 id 查询
	 */
	private void doGetContentByAggregateId() {
		GetContentByAggregateIdTask task = new GetContentByAggregateIdTask();
		// One parameters object serves every request, so clearing drops the previous page's
		// values.
		parameters.clear();
		parameters.add("aggregateId", aggregateId);
		parameters.add("pageNo", pageNo);
		parameters.add("pageSize", pageSize);
		task.request(this, KkmyServerConstant.getContentByAggregateIdURL(), "JSON", parameters, reGetContentByAggregateIdListener);
	}

	/**
	 * 根据 id 查询的回调
	 */
	private KkmyRequestListener<GetContentByAggregateIdBean> reGetContentByAggregateIdListener = new KkmyRequestListener<GetContentByAggregateIdBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			// A null exception falls back to the generic failure text.
			if (e == null) {
				mHandler.obtainMessage(GET_CONTENT_BY_ID_FAILED, getString(R.string.get_service_list_failed))
						.sendToTarget();
				return;
			} else {
				switch (e.getExceptionCode()) {
				// Codes 1 to 4 show the exception's own error string; any other code shows the
				// generic text. The handler treats both messages the same way.
				case 1:
				case 2:
				case 3:
				case 4: {
					mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
					break;
				}
				default:
					mHandler.obtainMessage(GET_CONTENT_BY_ID_FAILED, getString(R.string.get_service_list_failed))
							.sendToTarget();
					return;
				}
			}

		}

		@Override
		public void OnPaserComplete(GetContentByAggregateIdBean bean) {
			String code;
			try {
				// The code is compared as a string with "000000"; any other code shows the
				// server's message. An exception while reading the body is caught and no message
				// is posted for that reply.
				code = String.valueOf(bean.getBody().getCode());
				if ("000000".equals(code)) {/** 查询成功 */
					// These fields are set before posting because the handler reads title and url
					// from them, not from the message.
					total = bean.getBody().getResult().getTotal();
					title = bean.getBody().getResult().getAggregate().getAggregateName();
					url = bean.getBody().getResult().getAggregate().getAggregateImg();

					mHandler.obtainMessage(GET_CONTENT_BY_ID_SUCCESS, bean.getBody().getResult().getContentList())
							.sendToTarget();
				} else {/** 查询失败 */
					mHandler.obtainMessage(GET_CONTENT_BY_ID_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * handler 处理各种消息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message hides the loading view, whatever its outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_CONTENT_BY_ID_SUCCESS:// 根据ID成功
				if (isRefreshing) {
					contents.clear();
					isRefreshing = false;
				}
				titleTv.setText(title);
				ImageLoader.getInstance().displayImage(url, togetherBannerIv);
				// The message object is the page's content list, appended after any clearing
				// above.
				contents.addAll((ArrayList<ContentBean>) msg.obj);
				trlAdapter.notifyDataSetChanged();
				togetherReadList.onRefreshComplete();
				togetherReadList.hideAutoLoadFooterView();
				break;

			case GET_CONTENT_BY_ID_FAILED:
			case MSG_LOCAL_ERR:
				// Undoes onMore's increment so the next load-more asks for the same page again.
				// For example, a failed page 3 sets pageNo back to 2, and the next onMore requests
				// 3. pageNo never drops below 1.
				if (pageNo > 1) {
					pageNo--;
				}
				Toast.makeText(TogetherReadListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				togetherReadList.onRefreshComplete();
				togetherReadList.hideAutoLoadFooterView();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			// An OK result from a started activity reloads the list from page 1, replacing the
			// current items.
			isRefreshing = true;
			pageNo = 1;
			doGetContentByAggregateId();
			System.out.println("接受到返回的数据");
		}
	}
}
