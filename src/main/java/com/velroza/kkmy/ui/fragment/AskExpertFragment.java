/*
 * Shows the signed-in user's consultation dialogs as a paged, pull-to-refresh list whose first row
 * is a header that opens the send-inquiry screen, and offers a popup menu for barcode scanning or
 * a new inquiry. Every list fetch goes through doGetDialogListTask, which posts userId, pageNo and
 * pageSize, then either replaces the rows (refresh) or appends them (load more). The shared
 * isRefresh flag lets only one list fetch run at a time. Rows can be deleted or unfollowed through
 * a menu and a confirm dialog, and each success reloads from page one. A broadcast receiver,
 * registered in onResume and removed in onPause, also triggers a reload, and each refresh asks the
 * host activity to update its unread count.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.DialogListBean;
import com.velroza.kkmy.bean.DialogMessageBean;
import com.velroza.kkmy.bean.MenuItemBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.ConsultationDetailsActivity;
import com.velroza.kkmy.ui.SearchResultActivity;
import com.velroza.kkmy.ui.SendInquiryServiceActivity;
import com.velroza.kkmy.ui.adapter.DialogListAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.LongClickMenuDialog;
import com.velroza.kkmy.ui.widget.MenuPopWindow;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from the menu button, list rows, pull-to-refresh, bottom load-more and the
 * adapter's delete and long-press events, and routes each of them into the handlers below.
 */
public class AskExpertFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, DialogListAdapter.OnDialogListListener {

    private static final String TAG = AskExpertFragment.class.getSimpleName();

    public static final int TAG_ASK_EXPERT_FRAGMENT = 0xA1;

    public static final int REQUEST_CODE_SEND_INQUIRY = 1;// 跳转发送询问界面
    public static final int REQUEST_CODE_BARCODE = 2;// 跳转扫描界面，带回数据

    public static final int ACTION_REFRESH = 1;// 刷新
    public static final int ACTION_LOAD_MORE = 2;// 加载更多

    /**
     * Next page to request, counted from 1. onRefresh resets it to 1, onLoadMore advances it, and
     * a failed load-more steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Item count the server reports for the whole list. It is compared with dialogMessages.size()
     * to decide whether more pages exist.
     */
    private int total = 0;

    private Activity activity;
    private View view;
    private ImageButton btnMenu;
    private RefreshLayout mRefreshLayout;
    private LeftSlipListView lvDialog;
    private MenuPopWindow menuPopWindow;

    private UserInfoPreference userPf;

    /**
     * The adapter is built on this same list instance, so refresh and load-more change it in place
     * and then notify the adapter instead of replacing it.
     */
    private List<DialogMessageBean> dialogMessages;// 消息列表数据，用于显示
    private DialogListAdapter mAdapter;

    private ConsultationReceiver mConsultationReceiver;

    /**
     * Host activity callback, set in onAttach only when the activity implements the interface;
     * otherwise it stays null.
     */
    private OnMessageCountUnreadRefreshListener mListener;

    /**
     * True while a list request is in flight. It is set in doGetDialogListTask and cleared in both
     * the success and the error callbacks.
     */
    private boolean isRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // A failed cast is caught and only logged, so the fragment still attaches without the
        // listener.
        try {
            mListener = (OnMessageCountUnreadRefreshListener)activity;
        } catch (Exception e) {
            LogUtil.e(TAG, activity.toString() + " must implement " + OnMessageCountUnreadRefreshListener.class.getSimpleName());
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The inflated view is kept across onCreateView calls so the list and adapter survive. On
        // a later call it is first detached from its old parent, because a view cannot be added to
        // two parents.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ask_expert, container, false);
            initView(view, inflater);
            initData();
        } else {
            ViewGroup viewGroup = (ViewGroup)view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        // Runs on every onCreateView, so each time the view is shown again the listeners are
        // rebound and a fresh page-one load starts.
        setAttribute();
        return view;
    }

    private void initView(View view, LayoutInflater inflater) {
        btnMenu = (ImageButton)view.findViewById(R.id.btn_menu);
        mRefreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        lvDialog = (LeftSlipListView)view.findViewById(R.id.lv_dialog);

        // Inflated against the list for its layout params but added as a header, so it takes
        // adapter position 0 and shifts every data row by one in onItemClick.
        View viewSendInquiry = inflater.inflate(R.layout.fragment_ask_expert_header, lvDialog, false);

        lvDialog.addHeaderView(viewSendInquiry);

        initMenuPop();
    }

    private void initData() {
        dialogMessages = new ArrayList<DialogMessageBean>();
        userPf = new UserInfoPreference(activity);
        mAdapter =
            new DialogListAdapter(
                activity,
                dialogMessages);
        lvDialog.setAdapter(mAdapter);
    }

    /**
     * Wires the listeners, then shows a progress indicator and starts a refresh. The indicator is
     * dismissed by that request's response or error callback.
     */
    private void setAttribute() {
        btnMenu.setOnClickListener(this);

        mRefreshLayout.setListView(lvDialog);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);

        lvDialog.setOnItemClickListener(this);

        mAdapter.setOnDialogListListener(this);

        showProgress(null, null, true);
        onRefresh();
    }

    /**
     * Registration happens in onResume and the matching unregister in onPause, so broadcasts
     * refresh the list only while the fragment is resumed. A new receiver object is created each
     * time.
     */
    private void initReceiver() {
        mConsultationReceiver = new ConsultationReceiver();
        IntentFilter intentFilter = new IntentFilter("com.velroza.kkmy.getresponse");
        // The priority matters only when the broadcast is sent as ordered; higher-priority
        // receivers get it first.
        intentFilter.setPriority(2);
        activity.registerReceiver(mConsultationReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initReceiver();
        // Clears a pull-to-refresh spinner that was left showing when the fragment was paused.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(mConsultationReceiver);
    }

    /**
     * 初始化popWindow
     */
    private void initMenuPop() {
        ArrayList<MenuItemBean> menuContents = new ArrayList<MenuItemBean>();
        menuContents.add(new MenuItemBean(R.drawable.menu_scan_icon, getString(R.string.menu_ask_expert_scan)));
        menuContents.add(new MenuItemBean(R.drawable.menu_inquery_icon,
            getString(R.string.menu_ask_expert_inquiry)));
        menuPopWindow = new MenuPopWindow(activity, menuContents);
        menuPopWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which items were added above: 0 is scan and 1 is
                // new inquiry. The popup is closed after either choice.
                switch (position) {
                    case 0:
                        Intent intentScan = new Intent(activity, CaptureActivity.class);
                        intentScan.putExtra("FromTag", 4);
                        // The scan result comes back in onActivityResult under
                        // REQUEST_CODE_BARCODE.
                        startActivityForResult(intentScan, REQUEST_CODE_BARCODE);
                        break;
                    case 1:
                        Intent intentInquiry = new Intent(activity, SendInquiryServiceActivity.class);
                        startActivityForResult(intentInquiry, REQUEST_CODE_SEND_INQUIRY);
                        break;
                }
                menuPopWindow.closePopWin();
            }
        });
    }

    /**
     * 长按删除菜单dialog
     * 
     * @param position
     */
    private void showDeleteMenuDialog(final int position) {
        ArrayList<String> menuStr = new ArrayList<String>();
        menuStr.add(getString(R.string.delete_inquiry_string));
        LongClickMenuDialog dialog = new LongClickMenuDialog(activity, menuStr, null);

        dialog.setMenuOnItemClick(new LongClickMenuDialog.OnMenuItemClick() {

            @Override
            public void onItemClick(int positon, int selectPosition) {
                // The confirm dialog receives the selectPosition the menu reports. The position
                // argument reaches the menu only through showMenu.
                showDeleteConfirmDialog(selectPosition);
            }
        });
        dialog.showMenu(position);
    }
    
    /**
     * 长按取消关注dialog
     * 
     * @param position
     */
    private void showCancelNoticeMenuDialog(final int position){
        ArrayList<String> menuStr = new ArrayList<String>();
        menuStr.add(getString(R.string.dlg_cancel_notice_menu));
        
        LongClickMenuDialog dialog = new LongClickMenuDialog(activity, menuStr,null);
        
        dialog.setMenuOnItemClick(new LongClickMenuDialog.OnMenuItemClick() {
            
            @Override
            public void onItemClick(int positon, int selectPosition) {
                // Same flow as the delete menu, but the confirm step unfollows instead of
                // deleting.
                showCancelNoticeConfirmDialog(selectPosition);
            }
        });
        dialog.showMenu(position);
    }

    /**
     * 删除咨询询问提示框
     * 
     * @param position
     */
    private void showDeleteConfirmDialog(final int position) {
        CustomDialog dialog = new CustomDialog(activity, true);
        dialog.setTitleContent("", getString(R.string.dlg_delete_confirm_message));
        dialog.setPositiveButton(getString(R.string.delete_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so it does not stay open
                // while the network call runs.
                doDeleteInquiryTask(position);
            }
        });
        dialog.setNagetiveButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * 取消关注提示框
     * 
     * @param position
     */
    private void showCancelNoticeConfirmDialog(final int position){
        CustomDialog dialog = new CustomDialog(activity,true);
        dialog.setTitleContent("",getString(R.string.dlg_cancel_notice_confirm_message));
        dialog.setPositiveButton(getString(R.string.confirm_string), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming here calls the follow endpoint with type 1; it does not delete
                // anything.
                doFollowPharmacistTask(position);
            }
        });
        dialog.setNagetiveButton(getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();               
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                menuPopWindow.showPopWin(btnMenu);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row added in initView. Data rows start at 1, so row 1 maps to
        // dialogMessages index 0.
        if (position == 0) {
            Intent intent = new Intent(activity, SendInquiryServiceActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SEND_INQUIRY);
        } else {
            DialogMessageBean dialogMessageBean = dialogMessages.get(position - 1);
            int serviceId = dialogMessageBean.getServiceId();
            int dialogId = dialogMessageBean.getDialogId();
            ConsultationDetailsActivity.intoActivity(activity, serviceId, dialogId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored entirely, including the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SEND_INQUIRY:
                    onRefresh();
                    break;
                case REQUEST_CODE_BARCODE:
                    // With a scanned code the user goes to search results, with the code as the
                    // keyword and searchType 1. Without data the list is only reloaded.
                    if (data != null) {
                        String barCode = data.getStringExtra("barCode");
                        Intent intent = new Intent(activity, SearchResultActivity.class);
                        intent.putExtra("keyword", barCode);
                        intent.putExtra("searchType", 1);
                        startActivity(intent);
                    } else {
                        onRefresh();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void doGetDialogListTask(final int action) {
        // A second call while a request is pending returns at once, so refresh and load-more
        // results cannot interleave.
        if (!isRefresh) {
            isRefresh = true;
        } else {
            return;
        }
        
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId",userPf.getUserID());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        String url = HttpUrlConstant.getPostUrl(activity, "/homePage/getChemistList.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(activity, params);
        FastJsonRequest<DialogListBean> fastJsonRequest =
            new FastJsonRequest<DialogListBean>(Request.Method.POST, url, DialogListBean.class,
                new Response.Listener<DialogListBean>() {

                    @Override
                    public void onResponse(DialogListBean response) {
                        // "000000" is the success code. Any other code shows the server message
                        // and leaves the list unchanged.
                        if ("000000".equals(response.getBody().getCode())) {
                            List<DialogMessageBean> results = response.getBody().getResult().getDataList();
                            total = response.getBody().getResult().getTotal();
                            if (action == ACTION_REFRESH) {
                                // Only a refresh notifies the host to update its unread count;
                                // load-more does not.
                                mListener.onMessageCountUnreadRefresh();
                                doHandleRefresh(results);
                            } else if (action == ACTION_LOAD_MORE) {
                                doHandleLoadMore(results);
                            }
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                        // The guard is cleared and the indicators reset for both success and
                        // error-code responses, so the next pull or scroll can fetch again.
                        isRefresh = false;
                        loadCompleted();
                        dismissProgress();
                    }
                }, getSearchErrorListener(action));
        fastJsonRequest.setParams(requestParams);
        executeRequest(fastJsonRequest);
    }
    
    /**
     * 删除咨询询问
     * 
     * @param position 询问列表点击位置
     */
    private void doDeleteInquiryTask(final int position){
        // position indexes dialogMessages directly, with no header offset.
        int serviceId = dialogMessages.get(position).getServiceId();
        int dialogId = dialogMessages.get(position).getDialogId();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceId", serviceId);
        params.put("dialogId", dialogId);
        
        String url = HttpUrlConstant.getPostUrl(activity, "/user/delInquiry.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(activity, params) ;
        FastJsonRequest<DefaultBean> fastJsonRequest = new FastJsonRequest<DefaultBean>(Request.Method.POST, url, DefaultBean.class, new Response.Listener<DefaultBean>() {

            @Override
            public void onResponse(DefaultBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    // Success reloads from page one instead of removing the row locally, so the
                    // list matches the server's state.
                    onRefresh();
                }else{
                    String message = response.getBody().getMessage();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, getErrorListener());
        fastJsonRequest.setParams(requestParams);
        executeRequest(fastJsonRequest);
    }
    
    /**
     * 取消关注药师
     * 
     * @param position
     */
    private void doFollowPharmacistTask(final int position){
        DialogMessageBean dialogMessageBean = dialogMessages.get(position);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userPf.getUserID());
        params.put("merchantStaffId", dialogMessageBean.getMerchantStaffId());
        params.put("type", 1);// 1为取消关注
        
        String url = HttpUrlConstant.getPostUrl(activity, "/merchantStaff/follow.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(activity, params) ;
        FastJsonRequest<DefaultBean> fastJsonRequest = new FastJsonRequest<DefaultBean>(Request.Method.POST, url, DefaultBean.class, new Response.Listener<DefaultBean>() {

            @Override
            public void onResponse(DefaultBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    onRefresh();
                }else{
                    String message = response.getBody().getMessage();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, getErrorListener());
        fastJsonRequest.setParams(requestParams);
        executeRequest(fastJsonRequest);
    }

    /**
     * Error path for list fetches. Like the success path, it releases the isRefresh guard and
     * stops the indicators, then shows the error text from RequestManager.
     */
    private Response.ErrorListener getSearchErrorListener(final int action) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isRefresh = false;
                loadCompleted();
                dismissProgress();
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                if (action == ACTION_LOAD_MORE) {
                    // Undoes the increment from onLoadMore so a retry asks for the same page
                    // again. For example, pageNo goes from 2 to 3 on scroll, the request fails,
                    // and it returns to 2.
                    pageNo--;
                }
            }
        };
    }

    /**
     * Replaces all rows with the first page. A null or empty result clears the list, so deleted
     * items disappear.
     */
    private void doHandleRefresh(List<DialogMessageBean> results) {
        if (results == null || results.isEmpty()) {
            dialogMessages.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            dialogMessages.clear();
            dialogMessages.addAll(results);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a page after the existing rows. A null or empty page leaves the list as it is.
     */
    private void doHandleLoadMore(List<DialogMessageBean> results) {
        if (results == null || results.isEmpty()) {

        } else {
            dialogMessages.addAll(results);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Paging is reset before the fetch so that page one replaces the current rows.
        pageNo = 1;
        doGetDialogListTask(ACTION_REFRESH);
    }

    
    @Override
    public void onItemDelete(int position,boolean isFocus) {
        if(isFocus){
            showCancelNoticeConfirmDialog(position);
        }else{
            showDeleteConfirmDialog(position);
        }
    }
    
    @Override
    public void onItemLongClick(int position,boolean isFocus) {
        if(isFocus){
            showCancelNoticeMenuDialog(position);
        }else{
            showDeleteMenuDialog(position);
        }
    }

    @Override
    public void onLoadMore() {
        // Fetches only while fewer rows are loaded than the server total. For example, a total of
        // 45 loads pages of 20, 20 and 5; then 45 > 45 is false and loading just completes.
        if (total > dialogMessages.size()) {
            pageNo++;
            doGetDialogListTask(ACTION_LOAD_MORE);
        } else {
            loadCompleted();
        }
    }

    /**
     * Stops both spinners and enables load-more only while rows remain on the server. With a total
     * of 45 and 40 rows loaded it stays enabled; at 45 it is disabled.
     */
    private void loadCompleted() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);

        if (total > dialogMessages.size()) {
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mRefreshLayout.setCanLoadMore(false);
        }
    }

    /**
     * Listens for the same action used in initReceiver and reloads page one whenever that action
     * arrives.
     */
    private class ConsultationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velroza.kkmy.getresponse".equals(intent.getAction())) {
                onRefresh();
            }
        }
    }

    /**
     * Host activities implement this to refresh their unread-message count after each list
     * refresh.
     */
    public interface OnMessageCountUnreadRefreshListener{
        void onMessageCountUnreadRefresh();
    }
}
