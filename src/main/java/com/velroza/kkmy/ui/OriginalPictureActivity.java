/*
 * Shows a full picture from the intent's "url", with a loading view that fetches it and reports
 * back through the load listener. Completion is posted through a Handler to the main thread, which
 * hides the loading view and shows either an animated GIF read from the downloaded file or a
 * zoomable bitmap. Zoom and viewport centre are saved in the instance state and replayed with a
 * scale animation when the activity is recreated. Tapping the image toggles the top bar, Save
 * writes the loaded bitmap as a JPEG into an image cache directory, and back resets zoom before
 * leaving.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.widget.GifView;
import com.velroza.kkmy.ui.widget.ImageViewTouch;
import com.velroza.kkmy.ui.widget.PorterDuffImageView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OriginalPictureActivity extends Activity implements View.OnClickListener, PorterDuffImageView.WebImageLoadListener{

	private PorterDuffImageView mLoadingImageView;
	private ImageViewTouch mImageView;
	private RelativeLayout albumTopBar;
	private Button mSaveButton;
	private Button mCloseButton;
	private Bitmap mBitmap;
	private String url;
	private GifView mGifImageView;
	/**
	 * Set only when the URL ends in ".gif". It chooses between the GIF view and the zoomable view,
	 * and whether pause and resume switch GIF playback.
	 */
	private boolean isGif = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.original_picture);
		
		// Order matters: views and the load listener are bound before showImageView starts the
		// load, so completion always reaches this activity.
		initView();
		showImageView();
		loadFromSavedInstanceState(savedInstanceState);
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		albumTopBar = (RelativeLayout) findViewById(R.id.topbar);
		
		mCloseButton  = (Button) findViewById(R.id.close);
		mSaveButton = (Button) findViewById(R.id.save);
		
		mLoadingImageView = (PorterDuffImageView) findViewById(R.id.loading_image);
	
		mImageView = (ImageViewTouch) findViewById(R.id.loaded_image);
		mGifImageView = (GifView) findViewById(R.id.loaded_gif_image);
		// Placeholder bitmap; Save does nothing until loading finishes.
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detail_pic_loading);
		// bind events
		mImageView.setOnClickListener(this);
		mLoadingImageView.setWebImageLoadListener(this);
		mSaveButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
	}
	
	
	/**
	 * 装载图片
	 */
	private void showImageView(){
		url = getIntent().getStringExtra("url");
		if (null != url) {
			// The test is case-sensitive and on the raw URL text, so "pic.GIF" or a URL with a
			// query after ".gif" is shown as a still bitmap.
			if (url.endsWith(".gif")) {
				isGif = true;
			}
		}
		mLoadingImageView.loadFromUrl(url);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loaded_image:
			autoHideOrShow();
			break;
		case R.id.close:
			finish();
			break;
		case R.id.save:
			// Only the completion handler hides the loading view, so GONE means onLoadComplete has
			// run and mBitmap holds the loaded picture.
			if (mBitmap != null && mLoadingImageView.getVisibility() == View.GONE) {
				savePicToSDcard(mBitmap);
			}
			break;
		}
		
	}
	
	/**
	 * 隐藏或者显示按钮
	 */
	private void autoHideOrShow(){
		if(albumTopBar.getVisibility() == View.GONE){
			albumTopBar.setVisibility(View.VISIBLE);
		}else{
			albumTopBar.setVisibility(View.GONE);
		}
	}
	/**
	 * 保存图片到SD卡
	 * @param bitmap
	 */
	private void savePicToSDcard(Bitmap bitmap){
		File downLoadFile = new File(FileUtils.getDirectoryFilePath("imagecache", null));
		if (!downLoadFile.exists()) {
			downLoadFile.mkdir();
		}
		// The file name is derived from the URL, so saving the same URL twice lands in the exists
		// branch instead of overwriting.
		String fileName = AndroidUtils.getDownloadImgOrAudioName(url);
		File mediaFile = new File(downLoadFile, fileName);
		String path = mediaFile.getAbsolutePath();
		if (mediaFile.exists()) {
			Toast.makeText(this, "该图片已经保存过" + path, Toast.LENGTH_LONG).show();
		}else if(bitmap != null){
			//如果图片不存在
			try {
				//创建新文件	
				mediaFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(mediaFile);
				// Always encodes JPEG at quality 50, whatever format the source had.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
				Toast.makeText(this, "图片已经保存在" + path +"成功", Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(this, "filenotfoundexception", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}catch (IOException e) {
				Toast.makeText(this, "ioexception", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Posting to the image view defers the restore until the view is attached and laid out, so
	 * bitmap rect and viewport sizes are real.
	 */
	private void loadFromSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final float old_scale = savedInstanceState.getFloat("image_scale");
            final float old_center_x = savedInstanceState.getFloat("image_center_x");
            final float old_center_y = savedInstanceState.getFloat("image_center_y");
            final float old_width = savedInstanceState.getFloat("image_width");
            mImageView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A saved scale of -1 means the image was at its fitted zoom of 1.
                        // Otherwise the saved absolute scale is divided by the new base scale and
                        // clamped to between 1 and max zoom; for example, saved 3.0 with base 1.5
                        // gives zoom 2.0.
                        if (old_scale > 0) {
                            float target_scale = old_scale / mImageView.getBaseScale();
                            mImageView.zoomTo(Math.min(mImageView.getMaxZoom(), Math.max(1, target_scale)));
                        } else {
                            mImageView.zoomTo(1);
                        }
                        PointF from_pt = mImageView.getViewportCenter();
                        RectF now_rect = mImageView.getBitmapRect();
                        // The centre was stored as a fraction of the bitmap's width and height, so
                        // multiplying by the new rect size maps it onto the new bitmap. The scroll
                        // moves from the current viewport centre to that point, then center()
                        // pulls the edges back in.
                        mImageView.scrollBy((from_pt.x - old_center_x * now_rect.width()), (from_pt.y - old_center_y * now_rect.height()));
                        mImageView.center(true, true);

                        // Factor compares the old displayed width with the new one. Within 5%
                        // (e.g. 1020/1000 = 1.02) the image pulses up to 1.2x over 250 ms and back
                        // over the next 250 ms. Otherwise it scales from the old width ratio to 1
                        // with overshoot over 500 ms, so a factor of 0.5 grows from half size.
                        float factor = old_width / mImageView.getBitmapRect().width();
                        Animation anim = null;
                        if (Math.abs(factor - 1) < 0.05) {
                            AnimationSet animset = new AnimationSet(false);
                            factor = 1f;
                            anim = new ScaleAnimation(factor, 1f + 0.2f, 1f, 1f + 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setInterpolator(new AccelerateInterpolator());
                            anim.setDuration(500 / 2);
                            animset.addAnimation(anim);
                            anim = new ScaleAnimation(1f, 1f / (1f + 0.2f), 1f, 1f / (1f + 0.2f), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.setDuration(500 / 2);
                            anim.setStartOffset(500 / 2);
                            animset.addAnimation(anim);
                            anim = animset;
                        } else {
                            anim = new ScaleAnimation(factor, 1f, factor, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setInterpolator(new OvershootInterpolator());
                            anim.setDuration(500);
                        }
                        mImageView.clearAnimation();
                        mImageView.startAnimation(anim);
                    } catch (NullPointerException e) {
                        // wait for load to finish
                        mImageView.post(this);
                    }
                }
            });
        }
    }
	
	/**
	 * 回收资源
	 */
	private void recycle() {
		if (isGif) {
			mGifImageView.destroyDrawingCache();
		}
		// Clears the bitmap reference and both image views' drawables when the activity is
		// destroyed.
		mBitmap = null;
		mLoadingImageView.setImageDrawable(null);
		mImageView.setImageDrawable(null);
	}

	@Override
    protected void onPause(){
		super.onPause();
		// The GIF switches to its cover while paused, and onResume restarts its animation.
		if (isGif) {
			mGifImageView.showCover();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isGif) {
			mGifImageView.showAnimation();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Mirrors the restore: the centre is stored as a fraction of the bitmap rect so it
			// survives a size change, and zoom 1 is stored as -1. If the view throws
			// NullPointerException before anything is loaded, no image keys are written, so the
			// restore reads 0 for each, zooms to 1 and grows the image from zero size.
			PointF pt = mImageView.getViewportCenter();
			RectF rect = mImageView.getBitmapRect();
			if (mImageView.getScale() == 1) {
				outState.putFloat("image_scale", -1);
			} else {
				outState.putFloat("image_scale", mImageView.getScale() * mImageView.getBaseScale());
			}
			outState.putFloat("image_center_x", pt.x / (float) rect.width());
			outState.putFloat("image_center_y", pt.y / (float) rect.height());
			outState.putFloat("image_width", rect.width());
			outState.putFloat("image_height", rect.height());
		} catch (NullPointerException e) {

		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onLoadStart() {
		
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void onLoadCancel(Object[] picData) {
		Message msg = new Message();
		msg.obj = picData;
		
	}

	@Override
	public void onLoadComplete(Object[] picData) {
		Message msg = new Message();
		msg.obj = picData;
		// The message is handled in uiUpdater on the thread that created the Handler, which is the
		// main thread because the field is initialised with the activity.
		uiUpdater.sendMessage(msg);
	}
	
	
	
	private Handler uiUpdater = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// picData is expected as [0] the downloaded file path and [1] the decoded Bitmap; the
			// mBitmap set here is what Save writes.
			Object[] picData = (Object[]) msg.obj;
			super.handleMessage(msg);
			mBitmap = (Bitmap) picData[1];
			String filePath = (String) picData[0];
			mLoadingImageView.setVisibility(View.GONE);
			
			if (isGif) {
				try {
					// GIFs play from the downloaded file at picData[0], while the bitmap from
					// picData[1] is still kept for Save.
					mGifImageView.setGifImage(new FileInputStream(new File(filePath)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				mImageView.setImageBitmapReset(mBitmap, true);
			}
			
		}
	};

	@Override
	public void onBackPressed() {
		try {
            // If zoomed in, back animates to zoom 1 over 400 ms and stays on the screen; the next
            // back then leaves with the zoom transition. A NullPointerException before loading
            // falls through to finish.
            if (mImageView.getScale() != 1) {
                mImageView.zoomTo(1, 400);
                return;
            }
        } catch (NullPointerException e) {

        }
        finish();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
}
