/*
 * Shows a drug's instruction entries in a list, using data copied from the host activity at
 * construction and any data passed later to refleshData. The constructor fills the backing list
 * before setAttribute builds the adapter, so the empty layout reflects the initial data. The
 * scroll listener keeps isTop current so the host can ask whether the list shows its first row.
 */
package com.velroza.kkmy.ui.pager;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.ui.MedicineDetailScrollActivity;
import com.velroza.kkmy.ui.adapter.MedicineIntroductAdapter;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;

/**
 * 说明书
 */
public class MedicineInstructionPager {

    private View rootView;
    private MyListView introductLv;
    private EmptyDataLayout emptyLl;
    private MedicineIntroductAdapter introductAdapter;

    private Context mContext;
    private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists = new ArrayList<MedicineDetailBean.Body.Result.IntroducList>();
    /**
     * Starts false, and the constructor takes the activity branch while it is false.
     */
    private boolean isFromShop = false;
    private boolean fromShop;
    private boolean isTop = false;

    /** 说明书 **/
    public static final int MEDICINE_INSTRUCTION = 300;

    /**
     * Only onScroll does any work; it records whether row 0 is the first visible item.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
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

    public interface IntroductScrollListener {
        public void scrollToTop(boolean istop);
    }

    private IntroductScrollListener mListener;

    public MedicineInstructionPager(Context context, boolean fromShop) {
        this.mContext = context;
        this.fromShop = fromShop;
        rootView = View.inflate(context, R.layout.medicine_instruction_pager, null);
        if (!isFromShop) {
            // The context is cast to MedicineDetailScrollActivity, so this pager must be created
            // from that activity.
            MedicineDetailScrollActivity act = (MedicineDetailScrollActivity) context;
            if (act != null) {
                ArrayList<MedicineDetailBean.Body.Result.IntroducList> data = act.getIntroducLists();
                // Null or empty activity data leaves the list empty, so setAttribute shows the
                // empty layout.
                if (data != null && data.size() > 0) {
                    introducLists.clear();
                    introducLists.addAll(data);
                }
            }
        }
        initView(rootView);
        setAttribute();
    }

    private void initView(View rootView) {
        introductLv = (MyListView) rootView.findViewById(R.id.introduct_lv);
        emptyLl = (EmptyDataLayout) rootView.findViewById(R.id.empty_ll);
    }

    private void setAttribute() {
        introductAdapter = new MedicineIntroductAdapter(mContext, introducLists);
        introductLv.setAdapter(introductAdapter);
        introductLv.setOnScrollListener(onScrollListener);
        if (introducLists.size() > 0)
            emptyLl.setVisibility(View.GONE);
        else
            emptyLl.setVisibility(View.VISIBLE);
    }

    /**
     * Appends to the existing entries rather than replacing them; null or empty input shows the
     * empty layout and leaves the list as it was.
     */
    public void refleshData(ArrayList<MedicineDetailBean.Body.Result.IntroducList> data) {
        if (data != null && data.size() > 0) {
            introducLists.addAll(data);
            // The null checks let this run safely even if views or the adapter were not set up.
            if (emptyLl != null)
                emptyLl.setVisibility(View.GONE);
        } else {
            if (emptyLl != null)
                emptyLl.setVisibility(View.VISIBLE);
        }
        if (introductAdapter != null)
            introductAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the value from the most recent onScroll, so it is true when the first row is visible.
     */
    public boolean isTop() {
        return isTop;
    }

    public View getView() {
        return rootView;
    }

}
