/*
 * Settings screen. initData loads the saved toggles, WeChat flag and update listener, initView
 * builds the views and logout dialog, and setAttribute fills the views before attaching listeners.
 * Each checkbox change is written straight to Setting_Perferences, and on leaving, saveSetting
 * starts SettingService when those stored values differ from the ones loaded at start or the last
 * upload failed. WeChat binding first authorizes through BindPlatformWeiXin, whose callbacks then
 * send the bind or unbind request and update the label, flag and stored user info. Logout notifies
 * the server and clears stored user, online id, address and cart state.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.callevik.lee.androidcommon.update.OnUpdateListener;
import com.callevik.lee.androidcommon.update.UpdateError;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.HeartPreference;
import com.velroza.kkmy.preferences.Setting_Perferences;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.service.SettingService;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.ui.widget.UnBindPlatformDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.umeng_share_library.authorazition.BindPlatform;
import com.velroza.umeng_share_library.authorazition.BindPlatformWeiXin;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title SettingsActivity
 * @Description 设置界面
 */
public class SettingsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Snapshot of the toggles as saved when the screen opened; checkbox changes go to sp, not
	 * here, which is what lets isChange compare the two.
	 */
	private boolean isWifi = true;
	private boolean isMessage = true;
	private boolean isActivity = true;
	private boolean isBreakTime = true;
	/**
	 * Unlike the toggles, this flag follows the live binding state: the bind and unbind responses
	 * update it, and a click on the WeChat row reads it to choose between binding and showing the
	 * unbind dialog.
	 */
	private boolean isBindWeiXin = false;

	private Setting_Perferences sp;
	private UserInfoPreference mUserInfoPreference;

	private Button backBtn, exitBt;
	private CheckBox iswifiCb, messageCb, avtivityCb, resttimeCb;
	private RelativeLayout layout_bind_weixin, layout_kk_introduce, layout_share_production, layout_version_update, layout_feedback;
	private ShareDialog shareDialog;

	private CustomDialog dialog;

	private TextView tvBindWeiXin, tvTipBindWechat;

	/**
	 * Performs the WeChat authorization; setAttribute attaches its bind and unbind listeners,
	 * which hand each result on to the server requests below.
	 */
	private BindPlatformWeiXin mBindPlatformWeiXin;

	@Override
	protected void initData() {
		sp = new Setting_Perferences(this);
		mUserInfoPreference = new UserInfoPreference(this);
		isWifi = sp.getPerferenceIswifi();
		isMessage = sp.getPerferenceMessage();
		isActivity = sp.getPerferenceiAvtivity();
		isBreakTime = sp.getPerferenceRest();
		isBindWeiXin = sp.isBindWeiXin();

		// 初始化绑定微信
		mBindPlatformWeiXin = new BindPlatformWeiXin(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		
		// The update check started from the version row reports here: a toast on start, error
		// handling on failure, and the soft_update_no toast when doHandleCheckNewVersionResponse
		// returns true.
		updateManager.setOnUpdateListener(new OnUpdateListener() {
			
			@Override
			public void onStart() {
				Toast.makeText(SettingsActivity.this, "版本检测中", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(UpdateError error) {
				doHandleCheckNewVersionError(error);
			}
			
			@Override
			public void onCompleted(String result) {
				boolean flag = doHandleCheckNewVersionResponse(result);
				if (flag) {
					Toast.makeText(SettingsActivity.this, getString(R.string.soft_update_no), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void initView() {

		setContentView(R.layout.settings);
		exitBt = (Button) findViewById(R.id.exit_bt);
		iswifiCb = (CheckBox) findViewById(R.id.iswifi_cb);
		messageCb = (CheckBox) findViewById(R.id.message_cb);
		avtivityCb = (CheckBox) findViewById(R.id.avtivity_cb);
		resttimeCb = (CheckBox) findViewById(R.id.resttime_cb);
		backBtn = (Button) findViewById(R.id.back_btn);
		layout_bind_weixin = (RelativeLayout) findViewById(R.id.layout_bind_weixin);
		tvBindWeiXin = (TextView) findViewById(R.id.tv_bind_weixin);
		tvTipBindWechat = (TextView) findViewById(R.id.tv_tip_bind_wechat);
		layout_kk_introduce = (RelativeLayout) findViewById(R.id.layout_kk_introduce);
		layout_share_production = (RelativeLayout) findViewById(R.id.layout_share_production);
		layout_version_update = (RelativeLayout) findViewById(R.id.layout_version_update);
		layout_feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
		// The logout dialog is built once here and shown only from the exit button.
		initLoginOutDialog();
	}

	@Override
	protected void setAttribute() {
		exitBt.setOnClickListener(this);
		// Checked states are restored before the listeners below are attached, so restoring them
		// does not call onCheckedChanged and rewrite the preferences.
		iswifiCb.setChecked(isWifi);
		messageCb.setChecked(isMessage);
		avtivityCb.setChecked(isActivity);
		resttimeCb.setChecked(isBreakTime);
		if (isBindWeiXin) {
			tvBindWeiXin.setText(R.string.lb_binded);
			tvBindWeiXin.setSelected(true);
			tvTipBindWechat.setText(getString(R.string.tip_bind_wechat2));
		} else {
			tvBindWeiXin.setText(R.string.lb_unbind);
			tvBindWeiXin.setSelected(false);
			tvTipBindWechat.setText(getString(R.string.tip_bind_wechat1));
		}
		
		iswifiCb.setOnCheckedChangeListener(this);
		messageCb.setOnCheckedChangeListener(this);
		avtivityCb.setOnCheckedChangeListener(this);
		resttimeCb.setOnCheckedChangeListener(this);
		backBtn.setOnClickListener(this);
		layout_bind_weixin.setOnClickListener(this);
		mBindPlatformWeiXin.setOnBindListener(wxOnBindListener);
		mBindPlatformWeiXin.setOnUnBindListener(wxOnUnBindListener);
		layout_kk_introduce.setOnClickListener(this);
		layout_share_production.setOnClickListener(this);
		layout_version_update.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
	}

	/**
	 * 设置是否与已保存的不同
	 */
	private boolean isChange() {
		// Example: the screen opened with wifi on and the user unchecked it, so sp now holds false
		// while isWifi is still true and this returns true; checking it again restores equality
		// and false.
		return isWifi != sp.getPerferenceIswifi()
				|| isActivity != sp.getPerferenceiAvtivity()
				|| isMessage != sp.getPerferenceMessage()
				|| isBreakTime != sp.getPerferenceRest();
	}

	/**
	 * 登出
	 */
	private void doLogout() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", AndroidUtils.getLoginUserNo(this));
		params.put("usertype", "0");
		// The online id is read now, when the params are built, which is before the logout dialog
		// clears it with clearOnlineId, so the request still carries it.
		params.put("onlineId", new HeartPreference(this).getOnlineId());
		FastJsonRequest request = new FastJsonRequest(Method.POST,
				HttpUrlConstant.getPostUrl(this, "/user/logout.do"),
				DefaultBean.class, new com.android.volley.Response.Listener<DefaultBean>() {
					@Override
					public void onResponse(DefaultBean response) {
						// 不用做什么
					}
				}, getErrorListener());
		request.setParams(NetworkUtil.generaterPostRequestParams(this, params));
		executeRequest(request, "logout");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.iswifi_cb:
			// Each toggle is persisted immediately; sending the settings to the server is left to
			// saveSetting.
			sp.saveWifi(this, isChecked);
			break;
		case R.id.message_cb:
			sp.saveMessage(this, isChecked);
			break;
		case R.id.avtivity_cb:
			sp.saveActivity(this, isChecked);
			break;
		case R.id.resttime_cb:
			sp.saveRest(this, isChecked);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		saveSetting();
		super.onBackPressed();

	}

	/**
	 * 保存设置
	 */
	private void saveSetting() {
		// A failed earlier upload is retried even if nothing changed on this visit. The upload
		// flag is set false before the service starts, so it reads as pending until something sets
		// it back.
		boolean isUploadSuccess = sp.getSettingUploadSuccess();
		if (!isUploadSuccess || isChange()) {
			sp.saveSettingUpload(this, false);
			// 开启上传的服务
			Intent intent = new Intent(this, SettingService.class);
			intent.putExtra("flag", 1);
			startService(intent);
		}
		// Both the back button and the back key come through here, so the screen closes whether or
		// not an upload was started.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * 分享
	 */
	private void share() {
		// The share dialog is created on first use and reused afterwards.
		if(shareDialog == null){
			shareDialog = new ShareDialog(this, 2);
		}
		
		shareDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			saveSetting();
			break;
		case R.id.layout_bind_weixin:
			// A bound account asks for confirmation before unbinding; an unbound one starts WeChat
			// authorization, whose result reaches wxOnBindListener.
			if(isBindWeiXin) {
				showCancelBindDialog();
			} else {
				mBindPlatformWeiXin.doBind();
			}
			break;
		case R.id.layout_kk_introduce:
			Intent introduceItent = new Intent(SettingsActivity.this,
					AboutActivity.class);
			startActivity(introduceItent);
			break;
		case R.id.layout_share_production:
			share();
			break;
		case R.id.layout_version_update:
			doCheckNewVersionTask();
			break;
		case R.id.layout_feedback:
			Intent feedBackIntent = new Intent(SettingsActivity.this,
					FeedBackActivity.class);
			startActivity(feedBackIntent);
			break;
		case R.id.exit_bt:
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

		default:
			break;
		}
	}
	
	/**
	 * 注销账户
	 */
	private void initLoginOutDialog() {
		dialog = new CustomDialog(this, true);
		dialog.setTitleContent(getString(R.string.acount_exit_title), getString(R.string.acount_exit_content));
		dialog.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The server logout is issued first, then settings, user info and the online id
				// are cleared and RESULT_OK is returned to the caller. After that the default
				// address, the shopping address, the in-memory cart count and total, and the sync
				// flag are reset.
				dialog.dismiss();
				doLogout();
				sp.clearSetting(SettingsActivity.this);
				// This local sp shadows the Setting_Perferences field and refers to the stored
				// user info.
				UserInfoPreference sp = new UserInfoPreference(SettingsActivity.this);
				sp.clearUserInfo();
				HeartPreference heart_Perferences = new HeartPreference(SettingsActivity.this);
				heart_Perferences.clearOnlineId(SettingsActivity.this);
				setResult(RESULT_OK);
				finish();
				AddressPreference addressPf = new AddressPreference(SettingsActivity.this);
				addressPf.relsetInfo("default_");
				addressPf.resetShoppingAddress();
				MyApplication.userData.setShopCartNum(0);
				MyApplication.userData.setShopCartTotalPrice(0f);
				MyApplication.isSyncSuccess = false;
			}
		});

		dialog.setNagetiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}


	private void showCancelBindDialog() {
		final UnBindPlatformDialog dialog = new UnBindPlatformDialog(this);
		// The positive button only closes the dialog; the negative button is the one that goes on
		// to unbind.
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mBindPlatformWeiXin.doUnBind();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 绑定微信请求
	 * @param openId
	 * @param unionId
	 */
	private void doBindWeiXinTask(String openId, String unionId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", mUserInfoPreference.getUserID());
		params.put("openId", openId);
		params.put("unionId", unionId);
		String url = HttpUrlConstant.getPostUrl(this, "/user/bindWechat.do");
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		FastJsonRequest request = new FastJsonRequest(Method.POST, url,
				DefaultBean.class, new Response.Listener<DefaultBean>() {
					@Override
					public void onResponse(DefaultBean response) {
						// The body code decides the outcome: the literal checked here switches the
						// row to bound, persists the flag and refreshes user info with 1, while
						// any other code shows the server message. The progress opened in
						// wxOnBindListener.onStart is dismissed on both paths.
						if ("000000".equals(response.getBody().getCode())) {
							tvBindWeiXin.setText(R.string.lb_binded);
							tvBindWeiXin.setSelected(true);
							tvTipBindWechat.setText(getString(R.string.tip_bind_wechat2));
							isBindWeiXin = true;
							sp.setBindWeiXin(SettingsActivity.this, isBindWeiXin);
							AndroidUtils.resetUserInfo(SettingsActivity.this, 1);
						} else{
							String message = response.getBody().getMessage();
							Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}
				}, getErrorListener());
		request.setParams(requestParams);
		executeRequest(request);
	}
	
	/**
	 * 微信解绑
	 */
	private void doUnBindWeiXinTask() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", mUserInfoPreference.getUserID());
		String url = HttpUrlConstant.getPostUrl(this, "/user/unBindWechat.do");
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		FastJsonRequest request = new FastJsonRequest(Method.POST, url, DefaultBean.class, new Response.Listener<DefaultBean>() {
			@Override
			public void onResponse(DefaultBean response) {
				// Mirrors the bind response: on the same code the row returns to unbound, the flag
				// is persisted and user info is refreshed with 0; unbinding shows no progress, so
				// none is dismissed.
				if ("000000".equals(response.getBody().getCode())) {
					tvBindWeiXin.setText(R.string.lb_unbind);
					tvBindWeiXin.setSelected(false);
					tvTipBindWechat.setText(getString(R.string.tip_bind_wechat1));
					isBindWeiXin = false;
					sp.setBindWeiXin(SettingsActivity.this, isBindWeiXin);
					AndroidUtils.resetUserInfo(SettingsActivity.this, 0);
				} else {
					String message = response.getBody().getMessage();
					Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}, getErrorListener());
		request.setParams(requestParams);
		
		executeRequest(request);
	}
	
	private BindPlatform.OnBindListener wxOnBindListener = new BindPlatform.OnBindListener() {
		
		@Override
		public void onSuccess(Map<String, Object> info) {
			// The authorization result map supplies the openid and unionid keys, which are passed
			// unchanged to the bind request.
			String openId = (String) info.get("openid");
			String unionId = (String) info.get("unionid");
			doBindWeiXinTask(openId, unionId);
		}
		
		@Override
		public void onStart() {
			// The progress dialog stays up through the server request and is closed in its
			// response or in onError below.
			showProgress("", getString(R.string.pdlg_msg_binding), false);
		}
		
		@Override
		public void onError(SocializeException e) {
			Toast.makeText(SettingsActivity.this, getString(R.string.err_wxbind_fail) , Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	
	private BindPlatform.OnUnBindListener wxOnUnBindListener = new BindPlatform.OnUnBindListener() {
		@Override
		public void onSuccess() {
			// The server is asked to drop the link only after the platform unbind succeeds.
			doUnBindWeiXinTask();
		}
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onError(SocializeException e) {
			Toast.makeText(SettingsActivity.this, e.getMessage() , Toast.LENGTH_SHORT).show();
		}
	};
}
