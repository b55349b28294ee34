/*
 * Shows a full-width sheet at the bottom of the screen with camera, photo album and cancel
 * buttons, and routes all three buttons to this dialog's own onClick. Each tap, cancel included,
 * first dismisses the dialog and then hands the tapped view to the optional OnItemClickedListener,
 * which tells the buttons apart by view id.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.velroza.kkmy.R;

/**
 * 获取图片选择窗口
 * 
 */
public class GetPictureDialog extends Dialog implements View.OnClickListener {
	private Button btnFromCamera;
	private Button btnFromPhotos;
	private Button btnCancel;

	private OnItemClickedListener mOnItemClickedListener;

	public GetPictureDialog(Context context) {
		super(context, R.style.ShareDialog);
		initView();
		setListener();
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		mOnItemClickedListener = listener;
	}

	private void initView() {
		setContentView(R.layout.get_picture_dialog);
		btnFromCamera = (Button) findViewById(R.id.btn_from_camera);
		btnFromPhotos = (Button) findViewById(R.id.btn_from_photos);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.shareAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	private void setListener() {
		btnFromCamera.setOnClickListener(this);
		btnFromPhotos.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes before the callback, so the dialog is already closing when the listener
		// starts a camera or gallery action; with no listener set, any button only closes it.
		dismiss();
		if (mOnItemClickedListener != null)
			mOnItemClickedListener.onItemClicked(v);
	}

	public interface OnItemClickedListener {
		public void onItemClicked(View v);
	}
}
