package com.velroza.kkmy.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.fragment.DiscoveryFragment;
import com.velroza.kkmy.adapter.ActivityListAdapter;
import com.velroza.kkmy.bean.ActivityListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.database.KkmyDatabase;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.ActivityListTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

public class ActivityList extends BaseActivityGroup {

	private View processView;
	private UpRefreshListView activityList;
	private ArrayList<ActivityListBean.Body.Result.Content> contents = new ArrayList<ActivityListBean.Body.Result.Content>();
	private ArrayList<ActivityListBean.Body.Result.Content> newcontents = new ArrayList<ActivityListBean.Body.Result.Content>();
	private ActivityListAdapter adapter;
	private Button registeroneBack;
	private TextView titleTxt;
	private KkmyParameters params;
	private String from;
	private String entranceType;
	private int pageNo = 1;
	private int pageSize = 8;
	private boolean isRefreshing = true;
	private int total = 0;
	private static final int MSG_REQ_SUCCESS = 1;
	private static final int MSG_REQ_FAILED = 2;
	private KkmyDatabase db;

	private KkmyRequestListener<ActivityListBean> regGetActivityList = new KkmyRequestListener<ActivityListBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			if (e == null) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
			else {
				// Codes 1 to 4 carry a message meant for the user; any other code, or a null
				// exception, shows the generic load-failed text.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_REQ_FAILED, e.getErrorString()).sendToTarget();
					break;

				default:
					mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnPaserComplete(ActivityListBean bean) {
			try {
				// Only a body code of "000000" counts as success; any other code shows the
				// server's message, and a parse problem shows the generic load-failed text.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_REQ_SUCCESS, bean).sendToTarget();
				}
				else {
					mHandler.obtainMessage(MSG_REQ_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			}
			catch (Exception e) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Object obj = msg.obj;
				switch (msg.what) {
				// A pull-to-refresh response replaces the list; a load-more response is appended
				// to what is already there.
				case MSG_REQ_SUCCESS:
					if (isRefreshing) {
						isRefreshing = false;
						contents.clear();
						newcontents.clear();
					}
					if (processView.getVisibility() == View.VISIBLE) {
						processView.setVisibility(View.GONE);
					}

					ActivityListBean.Body.Result result = ((ActivityListBean) obj).getBody().getResult();
					if (result != null && result.getDataList() != null) {
						result.getDataList();
						// An empty or missing total counts as 0, which stops further load-more
						// requests.
						total = Integer.parseInt(TextUtils.isEmpty(result.getTotal()) ? "0" : result.getTotal());
						contents.addAll(result.getDataList());
					}
					try {
						// newcontents is rebuilt from contents and then checked against the
						// database to set each item's isRead before the adapter is told to
						// refresh.
						findContent(ActivityList.this);
						InsertToDb(ActivityList.this);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
					activityList.onRefreshComplete();
					activityList.hideAutoLoadFooterView();
					break;

				case MSG_REQ_FAILED:
					if (processView.getVisibility() == View.VISIBLE) {
						processView.setVisibility(View.GONE);
					}
					isRefreshing = false;
					activityList.onRefreshComplete();
					Toast.makeText(ActivityList.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void initData() {
		params = new KkmyParameters();
		db = new KkmyDatabase(this);
		// The database stays open for the life of the activity and is closed in onDestroy.
		db.open();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_list);
		processView = findViewById(R.id.process);
		activityList = (UpRefreshListView) findViewById(R.id.myactivity_list);
		registeroneBack = (Button) findViewById(R.id.registerone_back);
		titleTxt = (TextView) findViewById(R.id.title_txt);
	}

	@Override
	protected void setAttribute() {
		titleTxt.setText(getString(R.string.activity_list_title));
		adapter = new ActivityListAdapter(this, newcontents);
		activityList.setAdapter(adapter);
		registeroneBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				try {
					// The list has a header row, so the adapter position is one ahead of the index
					// into newcontents. Opening an item marks it read ("0") both in memory and in
					// activity_table.
					newcontents.get(position - 1).setIsRead("0");
					ContentValues contentValues = new ContentValues();
					contentValues.put("isRead", "0");
					db.udpate("activity_table", new String[] { "UserId", "ActivityID" }, new String[] { AndroidUtils.getLoginUserID(ActivityList.this), newcontents.get(position - 1).getId() }, contentValues);
					adapter.notifyDataSetChanged();
					Intent webIntent = new Intent();
					webIntent.setClass(ActivityList.this, WebActivity.class);
					webIntent.putExtra("url", newcontents.get(position - 1).getListImageUrl());
					webIntent.putExtra("activityId", newcontents.get(position - 1).getId());
					webIntent.putExtra("urlType", "1");
					webIntent.putExtra("entranceType", entranceType);
					ActivityList.this.startActivity(webIntent);
					overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		activityList.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// 加载最新数据
				isRefreshing = true;
				pageNo = 1;
				getActivityList();
			}
		});
		activityList.setonMoreListener(new UpRefreshListView.onMoreListener() {
			public void onMore() {
				// Another page is requested only while the server's total exceeds the items
				// already loaded, e.g. total 20 with 16 loaded asks for page 3 at 8 per page.
				if (total > contents.size()) {
					pageNo++;
					activityList.addAutoLoadFooterView(ActivityList.this);
					getActivityList();
				}
			}
		});
		getActivityList();
	}

	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
		if (bundle != null) {
			if (bundle.containsKey("from")) {
				from = bundle.getString("from");
				// entranceType records which screen opened this list and is passed on to the
				// detail page; an unknown source falls back to "5".
				if (DiscoveryFragment.class.getSimpleName().equals(from)) {
					entranceType = "4";
				}
				else if (BuyOrConsultFragment.class.getSimpleName().equals(from)) {
					entranceType = "2";
				}
				else if (UserCenter.class.getSimpleName().equals(from)) {
					entranceType = "5";
				}
				else {
					entranceType = "5";
				}
			}
		}
	}

	private void getActivityList() {
		KkmyPreferences.UserInfo_Perferences userInfo_Perferences = new KkmyPreferences.UserInfo_Perferences(this);
		// The same params object is reused for every request, so it is cleared before adding the
		// current page values.
		params.clear();
		ActivityListTask task = new ActivityListTask();
		params.add("userId", AndroidUtils.getLoginUserID(this));
		params.add("isRecommend", "0");
		params.add("pageNo", pageNo);
		params.add("pageSize", pageSize);
		task.request(this, KkmyServerConstant.getActivityListURL(), "JSON", params, regGetActivityList);
	}

	private void findContent(Context context) {
		KkmyPreferences.UserInfo_Perferences userInfo_Perferences = new KkmyPreferences.UserInfo_Perferences(this);
		newcontents.clear();
		for (int i = 0; i < contents.size(); i++) {
			newcontents.add(contents.get(i));
		}
	}

	private void InsertToDb(Context context) {
		try {
			// Loads every stored activity row for the logged-in user, so each fetched item can be
			// matched by ActivityID.
			Cursor cursor = db.find("activity_table", new String[] { "UserId" }, new String[] { AndroidUtils.getLoginUserID(context) }, null, null, null);
			ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
			if (cursor != null && db != null) {
				for (int i = 0; i < newcontents.size(); i++) {
					boolean isSame = false;
					// The do/while reads the current row before moving, so it relies on the cursor
					// sitting on the first row; the moveToFirst at the end of each pass resets it
					// for the next item.
					if (cursor.getCount() > 0) {
						do {
							if (newcontents.get(i).getId().equals(cursor.getString(cursor.getColumnIndex("ActivityID")))) {
								isSame = true;
								break;
							}
							else {
								isSame = false;
							}
						} while (cursor.moveToNext());
					}
					// Items not yet stored are queued for insertion and shown as unread ("1");
					// stored ones take their saved isRead value from the matching row.
					if (!isSame) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("ActivityID", Integer.valueOf(newcontents.get(i).getId()));
						contentValues.put("UserId", AndroidUtils.getLoginUserID(context));
						contentValues.put("isRead", Integer.valueOf(1));
						contentValueList.add(contentValues);
						newcontents.get(i).setIsRead("1");
					}
					else {
						newcontents.get(i).setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
					}
					cursor.moveToFirst();
				}
				if (contentValueList.size() > 0) {
					for (int i = 0; i < contentValueList.size(); i++) {
						db.insert("activity_table", null, contentValueList.get(i));
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
	}
}
