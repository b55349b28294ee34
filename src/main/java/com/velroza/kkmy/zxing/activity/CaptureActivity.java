/*
 * Runs a camera scanner screen whose handling of each scan depends on the FromTag intent extra.
 * Barcodes are returned to the caller under barCode. QR codes are parsed by
 * AndroidUtils.scanResult and then either returned under qrCode or sent to server endpoints that
 * follow a staff member, look one up by code, or open a shop page. The camera opens only once
 * onResume has run and a surface exists; hasSurface tracks the surface across surfaceCreated and
 * surfaceDestroyed, and onPause stops the decode handler before closing the driver. Tapping the
 * code field switches to manual entry by stopping the camera, and back restarts it.
 */
package com.velroza.kkmy.zxing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetStaffBean;
import com.velroza.kkmy.bean.NoticeResultBean;
import com.velroza.kkmy.bean.ScanCodeBean;
import com.velroza.kkmy.bean.ScanQrcodeBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.PersonalInfoActivity;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.zxing.camera.CameraManager;
import com.velroza.kkmy.zxing.decoding.CaptureActivityHandler;
import com.velroza.kkmy.zxing.decoding.InactivityTimer;
import com.velroza.kkmy.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 使用手机扫码活动
 */

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Created in initCamera only while null and set back to null whenever the camera is stopped,
	 * so a non-null value means decoding is running; getHandler can therefore return null between
	 * a pause and the next camera start.
	 */
	private CaptureActivityHandler handler;

	private boolean islightOpen; // 判断闪关灯是否打开

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume and onBackPressed use it to
	 * choose between opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;

	/**
	 * This and characterSet are reset to null before each camera start and passed unchanged to
	 * CaptureActivityHandler; this class never fills them in.
	 */
	private Vector<BarcodeFormat> decodeFormats;

	private String characterSet;
	
	/**
	 * Set when the code field is tapped; onBackPressed then restarts the camera instead of
	 * leaving, and clears the flag.
	 */
	private boolean isEdit;//判断是否是编辑状态

	private InactivityTimer inactivityTimer;

	private MediaPlayer mediaPlayer;

	/**
	 * Recomputed on each resume: false whenever the ringer is silent or on vibrate, which also
	 * keeps initBeepSound from creating the player.
	 */
	private boolean playBeep;

	/**
	 * Left and right channel volume for the beep, on the 0 to 1 scale that MediaPlayer.setVolume
	 * takes.
	 */
	private static final float BEEP_VOLUME = 0.1f;

	private boolean vibrate;

	private static final long VIBRATE_DURATION = 200L;

	private ViewfinderView viewfinderView;

	private Button btn_back, btn_open_light,search_btn;
	
	private EditText code_edit;//输入的推荐码

	/**
	 * Stays 0 unless a logged-in user has a stored ID, and is re-read after returning from login;
	 * doNotice sends it as userId.
	 */
	private int userId;

	private CustomDialog dialog;
	private UserInfoPreference userInfoPreference;

	private TextView title_tv;
	
	//扫描二维码来的地方
	private int FromTag;
	/**
	 * Values for the FromTag extra. Any other value, including the -1 default, matches no case in
	 * setAttribute or handleResult, so no field is configured and decoded results are ignored.
	 */
	public static final int FROM_HOME_PAGE=1;
	public static final int FROM_MEDICINE_KIT=2;
	public static final int FROM_REGIST=3;
	public static final int FROM_ASK=4;
	
	private SurfaceView surfaceView;

	@Override
	protected void initData() {
		FromTag=getIntent().getIntExtra("FromTag", -1);
		userInfoPreference = new UserInfoPreference(this);
		// userId is parsed only when the user is logged in and a stored ID exists.
		if (userInfoPreference.getLoginState() && userInfoPreference.getUserID()!=null) {
			userId = Integer.parseInt(userInfoPreference.getUserID());
		}

		// Sets up the shared CameraManager that the later CameraManager.get() calls in initCamera,
		// onPause and onClick rely on.
		CameraManager.init(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_open_light = (Button) findViewById(R.id.btn_open_light);
		code_edit= (EditText) findViewById(R.id.code_edit);
		title_tv=(TextView) findViewById(R.id.title_tv);
		search_btn=(Button) findViewById(R.id.search_btn);
	}

	@Override
	protected void setAttribute() {
		
		// Home page and ask modes show the manual code field, ask mode with its own hint; medicine
		// kit and registration modes hide it and show the title instead.
		switch(FromTag){
		case FROM_HOME_PAGE:
			code_edit.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.GONE);
			break;
		case FROM_MEDICINE_KIT:
			code_edit.setVisibility(View.GONE);
			title_tv.setVisibility(View.VISIBLE);
			break;
		case FROM_REGIST:
			code_edit.setVisibility(View.GONE);
			title_tv.setVisibility(View.VISIBLE);
			break;
		case FROM_ASK:
			code_edit.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.GONE);
			code_edit.setHint(getString(R.string.edit_code_ask));
			break;
		}
		
		btn_back.setOnClickListener(this);
		btn_open_light.setOnClickListener(this);
		code_edit.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		
	
	}


	@Override
	protected void onResume() {
		super.onResume();
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Both branches end in initCamera: directly when the surface survived the pause, otherwise
		// from surfaceCreated once the callback is registered.
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
		}

		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is built only on the first resume that allows beeping; later resumes reuse
		// it.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped and dropped before the driver closes, so the next initCamera
		// builds a fresh one for the reopened camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer created in initData.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Entry point for a decoded result: it reports activity to the inactivity timer, beeps and
	 * vibrates, then rejects empty text with a toast and closes the screen, otherwise dispatching
	 * on FromTag in handleResult.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		if (obj.getText().equals("")) {
			Toast.makeText(CaptureActivity.this,R.string.scan_default, Toast.LENGTH_SHORT).show();
			scanFailedOrError();
		} else {
			handleResult(obj);
		}
	}

	/**
	 * Error paths that call this close the screen rather than restarting the preview.
	 */
	private void scanFailedOrError() {
		finish();
	}

	
	/**
	 * The QR or barcode decision compares the format's enum name with the string QR_CODE.
	 */
	public void handleResult(Result obj) { // 处理扫描结果
		String resultString = obj.getText();
		switch(FromTag){
		case FROM_HOME_PAGE://来自首页
			if ("QR_CODE".equals(obj.getBarcodeFormat().name())) { // 判断二维码
				isKKmyQrcode(resultString);
			} else {
				//如果是条码
				if(resultString.length()>13){
					// Codes longer than 13 characters are refused: a 13-character result is
					// returned, while a 14-character one closes the screen with a toast.
					Toast.makeText(CaptureActivity.this,R.string.toast_string, Toast.LENGTH_SHORT).show();
					scanFailedOrError();
					return;
				}
				
				// The caller receives the raw text under barCode with RESULT_OK.
				Intent intent=new Intent();
				intent.putExtra("barCode", resultString);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case FROM_MEDICINE_KIT://添加药品
			if ("QR_CODE".equals(obj.getBarcodeFormat().name())) { // 判断二维码
			
				// Medicine kit mode accepts barcodes only; any QR code closes the screen.
				Toast.makeText(CaptureActivity.this,"请扫描药品条形码", Toast.LENGTH_SHORT).show();
				scanFailedOrError();
			} else {
				//如果是条码
				if(resultString.length()>13){
					Toast.makeText(CaptureActivity.this,R.string.toast_string, Toast.LENGTH_SHORT).show();
					scanFailedOrError();
					return;
				}
				Intent intent=new Intent();
				intent.putExtra("barCode", resultString);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case FROM_REGIST:
			if ("QR_CODE".equals(obj.getBarcodeFormat().name())) { // 判断二维码
				// Registration accepts a QR whose parsed type is 101, 102 or 103 and returns only
				// its code part under qrCode; any barcode or other type is refused.
				ScanCodeBean codebean = AndroidUtils.scanResult(resultString);
				if (codebean.getCodeType() == 101 || codebean.getCodeType() == 102 || codebean.getCodeType() == 103) {
					String code = codebean.getCode();
					Intent intent=new Intent();
					intent.putExtra("qrCode", code);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(CaptureActivity.this, getString(R.string.error_qrcode), Toast.LENGTH_SHORT).show();
					scanFailedOrError();
				}
			} else {
				Toast.makeText(CaptureActivity.this, getString(R.string.error_qrcode), Toast.LENGTH_SHORT).show();
				scanFailedOrError();
			}
			break;
		case FROM_ASK:
			//向药师提问
			if ("QR_CODE".equals(obj.getBarcodeFormat().name())) { // 判断二维码
				ScanCodeBean codebean = AndroidUtils.scanResult(resultString);
				// Login is checked after parsing but before the type test, so a logged-out user
				// gets the login prompt even for a QR of the wrong type.
				if(!userInfoPreference.getLoginState()){
					doLogin();
					return;
				}
				
				if (codebean.getCodeType() == 102) {
					dogetStaffByCode(true,codebean.getCode());//根据药师代码查询
				}else{
					Toast.makeText(CaptureActivity.this, getString(R.string.error_qrcode), Toast.LENGTH_SHORT).show();
					scanFailedOrError();
				}
			} else {
				Toast.makeText(CaptureActivity.this, getString(R.string.error_qrcode), Toast.LENGTH_SHORT).show();
				scanFailedOrError();
			}
			break;
		}
		
	}

	/**
	 * Opens the camera on the given surface and creates the decode handler if none exists. An
	 * IOException returns without a handler; a RuntimeException shows a non-cancelable dialog
	 * asking to check the camera permission, and confirming it finishes the activity.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,characterSet);
			}
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			CustomDialog dialog = new CustomDialog(this, false);
			dialog.setCancelable(false);
			dialog.setTitleContent("温馨提示",
							"无法获取摄像头数据，请检查是否已经打开摄像头权限。");
			dialog.setPositiveButton(getString(R.string.confirm_string),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					CaptureActivity.this.finish();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated again instead of opening the
		// camera on a surface that no longer exists.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	// ----------------------------声音----------------------------
	private void initBeepSound() {
		// Builds the beep player once and only when beeping is allowed. The raw resource is read
		// by descriptor, offset and length because it sits inside the package rather than in its
		// own file. If setting the source or preparing fails, the player is dropped and
		// playBeepSoundAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			// 在音乐流上播放提示音
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// vibrate is set true on every resume and never cleared, so every decode vibrates for
		// VIBRATE_DURATION milliseconds.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	@Override
	public void onBackPressed() {
		// In edit mode, back repeats onResume's camera start, clears the typed code and swaps the
		// search button for the torch button. Outside edit mode, home page callers receive
		// RESULT_OK with no data, and other callers the default RESULT_CANCELED.
		if(isEdit){
			 surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			if (hasSurface) {
				// activity在paused时但不会stopped,因此surface仍旧存在；
				// surfaceCreated()不会调用，因此在这里初始化camera
				initCamera(surfaceHolder);
			} else {
				// 重置callback，等待surfaceCreated()来初始化camera
				surfaceHolder.addCallback(this);
			}

			decodeFormats = null;
			characterSet = null;
			code_edit.setText("");
			surfaceView.setVisibility(View.VISIBLE);
			viewfinderView.setVisibility(View.VISIBLE);
			btn_open_light.setVisibility(View.VISIBLE);
			search_btn.setVisibility(View.GONE);
			isEdit=false;
		}else{
			if(FromTag==FROM_HOME_PAGE){
				setResult(RESULT_OK);
				finish();
			}else{
				finish();
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Same exit as back outside edit mode: only the home page caller gets RESULT_OK.
			if(FromTag==FROM_HOME_PAGE){
				setResult(RESULT_OK);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.search_btn:
			String inviteCode=code_edit.getText().toString().trim();
			// Length alone picks the endpoint: 6 characters look up staff, 8 characters open a
			// shop except in ask mode, and any other length, or 8 in ask mode, only shows the
			// mode's hint.
			if(inviteCode!=null&&inviteCode.length()==6){
				//6位为药师邀请码
				dogetStaffByCode(true,inviteCode);
			}else if(inviteCode!=null&&inviteCode.length()==8&&FromTag!=FROM_ASK){
				//8位为药店推荐码
				dogetIntoDrugInfo(inviteCode);
			}else{
				if(FromTag!=FROM_ASK){
					Toast.makeText(CaptureActivity.this,getString(R.string.edit_code),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CaptureActivity.this,getString(R.string.edit_code_ask),Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.code_edit:
			//停止摄像头
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			CameraManager.get().closeDriver();
			surfaceView.setVisibility(View.GONE);
			viewfinderView.setVisibility(View.GONE);
			btn_open_light.setVisibility(View.GONE);
			search_btn.setVisibility(View.VISIBLE);
			isEdit=true;
			break;
		case R.id.btn_open_light:
			// islightOpen tracks the torch state, and the button's selected state is kept equal to
			// it for its appearance.
			if (!islightOpen) {
				CameraManager.get().startTorch();
				islightOpen = true;
				btn_open_light.setSelected(islightOpen);
			} else {
				CameraManager.get().stopTorch();
				islightOpen = false;
				btn_open_light.setSelected(islightOpen);
			}
			break;

		}
	}
	
	/**
	 * 处理扫描到的二维码
	 */
	
	public void isKKmyQrcode(String code) {
		// Home page QR handling: type 102 follows the staff member, or asks for login first; type
		// 103 starts the shop lookup; any other type closes the screen with an error toast. When
		// login is asked for, the screen stays open.
		ScanCodeBean codebean = AndroidUtils.scanResult(code);
		if (codebean.getCodeType() == 102) {
			if (!userInfoPreference.getLoginState()) {
				doLogin();
			} else {
				doNotice(codebean.getCode());
			}
		}else if(codebean.getCodeType() == 103){//扫药店二维码
			dogetIntoDrugInfo(codebean.getCode());//请求接口跳转到药店信息界面
		} else {
			Toast.makeText(CaptureActivity.this, getString(R.string.error_qrcode),Toast.LENGTH_SHORT).show();
			scanFailedOrError();
		}
	}

	public void doLogin() {
		// Both buttons dismiss the dialog and resume decoding; confirm also opens
		// QuickLoginActivity with request code 1, which onActivityResult uses to refresh userId.
		dialog = new CustomDialog(this, true);
		dialog.setTitleContent(null, "登录后才能关注药师哦");
		dialog.setPositiveButton(getString(R.string.dialog_confirm),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CaptureActivity.this,
						QuickLoginActivity.class);
				CaptureActivity.this.startActivityForResult(intent, 1);
				dialog.dismiss();
				restartDecode();
			}
		});
		dialog.setNagetiveButton(getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						restartDecode();
					}
				});
		dialog.show();
	}

	private void restartDecode() {
		// handleMessage is called directly rather than posted, so the restart_preview case runs at
		// once on the calling thread; nothing happens while the camera is stopped.
		if (handler != null) {
			Message message = new Message();
			message.what = R.id.restart_preview;
			handler.handleMessage(message);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a RESULT_OK return from request 1 re-reads the login state and userId.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 登录
				if (userInfoPreference.getLoginState() && userInfoPreference.getUserID()!=null) {
					userId = Integer.parseInt(userInfoPreference.getUserID());
				}
				break;
			}
		}
	}

	public void doNotice(String code) {
		// Posts a follow request with userId, type 0 and the scanned code; without a network it
		// closes the screen at once.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT)
					.show();
			scanFailedOrError();
			return;
		} 
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("type", 0);
		params.put("recommandCode", code);
		String url = HttpUrlConstant.getPostUrl(this,
				"/merchantStaff/follow.do");
		Map<String, String> lastParams = NetworkUtil
				.generaterPostRequestParams(this, params);

		FastJsonRequest<NoticeResultBean> request = new FastJsonRequest<NoticeResultBean>(
				Method.POST, url, NoticeResultBean.class,
				new Listener<NoticeResultBean>() {

					@Override
					public void onResponse(NoticeResultBean response) {
						// The body code 000000 counts as success: the profile of the returned
						// staff id opens and this screen finishes. Any other code shows the
						// server's message and also finishes, while transport errors go to the
						// base class listener.
						if ("000000".equals(response.getBody().getCode())) {
							Toast.makeText(CaptureActivity.this,R.string.tip_notice_success,Toast.LENGTH_SHORT).show();
							int merchantStaffId=response.getBody().getResult().getMerchantStaffId();
							PersonalInfoActivity.intoActivity(CaptureActivity.this, merchantStaffId,164);
							//关注药师成功后
							finish();
						}else{
							String msg=response.getBody().getMessage();
							Toast.makeText(CaptureActivity.this, msg, Toast.LENGTH_SHORT).show();
							scanFailedOrError();
						}
					}
				}, getErrorListener());
		request.setParams(lastParams);
		executeRequest(request);
	}
	
	//根据code查询药师，如果查询到了，就进入药师详情
	public void dogetStaffByCode(boolean isProgressShow,String inviteCode) {
		String url = HttpUrlConstant.getPostUrl(this,"/merchantStaff/getStaffByCode.do");
		// Unlike doNotice, a missing network only shows a toast and leaves the screen open.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {
			if (isProgressShow) {// 显示dialog
				showProgress("", getString(R.string.loading), true);
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("inviteCode", inviteCode);
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
			FastJsonRequest<GetStaffBean> request = new FastJsonRequest<GetStaffBean>(Method.POST, url, GetStaffBean.class,
					new Listener<GetStaffBean>() {
						@Override
						public void onResponse(GetStaffBean bean) {
							// A success code with staff id 0 shows the not-found toast but keeps
							// the screen open. A null response, null body or other code shows the
							// same toast and closes it, as does a transport error.
							if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
								int merchantStaffId=bean.getBody().getResult().getStaffId();
								if (merchantStaffId!=0) {
									PersonalInfoActivity.intoActivity(CaptureActivity.this, merchantStaffId, 164);
								}else{
									Toast.makeText(CaptureActivity.this, getString(R.string.no_find_DY), Toast.LENGTH_SHORT).show();
								}
								dismissProgress();
							}else{
								Toast.makeText(CaptureActivity.this, R.string.no_find_DY, Toast.LENGTH_SHORT).show();
								CaptureActivity.this.scanFailedOrError();
							} 
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(CaptureActivity.this, getString(R.string.error_data_string),Toast.LENGTH_SHORT).show();
							dismissProgress();
							CaptureActivity.this.scanFailedOrError();
						}
					});
			request.setParams(lastParams);
			executeRequest(request, null);
		}
	}
	
	/** 接口获取相关药店信息 */
	private void dogetIntoDrugInfo(String recommandcode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// userId is sent only when logged in, so the shop lookup also runs for logged-out users.
		if (userInfoPreference.getLoginState()) {//如果登录了，就把用户id传过去
			String userID = AndroidUtils.getLoginUserID(this);
			params.put("userId", userID);
		} 
		params.put("recommandCode", recommandcode);
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		String url = HttpUrlConstant.getPostUrl(this,"/user/collectMerchant.do");
		showProgress("", "", true);// 显示dialog
		FastJsonRequest<ScanQrcodeBean> request = new FastJsonRequest<ScanQrcodeBean>(Method.POST, url, ScanQrcodeBean.class, new Listener<ScanQrcodeBean>() {
			public void onResponse(ScanQrcodeBean response) {
				// On success the shop page opens only when a result is present, and this activity
				// is not finished. A failure code shows the server's message and closes the
				// screen. The progress dialog is dismissed in both cases.
				if ("000000".equals(response.getBody().getCode())) {
					if (response.getBody().getResult() != null) {
						DrugShopInfoActivity.intoActivity(CaptureActivity.this,response.getBody().getResult().getMerchantId());
					} 
					
				}else{
					String message=response.getBody().getMessage();
					Toast.makeText(CaptureActivity.this, message, Toast.LENGTH_SHORT).show();
					scanFailedOrError();
				}
				dismissProgress();
			}
		}, getErrorListener());
		request.setParams(requestParams);
		executeRequest(request);
	}
}
