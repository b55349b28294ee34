/*
 * Shows a horizontal row of small square badge images, one per MerchantBadget URL, and rebuilds
 * the row on every setBadget call.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroza.kkmy.bean.MerchantBadget;
import com.velroza.kkmy.image.ImageLoader;
import com.sollavex.kkmy.utils.DensityUtil;

import java.util.ArrayList;

public class BadgeView extends LinearLayout{
 Context context;
 ArrayList<MerchantBadget> badges;
 private int badgeSize;
 private int badgeSpacing;
 private int badgeMargin;
public BadgeView(Context context) {
	super(context);
}

public BadgeView(Context context,AttributeSet attrs) {
	super(context,attrs);
	this.context = context;
	// Sizes are density-scaled; at density 2 a badge is 28 px square with a 4 px left margin.
	this.badgeSize = (int)(14*DensityUtil.getDensity(context));
	this.badgeMargin = (int)(2*DensityUtil.getDensity(context));
}

public void setBadget(ArrayList<MerchantBadget> badges){
	this.badges = badges;
	// Old badge views are removed first, so repeated calls replace the row instead of adding to
	// it.
	this.removeAllViews();
	for (MerchantBadget b : badges) {
		ImageView imageView = new ImageView(this.context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(badgeSize, badgeSize);
		// Only the left margin is density-scaled; the top/bottom 2 and right 10 are raw pixels.
		lp.setMargins(badgeMargin, 2, 10, 2);
		imageView.setLayoutParams(lp);
		
		this.loadImage(imageView, b.getUrl());
		this.addView(imageView);
	}
}

private void loadImage(ImageView iv, String url) {
	// A new ImageLoader is built for each image, using the view's own context.
	ImageLoader il = new ImageLoader(iv.getContext());
	il.displayImage(url, iv);
}
}
