/*
 * Builds the chat input bar under a consultation screen and turns user input into submissions for
 * the InitLayout callback: typed text, a square cropped photo from the gallery or camera, or a
 * Speex voice clip recorded while a button is held. The host calls init once with its activity,
 * callback and an anchor view, and from then on the touch and click listeners drive everything.
 * The photo, scan and drug-picker flows launch activities through mActivity with request codes 0
 * to 4, so the host has to pass its results on to onActivityResult here. Recording runs on a
 * worker thread and reports back through mHandler, which also handles the delayed start, the
 * volume meter and the time-limit stop.
 */
package com.velroza.kkmy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.R;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.speex.SpeexRecorder;
import com.velroza.kkmy.ui.ChoseDrugActivity;
import com.velroza.kkmy.ui.MyConversationActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.zxing.activity.CaptureActivity;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**问病界面下面的信息布局
 */
public class ConversationSendMessageLayout extends LinearLayout {
	//语音和键盘切换图标
	private ImageView selectInputTypeIv;	
	//声音和键盘相互转化布局
	private LinearLayout selectInputTypeLl;	
	//按住说话布局
	private Button inputBt;	
	//文字输入布局
	private EditText inputEt;	
	//提交按钮
	private Button inputSubmitBt;	
	//更多言语弹出信息布局 加号
	private LinearLayout addLl;
	/**
	 * Panel holding the photo, camera, scan and drug entries; showOrHideBottomView shows, hides or
	 * toggles it.
	 */
	private LinearLayout bottomAllLL; //扩展面板
	private LinearLayout containerLl2;
	private TextView pickPhotoTv;	//相册布局
	private TextView takePhotoTv;	//拍照布局
	private TextView qrcodeTv; //扫码布局
	private TextView medicalkit_tv; //查药布局
	/**
	 * Serves as the context and as the activity that launches every request; it is set only in
	 * init.
	 */
	private Activity mActivity;	//上下文
	/**
	 * Receives every submission and is called without a null check, so init must be given a
	 * non-null callback.
	 */
	private InitLayout il;	//提交回调
	//声音弹出窗口
	private PopupWindow volumePW;	
	//声音弹出窗口依赖view
	private View audioParentView;	
	//主布局
	private ViewGroup main;	
	//录音文件路径
	private String audioPath;	
	//当前时间
	private long currentTime;
	// 声音图片
	private ImageView volumeIv;	
	//录音时间长度
	private int recoderTime;	
	//录音文件名（.spx）
	private String recoderName;	
	/**
	 * The recorder currently in use, run on its own thread; every stop or discard sets it back to
	 * null.
	 */
	private SpeexRecorder recorderInstance;

	//录音开始时间，结束时间
	private long startRecoderTime = 0, stopRecoderTime = 0;
	
	/**
	 * Becomes true only when the delayed START_RECODER message runs startRecorder, not on finger
	 * down. A release before that 200 ms delay finds it false and shows the warning instead of
	 * stopping.
	 */
	private boolean startRecoder = false;	// 用于判断此时是否真正处于录音状态
	/**提交时候的类型 文字提交，图片提交，音频提交 */
	public static final int SUBMIT_TYPE_TEXT = 0, SUBMIT_TYPE_IMG = 1, SUBMIT_TYPE_AUDIO = 2;
	/**
	 * empty toggles the panel, while show and hide force it one way.
	 */
	public enum BottomView {
		empty, show, hide
	}

	/**
	 * A new instance is built for each submission. audioPath and recoderTime matter for audio and
	 * imgPath only for images, and the view references are passed along with every type.
	 */
	public static class SubmitParams {
		public LinearLayout selectInputTypeLl; // 底部选择语音或者文字的是图标部分
		public Button submitBt;	// 提交按钮
		public EditText inputContentEt;	// 输入的咨询内容
		public Button AudioBt;	// 语音
		public int submitType;	// 提交的类型
		public PopupWindow volumePW;	// 声音popupWindow
		public String audioPath;	// 录音文件的路径
		public int recoderTime;	// 录音长度
		public String imgPath;	// 选择图片的路径
	}

	/**
	* 提交消息的接口
	* @param params 所需要的所有对象
	*/
	public interface InitLayout {
		/**
		 * Right after this returns, the layout resets audioPath and recoderTime, so the receiver
		 * must read them during the call.
		 */
		void submit(SubmitParams params);
	}

	public ConversationSendMessageLayout(Context context) {
		super(context);
	}

	public ConversationSendMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	* 
	* 初始化
	*/
	public void init(Activity mActivity, InitLayout il, View l) {

		// These must be set before initViews and setAttribute, which inflate views with mActivity
		// and attach listeners that call il.
		this.mActivity = mActivity;
		this.il = il;
		initViews();
		setAttribute();
		// The anchor is only stored here; createVolumeWindow uses it once recording begins.
		setAudioPopupWindowAttribute(l);
	}

	public void setAudioPopupWindowAttribute(View l) {
		this.audioParentView = l;
	}

	private void initViews() {
		// The view is inflated without a parent and then added as the only child of this layout,
		// so its root takes this layout's default layout params.
		main = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.send_message_view, null);
		this.setOrientation(VERTICAL);
		
		selectInputTypeIv = (ImageView) main.findViewById(R.id.select_input_type_iv);
		selectInputTypeLl = (LinearLayout) main.findViewById(R.id.select_input_type_ll);
		inputBt = (Button) main.findViewById(R.id.input_bt);
		inputEt = (EditText) main.findViewById(R.id.input_et);
		inputSubmitBt = (Button) main.findViewById(R.id.input_submit_bt);
		addLl = (LinearLayout) main.findViewById(R.id.add_ll);
		containerLl2 = (LinearLayout) main.findViewById(R.id.container_ll2);
		pickPhotoTv = (TextView) main.findViewById(R.id.pick_photo_tv);
		takePhotoTv = (TextView) main.findViewById(R.id.take_photo_tv);
		qrcodeTv = (TextView) main.findViewById(R.id.qrcode_tv);
		medicalkit_tv = (TextView) main.findViewById(R.id.medicalkit_tv);
		
		bottomAllLL = (LinearLayout) main.findViewById(R.id.bottomAllLL);
		this.addView(main);
	}

	// 按钮提交和声音相互转化以及添加图片等点击事件
	private void setAttribute() {
		// The touch listener drives recording and returns false, so the button still gets its
		// normal press handling.
		inputBt.setOnTouchListener(touchListener);
		inputSubmitBt.setOnClickListener(clickListener);
		selectInputTypeLl.setOnClickListener(clickListener);
		selectInputTypeIv.setOnClickListener(clickListener);
		// mTextWatcher is added before the length watcher, so it reacts to each change first.
		inputEt.addTextChangedListener(mTextWatcher);
		pickPhotoTv.setOnClickListener(clickListener);
		takePhotoTv.setOnClickListener(clickListener);
		qrcodeTv.setOnClickListener(clickListener);
		medicalkit_tv.setOnClickListener(clickListener);
		
		inputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Caps input at 140 characters. Pasting up to 150 shows the toast, keeps the first
				// 140 and puts the cursor at 140. The setText call runs this method again with
				// length 140, which passes the check, so it does not loop.
				if (s.length() > 140) {
					Toast.makeText(mActivity, R.string.call_back_lage, Toast.LENGTH_SHORT).show();
					inputEt.setText(s.toString().substring(0, 140));
					inputEt.setSelection(140);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		addLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plus button toggles the panel; opening it also switches back to text input.
				showOrHideBottomView(BottomView.empty);
			}
		});;
	}
	
	/**
	 * 
	* @Description 将资源设置为初始化nil
	 */
	private void resetSubmitInfo() {
		// Called after every submit so an earlier clip's path and length are not sent again with a
		// later message.
		audioPath = null;
		recoderTime = 0;
	}

	/**
	 * 点击事件
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null) {
				switch (v.getId()) {
					case R.id.input_submit_bt:	 // 点击提交按钮
						// Sends as type TEXT. audioPath and recoderTime go along as they stand,
						// which is normally null and 0 after the last reset.
						SubmitParams params = new SubmitParams();
						params.selectInputTypeLl = selectInputTypeLl;
						params.submitBt = inputSubmitBt;
						params.inputContentEt = inputEt;
						params.AudioBt = inputBt;
						params.volumePW = volumePW;
						params.audioPath = audioPath;
						params.recoderTime = recoderTime;
						params.submitType = SUBMIT_TYPE_TEXT;
						il.submit(params);
						
						resetSubmitInfo();	// 提交后将资源置空 
						break;
					case R.id.select_input_type_ll:
					case R.id.select_input_type_iv:	 // 点击底部选择语音或者文字的是图标部分
						// isShown is true only when the EditText and all its ancestors are
						// visible, so it serves as the mode flag. If the text field is showing,
						// the bar switches to hold-to-talk; otherwise it goes back to typing and
						// the length is cleared.
						if (inputEt.isShown()) {
							selectInputTypeIv.setImageResource(R.drawable.key_board);
							inputEt.setVisibility(View.GONE);
							inputBt.setVisibility(View.VISIBLE);
						} else {
							selectInputTypeIv.setImageResource(R.drawable.sound);
							recoderTime = 0;
							inputEt.setVisibility(View.VISIBLE);
							inputBt.setVisibility(View.GONE);
						}
						showOrHideBottomView(BottomView.hide);	// 隐藏扩展面板
						AndroidUtils.closeKeyboard(mActivity);	// 隐藏软键盘
						break;
					case R.id.pick_photo_tv: // 相册
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						// Request code 1; the chosen image's Uri comes back in onActivityResult
						// and is cropped into a new cache file.
						mActivity.startActivityForResult(intent, 1);	// 结果在onActivityResult中处理
						break;
					case R.id.take_photo_tv: // 照相机
						// This timestamp names the camera file. Case 2 of onActivityResult and
						// setPicToView rebuild the same name from currentTime, so it must not
						// change before the crop result arrives.
						currentTime = new Date().getTime();	// 当前时间
						Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	// 启动系统相机
						try {
							// If building the path throws, the camera is still started, just
							// without EXTRA_OUTPUT.
							intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE,
									AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"))));	// 进行文件结构化处理
						} catch (IOException e) {
							e.printStackTrace();
						}
						mActivity.startActivityForResult(intent1, 2);	// 结果在onActivityResult中处理
						break;
					case R.id.qrcode_tv: //扫码
					    scanQRcode();
					    break;
					case R.id.medicalkit_tv:  //查药
					    Intent intent2 = new Intent(mActivity, ChoseDrugActivity.class);
					    // Request code 4; fillText appends the returned drugname extra to the
					    // text.
					    mActivity.startActivityForResult(intent2, 4);
					    break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * 设置触摸监听器
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v != null) {
				switch (v.getId()) {
					case R.id.input_bt:// 启动录音
						// Finger down does not start recording at once. Any pending start is
						// removed and a new one is posted for 200 ms later, so a quick tap never
						// opens the recorder.
						if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
							if (mHandler != null) {	// 如果消息队列中存在有‘按住说话’消息，那么先删除这个信息，之后使用延时消息
								if (mHandler.hasMessages(START_RECODER)) {
									mHandler.removeMessages(START_RECODER);
								}
								mHandler.sendEmptyMessageDelayed(START_RECODER, 200);
							}
							break;
						} else if (MotionEvent.ACTION_UP == event.getAction()) { // 停止录音
							// Example: finger down at 0 ms posts the start for 200 ms. A release
							// at 150 ms finds startRecoder false, shows the warning and cancels
							// the pending start. A release at 2000 ms stops the clip and submits
							// it if stopRecorder accepts it.
							if (startRecoder) {
								inputBt.setText(R.string.press_speak);
								inputEt.setText("");

								if (volumePW != null)
									volumePW.dismiss();
								if (stopRecorder(false)) {
									SubmitParams params = new SubmitParams();
									params.selectInputTypeLl = selectInputTypeLl;
									params.submitBt = inputSubmitBt;
									params.inputContentEt = inputEt;
									params.AudioBt = inputBt;
									params.volumePW = volumePW;
									params.audioPath = audioPath;
									params.recoderTime = recoderTime;
									params.submitType = SUBMIT_TYPE_AUDIO;
									il.submit(params);
									// 调用提交
									resetSubmitInfo();
								}
							} else {
								MyToast.showToast(mActivity, getResources().getString(R.string.recoder_warn_string), 1000);
								if (mHandler != null && mHandler.hasMessages(START_RECODER)) {
									mHandler.removeMessages(START_RECODER);
								}
							}
						}
						break;
					default:
						break;
				}
			}
			return false;
		}
	};

	/**
	 * The request codes match the launches: 0 scan, 1 gallery, 2 camera, 3 crop, 4 drug list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 0:	 // 扫码
				// The scan case checks only that data came back, not resultCode. A non-empty
				// result string goes to doGetByCode when mActivity is a MyConversationActivity.
				if (data !=null) {
					 Bundle bundle=data.getExtras();
			         String scanResult=bundle.getString("result");
			         if (!TextUtils.isEmpty(scanResult)) {
						 if (mActivity instanceof MyConversationActivity) {
							 MyConversationActivity cMCActivity = (MyConversationActivity)mActivity;
							 cMCActivity.doGetByCode(scanResult);
						 }
					 }
			         
				}
				
				
				break;
			case 1:	// 相册
				if (resultCode == Activity.RESULT_OK) {
					try {
						// A new timestamp names the crop output, so setPicToView can find that
						// file later through currentTime.
						currentTime = new Date().getTime();
						File temp = new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE,
								AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"));
						startPhotoZoom(data.getData(), Uri.fromFile(temp));	// 统一调用裁剪
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:// 照相机
				if (resultCode == Activity.RESULT_OK) {
					try {
						File temp = new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE,
								AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"));
						// The camera photo is cropped in place: the file the camera wrote is both
						// source and output.
						startPhotoZoom(Uri.fromFile(temp), Uri.fromFile(temp));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (resultCode == Activity.RESULT_OK) {	// 裁剪完成后回到该界面
					// The crop wrote to the file named from currentTime; setPicToView builds that
					// path again and submits it.
					setPicToView();	// 裁剪后的图片提交处理
				}
				break;
			case 4://药品回调
				if (resultCode == Activity.RESULT_OK && data != null) {
					final String drugName = data.getStringExtra("drugname");
					fillText(drugName);
				}
				break;
		}
	}
	
	 /**填充文字框
	 */
    public void fillText(String drugName) {
        // A null or empty name changes nothing. Example: text "take " plus "aspirin" gives "take
        // aspirin" with the cursor at 12, the end. The 140-character watcher still applies to the
        // result.
        if (!TextUtils.isEmpty(drugName)) {
            String editText = inputEt.getText().toString();
            if (!TextUtils.isEmpty(editText)) {
                inputEt.setText(editText + drugName);
            } else {
                inputEt.setText(drugName);
            }
            if (!TextUtils.isEmpty(inputEt.getText().toString())) {
                inputEt.setSelection(inputEt.getText().toString().length());
            }
        }
    }

	/**
	 * @Description 裁剪图片方法
	 * @param uri
	 *            :图像原始地址
	 *            imageUri :图像输出地址
	 */
	public void startPhotoZoom(Uri uri, Uri imageUri) {
		// Asks for a square 640 by 640 JPEG written to imageUri. With return-data false, no bitmap
		// comes back in the Intent, and result code 3 only signals that the file is ready.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高比例1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪输出图片大小
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		mActivity.startActivityForResult(intent, 3);
	}

	/**
	 * @Description 提交裁剪之后的图片
	 */
	private void setPicToView() {
		// The path uses the same cache folder, user number and currentTime that named the crop
		// output.
		String imgPath = FileUtils.addDirsAndFile(FileUtils.LOCATION_IMGCACHE, AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg");
		SubmitParams params = new SubmitParams();
		params.selectInputTypeLl = selectInputTypeLl;
		params.submitBt = inputSubmitBt;
		params.inputContentEt = inputEt;
		params.AudioBt = inputBt;
		params.volumePW = volumePW;
		params.imgPath = imgPath;
		params.submitType = SUBMIT_TYPE_IMG;
		// Image submissions carry no audio fields, and resetSubmitInfo clears any leftover clip
		// info afterwards.
		il.submit(params);
		resetSubmitInfo();
	}
	
	/**
	* 保存图片到缓存目录
	* @param bitName 文件名
	* @param mBitmap 拍摄的照片
	* @throws IOException
	*/
	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		// The file name comes from the user number and currentTime, the same pattern as the camera
		// file. The bitmap is written as JPEG at quality 100.
		File f = new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE,
				AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"));
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	* @Description 扫码
	 */
	private void scanQRcode() {
	    Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
	    mActivity.startActivityForResult(openCameraIntent, 0);
	}
	
	/**
	 * Codes 1 to 4 are handled by mHandler. MSG_VOLUME goes to callback, which turns it into
	 * MSG_CHANGE_VOLUME.
	 */
	private static final int MSG_SD_NO_EXIST = 1;
	private static final int MSG_MORE_TIME = 2;
	private static final int MSG_CHANGE_VOLUME = 3;
	private static final int START_RECODER = 4;
	private static final int MSG_VOLUME = 11;

	/**
	 * Maps the scaled volume to one of seven images in steps of five. For example, 12.7 casts to
	 * 12 and picks recordingsigna003. Values from 30 up, and casts below zero, fall to
	 * recordingsigna007.
	 */
	private void updateDisplay(double signalEMA) {
	    System.out.println("获取的值：" + signalEMA);
		switch ((int) signalEMA) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			volumeIv.setImageResource(R.drawable.recordingsigna001);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			volumeIv.setImageResource(R.drawable.recordingsigna002);
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			volumeIv.setImageResource(R.drawable.recordingsigna003);
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			volumeIv.setImageResource(R.drawable.recordingsigna004);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			volumeIv.setImageResource(R.drawable.recordingsigna005);
			break;
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
			volumeIv.setImageResource(R.drawable.recordingsigna006);
			break;
		case 30:
		default:
			volumeIv.setImageResource(R.drawable.recordingsigna007);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private PopupWindow createVolumeWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 取得布局加载器
		View vPopupWindow = layoutInflater.inflate(R.layout.volume_view, null, false);
		// The window fills the screen, is focusable, and is shown centred on audioParentView, so
		// setAudioPopupWindowAttribute must have run before recording starts.
		PopupWindow gpsWindow = new PopupWindow(vPopupWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0000000000);
		gpsWindow.setBackgroundDrawable(dw);
		gpsWindow.setAnimationStyle(R.style.PopupAnimation);

		// volumeIv is replaced with each new window, so updateDisplay always draws into the latest
		// one.
		volumeIv = (ImageView) vPopupWindow.findViewById(R.id.volume_iv);

		gpsWindow.showAtLocation(audioParentView, Gravity.CENTER, 0, 0);
		gpsWindow.update();
		return gpsWindow;
	}
	
	/**
	 * Created along with the view, so it runs messages on the looper of the thread that built the
	 * layout; every view change the recorder asks for goes through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Object obj = msg.obj;
				switch (msg.what) {
				case MSG_SD_NO_EXIST:
					Toast.makeText(mActivity, String.valueOf(obj), Toast.LENGTH_SHORT).show();
					break;
				case MSG_MORE_TIME: // 语音录音时间超过上限
					// Stopping with true makes the length count as 60, and a valid recording is
					// submitted here.
					boolean valid = stopRecorder(true);
					// The popup is dismissed and the button text reset whether or not the clip was
					// kept.
					if (volumePW != null)
						volumePW.dismiss();
					inputBt.setText(R.string.press_speak);
					inputEt.setText("");
					if (valid) {
						SubmitParams params = new SubmitParams();
						params.selectInputTypeLl = selectInputTypeLl;
						params.submitBt = inputSubmitBt;
						params.inputContentEt = inputEt;
						params.AudioBt = inputBt;
						params.volumePW = volumePW;
						params.audioPath = audioPath;
						params.recoderTime = recoderTime;
						params.submitType = SUBMIT_TYPE_AUDIO;
						il.submit(params);
						resetSubmitInfo();
					}
					// The time-limit notice shows even when the clip was rejected.
					MyToast.showToast(mActivity, getResources().getString(R.string.recoder_remind_string), 1500);
					break;
				case MSG_CHANGE_VOLUME: // 改变音量大小
					updateDisplay((Double) obj);
					break;
				case START_RECODER: // 开始录音
					startRecorder();
					break;
				}
			}
		}
	};
	
	/**
	 * Passed to SpeexRecorder. It forwards volume readings to mHandler rather than touching views
	 * itself.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_VOLUME:
				    // 音量值除以200后用于显示
					mHandler.obtainMessage(MSG_CHANGE_VOLUME, Double.valueOf(String.valueOf(msg.obj))/200).sendToTarget();
					break;
					
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Runs from mHandler 200 ms after finger down. It marks recording as started and shows the
	 * meter before the SD check, so when no card is mounted no recorder is made and a later
	 * release submits nothing.
	 */
	private void startRecorder() {
		try {
			SpeexPlayer.getInstance("").stopPlay();	//停止当前播放
			startRecoder = true;
			startRecoderTime = System.currentTimeMillis();
			
			inputBt.setText(R.string.unpress_speak);
			volumePW = createVolumeWindow();

			if (!FileUtils.checkSdcardMounted()) {
				mHandler.obtainMessage(MSG_SD_NO_EXIST, mActivity.getString(R.string.sdcard_no_exist)).sendToTarget();
			} else {
				// A recorder still running from before is told to stop and dropped before a new
				// one is made.
				if (recorderInstance != null && recorderInstance.isRecording()) {	// 判断当前录音是否正在录音
					recorderInstance.setRecording(false);
					recorderInstance = null;
				}

				// The name is "kkmy_", then the MD5 of the current time joined with the user
				// number, then ".spx".
				recoderName = "kkmy_" + MD5Tools.toMD5(String.valueOf(new Date().getTime()) + AndroidUtils.getLoginUserNo(mActivity)) + ".spx";
				audioPath = FileUtils.structureDirsAndFile(FileUtils.LOCATION_SPEEX, recoderName);
				
				//录音类
				recorderInstance = new SpeexRecorder(audioPath, new SpeexRecorder.ControlAudioLengh() {
					@Override
					public void moreThan() {
						mHandler.sendEmptyMessage(MSG_MORE_TIME);
					}
				}, callback
				);
				Thread th = new Thread(recorderInstance);
				th.start();
				recorderInstance.setRecording(true);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	* 录音功能
	* @Description 等待录音类处理完成
	*/
	private void waitForStopRecorder() {
		// Polls the static SpeexRecorder.isStart every 250 ms and blocks the caller until it turns
		// false, so getRecorderLen is read only after the recorder has stopped.
		while (SpeexRecorder.isStart) {
			try {
				Thread.sleep(250);
			} catch (Exception e) {
				ILog.LogD(getClass(), "Sleep Failed at:" + e.toString());
			}
		}
	}

	/**
	 * 停止录音
	 * @param bool 是否因录音超时而停止
	 * @return 录音是否有效
	 */
	public boolean stopRecorder(boolean bool) {
		// Rejects a clip shorter than 500 ms, or one with no recorded start. Example: a start at
		// 10,000 ms and a stop at 10,300 ms give 300, so the toast shows, the recorder is stopped
		// and dropped, and false is returned.
		boolean returnTag = false;
		stopRecoderTime = System.currentTimeMillis();
		if (startRecoderTime == 0 || stopRecoderTime == 0 || (stopRecoderTime - startRecoderTime) < 500) {
			MyToast.showToast(mActivity, getResources().getString(R.string.recoder_error_string), 800);
			if (recorderInstance != null) {
				recorderInstance.setRecording(false);
				recorderInstance = null;
			}
			startRecoder = false;
			return returnTag;
		}

		try {
			if (recorderInstance != null) {
				recorderInstance.setRecording(false);
				waitForStopRecorder();
				if (bool) { // 超时时按60秒计
					recoderTime = 60;
				} else {
					// Otherwise the length is the value the recorder measured, cast to int.
					recoderTime = (int) recorderInstance.getRecorderLen();
				}
				recorderInstance = null;
				// True only when there was a recorder to stop.
				returnTag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared on every path, so a release that is not preceded by a new start shows the
		// warning.
		startRecoder = false;
		return returnTag;
	}

	/**
	 * 输入框的change监听事件-----如果没有编辑内容，发送按钮消失
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any text swaps the voice toggle for the submit button; empty text swaps them back.
			if (s.length() != 0) {
				selectInputTypeLl.setVisibility(View.GONE);
				inputSubmitBt.setVisibility(View.VISIBLE);
			} else {
				selectInputTypeLl.setVisibility(View.VISIBLE);
				inputSubmitBt.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * 隐藏或者显示扩展面板
	 * @param type
	 */
	
	public void showOrHideBottomView(BottomView type) {
		// The params are read and set back unchanged, which makes containerLl2 request a new
		// layout pass.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerLl2.getLayoutParams();
		switch (type) {
			case empty:
				// With empty the panel acts as a toggle. Opening it also forces text input mode.
				if (bottomAllLL.getVisibility() == View.VISIBLE) {
					bottomAllLL.setVisibility(GONE);
				} else {
					bottomAllLL.setVisibility(View.VISIBLE);
					selectInputTypeIv.setImageResource(R.drawable.sound);
					inputEt.setVisibility(View.VISIBLE);
					inputBt.setVisibility(View.GONE);
				}
				break;
			case show:
				bottomAllLL.setVisibility(View.VISIBLE);
				break;
			case hide:
				bottomAllLL.setVisibility(View.GONE);
				break;
		}
		containerLl2.setLayoutParams(params);
	}
}
