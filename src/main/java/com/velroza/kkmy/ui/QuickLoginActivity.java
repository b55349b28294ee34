/*
 * Runs a login screen where the user signs in with a phone number and an SMS code. initData
 * creates the preference helpers and reads the launch extras, and initView binds the views and
 * registers an SMS receiver that fills in the code. setAttribute wires the listeners and prefills
 * the number, and it relies on preference from initData and on the views from initView. The
 * get-code button posts an SMS request; on success a scheduled executor ticks once a second and
 * hands updates to a UI-thread handler until the button is re-enabled. Confirm posts the login; on
 * success user data is saved, then the screen either goes to MainActivity or syncs user data and
 * returns the result JSON.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.LoginBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.Setting_Perferences;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.receiver.SmsReceiver;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.utils.SyncUserDataUtil;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 快捷登录界面：手机号 + 短信验证码登录<br>
 */
public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the QR scan activity started from the btn_sao click; onActivityResult
     * copies the scanned text only when this code comes back together with RESULT_OK.
     */
    private static final int RECOMEND_CODE_SAO = 10;

    // 最长手机号码位数
    private static final int MAX_NUM_LENGTH = 11;

    // 最长验证码位数
    private static final int MAX_CODE_LENGTH = 6;

    // 验证码输入框的验证标记
    private static final int CODE_FLAG = 1;

    // 手机号码输入框的验证标记
    private static final int MOBILE_FLAG = 0;

    // 从注册页面过来的标记
    private static final int TAG_REGIST = 3;

    // 时间计时未截止
    private static final int TIME_REMAIN = 0;

    // 时间计时完毕
    private static final int TIME_UP = 1;

    // 获取验证码剩余的总时间。单位为秒
    private int totalTime = 60;

    private static final String TAG = "com.velroza.kkmy";

    private Button confirmBtn;

    private Button getCodeBtn;

    private EditText phoneNumEt;

    private EditText codeNumEt;

    private Button backBtn;

    private TextView titleTv;

    private TextView verifyTermsTv;

    private Button btn_sao;

    private EditText recommendCodeEt;

    // 一个定时任务线程池
    private ScheduledExecutorService executorService;

    private UserInfoPreference preference;

    private AddressPreference addressPf;

    private Setting_Perferences mSettingPerferences;

    private AddressBean locationAddress;

    // 广播接受验证信息的接收者
    private SmsReceiver mReceiver;

    // 回调标识
    private String callbackId;

    // 只是用来登录的
    private boolean onlyLogin = false;

    @Override
    protected void initData() {
        addressPf = new AddressPreference(this);
        preference = new UserInfoPreference(this);
        mSettingPerferences = new Setting_Perferences(this);
        // Loads the address saved under the "location_" key; login sends its region codes only
        // when its coordinates are non-zero.
        locationAddress = addressPf.getAddress("location_");
        getBundle();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.quick_login);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        btn_sao = (Button) findViewById(R.id.btn_sao);
        phoneNumEt = (EditText) findViewById(R.id.verifyNumEt);
        codeNumEt = (EditText) findViewById(R.id.codeNumEt);
        recommendCodeEt = (EditText) findViewById(R.id.recommend_code_et);
        getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        verifyTermsTv = (TextView) findViewById(R.id.verifyTermsTv);
        // Registered while the views are built and unregistered in onDestroy, so the receiver can
        // fill the code box for as long as the screen exists.
        registerSMSReceiver();
    }

    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.verify_num_title);
        backBtn.setOnClickListener(this);
        btn_sao.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        verifyTermsTv.setOnClickListener(this);
        // Both fields share one watcher class; the flag passed in picks which length limit it
        // enforces.
        phoneNumEt.addTextChangedListener(new MyTextWatcher(MOBILE_FLAG));
        codeNumEt.addTextChangedListener(new MyTextWatcher(CODE_FLAG));

        // 获取登录手机号。
        setLoginNum();
    }

    /**
     * 获取bundle参数
     */
    private void getBundle() {
        Intent intent = getIntent();
        // When extras are absent, onlyLogin defaults to false and callbackId to null, so a plain
        // launch takes the sync-and-return-result path after login.
        if (null != intent) {
            onlyLogin = intent.getBooleanExtra("onlyLogin", false);
            callbackId = intent.getStringExtra("callbackId");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回键
            case R.id.back_btn:
                back();
                break;
            // 获取验证码
            case R.id.getCodeBtn:
                // checkMobileNum shows its own toast on failure, so nothing else happens here when
                // it returns false.
                if (checkMobileNum())
                    getSmsCode(phoneNumEt.getText().toString().trim());
                break;
            // 点击确定
            case R.id.confirmBtn:
                checkNumAndCode();
                break;
            // 服务条款
            case R.id.verifyTermsTv:
                startActivity(new Intent(this, ServiceRuleActivity.class));
                break;
            // 扫描推荐码
            case R.id.btn_sao:
                Intent intent = new Intent(this, CaptureActivity.class);
                // Tells the scanner it was opened for a referral code; the result comes back
                // through onActivityResult under RECOMEND_CODE_SAO.
                intent.putExtra("FromTag", TAG_REGIST);
                startActivityForResult(intent, RECOMEND_CODE_SAO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only a successful scan that carries data fills the referral box; a cancelled scan
            // leaves any typed code as it is.
            if (requestCode == RECOMEND_CODE_SAO && data != null) { // 扫描完成回调
                String code = data.getStringExtra("qrCode");
                recommendCodeEt.setText(code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取登录的账号
     */
    private void setLoginNum() {
        // A stored account wins; the AndroidUtils.getPhoneName result is used only when no account
        // is stored, and the field stays empty when both are empty.
        String uName = preference.getUserAccount();
        if (TextUtils.isEmpty(uName)) {
            uName = AndroidUtils.getPhoneName(this);
        }
        if (!TextUtils.isEmpty(uName)) {
            phoneNumEt.setText(uName);
            // 光标移到末尾
            try {
                // setText runs the watcher first, which trims a value longer than 11 characters;
                // setSelection with the untrimmed length, such as 12, then throws
                // IndexOutOfBoundsException, which is caught here.
                phoneNumEt.setSelection(uName.length());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检验手机号码
     */
    private boolean checkMobileNum() {
        // Checks run in order: an empty number gives the empty-number toast, a non-empty one
        // failing AndroidUtils.isMobileNO gives the format toast, and only a number passing both
        // returns true.
        boolean isValid = false;
        String mobileNum = phoneNumEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNum))
            Toast.makeText(this, R.string.verify_num_null, Toast.LENGTH_SHORT).show();
        else if (!AndroidUtils.isMobileNO(mobileNum))
            Toast.makeText(this, R.string.user_format_err, Toast.LENGTH_SHORT).show();
        else
            isValid = true;
        return isValid;
    }

    /**
     * 检查验证码和手机号码是否正确
     */
    private void checkNumAndCode() {
        // 先检查手机号是否有效
        if (checkMobileNum()) {
            String codeStr = codeNumEt.getText().toString().trim();
            // 获取邀请码
            String recommendCode = recommendCodeEt.getText().toString().trim();

            // The watcher already caps the code at six characters, so this only rejects short
            // codes: "12345" shows the error toast, while "123456" goes on to login. The referral
            // code may be empty and is sent as it is.
            if (TextUtils.isEmpty(codeStr)) {
                Toast.makeText(this, R.string.verify_code_null, Toast.LENGTH_SHORT).show();
            } else if (codeStr.length() < MAX_CODE_LENGTH) {
                Toast.makeText(this, R.string.verify_code_error, Toast.LENGTH_SHORT).show();
            } else {
                login(phoneNumEt.getText().toString().trim(), recommendCode, codeStr);
            }
        }
    }

    /**
     * 注册短信接受监听器
     */
    private void registerSMSReceiver() {
        // The filter matches the system SMS-received broadcast; the high priority asks for
        // delivery ahead of lower-priority receivers.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        // SmsReceiver gets the two filter strings from resources; any code it extracts arrives in
        // autoFill, which ignores empty codes and otherwise replaces the code box text.
        mReceiver = new SmsReceiver(this, new SmsReceiver.AfterReceive() {
            @Override
            public void autoFill(String code) {
                if (!TextUtils.isEmpty(code)) {
                    codeNumEt.setText(code);
                    // 光标移到末尾
                    try {
                        codeNumEt.setSelection(code.length());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getString(R.string.login_sms_filter_num), getString(R.string.login_sms_filter_content));

        registerReceiver(mReceiver, filter);
    }

    /**
     * 解注册短信监听器
     */
    private void unRegisterSMSReceiver() {
        // Setting mReceiver to null after unregistering makes a second call do nothing, so
        // unregisterReceiver is not called twice for the same receiver.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver.unRegisterObserver();
            mReceiver = null;
        }
    }

    private void getSmsCode(String mobileNum) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            // Both the success and error listeners dismiss this dialog, so every finished request
            // clears it.
            showProgress(null, null, true);
            Map<String, Object> params = new HashMap<String, Object>();

            params.put("verifyType", "5");
            params.put("userTel", mobileNum);
            // The object map goes through NetworkUtil.generaterPostRequestParams, and the string
            // map it returns becomes the POST parameters.
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            executeRequest(new FastJsonRequest<BaseBean>(Request.Method.POST, HttpUrlConstant.getPostUrl(this,
                    "/sms/smsSend.do"), BaseBean.class, new Response.Listener<BaseBean>() {
                @Override
                public void onResponse(BaseBean bean) {
                    dismissProgress();
                    if (null != bean && null != bean.getBody()) {
                        // Only a body code of "000000" counts as success and starts the countdown;
                        // any other reply falls through to the block below.
                        if ("000000".equals(bean.getBody().getCode())) {
                            getCodeSuccess(bean);
                            return;
                        }
                    }
                    // 不是返回000000提示相应的什么东西
                    {
                        // The server message is shown when present; a null bean, a null body or an
                        // empty message shows the generic get-code failure text instead.
                        String msg = (null != bean && null != bean.getBody()) ? bean.getBody().getMessage() : null;
                        if (TextUtils.isEmpty(msg))
                            msg = getString(R.string.get_code_failed);
                        Toast.makeText(QuickLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    Toast.makeText(QuickLoginActivity.this, R.string.get_code_failed, Toast.LENGTH_SHORT).show();
                }
            }).setParams(lastParams));
        }
    }

    private void login(String mobileNum, String recommendCodeStr, String codeStr) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            // Here only the failure paths dismiss the dialog; on success it is left to
            // loginSuccess and the sync callbacks.
            showProgress(null, null, true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userTel", mobileNum);
            params.put("passwordTemp", codeStr);
            params.put("recommendCode", recommendCodeStr);
            // Push identifiers kept in preferences are sent along with the login request.
            params.put("appid", preference.getPushAppId());
            params.put("channelid", preference.getPushChannelId());
            params.put("userid", preference.getPushUserId());

            // Region codes are added only when latitude and longitude are both non-zero; if either
            // is 0, all three codes are left out of the request.
            if (locationAddress.getLat() != 0 && locationAddress.getLon() != 0) {
                params.put("provinceCode", locationAddress.getProvinceCode());
                params.put("cityCode", locationAddress.getCityCode());
                params.put("regionCode", locationAddress.getAdCode());
            }
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            // 请求登录
            String url = HttpUrlConstant.getPostUrl(this, "/user/quickLogin.do");
            // Logs a URL built from the raw params map; the request itself posts lastParams to the
            // URL above.
            LogUtil.d(TAG, " 登录url= " + HttpUrlConstant.getUrl(this, "/user/quickLogin.do", params));
            executeRequest(new FastJsonRequest<LoginBean>(Request.Method.POST, url, LoginBean.class,
                    new Response.Listener<LoginBean>() {
                        @Override
                        public void onResponse(LoginBean bean) {
                            LogUtil.d(TAG, "onResponse successs============");
                            if (null != bean && null != bean.getBody()) {
                                LogUtil.d(TAG, "code ============== " + bean.getBody().getCode());
                                // Same "000000" success rule as getSmsCode. A non-success code
                                // shows the server message or the login-failed text, and a null
                                // bean or body reaches the fallback toast after this block.
                                if ("000000".equals(bean.getBody().getCode())) {
                                    loginSuccess(bean);
                                    return;
                                } else {
                                    dismissProgress();
                                    String msg = bean.getBody().getMessage();
                                    if (TextUtils.isEmpty(msg))
                                        msg = getResources().getString(R.string.login_failed);
                                    Toast.makeText(QuickLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            dismissProgress();
                            Toast.makeText(QuickLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.d(TAG, "onResponse error============" + error.getMessage());
                            dismissProgress();
                            Toast.makeText(QuickLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }).setParams(lastParams));
        }
    }

    /**
     * 登录成功
     * 
     * @param bean
     */
    private void loginSuccess(LoginBean bean) {
        // A success code without a result object is still treated as a failed login, and nothing
        // is saved.
        if (null == bean.getBody().getResult()) {
            dismissProgress();
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            String msgStr = bean.getBody().getMessage();
            if (TextUtils.isEmpty(msgStr)) {
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast t = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
                // 保证消息居中
                ((TextView) t.getView().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
                t.show();
            }
            LoginBean.Body.Result result = bean.getBody().getResult();
            // Account, login state and WeChat binding are saved before either branch runs, so both
            // the homepage route and the callback route find a logged-in user.
            preference.saveLoginInfo(result.getUserId(), result.getUserPic());
            preference.setUserAccount(result.getUserTel());
            preference.setLoginState(true);
            // 设置微信是否绑定
            if (result.getIsBindWechat() == 0) {
                mSettingPerferences.setBindWeiXin(this, false);
            } else {
                mSettingPerferences.setBindWeiXin(this, true);
            }
            // The whole result object is serialized with fastjson and cached as the login info
            // string.
            String loginInfo = JSON.toJSON(result).toString();
            preference.setLoginInfo(this, loginInfo);
            // CLEAR_TOP with NEW_TASK brings an existing MainActivity forward and clears the
            // activities above it; toHomepage is set just before it starts.
            if (onlyLogin) { // 只是用来登录的则返回主页面
                finish();
                MyApplication.toHomepage = true;
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else { // 不是则缓存用户数据
                // jsonData is a second serialization of the same result, made final so the sync
                // listener can capture it.
                final String jsonData = JSON.toJSON(bean.getBody().getResult()).toString();
                // Both sync outcomes end the same way, so a failed sync still completes the login
                // and returns to the caller; the progress dialog stays up until one of them fires.
                SyncUserDataUtil.doSyncUserDataTask(this, result.getUserId(), new SyncUserDataUtil.OnSyncListener() {
                    @Override
                    public void onSyncSuccess() {
                        dismissProgress();
                        callbackLogin(jsonData);
                    }

                    @Override
                    public void onSyncFailure() {
                        dismissProgress();
                        callbackLogin(jsonData);
                    }
                });
            }

        }
    }

    /**
     * 用户登录成功后回调
     * 
     * @param jsonData
     */
    private void callbackLogin(String jsonData) {
        Intent intent = new Intent();
        // Extras are added only when the caller supplied a callbackId; without one the caller
        // still gets RESULT_OK, with an empty intent.
        if (!TextUtils.isEmpty(callbackId)) {
            intent.putExtra("callbackId", callbackId);
            intent.putExtra("jsonData", jsonData);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 短信验证码获取成功后的回调
     * 
     * @param bean
     */
    private void getCodeSuccess(BaseBean bean) {
        Toast.makeText(this, R.string.getcode_success_string, Toast.LENGTH_SHORT).show();
        // A new single-thread executor is created for each successful request; ticks start one
        // second after scheduling and then run one second after each previous tick finishes.
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleWithFixedDelay(new CodeTimeTask(), 1, 1, TimeUnit.SECONDS);
        // The button shows the full 60 at once and is disabled, so no new code request can start
        // during the countdown.
        getCodeBtn.setText(String.format(getString(R.string.count_down_re_verify), totalTime));
        getCodeBtn.setTextColor(Color.parseColor("#999999"));
        getCodeBtn.setBackgroundResource(R.drawable.blue_kuang);
        getCodeBtn.setTextSize(14);
        getCodeBtn.setEnabled(false);
    }

    /**
     * Runs on the executor thread, so it only decrements the counter and leaves view work to
     * timeHandler. Trace: the first tick turns 60 into 59 and sends TIME_REMAIN; the sixtieth tick
     * reaches 0 and sends TIME_UP.
     */
    private class CodeTimeTask implements Runnable {

        @Override
        public void run() {
            totalTime--;
            if (totalTime > 0)
                timeHandler.obtainMessage(TIME_REMAIN).sendToTarget();
            else
                timeHandler.obtainMessage(TIME_UP).sendToTarget();
        }
    }

    /**
     * Created with the no-argument constructor as the activity is constructed, so it binds to that
     * thread's looper; handleMessage therefore runs on the UI thread, where button updates are
     * allowed.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 倒计时
                case TIME_REMAIN:
                    getCodeBtn.setText(String.format(getString(R.string.count_down_re_verify), totalTime));
                    break;

                // 时间到了
                case TIME_UP:
                    resetTime();
                    break;
            }
        }
    };

    /**
     * 重新刷新计时时间
     */
    private void resetTime() {
        // Shutting down first stops further ticks. totalTime goes back to 60 last, so the next
        // successful request counts down from the full value again.
        if (null != executorService && !executorService.isShutdown())
            executorService.shutdown();
        getCodeBtn.setEnabled(true);
        getCodeBtn.setText(R.string.get_code_string);
        getCodeBtn.setBackgroundResource(R.drawable.buy_medicine_selector);
        getCodeBtn.setTextSize(16);
        getCodeBtn.setTextColor(getResources().getColor(R.color.white));
        totalTime = 60;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the executor here keeps it from posting more ticks to timeHandler after the
        // activity is destroyed.
        unRegisterSMSReceiver();
        if (null != executorService && !executorService.isShutdown())
            executorService.shutdown();
    }

    private void back() {
        // With onlyLogin set, leaving goes to the homepage instead of back to the caller; in both
        // cases this activity finishes without setting a result.
        if (onlyLogin) { // 只登录的则返回首页
            MyApplication.toHomepage = true;
            Intent intent = new Intent(this, MainActivity.class);
            // 清除已经存在的activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key does not call
        // back() repeatedly; returning true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enforces maximum lengths: 11 characters for the phone field and 6 for the code field.
     */
    private class MyTextWatcher implements TextWatcher {
        private int flag;

        public MyTextWatcher(int flag) {
            this.flag = flag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            switch (flag) {
            // 手机号
                case MOBILE_FLAG:
                    // s.delete removes the single character at index 11, so "138001380001" loses
                    // its last digit. Editing the Editable fires afterTextChanged again, so a
                    // longer paste is trimmed one character per pass, each with a toast, until it
                    // fits.
                    if (text.length() > MAX_NUM_LENGTH) {
                        Toast.makeText(QuickLoginActivity.this, getString(R.string.lage_phone_num), Toast.LENGTH_SHORT)
                                .show();
                        s.delete(MAX_NUM_LENGTH, MAX_NUM_LENGTH + 1);
                    }
                    break;
                // 验证码
                case CODE_FLAG:
                    // Same trimming rule for the code field at six characters: "1234567" becomes
                    // "123456".
                    if (text.length() > MAX_CODE_LENGTH) {
                        Toast.makeText(QuickLoginActivity.this, getString(R.string.verify_lage), Toast.LENGTH_SHORT)
                                .show();
                        s.delete(MAX_CODE_LENGTH, MAX_CODE_LENGTH + 1);
                    }
                    break;
            }

        }

    }
}
