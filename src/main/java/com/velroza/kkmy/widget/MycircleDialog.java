/*
 * Both buttons and a tap outside close the dialog. Only the join button reaches the callback,
 * which gets the groupId fixed at construction.
 */
package com.velroza.kkmy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velroza.kkmy.R;

/**
 * 加入圈子确认对话框：点击加入后关闭并回调doJoin(groupId)
 */
public class MycircleDialog extends Dialog implements View.OnClickListener {

	private String groupId; // 圈子ID
	private Callback callback;

	public MycircleDialog(Context context, String groupId, Callback callback) {
		super(context, R.style.CustomDialog);
		this.groupId = groupId;
		this.callback = callback;
		setContentView(R.layout.mycircle_dialog);
		findViewById(R.id.btn_join).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Dismiss runs first for either button, so the callback sees the dialog already closed.
		// With a null callback, join only closes it.
		dismiss();
		if (v.getId() == R.id.btn_join && callback != null) {
			callback.doJoin(groupId);
		}
	}

	public interface Callback {
		void doJoin(String groupId);
	}
}
