/*
 * Drives the second screen of phone sign-up and password reset: the user enters an SMS code and a
 * new password twice, then the screen sends either a register or an update-password request. The
 * bundle's username and type select the path. A 60 second countdown guards the resend-code button,
 * and an SMS receiver active between onResume and onPause can fill in the code. Text watchers
 * enable the complete button only while the code has six characters and both password fields hold
 * text. Every network listener posts a Message to mHandler, whose handleMessage shows toasts,
 * saves login data and opens the next activity.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.RegisterBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.receiver.SmsReceiver;
import com.velroza.kkmy.task.GetVerifyTask;
import com.velroza.kkmy.task.RegisterTask;
import com.velroza.kkmy.task.UpdatePasswordTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.Encryption;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.MyToast;

/**
 * @Description: 用户注册第二步， 填写短信验证码，输入新密码
 */
public class RegisterStepTwoActivity extends BaseActivityGroup implements View.OnClickListener, BaseActivityGroup.CountTimer {
    /**
     * Message what codes posted by the three request listeners and dispatched in mHandler;
     * get-verify failures split into MSG_GET_VERIFY_FAILED and MSG_LOCAL_ERR, but both reset the
     * countdown.
     */
    private static final int MSG_GET_VERIFY_SUCCESS = 1;
    private static final int MSG_GET_VERIFY_FAILED = 2;
    private static final int MSG_LOCAL_ERR = 3;
    private static final int MSG_REGISTER_SUCCESS = 4;
    private static final int MSG_REGISTER_FAILSE = 5;
    private static final int MSG_UPDATE_SUCCESS = 6;
    private static final int MSG_UPDATE_FAILSE = 7;
    /**
     * Compared with the bundle's type value to pick register or reset, and the same value is sent
     * as verifyType when a new code is requested.
     */
    private static final int REGISTER_FLAG = 1;
    private static final int FIND_PW_FLAG = 2;
    /**
     * Request parameters object shared by reSendCode and registerOrChangePw; each clears it before
     * adding its own keys.
     */
    private KkmyParameters params;
    private EditText verifyCodeEt;

    private EditText passwordEt;
    private EditText passwordAgainEt;

    private Button resendCodeBt;
    private Button completeBt;
    private Button backBt;

    private String username;

    private TextView titleTxt;

    /**
     * Holds REGISTER_FLAG or FIND_PW_FLAG from the bundle; stays 0 when no bundle arrives, in
     * which case the title is not changed and registerOrChangePw sends nothing.
     */
    private int registerOrForgot;

    /**
     * Countdown that locks the resend button; resetTimer cancels it and replaces it with a fresh
     * instance.
     */
    private TimeCount time;
    /**
     * Non-null only between registerSMSReceiver and unRegisterSMSReceiver.
     */
    private SmsReceiver mReceiver;

    @Override
    protected void initData() {
        // 60000 ms in total with a 1000 ms interval, so about 60 ticks; the activity is passed in
        // as the CountTimer that receives onTimeTick and onTimeFinish.
        time = new TimeCount(this, 60000, 1000);
        params = new KkmyParameters();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.registertwo);
        this.verifyCodeEt = (EditText) findViewById(R.id.register_two_verify);
        this.passwordEt = (EditText) findViewById(R.id.register_two_password);
        this.passwordAgainEt = (EditText) findViewById(R.id.register_two_password_again);
        this.resendCodeBt = (Button) findViewById(R.id.register_two_verify_bt);
        this.completeBt = (Button) findViewById(R.id.registertwo_bt);
        this.backBt = (Button) findViewById(R.id.registerone_back);
        this.titleTxt = (TextView) findViewById(R.id.title_txt);
    }

    @Override
    protected void setAttribute() {
        this.resendCodeBt.setOnClickListener(this);
        this.completeBt.setOnClickListener(this);
        this.backBt.setOnClickListener(this);

        // registerOrForgot is read here, so the reset title only appears if handleBundle has
        // already stored the type.
        if (registerOrForgot == FIND_PW_FLAG) {
            this.titleTxt.setText(R.string.reset_password);
        }

        // Each watcher gets a flag telling onTextChanged which field it watches, so one class
        // serves all three inputs.
        this.verifyCodeEt.addTextChangedListener(new MyTextWatcher(MyTextWatcher.CODE_FLAG));
        this.passwordEt.addTextChangedListener(new MyTextWatcher(MyTextWatcher.PASSWORD_FLAG));
        this.passwordAgainEt.addTextChangedListener(new MyTextWatcher(MyTextWatcher.PASSWORD_AGAIN_FLAG));
        // Starts the countdown as soon as the screen is set up, so the resend button is locked
        // from the start.
        if (time != null) {
            time.start();
        }
    }

    @Override
    protected void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            // username is the phone number sent as userTel in every request; a missing key leaves
            // it null.
            this.username = bundle.getString("username");
            this.registerOrForgot = bundle.getInt("type");
        }
    }

    /**
     * @Description: 监听短信验证码输入的长度
     * @param s
     */
    private void codeLength(CharSequence s) {
        // Example: pasting 1234567 shows a toast, keeps 123456 and puts the cursor at 6; setText
        // fires this watcher again with length 6, and that call runs the enable check.
        if (s.length() > 6) {
            Toast.makeText(this, R.string.verify_lage, Toast.LENGTH_SHORT).show();
            this.verifyCodeEt.setText(s.toString().substring(0, 6));
            this.verifyCodeEt.setSelection(6);

        } else if (s.length() == 6) {
            // Exactly six characters enables the complete button only if both password fields
            // already hold text; any shorter code disables it.
            if (this.passwordEt.getText().toString().length() > 0 && this.passwordAgainEt.getText().toString().length() > 0) {
                this.completeBt.setEnabled(true);
            } else {
                this.completeBt.setEnabled(false);
            }
        } else {
            this.completeBt.setEnabled(false);
        }
    }

    /**
     * @Description: 密码的监听
     * @param s
     * @param have
     * @param other
     */
    private void passWordLength(CharSequence s, EditText have, EditText other) {
        // Caps either password field at 20 characters; the setText call re-enters this method
        // through the field's watcher with the trimmed text.
        if (s.length() > 20) {
            MyToast.getToast(this, R.string.passwork_num_lage, Toast.LENGTH_SHORT).show();
            have.setText(s.toString().substring(0, 20));
            have.setSelection(20);
        }
        // have and other are the two password fields in either order, so the button needs text
        // here, text in the other field and a code of at least 6 characters (length > 5).
        if (s.length() > 0) {
            if (this.verifyCodeEt.getText().toString().length() > 5 && other.getText().toString().length() > 0) {
                this.completeBt.setEnabled(true);
            } else {
                this.completeBt.setEnabled(false);
            }
        } else {
            this.completeBt.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for SMS only while the activity is in the foreground; onPause undoes the
        // registration.
        this.registerSMSReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unRegisterSMSReceiver();

    }

    @Override
    public void onTimeFinish() {
        // When the 60 seconds run out, the resend button is unlocked and restored.
        this.resetTimer();

    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        this.resendCodeBt.setEnabled(false);
        // Whole seconds left, by integer division: 45300 ms shows 45.
        this.resendCodeBt.setText(String.format(getString(R.string.count_down_re_verify), millisUntilFinished / 1000));
        this.resendCodeBt.setBackgroundResource(R.drawable.reset_time1);
        this.resendCodeBt.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * @Description: 处理点击事件（返回、重新发送验证码、完成）
     * @param v
     */
    @Override
    protected void handleClickEvent(View v) {
        super.handleClickEvent(v);
        switch (v.getId()) {
            case R.id.registerone_back:
                this.finish();
                this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.register_two_verify_bt:
                // The countdown starts before the request so the button locks at once; the failure
                // messages in mHandler call resetTimer to unlock it again.
                if (time != null) {
                    this.time.start();
                }
                this.reSendCode();
                break;
            case R.id.registertwo_bt:
                this.checkPassword();
                break;
        }
    }

    /**
     * @Description: 重新发送验证码
     */
    private void reSendCode() {
        GetVerifyTask task = new GetVerifyTask();
        params.clear();
        // registerOrForgot doubles as verifyType, so 1 asks for a registration code and 2 for a
        // reset code.
        params.add("verifyType", registerOrForgot);
        params.add("userTel", this.username);
        // The result arrives in reqGetVerifyListener, which forwards it to mHandler.
        task.request(this, KkmyServerConstant.getReqVerifyURL(), "JSON", params, reqGetVerifyListener);
    }

    /**
     * @Description: 重置计时器
     */
    private void resetTimer() {
        if (this.time != null) {
            // Cancelling and replacing the timer means the next start uses a fresh 60000 ms
            // instance.
            this.time.cancel();
            this.time = new TimeCount(this, 60000, 1000);
        }
        // Restores the enabled look that onTimeTick replaced: the default label, the anniu01
        // background and white text.
        this.resendCodeBt.setEnabled(true);
        this.resendCodeBt.setText(R.string.get_verify);
        this.resendCodeBt.setBackgroundResource(R.drawable.anniu01);
        this.resendCodeBt.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes with the same slide animation as the back button. It
        // returns true so the key is not handled again by the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * @Description: 校验注册信息
     */
    private void checkPassword() {
        // Checks run in order: network, then a password length of at least 6, then a match. The
        // first failure shows a toast and stops. Example: "abc12" fails the length check even if
        // both fields agree.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            MyToast.getToast(this, getString(R.string.networkoff), Toast.LENGTH_SHORT).show();

            return;
        }
        String password = this.passwordEt.getText().toString();
        if (password.length() < 6) {
            MyToast.getToast(this, R.string.password_lenth, Toast.LENGTH_SHORT).show();

            return;
        }
        String passwordAgain = this.passwordAgainEt.getText().toString();
        if (!password.equals(passwordAgain)) {
            Toast.makeText(this, R.string.different_ps, Toast.LENGTH_SHORT).show();

            return;
        }
        // The code is sent as typed; codeLength has already limited its length to six.
        this.registerOrChangePw(this.username, password, this.verifyCodeEt.getText().toString());
    }

    /**
     * @Description: 去后台进行注册操作 或者修改密码
     * @param name
     * @param password
     * @param verifyCode
     */
    private void registerOrChangePw(String name, String password, String verifyCode) {
        // The progress shown here is dismissed in each listener's onError and OnPaserComplete.
        this.showProgress(null, getString(R.string.loading));

        // params is cleared first because reSendCode fills the same object with verifyType.
        params.clear();
        params.add("userTel", name);
        params.add("userPwd", password);
        params.add("verifyCode", verifyCode);
        // Any type other than 1 or 2 matches no case, and no request is made.
        switch (registerOrForgot) {
        // 注册
            case REGISTER_FLAG:
                RegisterTask rTask = new RegisterTask();
                rTask.request(this, KkmyServerConstant.getRegisterURL(), "JSON", this.params, reqRegisterListener);
                break;

            // 找回密码（重置密码）
            case FIND_PW_FLAG:
                UpdatePasswordTask uTask = new UpdatePasswordTask();
                uTask.request(this, KkmyServerConstant.getUpdatePasswordURL(), "JSON", this.params, reqUpdateListener);
                break;
        }
    }

    /**
     * @Description: 注册成功
     * @param obj
     */
    private void registerSuccess(Object obj) {
        MyApplication.setHasT(false);
        // obj is the RegisterBean posted with MSG_REGISTER_SUCCESS, so the cast matches what
        // reqRegisterListener sends.
        this.saveLoginInfoToLocal((RegisterBean) obj);
        Intent intent = new Intent(RegisterStepTwoActivity.this, MainActivity.class);
        this.startActivity(intent);
        // Finishing after startActivity removes this screen from the back stack, so pressing back
        // in MainActivity does not return to it.
        this.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

    }

    /**
     * @Description: 将注册信息保存到本地
     * @param registerBean
     */
    private void saveLoginInfoToLocal(RegisterBean registerBean) {
        if (registerBean != null) {
            // Without a body and result nothing is saved, yet registerSuccess still opens
            // MainActivity.
            if (registerBean.getBody() != null && registerBean.getBody().getResult() != null) {
                KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(this);
                try {
                    // Stores the server's phone number, user id, bak1 and picture with the
                    // password from passwordEt, trimmed and passed to Encryption.encrypt together
                    // with the phone number.
                    sp.saveUserInfo(this, registerBean.getBody().getResult().getUserTel(), Encryption.encrypt(//
                            registerBean.getBody().getResult().getUserTel(), this.passwordEt.getText().toString().trim()),
                            registerBean.getBody().getResult().getUserId(), registerBean.getBody().getResult().getBak1(),
                            registerBean.getBody().getResult().getUserPic());

                    // Marks the account both for automatic login and as logged in.
                    sp.setAutoLogin(this, true);
                    sp.setLoginState(this, true);

                } catch (Exception e) {
                    // An exception in encryption or saving is only printed; the flow into
                    // MainActivity carries on.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @Description: 注册短信监听
     */
    private void registerSMSReceiver() {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 asks the system to deliver the SMS broadcast to this receiver early among
        // ordered receivers.
        intentFilter.setPriority(1000);
        // 实例化BroadcastReceiver子类 &注册SMSReceiver
        this.mReceiver = new SmsReceiver(this, new SmsReceiver.AfterReceive() {

            @Override
            public void autoFill(String code) {
                // Empty codes are ignored; setting a code fires the code watcher, which can enable
                // the complete button.
                if (!TextUtils.isEmpty(code)) {
                    RegisterStepTwoActivity.this.verifyCodeEt.setText(code);
                    RegisterStepTwoActivity.this.verifyCodeEt.setSelection(code.length());
                }
            }

        }, this.getString(R.string.register_sms_filter_num), this.getString(R.string.register_sms_filter_content));
        this.registerReceiver(this.mReceiver, intentFilter);
    }

    /**
     * @Description: 取消注销短信监听
     */
    private void unRegisterSMSReceiver() {
        // The null check and reset make a second call do nothing, for example an onPause after the
        // receiver is already gone.
        if (this.mReceiver != null) {
            this.unregisterReceiver(this.mReceiver);
            // The receiver's observer is released separately from unregisterReceiver.
            mReceiver.unRegisterObserver();
            this.mReceiver = null;
        }
    }

    // 修改密码请求结果
    private KkmyRequestListener<DefaultBean> reqUpdateListener = new KkmyRequestListener<DefaultBean>() {
        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException result) {
            dismissProgress();
            // A null exception gets the generic failure text. Exception codes 1 to 4 carry their
            // own error string, and any other code gets the generic text.
            if (result == null) {
                mHandler.obtainMessage(MSG_UPDATE_FAILSE, getString(R.string.updatepasswordfailed)).sendToTarget();
                return;
            }
            switch (result.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_UPDATE_FAILSE, result.getErrorString()).sendToTarget();
                    break;
                default: {
                    mHandler.obtainMessage(MSG_UPDATE_FAILSE, getString(R.string.updatepasswordfailed)).sendToTarget();
                }
            }
        }

        @Override
        public void OnPaserComplete(DefaultBean result) {
            dismissProgress();
            try {
                // Server success is the body code rendered as the string 000000; any other code
                // shows the server's message.
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_UPDATE_SUCCESS, getString(R.string.updatepasswordsuccess)).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_UPDATE_FAILSE, result.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                // A missing body or another parse problem throws inside the try and is reported as
                // a generic failure.
                mHandler.obtainMessage(MSG_UPDATE_FAILSE, getString(R.string.updatepasswordfailed)).sendToTarget();
            }
        }

    };

    // 注册请求结果
    private KkmyRequestListener<RegisterBean> reqRegisterListener = new KkmyRequestListener<RegisterBean>() {
        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException result) {
            dismissProgress();
            if (result == null) {
                mHandler.obtainMessage(MSG_REGISTER_FAILSE, getString(R.string.registerfailed)).sendToTarget();
                return;
            }
            // Same split as the update listener: codes 1 to 4 show the exception's own string, and
            // everything else shows the generic registration failure.
            switch (result.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_REGISTER_FAILSE, result.getErrorString()).sendToTarget();
                    break;
                default: {
                    mHandler.obtainMessage(MSG_REGISTER_FAILSE, getString(R.string.registerfailed)).sendToTarget();
                }
            }
        }

        @Override
        public void OnPaserComplete(RegisterBean result) {
            dismissProgress();

            try {
                // On success the whole RegisterBean travels in msg.obj, so registerSuccess can
                // read the result fields.
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_REGISTER_SUCCESS, result).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_REGISTER_FAILSE, result.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_REGISTER_FAILSE, getString(R.string.registerfailed)).sendToTarget();
            }

        }

    };

    // 获取验证码请求结果
    private KkmyRequestListener<DefaultBean> reqGetVerifyListener = new KkmyRequestListener<DefaultBean>() {
        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException result) {
            dismissProgress();
            if (result == null) {
                mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, getString(R.string.get_verify_failed)).sendToTarget();
                return;
            }
            switch (result.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    // Codes 1 to 4 go to MSG_LOCAL_ERR instead of MSG_GET_VERIFY_FAILED; both
                    // reset the countdown in mHandler.
                    mHandler.obtainMessage(MSG_LOCAL_ERR, result.getErrorString()).sendToTarget();
                    break;
                default: {
                    mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, getString(R.string.get_verify_failed)).sendToTarget();
                }
            }
        }

        @Override
        public void OnPaserComplete(DefaultBean result) {
            dismissProgress();

            try {
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_GET_VERIFY_SUCCESS, getString(R.string.get_verify_success)).sendToTarget();
                } else {

                    mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, result.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, getString(R.string.get_verify_failed)).sendToTarget();
            }
        }

    };

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so
     * handleMessage runs there and the listeners' results reach the views through sendToTarget.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != msg) {
                Object obj = msg.obj;
                switch (msg.what) {
                // 获取验证码成功
                    case MSG_GET_VERIFY_SUCCESS:
                        if (!TextUtils.isEmpty(String.valueOf(obj))) {
                            MyToast.getToast(RegisterStepTwoActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // 获取验证码失败
                    case MSG_GET_VERIFY_FAILED:
                        // Unlocks the resend button at once, so the user can ask again without
                        // waiting out the 60 seconds.
                        resetTimer();
                        Toast.makeText(RegisterStepTwoActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                        break;

                    case MSG_LOCAL_ERR:
                        resetTimer();
                        Toast.makeText(RegisterStepTwoActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                        break;

                    // 注册成功
                    case MSG_REGISTER_SUCCESS:
                        MyToast.getToast(RegisterStepTwoActivity.this, R.string.registersuccess, Toast.LENGTH_SHORT).show();
                        registerSuccess(obj);
                        break;

                    // 注册失败
                    case MSG_REGISTER_FAILSE:
                        if (!TextUtils.isEmpty(String.valueOf(obj))) {
                            MyToast.getToast(RegisterStepTwoActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // 修改密码成功
                    // 直接跳到登录页面
                    case MSG_UPDATE_SUCCESS:
                        MyToast.getToast(RegisterStepTwoActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                        // After a reset, the phone number and the encrypted new password are saved
                        // before LoginActivity opens; this activity is not finished.
                        KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(RegisterStepTwoActivity.this);
                        try {
                            sp.saveUserInfo(RegisterStepTwoActivity.this, username,//
                                    Encryption.encrypt(username, passwordEt.getText().toString().trim()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(RegisterStepTwoActivity.this, LoginActivity.class));
                        overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);

                        break;

                    // 修改密码失败
                    case MSG_UPDATE_FAILSE:
                        if (!TextUtils.isEmpty(String.valueOf(obj))) {
                            MyToast.getToast(RegisterStepTwoActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    };

    /**
     * @Description: 监听输入框数据
     */
    private class MyTextWatcher implements TextWatcher {
        /**
         * The flags are distinct so onTextChanged can route by the field this watcher was built
         * for.
         */
        private static final int CODE_FLAG = 1;
        private static final int PASSWORD_FLAG = 2;
        private static final int PASSWORD_AGAIN_FLAG = 3;
        private int flag;

        public MyTextWatcher(int flag) {
            this.flag = flag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (flag) {
                case CODE_FLAG:
                    codeLength(s);
                    break;
                case PASSWORD_FLAG:
                    // The watched field comes first and the other password field second, so
                    // passWordLength knows which field to trim and which to check.
                    passWordLength(s, passwordEt, passwordAgainEt);
                    break;
                case PASSWORD_AGAIN_FLAG:
                    passWordLength(s, passwordAgainEt, passwordEt);
                    break;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
