/*
 * Builds a chat input bar that sends text, a picture from the gallery or camera, or a push-to-talk
 * Speex voice clip, handing each one to the host through InitLayout.submit. The host must call
 * init, which inflates the bar and wires the listeners, and must forward its onActivityResult here
 * so that picked, captured and scanned results come back. Recording runs on its own thread: level
 * readings reach callback, are scaled and reposted to mHandler, which also starts recording after
 * a short hold and stops it at the length limit. Every submit path ends with resetSubmitInfo, so
 * the audio path and length do not carry over to the next send.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.callevik.lee.androidcommon.utils.BitmapUtil;
import com.velroza.kkmy.R;
import com.velroza.kkmy.widget.MyToast;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.speex.SpeexRecorder;
import com.velroza.kkmy.ui.ConversationActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.MD5;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ConversationSendMessageLayout extends LinearLayout {

	private Activity mActivity;
	private LinearLayout containerLl2;
	private LinearLayout bottomAllLL;
	private ViewGroup main;
	private TextView medicalkit_tv;

	private ImageView selectInputTypeIv;
	private LinearLayout selectInputTypeLl;
	private Button inputBt;
	private EditText inputEt;
	private Button inputSubmitBt;
	private LinearLayout addLl;
	private TextView pickPhotoTv;
	private TextView takePhotoTv;
	private TextView qrcodeTv;
	/**
	 * File name of the current clip, built in startRecorder.
	 */
	private String recoderName;
	/**
	 * Runnable that records the current clip on its own thread; it is set to null once a clip is
	 * stopped or discarded.
	 */
	private SpeexRecorder recorderInstance;
	private InitLayout il;
	/**
	 * Anchor for the volume popup, set by setAudioPopupWindowAttribute; it must be set before the
	 * first recording because createVolumeWindow shows the popup at it.
	 */
	private View audioParentView;
	private PopupWindow volumePW;
	private ImageView volumeIv;
	/**
	 * Clip length handed to the host. stopRecorder sets it to 60 at the length limit and otherwise
	 * to the recorder's own length; resetSubmitInfo clears it.
	 */
	private int recoderTime;
	/**
	 * Start time in milliseconds, which stopRecorder compares with the release time to reject
	 * presses shorter than 500 ms.
	 */
	private long startRecoderTime = 0;
	private long stopRecoderTime = 0;
	private String audioPath;
	/**
	 * Timestamp that names the camera output file. Request code 2 in onActivityResult rebuilds the
	 * same path from it, so it must not change between launching the camera and getting the
	 * result.
	 */
	private long currentTime;

	/**
	 * Message codes for mHandler and callback; they must stay distinct because both handlers
	 * switch on msg.what.
	 */
	private static final int START_RECODER = 4;
	private static final int MSG_VOLUME = 0xb;
	private static final int MSG_CHANGE_VOLUME = 3;
	private static final int MSG_MORE_TIME = 2;
	private static final int MSG_SD_NO_EXIST = 1;

	/**
	 * Values for SubmitParams.submitType that tell the host whether text, an image path or an
	 * audio clip is being sent.
	 */
	public static final int SUBMIT_TYPE_TEXT = 0;
	public static final int SUBMIT_TYPE_IMG = 1;
	public static final int SUBMIT_TYPE_AUDIO = 2;
	/**
	 * True from the moment startRecorder runs until stopRecorder returns. On release it decides
	 * between stopping a clip and showing the too-short warning.
	 */
	private boolean startRecoder = false;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}

			Intent inten = null;
			switch (v.getId()) {
			// Text send: the host reads the text from inputContentEt. The audio fields are copied
			// as well, but resetSubmitInfo clears them right after.
			case R.id.input_submit_bt:// 提交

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

				resetSubmitInfo();

				break;
			case R.id.select_input_type_ll: // 切换输入方式 聊天部分的软硬键盘切换
			case R.id.select_input_type_iv: // 切换输入方式
				// Swaps between the text field and the hold-to-talk button, and going back to text
				// also zeros recoderTime. In both cases the extra panel is hidden and the soft
				// keyboard is closed.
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

				showOrHideBottomView(BottomView.hide);

				AndroidUtils.closeKeyboard(mActivity);
				break;
			case R.id.pick_photo_tv:
				// Gallery pick, answered as request code 1 in onActivityResult.
				inten = new Intent("android.intent.action.PICK", null);
				inten.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				mActivity.startActivityForResult(inten, 1);
				break;
			case R.id.take_photo_tv:
				// The timestamp is kept in currentTime so that request code 2 can rebuild this
				// exact file name and find the photo the camera wrote.
				currentTime = new Date().getTime();
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getDirectoryFilePath(
						"imagecache", AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"))));
				mActivity.startActivityForResult(getImageByCamera, 2);
				break;
			case R.id.qrcode_tv:
				scanQRcode();
				break;
			default:
				break;
			}
		}
	};
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == null) {
				return false;
			}
			switch (v.getId()) {
			case R.id.input_bt:
				// Recording starts only after a 200 ms hold. A pending START_RECODER is replaced,
				// so repeated presses queue at most one start. A press released before 200 ms
				// finds startRecoder false, shows the warning and drops the pending start.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mHandler != null) {
						if (mHandler.hasMessages(START_RECODER)) {
							mHandler.removeMessages(START_RECODER);
						}

						mHandler.sendEmptyMessageDelayed(START_RECODER, 200);
					}

				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					// A running clip is submitted only if stopRecorder accepts it, meaning it
					// lasted at least 500 ms and a recorder existed.
					if (startRecoder == true) {
						inputBt.setText(R.string.press_speak);
						inputEt.setText("");
						if (volumePW != null) {
							volumePW.dismiss();
						}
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

							resetSubmitInfo();
						}
					} else {
						MyToast.showToast(mActivity, getResources().getString(R.string.recoder_warn_string), 1000);

						if (mHandler != null) {
							if (mHandler.hasMessages(START_RECODER)) {
								mHandler.removeMessages(START_RECODER);
							}
						}
					}

				}
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};

	/**
	 * Created without a looper argument, so it runs on the thread that built this view. Recording
	 * events from the recorder thread reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg == null) {
				return;
			}
			Object obj = msg.obj;
			switch (msg.what) {

			case MSG_SD_NO_EXIST:
				Toast.makeText(mActivity, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
			// The recorder hit its length limit. The recording is stopped, counted as 60 s and
			// submitted here.
			case MSG_MORE_TIME:
				boolean stopped = stopRecorder(true);
				if (volumePW != null) {
					volumePW.dismiss();
				}
				inputBt.setText(R.string.press_speak);
				inputEt.setText("");
				if (stopped) {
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
				MyToast.showToast(mActivity, getResources().getString(R.string.recoder_remind_string), 1500);
				break;
			case MSG_CHANGE_VOLUME:
				// obj is the scaled level that callback posts.
				Double ret = (Double) obj;
				updateDisplay(ret);
				break;

			case START_RECODER:
				startRecorder();
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Passed to SpeexRecorder. It reads the raw level through its string form, divides it by 200
	 * and reposts the result to mHandler. For example, a raw 3000 becomes 15.0, which
	 * updateDisplay shows as the fourth image.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null) {
				return false;
			}
			switch (msg.what) {
			case MSG_VOLUME:
				double doubleTemp = Double.valueOf(String.valueOf(msg.obj));
				double volume = doubleTemp / 200;
				mHandler.obtainMessage(MSG_CHANGE_VOLUME, volume).sendToTarget();
				break;
			default:
				break;
			}
			return false;
		}
	};
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// While the field has text, the input-type control is replaced by the send button;
			// clearing the field brings the control back.
			if (s.length() != 0) {
				selectInputTypeLl.setVisibility(View.GONE);
				inputSubmitBt.setVisibility(View.VISIBLE);
			} else {
				selectInputTypeLl.setVisibility(View.VISIBLE);
				inputSubmitBt.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Neither constructor inflates anything, so init must run before the bar is used.
	 */
	public ConversationSendMessageLayout(Context mAppManager) {
		super(mAppManager);
	}
	
	/**
	 * initViews must come before setAttribute, which attaches listeners to the views that
	 * initViews looks up.
	 */
	public void init(Activity context, InitLayout il, View parentView) {
		this.mActivity = context;
		this.il = il;
		initViews();
		setAttribute();
		setAudioPopupWindowAttribute(parentView);
	}

	public ConversationSendMessageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioPopupWindowAttribute(View parentView) {
		audioParentView = parentView;
	}

	private void initViews() {
		// Inflated without a parent, then added as the only child of this vertical layout.
		main = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.send_message_view, null);
		this.setOrientation(LinearLayout.VERTICAL);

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

	private void setAttribute() {
		inputBt.setOnTouchListener(touchListener);
		inputSubmitBt.setOnClickListener(clickListener);
		selectInputTypeLl.setOnClickListener(clickListener);
		selectInputTypeIv.setOnClickListener(clickListener);
		inputEt.addTextChangedListener(mTextWatcher);
		pickPhotoTv.setOnClickListener(clickListener);
		takePhotoTv.setOnClickListener(clickListener);
		qrcodeTv.setOnClickListener(clickListener);
		medicalkit_tv.setOnClickListener(clickListener);
		// Caps the text at 140 characters by cutting longer input back and putting the cursor at
		// the end. The setText call fires this watcher again, but at exactly 140 characters it
		// does nothing, so it does not loop. For example, pasting 150 characters keeps the first
		// 140.
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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

		// The add button toggles the extra panel through the empty case.
		addLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrHideBottomView(BottomView.empty);
			}
		});
	}

	/**
	 * Clears the audio data after each send so that a later text or image send does not carry the
	 * old clip.
	 */
	private void resetSubmitInfo() {
		audioPath = null;
		recoderTime = 0;
	}

	public enum BottomView {
		empty, show, hide;
	}

	/**
	 * Appends name to the current text and moves the cursor to the end. A null or empty name
	 * leaves the field as it is, and the 140-character watcher still applies to the result.
	 */
	public void fillText(String name) {
		if(!TextUtils.isEmpty(name)) {
			String text = inputEt.getText().toString();
			if(!TextUtils.isEmpty(text)){
				inputEt.setText(text +name);
			} else {
				inputEt.setText(name);
			}
			
			if(!TextUtils.isEmpty(inputEt.getText().toString())){
				inputEt.setSelection(inputEt.getText().toString().length());
			}
		}
	}
	
	
	/**
	 * The host activity must forward its results here. Request codes match the launches in this
	 * class: 0 for the scanner, 1 for the gallery and 2 for the camera. Code 4 appends the
	 * intent's drugname extra through fillText. Image failures arrive as IOException from
	 * compressImage and are only printed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		case 0:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				// 将扫码结果交给会话页面处理
				if (!TextUtils.isEmpty(scanResult) && mActivity instanceof ConversationActivity) {
					ConversationActivity activity = (ConversationActivity) mActivity;
					activity.doGetByCode(scanResult);
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if(data != null) {
					try {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							sendPictureByUri(selectedImage);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				try {
					File temp = new File(FileUtils.getDirectoryFilePath("imagecache", AndroidUtils.getLoginUserNo(mActivity)
							+ "_" + currentTime + ".jpg"));
					String uri = compressImage(temp.getPath());

					sendPicture(uri);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 4:
			if(resultCode == Activity.RESULT_OK && data != null) {
				String drugname = data.getStringExtra("drugname");
				fillText(drugname);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Turns a gallery Uri into a file path through the resolver's DATA column. When the resolver
	 * returns no cursor, the Uri's own path is used as a file path. The literal string "null" is
	 * treated the same as a missing path.
	 */
	private void sendPictureByUri(Uri selectedImage) throws IOException {
		Cursor cursor = getContext().getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			// An empty cursor or a missing DATA column leaves the path null.
			String picturePath = null;
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && columnIndex >= 0) {
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();

			if (picturePath != null && !picturePath.equals("null")) {
				String uri = compressImage(picturePath);

				sendPicture(uri);
			} else {
				Toast toast = Toast.makeText(getContext(), "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(getContext(), "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				String uri = compressImage(file.getAbsolutePath());

				sendPicture(uri);
			}
		}
	}

	/**
	 * 按屏幕尺寸压缩图片，返回压缩后的文件路径
	 */
	private String compressImage(String path) throws IOException {
		// The output is bounded by the device's width and height. A null result from the library
		// becomes an IOException, so callers never submit a null path.
		String uri = BitmapUtil.compressImage(path, (int) AndroidUtils.getDeviceWidth(mActivity), (int) AndroidUtils.getDeviceHight(mActivity));
		if (uri == null) {
			throw new IOException("compress image failed: " + path);
		}
		return uri;
	}

	/**
	 * Packs a compressed image path as an image send; the audio fields are left unset and cleared
	 * afterwards.
	 */
	private void sendPicture(String uri) {
		SubmitParams params = new SubmitParams();
		params.selectInputTypeLl = selectInputTypeLl;
		params.submitBt = inputSubmitBt;
		params.inputContentEt = inputEt;
		params.AudioBt = inputBt;
		params.volumePW = volumePW;
		params.imgPath = uri;
		params.submitType = SUBMIT_TYPE_IMG;

		il.submit(params);

		resetSubmitInfo();
	}

	private void scanQRcode() {
		Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
		mActivity.startActivityForResult(openCameraIntent, 0);
	}

	/**
	 * Host callback that receives every send, from the click and touch listeners, from mHandler
	 * and from onActivityResult.
	 */
	public interface InitLayout {
		void submit(SubmitParams params);
	}

	/**
	 * Truncates the level to an int and picks one of seven images in steps of five: 0 to 4 gives
	 * the first, 5 to 9 the second, and so on up to 25 to 29 for the sixth. Any value of 30 or
	 * more, or a negative one, gives the seventh. For example, 12.8 becomes 12 and shows the third
	 * image.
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
		default:
			volumeIv.setImageResource(R.drawable.recordingsigna007);
			break;

		}
	}

	// 音量提示界面
	private PopupWindow createVolumeWindow() {
		// Full-screen, focusable popup with a transparent background. It also stores volumeIv, so
		// updateDisplay depends on this having run for the current clip.
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View vPopupWindow = inflater.inflate(R.layout.volume_view, null, false);
		PopupWindow gpsWindow = new PopupWindow(vPopupWindow, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		gpsWindow.setBackgroundDrawable(dw);
		gpsWindow.setAnimationStyle(R.style.PopupAnimation);

		volumeIv = (ImageView) vPopupWindow.findViewById(R.id.volume_iv);

		gpsWindow.showAtLocation(audioParentView, Gravity.CENTER, 0, 0);
		gpsWindow.update();
		return gpsWindow;
	}

	private void startRecorder() {
		try {

			// Any clip that is playing is stopped before recording starts.
			SpeexPlayer.getInstance("").stopPlay();
			// 开始记录时间
			startRecoder = true;
			startRecoderTime = System.currentTimeMillis();
			inputBt.setText(R.string.unpress_speak);

			// The popup is shown even when no storage is mounted. In that case only a toast
			// message is posted and no recorder is created.
			volumePW = createVolumeWindow();
			if (!FileUtils.checkSdcardMounted()) {
				mHandler.obtainMessage(MSG_SD_NO_EXIST, mActivity.getString(R.string.sdcard_no_exist)).sendToTarget();
			} else {

				// An earlier recorder that is still recording is told to stop and dropped before a
				// new one is made.
				if (recorderInstance != null && recorderInstance.isRecording()) {
					recorderInstance.setRecording(false);
					recorderInstance = null;
				}


				// The name is the MD5 of the current time in milliseconds joined with the login
				// user number, so each press gets a new file in the speex directory. audioPath
				// keeps the full path for the send.
				recoderName = "kkmy_" + MD5.md5(new Date().getTime() + AndroidUtils.getLoginUserNo(mActivity)) + ".spx";
				audioPath = FileUtils.getDirectoryFilePath("speex", recoderName);
				recorderInstance = new SpeexRecorder(audioPath, new SpeexRecorder.ControlAudioLengh() {

					@Override
					public void moreThan() {
						mHandler.sendEmptyMessage(MSG_MORE_TIME);
					}
				}, callback);
				// The recorder runs on its own thread. Its moreThan hook posts MSG_MORE_TIME back
				// to mHandler when the length limit is reached.
				Thread th = new Thread(recorderInstance);
				th.start();
				recorderInstance.setRecording(true);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Blocks the calling thread, checking the static SpeexRecorder.isStart flag every 250 ms until
	 * it turns false. Interruptions are swallowed and the loop keeps going.
	 */
	private void waitForStopRecorder() {
		while (SpeexRecorder.isStart) {
			try {
				Thread.sleep(250);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns true only when a long enough clip was running and has been stopped, and in that case
	 * recoderTime is set. A release 400 ms after the start (for example, start at 10000 and stop
	 * at 10400) shows the error toast, discards the recorder and returns false. With no recorder,
	 * as when storage was missing, a long enough press returns false without a toast. startRecoder
	 * ends up false on every path.
	 */
	public boolean stopRecorder(boolean moreThan) {
		boolean result = false;
		stopRecoderTime = System.currentTimeMillis();
		if (startRecoderTime == 0 || stopRecoderTime == 0 || stopRecoderTime - startRecoderTime < 500) {
			MyToast.showToast(mActivity, getResources().getString(R.string.recoder_error_string), 800);
			if (recorderInstance != null) {
				recorderInstance.setRecording(false);
				recorderInstance = null;
			}
			startRecoder = false;
			return false;
		}
		try {
			if (recorderInstance != null) {
				recorderInstance.setRecording(false);
				// Waits for the recorder thread to finish before the length is read.
				waitForStopRecorder();
				if (moreThan) {
					recoderTime = 60;
				} else {
					recoderTime = (int) recorderInstance.getRecorderLen();
				}
				recorderInstance = null;
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			startRecoder = false;
			return false;
		}
		startRecoder = false;

		return result;
	}

	/**
	 * The empty case toggles the extra panel, and when it opens the panel it also switches the bar
	 * back to text input; show and hide set the panel directly. Reassigning the unchanged layout
	 * params asks containerLl2 for a new layout pass.
	 */
	public void showOrHideBottomView(BottomView t) {
		FrameLayout.LayoutParams param = (android.widget.FrameLayout.LayoutParams) containerLl2.getLayoutParams();
		switch (t) {
		case empty:
			if (bottomAllLL.getVisibility() == View.VISIBLE) {
				bottomAllLL.setVisibility(View.GONE);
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
		default:
			break;
		}
		containerLl2.setLayoutParams(param);
	}

	/**
	 * Bundle handed to InitLayout.submit. It carries the bar's widgets so the host can reset them,
	 * plus audioPath and recoderTime for audio or imgPath for images, as chosen by submitType.
	 */
	public static class SubmitParams {
		public LinearLayout selectInputTypeLl;
		public Button submitBt;
		public EditText inputContentEt;
		public Button AudioBt;
		public PopupWindow volumePW;
		public String audioPath;
		public int recoderTime;
		public String imgPath;
		public int submitType;
	}
}
