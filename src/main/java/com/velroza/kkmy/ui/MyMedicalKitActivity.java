/*
 * Lists the drugs held in one medicine chest, whose id and title arrive in the launch bundle.
 * Every onStart and every pull-down refresh call doGetDrugList, which posts the request with a
 * fresh parameter set; reGetDrugListListener turns the reply into a message for mHandler, which
 * replaces the whole list and ends the refresh. The icon at the top right opens the barcode
 * capture screen, and coming back from it passes through onStart again, which reloads the list.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MyMedicalKitAdapter;
import com.velroza.kkmy.bean.GetDrugListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetDrugListTask;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 * 我的药箱
 */
public class MyMedicalKitActivity extends BaseActivityGroup {
	private Button btn_back;
	private ImageView iv_erwei;
	private TextView tv_title;
	private UpRefreshListView lv_medical;
	private String medicineChestId;
	private String title_name;
	private MyMedicalKitAdapter adapter;
	private KkmyParameters parameters;
	private LinearLayout progressLayout;
	private final int MSG_LOCAL_ERR = 0;
	private final int MSG_GETDRUGLIST_SUCCESS = 1;
	private final int MSG_GETDRUGLIST_FAILED = 2;

	private ArrayList<GetDrugListBean.Body.Drug> list = new ArrayList<GetDrugListBean.Body.Drug>();
	@Override
	protected void initData() {
	}
	@Override
	protected void initView() {
		setContentView(R.layout.drug_list);
		tv_title = (TextView) findViewById(R.id.title_txt);
		btn_back = (Button) findViewById(R.id.registerone_back);
		iv_erwei = (ImageView) findViewById(R.id.registerone_next);
		lv_medical = (UpRefreshListView) findViewById(R.id.lv_medical);
		progressLayout = (LinearLayout) findViewById(R.id.reserve_process);
	}
	@Override
	protected void setAttribute() {
		// Drops the last 3 characters of the passed title, for example "ABCDEFG" shows "ABCD";
		// title_name must be non-null and at least 3 characters long.
		tv_title.setText(title_name.subSequence(0,
				title_name.length() - 3));
		iv_erwei.setVisibility(View.VISIBLE);
		iv_erwei.setImageResource(R.drawable.tiaoxing_pic);
		btn_back.setOnClickListener(this);
		adapter = new MyMedicalKitAdapter(MyMedicalKitActivity.this, list);
		lv_medical.setAdapter(adapter);
		iv_erwei.setOnClickListener(this);
		lv_medical.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down reloads the whole chest; there is no paging.
				doGetDrugList();
			}
		});
	}
	@Override
	protected void onStart() {
		// Loaded in onStart rather than setAttribute so the list is fetched again each time the
		// screen becomes visible.
		showProgressDialog();
		doGetDrugList();
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerone_next:
			// 添加药品
			Intent intent = new Intent(this, CaptureActivity.class);
			// Tells CaptureActivity which kind of scan was requested.
			intent.putExtra("captureType","latestDurg");
			startActivity(intent);
			break;
		case R.id.registerone_back:
			finish();
			break;
		}
		super.onClick(v);
	}
	
	@Override
	protected void handleBundle(Bundle bundle) {
		if(bundle!=null){
			// Both values stay null when the bundle is absent or lacks the keys.
			medicineChestId = bundle.getString("medicineChestId");
			title_name = bundle.getString("title_name");
		}
		super.handleBundle(bundle);
	}

	/**
	 * 显示动画对话框
	 */
	private void showProgressDialog(){
		progressLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 消除动画对话框
	 */
	private void dismissProgressDialog(){
		progressLayout.setVisibility(View.GONE);
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if(msg!=null){
				switch(msg.what){
				case MSG_GETDRUGLIST_SUCCESS:
					// Each success replaces the full list because every request returns the whole
					// chest.
					list.clear();
					list.addAll((ArrayList<GetDrugListBean.Body.Drug>) msg.obj);
					adapter.notifyDataSetChanged();
					lv_medical.onRefreshComplete();
					break;
				case MSG_GETDRUGLIST_FAILED:
				case MSG_LOCAL_ERR:
					Toast.makeText(MyMedicalKitActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					lv_medical.onRefreshComplete();
					break;
				}
			}
		
			
		}
	};
	/**
	 * 获取药箱药品列表
	 */
	private void doGetDrugList() {
		// A new parameter set per call, so nothing from an earlier request is carried over.
		parameters = new KkmyParameters();
		parameters.add("medicineChestId", medicineChestId);
		GetDrugListTask getDrugListTask = new GetDrugListTask();
		getDrugListTask.request(MyMedicalKitActivity.this, KkmyServerConstant.getDrugListURL(), "JSON", parameters, reGetDrugListListener);
	}
	private KkmyRequestListener<GetDrugListBean> reGetDrugListListener = new KkmyRequestListener<GetDrugListBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			if (e != null) {
				// Only codes 1 to 4 post a message; any other code leaves the progress layout
				// visible and the refresh not completed.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR,
							e.getErrorString()).sendToTarget();
					break;
				}
			}

		}

		@Override
		public void OnPaserComplete(GetDrugListBean data) {
			try{
				if ("000000".equals(data.getBody().getCode()+"")) {
					// getResult is passed as the drug list that the handler casts and copies.
					mHandler.obtainMessage(MSG_GETDRUGLIST_SUCCESS,data.getBody().getResult()).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GETDRUGLIST_FAILED, data.getBody().getMessage()).sendToTarget();
				}
			}catch(Exception e){
			}
		}
	};
}
