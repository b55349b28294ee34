/*
 * Builds a full-width popup that lists choice rows: either four fixed order-cancellation reasons
 * from string resources, or caller-supplied category names when a list is passed in. The first row
 * starts checked. The caller supplies the button listener and reads the result afterwards through
 * getCancelReason or getChoicePosition. Both scan the shared CancelOrderInfo list for the first
 * checked row. Lifting a finger above the content panel closes the popup.
 */
package com.velroza.kkmy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.CancelOrderAdpter;

import java.util.ArrayList;

/**
 * 实现仿ios 取消订单按钮弹出窗口
 */
public class CancelOrderPopupWindow extends PopupWindow {

	private View mMenuView;
	private CancelOrderAdpter adapter;
	/**
	 * Resource IDs of the four fixed reasons. Their order matches the index-to-code mapping in
	 * getCancelReason.
	 */
	private int[] cancelOrderArr = new int[]{R.string.cancel_order_one, R.string.cancel_order_two, R.string.cancel_order_three,
			R.string.cancel_order_four};
	private ArrayList<CancelOrderInfo> list;

	public CancelOrderPopupWindow(Activity context, View.OnClickListener itemsOnClick, ArrayList<String> classfiyStrs) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.cancel_order_layout, null);
		Button btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		TextView tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
		// A non-null category list switches the title and button text to category mode, even when
		// that list is empty.
		if (null != classfiyStrs) {
			btnCancel.setText(R.string.sure);
			tv_title.setText(R.string.choice_fenlei);
		}else {
			btnCancel.setText(R.string.cancel1);
			tv_title.setText(R.string.choice_cancel_reason);
		}
		
		// 取消按钮
		btnCancel.setOnClickListener(itemsOnClick);

		LinearLayout cancelOrderLl = (LinearLayout) mMenuView.findViewById(R.id.cancel_order_ll);

		ListView listView = (ListView) mMenuView.findViewById(R.id.list);

		list = new ArrayList<CancelOrderInfo>();

		if (null != classfiyStrs){
			if (classfiyStrs.size()>0){
				for (int i = 0; i < classfiyStrs.size(); i++) {
					CancelOrderInfo info = new CancelOrderInfo();
					info.reason = classfiyStrs.get(i);
					// Only the first row starts checked, so a selection exists before the user
					// touches anything.
					if (i == 0) {
						info.isChecked = true;
					} else {
						info.isChecked = false;
					}
					list.add(info);
				}
			}else {
				// An empty category list shows the no-category text and hides the button, leaving
				// nothing to choose or confirm.
				listView.setVisibility(View.GONE);
				TextView tv_no_fenlei = (TextView) mMenuView.findViewById(R.id.tv_no_fenlei);
				tv_no_fenlei.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			}
		}else {
			for (int i = 0; i < cancelOrderArr.length; i++) {
				CancelOrderInfo info = new CancelOrderInfo();
				info.reason = context.getResources().getString(cancelOrderArr[i]);
				if (i == 0) {
					info.isChecked = true;
				} else {
					info.isChecked = false;
				}
				list.add(info);
			}

		}



		adapter = new CancelOrderAdpter(context, list);
		listView.setAdapter(adapter);

		cancelOrderLl.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Integer.valueOf("f0f0e6", 16));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the touch Y with the panel's top: a lift above it closes the popup. The
			// method returns true, so every touch on the root view is consumed.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.cancel_order_ll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Maps the first checked row to a reason code: index 0 gives 1, 1 gives 3, 2 gives 4 and 3
	 * gives 5, so a checked third row returns 4. No checked row, or checked rows only at index 4
	 * or beyond, falls through to 1.
	 */
	public int getCancelReason() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked) {
				switch (i) {
				case 0:
					return 1;
				case 1:
					return 3;
				case 2:
					return 4;
				case 3:
					return 5;
				default:
					break;
				}
			}
		}
		return 1;
	}
	/**
	 * 返回选择的位置
	 */
	public int getChoicePosition(){
		// Returns the index of the first checked row, or 0 when none is checked.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * One row's text and checked state. The adapter receives the same list that both getters scan.
	 */
	public static class CancelOrderInfo {
		public String reason;
		public boolean isChecked;
	}

}
