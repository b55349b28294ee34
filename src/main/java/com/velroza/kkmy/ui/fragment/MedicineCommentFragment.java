/*
 * Shows a paged list of comments for one drug, fetched from the server by POST, and lets the user
 * add a comment or mark one as useful. onCreateView inflates the layout once and keeps it, but
 * setAttribute runs on every call, so the adapter is rebuilt and page 1 is fetched again each
 * time. Pull-to-refresh resets pageNum to 1, and load-more asks for the next page.
 * getCommentSuccess appends the results and advances pageNum, then refleshList chooses between the
 * empty layout and the list and decides whether more pages remain. When the list comes to rest,
 * its scroll position is reported to the host activity.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CommentListBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MedicineCommentAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CommentMedicineDialog;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 药品评论
 */
public class MedicineCommentFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Root view kept across onCreateView calls, so the inflated layout and its child references
     * are reused rather than rebuilt.
     */
    private View view;

    private ListView commentLv;

    private LinearLayout commentLl;

    /**
     * Read from the "drugId" argument in getBundle, and sent with both the comment-list request
     * and the new-comment dialog.
     */
    private String drugId = "";

    private MedicineCommentAdapter commentAdapter;

    private UserInfoPreference userInfoPf;

    /**
     * Backing list shared with the adapter. It is cleared only when page 1 arrives, and each later
     * page is appended to it.
     */
    private ArrayList<CommentListBean.Body.Result.CommentList> commentLists = new ArrayList<CommentListBean.Body.Result.CommentList>();

    private LinearLayout loadingLl;

    private EmptyDataLayout emptyLl;

    /**
     * Sent unchanged as the request's pageSize.
     */
    private int pageSize = 20;

    /**
     * Next page to request. It is set to 1 by onRefresh and setAttribute, and goes up by one after
     * each successful page.
     */
    private int pageNum = 1;

    /**
     * Total reported by the server, compared with commentLists.size() to decide whether load-more
     * is allowed.
     */
    private int totalCount = 0;

    // 刷新控件
    private RefreshLayout swipeLy;

    /**
     * Set to the host activity when it implements CommendScrollListener, otherwise null.
     */
    private CommendScrollListener mListener;

    /**
     * Told, each time scrolling stops, whether the list's first row is at position 0.
     */
    public interface CommendScrollListener {
        abstract void scrollToTop(boolean isTop);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, the cast failure is only logged, mListener
        // stays null and scroll reports are skipped.
        try {
            mListener = (CommendScrollListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the login state and user ID used by the useful-vote request.
        userInfoPf = new UserInfoPreference(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout. Later calls detach the kept view from its old
        // parent, because a view that still has a parent cannot be returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.medicine_comment, container, false);
            initView(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs on every onCreateView, so the adapter is recreated and page 1 is requested again
        // whenever the view is attached.
        setAttribute();
        return view;
    }

    private void initView(View v) {
        commentLv = (ListView) v.findViewById(R.id.medicine_comment_lv);
        commentLl = (LinearLayout) v.findViewById(R.id.comment_ll);
        loadingLl = (LinearLayout) v.findViewById(R.id.loading_ll);
        emptyLl = (EmptyDataLayout) v.findViewById(R.id.empty_ll);
        swipeLy = (RefreshLayout) v.findViewById(R.id.swipe_ly);
    }

    private void setAttribute() {
        commentLl.setOnClickListener(this);
        commentLv.setOnScrollListener(onScrollListener);
        swipeLy.setListView(commentLv);
        swipeLy.setOnLoadListener(this);
        swipeLy.setOnRefreshListener(this);
        commentAdapter = new MedicineCommentAdapter(getActivity(), commentLists,callback);
        commentLv.setAdapter(commentAdapter);

        // On first entry the list is empty, so this shows the empty layout. Because totalCount 0
        // equals size 0, load-more is also off until data arrives.
        refleshList();
        // drugId must be read before getComments, which sends it.
        getBundle();
        pageNum = 1;
        getComments(pageNum,pageSize);
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            drugId = bundle.getString("drugId");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_ll:
                showCommentDialog();
                break;

            default:
                break;
        }
    }

    private void showCommentDialog() {
        CommentMedicineDialog dialog = new CommentMedicineDialog(getActivity(),drugId);
        dialog.show();
    }

    /**
     * 获取评论列表
     */

    private void getComments(int pageNum, int pageSize) {
        // Without a network the request is skipped entirely, so the loading-more and refreshing
        // indicators are reset here.
        if (!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
            swipeLy.setLoading(false);
            swipeLy.setRefreshing(false);
            return;
        }
        // The full-screen loading layout appears only while no rows are held; refresh and
        // load-more rely on the refresh widget's own indicators.
        if (commentLists.size() == 0) {
            loadingLl.setVisibility(View.VISIBLE);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("drugId", drugId);
        params.put("pageNo", pageNum);
        params.put("pageSize", pageSize);

        // generaterPostRequestParams turns the object map into the string map that the request
        // posts.
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
        String url = HttpUrlConstant.getPostUrl(getActivity(), "/drugEvaluate/getDrugEvaluates.do");
        LogUtil.d("com.velroza.kkmy", "获取评论列表：" + url);
        executeRequest(new FastJsonRequest<CommentListBean>(
                Request.Method.POST,
                url,
                CommentListBean.class,
                new Response.Listener<CommentListBean>() {
                    @Override
                    public void onResponse(CommentListBean bean) {
                        // The loading layout and both indicators are reset whether or not the body
                        // succeeded, so no spinner is left running.
                        loadingLl.setVisibility(View.GONE);
                        swipeLy.setLoading(false);
                        swipeLy.setRefreshing(false);
                        // Only body code "000000" counts as success. A null bean, a null body or
                        // any other code shows a failure toast and leaves the list unchanged.
                        if (bean != null
                                && bean.getBody() != null
                                && "000000".equals(bean.getBody().getCode())) {
                            getCommentSuccess(bean);
                        } else {
                            Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT)
                                    .show();
                            // 请求失败
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network or parse errors only clear the indicators; the current list
                        // stays on screen and no message is shown.
                        loadingLl.setVisibility(View.GONE);
                        swipeLy.setLoading(false);
                        swipeLy.setRefreshing(false);
                    }
                }).setParams(lastParams));

    }

    /**
     * Uses the pageNum field, not the argument given to getComments; the two agree because every
     * caller passes the field. Example with total 45 and pageSize 20: page 1 gives 20 rows and
     * pageNum 2, load-more gives 40 rows and pageNum 3, then 45 rows and pageNum 4, and
     * refleshList turns load-more off because 45 equals 45.
     */
    private void getCommentSuccess(CommentListBean bean) {
        // A null result counts as failure and pageNum is not advanced, so the same page is
        // requested again next time.
        if (bean.getBody().getResult() == null) {
            Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        } else {
            totalCount = bean.getBody().getResult().getTotal();
            ArrayList<CommentListBean.Body.Result.CommentList> datas = bean.getBody().getResult().getDataList();
            if (pageNum == 1) {
                commentLists.clear();
            }
            // A null data list still advances pageNum and redraws the view with the rows already
            // held.
            if (datas != null) {
                commentLists.addAll(datas);
            }
            refleshList();
            commentAdapter.notifyDataSetChanged();
            pageNum++;
        }
    }

    private void refleshList() {
        if (commentLists.size() == 0) {
            emptyLl.setVisibility(View.VISIBLE);
            commentLv.setVisibility(View.GONE);
        } else {
            emptyLl.setVisibility(View.GONE);
            commentLv.setVisibility(View.VISIBLE);
        }
        // Load-more stays on while fewer rows are held than the server total, and turns off when
        // they are equal.
        if (totalCount == commentLists.size()) {
            swipeLy.setCanLoadMore(false);
        } else {
            swipeLy.setCanLoadMore(true);
        }
    }

    /**
     * Passed to the adapter; the message's arg1 carries the position of the row whose useful
     * button was tapped. Returning false lets the Handler go on to its own handling of the
     * message.
     */
    private Handler.Callback callback=new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            useful(msg.arg1);
            return false;
        }
    };

    /**
     * 评论点赞
     *
     * @param position
     */
    private void useful(final int position) {
        if (!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        // A position at or past the end of the list, for example after a refresh shrank it, is
        // ignored.
        if (commentLists.size() <= position) {
            return;
        }
        // The row object is captured now, so the response increments the count on this same item.
        final CommentListBean.Body.Result.CommentList votedItem = commentLists.get(position);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("evaluateId", commentLists.get(position).getEvaluationId());
        // Logged-in users vote under their user ID, and everyone else under the device IMEI from
        // AndroidUtils.
        if (userInfoPf.getLoginState()) {
            params.put("userId", userInfoPf.getUserID());
        } else {
            params.put("userId", AndroidUtils.getImei(getActivity()));
        }
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
        String url = HttpUrlConstant.getPostUrl(getActivity(), "/drugEvaluate/plusDrugUseful.do");
        LogUtil.d("com.velroza.kkmy", "评论列表点赞：" + url);
        executeRequest(new FastJsonRequest<CommentListBean>(
                Request.Method.POST,
                url,
                CommentListBean.class,
                new Response.Listener<CommentListBean>() {
                    @Override
                    public void onResponse(CommentListBean result) {
                        if (result != null && result.getBody() != null) {
                            if ("000000".equals(result.getBody().getCode())) {
                                Toast.makeText(getActivity(), R.string.dianzan_success_string, Toast.LENGTH_SHORT)
                                        .show();

                                // The useful count is raised by one locally instead of reloading
                                // the page.
                                int commentNum = votedItem.getEffectiveNum();
                                commentNum++;
                                votedItem.setEffectiveNum(commentNum);
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                // When the code is not "000000", the server's message is shown as
                                // it is.
                                Toast.makeText(getActivity(), result.getBody().getMessage(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.dianzan_failed_string, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Toast.makeText(getActivity(), R.string.dianzan_failed_string, Toast.LENGTH_SHORT).show();
                    }
                }).setParams(lastParams));
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page only while the server total is larger than the number of rows
        // held. Otherwise it stops the loading indicator and re-applies the load-more state.
        if (totalCount > commentLists.size()) {
            getComments(pageNum,pageSize);
        } else {
            swipeLy.setLoading(false);
            refleshList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending Volley requests whose tag is this fragment, so their callbacks do not
        // run after the fragment stops.
        RequestManager.getInstance().cancelAll(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes getCommentSuccess clear the old rows before it adds the fresh first
        // page.
        pageNum = 1;
        getComments(pageNum,pageSize);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        // Updated on every scroll callback and read only when scrolling goes idle.
        private boolean isTop = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Reported only once scrolling stops, not on every scroll frame.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 监听listview是否可以向下滚动
                if (mListener != null) {
                    mListener.scrollToTop(isTop);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // True whenever adapter row 0 is at least partly visible, even if it is scrolled
            // partway off the top.
            if (firstVisibleItem == 0) {
                isTop = true;
            } else {
                isTop = false;
            }
        }
    };
}
