/*
 * Shows the signed-in user's invitation details. It posts the stored user ID to the recommend-info
 * endpoint. When the reply's body code is "000000", it fills the screen with a QR image built from
 * the recommend code, the masked account, the invite count, the code text and an avatar. initView
 * binds the views, and setAttribute attaches listeners and sends the request, so both depend on
 * the preference and image loader created in initData. A tip panel is shown or hidden from a
 * preference flag, and closing it animates it out and writes false through setQrcodeTips.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.google.zxing.WriterException;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MyQrCodeBean;
import com.velroza.kkmy.bean.ScanCodeBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.EncodingHandler;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class MyQrCodeActivity extends BaseActivity implements View.OnClickListener {
	private Button back_btn;

	private TextView code_tv;

	private Button close_btn;

	private ImageView code_iv;

	private RoundCornerImageView my_image;

	private TextView accout_tv;

	private KkmyImageLoader imagetloader;

	private TextView yaoqing_num_tv;

	private UserInfoPreference preference;

	private RelativeLayout tip_relative;

	private TextView title_tv;

	@Override
	protected void initData() {
		imagetloader = new KkmyImageLoader(this);
		preference = new UserInfoPreference(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_qrcode);
		back_btn = (Button) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);

		tip_relative = (RelativeLayout) findViewById(R.id.tip_relative);
		close_btn = (Button) findViewById(R.id.close_btn);
		my_image = (RoundCornerImageView) findViewById(R.id.my_image);
		accout_tv = (TextView) findViewById(R.id.accout_tv);
		yaoqing_num_tv = (TextView) findViewById(R.id.yaoqing_num_tv);
		code_tv = (TextView) findViewById(R.id.code_tv);
		code_iv = (ImageView) findViewById(R.id.code_iv);
		
		title_tv.setText("我的邀请码");

		showTips();
	}

	public static void intoMyQrCodeActivity(Context context) {
		Intent intent = new Intent(context, MyQrCodeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void setAttribute() {
		back_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		// This is the only place the class requests its data, and it shows a progress dialog while
		// waiting.
		getMyQrInfo(true);
	}

	public void getMyQrInfo(boolean isProgressShow) {
		// With no network, the user sees only a long toast and no request is sent, so the code,
		// account and avatar views keep their layout defaults.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {

			if (isProgressShow) {
				showProgress("", getString(R.string.loading), true);
			}

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("userId", preference.getUserID());

			// NetworkUtil turns the raw object map into the string map that is actually posted.
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

			String url = HttpUrlConstant.getPostUrl(this, "/user/userRecommendInfo.do");

			FastJsonRequest<MyQrCodeBean> request = new FastJsonRequest<MyQrCodeBean>(Request.Method.POST, url, MyQrCodeBean.class,
					new Response.Listener<MyQrCodeBean>() {

						@Override
						public void onResponse(MyQrCodeBean bean) {
							// Success needs a non-null bean and body whose code is "000000". Any
							// other reply, like a Volley error, only shows a toast and dismisses
							// the progress dialog.
							if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
								showMyQrCode(bean);
								dismissProgress();
							} else {
								Toast.makeText(MyQrCodeActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
								dismissProgress();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(MyQrCodeActivity.this, getString(R.string.error_data_string), Toast.LENGTH_SHORT).show();
							dismissProgress();
						}

					});
			request.setParams(lastParams);
			executeRequest(request, null);

		}
	}

	/**
	 * Reads getResult() without a null check, so it relies on being called from the success branch
	 * after the code test.
	 */
	public void showMyQrCode(MyQrCodeBean bean) {
		setCodeImage(bean.getBody().getResult().getRecommendCode());
		accountShow(bean.getBody().getResult().getAccount());
		inviteNumShow(bean.getBody().getResult().getCount());
		code_tv.setText(bean.getBody().getResult().getRecommendCode());
		// The avatar URL comes from AndroidUtils.getImgUrl with 180 by 180 as arguments, and
		// img_user_default is passed to the loader as the default drawable.
		imagetloader.loadImage(AndroidUtils.getImgUrl(bean.getBody().getResult().getPic(), 180, 180), my_image, R.drawable.img_user_default);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.close_btn:
			// The hide animation starts before the panel becomes INVISIBLE rather than GONE, so
			// the panel keeps its space in the layout.
			tip_relative.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ani_qrcode_hide));
			tip_relative.setVisibility(View.INVISIBLE);
			preference.setQrcodeTips(false);
			break;
		default:
			break;
		}
	}

	public void setCodeImage(String qrCode) {
		// A null or empty code shows a failure toast and leaves the QR image untouched.
		if (qrCode == null || qrCode.length() == 0) {
			Toast.makeText(this, "获取我的邀请码失败", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			// The code is wrapped in a ScanCodeBean with the constant 101 and turned into a URL.
			// That URL, not the bare code, is what the QR bitmap encodes, at a size of 150dp
			// converted to pixels.
			ScanCodeBean bean = new ScanCodeBean(101, qrCode);
			String kkmyqrCode = AndroidUtils.getScanCodeUrl(bean);
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(kkmyqrCode, AndroidUtils.dip2px(this, 150.0F));
			code_iv.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			// An encoding failure is only printed, and the image view keeps whatever it showed
			// before.
			e.printStackTrace();
		}
	}

	// Shows an 11-digit account with its middle four digits masked
	public void accountShow(String account) {
		// Null or any length other than 11 leaves the view unchanged. For example, 13812345678
		// becomes "Hi,138****5678": the first three characters, four stars, then everything from
		// index 7.
		if (account != null && account.length() == 11) {
			String text = "Hi," + account.substring(0, 3) + "****" + account.substring(7, account.length());
			accout_tv.setText(text);
		}
	}

	public void inviteNumShow(int num) {
		// The invited_num resource is used as a format pattern for the count and the result is
		// parsed as HTML, so the resource can carry markup.
		yaoqing_num_tv.setText(Html.fromHtml(String.format(getString(R.string.invited_num), num)));
	}

	public void showTips() {
		// Chooses VISIBLE or GONE from getFirstInQrCode each time it runs. It is called once, from
		// initView.
		if (preference.getFirstInQrCode()) {
			tip_relative.setVisibility(View.VISIBLE);
		} else {
			tip_relative.setVisibility(View.GONE);
		}

	}

}
