/*
 * Shows one chat dialog between the logged-in user and the service side, and sends text, image and
 * voice messages into it by HTTP POST. Server changes end in doGetDialogMessageList, which
 * replaces the shown messages and resets the order button from the dialog info. It is called from
 * onResume, from a resend's success, from a merchant acceptance, from a matching push broadcast
 * and from a successful return from the callback screen. The dialog and service ids come from
 * getSaveState and are read by most requests. The params field is shared by several requests and
 * cleared before each is filled, while both send methods build their own maps.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AcceptMerchantBean;
import com.velroza.kkmy.bean.ConversationPushContentBean;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.bean.GetByCodeBean;
import com.velroza.kkmy.bean.GetByCodeBean.Body.Nd;
import com.velroza.kkmy.bean.GetDialogMessageListBean;
import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.bean.ReadMessageBean;
import com.velroza.kkmy.bean.SendMessageBean;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.ui.adapter.MyConversationAdatper;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.ConversationSendMessageLayout;
import com.velroza.kkmy.ui.widget.ConversationSendMessageLayout.BottomView;
import com.velroza.kkmy.ui.widget.ConversationSendMessageLayout.InitLayout;
import com.velroza.kkmy.ui.widget.ConversationSendMessageLayout.SubmitParams;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//会话，聊天列表
public class ConversationActivity extends BaseActivity implements OnClickListener {

    /**
     * Set from the saved state only when the ids came from a push payload; when true, leaving the
     * screen brings MainActivity back.
     */
    private Boolean isFromNotice = false;
    private ListView conversationList;
    /**
     * Time in ms of the last accepted order-button click; it starts at 0, so the first click
     * always passes the 5000 ms gap check.
     */
    private long lastClick;
    private Button btn_order, back_bt;
    private MyConversationAdatper conversationAdapter;
    /**
     * Shared request parameters, cleared and refilled by doGetByCode, doReadMessage,
     * doAcceptMerchant and doGetDialogMessageList.
     */
    private Map<String, Object> params;
    /**
     * conversationDatas is the list the adapter shows and is refilled in place;
     * conversationTempDatas holds the latest server list before it is copied in.
     */
    private List<MessageBean> conversationDatas, conversationTempDatas;
    private ConversationReceiver receiver;
    private MessageBean sendBean;// 记录发送的信息，“发送失败”后点击重发对应当前的消息bean
    private String serviceId;// 无会话id跳转至当前页面需要
    /**
     * merchantId is taken from the dialog info on each list load and passed on to the callback
     * screen.
     */
    private String dialogId, merchantId;
    /**
     * Latest dialog info from the list request; while it is null, handHasAccept leaves the button
     * as it is.
     */
    private DialogBean dInfo;
    // 当前发送的对象
    private SubmitParams submitParams;
    /**
     * Input widget that owns the text, image and voice inputs; it hands a SubmitParams to the
     * submit callback set up in initView.
     */
    private ConversationSendMessageLayout sendMessageLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The input layout gets every result first, whatever the codes; then request 100, started
        // by handCallBackClick, marks the dialog as commented on RESULT_OK and reloads it.
        sendMessageLayout.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 100:// 评价
                        btn_order.setEnabled(false);
                        btn_order.setText(R.string.has_comment);
                        doGetDialogMessageList();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tells whether a pushed message belongs to this dialog: true when its dialogId equals ours,
     * or, when we have no dialogId yet, when its serviceId equals ours. E.g. push "d1" against
     * ours "d1" gives true; push "d2" against ours null falls to the serviceId check.
     */
    private boolean checkPushDialogIdSame(Intent intent) {
        Bundle extras = intent.getExtras();
        if (null != extras) {
            String pushContent = extras.getString("pushContent");
            // No extras, or an empty pushContent, both count as a different dialog.
            if (!TextUtils.isEmpty(pushContent)) {
                ConversationPushContentBean cpcBean = JSON.parseObject(pushContent, ConversationPushContentBean.class);
                if (cpcBean.getDialogId().equals(dialogId) || (null == dialogId && cpcBean.getServiceId().equals(serviceId))) {
                    return true;
                }
            }
        }

        return false;
    }

    // 初始化数据
    @Override
    protected void initData() {
        // These must exist before setAttribute builds the adapter over conversationDatas.
        params = new HashMap<String, Object>();
        conversationDatas = new ArrayList<MessageBean>();
    }

    // 初始化控件
    @Override
    protected void initView() {
        setContentView(R.layout.conversation);
        btn_order = (Button) findViewById(R.id.btn_order);
        back_bt = (Button) findViewById(R.id.back_btn);
        conversationList = (ListView) findViewById(R.id.conversation_list);
        sendMessageLayout = (ConversationSendMessageLayout) findViewById(R.id.send_message_layout);
        // Each submit from the layout stores its parameters and sends with null text, so
        // doSendMessage reads the content from submitParams.
        sendMessageLayout.init(this, new InitLayout() {

            @Override
            public void submit(SubmitParams params) {
                submitParams = params;
                doSendMessage(null);
            }
        }, findViewById(R.id.container_ll));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the dialog every time the screen comes to the front, the first showing included.
        doGetDialogMessageList();
    }

    /**
     * Looks up a code on the server and puts the name of the first match into the input box; an
     * empty result only shows a toast.
     */
    public void doGetByCode(String code) {
        params.clear();
        params.put("code", code);
        FastJsonRequest fjRequest = new FastJsonRequest(Method.POST, HttpUrlConstant.getUrl(this,
                "/normdrug/getByCode.do", params), GetByCodeBean.class, new Listener<GetByCodeBean>() {

            @Override
            public void onResponse(GetByCodeBean bean) {
                ArrayList<Nd> results = bean.getBody().getResult();
                if (results.isEmpty()) {
                    Toast.makeText(ConversationActivity.this, R.string.no_find_med, Toast.LENGTH_SHORT).show();
                } else {
                    sendMessageLayout.fillText(results.get(0).getNdName());
                }
            }
        }, getErrorListener());

        executeRequest(fjRequest, "getbycode");
    }

    // 发送消息
    private void doSendMessage(String textContent) {
        try {
            // Stops any voice playback before sending; a failure here is printed and sending goes
            // on.
            SpeexPlayer.getInstance("").stopPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept as the last sent message so that a failed send can be resent from it.
        sendBean = new MessageBean();
        Map<String, Object> params = new HashMap<String, Object>();
        String uploadFilePath = "";
        // Missing ids are sent as empty strings rather than being left out.
        params.put("serviceId", TextUtils.isEmpty(serviceId) ? "" : serviceId);
        params.put("dialogId", TextUtils.isEmpty(dialogId) ? "" : dialogId);
        params.put("userType", "User");
        params.put("userId", AndroidUtils.getLoginUserID(this));

        sendBean.setFromType("User");
        sendBean.setMsgType("1");
        sendBean.setFromUserId(AndroidUtils.getLoginUserID(this));
        sendBean.setSendTime(String.valueOf(System.currentTimeMillis()));

        // Text passed in directly takes precedence over anything in the input layout.
        if (!TextUtils.isEmpty(textContent)) {
            params.put("contentType", "1");
            params.put("messageContent", textContent);
            params.put("voiceTime", "0");

            sendBean.setContentType("1");
            sendBean.setMsgContent(textContent);
            sendBean.setVoiceTime("0");
        } else {
            // Trimmed, so input made only of spaces counts as empty. Voice is chosen when a record
            // time exists, then an image path, then text; content types are 1 text, 2 image, 3
            // voice.
            String inputContent = submitParams.inputContentEt.getText().toString().trim();
            // 依次判断语音、图片、文本
            if (submitParams.recoderTime != 0) {
                // Voice sends the audio path in pic and its record time as voiceTime, with an
                // empty text body.
                params.put("contentType", "3");
                params.put("pic", submitParams.audioPath);
                params.put("messageContent", "");
                params.put("voiceTime", String.valueOf(submitParams.recoderTime));

                sendBean.setContentType("3");
                sendBean.setMsgContent(submitParams.audioPath);
                sendBean.setVoiceTime(String.valueOf(submitParams.recoderTime));
            } else if (!TextUtils.isEmpty(submitParams.imgPath)) {
                // Image sends its path in pic, and voiceTime stays 0.
                uploadFilePath = submitParams.imgPath;
                params.put("contentType", "2");
                params.put("pic", uploadFilePath);
                params.put("messageContent", "");
                params.put("voiceTime", "0");

                sendBean.setContentType("2");
                sendBean.setMsgContent(uploadFilePath);
                sendBean.setVoiceTime("0");
            } else if (!TextUtils.isEmpty(inputContent)) {
                // 获取当前输入文本框的内容发送
                params.put("contentType", "1");
                params.put("messageContent", inputContent);
                params.put("voiceTime", "0");

                sendBean.setContentType("1");
                sendBean.setMsgContent(inputContent);
                sendBean.setVoiceTime("0");
            } else if (TextUtils.isEmpty(inputContent)) {
                // Nothing to send: no request is made, and sendBean keeps only its sender fields.
                return;
            }
        }

        FastJsonRequest fjRequest = new FastJsonRequest(Method.POST,
                HttpUrlConstant.getUrl(this, "/message/sendMessage.do", params), SendMessageBean.class,
                new Listener<SendMessageBean>() {

                    // The reply is ignored; the shown list changes only on a later reload.
                    @Override
                    public void onResponse(SendMessageBean bean) {
                    }
                }, getErrorListener());
        // Tagged send_message, the same tag the resend uses.
        executeRequest(fjRequest, "send_message");
    }

    // 重发
    public void doReSendMessage(MessageBean bean) {
        Map<String, Object> params = new HashMap<String, Object>();
        sendBean = bean;
        params.clear();
        params.put("serviceId", TextUtils.isEmpty(serviceId) ? "" : serviceId);
        params.put("dialogId", TextUtils.isEmpty(dialogId) ? "" : dialogId);
        params.put("userType", "User");
        params.put("userId", AndroidUtils.getLoginUserID(this));
        // A content type other than 1, 2 or 3 sends only the common fields plus that type.
        params.put("contentType", bean.getContentType());
        if ("1".equals(bean.getContentType())) {
            params.put("messageContent", bean.getMsgContent());
            params.put("voiceTime", "0");
        } else {
            String uploadFilePath = "";
            if ("2".equals(bean.getContentType())) {
                uploadFilePath = bean.getMsgContent();
                params.put("messageContent", "");
                params.put("voiceTime", "0");
                params.put("pic", uploadFilePath);
            } else if ("3".equals(bean.getContentType())) {
                params.put("messageContent", "");
                params.put("voiceTime", bean.getVoiceTime());
                params.put("pic", bean.getMsgContent());
            }

        }
        FastJsonRequest fjRequest = new FastJsonRequest(Method.POST,
                HttpUrlConstant.getUrl(this, "/message/sendMessage.do", params), SendMessageBean.class,
                new Listener<SendMessageBean>() {

                    @Override
                    public void onResponse(SendMessageBean bean) {
                        // After a resend succeeds, a text-type input is cleared; any exception
                        // here, such as when no submit has been made yet, is printed and the list
                        // still reloads.
                        try {
                            if (submitParams.submitType == 0) {
                                submitParams.inputContentEt.setText("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        doGetDialogMessageList();
                    }
                }, getErrorListener());
        executeRequest(fjRequest, "send_message");
    }

    // 将会话中截至sendTime的消息标记为已读
    public void doReadMessage(String dialogId, String sendTime) {
        params.clear();
        params.put("userType", "User");
        params.put("dialogId", dialogId);
        // The message send time goes to the server as endtimestamp.
        params.put("endtimestamp", sendTime);
        FastJsonRequest fjRequest = new FastJsonRequest(Method.POST, HttpUrlConstant.getUrl(this,
                "/message/readDialogMessage.do", params), ReadMessageBean.class,
                new Listener<ReadMessageBean>() {

                    @Override
                    public void onResponse(ReadMessageBean bean) {
                    }
                }, getErrorListener());

        executeRequest(fjRequest, "read_message");
    }

    // 设置控件属性
    @Override
    protected void setAttribute() {
        btn_order.setOnClickListener(this);
        back_bt.setOnClickListener(this);

        // 注册
        initReceiver();

        // The adapter is bound to conversationDatas itself, so the later clear, addAll and
        // notifyDataSetChanged calls update the shown list.
        conversationAdapter = new MyConversationAdatper(this, conversationDatas);
        conversationList.setAdapter(conversationAdapter);
    }

    /**
     * Listens for screen on and off and for the GET_MESSAGE_ACTION broadcast; it is unregistered
     * in onDestroy.
     */
    private void initReceiver() {
        // 注册广播
        receiver = new ConversationReceiver();
        IntentFilter filter = new IntentFilter();
        // 关闭屏幕
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 打开屏幕
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 接收消息
        filter.addAction("GET_MESSAGE_ACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before setAttribute registered the receiver.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    private class ConversationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new-message broadcast reloads the list only when it matches this dialog.
            if ("GET_MESSAGE_ACTION".equals(action)) {
                if (checkPushDialogIdSame(intent)) {
                    doGetDialogMessageList();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // 亮屏

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // 息屏
                if (null != submitParams && submitParams.AudioBt.isShown()) {
                    // When the screen goes off while the voice button is showing, its label is
                    // reset, the recorder is stopped and the volume popup is closed if one exists.
                    submitParams.AudioBt.setText(R.string.press_speak);
                    sendMessageLayout.stopRecorder(false);// 点击停止
                    if (null != submitParams.volumePW)
                        submitParams.volumePW.dismiss();
                }
            }
        }

    }

    @Override
    protected void getSaveState(Bundle savedInstanceState) {
        // Ids come from a dialogId entry when present, otherwise from the pushContent JSON, which
        // also sets isFromNotice; the base handler runs only in the second case.
        if (null != savedInstanceState) {
            String dgId = savedInstanceState.getString("dialogId");
            if (!TextUtils.isEmpty(dgId)) {
                dialogId = dgId;
                serviceId = savedInstanceState.getString("serviceId");
            } else {
                String pushContent = savedInstanceState.getString("pushContent");
                if (!TextUtils.isEmpty(pushContent)) {
                    ConversationPushContentBean cpcBean = JSON.parseObject(pushContent,
                            ConversationPushContentBean.class);
                    dialogId = cpcBean.getDialogId();
                    serviceId = cpcBean.getServiceId();
                    isFromNotice = savedInstanceState.getBoolean("isFromNotice", false);
                }
                super.getSaveState(savedInstanceState);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // onBack already calls finish, and then the default back handling runs.
        onBack();
        super.onBackPressed();
    }

    /**
     * Marks messages as read up to the send time of the last shown message; this is skipped when
     * there is no dialogId or no message.
     */
    private void onBack() {
        // 返回键，将退出时的最后一条信息设为已读
        if (!TextUtils.isEmpty(dialogId)) {
            if (conversationDatas.size() > 0) {
                doReadMessage(dialogId, conversationDatas.get(conversationDatas.size() - 1).getSendTime());
            }
        }
        // Opened from a notification: brings MainActivity forward, clearing the activities above
        // it, before closing.
        if (isFromNotice) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_order:
                handBtnOrderClick();
                break;
            case R.id.back_btn:
                onBack();
                break;
        }
    }

    /**
     * Accepts the merchant for this dialog, then hides the bottom input view and reloads so the
     * order button shows the new state.
     */
    private void doAcceptMerchant() {
        params.clear();
        params.put("dialogId", dialogId);
        FastJsonRequest acRequest = new FastJsonRequest(Method.POST, HttpUrlConstant.getUrl(this,
                "/service/acceptMerchant.do", params), AcceptMerchantBean.class,
                new Listener<AcceptMerchantBean>() {

                    @Override
                    public void onResponse(AcceptMerchantBean bean) {
                        Toast.makeText(ConversationActivity.this, R.string.accept_merchant__success, Toast.LENGTH_SHORT)
                                .show();
                        sendMessageLayout.showOrHideBottomView(BottomView.hide);
                        doGetDialogMessageList();
                    }
                }, getErrorListener());
        executeRequest(acRequest, "accept_merchant");
    }

    /**
     * The action follows the button's label: the call-back label opens the evaluation screen, the
     * accept label accepts the merchant, and any other label does nothing.
     */
    private void handBtnOrderClick() {
        String text = btn_order.getText().toString();
        // Clicks closer than 5000 ms to the last accepted one are dropped: with lastClick at
        // 10000, a click at 13000 is ignored and one at 15000 runs.
        if (!(TextUtils.isEmpty(text)) && (System.currentTimeMillis() - lastClick >= 5000)) {
            // 防止高速点击
            lastClick = System.currentTimeMillis();
            if (text.equals(getString(R.string.call_back))) {
                handCallBackClick();
            } else if (text.equals(getString(R.string.accept))) {
                doAcceptMerchant();
            }
        }
    }

    private void handCallBackClick() {
        // Request code 100 is matched in onActivityResult when this screen returns.
        Intent mIntent = new Intent(this, Callback_User.class);
        mIntent.putExtra("serviceId", serviceId);
        mIntent.putExtra("merchantId", merchantId);
        mIntent.putExtra("dialogId", dialogId);
        mIntent.putExtra("evaluateType", "2");
        startActivityForResult(mIntent, 100);
    }

    /**
	 * 初始化状态 显示接单 回电 已评价
	 * @param isServiceAccept 是否服务人员选择商家：y 是 n 否
	 * @param isAccept 是否客户确认商家：y 是 n 否
	 */
	private void initStatus(String isServiceAccept, String isAccept) {
        // The button is shown by default. If the service side has not accepted, it becomes the
        // enabled accept button. If both sides accepted, handHasAccept decides. If only the
        // service side accepted, it is hidden. Any value other than "y", null included, counts as
        // no.
        btn_order.setVisibility(View.VISIBLE);

        if ("y".equals(isServiceAccept)) {
            if ("y".equals(isAccept)) {
				//判断是否已评价
				handHasAccept();
			} else { // 未确认商家 隐藏按钮
				btn_order.setVisibility(View.GONE);
			}
        } else {
            // 未选择商家，显示接单按钮
            btn_order.setText(R.string.accept);
            btn_order.setTextColor(getResources().getColor(R.color.tab_text_hover));
            btn_order.setEnabled(true);
        }
    }

    /**
     * A dialog already evaluated gets a disabled, greyed has-comment label; any other gets the
     * enabled call-back label.
     */
    private void handHasAccept() {
        if (null != dInfo) {
            if ("y".equals(dInfo.getIsEvaluate())) {
                btn_order.setText(R.string.has_comment);
                btn_order.setTextColor(getResources().getColor(R.color.color_3));
                btn_order.setEnabled(false);
            } else {
                btn_order.setText(R.string.call_back);
                btn_order.setTextColor(getResources().getColor(R.color.tab_text_hover));
                btn_order.setEnabled(true);
            }
        }
    }

    /**
     * Loads the full message list and dialog info for dialogId, replaces the shown messages and
     * refreshes merchantId and the order button.
     */
    private void doGetDialogMessageList() {
        params.clear();
        params.put("userType", "User");
        params.put("dialogId", dialogId);

        FastJsonRequest fjRequest = new FastJsonRequest(Method.POST, HttpUrlConstant.getUrl(this,
                "/message/getDialogMessageList.do", params), GetDialogMessageListBean.class,
                new Listener<GetDialogMessageListBean>() {
                    @Override
                    public void onResponse(GetDialogMessageListBean bean) {

                        conversationTempDatas = bean.getBody().getResult().getMessageList();
                        dInfo = bean.getBody().getResult().getDialogInfo();

                        // Cleared and refilled in place, not reassigned, so the adapter keeps the
                        // same list object.
                        conversationDatas.clear();
                        conversationDatas.addAll(conversationTempDatas);
                        conversationAdapter.notifyDataSetChanged();
                        if (null != dInfo) {
							// 获取merchantId
							merchantId=dInfo.getMerchantId();
                            initStatus(dInfo.getIsServiceAccept(), dInfo.getIsAccept());
                        }
                        // Scrolls toward the end so the newest messages show.
                        conversationList.setSelection(conversationList.getBottom());
                    }
                }, getErrorListener());
        executeRequest(fjRequest, "get_dialog_message_list");
    }
}
