/*
 * Lets list adapters reuse row views. The holder is stored as the row's tag, so a recycled row
 * yields the same holder along with its per-id cache of child views.
 */
package com.velroza.kkmy.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表项通用 ViewHolder: 复用 convertView 并缓存 findViewById 的结果
 */
public class CommonViewHolder {

	public final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private CommonViewHolder(View convertView) {
		this.convertView = convertView;
		// Storing the holder as the tag is what lets getCVH recognize and reuse this row later.
		convertView.setTag(this);
	}

	public static CommonViewHolder getCVH(View convertView, Context context, int layoutId) {
		// A view whose tag is not a holder is not reused, so a fresh layoutId view is inflated
		// instead.
		if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder))
			return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, null));
		return (CommonViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View v = views.get(id);
		// A miss is looked up once and stored; a null result reads back as null, so it is looked
		// up again on the next call.
		if (v == null) {
			v = convertView.findViewById(id);
			views.put(id, v);
		}
		return (T) v;
	}
}
