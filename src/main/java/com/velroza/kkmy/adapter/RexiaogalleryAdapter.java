/*
 * Supplies images to a Gallery so it can be swiped without end. With at least one URL the count is
 * Integer.MAX_VALUE, and every position maps back to a URL by taking the position modulo the list
 * size.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.imageloader.KkmyImageLoader;

import java.util.List;

/**
 * 热销药品轮播图: 有图时位置数无限, 按位置对图片数取余循环显示
 */
public class RexiaogalleryAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private KkmyImageLoader imageLoader;

	public RexiaogalleryAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		imageLoader = new KkmyImageLoader(context);
	}

	@Override
	public int getCount() {
		// An empty list gives zero items, which keeps getItem and getView from taking a modulo by
		// zero.
		return urls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With three URLs, position 7 gives 7 % 3 = 1, which is the second URL.
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		imageLoader.loadImage(urls.get(position % urls.size()), imageView, R.drawable.detail_pic_loading,
				R.drawable.detail_pic_loading);
		return imageView;
	}
}
