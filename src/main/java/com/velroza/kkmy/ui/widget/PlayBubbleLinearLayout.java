/*
 * A chat voice-message bubble whose width depends on the clip length and which plays a Speex audio
 * file when tapped. setRecoder must supply the duration and the remote path before the first tap.
 * A tap either stops playback, or looks for the file in the local "speex" directory, downloading
 * it on a background thread if it is not there. Every state change, from the click path, the
 * download thread or the player's onStop callback, goes through BubbleHandler messages. As a
 * result, isPlaying, isLoadingNow and the animation are updated on the thread that created the
 * view.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galranex.speex.encode.PlayRecoderListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.widget.MyToast;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.download.HttpDownloader;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.io.File;

public class PlayBubbleLinearLayout extends LinearLayout implements
		PlayRecoderListener {
	private Context mContext;
	private ImageView playBubbleImg;
	private TextView time_tv;
	private RelativeLayout main_layout;
	private ViewGroup main;
	private String recoderPath;
	private String recoderName;
	private boolean isPlaying = false;
	SpeexPlayer player = null;
	private Handler mHandler;
	private AnimationDrawable mAnimationDrawable;
	private ProgressBar progressBar;
	private boolean isLoadingNow = false;

	private final static int PREPARE_VIEW = 110;
	private final static int START_VIEW = 111;
	private final static int STOP_VIEW = 112;
	private final static int ERROR_VIEW = 113;
	private final static int PREPARE_FAIL = 114;
	private final static int PREPARE_SUCESS = 115;
	private final static int PREPARE_LOGDING = 116;
	private final static int CONVERSATION_DEFAULT = 0;
	private final static int CONVERSATION_USER = 1;
	private final static int CONVERSATION_MERCHANT = 2;

	/**
	 * Read from the styleable attribute. 0 (default) and 2 (merchant) use the first bubble layout
	 * and animation; 1 (user) uses the second.
	 */
	private int audioType;

	private int time;

	public PlayBubbleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initViews(attrs);
	}

	@SuppressWarnings("deprecation")
	private void initViews(AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.conversationAudioType);
		audioType = typedArray.getInt(0, CONVERSATION_DEFAULT);
		switch (audioType) {
		case CONVERSATION_DEFAULT:
			main = (ViewGroup) inflater.inflate(R.layout.playbubble_one, null);
			break;
		case CONVERSATION_USER:
			main = (ViewGroup) inflater.inflate(R.layout.playbubble_two, null);
			break;
		case CONVERSATION_MERCHANT:
			main = (ViewGroup) inflater.inflate(R.layout.playbubble_one, null);
			break;

		default:
			break;
		}

		playBubbleImg = (ImageView) main.findViewById(R.id.playbubble_img);
		time_tv = (TextView) main.findViewById(R.id.playbubble_time_tv);
		main_layout = (RelativeLayout) main.findViewById(R.id.playbubble_rl);
		progressBar = (ProgressBar) main.findViewById(R.id.playbubble_progressbar);
			

		main_layout.setOnClickListener(listener);

		mHandler = new BubbleHandler();

		this.addView(main);
		setScene();

	}

	/**
	 * The default type keeps whatever background the inflated layout has. Only the user and
	 * merchant types set a background and a text colour.
	 */
	private void setScene() {
		switch (audioType) {
		case CONVERSATION_USER:
			main_layout.setBackgroundResource(R.drawable.conversation_merchant_talk_bg);
			time_tv.setTextColor(getContext().getResources().getColor(R.color.white));

			break;
		case CONVERSATION_MERCHANT:
			main_layout.setBackgroundResource(R.drawable.conversation_user_talk_bg);
			time_tv.setTextColor(getContext().getResources().getColor(R.color.black));

			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void setRecoder(int time, String recoder) {

		// The length in dp comes from setAudioLength and is converted to pixels. Only the width
		// changes, so the height stays as the layout defines it.
		int w = AndroidUtils.dip2px(mContext, (int)AndroidUtils.setAudioLength(time, 220, 65));
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) main_layout
				.getLayoutParams();
		params.width = w; // 这里只设置了宽度
		main_layout.setLayoutParams(params);
		time_tv.setText(time + " S");

		this.recoderPath = recoder;
		this.time = time;

	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(isPlaying){
				stopPlay();
			}else{
				startOrStopPlay();
			}

		}
	};

	/**
	 * Starts playback only when the file is already local. When getRecoder has begun a download or
	 * one is already running, it returns an empty string and this method returns. Playback then
	 * starts from the PREPARE_SUCESS message instead. Playback always reads the local copy in the
	 * "speex" directory, not recoderPath.
	 */
	private void startOrStopPlay() {

		if ("".equals(recoderPath)) {
			mHandler.sendEmptyMessage(ERROR_VIEW);
			return;
		}
		recoderName = AndroidUtils
				.getDownloadImgOrAudioName(recoderPath);

		String local_recoder = getRecoder();
		if (TextUtils.isEmpty(local_recoder)) {
			return;
		}
		try {
			if (!"".equals(recoderPath)) {
				String pathString = FileUtils.getDirectoryFilePath("speex",
						recoderName);
				player = SpeexPlayer.getInstance(pathString);
				player.startPlay();
				player.setPlayListener(this);
				// Posting START_VIEW instead of setting isPlaying directly keeps the flag changes
				// in the handler's order.
				mHandler.sendEmptyMessage(START_VIEW);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears isPlaying at once, so a quick second tap starts playback again rather than calling
	 * stop twice. Any queued STOP_VIEW is removed first, so one refresh is left pending.
	 */
	public void stopPlay() {
		if (player != null) {
			try {
				player.stopPlay();
				isPlaying = false;
				if (mHandler != null && mHandler.hasMessages(STOP_VIEW)) {
					mHandler.removeMessages(STOP_VIEW);
				}
				mHandler.sendEmptyMessage(STOP_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns recoderPath when the local file exists, and "" otherwise. Callers only check whether
	 * the result is empty. A missing file while isLoadingNow is set just shows the in-progress
	 * toast. Otherwise a download thread reports PREPARE_VIEW, then PREPARE_SUCESS when downFile
	 * returns 0 or PREPARE_FAIL for any other result.
	 */
	private String getRecoder() {
		String local_recoder = "";
		String file = FileUtils.getDirectoryFilePath("speex", recoderName);
		File file2 = new File(file);
		if (file2.exists()) {
			local_recoder = recoderPath;
		} else {
			if (isLoadingNow ) {
				mHandler.sendEmptyMessage(PREPARE_LOGDING);
				return"";
			}
			new Thread() {
				public void run() {
					super.run();
					mHandler.sendEmptyMessage(PREPARE_VIEW);

					HttpDownloader httpDownloader = new HttpDownloader();
					int download = httpDownloader.downFile(
							KkmyServerConstant
									.getImageUrl(AndroidUtils
											.getDownloadImgOrAudioURL(recoderPath)),
							FileUtils.getStructureDirs("speex"), recoderName);
					if (download == 0) {
						mHandler.sendEmptyMessage(PREPARE_SUCESS);
					} else {
						mHandler.sendEmptyMessage(PREPARE_FAIL);
					}
				};
			}.start();

		}
		return local_recoder;

	}

	/**
	 * Runs the switch after the default dispatch, on the handler's own looper. Background threads
	 * can therefore post here safely.
	 */
	private class BubbleHandler extends Handler {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case PREPARE_VIEW:
				// Set only when this message is handled, not when the thread starts, so it takes
				// effect after the download thread has begun.
				isLoadingNow = true;
				MyToast.showToast(mContext, "开始下载语音", 1200);
				break;
			case START_VIEW:
				isPlaying = true;
				setPlayingView();
				break;
			case STOP_VIEW:
				setStopView();
				isPlaying = false;
				break;
			case ERROR_VIEW:
				isPlaying = false;
				setErrorView();
				break;
			case PREPARE_FAIL:
				isLoadingNow = false;
				MyToast.showToast(mContext, "下载语音失败", 1200);
				break;
			case PREPARE_LOGDING:
				
				MyToast.showToast(mContext, "语音下载中", 1200);
				break;
			// Starts playback straight after a download finishes, so the user does not need to tap
			// again.
			case PREPARE_SUCESS:
				isLoadingNow = false;
				MyToast.showToast(mContext, "下载语音成功", 1200);
				progressBar.setVisibility(View.GONE);
				String pathString = FileUtils.getDirectoryFilePath("speex",
						recoderName);
				try {
					player = SpeexPlayer.getInstance(pathString);
					player.startPlay();
					player.setPlayListener(PlayBubbleLinearLayout.this);
					mHandler.sendEmptyMessage(START_VIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * The chosen resource must be an animation list, because the image's drawable is cast to
	 * AnimationDrawable and started. The reference is kept so that stop and error can halt it.
	 */
	private void setPlayingView() {
		int id = R.anim.bubble_anim_one;
		switch (audioType) {
		case CONVERSATION_DEFAULT:
			id = R.anim.bubble_anim_one;
			break;
		case CONVERSATION_USER:
			id = R.anim.bubble_anim_two;
			break;
		case CONVERSATION_MERCHANT:
			id = R.anim.bubble_anim_one;
			break;
		default:
			break;
		}
		playBubbleImg.setImageResource(id);
		mAnimationDrawable = (AnimationDrawable) playBubbleImg
				.getDrawable();
		mAnimationDrawable.start();

	}

	/**
	 * Stops the animation if it is running, then shows the static icon that matches the bubble
	 * type.
	 */
	private void setStopView() {
		if (mAnimationDrawable != null &&mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		int defaultImageID = R.drawable.wifi_third;
		switch (audioType) {
		case CONVERSATION_DEFAULT:
			defaultImageID = R.drawable.wifi_third;
			break;
		case CONVERSATION_USER:
			defaultImageID = R.drawable.sound_white03;
			break;
		case CONVERSATION_MERCHANT:
			defaultImageID = R.drawable.wifi_third;
			break;
		default:
			break;
		}
		playBubbleImg.setImageResource(defaultImageID);

	}

	private void setLoadingView() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the icon the same way as setStopView, used when recoderPath is empty.
	 */
	private void setErrorView() {
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		int defaultImageID = R.drawable.wifi_third;
		switch (audioType) {
		case CONVERSATION_DEFAULT:
			defaultImageID = R.drawable.wifi_third;
			break;
		case CONVERSATION_USER:
			defaultImageID = R.drawable.sound_white03;
			break;
		case CONVERSATION_MERCHANT:
			defaultImageID = R.drawable.wifi_third;
			break;
		default:
			break;
		}
		playBubbleImg.setImageResource(defaultImageID);

	}

	@Override
	public void onStart() {

	}

	/**
	 * The player may call this from its own thread, so the UI reset is posted rather than done
	 * here.
	 */
	@Override
	public void onStop() {
		mHandler.sendEmptyMessage(STOP_VIEW);
	}

	@Override
	public void onError(int res) {

	}
	/**
	 * Sets whether the bubble area accepts taps.
	 */
	public void setMainLayoutClickable(boolean isClickable){
		main_layout.setClickable(isClickable);
	}
}
