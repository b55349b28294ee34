/*
 * Shows a full-screen, swipeable preview of images loaded from URLs, with one ImageView per URL
 * held in a ViewPager through BannerPageAdapter. A "current/total" indicator is updated as pages
 * are selected. A tap on any image sends its index through a Handler.Callback to an optional
 * page-click listener. reflesh swaps in new URLs and rebuilds the whole adapter.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.adapter.BannerPageAdapter;

import java.util.ArrayList;

public class PicturePreviewDialog extends Dialog{
	private ViewPager previewVp;
	private TextView pageTv;
	private RelativeLayout previewRl;
	private View view;
	private BannerPageAdapter pageAdapter;
	private ArrayList<String> imgUrls;
	private Context context;
	private KkmyImageLoader imageLoader;
	private CirculatoryViewPager.PageClickListenner pageClickListenner;
	private int failedImg;
	/**
	 * This callback is called directly from each image's click listener and is never posted
	 * through a Handler, so it runs at once on the clicking thread. When no listener is set, the
	 * click does nothing.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (pageClickListenner != null) 
				pageClickListenner.click(msg.arg1);
			return false;
		}
	};
	
	/**
	 * Uses ic_load_fail as the image shown when a load fails.
	 */
	public PicturePreviewDialog(Context context, ArrayList<String> imgUrls) {
		this(context, imgUrls, R.drawable.ic_load_fail);
	}

	public PicturePreviewDialog(Context context, ArrayList<String> imgUrls, int failedImg) {
		super(context, R.style.PreviewDialog);
		this.imgUrls = imgUrls;
		this.context = context;
		this.failedImg = failedImg;
		imageLoader = new KkmyImageLoader(context);
		initView();
	}
	
	private void initView() {
		view = getLayoutInflater().inflate(R.layout.preview_picture, null);
		previewRl = (RelativeLayout) view.findViewById(R.id.previewRl);
		previewVp = (ViewPager) view.findViewById(R.id.previewVp);
		pageTv = (TextView) view.findViewById(R.id.pageTv);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);
		// A touch outside the content cancels the preview.
		setCanceledOnTouchOutside(true);
		
		initViewPager();
	}

	private void initViewPager() {
		// initViews returns null for a null or empty URL list, and that null is what the adapter
		// receives.
		pageAdapter = new BannerPageAdapter(context, initViews());
		previewVp.setAdapter(pageAdapter);
		previewVp.setOnPageChangeListener(new MyPageChangeListener());
		previewVp.setPageMargin(15);
		// The indicator starts at the first page, so three URLs give "1/3". With no URLs, the text
		// is left as it was before.
		if (imgUrls != null && imgUrls.size() > 0) {
			pageTv.setText("1/" + imgUrls.size());
		}
	}

	/**
	 * Creates one FIT_XY ImageView per URL, in the same order as imgUrls. Each view starts loading
	 * its image with a loading placeholder and failedImg as the failure image. Each view also gets
	 * a click listener that reports its own index.
	 */
	private ArrayList<ImageView> initViews() {
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		if (imgUrls == null || imgUrls.size() == 0)
			return null;
		ArrayList<ImageView> newViews = new ArrayList<ImageView>();
		
		for (int i = 0, length = imgUrls.size(); i < length; i++) {
			if (views.size() <= i) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setAdjustViewBounds(true);
				newViews.add(imageView);
			} else {
				newViews.add(views.get(i));
			}
			
			// Copied into a final local so that each anonymous listener keeps its own index. For
			// example, tapping the third image sends arg1 = 2.
			final int position = i;
			String imgUrl = imgUrls.get(i);
			imageLoader.loadImage(imgUrl, newViews.get(i), R.drawable.ic_loading_default, failedImg);
			newViews.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.arg1 = position;
					callback.handleMessage(message);
				}
			});
			
		}
		views.clear();
		views.addAll(newViews);
		return views;
	}
	
	public void setPageOnClick(CirculatoryViewPager.PageClickListenner pageClickListenner) {
		this.pageClickListenner = pageClickListenner;
	}
	
	/**
	 * When a different list already exists it is cleared and refilled in place, so a caller's list
	 * passed to the constructor is modified too. The pages are then rebuilt for the current URLs.
	 */
	public void reflesh(ArrayList<String> imgUrls) {
		// With no list yet, the dialog adopts the given list object itself.
		if (this.imgUrls == null) {
			this.imgUrls = imgUrls;
		} else if (this.imgUrls != imgUrls) {
			this.imgUrls.clear();
			this.imgUrls.addAll(imgUrls);
		}
		// A new adapter and page-change listener are installed on every call, and the indicator is
		// reset to page 1.
		initViewPager();
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int position) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			if (imgUrls != null && imgUrls.size() > 0) {
				// position is zero-based, so page 0 of 4 shows "1/4".
				pageTv.setText((position + 1) + "/" + imgUrls.size());
			}
		}

	}
}
