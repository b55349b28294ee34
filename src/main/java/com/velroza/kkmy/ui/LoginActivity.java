/*
 * Drives a phone-number login screen: the user types an 11-digit number and either a password or
 * an SMS code, then asks the server for a code or submits a login. The two network listeners never
 * change views themselves. They turn each outcome into a message for mHandler, which dismisses
 * progress, shows toasts, starts the countdown or, on success, saves the login and opens the
 * target screen. handleBundle supplies targetClazz, merchantId and receiveParams, which
 * setAttribute, the back paths and the success path read. The countdown timer is rebuilt in
 * onResume and resetTimer, and the SMS receiver lives from onResume to onPause.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.LoginBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.receiver.SmsReceiver;
import com.velroza.kkmy.task.GetVerifyTask;
import com.velroza.kkmy.task.LoginTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.Encryption;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.util.ArrayList;

/**
 * 类名：LoginActivity<br>
 * 功能：登陆<br>
 */
public class LoginActivity extends BaseActivityGroup implements View.OnClickListener, View.OnTouchListener,
        BaseActivityGroup.CountTimer {

    /**
     * Message codes handled by mHandler; the value 1 is unused here. Failure codes carry a display
     * string in msg.obj, and MSG_LOGIN_SUCCESS carries the LoginBean. MSG_LOGIN_FAILED shares a
     * branch with MSG_USER_FORMAT_ERR. MSG_GET_VERIFY_FAILED shares one with MSG_LOCAL_ERR, and
     * that branch also re-enables the code button.
     */
    private static final int MSG_LOGIN_SUCCESS = 2;
    private static final int MSG_LOGIN_FAILED = 3;
    private static final int MSG_USER_FORMAT_ERR = 4;
    private static final int MSG_GET_VERIFY_SUCCESS = 5;
    private static final int MSG_GET_VERIFY_FAILED = 6;
    private static final int MSG_LOCAL_ERR = 7;

    private Button switchAccountBt, loginBt, getTemporaryPasswordBtn,
            forgetPasswordBt, registerAccountBt, btn_back;

    private RoundCornerImageView userImg;

    private EditText loginUsernameEt, loginPasswordEt;

    private TextView loginUsernameTxt, loginPromptTv;

    /**
     * Countdown for the code button, created in onResume and replaced in resetTimer; its ticks and
     * its end arrive through onTimeTick and onTimeFinish.
     */
    private BaseActivityGroup.TimeCount time;

    private LinearLayout getTemporaryPasswordLayout, loginLl;

    private View loginHorizontalLine;

    private KkmyParameters params;

    /**
     * Screen to open after a login or a back press; it stays null when the bundle has no "target".
     */
    private Class<?> targetClazz;

    private String merchantId;

    /**
     * The bundle this screen was opened with, or an empty one; on success it becomes the extras of
     * the next Intent, with "from" and sometimes "merchantId" added.
     */
    private Bundle receiveParams;

    private SmsReceiver mReceiver;

    private ImageWorkLoader imageWorker;

    private ScrollView mScrollView;

    /**
     * Public and static, so it outlives this activity and other classes can read it; each
     * successful login replaces its contents.
     */
    public static ArrayList<LoginBean.Body.Result.UserGroup> userGroups = new ArrayList<LoginBean.Body.Result.UserGroup>();

    /**
     * Used only for postDelayed in changeScrollView, so its handleMessage has nothing to do.
     */
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
        };
    };

    /**
     * Built with no arguments during activity construction, so it runs on the main thread;
     * listeners send messages here so that toasts, buttons and navigation change on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Object obj = msg.obj;
                Intent intent;
                switch (msg.what) {
                case MSG_LOGIN_SUCCESS: // 登陆成功
                    dismissProgress();
                    Toast.makeText(LoginActivity.this,
                            R.string.login_success, Toast.LENGTH_SHORT).show();
                    MyApplication.setHasT(false);
                    LoginBean bean = (LoginBean) obj;
                    // An empty password from the server, or the literal text "null", selects the
                    // save path that stores an empty password; any other value stores the typed
                    // password through saveLoginInfoToLocal.
                    String userPwd = bean.getBody().getResult().getUserPwd();
                    // userGroups is static, so it is cleared here before the groups of this login
                    // are added.
                    userGroups.clear();
                    if (bean.getBody().getResult().getUserGroups() != null) {
                        userGroups.addAll(bean.getBody().getResult()
                                .getUserGroups());
                    }
                    if (TextUtils.isEmpty(userPwd)
                            || "null".equals(userPwd)) {
                        saveQuickLoginInfoToLocal((LoginBean) obj);
                    } else {
                        saveLoginInfoToLocal((LoginBean) obj);
                    }

                    // Falls back to the main screen when no target was passed, so the Intent below
                    // always has a class.
                    if (targetClazz == null) {
                        targetClazz = MainActivity.class;
                    }
                    intent = new Intent(LoginActivity.this, targetClazz);
                    // Only a MerchantsDetails target gets the merchant id that handleBundle read;
                    // receiveParams is never null here because handleBundle sets it in both
                    // branches.
                    if (MerchantsDetails.class.getName().equals(
                            targetClazz.getName())) {
                        receiveParams.putString("merchantId", merchantId);
                    }
                    receiveParams.putString("from",
                            LoginActivity.class.getSimpleName());
                    intent.putExtras(receiveParams);
                    // This screen finishes, then every activity in MyApplication.activityList that
                    // is not exactly MainActivity finishes too, so only MainActivity instances
                    // from that list stay under the new screen.
                    finish();
                    for (Activity ac : MyApplication.activityList) {
                        Class<? extends Activity> cls = ac.getClass();
                        if (MainActivity.class != cls) {
                            ac.finish();
                        }
                    }
                    // finish only schedules teardown, so this activity can still start the Intent
                    // and set the push_down_in / push_up_out transition after calling it.
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.overridePendingTransition(
                            R.anim.push_down_in, R.anim.push_up_out);
                    break;
                case MSG_LOGIN_FAILED:
                case MSG_USER_FORMAT_ERR:
                    dismissProgress();
                    Toast.makeText(LoginActivity.this, String.valueOf(obj),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_VERIFY_SUCCESS:
                    // The button is re-enabled, then the countdown starts; its first tick disables
                    // the button again and shows the seconds left.
                    getTemporaryPasswordBtn.setEnabled(true);
                    dismissProgress();
                    if (time != null) {
                        time.start();
                    }
                    break;
                case MSG_GET_VERIFY_FAILED:
                case MSG_LOCAL_ERR:
                    getTemporaryPasswordBtn.setEnabled(true);
                    dismissProgress();
                    Toast.makeText(LoginActivity.this, String.valueOf(obj),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    private KkmyRequestListener<DefaultBean> reqGetVerifyListener = new KkmyRequestListener<DefaultBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_GET_VERIFY_FAILED,
                        getString(R.string.get_verify_failed)).sendToTarget();

            } else {
                // Exception codes 1 to 4 show the exception's own text as a local error. Every
                // other code, like a null exception, shows the generic get_verify_failed text.
                switch (e.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString())
                            .sendToTarget();
                    break;
                default:
                    mHandler.obtainMessage(MSG_GET_VERIFY_FAILED,
                            getString(R.string.get_verify_failed))
                            .sendToTarget();
                    break;
                }

            }

        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(DefaultBean bean) {
            dismissProgress();
            try {
                // Success is the exact code "000000". Any other code shows the server's message.
                // Any exception while reading the bean, such as a null body, falls back to the
                // generic text.
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_GET_VERIFY_SUCCESS,
                            getString(R.string.get_verify_success))
                            .sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_VERIFY_FAILED,
                            bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_GET_VERIFY_FAILED,
                        getString(R.string.get_verify_failed)).sendToTarget();
            }

        }
    };

    private KkmyRequestListener<LoginBean> reqLoginListener = new KkmyRequestListener<LoginBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_LOGIN_FAILED,
                        getString(R.string.login_failed)).sendToTarget();
            } else {
                // Codes 1 to 4 show the exception's own text, and all other codes show
                // login_failed. Both go through MSG_LOGIN_FAILED, so the progress is dismissed and
                // a toast appears.
                switch (e.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_LOGIN_FAILED, e.getErrorString())
                            .sendToTarget();
                    break;
                default:
                    mHandler.obtainMessage(MSG_LOGIN_FAILED,
                            getString(R.string.login_failed)).sendToTarget();
                    break;
                }

            }

        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(LoginBean bean) {
            dismissProgress();
            try {
                // Three outcomes: "000000" hands the whole bean to the success branch, "000005"
                // also clears the stored password before showing the server's message, and any
                // other code only shows that message.
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_LOGIN_SUCCESS, bean)
                            .sendToTarget();
                } else if ("000005".equals(String.valueOf(bean.getBody()
                        .getCode()))) {
                    // For "000005" the saved password is cleared and the field is refilled from
                    // whatever getLoginUserPwd returns after the clear. The refill is posted to
                    // mHandler ahead of the failure message, so the field changes before the
                    // toast.
                    KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(
                            LoginActivity.this);
                    sp.clearUserPassword(LoginActivity.this);
                    mHandler.post(new Runnable() {
                        public void run() {
                            loginPasswordEt.setText(AndroidUtils
                                    .getLoginUserPwd(LoginActivity.this));
                        }
                    });
                    mHandler.obtainMessage(MSG_LOGIN_FAILED,
                            bean.getBody().getMessage()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_LOGIN_FAILED,
                            bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_LOGIN_FAILED,
                        getString(R.string.login_failed)).sendToTarget();
            }

        }
    };

    @Override
    protected void initData() {
        params = new KkmyParameters();
        // Both size arguments use login_app_icon_height, so the avatar loader gets a square
        // target.
        imageWorker = new ImageResizLoader(
                this,
                getResources().getDimensionPixelSize(
                        R.dimen.login_app_icon_height),
                getResources().getDimensionPixelSize(
                        R.dimen.login_app_icon_height));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.login);
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        switchAccountBt = (Button) findViewById(R.id.switch_account_bt);
        loginBt = (Button) findViewById(R.id.login_bt);
        getTemporaryPasswordBtn = (Button) findViewById(R.id.get_temporary_password_btn);
        forgetPasswordBt = (Button) findViewById(R.id.forget_password_bt);
        registerAccountBt = (Button) findViewById(R.id.register_account_bt);

        userImg = (RoundCornerImageView) findViewById(R.id.user_img);

        loginUsernameEt = (EditText) findViewById(R.id.login_username_et);
        loginPasswordEt = (EditText) findViewById(R.id.login_password_et);
        loginUsernameTxt = (TextView) findViewById(R.id.login_username_txt);

        getTemporaryPasswordLayout = (LinearLayout) findViewById(R.id.get_temporary_password_layout);
        loginHorizontalLine = (View) findViewById(R.id.login_horizontal_line);
        loginLl = (LinearLayout) findViewById(R.id.mlogin_ll);
        btn_back = (Button) findViewById(R.id.btn_back);
        loginPromptTv = (TextView) findViewById(R.id.loginPromptTv);
    }

    @Override
    protected void setAttribute() {
        loginBt.setOnClickListener(this);
        registerAccountBt.setOnClickListener(this);
        forgetPasswordBt.setOnClickListener(this);
        getTemporaryPasswordBtn.setOnClickListener(this);

        loginUsernameEt.setOnTouchListener(this);
        loginPasswordEt.setOnTouchListener(this);
        switchAccountBt.setOnClickListener(this);
        loginBt.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The avatar is set to a square one third of the screen width; for example, 1080 px wide
        // gives 360 by 360 px, since width / 3 is integer division.
        int width = Math.round(AndroidUtils.getScreenParam(LoginActivity.this,
                AndroidUtils.ScreenParam.widthPixels));
        ViewGroup.LayoutParams para = userImg.getLayoutParams();
        para.height = width / 3;
        para.width = width / 3;
        userImg.setLayoutParams(para);
        // Called before the text watchers below are added, so the prefilled number and password
        // run none of their checks.
        setNameAndPw();
        // 监听输入框输入内容
        loginUsernameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // More than 11 characters are cut to the first 11 and the cursor goes to the end.
                // That setText calls this watcher again with length 11, which shows the code row
                // and enables login if a password is present. Shorter input hides the row with
                // INVISIBLE, which keeps its space, and disables login.
                if (s.length() > 11) {
                    Toast.makeText(LoginActivity.this, R.string.lage_phone_num,
                            Toast.LENGTH_SHORT).show();
                    loginUsernameEt.setText(s.toString().substring(0, 11));
                    loginUsernameEt.setSelection(11);
                } else if (s.length() == 11) {
                    getTemporaryPasswordLayout.setVisibility(View.VISIBLE);
                    if (loginPasswordEt.getText().toString().length() > 0) {
                        loginBt.setEnabled(true);
                    }

                } else {
                    getTemporaryPasswordLayout.setVisibility(View.INVISIBLE);
                    loginBt.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听密码或验证码输入
        loginPasswordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Input over 20 characters is cut to 20 with the cursor at the end; the setText
                // runs this watcher again with the shortened text.
                if (s.length() > 20) {
                    Toast.makeText(LoginActivity.this, R.string.passwork_num_lage,
                            Toast.LENGTH_SHORT).show();
                    loginPasswordEt.setText(s.toString().substring(0, 20));
                    loginPasswordEt.setSelection(20);
                }
                // Login is enabled when the password is non-empty and whichever username view is
                // visible holds text. This watcher checks only that the username is non-empty, not
                // its length of 11.
                if (s.length() > 0) {
                    if ((loginUsernameEt.getVisibility() == View.VISIBLE && loginUsernameEt
                            .getText().toString().length() > 0)
                            || (loginUsernameTxt.getVisibility() == View.VISIBLE && loginUsernameTxt
                                    .getText().toString().length() > 0)) {
                        loginBt.setEnabled(true);
                    }
                } else {
                    loginBt.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(
                LoginActivity.this);
        // A stored avatar path is turned into a download URL and loaded into userImg; with no
        // stored path the layout's default image stays.
        if (!TextUtils.isEmpty(sp.getPerferencePic())) {
            imageWorker.loadImage(KkmyServerConstant.getImageUrl(AndroidUtils
                    .getDownloadImgOrAudioURL(sp.getPerferencePic())), userImg);
        }

        // The prompt is shown only when the target is CirCleTheme and the action is "sendSubject".
        if (targetClazz != null && CirCleTheme.class.getName().equals(
                targetClazz.getName())
                && !TextUtils.isEmpty(receiveParams.getString("action"))
                && "sendSubject".equals(receiveParams.getString("action"))) {
            loginPromptTv.setVisibility(View.VISIBLE);
        } else {
            loginPromptTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置登录默认手机号码和密码
     * 用户名可能是用户本机填写的，或者是手机本身获取的号码
     */
    private void setNameAndPw() {
        // The stored number wins; if none is stored, getPhoneName supplies one. If both are empty,
        // the editable field and its divider are shown. Otherwise the number goes into the fixed
        // text view and any stored password is filled in.
        String uName = AndroidUtils.getLoginUserNo(LoginActivity.this);
        String password = AndroidUtils.getLoginUserPwd(LoginActivity.this);

        if (TextUtils.isEmpty(uName)) {
            uName = AndroidUtils.getPhoneName(LoginActivity.this);
        }
        if (TextUtils.isEmpty(uName)) {
            loginUsernameTxt.setVisibility(View.GONE);
            loginUsernameEt.setVisibility(View.VISIBLE);
            loginHorizontalLine.setVisibility(View.VISIBLE);
        } else {
            loginUsernameTxt.setText(uName);
            if (!TextUtils.isEmpty(password)) {
                loginPasswordEt.setText(password);
            }
        }
    }

    @Override
    protected void handleClickEvent(View v) {
        super.handleClickEvent(v);
        switch (v.getId()) {
        case R.id.login_bt:
            doLogin();
            break;
        case R.id.get_temporary_password_btn:
            getVerify();
            break;
        // Forgot-password and register both open RegisterStepOneActivity and differ only in the
        // "type" extra, 2 or 1.
        case R.id.forget_password_bt:
            Intent intent = new Intent(this, RegisterStepOneActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            break;
        case R.id.register_account_bt:
            Intent registerIntent = new Intent(this, RegisterStepOneActivity.class);
            registerIntent.putExtra("type", 1);
            startActivity(registerIntent);
            break;
        case R.id.btn_back:
            // The target is reopened without the extras this screen received, then this screen
            // closes; with no target it only closes.
            if (targetClazz != null) {
                Intent targetIntent = new Intent(LoginActivity.this, targetClazz);
                startActivity(targetIntent);
            }
            finish();
            break;
        case R.id.switch_account_bt:
            // Switching accounts cancels any running countdown, swaps the fixed number for the
            // editable field, clears the password and shows the default avatar. The text already
            // in the editable field is kept.
            resetTimer();
            switchAccountBt.setVisibility(View.INVISIBLE);
            loginUsernameTxt.setVisibility(View.GONE);
            loginUsernameEt.setVisibility(View.VISIBLE);
            loginHorizontalLine.setVisibility(View.VISIBLE);
            loginPasswordEt.setText("");
            userImg.setImageResource(R.drawable.img_user_default);
            loginUsernameEt.requestFocus();
            break;
        default:
            break;
        }
    }

    /**
     * 改变编辑框监听,使其可以上下移动
     * 
     * */
    private void changeScrollView() {
        // Runs 200 ms after a touch on either input. ScrollView limits scrollTo to its content, so
        // asking for y equal to the view height scrolls as far down as the content allows.
        scrollHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.scrollTo(0, mScrollView.getHeight());
            }
        }, 200L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回按钮时，若有targetClazz则跳回该界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (targetClazz != null) {
                Intent targetIntent = new Intent(LoginActivity.this, targetClazz);
                startActivity(targetIntent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new 60-second countdown with 1-second ticks is built on every resume, with this
        // activity as its CountTimer.
        time = new TimeCount(this, 60000L, 1000L);
        registerSMSReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the SMS receiver is held only while the
        // screen is in the foreground.
        unRegisterSMSReceiver();
    }

    @Override
    protected void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            // The target class is passed as a Serializable Class under "target". The merchant id
            // is read only for MerchantsDetails.
            targetClazz = (Class<?>) bundle.get("target");
            if (targetClazz != null && MerchantsDetails.class.getName()
                    .equals(targetClazz.getName())) {
                merchantId = bundle.getString("merchantId");
            }
            // Setting receiveParams in both branches keeps it non-null, which the success branch
            // needs for its putString calls.
            receiveParams = bundle;
        } else {
            receiveParams = new Bundle();
        }
    }

    /**
     * 重置倒计时
     */
    private void resetTimer() {
        // Only an existing timer is cancelled and replaced with a fresh 60-second one. The button
        // is re-enabled and its label restored either way, so a finished countdown leaves it ready
        // for the next request.
        if (time != null) {
            time.cancel();
            time = new BaseActivityGroup.TimeCount(this,
                    60000L,
                    1000L);
        }
        getTemporaryPasswordBtn.setEnabled(true);
        getTemporaryPasswordBtn.setText(R.string.get_temporary_password);
    }

    @Override
    public void onTimeFinish() {
        resetTimer();
    }

    /**
     * 保存用户登陆信息
     */
    private void saveLoginInfoToLocal(LoginBean bean) {
        final KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(
                LoginActivity.this);
        try {
            // Whichever username view is visible supplies the number. The stored password is the
            // result of Encryption.encrypt given the trimmed number and password, saved together
            // with the user id, getBak1 and the picture from the response.
            if (loginUsernameEt.getVisibility() == View.VISIBLE) {
                sp.saveUserInfo(
                        LoginActivity.this,
                        loginUsernameEt.getText().toString().trim(),
                        Encryption.encrypt(loginUsernameEt.getText().toString()
                                .trim(), loginPasswordEt.getText().toString()
                                .trim()), bean.getBody().getResult().getUserId(), bean.getBody()
                        .getResult().getBak1(), bean.getBody().getResult().getUserPic());
            } else {
                sp.saveUserInfo(
                        LoginActivity.this,
                        loginUsernameTxt.getText().toString().trim(),
                        Encryption.encrypt(loginUsernameTxt.getText()
                                .toString().trim(), loginPasswordEt.getText()
                                .toString().trim()),
                        bean.getBody().getResult().getUserId(), bean.getBody()
                                .getResult().getBak1(), bean.getBody()
                                .getResult().getUserPic());
            }
            // savePic and the auto-login flag are written only here and in the quick path. Any
            // exception is printed and swallowed, so a failed save does not stop the navigation
            // that follows in mHandler.
            sp.savePic(LoginActivity.this, bean.getBody()
                    .getResult().getUserPic());
            sp.setAutoLogin(LoginActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户登录信息，密码保存为空
     */
    private void saveQuickLoginInfoToLocal(LoginBean bean) {
        final KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(
                LoginActivity.this);
        try {
            // Same as saveLoginInfoToLocal but with an empty string for the password and no
            // savePic call; auto-login is still set to true.
            if (loginUsernameEt.getVisibility() == View.VISIBLE) {
                sp.saveUserInfo(LoginActivity.this, loginUsernameEt.getText()
                        .toString().trim(), "", bean.getBody().getResult().getUserId(),
                        bean.getBody().getResult().getBak1(), bean.getBody()
                                .getResult().getUserPic());
            } else {
                sp.saveUserInfo(LoginActivity.this, loginUsernameTxt.getText()
                        .toString().trim(), "", bean.getBody().getResult().getUserId(), bean
                        .getBody().getResult().getBak1(), bean.getBody()
                        .getResult().getUserPic());
            }
            sp.setAutoLogin(LoginActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取短信验证码网络请求
     */
    private void getVerify() {
        // The button is disabled at once. Both early returns send MSG_LOCAL_ERR, whose branch
        // re-enables it, and a finished request re-enables it through the verify messages.
        getTemporaryPasswordBtn.setEnabled(false);
        String username = "";
        if (loginUsernameEt.getVisibility() == View.VISIBLE) {
            username = loginUsernameEt.getText().toString().trim();
        } else {
            username = loginUsernameTxt.getText().toString().trim();
        }
        // Two checks in order: exactly 11 characters, then AndroidUtils.isMobileNO. Either failure
        // shows user_format_err and sends no request.
        if (username.length() != 11) {
            mHandler.obtainMessage(MSG_LOCAL_ERR,
                    getString(R.string.user_format_err)).sendToTarget();
            return;
        } else if (!AndroidUtils.isMobileNO(username)) {
            mHandler.obtainMessage(MSG_LOCAL_ERR,
                    getString(R.string.user_format_err)).sendToTarget();
            return;
        } else {
            GetVerifyTask task = new GetVerifyTask();
            params.add("userTel", username);
            params.add("verifyType", "5");
            task.request(LoginActivity.this,
                    KkmyServerConstant.getReqVerifyURL(),
                    "JSON", params,
                    reqGetVerifyListener);
        }
    }

    /**
     * 登陆方法
     */
    private void doLogin() {
        // The progress dialog appears before validation; on a format error the MSG_USER_FORMAT_ERR
        // branch dismisses it.
        showProgress("", getString(R.string.loginning));

        String username = "";
        if (loginUsernameEt.getVisibility() == View.VISIBLE) {
            username = loginUsernameEt.getText().toString().trim();
        } else {
            username = loginUsernameTxt.getText().toString().trim();
        }
        String password = loginPasswordEt.getText().toString().trim();
        // Only isMobileNO is checked here, and the password goes to the request as typed, after
        // trimming.
        if (!AndroidUtils.isMobileNO(username)) {
            mHandler.obtainMessage(MSG_USER_FORMAT_ERR,
                    getString(R.string.user_format_err)).sendToTarget();
            return;
        } else {
            LoginTask task = new LoginTask();
            params.add("userTel", username);
            params.add("userPwd", password);
            params.add("appid", AndroidUtils.getAppID(LoginActivity.this));
            params.add("channelid", AndroidUtils.getChannelID(LoginActivity.this));
            params.add("userid", AndroidUtils.getUserID(LoginActivity.this));
            task.request(LoginActivity.this,
                    KkmyServerConstant.getLoginURL(),
                    "JSON", params,
                    reqLoginListener);
        }
    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        getTemporaryPasswordBtn.setEnabled(false);
        // Integer division gives whole seconds; for example, 59000 ms left gives 59, and 999 ms
        // gives 0.
        getTemporaryPasswordBtn.setText(String.format(
                getString(R.string.count_down_re_verify),
                millisUntilFinished / 1000L));
    }

    /**
     * 注册短信接收广播
     */
    private void registerSMSReceiver() {
        // Listens for the system SMS_RECEIVED broadcast with priority 1000. The receiver gets two
        // filter strings from resources and calls autoFill with a code.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        mReceiver = new SmsReceiver(this, new SmsReceiver.AfterReceive() {
            @Override
            public void autoFill(String code) {
                // A received code replaces the password field. setSelection sits in a try because
                // the password watcher may shorten a code over 20 characters, and then
                // code.length() would be past the end of the text.
                loginPasswordEt.setText("");
                loginPasswordEt.setText(code);
                try {
                    loginPasswordEt.setSelection(code.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getString(R.string.login_sms_filter_num), getString(R.string.login_sms_filter_content));
        registerReceiver(mReceiver, filter);
    }

    private void unRegisterSMSReceiver() {
        // The null check and the reset to null make repeated pauses harmless; the receiver is also
        // told to unregister its own observer.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver.unRegisterObserver();
            mReceiver = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch down, up and cancel each schedule a delayed scroll, so one tap schedules two.
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            changeScrollView();
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        }
        return false;
    }
}
