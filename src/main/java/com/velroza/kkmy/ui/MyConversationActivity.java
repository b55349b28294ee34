/*
 * Runs a user's chat screen for one conversation (dialogId) with a merchant, and switches the
 * panels above the input between inquiry, order, delivery and comment states. handleBundle reads
 * the launch extras into dialogId, serviceId and flag. setAttribute then uses flag to set the
 * first panel state through initStatus, and either fetches the message list or sends a text at
 * once. Each network action fills the shared params and starts a task with a KkmyRequestListener.
 * The listener turns the reply into a what code for mHandler, and mHandler changes the views and
 * often fetches the list again. A ConversationReceiver lives from initView to onDestroy and
 * refetches when a broadcast names the same dialogId.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MyConversationAdatper;
import com.velroza.kkmy.bean.AcceptMerchantBean;
import com.velroza.kkmy.bean.ConversationPushContentBean;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.bean.GetByCodeBean;
import com.velroza.kkmy.bean.GetDialogMessageListBean;
import com.velroza.kkmy.bean.InquiryQuickBuyBean;
import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.bean.QuickBuyBean;
import com.velroza.kkmy.bean.ReadMessageBean;
import com.velroza.kkmy.bean.SendMessageBean;
import com.velroza.kkmy.bean.ServiceListBean;
import com.velroza.kkmy.bean.SureDeliveryBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.database.DialogManager;
import com.velroza.kkmy.database.InquiryQuickBuyManager;
import com.velroza.kkmy.database.MessageManager;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.service.UnReadSumAsync;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.task.AcceptMerchantTask;
import com.velroza.kkmy.task.AddAttentionTask;
import com.velroza.kkmy.task.CancelOrderTask;
import com.velroza.kkmy.task.GetByCodeTask;
import com.velroza.kkmy.task.GetDiglogMessageListTask;
import com.velroza.kkmy.task.QuickBuyTask;
import com.velroza.kkmy.task.ReadMessageTask;
import com.velroza.kkmy.task.SendMessageTask;
import com.velroza.kkmy.task.ServiceMessageTask;
import com.velroza.kkmy.task.SureDeliveryTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.CancelOrderPopupWindow;
import com.velroza.kkmy.widget.ConversationSendMessageLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 会话页面.
 */
public class MyConversationActivity extends BaseActivityGroup {

    /**
     * 确认送达成功.
     */
    private static final int MSG_SURE_DELIVERY_SUCCESS = 1;

    /**
     * 确认送达失败.
     */
    private static final int MSG_SURE_DELIVERY_FAILED = 2;

    /**
     * 添加关注成功.
     */
    private static final int MSG_ADD_SUCCESS = 3;

    /**
     * 添加关注失败.
     */
    private static final int MSG_ADD_FAILED = 4;

    /**
     * 获取聊天列表成功.
     */
    private static final int MSG_GET_DIALOG_MESSAGE_LIST_SUCCESS = 5;

    /**
     * 获取聊天列表失败.
     */
    private static final int MSG_GET_DIALOG_MESSAGE_LIST_FAILED = 6;

    /**
     * 取消订单成功.
     */
    private static final int MSG_CANCEL_ORDER_SUCCESS = 7;

    /**
     * 取消订单失败.
     */
    private static final int MSG_CANCEL_ORDER_FAILED = 8;

    /**
     * 发送消息成功.
     */
    private static final int MSG_SEND_MESSAGE_SUCCESS = 9;

    /**
     * 发送消息失败.
     */
    private static final int MSG_SEND_MESSAGE_FAILED = 10;

    /**
     * 客户确认接单成功.
     */
    private static final int MSG_ACCEPT_MERCHANT_SUCCESS = 11;

    /**
     * 客户确认接单失败.
     */
    private static final int MSG_ACCEPT_MERCHANT_FAILED = 12;

    /**
     * 一键购买成功.
     */
    private static final int MSG_QUICK_BUY_SUCCESS = 13;

    /**
     * 一键购买失败.
     */
    private static final int MSG_QUICK_BUY_FAILED = 14;

    /**
     * 鸵鸟搜药失败.
     */
    private static final int MSG_GET_CODE_FAILED = 15;

    /**
     * 鸵鸟搜药成功.
     */
    private static final int MSG_GET_CODE_SUCCESS = 16;

    /**
     * 内容为空.
     */
    private static final int MSG_CONTENT_NULL = 20;

    /**
     * 评价互助成功.
     */
    private static final int MSG_EVALUATE_SUCCESS = 21;

    /**
     * 评价互助失败.
     */
    private static final int MSG_EVALUATE_FAILED = 22;

    /**
     * Instance constants, unlike the static ones above, but used the same way: as what codes for
     * mHandler. They sit in the gap between 16 and 20, so every what code in the switch stays
     * distinct.
     */
    private final int MSG_LOCAL_ERR = 17;

    private final int MSG_READ_MESSAGE_SUCCESS = 18;

    private final int MSG_READ_MESSAGE_FAILED = 19;

    /**
     * 取消订单按钮.
     */
    private Button cancelOrderBt;

    /**
     * Back button. Its click marks messages read up to the newest one and then leaves, the same
     * way onBackPressed does.
     */
    private Button back_bt;

    /**
     * 服务已接单界面.
     */
    private RelativeLayout waitPeisLl;

    /**
     * 确认送达界面.
     */
    private RelativeLayout sureDeliveryLl;

    /**
     * 收藏和评论界面.
     */
    private LinearLayout collectOrCommentLl;

    /**
     * 确认送达按钮.
     */
    private Button sureDeliveryBt;

    /**
     * 收藏按钮.
     */
    private Button collectBt;

    /**
     * 评论按钮.
     */
    private Button commentBt;

    /**
     * Panel around help_comment_btn. It is shown instead of the quick-buy choice when the dialog's
     * IsKkHelperDialog is "y", or once the user has answered the no-need or quick-buy choice.
     */
    private RelativeLayout comment_ll;
    /**
     * 快速购买文字.
     */
    private TextView quickBuyTv;

    /**
     * 不需要或一键购买界面.
     */
    private LinearLayout noNeedOrQuickBuyLl;

    /**
     * 不需要按钮.
     */
    private Button noNeedBt;

    /**
     * 一键购买按钮.
     */
    private Button quickBuyBt;

    /**
     * 会话列表.
     */
    private ListView conversationList;

    /**
     * 指定商家加载布局.
     */
    private FrameLayout conversationFl;

    /**
     * 发消息布局.
     */
    private ConversationSendMessageLayout sendMessageLayout;

    /**
     * 会话消息适配器.
     */
    private MyConversationAdatper conversationAdapter;

    /**
     * 指定会话运行变量.
     */
    private DialogBean result;

    /**
     * Opens the evaluation screen with evaluateType "2" and request code 101. onActivityResult
     * handles that code only while isInquiry is true.
     */
    private Button help_comment_btn;
    /**
     * 普通询价运行变量.
     */
    private ServiceListBean.Body.Result.Data data;

    /**
     * 上次发送的消息.
     */
    private MessageBean sendBean;

    /**
     * 会话ID.
     */
    private String dialogId;

    /**
     * 接受来的广播过滤.
     */
    private IntentFilter filter;

    /**
     * 广播器.
     */
    private ConversationReceiver receiver;

    /**
     * 会话内存缓存.
     */
    private List<MessageBean> conversationDatas;

    /**
     * 会话内存缓存，用于临时数据刷新.
     */
    private List<MessageBean> conversationTempDatas;

    /**
     * 会话Dailog信息，在网络获取数据后获取.
     */
    private DialogBean dInfo;

    /**
     * 是否收藏.
     */
    private String isFavorite;

    /**
     * 是否已评论商家.
     */
    private String isEvaluate;

    /**
     * 商家ID.
     */
    private String merchantId;

    /**
     * 参数.
     */
    private KkmyParameters params;

    /**
     * 推送的内容.
     */
    private String pushContent;

    /**
     * 是否一键购买.
     */
    private String isQuickBuy;

    /**
     * 消息ID.
     */
    private String messageId;

    /**
     * 服务ID.
     */
    private String serviceId;

    /**
     * 订单状态.
     */
    private String status;

    private String type;

    /**
     * 推送类型.
     */
    private int pushType;

    /**
     * Last submission from the send-message layout. The submit callback stores it just before
     * calling doSendMessage(null), which reads it. It stays null until the first submit, so the
     * handler and receiver check it for null or guard against it.
     */
    private ConversationSendMessageLayout.SubmitParams submitParams;

    /**
     * Created again on each cancel click. doCancelOrder reads the chosen reason from it, so the
     * popup must exist before the cancel request is built.
     */
    private CancelOrderPopupWindow cancelOrderPw;

    /**
     * 从别的界面传来的标志.
     */
    private int flag = 0;

    /**
     * 从别的界面带来的鸵鸟搜药的名字.
     */
    private String drugName;

    /**
     * Decides what the top button does: true runs doAcceptMerchant, false opens the cancel popup.
     * It also gates the request-code-101 result. handleBundle, the push type 201 and a quick-buy
     * success each set it.
     */
    private boolean isInquiry = false;

    /**
     * Emptied on every onResume.
     */
    private LinkedList<String> serviceImgList = new LinkedList<String>();

    /**
     * Returns the dialog info from the latest list fetch, or from the local store after a failed
     * fetch. It is null until one of those has run.
     */
    public DialogBean getDialogBean() {
        return dInfo;
    }

    /**
     * Turns the code lookup into MSG_GET_CODE_SUCCESS with the result list, or MSG_GET_CODE_FAILED
     * with a message string. The handler casts a success obj to an ArrayList, so a success must
     * always carry the list.
     */
    private KkmyRequestListener<GetByCodeBean> reGetByCodeListener = new KkmyRequestListener<GetByCodeBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            // A null exception has no text of its own, so the generic send-failed string is shown
            // instead.
            if (e == null) {
                mHandler.obtainMessage(MSG_GET_CODE_FAILED, getString(R.string.send_failed)).sendToTarget();
            } else {
                // Codes 1 to 4 show the exception's own error string. Any other code falls back to
                // the generic string. Every listener below uses the same split.
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_GET_CODE_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_GET_CODE_FAILED, getString(R.string.send_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(GetByCodeBean bean) {
            dismissProgress();
            try {
                // The server reports success as "000000". String.valueOf lets the test work
                // whether getCode returns text or a number. A null code becomes "null" and counts
                // as failure.
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_GET_CODE_SUCCESS, bean.getBody().getResult()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_CODE_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                // A missing body or result throws inside the try and lands here, so it is reported
                // as a generic failure rather than crashing the callback.
                mHandler.obtainMessage(MSG_GET_CODE_FAILED, getString(R.string.send_failed)).sendToTarget();
            }
        }
    };

    /**
     * 获取鸵鸟搜药
     *
     * @param code
     */
    public void doGetByCode(String code) {
        // params is one instance shared by every request method. Clearing it first drops the
        // arguments left by the previous request.
        GetByCodeTask task = new GetByCodeTask();
        params.clear();
        params.add("code", code);
        task.request(this, KkmyServerConstant.getCodeByURL(), "JSON", params, reGetByCodeListener);
    }


    /**
     * Neither outcome changes the screen directly. In mHandler, success and failure both start the
     * same unread-count refresh and list broadcast.
     */
    private KkmyRequestListener<ReadMessageBean> reReadMessageListener = new KkmyRequestListener<ReadMessageBean>() {

        @Override
        public void onError(MyException e) {
            // A null exception and codes outside 1 to 4 are dropped without a message.
            // MSG_LOCAL_ERR has an empty case in the handler, so even codes 1 to 4 show nothing.
            if (e != null) {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_LOCAL_ERR,e.getErrorString()).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(ReadMessageBean bean) {
            // An exception here, such as a missing body, is swallowed, so neither read message is
            // posted and the unread count is not refreshed.
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_READ_MESSAGE_SUCCESS,bean.getBody().getMessage()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_READ_MESSAGE_FAILED,bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Besides reporting, it records what happened to sendBean in the local message store. A failed
     * send is inserted with isSendSuccess "n" under dialogId, so the next list read shows it and
     * it can be resent. A successful resend deletes the stored copy by its local _ID.
     */
    private KkmyRequestListener<SendMessageBean> reqSendMessageListener = new KkmyRequestListener<SendMessageBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            // With a null exception, sendBean is not stored as failed, unlike every other failure
            // path of this listener.
            if (e == null) {
                mHandler.obtainMessage(MSG_SEND_MESSAGE_FAILED, getString(R.string.send_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_SEND_MESSAGE_FAILED, e.getErrorString()).sendToTarget();
                        sendBean.setIsSendSuccess("n");
                        MessageManager.getInstance(MyConversationActivity.this).insert(sendBean,dialogId);
                        break;
                    default:
                        mHandler.obtainMessage(MSG_SEND_MESSAGE_FAILED, getString(R.string.send_failed)).sendToTarget();
                        sendBean.setIsSendSuccess("n");
                        MessageManager.getInstance(MyConversationActivity.this).insert(sendBean,dialogId);
                        break;
                }
            }
        }

        @Override
        public void OnStart() {
        }
        @Override
        public void OnPaserComplete(SendMessageBean bean) {
            dismissProgress();
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // The code treats _ID 0 as a message that was never stored locally, which is
                    // the case for a bean built fresh in doSendMessage. A nonzero _ID marks a bean
                    // passed to doReSendMessage, whose stored copy is removed before the list
                    // refetch.
                    if (sendBean.get_ID() != 0) {
                        MessageManager.getInstance(MyConversationActivity.this).delete(sendBean.get_ID());
                    }
                    mHandler.obtainMessage(MSG_SEND_MESSAGE_SUCCESS, bean).sendToTarget();
                } else {
                    // A reply with a non-success code is treated like a network failure: the
                    // message text is shown and the bean is kept locally as unsent.
                    mHandler.obtainMessage(MSG_SEND_MESSAGE_FAILED, bean.getBody().getMessage()).sendToTarget();
                    sendBean.setIsSendSuccess("n");
                    MessageManager.getInstance(MyConversationActivity.this).insert(sendBean,dialogId);
                }
            } catch (Exception e) {
                // A malformed reply is also stored as unsent, so the user can still retry it.
                mHandler.obtainMessage(MSG_SEND_MESSAGE_FAILED, getString(R.string.send_failed)).sendToTarget();
                sendBean.setIsSendSuccess("n");
                MessageManager.getInstance(MyConversationActivity.this).insert(sendBean,dialogId);
            }
        }
    };

    /**
     * 评价互助.
     */
    private KkmyRequestListener<DefaultBean> reqEvaluateMerchantListener = new KkmyRequestListener<DefaultBean>() {

        // On success the handler goes straight on to doQuickBuy. A failed evaluation therefore
        // never starts the quick-buy request, and MSG_EVALUATE_FAILED shows nothing.
        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_EVALUATE_FAILED, getString(R.string.faile_evaluation)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_EVALUATE_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_EVALUATE_FAILED, getString(R.string.faile_evaluation)).sendToTarget();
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
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_EVALUATE_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_EVALUATE_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_EVALUATE_FAILED, getString(R.string.faile_evaluation)).sendToTarget();
            }
        }
    };

    private KkmyRequestListener<QuickBuyBean> reqQuickBuyListener = new KkmyRequestListener<QuickBuyBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_QUICK_BUY_FAILED, getString(R.string.load_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_QUICK_BUY_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_QUICK_BUY_FAILED, getString(R.string.load_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(QuickBuyBean bean) {
            dismissProgress();
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // Success passes the whole QuickBuyBean, because the handler takes the new
                    // dialogId from its result.
                    mHandler.obtainMessage(MSG_QUICK_BUY_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_QUICK_BUY_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_QUICK_BUY_FAILED, getString(R.string.load_failed)).sendToTarget();
            }
        }
    };

    /**
     * 客户确认接单监听器.
     */
    private KkmyRequestListener<AcceptMerchantBean> reqAcceptMerchantListener = new KkmyRequestListener<AcceptMerchantBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_ACCEPT_MERCHANT_FAILED, getString(R.string.accept_merchant__failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_ACCEPT_MERCHANT_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_ACCEPT_MERCHANT_FAILED, getString(R.string.accept_merchant__failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(AcceptMerchantBean bean) {
            dismissProgress();
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // Success passes the whole AcceptMerchantBean, because the handler reads
                    // isQuickBuy and the distance from its result.
                    mHandler.obtainMessage(MSG_ACCEPT_MERCHANT_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ACCEPT_MERCHANT_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_ACCEPT_MERCHANT_FAILED, getString(R.string.accept_merchant__failed)).sendToTarget();
            }
        }
    };

    /**
     * 获取会话消息列表监听器.
     */
    private KkmyRequestListener<GetDialogMessageListBean> reqGetDialogMessageListListener = new KkmyRequestListener<GetDialogMessageListBean>() {

        @Override
        public void onError(MyException e) {
            // Only codes 1 to 4 fall back to the local store. For them, the error text travels on
            // the SUCCESS message, so the screen still refreshes from stored data and shows the
            // text as a toast. A null exception or any other code leaves the list and panels as
            // they were.
            dismissProgress();
            if (e != null) {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // The handler reads dInfo and conversationTempDatas from these fields, not
                        // from msg.obj, so both must be set before the message is posted.
                        dInfo = DialogManager.getInstance(MyConversationActivity.this).getDialogById(dialogId);
                        conversationTempDatas = MessageManager.getInstance(MyConversationActivity.this).getArrayList(dialogId);
                        mHandler.obtainMessage(MSG_GET_DIALOG_MESSAGE_LIST_SUCCESS, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(GetDialogMessageListBean bean) {
            dismissProgress();
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // New messages from the server go into the local store first. Then the list
                    // for dialogId is read back from it, so stored unsent messages appear beside
                    // the server's.
                    MessageManager.getInstance(MyConversationActivity.this).insert(bean.getBody().getResult().getMessageList(),dialogId);
                    dInfo = bean.getBody().getResult().getDialogInfo();
                    if (dInfo != null && !TextUtils.isEmpty(dInfo.getDialogId())) {
                        // The dialog is saved with unread count "0" since its messages are now on
                        // screen. A dialog with no dialogId is not saved.
                        dInfo.setUnreadNum("0");
                        DialogManager.getInstance(MyConversationActivity.this).insert(dInfo);
                    }
                    conversationTempDatas = MessageManager.getInstance(MyConversationActivity.this).getArrayList(dialogId);
                    // An empty obj tells the handler there is no text to toast.
                    mHandler.obtainMessage(MSG_GET_DIALOG_MESSAGE_LIST_SUCCESS, "").sendToTarget();
                } else {
                    // A non-success code falls back to the stored dialog and messages, like a
                    // network error, but without a toast.
                    dInfo = DialogManager.getInstance(MyConversationActivity.this).getDialogById(dialogId);
                    conversationTempDatas = MessageManager.getInstance(MyConversationActivity.this).getArrayList(dialogId);
                    mHandler.obtainMessage(MSG_GET_DIALOG_MESSAGE_LIST_SUCCESS, "").sendToTarget();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 添加关注监听器.
     */
    private KkmyRequestListener<DefaultBean> reqAddAttentionListener = new KkmyRequestListener<DefaultBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_ADD_FAILED, getString(R.string.attention_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_ADD_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_ADD_FAILED, getString(R.string.attention_failed)).sendToTarget();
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
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // Success lets the handler disable the collect button and relabel it, without
                    // a refetch.
                    mHandler.obtainMessage(MSG_ADD_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ADD_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_ADD_FAILED, getString(R.string.attention_failed)).sendToTarget();
            }
        }
    };

    /**
     * 确认送达.
     */
    private KkmyRequestListener<SureDeliveryBean> reqSureDeliveryListener = new KkmyRequestListener<SureDeliveryBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            // A null exception posts nothing here, so only the progress dialog closes and no toast
            // appears.
            if (e != null) {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_SURE_DELIVERY_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_SURE_DELIVERY_FAILED, getString(R.string.sure_delivery_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(SureDeliveryBean bean) {
            dismissProgress();
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // The handler reads merchantId from this bean's result before it refetches the
                    // list.
                    mHandler.obtainMessage(MSG_SURE_DELIVERY_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_SURE_DELIVERY_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_SURE_DELIVERY_FAILED, getString(R.string.sure_delivery_failed)).sendToTarget();
            }
        }
    };

    /**
     * 处理消息.
     */
    private Handler mHandler = new Handler() {

        // The handler was created with no looper argument while the activity was being built, so
        // it runs on the main thread. All view changes from request results therefore happen here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            Object obj = msg.obj;
            switch (msg.what) {
                case MSG_SURE_DELIVERY_SUCCESS:
                	Toast.makeText(MyConversationActivity.this, R.string.sure_delivery_success, Toast.LENGTH_SHORT).show();
                    // setFavoriteAndEvaluate reads only isFavorite and isEvaluate, so it does not
                    // matter that merchantId is updated afterwards.
                    setFavoriteAndEvaluate();
                    waitPeisLl.setVisibility(View.GONE);
                    sureDeliveryLl.setVisibility(View.GONE);
                    collectOrCommentLl.setVisibility(View.VISIBLE);
                    noNeedOrQuickBuyLl.setVisibility(View.GONE);
                    // Delivery moves the order into the comment state. The refetch then brings
                    // dInfo and the panels into line with the server.
                    merchantId = ((SureDeliveryBean) obj).getBody().getResult().getMerchantId();
                    doGetDialogMessageList();
                    break;
                case MSG_SURE_DELIVERY_FAILED:
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ADD_SUCCESS:
                	Toast.makeText(MyConversationActivity.this, R.string.attention_success, Toast.LENGTH_SHORT).show();
                    collectBt.setEnabled(false);
                    collectBt.setText(R.string.has_focus);
                    break;
                case MSG_ADD_FAILED:
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DIALOG_MESSAGE_LIST_SUCCESS:
                    // String.valueOf turns a null obj into "null", which is not empty. That is why
                    // the listeners always pass a string, and an empty one when there is nothing
                    // to show.
                    if (!TextUtils.isEmpty(String.valueOf(obj))) {
                    	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    }
                    // dInfo is set by the listener just before this message is sent, either from
                    // the response or from the local dialog store, and may be null when neither
                    // has it.
                    if (dInfo != null) {
                    // Re-runs initStatus with the server's values, so the panels follow the
                    // current order state rather than the launch extras. With type "2" and an
                    // accepted dialog, this is the first call where handHasAccept sees a non-null
                    // dInfo.
                    initStatus(dInfo.getDialogType(),
                    		   dInfo.getIsServiceAccept(), 
                    		   dInfo.getIsAccept(),
                    		   dInfo.getOrderStatus());
                    }
                    // The adapter holds this same list object, so it is refilled in place.
                    // Assigning a new list to the field would leave the adapter drawing the old
                    // one.
                    conversationDatas.clear();
                    conversationDatas.addAll(conversationTempDatas);
                    conversationAdapter.notifyDataSetChanged();
                    if (dInfo != null) {
                    // The server's flags replace the ones taken from the launch bundle, so the
                    // collect and comment buttons follow the latest data.
                    isFavorite = dInfo.getIsFavorite();
                    isEvaluate = dInfo.getIsEvaluate();
                    merchantId = dInfo.getMerchantId();
                    }
                    setFavoriteAndEvaluate();
                    conversationList.setSelection(conversationList.getBottom());
                    break;
                case MSG_CANCEL_ORDER_SUCCESS:
                	Toast.makeText(MyConversationActivity.this, R.string.cancel_success, Toast.LENGTH_SHORT).show();
                    // Refetches first, then disables the top button, so the refetch's initStatus
                    // pass is applied after these changes once its reply arrives.
                    doGetDialogMessageList();
                    cancelOrderBt.setEnabled(false);
                    cancelOrderBt.setText(R.string.has_cancel);
                    conversationFl.setVisibility(View.GONE);
                    break;
                case MSG_CANCEL_ORDER_FAILED:
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SEND_MESSAGE_SUCCESS:
                	Toast.makeText(MyConversationActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                	try {
						// This is the same test as in the failure case: only a fresh send with
						// submitType 0 clears the editor, while a resend or another submit type
						// leaves its text.
						if (0 == sendBean.get_ID() && 0 == submitParams.submitType) {
							submitParams.inputContentEt.setText("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    SendMessageBean smBean = (SendMessageBean)obj;
                    try {
                        // A message sent before any conversation exists gets its dialogId from the
                        // reply. Later fetches, sends and read marks use it. If the reply lacks
                        // it, the old value stays.
                        dialogId = smBean.getBody().getResult().getDialogInfo().getDialogId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    doGetDialogMessageList();
                    conversationList.setSelection(conversationList.getBottom());
                    break;
                case MSG_SEND_MESSAGE_FAILED:
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                	//编辑框输入直接发送的，发送失败也清空编辑框，失败内容已存入数据库
                	if (sendBean.get_ID() == 0 && null != submitParams && 0 == submitParams.submitType) {
	                	submitParams.inputContentEt.setText("");
                	}
                	// The failed message was stored locally with isSendSuccess "n", so the refetch
                	// shows it in the list.
                	doGetDialogMessageList();
                    break;
                case MSG_ACCEPT_MERCHANT_SUCCESS:
                	Toast.makeText(MyConversationActivity.this, R.string.accept_merchant__success, Toast.LENGTH_SHORT).show();
                	// Acceptance hides the send layout and shows the next step in its place: a
                	// comment panel for a helper dialog, or the no-need and quick-buy choice
                	// otherwise.
                	sendMessageLayout.showOrHideBottomView(ConversationSendMessageLayout.BottomView.hide);
                    doGetDialogMessageList();
                    AcceptMerchantBean amBean = (AcceptMerchantBean)obj;
                    cancelOrderBt.setEnabled(false);
                    cancelOrderBt.setText(R.string.has_accept);
                    conversationFl.setVisibility(View.VISIBLE);
                    sendMessageLayout.setVisibility(View.GONE);
                    collectOrCommentLl.setVisibility(View.GONE);
                    waitPeisLl.setVisibility(View.GONE);
                    sureDeliveryLl.setVisibility(View.GONE);
                    //如果是鸵鸟互助，显示评论，否则显示一键购买和不需要按钮
                    if ("y".equals(dInfo.getIsKkHelperDialog())) {
                    	comment_ll .setVisibility(View.VISIBLE);
                    } else {
                        noNeedOrQuickBuyLl.setVisibility(View.VISIBLE);
                        // isQuickBuy is kept as a string. Boolean.parseBoolean is true only for
                        // "true" in any letter case, so "y" or null picks the send-buy texts. For
                        // example, "true" with distance 3 fills quick_buy_desc with 3.
                        isQuickBuy = amBean.getBody().getResult().getIsQuickBuy();
                        quickBuyTv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(isQuickBuy) && Boolean.parseBoolean(isQuickBuy)) {
                            quickBuyTv.setText(String.format(getResources().getString(R.string.quick_buy_desc), amBean.getBody().getResult().getDistance()));
                            quickBuyBt.setText(R.string.quick_buy);
                        } else {
                            quickBuyTv.setText(R.string.send_buy_desc);
                            quickBuyBt.setText(R.string.send_buy);
                        }
                    }
                    break;
                case MSG_ACCEPT_MERCHANT_FAILED:
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_QUICK_BUY_SUCCESS:
                    // The purchase opens a new dialogId. The screen switches to the order view
                    // with an enabled cancel button, and isInquiry false makes the top button
                    // cancel instead of accept.
                    QuickBuyBean qbBean = (QuickBuyBean)obj;
                    dialogId = qbBean.getBody().getResult().getDialogId();
                    isInquiry = false;
                    cancelOrderBt.setText(R.string.cancel);
                    cancelOrderBt.setVisibility(View.VISIBLE);
                    cancelOrderBt.setEnabled(true);
                    conversationFl.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the send layout but keeps its space, unlike GONE used for
                    // the other panels.
                    sendMessageLayout.setVisibility(View.INVISIBLE);
                    collectOrCommentLl.setVisibility(View.GONE);
                    waitPeisLl.setVisibility(View.VISIBLE);
                    sureDeliveryLl.setVisibility(View.GONE);
                    noNeedOrQuickBuyLl.setVisibility(View.GONE);
                    doGetDialogMessageList();
                    break;
                case MSG_QUICK_BUY_FAILED:
                case MSG_GET_CODE_FAILED:
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_CODE_SUCCESS:
                    @SuppressWarnings("unchecked")
                    ArrayList<GetByCodeBean.Body.Nd> list = (ArrayList<GetByCodeBean.Body.Nd>) msg.obj;
                    if(list.isEmpty()) {
                        Toast.makeText(MyConversationActivity.this, R.string.no_find_med, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    sendMessageLayout.fillText(list.get(0).getNdName());
                    break;
                case MSG_CONTENT_NULL:
                	// doSendMessage shows its progress dialog before it finds there is nothing to
                	// send, so the dialog is closed here.
                	dismissProgress();
                	Toast.makeText(MyConversationActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LOCAL_ERR:
                    break;
                case MSG_READ_MESSAGE_SUCCESS:
                case MSG_READ_MESSAGE_FAILED:
                    // Both outcomes recount unread messages for the logged-in user and broadcast
                    // the refresh action. This activity also listens for that action, so while its
                    // receiver is still registered, it fetches its own list again.
                    new UnReadSumAsync(MyConversationActivity.this, "User", Integer.parseInt(AndroidUtils.getLoginUserID(MyConversationActivity.this)));
                    MyConversationActivity.this.sendBroadcast(new Intent("com.velroza.action.refreshList"));
                    break;
                case MSG_EVALUATE_SUCCESS:
                    // Chains the quick-buy request after the automatic evaluation that
                    // quick_buy_bt starts.
                    doQuickBuy();
                    break;
                case MSG_EVALUATE_FAILED:
                default:
                    break;
            }
        }

    };

    /**
     * 取消订单时候的监听器.
     */
    private KkmyRequestListener<DefaultBean> reqCancelOrderListener = new KkmyRequestListener<DefaultBean>() {

        @Override
        public void onError(MyException e) {
            dismissProgress();
            if (e == null) {
                mHandler.obtainMessage(MSG_CANCEL_ORDER_FAILED, getString(R.string.cancel_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_CANCEL_ORDER_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_CANCEL_ORDER_FAILED, getString(R.string.cancel_failed)).sendToTarget();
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
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    // Success leads the handler to refetch the list and disable the top button.
                    mHandler.obtainMessage(MSG_CANCEL_ORDER_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_CANCEL_ORDER_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_CANCEL_ORDER_FAILED, getString(R.string.cancel_failed)).sendToTarget();
            }
        }
    };

    @Override
    protected void initData() {
        // This is the single params instance that every do* method clears and refills.
        // doReadMessage is the only method that builds its own.
        params = new KkmyParameters();
        // Finishes any SendServiceFinishActivity still in the app's activity list, so the user
        // does not land on it again after leaving this screen.
        for (Activity activity : MyApplication.activityList) {
            if (activity.getComponentName().getClassName().equals(SendServiceFinishActivity.class.getName())) {
                activity.finish();
            }
        }
    }

    /**
     * 初始化控件.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.conversation_view);
        cancelOrderBt = (Button)findViewById(R.id.cancel_order_bt);
        back_bt = (Button) findViewById(R.id.back_bt);
        back_bt.setOnClickListener(this);
        waitPeisLl = (RelativeLayout)findViewById(R.id.wait_peis_ll);
        sureDeliveryLl = (RelativeLayout)findViewById(R.id.sure_delivery_ll);
        collectOrCommentLl = (LinearLayout)findViewById(R.id.collect_or_comment_ll);
        sureDeliveryBt = (Button)findViewById(R.id.sure_delivery_bt);
        collectBt = (Button)findViewById(R.id.collect_bt);
        commentBt = (Button)findViewById(R.id.comment_bt);
        quickBuyTv = (TextView)findViewById(R.id.quick_buy_tv);
        noNeedOrQuickBuyLl = (LinearLayout)findViewById(R.id.no_or_quick_buy_ll);
        noNeedBt = (Button)findViewById(R.id.no_bt);
        quickBuyBt = (Button)findViewById(R.id.quick_buy_bt);
        conversationList = (ListView)findViewById(R.id.conversation_list);
        conversationFl = (FrameLayout)findViewById(R.id.conversation_fl);
        sendMessageLayout = (ConversationSendMessageLayout)findViewById(R.id.send_message_layout);
        comment_ll = (RelativeLayout) findViewById(R.id.comment_ll);
        help_comment_btn = (Button) findViewById(R.id.help_comment_bt);
       	// The callback stores the submission and sends with null text, which makes doSendMessage
       	// read the voice, image or typed content from submitParams.
       	sendMessageLayout.init(this, new ConversationSendMessageLayout.InitLayout() {
			@Override
			public void submit(ConversationSendMessageLayout.SubmitParams params) {
				submitParams = params;
				doSendMessage(null);
			}
		},findViewById(R.id.container_ll));
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the views.
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceImgList.clear();
    }

    /**
     * Builds the request params and sendBean together. sendBean is the local copy that the
     * listener stores if the send fails. Given text, it sends content type 1. Otherwise it sends
     * one item from submitParams by priority: voice 3, then image 2, then typed text 1. For
     * example, a 4-second recording plus typed text sends only the voice, with voiceTime 4.
     */
    private void doSendMessage(String textContent) {
    	try {
    		// Stops any playing voice message before sending. An exception from the player is only
    		// logged, so the send goes on.
    		SpeexPlayer.getInstance("").stopPlay();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// The progress dialog appears before the content check. The empty-content path relies on
    	// MSG_CONTENT_NULL to dismiss it.
    	showProgress("", getString(R.string.sending));
        SendMessageTask task = new SendMessageTask();
        sendBean = new MessageBean();
        params.clear();
        params.add("serviceId", TextUtils.isEmpty(serviceId) ? "" : serviceId);
        params.add("dialogId", TextUtils.isEmpty(dialogId) ? "" : dialogId);
        params.add("userType", "User");
        params.add("userId",AndroidUtils.getLoginUserID(this));
        sendBean.setFromType("User");
        sendBean.setMsgType("1");
        sendBean.setFromUserId(AndroidUtils.getLoginUserID(this));
        KkmyPreferences.UserInfo_Perferences userInfo_Perferences = new KkmyPreferences.UserInfo_Perferences(this);
        sendBean.setFromUserPic(userInfo_Perferences.getPerferencePic());
        // sendTime is the device clock in milliseconds. It marks the local copy that is stored if
        // the send fails.
        sendBean.setSendTime(String.valueOf(System.currentTimeMillis()));
        //是否附带字符内容，如传则代表是通过文字直接发送。
        if (!TextUtils.isEmpty(textContent)) {
        	params.add("contentType", "1");
            params.add("messageContent", textContent);
            params.add("voiceTime", "0");
            sendBean.setContentType("1");
            sendBean.setMsgContent(textContent);
            sendBean.setVoiceTime("0");
        } else {
        	//是否编辑框内容发送
			String inputContent = submitParams.inputContentEt.getText().toString().trim();
			//无论如何语音有优先级，有：语音发送，无：图片发送，无：编辑框发送，无：无内容提示
			//先对语音请求进行发送，介于有内容优先级为语音>照相>编辑框，其中只有最优先的那个发送
            if (0 != submitParams.recoderTime) { //语音发送
                params.add("contentType", "3");
                // A voice message sends its audio file path in the "pic" field, with an empty
                // messageContent.
                params.add("pic", submitParams.audioPath);
                params.add("messageContent", "");
                params.add("voiceTime", submitParams.recoderTime);
                sendBean.setContentType("3");
                sendBean.setMsgContent(submitParams.audioPath);
                sendBean.setVoiceTime(String.valueOf(submitParams.recoderTime));
            } else if (!TextUtils.isEmpty(submitParams.imgPath)) { //照相发送
                params.add("contentType", "2");
                params.add("pic", submitParams.imgPath);
                params.add("messageContent", "");
                params.add("voiceTime", "0");
                sendBean.setContentType("2");
                sendBean.setMsgContent(submitParams.imgPath);
                sendBean.setVoiceTime("0");
            } else if (!TextUtils.isEmpty(inputContent)){ //编辑框发送
                params.add("contentType", "1");
                params.add("messageContent", inputContent);
                params.add("voiceTime", "0");
                sendBean.setContentType("1");
                sendBean.setMsgContent(inputContent);
                sendBean.setVoiceTime("0");
            } else if (TextUtils.isEmpty(inputContent)) {
            	mHandler.obtainMessage(MSG_CONTENT_NULL, getString(R.string.content_is_null)).sendToTarget();
            	return;
            }
        }
        task.request(this, KkmyServerConstant.getSendMessageURL(), "JSON", params,
                reqSendMessageListener);
    }


    /**
     * Resends a stored message. sendBean points at it, so the listener can delete its copy by _ID
     * on success or store it again on failure. The parameters are rebuilt from its content type. A
     * type other than 1 to 3 sends only the common fields. The current dialogId is used, not one
     * kept in the bean.
     */
    public void doReSendMessage(MessageBean bean) {
        SendMessageTask task = new SendMessageTask();
        sendBean = bean;
        params.clear();
        params.add("serviceId", TextUtils.isEmpty(serviceId) ? "" : serviceId);
        params.add("dialogId", TextUtils.isEmpty(dialogId) ? "" : dialogId);
        params.add("userType", "User");
        params.add("userId", AndroidUtils.getLoginUserID(this));
        params.add("contentType", bean.getContentType());
        if ("1".equals(bean.getContentType())) {
            params.add("messageContent", bean.getMsgContent());
            params.add("voiceTime", "0");
        } else if ("2".equals(bean.getContentType())) {
            params.add("messageContent", "");
            params.add("voiceTime", "0");
            params.add("pic", bean.getMsgContent());
        } else if ("3".equals(bean.getContentType())) {
            params.add("messageContent", "");
            params.add("voiceTime", bean.getVoiceTime());
            params.add("pic", bean.getMsgContent());
        }
        task.request(this, KkmyServerConstant.getSendMessageURL(), "JSON", params,
                reqSendMessageListener);
    }


    /**
     * Builds its own parameters instead of clearing the shared params. endtimestamp is the
     * sendTime of the newest message shown, up to which the dialog is marked read.
     */
    public void doReadMessage(String dialogId, String sendTime) {
        ReadMessageTask readMessageTask = new ReadMessageTask();
        KkmyParameters parameters = new KkmyParameters();
        parameters.add("userType", "User");
        parameters.add("dialogId", dialogId);
        parameters.add("endtimestamp", sendTime);
        readMessageTask.request(this, KkmyServerConstant.getReadMessageURL(), "JSON", parameters, reReadMessageListener);
    }

    /**
     * 设置监听器并根据来源初始化界面状态.
     */
    @Override
    protected void setAttribute() {
        cancelOrderBt.setOnClickListener(this);
        sureDeliveryBt.setOnClickListener(this);
        collectBt.setOnClickListener(this);
        commentBt.setOnClickListener(this);
        noNeedBt.setOnClickListener(this);
        quickBuyBt.setOnClickListener(this);
        help_comment_btn.setOnClickListener(this);
        // The adapter keeps this list object. Later refreshes refill it in place.
        conversationDatas = new ArrayList<MessageBean>();
        conversationAdapter = new MyConversationAdatper(MyConversationActivity.this, conversationDatas);
        //将消息显示在listview中
        conversationList.setAdapter(conversationAdapter);
        // flag comes from handleBundle, where later checks overwrite earlier ones. For example, a
        // notice launch that also carries "bean" ends with flag 1, not 6, so onBack does not
        // return to MainActivity. Without extras, flag stays 0 and only the default fetch runs.
        switch (flag) {
            //指定商家
            case 1:
                // Uses the DialogBean from the extras, since dInfo is still null here. The helper
                // and accept checks that need dInfo run again after the first fetch.
                initStatus(result.getDialogType(),
    						result.getIsServiceAccept(),
    						result.getIsAccept(),
    						result.getOrderStatus());
                doGetDialogMessageList();
                break;
            //普通询价或提交 订单
            case 2:
				// Service-list entries have no accept flags, so null is passed for both.
				initStatus(data.getServiceType(), null, null, data.getStatus());
                doGetDialogMessageList();
                break;
            //收藏后列表
            case 3:
                // Without dialog data, an inquiry starts as an unaccepted type "2", and anything
                // else as an order in status "2".
                if (isInquiry) {
                	initStatus("2", "n", "n", null);
                } else {
                	initStatus("1", null, null, "2");
                }
                doGetDialogMessageList();
                break;
            //问药后订单界面带来的鸵鸟搜药的名称
            case 4:
            	initStatus("1", null, null, "2");
                // Sends a message built from drugName right away instead of fetching. The list is
                // fetched once the send reply reaches the handler.
                doSendMessage(String.format(getString(R.string.to_bug_drug), drugName));
                break;
            //从推送中得到的信息
            case 6:
            	String type = "";
            	String orderStatus = "";
				String isServiceAccept = "";
				String isAccept = "";
				// Push types map to a starting state: 201 is an inquiry, and 203, 205 and 207 are
				// orders in status 2, 3 and 4. Any other type leaves type empty, so initStatus
				// returns at once. The empty accept flags make a type "2" screen decide on
				// isAccept alone, which here shows the accept button.
				switch (pushType) {
				case 201:
					//初始化为询价
					isInquiry = true;
					type = "2";
					break;
				case 203:
					type = "1";
					orderStatus = "2";
					break;
				case 205:
					type = "1";
					orderStatus = "3";
					break;
				case 207:
					type = "1";
					orderStatus = "4";
					break;
				default:
					break;
				}
				initStatus(type, isServiceAccept, isAccept, orderStatus);
            	doGetDialogMessageList();
                break;
            
			default:
				// Flag 0 and flag 5 only fetch, leaving the panels as the layout defines them
				// until the reply arrives.
				doGetDialogMessageList();
				break;
        }
    }

    @Override
    protected void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
        	//处理推送传来的信息
            pushType = bundle.getInt("pushType");
            pushContent = bundle.getString("pushContent");
            if (pushType != 0 && pushContent != null) {
                // The push payload is JSON text. Its ids replace any set before, but the checks
                // below may overwrite them again.
                ConversationPushContentBean cpcBean = JSON.parseObject(pushContent, ConversationPushContentBean.class);
                dialogId = cpcBean.getDialogId();
                messageId = cpcBean.getMessageId();
                serviceId = cpcBean.getServiceId();
            }
            if (bundle.getBoolean("isFromNotice",false)) {
            	flag = 6;
            }
            //处理指定会话的信息
            if (null != bundle.getSerializable("bean")) {
                result = (DialogBean) bundle.getSerializable("bean");
                dialogId = result.getDialogId();
                merchantId = result.getMerchantId();
                serviceId = result.getServiceId();
                isFavorite = result.getIsFavorite();
                isEvaluate = result.getIsEvaluate();
                // A dialog type of "2" marks an inquiry, so the top button accepts instead of
                // cancelling.
                if (result != null && "2".equals(result.getDialogType())) {
                    isInquiry = true;
                } else {
                	isInquiry = false;
                }
                flag = 1;
            }
            //处理普通询价的信息
            if (null != bundle.getSerializable("data")) {
                data = (ServiceListBean.Body.Result.Data) bundle.getSerializable("data");
                dialogId = data.getDialogId();
                serviceId = data.getId();
                flag = 2;
            }
            if (bundle.containsKey("from")) {
                //从收藏进入
                if (MyCollectionActivity.class.getSimpleName().equals(bundle.getString("from"))) {
                    // A serviceType of "1" is the only value that means an order. Any other value,
                    // including a missing one, opens the screen as an inquiry.
                    if ("1".equals(bundle.getString("serviceType"))) {
                        isInquiry = false;
                    } else {
                        isInquiry = true;
                    }
                    dialogId = bundle.getString("dialogId");
                    serviceId = bundle.getString("serviceId");
                    flag = 3;
                }
                //从鸵鸟搜药进入
                else if (RexiaoDrug.class.getSimpleName().equals(bundle.getString("from"))) {
                    dialogId = bundle.getString("dialogId");
                    serviceId = bundle.getString("serviceId");
                    drugName = bundle.getString("drugName");
                    flag = 4;
                }
            }
        }
    }

    /**
     * 初始化广播器相关设置.
     */
    private void initReceiver() {
        // "SERVER_FINISH_TO_MAIN" has a branch in onReceive but is not added to this filter.
        receiver = new ConversationReceiver();
        filter = new IntentFilter();
        //开始配送
        filter.addAction("ACTION_START_PEISONG");
        //订单取消
        filter.addAction("ORDER_BE_CANCEL_ACTION");
        //订单获取消息
        filter.addAction("GET_MESSAGE_ACTION");
        //处理service相关的重新获取dialog列表
        filter.addAction("com.velroza.action.refreshList");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    /**
     * 根据会话类型和订单状态初始化界面.
     */
    private void initStatus(String type, String isServiceAccept,String isAccept,String orderStatus) {
    	
    	// An empty type leaves the views untouched. type and orderStatus must be numeric strings
    	// when present, because Integer.parseInt throws on anything else.
    	if (TextUtils.isEmpty(type)) {
            return;
        }
    	//根据类型展示详细界面
    	switch (Integer.parseInt(type)) {
    	//常规询价
    	case 1:
    		//如果是鸵鸟互助，则取消订单按钮和底部布局不显示
            if (null != dInfo && "y".equals(dInfo.getIsKkHelperDialog())) {
            	cancelOrderBt.setVisibility(View.GONE);
            	conversationFl.setVisibility(View.GONE);
            } else {
                //判断订单的状态
                if (!TextUtils.isEmpty(orderStatus)) {
                    // Status 2 is accepted, 3 cancelled, 4 awaiting delivery confirmation, 5
                    // awaiting a comment, and 6 finished. Other numbers change nothing.
                    switch (Integer.parseInt(orderStatus)) {
                        //已接单
                        case 2:
                        	conversationFl.setVisibility(View.VISIBLE);
                            cancelOrderBt.setVisibility(View.VISIBLE);
                            cancelOrderBt.setText(R.string.cancel);
                            cancelOrderBt.setEnabled(true);
                        	break;
                        //已取消
                        case 3:
                        	cancelOrderBt.setText(R.string.has_cancel);
                        	cancelOrderBt.setEnabled(false);
                        	conversationFl.setVisibility(View.GONE);
                        	break;
                        //待确认送达
                        case 4:
                            //去掉取消按钮，去掉照相按钮及相关按钮，显示确认收货按钮
                            cancelOrderBt.setVisibility(View.GONE);
                            waitPeisLl.setVisibility(View.GONE);
                            sureDeliveryLl.setVisibility(View.VISIBLE);
                            collectOrCommentLl.setVisibility(View.GONE);
                            noNeedOrQuickBuyLl.setVisibility(View.GONE);
                            break;
                        //待评论
                        case 5:
                            //去掉取消按钮，去掉照相按钮及相关按钮，显示评论等按钮
                            setFavoriteAndEvaluate();
                            cancelOrderBt.setVisibility(View.GONE);
                            waitPeisLl.setVisibility(View.GONE);
                            sureDeliveryLl.setVisibility(View.GONE);
                            collectOrCommentLl.setVisibility(View.VISIBLE);
                            noNeedOrQuickBuyLl.setVisibility(View.GONE);
                            break;
                        //已完成
                        case 6:
                            //去掉取消按钮，去掉照相按钮及相关按钮，显示评论等按钮
                            setFavoriteAndEvaluate();
                            cancelOrderBt.setVisibility(View.GONE);
                            waitPeisLl.setVisibility(View.GONE);
                            sureDeliveryLl.setVisibility(View.GONE);
                            collectOrCommentLl.setVisibility(View.VISIBLE);
                            noNeedOrQuickBuyLl.setVisibility(View.GONE);
                            // Runs after setFavoriteAndEvaluate, so a finished order always shows
                            // the comment button disabled, whatever isEvaluate says.
                            commentBt.setText(R.string.has_comment);
                            commentBt.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                } else {
                    // An order with no status hides both the cancel button and the bottom panel.
                    cancelOrderBt.setVisibility(View.GONE);
                    conversationFl.setVisibility(View.GONE);
                }
            }
            break;
    	//询价或提交订单
    	case 2:
    		// Shows the send layout first. handHasAccept may hide it again for an accepted dialog.
    		sendMessageLayout.setVisibility(View.VISIBLE);
            conversationFl.setVisibility(View.GONE);
    		
    		// isServiceAccept "n" gives an enabled accept button. "y" with isAccept "y" shows
    		// accepted and runs handHasAccept, and "y" with anything else hides the button. Other
    		// values such as null or "" decide on isAccept alone. For example, the collection path
    		// passes "n","n" and gets the accept button.
    		if ("n".equals(isServiceAccept)) {
    			cancelOrderBt.setText(R.string.accept);
                cancelOrderBt.setEnabled(true);
    		} else if ("y".equals(isServiceAccept)) {
    			if ("y".equals(isAccept)) {
                	cancelOrderBt.setText(R.string.has_accept);
                	cancelOrderBt.setEnabled(false);
                	handHasAccept();
                } else {
                	cancelOrderBt.setVisibility(View.GONE);
                }
    		} else {
    			if ("y".equals(isAccept)) {
                	cancelOrderBt.setText(R.string.has_accept);
                	cancelOrderBt.setEnabled(false);
                	handHasAccept();
                } else {
                	cancelOrderBt.setText(R.string.accept);
                    cancelOrderBt.setEnabled(true);
                }
    		}
    		break;
    		
    	default:
    		break;
    	}

    }
    
    /**
     * Picks the bottom area after acceptance from dInfo. While dInfo is null it changes nothing,
     * which is the case on the first initStatus call from setAttribute.
     */
    private void handHasAccept() {
        if (dInfo != null) {
            if ("y".equals(dInfo.getIsKkHelperDialog())) { //是否是让鸵鸟帮忙，是
                if ("y".equals(dInfo.getIsEvaluate())) { //是否已经评论
                	//整个评论布局隐藏
                    conversationFl.setVisibility(View.GONE);
                    sendMessageLayout.setVisibility(View.VISIBLE);
                } else {
                	//整个评论布局显示
                    conversationFl.setVisibility(View.VISIBLE);
                    sendMessageLayout.setVisibility(View.GONE);
                    waitPeisLl.setVisibility(View.GONE);
                    comment_ll.setVisibility(View.VISIBLE);
                    help_comment_btn.setText(R.string.submit_comment);
                }
            } else {
                if (!"y".equals(dInfo.getIsEvaluate())) { //是否已经评论商家
                    // The local record written by the no-need and quick-buy clicks. Once a choice
                    // is stored, the comment panel is shown instead of offering the choice again.
                    boolean isClicked = InquiryQuickBuyManager.getInstance(MyConversationActivity.this).isClicked(dInfo.getDialogId());
                    if (!isClicked) {//是否未点击询价界面评论中一键购买、不需要按钮
                    	//整个评论布局显示
                        conversationFl.setVisibility(View.VISIBLE);
                        sendMessageLayout.setVisibility(View.GONE);
                        waitPeisLl.setVisibility(View.GONE);
                        //询价显示一键订单按钮和不需要按钮布局
                        noNeedOrQuickBuyLl.setVisibility(View.VISIBLE);
                        // canQuickBuy "y" becomes "true" so the same parseBoolean test as the
                        // accept path picks the texts, and quick_buy_bt later reads isQuickBuy the
                        // same way.
                        String canQuickBuy = dInfo.getCanQuickBuy();
                        if ("y".equals(canQuickBuy)) {
                            isQuickBuy = "true";
                        } else {
                            isQuickBuy = "false";
                        }
                        quickBuyTv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(isQuickBuy) && Boolean.parseBoolean(isQuickBuy)) {
                            quickBuyTv.setText(String.format(getResources().getString(R.string.quick_buy_desc), dInfo.getQuickBuyDistance()));
                            quickBuyBt.setText(R.string.quick_buy);
                        } else {
                            quickBuyTv.setText(R.string.send_buy_desc);
                            quickBuyBt.setText(R.string.send_buy);
                        }
                    } else {
                    	 //整个评论布局显示
                        conversationFl.setVisibility(View.VISIBLE);
                        sendMessageLayout.setVisibility(View.GONE);
                        waitPeisLl.setVisibility(View.GONE);
                        //显示评论布局
                        comment_ll.setVisibility(View.VISIBLE);
                    }
                } else {
                	//整个评论布局隐藏
                    conversationFl.setVisibility(View.GONE);
                    sendMessageLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is non-null once initView has run, which is the only place it is
		// registered.
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}

	/**
     * 处理点击事件.
     */
    @Override
    protected void handleClickEvent(View v) {
        super.handleClickEvent(v);
        switch (v.getId()) {
            case R.id.sure_delivery_bt:
            	//确认收货按钮
            	final Dialog dialog = new Dialog(this,R.style.ShareDialog);
            	dialog.setContentView(R.layout.sure_receive_window);
            	Window window = dialog.getWindow();
            	WindowManager.LayoutParams params = window.getAttributes();
            	params.width = (int) AndroidUtils.getDeviceWidth(this);
            	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            	window.setGravity(Gravity.BOTTOM);
            	dialog.setCanceledOnTouchOutside(true);
            	Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
            	Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            	btn_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// Dismisses first, so the confirmation dialog is not left open behind the
						// progress dialog.
						doSureDelivery();
					}
				});
            	btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
            	  dialog.show(); 
            	break;
            case R.id.help_comment_bt:
            	//评价鸵鸟互助
            	 Intent mIntent1 = new Intent(MyConversationActivity.this, Callback_User.class);
                 mIntent1.putExtra("serviceId", serviceId);
                 mIntent1.putExtra("merchantId", merchantId);
                 mIntent1.putExtra("dialogId", dialogId);
                 mIntent1.putExtra("evaluateType", "2");
                 // 请求码
                 startActivityForResult(mIntent1, 101);
                 break;
            case R.id.collect_bt:
                //收藏商家
                doAddAttention();
                break;
            case R.id.comment_bt:
            	//评论商家
            	Intent intent1 = new Intent(MyConversationActivity.this, Callback_User.class);
                intent1.putExtra("serviceId", serviceId);
                intent1.putExtra("merchantId", merchantId);
                intent1.putExtra("dialogId", dialogId);
                intent1.putExtra("evaluateType", "1");
                // 请求码
                startActivityForResult(intent1, 100);
                break;
            case R.id.no_bt:
                //不需要
                InquiryQuickBuyBean bean = new InquiryQuickBuyBean();
                bean.setDialogId(dialogId);
                bean.setIsNoNeedClicked("y");
                bean.setIsQUickBuyClicked("n");
                InquiryQuickBuyManager.getInstance(MyConversationActivity.this).insert(bean);
                //将一键购买布局转换为评价商家布局
                quickBuyTv.setVisibility(View.GONE);
                conversationFl.setVisibility(View.VISIBLE);
                sendMessageLayout.setVisibility(View.GONE);
                waitPeisLl.setVisibility(View.GONE);
                noNeedOrQuickBuyLl.setVisibility(View.GONE);
                comment_ll.setVisibility(View.VISIBLE);
                Intent mIntent = new Intent(MyConversationActivity.this, Callback_User.class);
                mIntent.putExtra("serviceId", serviceId);
                mIntent.putExtra("merchantId", merchantId);
                mIntent.putExtra("dialogId", dialogId);
                mIntent.putExtra("evaluateType", "2");
                // 请求码
                startActivityForResult(mIntent, 101);
                break;
            case R.id.quick_buy_bt:
                //点击一键购买按钮
            	quickBuyTv.setVisibility(View.GONE);
                // When quick buy is allowed, it first sends an automatic five-star evaluation.
                // mHandler starts doQuickBuy only after that evaluation succeeds.
                if (!TextUtils.isEmpty(isQuickBuy) && Boolean.parseBoolean(isQuickBuy)) {
                	//如果支持一键购买，则评价鸵鸟互助商家
                	conversationFl.setVisibility(View.GONE);
                    sendMessageLayout.setVisibility(View.VISIBLE);
                    doEvaluateMerchant();
                } else {
                	//不支持一键购买，添加本地数据库，显示询价界面，跳转到询价提交界面
                	InquiryQuickBuyBean bean1 = new InquiryQuickBuyBean();
                    bean1.setDialogId(dialogId);
                    bean1.setIsNoNeedClicked("n");
                    bean1.setIsQUickBuyClicked("y");
                    InquiryQuickBuyManager.getInstance(MyConversationActivity.this).insert(bean1);
                    //将一键购买布局转换为评价商家布局
                	conversationFl.setVisibility(View.VISIBLE);
                    sendMessageLayout.setVisibility(View.GONE);
                    waitPeisLl.setVisibility(View.GONE);
                    noNeedOrQuickBuyLl.setVisibility(View.GONE);
                    comment_ll.setVisibility(View.VISIBLE);
                    startActivity(new Intent(this, SendServiceActivity.class));
                }
                break;
            case R.id.back_bt:
            	// Marks the dialog read up to the newest message's sendTime. This is skipped when
            	// there is no dialogId or no message.
            	if (!TextUtils.isEmpty(dialogId) && conversationDatas.size() > 0) {
            		doReadMessage(dialogId, conversationDatas.get(conversationDatas.size()-1).getSendTime());
            	}
            	// onBack runs before finish, so a screen opened from a notice starts MainActivity
            	// before closing.
            	onBack();
            	finish();
            	break;
            case R.id.cancel_order_bt:
                // 点击取消，弹出取消界面，选择取消原因
                if (isInquiry) {
                	//确认接单
                	doAcceptMerchant();
                } else {
                	cancelOrderPw = new CancelOrderPopupWindow(MyConversationActivity.this, cancelOnClick, null);
                    cancelOrderPw.showAtLocation((View) findViewById(R.id.contain_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 评价商家
     */
    private void doEvaluateMerchant() {
        // Sends through an AddAttentionTask to the evaluate URL, with type 2, way 1, five stars
        // and the default comment text. No progress dialog is shown, though the listener dismisses
        // one.
        AddAttentionTask task = new AddAttentionTask();
        params.clear();
        params.add("serviceId", serviceId);
        params.add("merchantId", merchantId);
        params.add("evaluateType", 2);
        params.add("evaluateWay", 1);
        params.add("evaluateStar", 5);
        params.add("evaluateContent", getString(R.string.default_comment));
        params.add("evaluateUser", AndroidUtils.getLoginUserID(this));
        params.add("dialogId", dialogId);
        task.request(this, KkmyServerConstant.getEvaluateMerchantURL(), "JSON", params, reqEvaluateMerchantListener);
    }

    /**
     * 执行一键购买操作.
     */
    private void doQuickBuy() {
    	// Sends only dialogId. On success the handler replaces dialogId with the one in the reply.
    	showProgress("", getString(R.string.loading));
        QuickBuyTask task = new QuickBuyTask();
        params.clear();
        params.add("dialogId", dialogId);
        task.request(this, KkmyServerConstant.getQuickBUyURL(), "JSON", params, reqQuickBuyListener);
    }

    @Override
    public void onBackPressed() {
    	// Same read marking as the back button, before leaving.
    	if (!TextUtils.isEmpty(dialogId) && conversationDatas.size() > 0) {
    		doReadMessage(dialogId, conversationDatas.get(conversationDatas.size()-1).getSendTime());
    	}
    	onBack();
        finish();
        // finish has already been called, so the super call only repeats the close.
        super.onBackPressed();
    }

    /**
     * 	如果当前activity是从推送通知打开的，返回时需要回到首页
     */
    private void onBack() {
    	// Flag 6 means the screen was opened from a notice, where no earlier screen may be under
    	// it. CLEAR_TOP brings MainActivity forward instead of only closing this one.
    	if (flag == 6) {
			Intent intent = new Intent(MyConversationActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
    }
    
    /**
     *	 询价确认接单
     */
    private void doAcceptMerchant() {
    	// Sends only dialogId. On success the handler decides what to show from dInfo's helper
    	// flag and from the reply's isQuickBuy.
    	showProgress("", getString(R.string.accept_merchant_ing));
        AcceptMerchantTask task = new AcceptMerchantTask();
        params.clear();
        params.add("dialogId", dialogId);
        task.request(this, KkmyServerConstant.getAcceptMerchantURL(), "JSON", params, reqAcceptMerchantListener);
    }

    /**
     * 取消订单弹出框的按钮监听器.
     */
    private View.OnClickListener cancelOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 隐藏popupwindow
            if (null != cancelOrderPw && cancelOrderPw.isShowing()) {
                cancelOrderPw.dismiss();
            }
            switch (v.getId()) {
                case R.id.btn_cancel:
                    doCancelOrder();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result goes to the send layout first, so its own requests, such as picking an
    	// image, are handled whatever the code below does.
    	sendMessageLayout.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Code 101 comes from no_bt or help_comment_bt and is handled only on RESULT_OK while
			// isInquiry is true. Both branches bring the send layout back and close the bottom
			// panel. Only the non-helper branch also hides the quick-buy text.
			if (isInquiry && requestCode ==101) {
				//问药中的商家点击评论完成
				if ("y".equals(dInfo.getIsKkmyHelper())) {
					sendMessageLayout.setVisibility(View.VISIBLE);
				} else {
					quickBuyTv.setVisibility(View.GONE);
					sendMessageLayout.setVisibility(View.VISIBLE);
				}
                conversationFl.setVisibility(View.GONE);
                doGetDialogMessageList();
			} else if (requestCode == 100) {
				//评论商家完成
				commentBt.setEnabled(false);
				commentBt.setText(R.string.has_comment);
				cancelOrderBt.setEnabled(false);
				doGetDialogMessageList();
			}
			break;

		default:
			break;
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取会话消息列表.
     */
    private void doGetDialogMessageList() {
    	// Each call shows progress. Every listener path that has a reply, or an error code from 1
    	// to 4, dismisses it.
    	showProgress("", getString(R.string.loading));
        GetDiglogMessageListTask task = new GetDiglogMessageListTask();
        params.clear();
        params.add("userType", "User");
        params.add("dialogId", dialogId);
        // Asks only for messages newer than fromSendTime, which comes from the local store. The
        // listener then merges them in and reads the full list back.
        params.add("fromSendTime", MessageManager.getInstance(this).getFromSendTime(dialogId));
        task.request(this, KkmyServerConstant.getDialogMessageListURL(), "JSON", params,
                reqGetDialogMessageListListener);
    }

    /**
     * 添加关注.
     */
    private void doAddAttention() {
        // Needs merchantId, which handleBundle, a list fetch or the delivery reply sets. Before
        // any of those it is sent as null.
        showProgress("", getString(R.string.attentioning));
        AddAttentionTask task = new AddAttentionTask();
        params.clear();
        params.add("userId", AndroidUtils.getLoginUserID(this));
        params.add("merchantId", merchantId);
        task.request(this, KkmyServerConstant.getAddAttentionURL(), "JSON", params, reqAddAttentionListener);
    }

    /**
     * 确认送达.
     */
    private void doSureDelivery() {
    	// Status "5" is the code that initStatus shows as awaiting a comment. The handler switches
    	// to that panel on success.
    	showProgress("", getString(R.string.loading));
        params.clear();
        params.add("serviceId", serviceId);
        params.add("dialogId", dialogId);
        params.add("status", "5");
        SureDeliveryTask task = new SureDeliveryTask();
        task.request(this, KkmyServerConstant.getSureDeliveryURL(), "JSON", params, reqSureDeliveryListener);
    }

    /**
     * 初始化收藏按钮和评论按钮状态.
     */
    private void setFavoriteAndEvaluate() {
        // Each button is set both ways, so calling this again after the flags change brings the
        // buttons back in line.
        if ("y".equals(isFavorite)) {
            collectBt.setEnabled(false);
            collectBt.setText(R.string.has_focus);
        } else {
            collectBt.setEnabled(true);
            collectBt.setText(R.string.collect_merchant);
        }
        if ("y".equals(isEvaluate)) {
            commentBt.setEnabled(false);
            commentBt.setText(R.string.has_comment);
        } else {
            commentBt.setEnabled(true);
            commentBt.setText(R.string.submit_comment);
        }
    }

    /**
     * 执行取消操作.
     */
    private void doCancelOrder() {
    	// cancelParty "1" and the logged-in user id travel with the reason picked in
    	// cancelOrderPw.
    	showProgress("", getString(R.string.canceling));
        CancelOrderTask task = new CancelOrderTask();
        params.clear();
        params.add("serviceId", serviceId);
        params.add("cancelParty", "1");
        params.add("cancelUser", AndroidUtils.getLoginUserID(this));
        params.add("cancelReason", String.valueOf(cancelOrderPw.getCancelReason()));
        params.add("dialogId", dialogId);
        task.request(this, KkmyServerConstant.getCancelOrderURL(), "JSON", params, reqCancelOrderListener);
    }


    /**
     * 获取服务消息列表.
     */
    private void doGetServiceMessageList() {
    	// Its reply goes to the same listener as doGetDialogMessageList, so it updates dInfo and
    	// the list the same way.
    	showProgress("", getString(R.string.loading));
        ServiceMessageTask task = new ServiceMessageTask();
        params.clear();
        params.add("serviceId", serviceId);
        task.request(this, KkmyServerConstant.getServiceMessageListURL(), "JSON", params,
                reqGetDialogMessageListListener);
    }

    /**
     * 检查接受到的消息dialogId是否是当前界面的dialogId.
     *
     * @param intent
     * @return
     */
    private boolean checkPushDialogIdSame(Intent intent) {
        // Returns false for an intent without extras or without pushContent. With pushContent, it
        // compares the payload's dialogId with the current one. For example, a push for dialog
        // "12" is ignored while "34" is open.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            String pushContent = bundle.getString("pushContent");
            if (!TextUtils.isEmpty(pushContent)) {
                ConversationPushContentBean cpcBean = JSON.parseObject(pushContent, ConversationPushContentBean.class);
                if (cpcBean.getDialogId().equals(dialogId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 系统广播器，处理系统广播，也处理推送.
     */
    private class ConversationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is acted on only for this dialog's pushes, except the refresh action,
            // which always refetches, and the two screen actions.
            String action = intent.getAction();
            if ("ACTION_START_PEISONG".equals(action)) {
                if (checkPushDialogIdSame(intent)) {
                    waitPeisLl.setVisibility(View.GONE);
                    sureDeliveryLl.setVisibility(View.VISIBLE);
                    collectOrCommentLl.setVisibility(View.GONE);
                    noNeedOrQuickBuyLl.setVisibility(View.GONE);
                    // INVISIBLE keeps the cancel button's space while delivery is under way, so
                    // the other panels do not shift.
                    cancelOrderBt.setVisibility(View.INVISIBLE);
                    doGetDialogMessageList();
                }
            } else if ("SERVER_FINISH_TO_MAIN".equals(action)) {
            	if (checkPushDialogIdSame(intent)) {
            		conversationFl.setVisibility(View.VISIBLE);
            		cancelOrderBt.setVisibility(View.VISIBLE);
            		doGetDialogMessageList();
            	}
            } else if ("ORDER_BE_CANCEL_ACTION".equals(action)){
            	if (checkPushDialogIdSame(intent)) {
                	Toast.makeText(MyConversationActivity.this, "订单被取消", Toast.LENGTH_SHORT).show();
                	doGetDialogMessageList();
                	cancelOrderBt.setEnabled(false);
                	cancelOrderBt.setText(R.string.has_cancel);
                	conversationFl.setVisibility(View.GONE);
            	}
            } else if ("GET_MESSAGE_ACTION".equals(action)) {
                if (checkPushDialogIdSame(intent)) {
                	// Fetching is skipped while isQuickBuy parses as true.
                	if (TextUtils.isEmpty(isQuickBuy) || !Boolean.parseBoolean(isQuickBuy)) {
                		doGetDialogMessageList();
                	}
                }
            } else if ("com.velroza.action.refreshList".equals(action)) {
            	// This is also the action that mHandler broadcasts after a read-marking reply, so
            	// that path refreshes this screen too.
            	doGetDialogMessageList();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            	// 开屏 
            	ILog.LogD(getClass(), "屏幕解锁广播...");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            	// 锁屏 
            	ILog.LogD(getClass(), "屏幕加锁广播...");
            	// When the screen turns off, the progress dialog closes. If the audio button is
            	// visible, the recording stops, its label resets and the volume popup closes.
            	dismissProgress();
            	if (null != submitParams && submitParams.AudioBt.isShown()) {
            		submitParams.AudioBt.setText(R.string.press_speak);
            		sendMessageLayout.stopRecorder(false);
            		if (null != submitParams.volumePW) {
            			submitParams.volumePW.dismiss();
            		}
            	}
            }
        }

    }

}
