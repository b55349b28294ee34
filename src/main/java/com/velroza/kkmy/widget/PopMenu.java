/*
 * The listener is read at tap time, so it may be set after the menu is built; without one, a tap
 * only closes the menu. Each item is rendered through R.layout.pop_menu_item, and the popup sizes
 * itself from the screen width.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velroza.kkmy.R;

import java.util.ArrayList;

/**
 * 下拉筛选菜单：列出各项文字，点击后关闭菜单并回调所选序号
 */
public class PopMenu extends PopupWindow {

	private OnItemClickListener onItemClickListener;

	public PopMenu(Context context, ArrayList<String> itemList) {
		super(context);
		ListView listView = new ListView(context);
		// An ArrayAdapter built with only a layout resource needs that layout's root to be a
		// TextView.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_menu_item, itemList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu closes before the listener runs. position is the adapter index, so it
				// matches the order of itemList.
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});
		setContentView(listView);
		// One third of the screen width in pixels, e.g. 360 px on a 1080 px wide screen; the
		// height follows the list.
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击菜单外部关闭
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is what lets older platform versions deliver the outside touch and
		// back key that dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int index);
	}
}
