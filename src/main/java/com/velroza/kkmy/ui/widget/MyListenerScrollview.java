/*
 * Forwards every scroll position change to at most one listener, after ScrollView has handled it.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class MyListenerScrollview extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public MyListenerScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener nothing is reported. l and t are the new offsets; oldl and oldt are the
        // previous ones.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * The callback receives the view itself, so one listener can watch several scroll views.
     */
    public interface ScrollViewListener {
        void onScrollChanged(MyListenerScrollview scrollView, int l, int t, int oldl, int oldt);
    }
}
