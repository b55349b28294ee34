/*
 * Shows a mid-size picture over a transparent theme, loading it from the URL passed in the
 * starting intent. Tapping the background closes it with a fade, while the button opens the
 * full-picture screen with the original URL and then closes this one.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.widget.PorterDuffImageView;

public class MiddlePicActivity extends Activity implements View.OnClickListener{

	private PorterDuffImageView middleimageView;
	private Button showOriginalPictureButton;
	private RelativeLayout root;
	/**
	 * Intent extra keys a caller uses to pass the two URLs; the original URL is forwarded under
	 * the key "url", which OriginalPictureActivity reads.
	 */
	public static final String MID_PIC_STR = "middle_pic_url";
	public static final String ORI_PIC_STR = "original_pic_url";
	private String original_pic_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same fade pair is applied again when a background tap closes the screen, so entry
		// and exit match.
		overridePendingTransition(R.anim.fading_enter, R.anim.fading_exit);
		setTheme(R.style.Transparent);
		setContentView(R.layout.middle_picture_dialog);
		
		root = (RelativeLayout) findViewById(R.id.root);
		String middle_pic_url = getIntent().getStringExtra(MiddlePicActivity.MID_PIC_STR);
		original_pic_url = getIntent().getStringExtra(MiddlePicActivity.ORI_PIC_STR);
		
		middleimageView = (PorterDuffImageView) findViewById(R.id.dialogimageview);
		showOriginalPictureButton = (Button) findViewById(R.id.button);
		
		// bind events
		showOriginalPictureButton.setOnClickListener(this);
		root.setOnClickListener(this);
		
		// 加载网络图片
		if(middle_pic_url != null)
			middleimageView.loadFromUrl(middle_pic_url);
	}
	
	
	
	/**
	 * 跳转到查看原图界面
	 */
	private void goToOriginalPicActivity(){
		Intent target = new Intent();
		target.putExtra("url", original_pic_url);
		target.setClass(MiddlePicActivity.this, OriginalPictureActivity.class);
		startActivity(target);
		// Finishing here means back from the original picture returns to whatever opened this
		// screen, not to this dialog.
		finish();
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.root:
			finish();
			overridePendingTransition(R.anim.fading_enter, R.anim.fading_exit);
			break;
		case R.id.button:
			goToOriginalPicActivity();
			break;
		}
	}
}
