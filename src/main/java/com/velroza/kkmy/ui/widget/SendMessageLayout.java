/*
 * A chat input bar that switches between typing text, hold-to-talk voice recording and an
 * extension panel for picking or taking a photo. Clicks and focus changes swap which of the input
 * field, speak button, send button, add button and bottom panel are visible, and show or hide the
 * soft keyboard to match. Holding the speak button posts a delayed start message to mHandler,
 * which runs a SpeexRecorder on its own thread that writes to a file. Volume readings come back
 * through callback and drive a level image in a popup. Releasing the button, or the recorder
 * reporting its length limit, stops recording and reports the file and duration, or an error, to
 * OnRecordCompletedListener. The photo actions start activities for result on the hosting
 * Activity, which must handle the two request codes and read getCameraFile.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.speex.SpeexRecorder;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.MD5;

import java.io.File;

public class SendMessageLayout extends LinearLayout implements android.view.View.OnClickListener,
        View.OnFocusChangeListener {

    private static final String TAG = "SendMessageLayout";
    
    /** 语音按钮 */
    private ImageView btnSound;
    /** 扩展按钮 */
    private ImageView btnAdd;
    /** 按住说话按钮 */
    private Button btnSpeak;
    /** 输入框 */
    private EditText etInput;
    /** 发送按钮 */
    private Button btnSend;
    /** 扩展区域 */
    private LinearLayout llBottom;
    /** 从相册选取 */
    private TextView tvPickPhoto;
    /** 拍摄照片 */
    private TextView tvTakePhoto;
    
    /** 音量提示 */
    private PopupWindow mVolumePopupWindow;
    /**
     * Level image inside the volume popup; updateDisplay swaps its drawable.
     */
    private ImageView mImageVolume;
    
    private LayoutInflater mInflater;
    
    /** 拍照文件 */
    private File cameraFile;
    /** 录音文件 */
    private File audioFile;
    /**
     * Duration passed to the listener. It is 60 after the limit callback fires, otherwise it comes
     * from the recorder's getRecorderLen, and resetSubmitInfo sets it back to 0.
     */
    private int recoderTime;
    private SpeexRecorder recorderInstance;
    /**
     * Becomes true only when at least one volume update has arrived since the last start. A stop
     * with no update reports onRecordError instead of a file.
     */
    private boolean isRecordSucess = false;
    private long startRecoderTime = 0;
    private long stopRecoderTime = 0;
    /**
     * True from startRecorder until stopRecorder finishes. MSG_STOP_RECORD uses it to tell a real
     * recording from a release that came before the delayed start ran.
     */
    private boolean startRecoder = false;
    /**
     * Receives send-button clicks, given through setOnSendClickListener.
     */
    private OnClickListener onClickListener;
    private InputMethodManager imm;
    
    /** 录音结束回调 */
    private OnRecordCompletedListener mOnRecordCompletedListener;
    
    /** 从相册选取 */
    public static final int REQUEST_CODE_FROM_PHOTOS = 0xA2;
    /** 从拍摄选取 */
    public static final int REQUEST_CODE_FROM_CAMERA = 0xA1;
    
    /** 输入框文本监听 */
    private TextWatcher myTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        // The add button becomes INVISIBLE and so keeps its space, while the send button becomes
        // GONE. With text, send shows in place of add; with an empty field, add comes back.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                // 显示发送按钮
                btnAdd.setVisibility(View.INVISIBLE);
                btnSend.setVisibility(View.VISIBLE);
            } else {
                // 显示扩展按钮
                btnAdd.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
            }
        }
    };

    public SendMessageLayout(Context context) {
        super(context);
        init(context);
    }
    
    public SendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public String getInputText() {
        return etInput.getText().toString();
    }
    
    public void setInputText(String text) {
        etInput.setText(text);
    }
    
    /**
     * 获取拍摄生成的文件
     * @return 拍摄生成的文件
     */
    public File getCameraFile() {
        return cameraFile;
    }
    
    public void setOnSendClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    /**
     * 设置录音结束回调
     * @param onRecordCompletedListener
     */
    public void setOnRecordCompletedListener(OnRecordCompletedListener onRecordCompletedListener) {
        this.mOnRecordCompletedListener = onRecordCompletedListener;
    }

    public boolean isBottomOpen() {
        return llBottom.getVisibility() == View.VISIBLE;
    }
    
    public void closeBottom() {
        llBottom.setVisibility(View.GONE);
    }
    
    /**
     * The layout must be inflated into this view before initViews looks up its children, and the
     * children must exist before setListener attaches to them.
     */
    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        // 软键盘
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 布局
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.send_message_layout, this);
        initViews();
        setListener();
    }
    
    private void initViews() {
        btnSound = (ImageView) findViewById(R.id.btn_sound);
        btnAdd = (ImageView) findViewById(R.id.btn_add);
        etInput = (EditText) findViewById(R.id.et_input);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSpeak = (Button) findViewById(R.id.btn_speak);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvPickPhoto = (TextView) findViewById(R.id.tv_pick_photo);
        tvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        
        // Builds the popup once, up front. Each recording then only shows or dismisses it.
        createVolumeWindow();
    }

    private void setListener() {
        btnSound.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        etInput.setOnFocusChangeListener(this);
        etInput.addTextChangedListener(myTextWatcher);
        btnSend.setOnClickListener(this);
        btnSpeak.setOnTouchListener(mBtnSpeakTouchListener);
        tvPickPhoto.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Every view registered in setListener sends its clicks here, so each case is keyed on the
        // view id.
        switch (v.getId()) {
            case R.id.btn_sound:
                // 切换键盘与语音
                if (etInput.isShown()) {
                    // 隐藏输入框，显示语音输入按钮
                    btnSound.setImageResource(R.drawable.btn_keyboard);
                    etInput.setVisibility(View.GONE);
                    btnSpeak.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                    // 隐藏键盘
                    hideKeyboard();
                } else {
                    // 隐藏语音输入按钮，显示输入框
                    btnSound.setImageResource(R.drawable.btn_sound);
                    etInput.setVisibility(View.VISIBLE);
                    // Focus goes to the field before showKeyboard, because showSoftInput targets
                    // that field.
                    etInput.requestFocus();
                    btnSpeak.setVisibility(View.GONE);
                    // 显示键盘
                    showKeyboard();
                }
                // 关闭扩展按钮
                llBottom.setVisibility(View.GONE);
                break;
            case R.id.btn_add:
                // Requesting focus here also triggers onFocusChange, which closes the panel too.
                if (llBottom.isShown()) {
                    // 显示键盘
                    etInput.requestFocus();
                    llBottom.setVisibility(View.GONE);
                } else {
                    // 打开扩展功能
                    etInput.clearFocus();
                    llBottom.setVisibility(View.VISIBLE);
                    // 隐藏键盘
                    hideKeyboard();
                }
                
                // 键盘与语音输入要切换为键盘
                if (btnSpeak.isShown()) {
                    btnSound.setImageResource(R.drawable.btn_sound);
                    btnSpeak.setVisibility(View.GONE);
                    etInput.setVisibility(View.VISIBLE);
                }
                
                break;
            case R.id.btn_send:
                // 发送消息
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                // Clears any leftover voice state after a send, whether or not a listener handled
                // the click.
                resetSubmitInfo();
                break;
            case R.id.tv_pick_photo:
                // 从相册选取
                Intent intentPhotos = new Intent(Intent.ACTION_PICK);
                intentPhotos.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                getActivity().startActivityForResult(intentPhotos, REQUEST_CODE_FROM_PHOTOS);
                break;
            case R.id.tv_take_photo:
                // 拍摄
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Builds a name like "_<current millis>.jpg" in the "image" directory.
                String filename = String.format("_%1$s.jpg",
                        System.currentTimeMillis());
                // Kept in a field so the host can read it back through getCameraFile once the
                // camera returns, since EXTRA_OUTPUT tells the camera to write the image to this
                // file.
                cameraFile = new File(FileUtils.getStructureDirs("image"), filename);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile));
                getActivity().startActivityForResult(intentCamera, REQUEST_CODE_FROM_CAMERA);
                break;
        }
        
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (llBottom.isShown()) {
            llBottom.setVisibility(View.GONE);
        }
        
        Editable mEditable = etInput.getText();
        if (mEditable.length() != 0) {
            // 设置光标
            etInput.setSelection(mEditable.length());
            // 显示发送按钮
            btnSend.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 按住录音监听
     */
    private OnTouchListener mBtnSpeakTouchListener = new OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the Button still gets its normal press handling.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Any pending start is removed before a new one is posted, so only one is ever
                    // queued. The 200 ms delay lets a quick tap be told apart from a hold.
                    if (mHandler != null) {
                        if (mHandler.hasMessages(MSG_START_RECORD)) {
                            mHandler.removeMessages(MSG_START_RECORD);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_START_RECORD, 200);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // After the limit message has run, recoderTime is 60 and the recording is
                    // already reported, so a release only clears the state. Any shorter value
                    // sends a normal stop.
                    if (recoderTime < 60) {
                        mHandler.sendEmptyMessage(MSG_STOP_RECORD);
                    } else {
                        resetSubmitInfo();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    };
    
    /**
     * 创建音量提示窗口
     */
    private void createVolumeWindow() {
        View mVolumeView = mInflater.inflate(R.layout.volume_view, null);
        // The last argument makes the popup focusable.
        mVolumePopupWindow = new PopupWindow(mVolumeView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mVolumePopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mImageVolume = (ImageView) mVolumeView.findViewById(R.id.iv_volume);
    }
    
    /**
     * 显示音量提示窗口
     */
    private void showVolumeWindow() {
        if (mVolumePopupWindow != null && !mVolumePopupWindow.isShowing()) {
            mVolumePopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }
    
    /**
     * 隐藏音量提示窗口
     */
    private void dismissVolumeWindow() {
        if (mVolumePopupWindow != null && mVolumePopupWindow.isShowing()) {
            mVolumePopupWindow.dismiss();
        }
    }
    
    /**
     * 根据retrieve的值更新指示值
     * 
     * @param volume
     */
    private void updateDisplay(double volume) {
        // The reading is truncated, and each band of five whole values picks one image. For
        // example, 12.7 becomes 12 and shows image 003, while 30 or more, or any negative value,
        // falls to the default image 007.
        int value = (int)volume;
        switch(value) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            mImageVolume.setImageResource(R.drawable.recordingsigna001);
            break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            mImageVolume.setImageResource(R.drawable.recordingsigna002);
            break;
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            mImageVolume.setImageResource(R.drawable.recordingsigna003);
            break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            mImageVolume.setImageResource(R.drawable.recordingsigna004);
            break;
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
            mImageVolume.setImageResource(R.drawable.recordingsigna005);
            break;
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
            mImageVolume.setImageResource(R.drawable.recordingsigna006);
            break;
        default:
            mImageVolume.setImageResource(R.drawable.recordingsigna007);
            break;
        }
    }
    
    /**
     * Only works when this view was created with an Activity context; any other context makes the
     * cast throw ClassCastException.
     */
    public Activity getActivity() {
        return (Activity)getContext();
    }
    
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The keyboard is hidden using the input field's window token, so this needs the field
        // attached to a window.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
         }
    }
    
    /**
     * 显示键盘
     */
    private void showKeyboard() {
        imm.showSoftInput(etInput, 0);
    }
    
    private static final int MSG_START_RECORD = 1;              // 开始录音
    private static final int MSG_REACHED_LIMIT_TIME = 2;        // 超过规定时间
    private static final int MSG_CHANGE_VOLUME = 3;             // 录音音量变化
    private static final int MSG_STOP_RECORD = 4;               // 结束录音                   
    private static final int MSG_SD_NO_EXIST = 5;               // 没有SD卡
    private static final int MSG_VOLUME = 11;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this view. All recorder events are handled back on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            switch (msg.what) {
                case MSG_START_RECORD:
                    showVolumeWindow();
                    // 开始录音
                    btnSpeak.setText(R.string.unpress_speak);
                    startRecorder();
                    break;
                case MSG_REACHED_LIMIT_TIME:
                    // 超过一分钟
                    stopRecorder(true);
                    // 关闭音量提示
                    dismissVolumeWindow();
                    // 更改按钮为可点击
                    btnSpeak.setText(R.string.press_speak);
                    etInput.setText("");
                    if (stopRecorder(false) && null != mOnRecordCompletedListener) {
                        if (isRecordSucess) {
                            mOnRecordCompletedListener.onRecordCompleted(audioFile, recoderTime);
                        } else {
                            mOnRecordCompletedListener.onRecordError();
                        }
                    }
                    // 超过一分钟提示语
                    Toast.makeText(getContext(), R.string.recoder_remind_string, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_CHANGE_VOLUME:
                    // A volume update is the only thing that marks the recording as successful.
                    isRecordSucess = true;
                    updateDisplay((Double) obj);
                    break;
                case MSG_STOP_RECORD:
                    // 结束录音
                    if (startRecoder) {
                        btnSpeak.setText(R.string.press_speak);
                        etInput.setText("");
                        // 停止录音
                        dismissVolumeWindow();
                        // Under 500 ms, stopRecorder returns false and deletes the file, so
                        // neither listener method is called.
                        if (stopRecorder(false)) {
                            if (null != mOnRecordCompletedListener) {
                                if (isRecordSucess) {
                                    mOnRecordCompletedListener.onRecordCompleted(audioFile,
                                            recoderTime);
                                } else {
                                    mOnRecordCompletedListener.onRecordError();
                                }
                            }
                            resetSubmitInfo();
                        }
                    } else {
                        // 当音量条出来的时候，时间快速滑动，就不能及时开始录音
                        Toast.makeText(getContext(), R.string.recoder_warn_string, Toast.LENGTH_SHORT)
                                .show();
                        if (mHandler != null) {
                            if (mHandler.hasMessages(MSG_START_RECORD)) { // 移去开始录音的操作
                                mHandler.removeMessages(MSG_START_RECORD);
                            }
                        }
                    }
                    break;
                case MSG_SD_NO_EXIST:
                    // 没有sd卡提示
                    Toast.makeText(getContext(), getString(R.string.tip_no_sdcard), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * 判断SD卡是否存在
     */
    private boolean existSDCard() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    private String getString(int id) {
        return getResources().getString(id);
    }

    //
    // 录音相关
    //

    /**
     * 改变语音大小监听
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_VOLUME:
                    // The value is read through String.valueOf and parsed as a double, then
                    // divided by 200. A raw 2400 becomes 12.0. An object whose text is not numeric
                    // would throw NumberFormatException.
                    mHandler.obtainMessage(MSG_CHANGE_VOLUME,
                            Double.valueOf(Double.valueOf(String.valueOf(msg.obj)).doubleValue() / 200))
                            .sendToTarget();
                    break;
            }
            return false;
        }
    };

    /**
     * 开始录音
     */
    private void startRecorder() {
        try {
            // Stops any Speex playback before recording.
            SpeexPlayer.getInstance("").stopPlay();
            // The flag and start time are set before the storage check, so a later stop still goes
            // through stopRecorder even when no file was created.
            startRecoder = true;
            startRecoderTime = System.currentTimeMillis();
            if (!existSDCard()) {
                mHandler.obtainMessage(MSG_SD_NO_EXIST).sendToTarget();
            } else {
                // A recorder still running from an earlier press is told to stop and is dropped
                // before a new one is made.
                if (recorderInstance != null && recorderInstance.isRecording()) {
                    recorderInstance.setRecording(false);
                    recorderInstance = null;
                }
                isRecordSucess = false;
                // new record file
                String recoderName = "kkmy_"
                        + MD5.md5(String.valueOf(System.currentTimeMillis()) + AndroidUtils.getLoginUserNo(getContext()))
                        + ".spx";
                audioFile = new File(FileUtils.getStructureDirs("speex"), recoderName);
                recorderInstance = new SpeexRecorder(audioFile.getAbsolutePath(),
                        new SpeexRecorder.ControlAudioLengh() {

                            @Override
                            public void moreThan() {
                                // The recorder calls this off the main thread, so it only posts to
                                // mHandler.
                                mHandler.sendEmptyMessage(MSG_REACHED_LIMIT_TIME);
                            }
                        }, callback);
                // The recorder runs on its own thread, and recording is switched on right after
                // that thread starts.
                Thread th = new Thread(recorderInstance);
                th.start();
                recorderInstance.setRecording(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 
     * @param bIsOutTime 判断停止录音是否是录制时间已经超过限时
     * @return
     */
    public boolean stopRecorder(boolean bIsOutTime) {
        // Succeeds only when at least 500 ms have passed since startRecorder. For example, a start
        // at t and a stop at t+300 returns false, shows a toast and deletes audioFile.
        boolean isSuccess = false;
        stopRecoderTime = System.currentTimeMillis();
        if (startRecoderTime != 0 && stopRecoderTime != 0
                && (stopRecoderTime - startRecoderTime >= 500)) {
            try {
                if(recorderInstance != null) {
                    recorderInstance.setRecording(false);
                    // Blocks the calling thread, which is the handler's thread here, until the
                    // recorder thread has finished. Only then is getRecorderLen read.
                    waitForStopRecorder();
                    if (bIsOutTime) {
                        recoderTime = 60;
                    } else {
                        recoderTime = (int) recorderInstance.getRecorderLen();
                    }
                    recorderInstance = null;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception the flag is still cleared, and false is returned.
                startRecoder = false;
                return isSuccess;
            }
            startRecoder = false;
            isSuccess = true;
        } else {
            Toast.makeText(getContext(), getString(R.string.recoder_error_string),
                    Toast.LENGTH_SHORT).show();
            if (recorderInstance != null) {
                recorderInstance.setRecording(false);
                recorderInstance = null;
            }
            startRecoder = false;
            if (audioFile != null) {
                audioFile.delete();
            }
        }
        return isSuccess;
    }

    /**
     * 等待停止录音完成
     */
    private void waitForStopRecorder() {
        // Polls the static SpeexRecorder.isStart flag every 250 ms; an interrupted sleep is logged
        // and polling goes on.
        while (SpeexRecorder.isStart) {
            try {
                Thread.sleep(250);
            } catch (Exception e) {
                LogUtil.d(TAG, "Sleep Failed at:" + e.toString());
            }
        }
    }
    
    /**
     * Clears the file, duration and success flag so the next recording starts clean.
     */
    private void resetSubmitInfo() {
        audioFile = null;
        recoderTime = 0;
        isRecordSucess = false;
    }
    
    /**
     * 录音回调
     *
     */
    public interface OnRecordCompletedListener {
        
        /**
         * Receives the recorded Speex file and its duration: 60 when the limit was reached,
         * otherwise the recorder's getRecorderLen.
         */
        void onRecordCompleted(File speexFile, int recordTime);
        
        void onRecordError();
    }
}
