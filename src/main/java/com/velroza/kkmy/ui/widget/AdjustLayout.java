/*
 * A flow layout that places visible children left to right and wraps to a new row when a child
 * would pass the inner width. onMeasure and onLayout repeat the same wrapping walk, so the
 * positions match the measured size. Height is the sum of row heights, each row as tall as its
 * tallest child with margins. Width is the exact size when that is specified, otherwise the widest
 * row plus padding. The LayoutParams overrides make every child carry MarginLayoutParams.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子视图从左到右排列，一行放不下时换到下一行
 */
public class AdjustLayout extends ViewGroup {

    public AdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild uses the parent's specs minus padding but not the child's margins.
            // Margins are added separately below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + marginH(child);
            int h = child.getMeasuredHeight() + marginV(child);
            // Example with maxWidth 300 and three children 120 wide: the first two fill x to 240,
            // and the third would reach 360, so it starts a new row. Because of x > 0, a child
            // wider than 300 still takes a row of its own rather than leaving an empty row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, h);
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        // resolveSize honours an exact or at-most height from the parent and otherwise uses the
        // computed height.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, so rows break where onMeasure broke them only when
        // that width equals the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth() + marginH(child);
            int h = child.getMeasuredHeight() + marginV(child);
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // The left and top margins offset the child inside its cell, while the full margins
            // were already counted into w and h for advancing.
            int left = getPaddingLeft() + x + (child.getLayoutParams() instanceof MarginLayoutParams
                    ? ((MarginLayoutParams) child.getLayoutParams()).leftMargin : 0);
            int top = getPaddingTop() + y + (child.getLayoutParams() instanceof MarginLayoutParams
                    ? ((MarginLayoutParams) child.getLayoutParams()).topMargin : 0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int marginH(View child) {
        LayoutParams lp = child.getLayoutParams();
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin : 0;
    }

    private int marginV(View child) {
        LayoutParams lp = child.getLayoutParams();
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin : 0;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other types makes addView convert them through
        // generateLayoutParams(p), so the margin casts above always hold.
        return p instanceof MarginLayoutParams;
    }
}
