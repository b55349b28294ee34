/*
 * Fills a staff profile screen from a server reply. initData reads the id from the intent,
 * initView binds the views, and setAttribute sends the request and wires the back button; the
 * response callback then writes the names, the address and three count rows into the views.
 * reserve_process is a layout that is shown or hidden in place of a progress dialog.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.EmployeeInfoBean;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.Collections;

/**
 * Shows the info of the staff member whose merchantStaffId the caller passes; the data comes
 * from one POST request fired in setAttribute.
 */
public class EmployeeInfoActivity extends BaseActivity {
	private TextView employeename_tv, employeerole_tv, address_tv;
	private TextView shop_name, peisong_tv, surepeisong_tv, buy_tv, setdrug_tv, inquiry_tv, setinquiry_tv;
	private Button back_hd;
	private LinearLayout reserve_process;
	private RelativeLayout store_relative, peisong_relative, buy_relative, inquiry_relative;
	private String merchantId, merchantStaffId;

	@Override
	protected void initData() {
		merchantStaffId = getIntent().getStringExtra("merchantStaffId");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.employee_information);
		employeename_tv = (TextView) findViewById(R.id.employeename_tv);
		employeerole_tv = (TextView) findViewById(R.id.employeerole_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		shop_name = (TextView) findViewById(R.id.shop_name);
		peisong_tv = (TextView) findViewById(R.id.peisong_tv);
		surepeisong_tv = (TextView) findViewById(R.id.surepeisong_tv);
		buy_tv = (TextView) findViewById(R.id.buy_tv);
		setdrug_tv = (TextView) findViewById(R.id.setdrug_tv);
		inquiry_tv = (TextView) findViewById(R.id.inquiry_tv);
		setinquiry_tv = (TextView) findViewById(R.id.setinquiry_tv);
		back_hd = (Button) findViewById(R.id.back_hd);
		store_relative = (RelativeLayout) findViewById(R.id.store_relative);
		peisong_relative = (RelativeLayout) findViewById(R.id.peisong_relative);
		buy_relative = (RelativeLayout) findViewById(R.id.buy_relative);
		inquiry_relative = (RelativeLayout) findViewById(R.id.inquiry_relative);
		reserve_process = (LinearLayout) findViewById(R.id.reserve_process);
	}

	@Override
	protected void setAttribute() {
		// The request is sent before the click listener is set; both need initView to have run,
		// since the callback writes into the bound views.
		getEmployeeInfo();
		
		back_hd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	public void getEmployeeInfo() {
		// Posts the single merchantStaffId parameter, wrapped by NetworkUtil, to the employee-info
		// URL; the reply is parsed into EmployeeInfoBean and handed to showEmployeeInformation,
		// while failures go to the base error listener.
		executeRequest(new FastJsonRequest<EmployeeInfoBean>(Request.Method.POST, KkmyServerConstant.getEmployeeInfo(),
				EmployeeInfoBean.class, new Response.Listener<EmployeeInfoBean>() {

					@Override
					public void onResponse(EmployeeInfoBean obj) {
						showEmployeeInformation(obj);
					}
				}, getErrorListener()).setParams(NetworkUtil.generaterPostRequestParams(this,
				Collections.<String, Object>singletonMap("merchantStaffId", merchantStaffId))));
	}
	
	public void showEmployeeInformation(EmployeeInfoBean obj) {
		// Expects a reply whose body and result are both set.
		merchantId = obj.getBody().getResult().getMerchantId();
		employeename_tv.setText(obj.getBody().getResult().getName());
		employeerole_tv.setText(obj.getBody().getResult().getRoleName());

		address_tv.setText(obj.getBody().getResult().getMerchantAddr());
		shop_name.setText(obj.getBody().getResult().getMerchantName());
		// Each count arrives as a string that must parse as an integer; -1 hides the whole row,
		// and any other value is shown as it is, e.g. a dispatcher count of "5" with 3 confirmed
		// shows 5 and 已确认3个.
		if (Integer.parseInt(obj.getBody().getResult().getDispatcherNum()) == -1) {
			peisong_relative.setVisibility(View.GONE);
		} else {
			peisong_tv.setText(obj.getBody().getResult().getDispatcherNum());
			surepeisong_tv.setText("已确认" + obj.getBody().getResult().getDispatcherSuccessNum() + "个");
		}
		// The purchase row follows the same rule: a buy count of -1 hides it, otherwise the
		// success count fills the home-delivery line.
		if (Integer.parseInt(obj.getBody().getResult().getBuyNum()) == -1) {
			buy_relative.setVisibility(View.GONE);
		} else {
			buy_tv.setText(obj.getBody().getResult().getBuyNum());
			setdrug_tv.setText("送药上门" + obj.getBody().getResult().getBuySuccessNum() + "人次");
		}
		// The inquiry row follows the same rule, and its second line shows how many answers were
		// adopted.
		if (Integer.parseInt(obj.getBody().getResult().getAskNum()) == -1) {
			inquiry_relative.setVisibility(View.GONE);
		} else {
			inquiry_tv.setText(obj.getBody().getResult().getAskNum());
			setinquiry_tv.setText("被采纳" + obj.getBody().getResult().getAskSuccessNum() + "人次");
		}
	}
	
	/**
	 * Shows the inline progress layout; dismissProgressDialog hides it again.
	 */
	public void showProgressDialog() {
		reserve_process.setVisibility(View.VISIBLE);
	}

	public void dismissProgressDialog() {
		reserve_process.setVisibility(View.GONE);
	}
}
