/*
 * Wraps the adapter given to setAdapter so that each header and footer fills a whole row;
 * positions run as header rows, then data padded to full rows, then footer rows. The first cell of
 * a header or footer row holds the view in a container measured at full grid width. The other
 * cells of that row, like the padding cells after the data, are invisible blanks that copy the
 * height of the row's first cell. Changes in the wrapped adapter are passed on through a
 * DataSetObserver.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可添加头部、尾部视图的GridView：每个头部、尾部占一整行（numColumns个位置），数据从头部之后开始
 */
public class GridViewExtension extends GridView {
    private ArrayList<View> headerViews = new ArrayList<View>();
    private ArrayList<View> footerViews = new ArrayList<View>();

    public GridViewExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        // Adding only updates the list; the grid picks it up on its next data-set change or
        // setAdapter.
        headerViews.add(v);
    }

    public void addFooterView(View v) {
        footerViews.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new ExtensionAdapter(adapter));
    }

    /**
     * 占满整行宽度的容器
     */
    private class RowContainer extends FrameLayout {
        RowContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewExtension.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            // Replacing the one-column width spec lets the header or footer span every column.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class ExtensionAdapter extends BaseAdapter {
        private ListAdapter adapter;
        /** 当前行第一格的视图 */
        private View rowStart;

        ExtensionAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int columns() {
            // Kept at 1 or more, so the divisions and remainders below never divide by zero.
            return Math.max(1, getNumColumns());
        }

        /** 数据补齐整行后的个数 */
        private int dataCount() {
            // Rounds up to whole rows: 7 items in 3 columns count as 9.
            return (adapter.getCount() + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            // With 2 headers, 1 footer, 3 columns and 7 items the count is 18: headers fill 0 to
            // 5, data 6 to 14 (13 and 14 blank), and the footer 15 to 17.
            return (headerViews.size() + footerViews.size()) * columns() + dataCount();
        }

        private int dataPosition(int position) {
            return position - headerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int p = dataPosition(position);
            return p >= 0 && p < adapter.getCount() ? adapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = dataPosition(position);
            return p >= 0 && p < adapter.getCount() ? adapter.getItemId(p) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = dataPosition(position);
            return p >= 0 && p < adapter.getCount() && adapter.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            // Header, footer and blank cells report IGNORE_ITEM_VIEW_TYPE, so the grid does not
            // recycle them as data cells.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int p = dataPosition(position);
            return p >= 0 && p < adapter.getCount() ? adapter.getItemViewType(p) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = dataPosition(position);
            if (p >= 0 && p < adapter.getCount()) {
                View cell = adapter.getView(p, convertView, parent);
                if (position % columns() == 0) {
                    // Recording the cell lets the blanks later in the same row take its height;
                    // this depends on the first column being created before the rest of its row.
                    rowStart = cell;
                }
                return cell;
            }
            // Padding cells after the data match neither branch below, so they become blanks.
            View row = null;
            if (p < 0) {
                // With 3 columns, position 3 gives p below 0 and header 3 / 3 = 1.
                row = headerViews.get(position / columns());
            } else if (p >= dataCount()) {
                row = footerViews.get((p - dataCount()) / columns());
            }
            // A view still held by an earlier container is detached first, because a view that has
            // a parent cannot be added again.
            if (row != null && position % columns() == 0) {
                // 每行第一格放头部/尾部视图，宽度占满整行
                if (row.getParent() != null) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                RowContainer container = new RowContainer(getContext());
                container.addView(row);
                rowStart = container;
                return container;
            }
            // 同一行其他格子为空白，行高取第一格的高度
            final View first = rowStart;
            View placeholder = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The height is read when the blank is measured, so it follows the first
                    // cell's current measurement.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), first == null ? 0 : first.getMeasuredHeight());
                }
            };
            placeholder.setVisibility(INVISIBLE);
            return placeholder;
        }
    }
}
