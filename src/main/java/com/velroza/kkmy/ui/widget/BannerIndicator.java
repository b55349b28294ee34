/*
 * Builds a horizontal row of plain dot views and keeps their selected state in step with a
 * ViewPager's page, so a state-list background can mark the current dot. setPointNum rebuilds the
 * dots, setPointBackgroud gives them a background, and setViewPager connects page changes to
 * selectPoint.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播圆点指示器：圆点背景为带选中状态的selector，选中的圆点表示当前页
 */
public class BannerIndicator extends LinearLayout {
    private int pointNum;

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        // Old dots are thrown away along with any background they had, so call setPointBackgroud
        // after this.
        removeAllViews();
        // The margin is 3 dp per side, so on a density-2 screen each dot gets 6 px on its left and
        // right.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pointNum; i++) {
            // The dots have no content, so their wrap_content size comes from the background
            // drawable.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(new View(getContext()), lp);
        }
    }

    public void setPointBackgroud(int resId) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(resId);
        }
    }

    /**
     * 关联ViewPager并跳到initialPosition，页码按圆点个数取余
     */
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
        viewPager.setCurrentItem(initialPosition);
        selectPoint(initialPosition);
    }

    private void selectPoint(int position) {
        // The pointNum guard avoids a modulo by zero; for example, page 7 with 3 dots selects dot
        // 1.
        for (int i = 0; pointNum > 0 && i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position % pointNum);
        }
    }
}
