/*
 * Shows a list of image URLs in a ViewPager that seems endless: it reports a huge page count and
 * maps each page to its position modulo the list size. White dots along the bottom mark the
 * current image. setData rebuilds the dots and moves the pager to a page near the middle of that
 * count. A runnable posted on a Handler advances one page per interval between startCirculation
 * and stopCirculation, and pauses while the view is detached. A tap reports the image index, not
 * the pager position, to the listener.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播图片：网络图片地址列表，自动轮播，底部圆点指示当前页，点击回调页码
 */
public class CirculatoryViewPager extends FrameLayout {
    /** 轮播间隔 */
    private static final int CIRCULATION_TIME = 4000;
    private ViewPager viewPager;
    private LinearLayout pointLl;
    private List<String> imgUrls = new ArrayList<String>();
    private PageClickListenner pageClickListenner;
    private KkmyImageLoader imageLoader;
    private int defaultIcon;
    /**
     * Remembers that auto play was requested, so reattaching to a window restarts it.
     */
    private boolean isCirculating;
    private Handler handler = new Handler();
    private Runnable circulation = new Runnable() {
        @Override
        public void run() {
            // With one image or none the page stays put, but the runnable still reposts itself, so
            // play continues if more data arrives later.
            if (imgUrls.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, CIRCULATION_TIME);
        }
    };

    public CirculatoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirculatoryVp);
        defaultIcon = a.getResourceId(R.styleable.CirculatoryVp_defaultIcon, R.drawable.ic_loading_default);
        a.recycle();
        imageLoader = new KkmyImageLoader(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLl = new LinearLayout(context);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        pointLl.setPadding(padding, padding, padding, padding);
        addView(pointLl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.setAdapter(new CirculatoryAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
    }

    /**
     * 设置图片地址
     */
    public void setData(List<String> urls) {
        // Copying the list keeps later changes to the caller's list from reaching the adapter.
        imgUrls = new ArrayList<String>(urls);
        pointLl.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // Dots are built only for two or more images; a single image shows no indicator.
        for (int i = 0; imgUrls.size() > 1 && i < imgUrls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            pointLl.addView(point, lp);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
        // from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        // 从中间开始，可向两边循环滑动
        viewPager.setCurrentItem(imgUrls.size() > 1 ? imgUrls.size() * 1000 : 0, false);
        // With three images the pager lands on page 3000, and 3000 % 3 = 0 selects the first image
        // and its dot.
        showPoint(viewPager.getCurrentItem());
    }

    private void showPoint(int position) {
        for (int i = 0; i < pointLl.getChildCount(); i++) {
            // The modulo runs only when dots exist, which needs two or more images, so it never
            // divides by zero; the current dot is opaque white and the others are half
            // transparent.
            pointLl.getChildAt(i).setBackgroundColor(i == position % imgUrls.size() ? 0xffffffff : 0x80ffffff);
        }
    }

    public void setPageOnClick(PageClickListenner pageClickListenner) {
        this.pageClickListenner = pageClickListenner;
    }

    /**
     * 开始自动轮播
     */
    public void startCirculation() {
        // Stopping first removes any pending post, so repeated calls never queue two runnables.
        stopCirculation();
        isCirculating = true;
        handler.postDelayed(circulation, CIRCULATION_TIME);
    }

    public void stopCirculation() {
        isCirculating = false;
        handler.removeCallbacks(circulation);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed but isCirculating is left set, so onAttachedToWindow can resume
        // play.
        handler.removeCallbacks(circulation);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCirculating) {
            startCirculation();
        }
    }

    private class CirculatoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With two or more images the count is Integer.MAX_VALUE / 2, so the user practically
            // never reaches an end; otherwise the real size is used.
            return imgUrls.size() > 1 ? Integer.MAX_VALUE / 2 : imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The index is fixed when the page is created, so a click on page 3004 of three images
            // reports 1.
            final int index = position % imgUrls.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.loadImage(imgUrls.get(index), imageView, defaultIcon, defaultIcon);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListenner != null) {
                        pageClickListenner.click(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 页面点击监听
     */
    public interface PageClickListenner {
        void click(int position);
    }
}
