/*
 * Lets the user switch four message categories on or off, pick a quiet time range and clear all
 * messages on the server. initData snapshots the stored settings into fields, while checkbox
 * changes and picked times are written straight to SettingsManager as they happen. On exit,
 * saveAndExit compares that snapshot with the stored values through isSettingsChanged and starts
 * SettingService with flag 1 when something changed or the stored uploaded flag is false. The
 * confirm dialog leads to clearMessages, and only a non-empty server message marks
 * settingsChanged, which makes the screen finish with RESULT_OK.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.preference.SettingsManager;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.service.SettingService;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.TimePickerFragment;
import com.velroza.kkmy.ui.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息设置界面
 * 
 * 
 */
public class MessageSettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TimePickerFragment.OnTimeSelectedListener {

    private Button backBtn;
    private CheckBox activityCb;
    private CheckBox noticeCb;
    private CheckBox orderCb;
    private CheckBox drugshopCb;
    private Button clearAllBtn;
    private RelativeLayout timeLayout;
    private TextView startTimeTv;
    private TextView endTimeTv;

    private SettingsManager settingsManager; // 消息设置管理类
    private UserSession msgManager;

    private ConfirmDialog confirmDialog; // 提示框

    /**
     * These four flags and two times are overwritten in initData with the stored values; they are
     * a snapshot and are never updated by later changes.
     */
    private boolean activityEnabled = true; // 是否允许接收活动消息
    private boolean noticeEnabled = true; // 是否允许接收公告消息
    private boolean orderEnabled = true; // 是否允许接收订单消息
    private boolean drugshopEnabled = true; // 是否允许接收药店消息
    private String startTime = "23:00"; // 默认开始时间为23:00
    private String endTime = "08:00"; // 默认结束时间为08:00

    /**
     * Becomes true only when a clear request returns a non-empty message; saveAndExit uses it to
     * choose RESULT_OK.
     */
    private boolean settingsChanged; // 消息是否已清空

    @Override
    protected void initData() {
        settingsChanged = false;
        settingsManager = new SettingsManager(this);
        msgManager = new UserSession(this);

        // 获取消息设置
        activityEnabled = settingsManager.isActivityMsgEnabled();
        noticeEnabled = settingsManager.isNoticeMsgEnabled();
        orderEnabled = settingsManager.isOrderMsgEnabled();
        drugshopEnabled = settingsManager.isDrugshopMsgEnabled();
        startTime = settingsManager.getStartTime();
        endTime = settingsManager.getEndTime();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.message_settings);

        this.backBtn = (Button) findViewById(R.id.back_btn);
        this.activityCb = (CheckBox) findViewById(R.id.avtivity_cb);
        this.noticeCb = (CheckBox) findViewById(R.id.notice_cb);
        this.orderCb = (CheckBox) findViewById(R.id.orer_cb);
        this.drugshopCb = (CheckBox) findViewById(R.id.drugshop_cb);
        this.clearAllBtn = (Button) findViewById(R.id.empty_msg_bt);
        this.timeLayout = (RelativeLayout) findViewById(R.id.relative_time);
        this.startTimeTv = (TextView) findViewById(R.id.tv_starttime);
        this.endTimeTv = (TextView) findViewById(R.id.tv_endtime);
    }

    @Override
    protected void initListeners() {
        this.backBtn.setOnClickListener(this);
        this.clearAllBtn.setOnClickListener(this);

        // The boxes are checked before their listeners are attached, so setting the initial state
        // does not write back to SettingsManager.
        this.activityCb.setChecked(activityEnabled); // 活动更新消息是否推送
        this.noticeCb.setChecked(noticeEnabled); // 系统公告消息是否推送
        this.orderCb.setChecked(orderEnabled); // 订单状态消息是否推送
        this.drugshopCb.setChecked(drugshopEnabled); // 药店消息是否推送
        this.activityCb.setOnCheckedChangeListener(this);
        this.noticeCb.setOnCheckedChangeListener(this);
        this.orderCb.setOnCheckedChangeListener(this);
        this.drugshopCb.setOnCheckedChangeListener(this);
        this.timeLayout.setOnClickListener(this);

        // A null or empty stored time is shown as the default of 23:00 for the start and 08:00 for
        // the end.
        if (startTime == null || startTime.equals("")) {

            this.startTimeTv.setText("23:00");
        } else {

            this.startTimeTv.setText(startTime);
        }

        if (endTime == null || endTime.equals("")) {

            this.endTimeTv.setText("08:00");
        } else {

            this.endTimeTv.setText(endTime);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: // 返回按钮
                saveAndExit();
                break;

            case R.id.relative_time: // 设置时间区间
                // Opens the start-time picker, prefilled with the displayed start time;
                // onTimeSelected then chains the end-time picker.
                String time = startTimeTv.getText().toString();
                TimePickerFragment.newInstance(this, time, true).show(getSupportFragmentManager(),
                        "timePicker");
                break;

            case R.id.empty_msg_bt: // 清空全部消息
                showConfirmDialog("确定清空所有消息？");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is persisted at once rather than on exit, which is why saveAndExit compares
        // the stored values against the initData snapshot.
        switch (buttonView.getId()) {
            case R.id.avtivity_cb: // 活动更新消息
                settingsManager.setActivityMsgEnabled(this, isChecked);
                break;

            case R.id.notice_cb: // 系统公告消息
                settingsManager.setNoticeMsgEnabled(this, isChecked);
                break;

            case R.id.orer_cb: // 订单状态消息
                settingsManager.setOrderMsgEnabled(this, isChecked);
                break;

            case R.id.drugshop_cb: // 药店消息
                settingsManager.setDrugshopMsgEnabled(this, isChecked);
                break;
        }
    }

    /***
     * 显示确认对话框
     * 
     * @param msg
     */
    private void showConfirmDialog(String msg) {
        // The dialog and its buttons are built once and reused; later calls only replace the
        // content text.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this, true);
            confirmDialog.setNegativeButton(getString(R.string.cancel_string),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.setPositiveButton(getString(R.string.confirm_string),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();
                            // 清空所有消息操作
                            clearMessages(1);
                        }
                    });
        }

        // An empty message falls back to a string resource.
        if (TextUtils.isEmpty(msg))
            msg = getString(R.string.txt_submit_order_fail);
        confirmDialog.setContent(null, msg);
        confirmDialog.show();
    }

    /**
     * 保存设置状态，并退出界面
     */
    private void saveAndExit() {
        // Uploads when the last upload is not marked done or any value differs from the snapshot;
        // for example, switching activity messages off changes the stored value to false against a
        // snapshot of true, so the uploaded flag is reset and the service is started.
        if (!settingsManager.isUploaded() || isSettingsChanged()) {
            settingsManager.setUploaded(this, false); // 重置上传的状态值

            Intent intent = new Intent(this, SettingService.class);
            intent.putExtra("flag", 1);
            this.startService(intent); // 上传消息类型等设置信息
        }

        // RESULT_OK is set only after a successful clear; otherwise the screen finishes without
        // setting a result.
        if (settingsChanged) {
            setResult(RESULT_OK);
            finish();
        } else {

            finish();
        }
    }

    /**
     * 判断设置是否发生改变
     * 
     * @return 是否已经改变
     */
    private boolean isSettingsChanged() {
        // A checkbox switched off and back on again compares equal here, so it alone does not
        // trigger an upload.
        return activityEnabled != settingsManager.isActivityMsgEnabled()
                || noticeEnabled != settingsManager.isNoticeMsgEnabled() || orderEnabled != settingsManager.isOrderMsgEnabled()
                || drugshopEnabled != settingsManager.isDrugshopMsgEnabled() || !startTime.equals(settingsManager.getStartTime())
                || !endTime.equals(settingsManager.getEndTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key goes through saveAndExit, so the upload check runs however the
        // screen is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 清空消息
     * 
     * @param isClearAll
     */
    private void clearMessages(int isClearAll) {
        showProgress("", "", true);

        Map<String, Object> param = new HashMap<String, Object>();
        // The userId here comes from NetworkUtils.getUserId rather than from msgManager.
        param.put("userId", NetworkUtils.getUserId(this));
        param.put("isClearAll", isClearAll);
        Map<String, String> params = ParamSigner.buildParams(this, param);
        String url = UrlBuilder.buildUrl(this, "/messageCenter/clearUserMsg.do");

        RequestCallback callback;
        HttpRequest request = new HttpRequest(1, url, BaseBean.class,
                callback = new RequestCallback(this) {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((BaseBean) object);
                    }

                    public void handleResponse(BaseBean response) {
                        // 清空所有消息的返回信息
                        if (response.getBody().getMessage() != null
                                && !response.getBody().getMessage().equals("")) {
                            settingsChanged = true;
                            String message = response.getBody().getMessage();
                            Toast.makeText(MessageSettingsActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(String errorType, String errorMessage) {
                        // A failed request resets the flag, so an earlier successful clear on this
                        // screen no longer yields RESULT_OK.
                        settingsChanged = false;
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgress();
                    }
                }, callback);
        // The request is queued through ParamSigner.addRequest under the tag "saveMessageSettings"
        // rather than run with executeRequest.
        ParamSigner.addRequest(this, request.setParams(params), "saveMessageSettings");
    }

    @Override
    public void onTimeSelected(String time, boolean isStartTime) {
        // Picking a start time saves it and immediately opens the end-time picker, prefilled with
        // the displayed end time; the end time is saved on its own when chosen.
        if (isStartTime) {
            startTimeTv.setText(time);
            settingsManager.saveStartTime(MessageSettingsActivity.this, time);
            TimePickerFragment.newInstance(this, endTimeTv.getText().toString(), false).show(
                    getSupportFragmentManager(), "timePicker");
        } else {
            endTimeTv.setText(time);
            settingsManager.saveEndTime(MessageSettingsActivity.this, time);
        }
    }
}
