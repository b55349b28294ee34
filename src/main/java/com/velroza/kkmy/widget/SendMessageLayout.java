/*
 * A compound input bar inflated from send_message_view. It offers a text box with drug-name
 * autocomplete, a hold-to-talk voice button, and a bottom panel for picking or taking a photo,
 * scanning a QR code or choosing a drug. The host must call init before anything else and must
 * forward its onActivityResult here, because every picker and camera is started on mActivity with
 * request codes 0–4 or LOGIN_REQUESTCODE. The photo flows share currentTime, which rebuilds the
 * same cache file name across the camera, crop and upload steps. Voice input goes from the touch
 * listener to mHandler, then to a SpeexRecorder thread and back through callback, and every
 * finished text, voice or image is handed to the InitLayout methods.
 */
package com.velroza.kkmy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.DrugsAutoAdapter;
import com.velroza.kkmy.bean.GetDrugsBean;
import com.velroza.kkmy.drugAssociate.DBManager;
import com.velroza.kkmy.drugAssociate.DrugsConfigTable;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.speex.SpeexRecorder;
import com.velroza.kkmy.ui.ChoseDrugActivity;
import com.velroza.kkmy.ui.SendInquiryServiceActivity;
import com.velroza.kkmy.ui.VerifyMobileActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.zxing.activity.CaptureActivity;
import com.tencent.weibo.sdk.android.component.sso.tools.MD5Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class SendMessageLayout extends LinearLayout {

    /**
     * Request code for VerifyMobileActivity when the drug-kit button is tapped while logged out; a
     * RESULT_OK for it makes onActivityResult continue straight to ChoseDrugActivity with code 4.
     */
    public static final int LOGIN_REQUESTCODE = 6;

    private MultiAutoCompleteTextView inputEt;
    private Button inputBt;
    private ImageView selectInputTypeIv;
    private LinearLayout selectInputTypeLl;
    private ViewGroup main;
    private Button inputSubmitBt;
    private Activity mActivity;
    /**
     * Length of the last recording: the value of getRecorderLen, or 60 when the maximum-length
     * signal stopped it; it is copied into every SubmitParams, text submits included.
     */
    private int recoderTime;
    /**
     * Path of the most recent .spx file; replaced on each recording start and never cleared after
     * a submit.
     */
    private String audioPath;
    private String recoderName;
    private InitLayout il;
    /**
     * Created anew by each startRecorder and dismissed on finger release or on the maximum-length
     * stop.
     */
    private PopupWindow volumePW;
    /**
     * MSG_SD_NO_EXIST, MSG_CHANGE_VOLUME, START_RECODER and MSG_MORE_TIME are handled by mHandler,
     * while MSG_VOLUME arrives at callback from the recorder.
     */
    private static final int MSG_SD_NO_EXIST = 1;
    private static final int MSG_CHANGE_VOLUME = 3;
    private static final int START_RECODER = 4;
    private static final int MSG_MORE_TIME = 2;
    private static final int MSG_VOLUME = 11;
    private TextView pickPhotoTv;
    private TextView takePhotoTv;
    private TextView qrcodeTv;
    /**
     * Millisecond timestamp in the cache file name <userNo>_<currentTime>.jpg. It is set when a
     * gallery pick returns or before the camera starts, and read by the camera result,
     * setPicToView and saveMyBitmap, so it must not change while one photo is in flight.
     */
    private long currentTime;
    private LinearLayout addLl;
    private LinearLayout containerLl2;
    private LinearLayout bottomAllLL;
    private TextView medicalkit_tv;
    private DrugsAutoAdapter adapter;

    /**
     * Neither constructor builds child views; every view field stays null until init runs.
     */
    public SendMessageLayout(Context context) {
        super(context);
    }

    public SendMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order is required: initViews inflates with mActivity, setAttribute needs the inflated
     * views, and parentView becomes the anchor for the volume popup.
     */
    public void init(Activity activity, InitLayout il, View parentView) {
        mActivity = activity;
        this.il = il;
        initViews();
        setAttribute();
        setAudioPopupWindowAttribute(parentView);
    }

    private View audioParentView;

    /**
     * createVolumeWindow centres the popup on this view, so it must be set before the first
     * recording starts.
     */
    public void setAudioPopupWindowAttribute(View parentView) {
        this.audioParentView = parentView;
    }

    private void initViews() {
        // Inflated with a null root, so the XML root's layout params are not applied; the result
        // is then added as this layout's only child.
        main = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.send_message_view, null);
        setOrientation(LinearLayout.VERTICAL);
        selectInputTypeIv = (ImageView) main.findViewById(R.id.select_input_type_iv);
        selectInputTypeLl = (LinearLayout) main.findViewById(R.id.select_input_type_ll);
        inputBt = (Button) main.findViewById(R.id.input_bt);
        inputEt = (MultiAutoCompleteTextView) main.findViewById(R.id.input_et);
        inputSubmitBt = (Button) main.findViewById(R.id.input_submit_bt);
        addLl = (LinearLayout) main.findViewById(R.id.add_ll);
        containerLl2 = (LinearLayout) main.findViewById(R.id.container_ll2);
        pickPhotoTv = (TextView) main.findViewById(R.id.pick_photo_tv);
        takePhotoTv = (TextView) main.findViewById(R.id.take_photo_tv);
        qrcodeTv = (TextView) main.findViewById(R.id.qrcode_tv);
        medicalkit_tv = (TextView) main.findViewById(R.id.medicalkit_tv);
        bottomAllLL = (LinearLayout) main.findViewById(R.id.bottomAllLL);
        addView(main);

    }

    private void setAttribute() {
        // inputBt gets only a touch listener, so the voice flow is driven entirely by down and up
        // events.
        inputBt.setOnTouchListener(touchListener);
        inputSubmitBt.setOnClickListener(clickListener);
        selectInputTypeLl.setOnClickListener(clickListener);
        selectInputTypeIv.setOnClickListener(clickListener);
        // Two watchers are attached: mTextWatcher swaps the submit and mode buttons, and the
        // anonymous one below caps the length.
        inputEt.addTextChangedListener(mTextWatcher);
        pickPhotoTv.setOnClickListener(clickListener);
        takePhotoTv.setOnClickListener(clickListener);
        qrcodeTv.setOnClickListener(clickListener);
        medicalkit_tv.setOnClickListener(clickListener);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pasting 150 characters shows a toast, then keeps the first 140 and puts the
                // caret at 140. The setText call re-enters this method with length 140, so it does
                // not trigger again.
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
        // Tapping the add area toggles the bottom panel through BottomView.empty.
        addLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideBottomView(BottomView.empty);
            }
        });
        // Suggestions are loaded once, synchronously, from the local database during init.
        initAutoComplete();
    }

    /**
     * Appends a drug name with ';' as separator: existing text "A" plus name "B" gives "A;B". A
     * null or empty name is ignored, and the caret moves to the end.
     */
    public void fillText(String name) {
        if (!TextUtils.isEmpty(name)) {
            String text = inputEt.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                inputEt.setText(text + ";" + name);
            } else {
                inputEt.setText(name);
            }
            if (!TextUtils.isEmpty(inputEt.getText().toString())) {
                inputEt.setSelection(inputEt.getText().toString().length());
            }
        }
    }

    /**
     * Codes: 0 QR scan, 1 gallery pick, 2 camera, 3 crop, 4 drug chooser, LOGIN_REQUESTCODE login.
     * Codes 1 and 2 each lead to crop (3), which leads to upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestcode = " + requestCode);
        switch (requestCode) {
            case 1:// 选择结果返回
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A gallery pick did not set currentTime earlier, so a fresh stamp names
                        // the new file the crop will write into.
                        currentTime = new Date().getTime();
                        File temp = new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE, AndroidUtils
                                .getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"));
                        // Cropping reads the picked gallery URI and writes into the new cache
                        // file.
                        startPhotoZoom(data.getData(), Uri.fromFile(temp));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // 如果是调用相机拍照时
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The camera wrote to the file named with the currentTime set at launch;
                        // crop reads that file and overwrites it in place.
                        File temp = new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE, AndroidUtils
                                .getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"));
                        startPhotoZoom(Uri.fromFile(temp), Uri.fromFile(temp));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful crop uploads; a cancelled crop leaves the cache file
                    // without uploading it.
                    setPicToView();
                }
                break;
            case 0:
                // This branch checks only for data, not resultCode. The scanned text is used only
                // when the host is a SendInquiryServiceActivity and is dropped otherwise.
                if (data != null) {
                    String scanResult = data.getExtras().getString("result");
                    if (mActivity instanceof SendInquiryServiceActivity) {
                        SendInquiryServiceActivity activity = (SendInquiryServiceActivity) mActivity;
                        activity.doGetByCode(scanResult);
                    }
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        fillText(data.getStringExtra("drugname"));
                    }
                }
                break;
            case LOGIN_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login, the drug chooser opens as if the kit button had
                    // been tapped again.
                    mActivity.startActivityForResult(new Intent(mActivity, ChoseDrugActivity.class), 4);
                }
                break;
        }
    }

    /**
     * Sends the system crop intent for a square 640×640 JPEG. It writes to imageUri through
     * EXTRA_OUTPUT instead of returning the bitmap in the intent, and its result comes back as
     * request code 3.
     */
    public void startPhotoZoom(Uri uri, Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 不启用返回方式，直接将照片保存在文件中
        mActivity.startActivityForResult(intent, 3);
    }

    /**
     * 上传裁剪之后的图片
     *
     */
    private void setPicToView() {

        // Rebuilds the path from the login user number and currentTime that named the crop output;
        // if currentTime changed in between, a different file is sent.
        String imgPath = FileUtils.addDirsAndFile(FileUtils.LOCATION_IMGCACHE,
                AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg");
        // The input-type row and submit button travel with the path so the uploadImg
        // implementation can act on them.
        UploadParams params = new UploadParams();
        params.selectInputTypeLl = selectInputTypeLl;
        params.submitBt = inputSubmitBt;
        params.imgPath = imgPath;
        il.uploadImg(params);
    }

    /**
     * Creates the cache file named from the login user number and currentTime, then writes mBitmap
     * into it as a JPEG at quality 100.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        File file = new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE,
                AndroidUtils.getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"));
        file.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 转换完成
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

    private void scanQRcode() {
        Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
        // The result returns as request code 0, carrying the scanned text in the "result" extra.
        mActivity.startActivityForResult(openCameraIntent, 0);
    }

    /**
     * Shared by every clickable child; the view id selects the action.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.input_submit_bt:
                    // A snapshot of the views plus the last audioPath and recoderTime, handed to
                    // il.submit for a text send.
                    SubmitParams params = new SubmitParams();
                    params.selectInputTypeLl = selectInputTypeLl;
                    params.submitBt = inputSubmitBt;
                    params.inputContentEt = inputEt;
                    params.AudioBt = inputBt;
                    params.volumePW = volumePW;
                    params.audioPath = audioPath;
                    params.recoderTime = recoderTime;
                    il.submit(params);
                    break;
                case R.id.select_input_type_ll:
                case R.id.select_input_type_iv:
                    // Switches between text mode and hold-to-talk mode; the icon shows the mode
                    // you switch to. The bottom panel is then hidden and the keyboard closed.
                    if (inputEt.isShown()) {
                        selectInputTypeIv.setImageResource(R.drawable.key_board);
                        inputEt.setVisibility(View.GONE);
                        inputBt.setVisibility(View.VISIBLE);
                    } else {
                        selectInputTypeIv.setImageResource(R.drawable.sound);
                        inputEt.setVisibility(View.VISIBLE);
                        inputBt.setVisibility(View.GONE);
                    }
                    showOrHideBottomView(BottomView.hide);
                    AndroidUtils.closeKeyboard(mActivity);
                    break;
                case R.id.pick_photo_tv:
                    // checkUploadImgNum returning true means the image limit is reached; a toast
                    // replaces the picker.
                    if(il.checkUploadImgNum()){
                        Toast.makeText(mActivity, "上传图片不能超过五张" , Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    mActivity.startActivityForResult(intent2, 1);
                    break;
                case R.id.take_photo_tv:
                    if(il.checkUploadImgNum()){
                        Toast.makeText(mActivity, "上传图片不能超过五张" , Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Stamped before launch so the camera result (code 2) can rebuild the same
                    // file name.
                    currentTime = new Date().getTime();
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // If the cache path cannot be built, the exception is printed and the camera
                    // still starts without EXTRA_OUTPUT.
                    try {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                new File(FileUtils.structureDirsAndFile(FileUtils.LOCATION_IMGCACHE, AndroidUtils
                                        .getLoginUserNo(mActivity) + "_" + currentTime + ".jpg"))));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mActivity.startActivityForResult(intent, 2);
                    break;
                case R.id.qrcode_tv:
                    scanQRcode();
                    break;
                case R.id.medicalkit_tv:
                    // Logged-out users verify their mobile first; the LOGIN_REQUESTCODE result
                    // then opens the chooser.
                    if (!AndroidUtils.isLogin(getContext())) {
                        Intent loginIntent = new Intent(mActivity, VerifyMobileActivity.class);
                        mActivity.startActivityForResult(loginIntent, LOGIN_REQUESTCODE);
                        break;
                    }
                    Intent chooseDrugIntent = new Intent(mActivity, ChoseDrugActivity.class);
                    mActivity.startActivityForResult(chooseDrugIntent, 4);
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
                    // 动作按下
                    if (0 == event.getAction()) {
                        // 延迟开始录音
                        if (null != mHandler) {
                            if (mHandler.hasMessages(START_RECODER)) {
                                mHandler.removeMessages(START_RECODER);
                            }
                            mHandler.sendEmptyMessageDelayed(START_RECODER, 200);
                        }
                    } else if (1 == event.getAction()) {
                        // 手指抬起：如果已经开始录音，则停止并发送语音，否则提示。
                        if (startRecoder) {
                            inputBt.setText(R.string.press_speak);
                            inputEt.setText("");
                            if (volumePW != null) {
                                volumePW.dismiss();
                            }
                            // stopRecorder returns true only for a recording of at least 500 ms
                            // with a live recorder, and only then is the voice submitted.
                            if (stopRecorder(false)) {
                                SubmitParams params = new SubmitParams();
                                params.selectInputTypeLl = selectInputTypeLl;
                                params.submitBt = inputSubmitBt;
                                params.inputContentEt = inputEt;
                                params.AudioBt = inputBt;
                                params.volumePW = volumePW;
                                params.audioPath = audioPath;
                                params.recoderTime = recoderTime;
                                il.submit(params);
                            }
                        } else {
                            MyToast.showToast(mActivity, getResources().getString(R.string.recoder_warn_string), 1000);
                            if (null != mHandler) {
                                if (mHandler.hasMessages(START_RECODER)) {
                                    mHandler.removeMessages(START_RECODER);
                                }
                            }
                        }

                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the button keeps its normal press
            // handling.
            return false;
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this view; recorder events reach the views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg) {
                Object tip = msg.obj;
                switch (msg.what) {
                    case START_RECODER:
                        startRecorder();
                        break;
                    case MSG_SD_NO_EXIST:
                        Toast.makeText(mActivity, String.valueOf(tip), Toast.LENGTH_SHORT).show();
                        break;

                    case MSG_CHANGE_VOLUME:
                        // tip is the Double produced in callback, already divided by 200.
                        updateDisplay((Double) tip);
                        break;
                    case MSG_MORE_TIME:
                        // stopRecorder(true) fixes recoderTime at 60, and the submit below runs
                        // whatever stopRecorder returns.
                        stopRecorder(true);
                        if (volumePW != null) {
                            volumePW.dismiss();
                        }
                        inputBt.setText(R.string.press_speak);
                        inputEt.setText("");
                        MyToast.showToast(mActivity, getResources().getString(R.string.recoder_remind_string), 1500);
                        SubmitParams params = new SubmitParams();
                        params.selectInputTypeLl = selectInputTypeLl;
                        params.submitBt = inputSubmitBt;
                        params.inputContentEt = inputEt;
                        params.AudioBt = inputBt;
                        params.volumePW = volumePW;
                        params.audioPath = audioPath;
                        params.recoderTime = recoderTime;
                        il.submit(params);
                        break;
                }
            }
        }
    };

    /**
     * 开始录音时间
     */
    private long startRecoderTime = 0;
    /**
     * 停止录音的时间
     */
    private long stopRecoderTime = 0;
    /**
     * True from startRecorder until stopRecorder finishes; the touch-up branch reads it.
     */
    private boolean startRecoder = false;

    /**
     * Truncates to int and picks one of seven images in steps of five: 0–4 gives image 1 and 25–29
     * gives image 6, while 30 and up or negatives fall to the default. A raw 3000 from the
     * recorder becomes 3000/200 = 15.0, which selects recordingsigna004. volumeIv must already
     * exist from createVolumeWindow.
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

    private ImageView volumeIv;

    /**
     * A full-screen, focusable popup with a transparent background, shown at once centred on
     * audioParentView. It also sets volumeIv, which updateDisplay draws into.
     */
    private PopupWindow createVolumeWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.volume_view, null, false);
        PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.PopupAnimation);
        volumeIv = (ImageView) view.findViewById(R.id.volume_iv);
        window.showAtLocation(audioParentView, Gravity.CENTER, 0, 0);
        window.update();
        return window;
    }

    private SpeexRecorder recorderInstance;

    /**
     * Given to SpeexRecorder. A volume report is parsed through its string form, divided by 200
     * and reposted to mHandler so the image changes on that handler's thread; returning false
     * marks the message unhandled.
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case MSG_VOLUME:
                        mHandler.obtainMessage(MSG_CHANGE_VOLUME,
                                Double.valueOf(String.valueOf(msg.obj)) / 200.0).sendToTarget();
                        break;
                }
            }

            return false;
        }
    };

    /**
     * The flag, start time, button text and popup are set before the SD-card check. With no card,
     * only a toast is posted; startRecoder stays true and, on release, stopRecorder finds no
     * recorder and returns false.
     */
    private void startRecorder() {
        try {
            SpeexPlayer.getInstance("").stopPlay();
            startRecoder = true;
            startRecoderTime = System.currentTimeMillis();
            inputBt.setText(R.string.unpress_speak);
            volumePW = createVolumeWindow();
            if (!FileUtils.checkSdcardMounted()) {
                mHandler.obtainMessage(MSG_SD_NO_EXIST, mActivity.getString(R.string.sdcard_no_exist)).sendToTarget();
            } else {
                // A recorder still running from an earlier press is stopped and dropped before the
                // new one is made.
                if (null != recorderInstance && recorderInstance.isRecording()) {
                    recorderInstance.setRecording(false);
                    recorderInstance = null;
                }
                // The name is "kkmy_", then the MD5 of the current milliseconds joined with the
                // user number, then ".spx", so each press gets a new file.
                recoderName = "kkmy_" + MD5Tools.toMD5(String.valueOf(new Date().getTime()) + AndroidUtils.getLoginUserNo(mActivity))
                        + ".spx";
                audioPath = FileUtils.structureDirsAndFile(FileUtils.LOCATION_SPEEX, recoderName);
                recorderInstance = new SpeexRecorder(audioPath, new SpeexRecorder.ControlAudioLengh() {

                    @Override
                    public void moreThan() {
                        // 录音超过最长时长
                        mHandler.sendEmptyMessage(MSG_MORE_TIME);
                    }
                }, callback);
                // The recorder runs as a Runnable on its own thread, and its maximum-length signal
                // comes back as MSG_MORE_TIME.
                Thread th = new Thread(recorderInstance);
                th.start();
                recorderInstance.setRecording(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocks the calling thread, polling the static SpeexRecorder.isStart every 250 ms until the
     * recorder clears it.
     */
    private void waitForStopRecorder() {
        while (SpeexRecorder.isStart) {
            try {
                Thread.sleep(250);
            } catch (Exception e) {
                ILog.LogD(getClass(), "Sleep Failed at:" + e.toString());
            }
        }
    }

    /**
     * Pressed at t=1000 and stopped at t=1400, the 400 ms gap is under 500: a toast shows, the
     * recorder is stopped without waiting, and the result is false. Stopped at t=2000 instead, it
     * stops, waits for the thread, records the length and returns true. startRecoder is reset on
     * every path.
     */
    public boolean stopRecorder(boolean moreThan) {
        boolean result = false;
        stopRecoderTime = System.currentTimeMillis();
        // 如果开始点击和手指离开的事件长度小于500毫秒，则不发送语音，否则发送语音.
        if (startRecoderTime == 0 || stopRecoderTime == 0 || ((stopRecoderTime - startRecoderTime) < 500)) {
            MyToast.showToast(mActivity, getResources().getString(R.string.recoder_error_string), 800);
            if (null != recorderInstance) {
                recorderInstance.setRecording(false);
                recorderInstance = null;
            }

            startRecoder = false;
        } else {
            try {
                if (null != recorderInstance) {
                    recorderInstance.setRecording(false);
                    waitForStopRecorder();
                    // On a maximum-length stop, the fixed 60 replaces the measured length.
                    if (moreThan)
                        recoderTime = 60;
                    else
                        recoderTime = (int) recorderInstance.getRecorderLen();
                    recorderInstance = null;
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                startRecoder = false;
                return result;
            }
            startRecoder = false;
        }

        return result;
    }

    /**
     * Any text shows the submit button and hides the mode selector; empty text reverses this, as
     * when the voice flow clears the box with setText("").
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * empty toggles the panel, and show or hide force its state.
     */
    public enum BottomView {
        empty, show, hide,
    }

    public void showOrHideBottomView(BottomView type) {
        switch (type) {
            case empty:
                // Opening the panel this way also switches the bar back to text mode.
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
        }
    }

    /**
     * Loads the name and symptom columns of the first DrugsConfigTable table into beans for the
     * adapter. An exception is printed and leaves the list partial or empty; the cursor closes in
     * finally and the database right after.
     */
    private void initAutoComplete() {
        DBManager dbManager = new DBManager(mActivity);
        dbManager.open();
        ArrayList<GetDrugsBean.Body.Result.DataList> data = new ArrayList<GetDrugsBean.Body.Result.DataList>();
        Cursor cursor = null;
        try {
            cursor = dbManager.findAll(DrugsConfigTable.TABLES[0], new String[]{"name",
                    "symptom"});
            if (cursor.moveToFirst()) {
                do {
                    GetDrugsBean.Body.Result.DataList dl = new GetDrugsBean.Body.Result.DataList();
                    dl.setName(cursor.getString(cursor.getColumnIndex("name")));
                    dl.setSymptom(cursor.getString(cursor.getColumnIndex("symptom")));
                    data.add(dl);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        dbManager.close();
        adapter = new DrugsAutoAdapter(mActivity, data);
        inputEt.setAdapter(adapter);
        // CommaTokenizer makes suggestions match each comma-separated token, not the whole text.
        inputEt.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    /**
     * Host contract: checkUploadImgNum returns true when no more images may be added, submit
     * receives text or voice sends, and uploadImg receives a cropped image path.
     */
    public interface InitLayout {
        public boolean checkUploadImgNum();
        public void submit(SubmitParams params);

        public void uploadImg(UploadParams params);
    }

    public static class UploadParams {
        public LinearLayout selectInputTypeLl;
        public Button submitBt;
        public String imgPath;
    }

    /**
     * For text submits, audioPath and recoderTime still hold the last recording's values, or null
     * and 0 if none was made.
     */
    public static class SubmitParams {
        public LinearLayout selectInputTypeLl;
        public Button submitBt;
        public EditText inputContentEt;
        public Button AudioBt;
        public PopupWindow volumePW;
        public String audioPath;
        public int recoderTime;
    }
}
