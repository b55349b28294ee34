/*
 * Shows the logged-in user's message dialogs, fetching them from the server and keeping them in
 * the local DialogManager store. A list request starts when the view is built, on pull-to-refresh,
 * on refresh() and on each intent the broadcast receiver catches. Its listener turns each reply
 * into a Handler message, and the Handler refills dataList, which the adapter shows. When the
 * server fails or returns no dialogs, the list is filled from the stored, sorted dialogs instead.
 * doReadMessage sends a read request, and either reply leads the Handler to build an
 * UnReadSumAsync for the user.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MessageListAdapter;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.bean.MessageListBean;
import com.velroza.kkmy.bean.ReadMessageBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.database.DialogManager;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.service.UnReadSumAsync;
import com.velroza.kkmy.task.MessageListTask;
import com.velroza.kkmy.task.ReadMessageTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

/**
 * 客服消息列表页面
 */
public class MessageFragment extends Fragment
{
    public static final String TAG = MessageFragment.class.getSimpleName();

    // 接收消息的广播
    private MessageReceiver messageReceiver;

    // 未读消息数监听器
    private MessageListener messageListener;

    /**
     * Handled the same as a failed list request: the handler toasts the text and reloads the
     * stored dialogs. Both request listeners send it for exception codes 1 to 4, carrying the
     * exception's own error string.
     */
    private final int MSG_LOCAL_ERR = 0;

    // 获取消息列表失败时的msg.what
    private final static int MSG_GET_MESSAGELIST_FAILED = 1;

    // 获取消息列表成功时的msg.what
    private final static int MSG_GET_MESSAGELIST_SUCCESS = 2;

    // 阅读一条消息成功时的msg.what
    private final static int MSG_READ_MESSAGE_SUCCESS = 3;

    // 阅读一条消息失败时的msg.what
    private final static int MSG_READ_MESSAGE_FAILED = 4;

    /** 消息对话列表上拉刷新控件 */
    private UpRefreshListView upRefreshListView;

    /** 消息对话列表adapter */
    private MessageListAdapter messageListAdapter;

    private TextView tv_title;

    private TextView tv_progress_msg;

    private LinearLayout progressLayout;

    private Button registeroneBack;

    private ImageView btnBackIcon;

    /**
     * Backing list of the adapter; it is cleared and refilled in place on each reply, so the
     * adapter keeps the same reference.
     */
    private ArrayList<DialogBean> dataList = new ArrayList<DialogBean>();

    /**
     * Filled by handGetListSucessCode with the store's sorted dialogs after an insert, then passed
     * itself as the obj of the success message.
     */
    private ArrayList<DialogBean> tempList = new ArrayList<DialogBean>();

    private final String AGGREGATE_READ_TYPE = "3";

    /**
     * Keeps the host activity as the unread-count listener. If the host does not implement
     * MessageListener, the cast fails, the trace is printed and messageListener stays null, which
     * the receiver checks before use.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            messageListener = (MessageListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the state saved by onSaveInstanceState, so a fragment that was hidden before
        // being recreated is hidden again.
        if (savedInstanceState != null) {
            boolean ishide = savedInstanceState.getBoolean("isHidden");
            if (isAdded() && ishide) {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
        // The receiver is registered against the activity here and is paired with the unregister
        // in onDestroy.
        initReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Read back in onCreate under the same "isHidden" key.
        outState.putBoolean("isHidden", isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.messsage_list, null);
        // Building the view also starts a list request, so every view creation reloads the
        // dialogs.
        initView(v);
        return v;
    }

    private void initReceiver()
    {
        messageReceiver = new MessageReceiver();
        // Any of these five actions triggers the same reload in MessageReceiver; the intent's
        // action and extras are not read.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velroza.action.refreshList");
        filter.addAction("ACTION_START_PEISONG");
        filter.addAction("SERVER_FINISH_TO_MAIN");
        filter.addAction("GET_MESSAGE_ACTION");
        filter.addAction("ORDER_BE_CANCEL_ACTION");
        getActivity().registerReceiver(messageReceiver, filter);
    }

    private void initView(View v)
    {

        upRefreshListView = (UpRefreshListView) v.findViewById(R.id.upRefreshListView);
        messageListAdapter = new MessageListAdapter(getActivity(), dataList, this);
        upRefreshListView.setAdapter(messageListAdapter);

        tv_title = (TextView) v.findViewById(R.id.title_txt);
        tv_progress_msg = (TextView) v.findViewById(R.id.progress_msg);
        tv_title.setText(getString(R.string.message));
        tv_progress_msg.setText(R.string.load_message_list);
        progressLayout = (LinearLayout) v.findViewById(R.id.reserve_process);

        registeroneBack = (Button) v.findViewById(R.id.registerone_back);
        registeroneBack.setVisibility(View.GONE);
        btnBackIcon = (ImageView) v.findViewById(R.id.btn_back_icon);
        btnBackIcon.setVisibility(View.GONE);
        // Pull-to-refresh reloads the whole list; there is no paging here.
        upRefreshListView.setonRefreshListener(onRfreshListener);
        doGetMessageList();
    }

    public void refresh()
    {
        doGetMessageList();
    }

    private void showProgressDialog()
    {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog()
    {
        progressLayout.setVisibility(View.GONE);
    }

    UpRefreshListView.OnRefreshListener onRfreshListener = new UpRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh()
        {
            doGetMessageList();
        }
    };

    /**
     * Bound to the Looper of the thread that creates the fragment, so listener callbacks reach the
     * views through it. The progress layout is hidden for every message, even before the isAdded
     * check, and nothing else is done once the fragment is detached.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            dismissProgressDialog();
            if (msg == null || !isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOCAL_ERR:
                case MSG_GET_MESSAGELIST_FAILED:
                    handGetListFailed(msg);
                    break;
                case MSG_GET_MESSAGELIST_SUCCESS:
                    handGetListSuccess(msg);
                    break;
                // A read reply of either kind builds an UnReadSumAsync for the logged-in user;
                // Integer.parseInt throws if the stored user ID is not numeric.
                case MSG_READ_MESSAGE_SUCCESS:
                case MSG_READ_MESSAGE_FAILED:
                    new UnReadSumAsync(getActivity(), "User",
                            Integer.parseInt(AndroidUtils.getLoginUserID(getActivity())));
                    break;
            }

        };
    };

    // 对话列表请求成功后的处理方法
    private void handGetListSuccess(Message msg)
    {
        // A String obj is shown as a toast and the list is left as is; any other obj is cast to a
        // list of DialogBean and copied into dataList.
        if (msg.obj instanceof String) {
            Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
        } else {
            dataList.clear();
            dataList.addAll((ArrayList<DialogBean>) msg.obj);
            // The selection is taken from the adapter before the data change is announced.
            upRefreshListView.setSelection(messageListAdapter.getCurrentSeclection());
            messageListAdapter.notifyDataSetChanged();
            upRefreshListView.onRefreshComplete();
        }

    }

    private void handGetListFailed(Message msg)
    {
        // After the toast, the list is refilled from the local store, so previously saved dialogs
        // still show; onRefreshComplete ends the pull-to-refresh state.
        Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
        dataList.clear();
        dataList.addAll(DialogManager.getInstance(getActivity()).sortList());
        messageListAdapter.notifyDataSetChanged();
        upRefreshListView.onRefreshComplete();
    }

    /**
     * 请求消息对话列表
     */
    private void doGetMessageList()
    {
        MessageListTask messageListTask = new MessageListTask();
        KkmyParameters parameters = new KkmyParameters();
        // Asks for the logged-in user's dialogs with readStatus "n"; the reply goes to
        // reMessageListListener.
        parameters.add("userType", "User");
        parameters.add("userId", AndroidUtils.getLoginUserID(getActivity()));
        parameters.add("readStatus", "n");
        messageListTask.request(getActivity(), KkmyServerConstant.getMessageListURL(), "JSON", parameters,
                reMessageListListener);
    }

    // 消息列表监听器
    private KkmyRequestListener<MessageListBean> reMessageListListener = new KkmyRequestListener<MessageListBean>() {

        @Override
        public void onError(MyException e)
        {
            // Replies that arrive after the fragment is detached are dropped, since getString
            // needs an attached fragment.
            if (!isAdded()) {
                return;
            }
            // A null exception and any code outside 1 to 4 both send the generic failure text;
            // codes 1 to 4 send the exception's error string as MSG_LOCAL_ERR.
            if (e == null) {
                mHandler.obtainMessage(MSG_GET_MESSAGELIST_FAILED,
                        getString(R.string.get_message_list_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString())
                                .sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_GET_MESSAGELIST_FAILED,
                                getString(R.string.get_message_list_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart()
        {
        }

        @Override
        public void OnPaserComplete(MessageListBean bean)
        {
            if (!isAdded()) {
                return;
            }
            try {
                // The reply code is compared as text against "000000"; any other value sends the
                // body's own message as a failure.
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    ArrayList<DialogBean> results = bean.getBody().getResult();
                    // Non-empty results are inserted into the store and the store's sorted list is
                    // shown. A null or empty result shows the stored list alone, still as a
                    // success.
                    if (results != null && !results.isEmpty()) {
                        handGetListSucessCode(results);
                        mHandler.obtainMessage(MSG_GET_MESSAGELIST_SUCCESS, tempList).sendToTarget();
                    } else {

                        mHandler.obtainMessage(MSG_GET_MESSAGELIST_SUCCESS,
                                DialogManager.getInstance(getActivity()).sortList())
                                .sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(MSG_GET_MESSAGELIST_FAILED,
                            bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                // Any exception while reading the reply, such as a null body, becomes the generic
                // failure text.
                mHandler.obtainMessage(MSG_GET_MESSAGELIST_FAILED,
                        getString(R.string.get_message_list_failed)).sendToTarget();
            }
        }
    };

    // 阅读消息监听器
    private KkmyRequestListener<ReadMessageBean> reReadMessageListener = new KkmyRequestListener<ReadMessageBean>() {

        @Override
        public void onError(MyException e)
        {
            // There is no isAdded check here. Codes 1 to 4 send MSG_LOCAL_ERR, which the handler
            // treats as a list failure; any other code, and a null exception, sends nothing.
            if (e != null) {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString())
                                .sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void OnStart()
        {
        }

        @Override
        public void OnPaserComplete(ReadMessageBean bean)
        {
            try {
                // Both outcomes carry the body's message, and the handler treats them alike;
                // exceptions while reading the reply are ignored.
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_READ_MESSAGE_SUCCESS,
                            bean.getBody().getMessage()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_READ_MESSAGE_FAILED,
                            bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 请求阅读消息记录
     */
    public void doReadMessage(String dialogId, String sendTime)
    {
        // Marks the dialog as read up to sendTime, which is sent as endtimestamp; the reply goes
        // to reReadMessageListener.
        ReadMessageTask readMessageTask = new ReadMessageTask();
        KkmyParameters parameters = new KkmyParameters();
        parameters.add("userType", "User");
        parameters.add("dialogId", dialogId);
        parameters.add("endtimestamp", sendTime);

        readMessageTask.request(getActivity(), KkmyServerConstant.getReadMessageURL(), "JSON", parameters,
                reReadMessageListener);
    }

    //对返回数据做处理
    private void handGetListSucessCode(ArrayList<DialogBean> results)
    {
        // The server dialogs go into the store first, so tempList holds the store's full sorted
        // list, not just the server's page.
        DialogManager.getInstance(getActivity()).insert(results);
        tempList.clear();
        tempList.addAll(DialogManager.getInstance(getActivity()).sortList());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        DialogManager.getInstance(getActivity()).closeDB();
    }

    /**
     * Implemented by the host activity to refresh its unread count; it is picked up in onAttach.
     */
    public interface MessageListener
    {
        public void refleshUnReadNum();
    }

    private class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each non-null intent reloads the list and, when the host implements MessageListener,
            // asks it to refresh the unread count.
            if (intent != null) {
                refresh();
                if (messageListener != null) {
                    messageListener.refleshUnReadNum();
                }

            }
        }
    }

}
