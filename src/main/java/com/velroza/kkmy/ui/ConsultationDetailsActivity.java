/*
 * Shows one consultation as a chat screen: it loads the consultation's messages from the server,
 * renders them through ChatMessageAdapter, and lets the user send text, picture and voice messages
 * that are appended to the same list. Every load goes through doGetConsultationDetailsTask. Its
 * response first drives initStatusValue and changeStatus, which decide whether the input bar,
 * waiting banner, countdown icon and closed-consultation panel are visible, and then replaces
 * messageList. The serviceId and dialogId fields are set from the launching intent or a push
 * payload and identify the consultation for every request; dialogId 0 means nobody has answered
 * yet. Push broadcasts for the same service trigger a reload, and pushes for other services become
 * notifications.
 */
package com.velroza.kkmy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.callevik.lee.androidcommon.http.mime.MultipartRequestParams;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.callevik.lee.androidcommon.http.request.MultipartRequest;
import com.callevik.lee.androidcommon.http.request.StringRequestExtension;
import com.callevik.lee.androidcommon.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.PushResponseBean;
import com.velroza.kkmy.conversation.message.BaseMessage;
import com.velroza.kkmy.conversation.message.ImageMessage;
import com.velroza.kkmy.conversation.message.KkmyHelperMessage;
import com.velroza.kkmy.conversation.message.MessageHandler;
import com.velroza.kkmy.conversation.message.OnChatMessageListener;
import com.velroza.kkmy.conversation.message.RecommendPharmacistMessage;
import com.velroza.kkmy.conversation.message.TextMessage;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.ui.adapter.ChatMessageAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.ui.widget.SendMessageLayout;
import com.velroza.kkmy.ui.widget.SendMessageLayout.OnRecordCompletedListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.utils.PushManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener for every button on the screen, including the send button inside
 * SendMessageLayout, and OnRecordCompletedListener to receive finished voice recordings.
 */
public class ConsultationDetailsActivity extends BaseActivity implements OnClickListener,
        OnRecordCompletedListener {

    private Button                       btnBack;
    private TextView                     tvTitle;
    private Button                       btnPersonalInfo;
    private LinearLayout                 llInquirySummary;
    private FrameLayout                  flInquirySummaryClose;
    private TextView                     tvGotoBuyMedical;
    private ListView                     chatList;
    private SendMessageLayout            sml;
    private RelativeLayout               rlCloseConsultation;
    private TextView                     tvCloseConsultationSummary;
    private RoundCornerImageView          ivLogo;
    private Button                       btnNoticeDoctor;
    private LinearLayout                 llWaitAnswer;
    private TextView                     tvWaitAnswer;
    private ImageView                    ivCountTime;
    private LinearLayout                 llConsultationCloseTip;
    private TextView                     tvConsultationCloseTip;
    /**
     * Device width and height, stored once in initData, become the target size when a picture is
     * compressed before upload.
     */
    private int                          reqWidth;
    private int                          reqHeight;
    /**
     * Backing list shared with chatAdapter; positions reported by the chat message listener are
     * indexes into this list.
     */
    private ArrayList<BaseMessage>       messageList;
    private ChatMessageAdapter           chatAdapter;
    /**
     * Consultation id sent with every request; incoming push payloads are matched against it.
     */
    private int                          serviceId;
    /**
     * 0 means unanswered. It selects both the parse path and the status layout, and a push for
     * this service can replace it.
     */
    private int                          dialogId;
    private UserInfoPreference           userInfoPf;
    /**
     * Read from dialogInfo on each load and used by the shop link; it holds the field default 0
     * until a load has parsed dialogInfo.
     */
    private int                          merchantId;
    /**
     * Read from dialogInfo on each load and passed to the profile and notice actions; it is 0
     * until a load has parsed dialogInfo.
     */
    private int                          merchantStaffId;
    private String                       merchantStaffPicture;
    private ConsultationResponseReceiver mConsultationResponseReceiver;

    /**
     * Starts the screen for one consultation; setAttribute reads these two extras only when no
     * push payload is present.
     */
    public static void intoActivity(Activity context, int serviceId, int dialogId) {
        Intent intent = new Intent(context, ConsultationDetailsActivity.class);

        intent.putExtra("serviceId", serviceId);
        intent.putExtra("dialogId", dialogId);

        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        cancelRequestAfterDestory = true;

        reqWidth = (int)AndroidUtils.getDeviceWidth(this);
        reqHeight = (int)AndroidUtils.getDeviceHight(this);

        // The adapter holds this same list instance, so later updates must change messageList in
        // place and then call notifyDataSetChanged rather than assign a new list.
        messageList = new ArrayList<BaseMessage>();
        chatAdapter = new ChatMessageAdapter(this, messageList);

        userInfoPf = new UserInfoPreference(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_consultation_details);

        btnBack = (Button)findViewById(R.id.btn_back);
        tvTitle = (TextView)findViewById(R.id.title_tv);
        btnPersonalInfo = (Button)findViewById(R.id.btn_personal_info);
        llInquirySummary = (LinearLayout)findViewById(R.id.ll_inquiry_summary);
        flInquirySummaryClose = (FrameLayout)findViewById(R.id.fl_inquiry_summary_close);
        tvGotoBuyMedical = (TextView)findViewById(R.id.tv_goto_buy_medical);
        chatList = (ListView)findViewById(R.id.lv_consultation);
        sml = (SendMessageLayout)findViewById(R.id.sml);
        rlCloseConsultation = (RelativeLayout)findViewById(R.id.rl_close_consultation);
        tvCloseConsultationSummary = (TextView)findViewById(R.id.tv_close_consultation_summary);
        ivLogo = (RoundCornerImageView)findViewById(R.id.iv_logo);
        btnNoticeDoctor = (Button)findViewById(R.id.btn_notice_doctor);
        llWaitAnswer = (LinearLayout)findViewById(R.id.ll_wait_answer);
        tvWaitAnswer = (TextView)findViewById(R.id.tv_wait_answer);
        ivCountTime = (ImageView)findViewById(R.id.iv_count_time);
        llConsultationCloseTip = (LinearLayout)findViewById(R.id.ll_consultation_close_tip);
        tvConsultationCloseTip = (TextView)findViewById(R.id.tv_consultation_close_tip);
    }

    @Override
    protected void setAttribute() {
        Intent intent = getIntent();
        if (intent != null) {
            // A push payload, when present, takes priority over the plain serviceId and dialogId
            // extras.
            String pushContent = intent.getStringExtra("pushContent");

            PushResponseBean bean = getPushContent(pushContent);
            if (getPushContent(pushContent) == null) {
                serviceId = intent.getIntExtra("serviceId", 0);
                dialogId = intent.getIntExtra("dialogId", 0);
            }
            else {
                serviceId = bean.getServiceId();

                // A payload dialogId of -1 means it carries no dialog, so the current value is
                // kept; on a fresh activity that is the field default 0, which the screen treats
                // as an unanswered consultation.
                int push_dialogId = bean.getDialogId();
                if (push_dialogId != -1) {
                    dialogId = push_dialogId;
                }

                // Opening the screen from a push counts as seeing the response, so both
                // new-response flags in the user preferences are cleared.
                userInfoPf.setResponseNewLabel(false);
                userInfoPf.setMineInquiryHistoryNew(false);
            }

            // The initial load runs only when an intent exists, and it jumps to the last message.
            doGetConsultationDetailsTask(true);
        }

        // The whole buy-medicine label becomes one clickable span; LinkMovementMethod is what
        // makes the TextView dispatch touches to a ClickableSpan.
        String content = getString(R.string.lb_goto_buy_medical);
        SpannableString sp = new SpannableString(content);
        MyUrlSpan clickSpan = new MyUrlSpan();
        sp.setSpan(clickSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvGotoBuyMedical.setText(sp);
        tvGotoBuyMedical.setMovementMethod(LinkMovementMethod.getInstance());

        chatList.setAdapter(chatAdapter);
        // 快速滑动时暂停加载图片
        chatList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true));
        // Touching the chat list closes the input panel and the keyboard.
        chatList.setOnTouchListener(mOnTouchListener);

        btnBack.setOnClickListener(this);
        btnPersonalInfo.setOnClickListener(this);
        flInquirySummaryClose.setOnClickListener(this);
        sml.setOnSendClickListener(this);
        sml.setOnRecordCompletedListener(this);
        btnNoticeDoctor.setOnClickListener(this);
        ivCountTime.setOnClickListener(this);
        llConsultationCloseTip.setOnClickListener(this);

        // This registration is undone in onDestroy, so the two calls must stay paired.
        initReceiver();
    }

    private void initReceiver() {
        mConsultationResponseReceiver = new ConsultationResponseReceiver();
        IntentFilter filter = new IntentFilter("com.velroza.kkmy.getresponse");
        // Priority only orders this receiver among other receivers for the same action when the
        // broadcast is sent ordered.
        filter.setPriority(2);
        registerReceiver(mConsultationResponseReceiver, filter);
    }

    /**
     * 获取问诊列表
     * 
     * @param selectLast
     *            是否将焦点调整到最后一条消息
     */
    private void doGetConsultationDetailsTask(final boolean selectLast) {
        showProgress("", "正在加载...", true);

        // The request posts the service and dialog ids plus the inherited paging fields;
        // NetworkUtil converts the map into the string parameters the request sends.
        String url = HttpUrlConstant.getPostUrl(this, "/message/getDialogMessageList.do");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceId", serviceId);
        params.put("userType", "User");
        params.put("dialogId", dialogId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);

        StringRequestExtension mRequestExtension = new StringRequestExtension(Method.POST, url, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Only the body object is read. Code "000000" is treated as success, and any other
                // code shows the server's message as a toast.
                JSONObject objBody = JSON.parseObject(response).getJSONObject("body");
                String code = objBody.getString("code");
                if ("000000".equals(code)) {
                    JSONObject objResult = objBody.getJSONObject("result");

                    // 更新状态
                    initStatusValue(objResult);

                    // A full reload replaces the list rather than appending to it, so messages
                    // sent earlier are fetched again with the rest. A null path and a voice time
                    // of 0 are passed because fetched messages have no local file.
                    List<BaseMessage> result = parseConsultationDetailsMessages(objResult, null, 0);
                    messageList.clear();
                    messageList.addAll(result);
                    chatAdapter.notifyDataSetChanged();

                    if (selectLast) {
                        // 定位到list的最后
                        chatList.setSelection(messageList.size() - 1);
                    }
                }
                else {
                    String message = objBody.getString("message");
                    Toast.makeText(ConsultationDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                // The progress dialog is dismissed on both branches; network failures go to the
                // inherited error listener instead.
                dismissProgress();
            }
        }, getErrorListener());

        executeRequest(mRequestExtension.setParams(requestParams));
    }

    /**
     * Chooses the message source by dialogId: an unanswered consultation (0) has only the
     * patient's serviceText, and an answered one has the server's messageList. Either way, if the
     * first message is a TextMessage it is treated as the patient's description and stamped with
     * the service's publish time, sex and age.
     */
    private List<BaseMessage> parseConsultationDetailsMessages(JSONObject result, String localPath, int voiceTime) {
        // 默认第一条消息为患者描述症状
        JSONObject userServiceObj = result.getJSONObject("userService");
        long publishTime = userServiceObj.getLongValue("publishTime");
        String sex;
        // userSex "A" maps to the female label; every other value, including a missing field, maps
        // to the male label.
        if ("A".equals(userServiceObj.getString("userSex"))) {
            sex = "女";
        }
        else {
            sex = "男";
        }

        int age = userServiceObj.getIntValue("age");

        List<BaseMessage> messageList;
        if (dialogId == 0) {
            messageList = parseConsultation(userServiceObj.getString("serviceText"));
        }
        else {
            messageList = parseMessageList(result, localPath, voiceTime);
        }

        // The isEmpty check stops get(0) from throwing when there are no messages.
        if (!messageList.isEmpty() && (messageList.get(0) instanceof TextMessage)) {
            TextMessage msg = (TextMessage)messageList.get(0);
            msg.setSendTime(publishTime);
            msg.setSex(sex);
            msg.setAge(age);
        }

        return messageList;
    }

    /**
     * serviceText is itself a JSON array string of type/content items. Type 2 becomes a sent image
     * and type 5 a received helper message; any other type, including a missing one that fastjson
     * reads as 0, becomes a sent text message. For example, items of type 1 then 2 yield a
     * TextMessage followed by an ImageMessage, in the same order.
     */
    private List<BaseMessage> parseConsultation(String serviceText) {
        ArrayList<BaseMessage> results = new ArrayList<BaseMessage>();

        JSONArray arr = JSON.parseArray(serviceText);
        int len = arr.size();
        for (int i = 0; i < len; i++) {
            JSONObject textObj = arr.getJSONObject(i);
            int contentType = textObj.getIntValue("type");
            String msgContent = textObj.getString("content");
            BaseMessage message;
            if (contentType == 2) {
                message = new ImageMessage(2, msgContent, BaseMessage.MessageSource.Send);
            }
            else if (contentType == 5) {
                message = new KkmyHelperMessage(5, msgContent, BaseMessage.MessageSource.Received);
            }
            else {
                message = new TextMessage(1, msgContent, BaseMessage.MessageSource.Send);
            }

            results.add(message);
        }

        return results;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            goBack();
            break;
        case R.id.btn_personal_info:
            // Request code 163 makes onActivityResult reload the consultation when the profile
            // screen returns RESULT_OK.
            PersonalInfoActivity.intoActivityForResult(this, merchantStaffId, 163);
            break;
        case R.id.btn_notice_doctor:
            doNoticeDoctorTask(merchantStaffId);
            break;
        case R.id.fl_inquiry_summary_close:
            llInquirySummary.setVisibility(View.GONE);
            break;
        case R.id.iv_count_time:
            showConsultationCloseTip();
            break;
        case R.id.ll_consultation_close_tip:
            hideConsultationCloseTip();
            break;
        // This id belongs to the send button inside SendMessageLayout, which routes its clicks
        // here through setOnSendClickListener.
        case R.id.btn_send:
            sendTextMessage(sml.getInputText().trim());
            break;
        default:
            break;
        }
    }

    /**
     * Swaps the countdown icon for the close-time tip: the icon fades out while the tip slides in
     * 100 ms later. The tip becomes visible only when its slide starts, and the icon is removed
     * only when its fade ends, so neither view jumps ahead of its animation.
     */
    private void showConsultationCloseTip() {
        Animation ivCountTimeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        in.setStartOffset(100);

        in.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                llConsultationCloseTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        ivCountTimeOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivCountTime.setVisibility(View.GONE);
            }
        });

        ivCountTime.startAnimation(ivCountTimeOut);
        llConsultationCloseTip.startAnimation(in);
    }

    /**
     * Reverses showConsultationCloseTip: the tip slides out and is removed when that animation
     * ends, while the icon becomes visible only when its fade-in starts 100 ms later.
     */
    private void hideConsultationCloseTip() {
        Animation ivCountTimeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        ivCountTimeIn.setStartOffset(100);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out);

        out.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llConsultationCloseTip.setVisibility(View.GONE);
            }
        });

        ivCountTimeIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ivCountTime.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        llConsultationCloseTip.startAnimation(out);
        ivCountTime.startAnimation(ivCountTimeIn);
    }

    @Override
    public void onRecordCompleted(File audio, int voiceTime) {
        // The recorder supplies the duration, which is sent with the file path; voice files are
        // kept after upload because deleteTemp is false for them.
        sendVoiceMessage(voiceTime, audio.getAbsolutePath());
    }

    @Override
    public void onRecordError() {
        Toast.makeText(this, R.string.recoder_error_string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rejects empty text and text that AndroidUtils flags as containing special characters; the
     * input box is cleared only after both checks pass, so rejected text stays editable.
     */
    private void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.tip_no_blank_message, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (AndroidUtils.checkSpecialCharacter(content)) {
            Toast.makeText(this, R.string.tip_can_not_has_special_character, Toast.LENGTH_SHORT).show();
            return;
        }

        sml.setInputText("");
        doSendMessageTask(1, content, null, 0, false);
    }

    private void sendPictureMessage(String filePath) {
        // Only picture sends ask for the local file to be deleted after a successful upload; the
        // path here is the file produced by BitmapUtil.compressImage.
        doSendMessageTask(2, null, filePath, 0, true);
    }

    private void sendVoiceMessage(int voiceTime, String filePath) {
        // Any voice playback on the shared player is stopped before a new recording is sent.
        SpeexPlayer.getInstance("").stopPlay();
        doSendMessageTask(3, null, filePath, voiceTime, false);
    }

    /**
     * 
     * @param contentType
     *            类型：1文本，2图片，3语音
     * @param messageContent
     *            文本消息内容
     * @param localPath
     *            本地图片或音频的路径
     * @param voiceTime
     *            语音时长
     * @param deleteTemp
     *            发送成功后是否删除本地文件
     */
    private void doSendMessageTask(int contentType, String messageContent, final String localPath, final int voiceTime,
            final boolean deleteTemp) {
        showProgress("", "", true);

        // All fields travel inside a single dataJson part built by NetworkUtil, and a local file,
        // when there is one, is attached as the fileData part. Text messages pass a null file and
        // a voice time of 0.
        String url = HttpUrlConstant.getPostUrl(this, "/message/sendMessage.do");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceId", serviceId);
        params.put("dialogId", dialogId);
        params.put("userType", "User");
        params.put("userId", AndroidUtils.getLoginUserID(this));
        params.put("contentType", contentType);
        params.put("messageContent", messageContent);
        params.put("voiceTime", voiceTime);

        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);

        MultipartRequestParams realParams = new MultipartRequestParams();
        realParams.put("dataJson", requestParams.get("dataJson"));
        if (!TextUtils.isEmpty(localPath)) {
            realParams.put("fileData", new File(localPath));
        }

        MultipartRequest mRequest = new MultipartRequest(url, realParams, new Listener<org.json.JSONObject>() {

            @Override
            public void onResponse(org.json.JSONObject response) {
                // The multipart listener receives an org.json object, so the response is
                // serialized again and parsed with fastjson so it can be read the same way as the
                // other responses.
                String jsonResult = response.toString();

                JSONObject objBody = JSON.parseObject(jsonResult).getJSONObject("body");
                String code = objBody.getString("code");
                if ("000000".equals(code)) {
                    // The local file is removed only on success, so a failed upload leaves it on
                    // disk.
                    if (deleteTemp && !TextUtils.isEmpty(localPath)) {
                        new File(localPath).delete();
                    }

                    JSONObject objResult = objBody.getJSONObject("result");

                    // The messages the server returns are parsed with the local path and voice
                    // time passed on to MessageHandler. They are appended to the end of the list
                    // instead of triggering a full reload, and the list then scrolls to them.
                    List<BaseMessage> result = parseMessageList(objResult, localPath, voiceTime);
                    messageList.addAll(result);
                    chatAdapter.notifyDataSetChanged();

                    // 定位到list的最后
                    chatList.setSelection(messageList.size() - 1);
                }
                else {
                    String message = objBody.getString("message");
                    Toast.makeText(ConsultationDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                dismissProgress();
            }
        }, getErrorListener());

        executeRequest(mRequest);
    }

    /**
     * Walks the server's messageList from last to first, so an array [a, b, c] becomes [c, b, a]
     * in the returned list. Every parsed message shares one listener, whose reported positions are
     * indexes into messageList.
     */
    private List<BaseMessage> parseMessageList(JSONObject result, String localPath, int voiceTime) {
        ArrayList<BaseMessage> results = new ArrayList<BaseMessage>();

        OnNoticePharmacistChatMessageListener listener = new OnNoticePharmacistChatMessageListener();

        JSONArray arr = result.getJSONArray("messageList");
        // 从最后一条消息开始加载
        for (int i = arr.size() - 1; i >= 0; i--) {
            JSONObject message = arr.getJSONObject(i);
            BaseMessage msg = MessageHandler.parseMessageFromJson(message, localPath, voiceTime, listener);
            results.add(msg);
        }

        return results;
    }

    /**
     * 提醒医生
     */
    private void doNoticeDoctorTask(int merchantStaffId) {
        // Calls the staff follow endpoint for the given staff member with type 0. On success the
        // whole consultation is reloaded, so changeStatus shows the new follow state.
        showProgress("", "", false);

        String url = HttpUrlConstant.getPostUrl(this, "/merchantStaff/follow.do");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfoPf.getUserID());
        params.put("merchantStaffId", merchantStaffId);
        params.put("type", 0);

        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);

        FastJsonRequest<DefaultBean> mRequest = new FastJsonRequest<DefaultBean>(Method.POST, url, DefaultBean.class,
                new Listener<DefaultBean>() {

                    @Override
                    public void onResponse(DefaultBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            doGetConsultationDetailsTask(true);
                        }
                        else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(ConsultationDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        dismissProgress();
                    }
                }, getErrorListener());

        executeRequest(mRequest.setParams(requestParams));
    }

    /**
     * Clickable span over the buy-medicine label that opens the shop screen for merchantId, the
     * value the most recent load read from dialogInfo.
     */
    private class MyUrlSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            String mId = String.valueOf(merchantId);
            DrugShopInfoActivity.intoActivity(ConsultationDetailsActivity.this, mId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The superclass sets the default link style; only the colour is then replaced with
            // the tab hover colour.
            ds.setColor(getResources().getColor(R.color.tab_text_hover));
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the list still scrolls and its items still
     * receive clicks after the panel and keyboard are closed.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (sml.isBottomOpen()) {
                sml.closeBottom();
            }

            hideKeyboard(sml);
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely. Codes 161 and 162 are handled as
        // camera and gallery results and send the picture before closing the input panel, while
        // 163 only reloads, without jumping to the last message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 161:
                handleFromCamera();
                sml.closeBottom();
                break;
            case 162:
                handleFromPhotos(data);
                sml.closeBottom();
                break;
            case 163:
                doGetConsultationDetailsTask(false);
                break;
            default:
                break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void goBack() {
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, and
        // SINGLE_TOP delivers this intent to that instance instead of recreating it; the intent
        // also carries tag 161 as an extra.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tag", 161);
        startActivity(intent);
    }

    /**
     * 从相册中获取照片进行后续操作
     */
    private void handleFromPhotos(Intent data) {
        // Resolves the picked image to a file path, first through the MediaStore DATA column of
        // the content URI. If the query returns no cursor, the URI path itself is used as the file
        // path. Missing data, an empty cursor, an absent column, a null path or a nonexistent file
        // each end the method without sending anything.
        if (data == null) {
            return;
        }

        Uri selectedImage = data.getData();

        String picturePath;
        if (selectedImage == null) {// 如果图片为空，直接退出，忽略该结果
            return;
        }

        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null)
        {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst() || columnIndex < 0) {
                cursor.close();
                return;
            }
            picturePath = cursor.getString(columnIndex);
            cursor.close();

            // The literal string "null" is rejected in the same way as a real null.
            if (picturePath == null || "null".equals(picturePath)) {
                return;
            }
        }
        else {
            // 查询不到时直接按文件路径处理
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                return;
            }

            picturePath = file.getAbsolutePath();
        }

        // The picture is compressed to the screen dimensions stored in initData before upload.
        String compressFilePath = BitmapUtil.compressImage(picturePath, reqWidth, reqHeight);
        sendPictureMessage(compressFilePath);
    }

    /**
     * 从相机获取照片进行后续操作
     */
    private void handleFromCamera() {
        // The camera result's intent is not used; the photo is read from the file that
        // SendMessageLayout reports through getCameraFile.
        String compressFilePath = BitmapUtil.compressImage(sml.getCameraFile(), reqWidth, reqHeight);
        sendPictureMessage(compressFilePath);
    }

    /**
     * 根据问诊状态切换界面显示
     */
    private void changeStatus(boolean isTimeout, boolean isFocus, boolean isKKhelper, boolean isStaffDisabled) {
        // When unanswered (dialogId 0), only the waiting banner shows, with the countdown icon
        // until the timeout; after it, the banner text switches to the closed title and the icon
        // is removed. When answered, the checks run in priority order: staff disabled, then
        // followed, then timed out. For example, a followed conversation whose staff is disabled
        // still shows the closed panel, without the input bar or the reminder button.
        if (dialogId == 0) {// 问诊未应答
            llWaitAnswer.setVisibility(View.VISIBLE);

            if (isTimeout) {
                tvWaitAnswer.setText(getString(R.string.lb_close_consultation_title));
                ivCountTime.setVisibility(View.GONE);
            }
            else {
                ivCountTime.setVisibility(View.VISIBLE);
            }
        }
        else {// 问诊已应答
              // 问诊小结
            if (isKKhelper) {// 每日优药小助手没有问诊小结
                llInquirySummary.setVisibility(View.GONE);
            }
            else {
                llInquirySummary.setVisibility(View.VISIBLE);
            }

            llWaitAnswer.setVisibility(View.GONE);

            btnPersonalInfo.setVisibility(View.VISIBLE);

            if (isStaffDisabled) { // 对方不可抢单=关闭咨询提示
                sml.setVisibility(View.GONE);
                hideKeyboard(sml);
                ivCountTime.setVisibility(View.GONE);
                rlCloseConsultation.setVisibility(View.VISIBLE);
                tvCloseConsultationSummary.setVisibility(View.GONE);
                btnNoticeDoctor.setVisibility(View.GONE);
            }
            else if (isFocus) { // 已抢单+已关注+(未超时+已超时)=输入框展示
                sml.setVisibility(View.VISIBLE);
                ivCountTime.setVisibility(View.GONE);
                rlCloseConsultation.setVisibility(View.GONE);
            }
            else if (isTimeout) { // 已抢单+未关注+已超时=咨询沉睡，如需继续回复，请提醒对方
                sml.setVisibility(View.GONE);
                hideKeyboard(sml);
                ivCountTime.setVisibility(View.GONE);
                rlCloseConsultation.setVisibility(View.VISIBLE);
                tvCloseConsultationSummary.setVisibility(View.VISIBLE);

                // 每日优药小助手不能进行提醒
                if (isKKhelper) {
                    btnNoticeDoctor.setVisibility(View.GONE);
                }
                else {
                    btnNoticeDoctor.setVisibility(View.VISIBLE);
                }
            }
            else { // 已抢单+未关注+未超时=输入框展示
                sml.setVisibility(View.VISIBLE);
                ivCountTime.setVisibility(View.VISIBLE);
                rlCloseConsultation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新状态值
     */
    private void initStatusValue(JSONObject objResult) {
        JSONObject userService = objResult.getJSONObject("userService");

        boolean isTimeout;
        // Any isTimeOut value other than y or Y, including a missing field, counts as not timed
        // out.
        if ("y".equalsIgnoreCase(userService.getString("isTimeOut"))) {
            isTimeout = true;
        }
        else {
            isTimeout = false;
        }

        long publishTime = userService.getLongValue("publishTime");
        long systemTime = userService.getLongValue("systemTime");
        // Elapsed time is whole hours between the server's system time and the publish time, both
        // in milliseconds, truncated by integer division. Because it uses the server clock, the
        // device clock plays no part. For example, publish 0 and system 9,000,000 give 2 hours,
        // and with timeOutValue 24 the tip shows 22.
        int hours = (int)((systemTime - publishTime) / (60 * 60 * 1000));
        int timeOutValue = userService.getIntValue("timeOutValue");

        int remainedTime = timeOutValue - hours;

        String consultationCloseTip = getString(R.string.lb_consultation_close_tip);
        tvConsultationCloseTip.setText(String.format(consultationCloseTip, remainedTime));

        // isFocus stays false for unanswered consultations and whenever dialogInfo is absent or
        // empty; in those cases merchantId and merchantStaffId also keep their previous values.
        boolean isFocus = false;
        if (dialogId != 0) { // 问诊已应答
            String name = objResult.getString("name");
            String tel = objResult.getString("tel");
            if (TextUtils.isEmpty(name)) {
                // Without a name, the title falls back to the phone number as returned by
                // AndroidUtils.getHideMobileNum.
                tvTitle.setText(AndroidUtils.getHideMobileNum(tel));
            }
            else {
                tvTitle.setText(name);
            }

            JSONObject dialogInfo = objResult.getJSONObject("dialogInfo");
            if (!(dialogInfo == null || dialogInfo.isEmpty())) {
                String isFollow = dialogInfo.getString("isFollow");
                if ("y".equalsIgnoreCase(isFollow)) {
                    isFocus = true;
                }
                else {
                    isFocus = false;
                }

                merchantId = dialogInfo.getIntValue("merchantId");
                merchantStaffId = dialogInfo.getIntValue("merchantStaffId");
                merchantStaffPicture = dialogInfo.getString("picture");
            }
        }
        else { // 未应答
            tvTitle.setText(getString(R.string.tl_new_inquiry));
        }

        // 每日优药小助手
        boolean isKKhelper;
        // isKKhelper and staffStatus are numeric flags where only 1 means true; a missing field
        // reads as 0.
        if (objResult.getIntValue("isKKhelper") == 1) {
            isKKhelper = true;
        }
        else {
            isKKhelper = false;
        }

        // 对方是否不可抢单
        boolean isStaffDisabled = objResult.getIntValue("staffStatus") == 1;

        changeStatus(isTimeout, isFocus, isKKhelper, isStaffDisabled);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen leaves the foreground, not only when it is destroyed.
        SpeexPlayer.getInstance("").stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("com.velroza.kkmy", "onDestroy===");

        unregisterReceiver(mConsultationResponseReceiver);

        // Stops the shared ImageLoader instance used by the chat list.
        ImageLoader.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // Back first starts MainActivity through goBack and then lets the default handling finish
        // this screen.
        goBack();
        super.onBackPressed();
    }

    /**
     * 处理接收的推送消息
     */
    private void doPushMessage(String pushContent, String title, String content) {
        // These defaults mean no payload was parsed; a service id of 0 never matches, so an empty
        // payload always ends up as a notification.
        int push_dialogId = -1;
        int push_serviceId = 0;

        PushResponseBean bean = getPushContent(pushContent);
        if (bean != null) {
            push_dialogId = bean.getDialogId();
            push_serviceId = bean.getServiceId();
        }

        // For this consultation, the device rings, a non-default dialogId is adopted, the unread
        // flags are cleared, and the list reloads and scrolls to the last message.
        if (push_serviceId != 0 && serviceId == push_serviceId) {
            MyApplication.ring(this);

            if (push_dialogId != -1) {
                dialogId = push_dialogId;
            }

            userInfoPf.setResponseNewLabel(false);
            userInfoPf.setMineInquiryHistoryNew(false);

            doGetConsultationDetailsTask(true);
        }
        else {
            // Pushes for other services become a notification that targets this activity class by
            // name and carries the raw payload along.
            PushManagerUtil.showConsultNotices(this, title, content, 212, pushContent,
                    212, getPackageName()
                            + ".ui.ConsultationDetailsActivity", true);
        }
    }

    /**
     * Returns null for a null or empty payload; otherwise fastjson maps the JSON onto
     * PushResponseBean.
     */
    private PushResponseBean getPushContent(String pushContent) {
        PushResponseBean bean = null;
        if (!TextUtils.isEmpty(pushContent)) {
            bean = JSON.parseObject(pushContent, PushResponseBean.class);
        }

        return bean;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent flagged isDifService replaces this screen: it finishes itself and starts a
        // fresh instance with the payload's service and dialog ids, and that instance then runs
        // the full setAttribute and load path. Intents without the flag are ignored.
        if (intent != null) {
            boolean isDifferent = intent.getBooleanExtra("isDifService", false);
            if (isDifferent) {
                finish();

                PushResponseBean bean = getPushContent(intent.getStringExtra("pushContent"));

                Intent openDetailIntent = new Intent(this, ConsultationDetailsActivity.class);
                openDetailIntent.putExtra("serviceId", bean.getServiceId());
                openDetailIntent.putExtra("dialogId", bean.getDialogId());
                startActivity(openDetailIntent);

                userInfoPf.setResponseNewLabel(false);
                userInfoPf.setMineInquiryHistoryNew(false);
            }
        }
    }

    private class ConsultationResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velroza.kkmy.getresponse".equals(action)) {
                String pushContent = intent.getStringExtra("pushContent");
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");

                doPushMessage(pushContent, title, content);
            }
        }
    }

    /**
     * Handles taps inside recommended-pharmacist messages. The position must index a
     * RecommendPharmacistMessage in messageList whose content is JSON carrying merchantStaffId.
     * Tapping the card opens that staff member's profile with request code 163, and the notice
     * action sends the same reminder as the screen's notice button.
     */
    private class OnNoticePharmacistChatMessageListener implements OnChatMessageListener {

        @Override
        public void onChatMessageClick(int position) {
            RecommendPharmacistMessage message = (RecommendPharmacistMessage)messageList.get(position);
            int merchantStaffId = JSON.parseObject(message.getMsgContent()).getIntValue("merchantStaffId");

            PersonalInfoActivity.intoActivityForResult(ConsultationDetailsActivity.this, merchantStaffId,
                    163);
        }

        @Override
        public void onNoticePharmacist(int position) {
            RecommendPharmacistMessage message = (RecommendPharmacistMessage)messageList.get(position);
            int merchantStaffId = JSON.parseObject(message.getMsgContent()).getIntValue("merchantStaffId");

            doNoticeDoctorTask(merchantStaffId);
        }
    }
}
