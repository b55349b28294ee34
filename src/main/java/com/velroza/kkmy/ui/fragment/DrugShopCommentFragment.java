/*
 * Shows the first page, up to seven entries, of a merchant's reviews, lets the user mark a review
 * useful, and opens the full review screen from a footer. The merchant id arrives in the
 * arguments. onCreateView binds views, builds the adapter over a shared list and starts the first
 * load right away. Loaded reviews replace the list contents, while an empty result or an error
 * shows the empty layout instead. A useful tap posts the review id with the logged-in user id or a
 * guest id and, on success, raises that review's count locally. Returning from the review screen
 * with RESULT_OK reloads the page.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.GsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.GetMerchantEvaluatesBean;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.utils.AppUtils;
import com.velroza.kkmy.utils.ParamsUtils;
import com.velroza.kkmy.utils.UrlUtils;
import com.velroza.kkmy.ui.MerchantEvaluateActivity;
import com.velroza.kkmy.ui.adapter.MerchantEvaluateAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrugShopCommentFragment extends BaseFragment implements View.OnClickListener,
        MerchantEvaluateAdapter.OnUsefulClickListener {

    /**
     * 评论列表
     */
    private MyListView commentListView;

    /**
     * 空数据布局
     */
    private EmptyDataLayout emptyLayout;

    /**
     * 数据正在加载布局
     */
    private LinearLayout loadingLayout;

    /**
     * Stored in onAttach and used as the context for requests, toasts, the session and the
     * adapter.
     */
    private Activity activity;

    private String merchantId;

    /**
     * Shared with the adapter and refilled in place by showComments; praiseComment reads it by
     * position.
     */
    private ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> comments;

    private MerchantEvaluateAdapter adapter;

    /**
     * 列表底部的加载更多布局
     */
    private View footerView;

    /**
     * Decides whether praise is sent with the logged-in user id or a guest id.
     */
    private UserSession userSession;

    public static DrugShopCommentFragment newInstance(String merchantId) {
        DrugShopCommentFragment fragment = new DrugShopCommentFragment();
        Bundle b = new Bundle();
        b.putString("merchantId", merchantId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public DrugShopCommentFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent so it can be added to the list as a footer.
        footerView = inflater.inflate(R.layout.footview_available_shop, null, false);
        View view = inflater.inflate(R.layout.fragment_drugshop_comment, container, false);
        bindViews(view);
        // initData must come before initListeners, which sets listeners on the footer and adapter
        // it creates and then starts loading.
        initData();
        initListeners();
        return view;
    }

    private void bindViews(View view) {
        commentListView = (MyListView) view.findViewById(R.id.list_drugshop_comment);
        emptyLayout = (EmptyDataLayout) view.findViewById(R.id.empty_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
    }

    private void initData() {
        merchantId = getArguments().getString("merchantId");
        userSession = new UserSession(activity);
        // Initial capacity of 7 matches the page size requested in loadComments.
        comments = new ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate>(7);
        // The footer is added before setAdapter, which older ListView versions require.
        commentListView.addFooterView(footerView);
        adapter = new MerchantEvaluateAdapter(activity, comments);
        commentListView.setAdapter(adapter);
    }

    private void initListeners() {
        footerView.setOnClickListener(this);
        adapter.setOnUsefulClickListener(this);
        loadComments(merchantId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_more_ll:
                Intent intent = new Intent(activity, MerchantEvaluateActivity.class);
                intent.putExtra("merchantId", merchantId);
                // The result is handled in onActivityResult, which checks only the result code.
                startActivityForResult(intent, 17);
                break;
        }
    }

    @Override
    public void onUsefulClick(int commentId, int position) {
        // Logged-in users praise under their own id, and others under the guest id from AppUtils.
        praiseComment(commentId, userSession.isLoggedIn() ? userSession.getUserId() : AppUtils.getGuestId(activity),
                position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the first page, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            loadComments(merchantId);
        }
    }

    /**
     * 加载商家评论
     * 
     * @param merchantId 商家id
     */
    private void loadComments(String merchantId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        // Always page 1 with 7 items, so this view never shows more than seven reviews; the rest
        // are reached through the footer screen.
        params.put("pageNo", 1);
        params.put("pageSize", 7);
        String url = UrlUtils.getUrl(activity, "/merchant/getMerhantEvaluates.do");
        Map<String, String> data = ParamsUtils.buildParams(activity, params);
        RequestCallback<GetMerchantEvaluatesBean> callback = new RequestCallback<GetMerchantEvaluatesBean>(activity) {
            @Override
            public void onSuccess(GetMerchantEvaluatesBean response) {
                handleEvaluates(response);
            }

            public void handleEvaluates(GetMerchantEvaluatesBean response) {
                // A null list is passed on; showComments treats it like an empty one.
                ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> comments = response.getBody().getResult()
                        .getDataList();
                showComments(comments);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On failure the list is hidden and the empty layout shown, along with the
                // server's error text.
                loadingLayout.setVisibility(View.GONE);
                commentListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
                // Hides the loading layout once the request finishes.
                loadingLayout.setVisibility(View.GONE);
            }
        };
        // 1 = POST
        GsonRequest<GetMerchantEvaluatesBean> request = new GsonRequest<GetMerchantEvaluatesBean>(1, url,
                GetMerchantEvaluatesBean.class, callback, callback);
        executeRequest(request.setParams(data));
    }

    /**
     * position indexes the comments list, which the adapter also displays.
     */
    private void praiseComment(int evaluateId, String userId, final int position) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", evaluateId);
        params.put("userId", userId);
        String url = UrlUtils.getUrl(activity, "/merchant/plusMerchantUseful.do");
        Map<String, String> data = ParamsUtils.buildParams(activity, params);
        RequestCallback<BaseBean> callback = new RequestCallback<BaseBean>(activity) {
            @Override
            public void onSuccess(BaseBean response) {
                handleResponse(response);
            }

            public void handleResponse(BaseBean response) {
                Toast.makeText(activity, R.string.dianzan_success_string, Toast.LENGTH_SHORT).show();
                // The count is raised locally instead of reloading: a review at 4 shows 5 after a
                // successful praise.
                int currentEffectiveNum = comments.get(position).getEffectiveNum();
                comments.get(position).setEffectiveNum(currentEffectiveNum + 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {

            }
        };
        // 1 = POST
        GsonRequest<BaseBean> request = new GsonRequest<BaseBean>(1, url, BaseBean.class, callback, callback);
        executeRequest(request.setParams(data));
    }

    /**
     * 显示评论，或者显示空布局
     * 
     * @param times 评论列表
     */
    private void showComments(ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> times) {
        // Null or empty shows the empty layout and leaves the previous contents of comments
        // untouched.
        if (times == null || times.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            commentListView.setVisibility(View.VISIBLE);
            // Cleared and refilled rather than reassigned, because the adapter holds this same
            // list.
            comments.clear();
            comments.addAll(times);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending for this fragment once it is destroyed.
        cancelRequests(this);
    }
}
