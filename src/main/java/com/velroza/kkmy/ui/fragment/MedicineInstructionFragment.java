/*
 * Shows a drug's instruction entries in a list, taking the first entries from the host
 * MedicineDetailActivity unless the "fromShop" argument is true. The data list is filled in
 * onCreate, before the view exists, and refleshData can add server entries later even if no view
 * has been created yet. The inflated view is kept across onCreateView calls, and each call binds a
 * new adapter to the same list and sets the empty layout. When scrolling stops, the scroll state
 * is sent to the host through IntroductScrollListener, and it can also be read through isTop().
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.ui.MedicineDetailActivity;
import com.velroza.kkmy.ui.adapter.MedicineIntroductAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;

import java.util.ArrayList;

/**
 * 药品说明
 * 
 */
public class MedicineInstructionFragment extends BaseFragment {

    /**
     * Shared by the adapter and refleshData. It is filled from the host activity in onCreate and
     * appended to by refleshData.
     */
    private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists = new ArrayList<MedicineDetailBean.Body.Result.IntroducList>();

    private MedicineIntroductAdapter introductAdapter;

    private View view;

    private ListView introductLv;

    private EmptyDataLayout emptyLl;

    /**
     * Null when the host does not implement IntroductScrollListener, in which case scroll reports
     * are skipped.
     */
    private IntroductScrollListener mListener;

    /**
     * Set from the "fromShop" argument; when true, the host activity is not asked for entries.
     */
    private boolean isFromShop = false;

    /**
     * Written by the scroll listener and returned by isTop(), so a caller can poll the last known
     * position.
     */
    private boolean isTop = false;

    public interface IntroductScrollListener {
        void scrollToTop(boolean isTop);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IntroductScrollListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be read first, because isFromShop decides whether the activity cast
        // below runs.
        getBundle();
        // Unless opened from a shop, the host is MedicineDetailActivity, the one non-shop screen
        // with this tab.
        if (!isFromShop) {
            MedicineDetailActivity activity = (MedicineDetailActivity) getActivity();
            if (activity != null) {
                ArrayList<MedicineDetailBean.Body.Result.IntroducList> intros = activity.getIntroducLists();
                // A null or empty host list leaves any entries already held in place.
                if (intros != null && intros.size() > 0) {
                    introducLists.clear();
                    introducLists.addAll(intros);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once; on later calls the kept view is detached from its old
        // parent before it is returned.
        if (view == null) {
            view = inflater.inflate(R.layout.medicine_instruction, container, false);
            initView(view);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        setAttribute();
        return view;
    }

    private void initView(View v) {
        introductLv = (ListView) v.findViewById(R.id.introduct_lv);
        emptyLl = (EmptyDataLayout) v.findViewById(R.id.empty_ll);
    }

    private void setAttribute() {
        introductAdapter = new MedicineIntroductAdapter(getActivity(), introducLists);
        introductLv.setAdapter(introductAdapter);
        introductLv.setOnScrollListener(onScrollListener);
        // The empty layout is shown only when no entries are held at the moment the view is built.
        if (introducLists.size() > 0) {
            emptyLl.setVisibility(View.GONE);
        } else {
            emptyLl.setVisibility(View.VISIBLE);
        }
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromShop = bundle.getBoolean("fromShop", false);
        }
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 监听listview是否可以向下滚动
                if (mListener != null) {
                    mListener.scrollToTop(isTop);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (firstVisibleItem == 0) {
                isTop = true;
            } else {
                isTop = false;
            }
        }
    };

    /**
     * 服务器刷新数据
     * 
     * @param result
     */
    public void refleshData(ArrayList<MedicineDetailBean.Body.Result.IntroducList> result) {
        // Entries are appended to the current list without clearing it. The null checks cover
        // calls made before onCreateView has created the views and adapter; in that case the
        // entries appear once setAttribute binds the shared list.
        if (result != null && result.size() > 0) {
            introducLists.addAll(result);
            if (emptyLl != null) {
                emptyLl.setVisibility(View.GONE);
            }
        } else {
            if (emptyLl != null) {
                emptyLl.setVisibility(View.VISIBLE);
            }
        }
        if (introductAdapter != null) {
            introductAdapter.notifyDataSetChanged();
        }
    }

    public boolean isTop() {
        return isTop;
    }

}
