/*
 * Shows a paged list of comments for one drug inside an outer scroll view and lets the user open a
 * comment dialog or mark a comment as useful. The constructor inflates the layout, wires the views
 * and immediately requests page 1. Pull-to-refresh requests page 1 again, and the host calls
 * onScrollLoading when the outer scroll view reaches its end to fetch the next page. The
 * commentLists, pageNum, totalCount and isBottom fields carry the paging state between those
 * requests and their network callbacks. A like tapped in the adapter reaches useful through a
 * Handler callback carrying the row position.
 */
package com.velroza.kkmy.ui.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CommentListBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MedicineCommentAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CommentMedicineDialog;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.ui.widget.MyListenerScrollview;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MedicineCommentPager implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        View.OnClickListener {
    private View rootView;
    private RefreshLayout swipeLy;
    private MyListView commentLv;
    private LinearLayout commentLl, loadingLl;
    private EmptyDataLayout emptyLl;
    private MedicineCommentAdapter commentAdapter;
    private MyListenerScrollview msvListener;

    private String drugId = "";
    /**
     * Shared with the adapter by reference, so each change here becomes visible once
     * notifyDataSetChanged is called.
     */
    private ArrayList<CommentListBean.Body.Result.CommentList> commentLists = new ArrayList<CommentListBean.Body.Result.CommentList>();
    private Context mContext;
    private UserInfoPreference userInfoPf;
    private View footView, v_bottomView;
    private Handler handler = new Handler();

    /** 页容量 **/
    private int pageSize = 20;
    /** 请求页码 **/
    private int pageNum = 1;
    /** 总数 **/
    private int totalCount = 0;
    /** 评论 **/
    public static final int MEDICINE_COMMENT = 200;
    /** 列表项点赞回调，arg1 为位置 **/
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler's own handleMessage run after the like request has
            // been started.
            useful(msg.arg1);
            return false;
        }

    };
    /**
     * Guard that stops onScrollLoading from starting a second page request while one is pending;
     * every outcome of getComments sets it back to false.
     */
    public boolean isBottom;
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Tracks whether row 0 is visible, and is reported to mListener only when scrolling stops,
        // not on each scroll frame.
        private boolean isTop = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mListener != null)
                    mListener.scrollToTop(isTop);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                isTop = true;
            } else {
                isTop = false;
            }
        }
    };

    public interface CommendScrollListener {
        public void scrollToTop(boolean istop);
    }

    private CommendScrollListener mListener;

    public MedicineCommentPager(Context context, String drugId, LinearLayout commentLl, RefreshLayout swipeLy,
                                MyListenerScrollview msvListener) {
        this.swipeLy = swipeLy;
        this.mContext = context;
        this.drugId = drugId;
        this.commentLl = commentLl;
        this.msvListener = msvListener;
        rootView = View.inflate(context, R.layout.medicine_comment_pager, null);
        userInfoPf = new UserInfoPreference(context);
        // The views must be looked up before setAttribute, which uses all of them.
        initView(rootView);
        setAttribute();
    }

    private void initView(View rootView) {
        commentLv = (MyListView) rootView.findViewById(R.id.medicine_comment_lv);
        loadingLl = (LinearLayout) rootView.findViewById(R.id.loading_ll);
        emptyLl = (EmptyDataLayout) rootView.findViewById(R.id.empty_ll);
        v_bottomView = (View) rootView.findViewById(R.id.v_bottom);
    }

    private void setAttribute() {
        commentLl.setOnClickListener(this);
        commentLv.setOnScrollListener(onScrollListener);
        swipeLy.setListView(commentLv);
        swipeLy.setOnRefreshListener(this);
        // The adapter gets the callback so a like tap in a row can reach useful with its position.
        commentAdapter = new MedicineCommentAdapter(mContext, commentLists, callback);
        commentLv.setAdapter(commentAdapter);
        footView = View.inflate(mContext, R.layout.loading_layout, null);
        commentLv.addFooterView(footView);

        // The loading footer and bottom spacer start hidden and are shown only during a
        // scroll-triggered load.
        footView.setVisibility(View.GONE);
        v_bottomView.setVisibility(View.GONE);

        // At this point the list is empty and totalCount is 0, so the empty layout is shown and
        // the two counts match, which turns load-more off on the refresh layout.
        refleshList();
        pageNum = 1;
        getComments(pageNum, pageSize, false);
    }

    /**
     * 事件点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_ll:
                showCommentDialog();
                break;
        }
    }

    /**
     * 评论对话框
     */
    private void showCommentDialog() {
        CommentMedicineDialog commentMedicineDialog = new CommentMedicineDialog(mContext, drugId);
        commentMedicineDialog.show();
    }

    /**
     * 获取评论
     * @param pageIndex
     * @param pageSize
     * @param isLoading
     */
    private void getComments(int pageIndex, int pageSize, boolean isLoading) {
        // When offline, a toast is shown and any spinner, refresh indicator or load footer is reset.
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_SHORT).show();
            swipeLy.setLoading(false);
            swipeLy.setRefreshing(false);
            footView.setVisibility(View.GONE);
            v_bottomView.setVisibility(View.GONE);
            isBottom = false;
        } else {
            // The full-page spinner appears only on the first load; later pages keep the existing
            // rows on screen and rely on the footer instead.
            if (commentLists.size() == 0)
                loadingLl.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            params.put("pageNo", pageIndex);
            params.put("pageSize", pageSize);

            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(mContext, params);
            String url = HttpUrlConstant.getPostUrl(mContext, "/drugEvaluate/getDrugEvaluates.do");
            LogUtil.d("com.velroza.kkmy", "获取评论列表：" + url);
            FastJsonRequest<CommentListBean> request = new FastJsonRequest<CommentListBean>(Request.Method.POST, url,
                    CommentListBean.class, new Response.Listener<CommentListBean>() {
                @Override
                public void onResponse(CommentListBean bean) {
                    loadingLl.setVisibility(View.GONE);
                    swipeLy.setLoading(false);
                    swipeLy.setRefreshing(false);
                    footView.setVisibility(View.GONE);
                    v_bottomView.setVisibility(View.GONE);
                    // Only body code "000000" counts as success; any other code, a null bean or a
                    // null body shows the failure toast.
                    if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
                        getCommentSuccess(bean);
                        // This clears the guard so that the next scroll to the bottom can request
                        // another page. The guard is also cleared on failure, so later load-more
                        // attempts can still fire.
                        isBottom = false;
                        ((BaseActivity) mContext).dismissProgress();
                    } else {
                        isBottom = false;
                        Toast.makeText(mContext, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Resets the same indicators as the success path, so a failed request leaves
                    // no spinner or footer running.
                    loadingLl.setVisibility(View.GONE);
                    ((BaseActivity) mContext).dismissProgress();
                    swipeLy.setRefreshing(false);
                    swipeLy.setLoading(false);
                    footView.setVisibility(View.GONE);
                    v_bottomView.setVisibility(View.GONE);
                    isBottom = false;
                }
            });
            ((BaseActivity) mContext).executeRequest(request.setParams(lastParams));
        }

    }

    private void getCommentSuccess(CommentListBean bean) {
        // A successful code with no result shows a failure toast and leaves pageNum unchanged.
        if (bean.getBody().getResult() == null) {
            Toast.makeText(mContext, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        } else {
            totalCount = bean.getBody().getResult().getTotal();
            ArrayList<CommentListBean.Body.Result.CommentList> msgs = bean.getBody().getResult().getDataList();
            // Page 1 replaces the list, so refreshes do not duplicate rows; later pages are
            // appended. For example, after pages 1 and 2 of 20 rows each, the list holds 40 rows
            // and pageNum is 3.
            if (pageNum == 1)
                commentLists.clear();
            if (msgs != null) {
                commentLists.addAll(msgs);
            }
            refleshList();
            commentAdapter.notifyDataSetChanged();
            pageNum++;
        }
    }

    /**
     * 刷新列表
     */
    private void refleshList() {
        if (commentLists.size() == 0) {
            emptyLl.setVisibility(View.VISIBLE);
            commentLv.setVisibility(View.GONE);
        } else {
            emptyLl.setVisibility(View.GONE);
            commentLv.setVisibility(View.VISIBLE);
        }
        // Once every reported comment is loaded, load-more is turned off.
        if (totalCount == commentLists.size())
            swipeLy.setCanLoadMore(false);
    }

    /**
     * 点赞
     * @param position 点赞的位置
     */
    private void useful(final int position) {
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else if (commentLists.size() > position) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("evaluateId", commentLists.get(position).getEvaluationId());

            // Logged-in users are identified by their user ID, and everyone else by the device
            // IMEI.
            if (userInfoPf.getLoginState()) {
                params.put("userId", userInfoPf.getUserID());
            } else {
                params.put("userId", AndroidUtils.getImei(mContext));
            }

            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(mContext, params);
            String url = HttpUrlConstant.getPostUrl(mContext, "/drugEvaluate/plusDrugUseful.do");
            LogUtil.d("com.velroza.kkmy", "评论列表点赞：" + url);
            FastJsonRequest<CommentListBean> request = new FastJsonRequest<CommentListBean>(Request.Method.POST, url,
                    CommentListBean.class, new Response.Listener<CommentListBean>() {
                @Override
                public void onResponse(CommentListBean bean) {
                    if (bean != null && bean.getBody() != null) {
                        if ("000000".equals(bean.getBody().getCode())) {
                            Toast.makeText(mContext, R.string.dianzan_success_string, Toast.LENGTH_SHORT).show();
                            // The count is bumped locally rather than reloaded. For example, 4
                            // becomes 5, and the adapter redraws that row.
                            int effectiveNumTemp = commentLists.get(position).getEffectiveNum() + 1;
                            commentLists.get(position).setEffectiveNum(effectiveNumTemp);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            // A non-success code shows the server's own message instead of the
                            // generic failure text.
                            Toast.makeText(mContext, bean.getBody().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.dianzan_failed_string, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, R.string.dianzan_failed_string, Toast.LENGTH_SHORT).show();
                }
            });
            ((BaseActivity) mContext).executeRequest(request.setParams(lastParams));
        }
    }

    @Override
    public void onLoadMore() {
        // Does no fetching itself; it only stops the loading indicator when everything is already
        // loaded. Paging requests start from onScrollLoading.
        if (totalCount <= commentLists.size()) {
            swipeLy.setLoading(false);
            refleshList();
        }
    }

    @Override
    public void onRefresh() {
        // Starting from page 1 makes getCommentSuccess clear the list before adding the fresh
        // rows.
        pageNum = 1;
        getComments(pageNum, pageSize, false);
    }

    public View getView() {
        return rootView;
    }

    /**
     * 加载更多
     */
    public void onScrollLoading() {
        // While isBottom is true, repeated end-of-scroll events are ignored until the pending
        // request's callback clears the flag.
        if (!isBottom) {
            v_bottomView.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
            // Scrolls the outer view down so the footer that was just made visible can be seen.
            scrollToBottom(msvListener, msvListener.getChildAt(0));
            isBottom = true;
            // For example, with totalCount 45 and 40 rows loaded, page 3 is requested. With 45 of
            // 45 loaded, the footer is hidden again and no request is sent.
            if (totalCount > commentLists.size()) {
                getComments(pageNum, pageSize, true);
            } else {
                // In this branch isBottom stays true, because there is no request whose callback
                // would clear it.
                swipeLy.setLoading(false);
                v_bottomView.setVisibility(View.GONE);
                footView.setVisibility(View.GONE);
                refleshList();
            }
        }
    }

    public void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        // The scroll runs in a later message, after the visibility changes made by the caller.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Scrolls so the bottom of the content meets the bottom of the viewport. For
                // example, content 1800 px tall in a 1200 px view gives offset 600; shorter
                // content is clamped to 0 so it stays at the top.
                int offset = inner.getHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        }, 5L);
    }

}
