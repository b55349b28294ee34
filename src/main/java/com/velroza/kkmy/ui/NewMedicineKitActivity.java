/*
 * Lets the user add a family medicine kit by entering a name, an age and a gender, then posts them
 * to the server. initView builds the views, picks the male button by default and creates the
 * progress dialog. setAttribute wires the two buttons and keeps the sex field in step with the
 * radio group. On save, onClick copies the text fields into the name and age fields and calls
 * saveNewMedicineKit. That method checks the network, validates the input, shows the dialog and
 * sends the request. Every response path closes the dialog, and the activity finishes with
 * RESULT_OK only when the server code is 000000.
 */
package com.velroza.kkmy.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddFamilyKitBean;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 类说明 新增药箱
 */
public class NewMedicineKitActivity extends BaseActivity implements
		View.OnClickListener {
	private Button back_hd;
	private Button save_bt;// 确定按钮
	private EditText edit_name;// 编写名子控件
	private EditText edit_age;// 编写年龄控件
	private RadioButton radio_man;// 男
	private RadioButton radio_woman;// 女
	private RadioGroup radio_sex;// 选择性别

	private String sex;// 性别 B=男 A=女
	private String name;// 名字
	private String age; // 年龄

	// 提交数据时显示的进度条
	private ProgressDialog pbLoading;

	@Override
	protected void initView() {
		setContentView(R.layout.new_medicinekit);
		back_hd = (Button) findViewById(R.id.back_hd);
		save_bt = (Button) findViewById(R.id.save_bt);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_age = (EditText) findViewById(R.id.edit_age);
		radio_sex = (RadioGroup) findViewById(R.id.radio_sex);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		radio_woman = (RadioButton) findViewById(R.id.radio_woman);
		// Checking the button here does not by itself update sex unless the change listener is
		// already registered, so the matching code B is also assigned directly.
		radio_man.setChecked(true);
		radio_woman.setChecked(false);
		sex = "B";
		createProgressDialog();
	}

	@Override
	protected void setAttribute() {
		back_hd.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		radio_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Picks the gender code by the checked button's label text, not its ID; a
						// label matching neither string leaves sex unchanged.
						RadioButton radioButton = (RadioButton) findViewById(checkedId);
						if ("男".equals(radioButton.getText().toString())) {
							sex = "B";
						} else if ("女".equals(radioButton.getText().toString())) {
							sex = "A";
						}
					}
				});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_hd:
			finish();
			break;
		case R.id.save_bt:
			// Values are captured at click time and validated only inside saveNewMedicineKit.
			name = edit_name.getText().toString();
			age = edit_age.getText().toString();
			saveNewMedicineKit();
			break;

		default:
			break;
		}
	}

	/**
	 * Created once during initView and reused for every submission; indeterminate, so it shows a
	 * spinner rather than progress.
	 */
	public void createProgressDialog() {
		pbLoading = new ProgressDialog(this);
		pbLoading.setMessage("正在提交新增药箱，请稍待...");
		pbLoading.setIndeterminate(true);
	}

	/**
	 * 
	 * <p>
	 * Description: 显示数据加载进度条
	 * </p>
	 */
	public void showDialog() {
		// The isShowing guard keeps a second call from re-showing a dialog that is already
		// visible.
		if (pbLoading != null && !pbLoading.isShowing()) {
			pbLoading.show();
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 取消数据加载进度条显示
	 * </p>
	 */
	private void dismissDialog() {
		// Safe to call from every response branch, even if the dialog was never shown.
		if (pbLoading != null && pbLoading.isShowing()) {
			pbLoading.dismiss();
		}
	}

	/**
	 * 保存新增的药箱
	 * */
	public void saveNewMedicineKit() {
		// The network check comes first, so no validation messages appear while offline.
		if (!AndroidUtils.isNetworkAvailable(NewMedicineKitActivity.this)) {
			Toast.makeText(NewMedicineKitActivity.this, "网络连接错误",
					Toast.LENGTH_SHORT).show();
		} else {
			// The map is filled before validation; if any check fails the method returns and the
			// map is discarded without a request.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", AndroidUtils
					.getLoginUserID(NewMedicineKitActivity.this));
			params.put("name", name);
			params.put("gender", sex);
			params.put("age", age);
			// Emptiness is tested on the trimmed name, but the length limit counts the untrimmed
			// name, e.g. " abc " has length 5 and passes.
			if ("".equals(name.trim())) {
				Toast.makeText(NewMedicineKitActivity.this, "请输入称呼",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (name.length() > 10) {
				Toast.makeText(NewMedicineKitActivity.this, "称呼不能超过10个字",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (sex == null) {
				Toast.makeText(NewMedicineKitActivity.this, "请选择性别",
						Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(age)) {
				Toast.makeText(NewMedicineKitActivity.this, "请输入年龄",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (Integer.parseInt(age) <= 0
					|| Integer.parseInt(age) > 120) {
				Toast.makeText(NewMedicineKitActivity.this, "年龄的范围在0岁——120岁之间",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is shown only after all checks pass, and each response path below
			// dismisses it.
			showDialog();
			String url = HttpUrlConstant.getPostUrl(NewMedicineKitActivity.this,
					"/familyMedicineChest/addMedicineChest.do");
			// The object map is converted into the string map that setParams sends as the POST
			// body.
			Map<String, String> lastParams = NetworkUtil
					.generaterPostRequestParams(NewMedicineKitActivity.this,
							params);

			// The response is parsed into AddFamilyKitBean, and the flow branches on the code in
			// its body.
			executeRequest(new FastJsonRequest<AddFamilyKitBean>(
					Method.POST, url, AddFamilyKitBean.class,
					new Response.Listener<AddFamilyKitBean>() {
						@Override
						public void onResponse(AddFamilyKitBean res) {
							if ("000000".equals(res
									.getBody().getCode())) {
								dismissDialog();
								// The result is set before finish so a caller that started this
								// screen for a result receives RESULT_OK.
								NewMedicineKitActivity.this.setResult(RESULT_OK);
								Toast.makeText(NewMedicineKitActivity.this,
										"新增家庭药箱成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if ("101200"
									.equals(res.getBody().getCode())) {
								// Code 101200 means the kit name already exists; the screen stays
								// open so the user can change the name.
								dismissDialog();
								Toast.makeText(NewMedicineKitActivity.this,
										"该药箱名称已存在", Toast.LENGTH_SHORT).show();
							} else {
								dismissDialog();
								Toast.makeText(NewMedicineKitActivity.this,
										"保存失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The dialog is closed first, then the error goes to the base
							// activity's shared error listener.
							dismissDialog();
							getErrorListener().onErrorResponse(error);
						}
					}).setParams(lastParams));

		}
	}

}
