/*
 * Shows the detail of one prescription record: the launching intent supplies an id and a display
 * name, setAttribute posts that id to the server, and a successful reply fills the drug fields.
 * The detail block stays hidden from initView until getDataSuccess has a non-null result to show,
 * so a rejected or empty reply leaves only the title visible. The no-network, server-rejected and
 * transport-error cases each end in a toast. The progress indicator opened before the request is
 * dismissed in both listeners.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugEntrustDetailBean;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 药嘱详情Activity
 */
public class DrugEntrustDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回 */
	private Button backBtn;
	/** 药品名称 */
	private TextView titleTv;

	/** 药品名称 */
	private TextView drugNameTv;
	/** 药品厂家 */
	private TextView drugCompanyTv;
	/** 药品规格 */
	private TextView drugNumTv;
	/** 用药注意 */
	private TextView drugUseCareTv;
	/** 用法用量 */
	private TextView drugUseWayTv;
	/** 药品功效 */
	private TextView drugFunTv;
	/** 详情layout */
	private LinearLayout drugDetailLayout;
	
	/**日志TAG*/
	private static final String TAG = "com.rogrand.kkmy。药嘱====";
	/** 药嘱Id */
	private int prescribeId;

	/**
	 * No setup is done here; the id and title are read in setAttribute instead.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.entrust_detail);
		backBtn = (Button) findViewById(R.id.back_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		drugNameTv = (TextView) findViewById(R.id.drug_name_tv);
		drugCompanyTv = (TextView) findViewById(R.id.drug_company_tv);
		drugNumTv = (TextView) findViewById(R.id.drug_num_tv);
		drugUseCareTv = (TextView) findViewById(R.id.drug_use_care_des);
		drugUseWayTv = (TextView) findViewById(R.id.drug_use_way_des);
		drugFunTv = (TextView) findViewById(R.id.drug_function_des);
		drugDetailLayout = (LinearLayout) findViewById(R.id.drug_detail_ll);
		// Hidden so empty labels are not shown before data arrives; only getDataSuccess makes it
		// visible again.
		drugDetailLayout.setVisibility(LinearLayout.GONE);
	}

	@Override
	protected void setAttribute() {
		// Uses views bound in initView, so this method must run after it.
		backBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra yields -1; if the intent itself is null the field keeps its default
			// 0, and either value is still sent to the server.
			prescribeId = intent.getIntExtra("prescribeId", -1);
			String drugCommonName = intent.getStringExtra("drugCommonName");
			titleTv.setText(drugCommonName);
		}
		doGetDrugEntrust(prescribeId);
		
	}
	
	/**
	 * With no network it only toasts and sends nothing, so no progress is shown and none needs
	 * dismissing.
	 */
	private void doGetDrugEntrust(int prescribeId){
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(DrugEntrustDetailActivity.this, R.string.no_connector, Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, null, true);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("prescribeId", prescribeId);
			// The object map becomes the final string parameters, which setParams attaches to the
			// POST below.
			Map<String, String> lastparams = NetworkUtil.generaterPostRequestParams(DrugEntrustDetailActivity.this, map);
			String url = HttpUrlConstant.getPostUrl(DrugEntrustDetailActivity.this, "/user/getMedicinePrescribeDeatil.do");
			LogUtil.d(TAG, "药嘱详情url= " + url);
			FastJsonRequest<DrugEntrustDetailBean> request = new FastJsonRequest<DrugEntrustDetailBean>(Request.Method.POST, url,
					DrugEntrustDetailBean.class, new Response.Listener<DrugEntrustDetailBean>() {
						@Override
						public void onResponse(DrugEntrustDetailBean response) {
							LogUtil.d(TAG, "onResponse successs============");
							// Dismissed before branching so the indicator closes whether or not
							// the body is accepted.
							dismissProgress();
							// Only the code "000000" counts as success; a null response or null
							// body falls through to the else branch.
							if (response != null && response.getBody() != null && "000000".equals(response.getBody().getCode())) { // 请求成功
									getDataSuccess(response);
							}else{
								// The server's message is preferred; when it is absent or empty
								// the generic failure string is shown, e.g. a body with code
								// "100001" and an empty message toasts request_failed_string.
								String message = (response != null && response.getBody() != null)
										? response.getBody().getMessage() : null;
								if(TextUtils.isEmpty(message)){
									message = getString(R.string.request_failed_string);
								}
								Toast.makeText(DrugEntrustDetailActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "onResponse error============" + error.getMessage());
							// Transport failures also close the progress and show a fixed error
							// string rather than any server text.
							dismissProgress();
							Toast.makeText(DrugEntrustDetailActivity.this, R.string.error_data_string, Toast.LENGTH_SHORT).show();
						}
					});
			request.setParams(lastparams);
			executeRequest(request);
		}
	}
	
	/**
	 * 显示药嘱详情
	 */
	private void getDataSuccess(DrugEntrustDetailBean response) {
		 // A success code with a null result changes nothing, leaving the detail block hidden.
		 DrugEntrustDetailBean.Body.Result body = response.getBody().getResult();
		if(body != null){
			drugDetailLayout.setVisibility(LinearLayout.VISIBLE);
			drugNameTv.setText(body.getDrugCommonName());
			drugCompanyTv.setText(body.getProduceUnit());
			drugNumTv.setText(body.getDrugSpecifications());
			drugUseWayTv.setText(body.getDrugDosage());
			drugFunTv.setText(body.getIndications());
			drugUseCareTv.setText(body.getPrecaution());
		}
	}
	
	/**
	 * 打开药嘱详情页面
	 */
	public static void intoActivity(Context context,String drugCommonName,int prescribeId){
		// Extra keys must match those read in setAttribute: "drugCommonName" for the title and
		// "prescribeId" for the request.
		Intent intent = new Intent(context,DrugEntrustDetailActivity.class);
		intent.putExtra("drugCommonName", drugCommonName);
		intent.putExtra("prescribeId", prescribeId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener.
		case R.id.back_btn:
			finish();
			break;
		}
	}

}
