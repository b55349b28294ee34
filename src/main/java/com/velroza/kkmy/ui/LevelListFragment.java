/*
 * Shows a user's experience-point records in one list with two tabs, today (0) and history (1),
 * loading them page by page from the server. Each tab keeps its own page number, server total,
 * refresh flag and record list. Pull-to-refresh, scrolling to the end and tab clicks all call
 * doGetExperienceDetail, which sends the current tab's page. The response listener updates that
 * tab's list and posts a message to mHandler. The handler copies the visible tab's list into the
 * adapter's list, hands the bean to the parent LevelFragment and closes the refresh and footer
 * indicators.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.LevelTodayHistoryAdapter;
import com.velroza.kkmy.bean.GetExperienceDetailBean;
import com.velroza.kkmy.bean.GetExperienceDetailBean.Body.Result.ExperienceDetail;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetExperienceDetailTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;
import com.velroza.kkmy.widget.UpRefreshListView.OnRefreshListener;
import com.velroza.kkmy.widget.UpRefreshListView.onMoreListener;

import java.util.ArrayList;

/**
 * 经验明细列表（今日/历史）
 */
public class LevelListFragment extends Fragment implements OnClickListener {
    /**
     * Inflated once and kept, so a later onCreateView call reuses the same view, although the
     * widgets are looked up and listeners are set again each time.
     */
    private View view;
    private Activity activity;

    private UpRefreshListView upRefreshListView;
    private TextView tv_today;
    private TextView tv_history;
    private LinearLayout progressLayout;
    private LevelTodayHistoryAdapter adapter;

    // 父Fragment
    private LevelFragment parentFragment;

    /**
     * Zero selects the today tab and one the history tab; the value picks the page counter, record
     * list and "type" parameter used for a request.
     */
    private int currentTabIndex;
    private final int MSG_LOCAL_ERR = 1;
    private final int GET_EXPERIENCEDETAIL_SUCCESS = 2;
    private final int GET_EXPERIENCEDETAIL_FAILED = 3;

    /**
     * Record count reported by the server for the today tab; onMore compares it with
     * todayDetails.size() to decide whether another page exists.
     */
    private int todayTotal;
    private int todayPageNo = 1;

    private int historyTotal;
    private int historyPageNo = 1;
    private int pageSize = 20;

    /**
     * While true, the next successful response for that tab replaces its list instead of
     * appending, and rollBackPage leaves the page number alone.
     */
    private boolean isTodayRefreshing = true;
    private boolean isHistoryRefreshing = true;

    private ArrayList<ExperienceDetail> todayDetails = new ArrayList<ExperienceDetail>();
    private ArrayList<ExperienceDetail> historyDetails = new ArrayList<ExperienceDetail>();
    /**
     * The adapter's own list; it is never swapped for another list, only cleared and refilled from
     * todayDetails or historyDetails so the adapter sees the change.
     */
    private ArrayList<ExperienceDetail> details = new ArrayList<ExperienceDetail>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_fragment, null);
        }
        initView(view);
        setAttribute();
        initData();
        return view;
    }

    private void initView(View view) {
        upRefreshListView = (UpRefreshListView) view.findViewById(R.id.upRefreshListView);
        tv_today = (TextView) view.findViewById(R.id.tv_today);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        progressLayout = (LinearLayout) view.findViewById(R.id.reserve_process);
    }

    private void setAttribute() {
        tv_today.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_today.setSelected(true);
        progressLayout.setVisibility(View.GONE);
        // Pull-to-refresh restarts the current tab at page 1 and sets its refresh flag, so the
        // reply replaces that tab's records.
        upRefreshListView.setonRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (currentTabIndex == 0) {
                    isTodayRefreshing = true;
                    todayPageNo = 1;
                } else if (currentTabIndex == 1) {
                    isHistoryRefreshing = true;
                    historyPageNo = 1;
                }
                doGetExperienceDetail();
            }
        });
        upRefreshListView.setonMoreListener(new onMoreListener() {

            @Override
            public void onMore() {
                // Loads more only while records remain: with todayTotal 45 and 40 records held,
                // todayPageNo goes from 2 to 3 and the footer is shown; with 45 held, nothing
                // happens.
                if (currentTabIndex == 0) {
                    if (todayTotal > todayDetails.size()) {
                        isTodayRefreshing = false;
                        // The page number is increased before the request, and is moved back if
                        // the request fails.
                        todayPageNo++;
                        doGetExperienceDetail();
                        upRefreshListView.addAutoLoadFooterView(getActivity());
                    }
                } else if (currentTabIndex == 1) {
                    if (historyTotal > historyDetails.size()) {
                        isHistoryRefreshing = false;
                        historyPageNo++;
                        doGetExperienceDetail();
                        upRefreshListView.addAutoLoadFooterView(getActivity());
                    }
                }
            }
        });
        // First load for the tab that is current when the view is built, which is today (0) unless
        // the fragment already held a tab index.
        if (currentTabIndex == 0) {
            isTodayRefreshing = true;
            todayPageNo = 1;
        } else if (currentTabIndex == 1) {
            isHistoryRefreshing = true;
            historyPageNo = 1;
        }
        doGetExperienceDetail();
    }

    /**
     * Undoes the increment made in onMore after a failed append: page 3 goes back to 2. Refreshes
     * are skipped because they already use page 1, and the page never drops below 1.
     */
    private void rollBackPage(int tabIndex) {
        if (tabIndex == 0 && !isTodayRefreshing && todayPageNo > 1) {
            todayPageNo--;
        } else if (tabIndex == 1 && !isHistoryRefreshing && historyPageNo > 1) {
            historyPageNo--;
        }
    }

    private void initData() {
        activity = getActivity();
        adapter = new LevelTodayHistoryAdapter(activity, details);
        upRefreshListView.setAdapter(adapter);
        parentFragment = (LevelFragment) getParentFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_today:
                currentTabIndex = 0;
                tv_today.setSelected(true);
                tv_history.setSelected(false);
                details.clear();
                details.addAll(todayDetails);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_history:
                currentTabIndex = 1;
                tv_today.setSelected(false);
                tv_history.setSelected(true);
                // The history tab is fetched only the first time it is shown. Later clicks just
                // display historyDetails, which is already loaded.
                if (historyPageNo == 1 && historyDetails.size() == 0) {
                    doGetExperienceDetail();
                } else {
                    details.clear();
                    details.addAll(historyDetails);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the logged-in user's number, a page size of 20, and the current tab's page number and
     * type to the experience-detail URL. The tab index is also captured in the listener.
     */
    private void doGetExperienceDetail() {
        GetExperienceDetailTask task = new GetExperienceDetailTask();
        KkmyParameters parameters = new KkmyParameters();
        parameters.add("userTel", AndroidUtils.getLoginUserNo(getActivity()));
        parameters.add("pageSize", pageSize);
        if (currentTabIndex == 0) {
            parameters.add("pageNo", todayPageNo);
            parameters.add("type", 0);
        } else if (currentTabIndex == 1) {
            parameters.add("pageNo", historyPageNo);
            parameters.add("type", 1);
        }
        task.request(getActivity(), KkmyServerConstant.getExperienceDetailURL(), "JSON", parameters,
                new RequestExperienceDetail(currentTabIndex));
    }

    /**
     * Receives the result of one request and remembers the tab it was sent for, so the reply
     * updates that tab's list even if the user switches tabs before it arrives.
     */
    private class RequestExperienceDetail implements KkmyRequestListener<GetExperienceDetailBean> {
        private int currentTabIndex;

        private RequestExperienceDetail(int currentTabIndex) {
            this.currentTabIndex = currentTabIndex;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            // The page is rolled back before the error code is checked, so codes other than 1 to
            // 4, and a null exception, still undo the increment.
            rollBackPage(currentTabIndex);
            if (e != null) {

                // 本地错误码 1~4 提示用户
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // The message text goes to mHandler, which shows it as a long toast and
                        // closes the refresh and footer indicators.
                        mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void OnPaserComplete(GetExperienceDetailBean result) {
            try {
                // The code is turned into a string before the comparison, so a numeric or a string
                // code of 000000 both count as success.
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    if (currentTabIndex == 0) {
                        // When refreshing, the old records are dropped once, before the new page
                        // is appended, and the flag is cleared so that later pages append.
                        if (isTodayRefreshing) {
                            todayDetails.clear();
                            isTodayRefreshing = false;
                        }
                        todayTotal = Integer.parseInt(result.getBody().getResult().getTotal());
                        todayDetails.addAll(result.getBody().getResult().getDataList());
                    } else if (currentTabIndex == 1) {
                        if (isHistoryRefreshing) {
                            historyDetails.clear();
                            isHistoryRefreshing = false;
                        }
                        historyTotal = Integer.parseInt(result.getBody().getResult().getTotal());
                        historyDetails.addAll(result.getBody().getResult().getDataList());
                    }
                    mHandler.obtainMessage(GET_EXPERIENCEDETAIL_SUCCESS, result).sendToTarget();
                } else {
                    // A non-success code undoes the page increment, and the server's message is
                    // shown through the handler.
                    rollBackPage(currentTabIndex);
                    mHandler.obtainMessage(GET_EXPERIENCEDETAIL_FAILED, result.getBody().getMessage())
                            .sendToTarget();
                }
            } catch (Exception e) {
                // 解析异常时忽略
            }
        }
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. Each UI update for a response passes through here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg != null) {
                switch (msg.what) {

                    case MSG_LOCAL_ERR:
                    case GET_EXPERIENCEDETAIL_FAILED:
                        Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                        upRefreshListView.onRefreshComplete();
                        upRefreshListView.hideAutoLoadFooterView();
                        break;
                    case GET_EXPERIENCEDETAIL_SUCCESS:
                        GetExperienceDetailBean bean = (GetExperienceDetailBean) msg.obj;
                        // 初始化等级显示详情界面
                        parentFragment.initLevel(bean);

                        // 初始化listView数据
                        details.clear();
                        // The list is filled from the tab selected when the message is handled,
                        // which can differ from the tab the request was sent for.
                        if (currentTabIndex == 0) {
                            details.addAll(todayDetails);
                        } else if (currentTabIndex == 1) {
                            details.addAll(historyDetails);
                        }
                        adapter.notifyDataSetChanged();
                        upRefreshListView.onRefreshComplete();
                        upRefreshListView.hideAutoLoadFooterView();
                        break;
                    default:
                        break;
                }
                // Reached for every non-null message, including unknown ones, after the switch has
                // run.
                super.handleMessage(msg);
            }
        }

    };

}
