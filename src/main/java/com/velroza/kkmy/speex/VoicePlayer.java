/*
 * Plays a voice clip given by a remote path, first downloading it into the "speex" directory when
 * no local copy with the same file name exists, and runs a frame animation on an icon during
 * playback. startPlay derives the file name, and getRecord either finds the local file or starts a
 * background download whose outcome is posted as a message. When MSG_DOWNLOAD_SUCCESS is handled
 * it calls startPlay again, so the now-local file is played. Flags, toasts and the animation
 * change only in handleMessage, on the thread that owns mHandler; both stopPlay and the player's
 * onStop callback post MSG_STOP_PLAY to reset the icon.
 */
package com.velroza.kkmy.speex;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.galranex.speex.encode.PlayRecoderListener;
import com.velroza.kkmy.download.HttpDownloader;
import com.velroza.kkmy.utils.FileUtils;

import java.io.File;

public class VoicePlayer implements Handler.Callback, PlayRecoderListener {
    private Handler mHandler;

    private boolean isPlaying = false;// 播放标识

    /**
     * Set only when MSG_START_DOWNLOAD is handled and cleared on success or failure; while it is
     * true, startPlay shows a "downloading" toast instead of starting a second download thread.
     */
    private boolean isLoadingNow = false;// 下载标识

    private String recorderPath;// 语音地址

    private String recorderName;// 语音名称

    private Context context;

    private SpeexPlayer mPlayer;

    private AnimationDrawable voiceIcon;
    private static final int MSG_NO_PLAY_SOURCE = 110; // 无播放源
    private static final int MSG_START_DOWNLOAD = 111;// 开始下载
    private static final int MSG_DOWNLOADING = 112;// 下载中
    private static final int MSG_DOWNLOAD_SUCCESS = 113; // 下载成功
    private static final int MSG_DOWNLOAD_FAILURE = 114; // 下载失败
    private static final int MSG_START_PLAY = 115;// 开始播放
    private static final int MSG_STOP_PLAY = 116;// 停止播放

    /**
     * The ImageView's background must be an AnimationDrawable or the cast throws
     * ClassCastException; the Handler binds to the constructing thread's Looper, so construct this
     * on the UI thread that drives the toasts and the animation.
     */
    public VoicePlayer(Context context, ImageView ib, String recorderPath) {
        this.context = context;
        this.voiceIcon = (AnimationDrawable) ib.getBackground();
        this.recorderPath = recorderPath;

        mHandler = new Handler(this);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void startPlay() {
        if (TextUtils.isEmpty(recorderPath)) {
            mHandler.sendEmptyMessage(MSG_NO_PLAY_SOURCE);
        } else {
            // Takes the text after the last "/", e.g. a path ending in "/voice/abc.spx" gives
            // "abc.spx", which names the local copy.
            recorderName = getRecordFilename(recorderPath);

            // 如果返回文件地址为空，则正在下载该语音
            String fullFileName = getRecord();

            // 空文件检查
            if (TextUtils.isEmpty(fullFileName)) {
                // Empty means a download was just started or is still running; playback resumes
                // when MSG_DOWNLOAD_SUCCESS re-enters startPlay.
                return;
            }

            File audioPath = new File(FileUtils.getStructureDirs("speex"), recorderName);
            mPlayer = SpeexPlayer.getInstance(audioPath.getAbsolutePath());
            mPlayer.setPlayListener(this);
            mPlayer.startPlay();

            // isPlaying becomes true only when this message is handled, so isPlaying() can still
            // read false right after startPlay returns.
            mHandler.sendEmptyMessage(MSG_START_PLAY);
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stopPlay();

            isPlaying = false;
            // Drops any queued stop message so that repeated stops leave a single pending icon
            // reset.
            if (mHandler != null && mHandler.hasMessages(MSG_STOP_PLAY)) {
                mHandler.removeMessages(MSG_STOP_PLAY);
            }
            mHandler.sendEmptyMessage(MSG_STOP_PLAY);
        }
    }

    /**
     * 获取本地路径信息
     * 
     * @return 文件名称，为空则下载语音文件
     */
    private String getRecord() {
        String recFile = "";
        // 文件名称
        File localAudio = new File(FileUtils.getStructureDirs("speex"), recorderName);
        // 本地存在声音文件
        if (localAudio.exists()) {
            // The returned value serves only as a non-empty signal; startPlay builds the playable
            // path from the local file, not from this string.
            recFile = recorderPath;
            // 下载播放声音文件
        } else {
            if (isLoadingNow) {
                mHandler.sendEmptyMessage(MSG_DOWNLOADING);
            } else {
                new Thread() {

                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_START_DOWNLOAD);
                        // 下载声音文件
                        HttpDownloader httpDownloader = new HttpDownloader();
                        // Only a result of 0 counts as success; any other value posts
                        // MSG_DOWNLOAD_FAILURE.
                        int result = httpDownloader.downFile(recorderPath, FileUtils.getStructureDirs("speex"), recorderName);
                        if (result == 0) {
                            // 下载成功
                            mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                        } else {
                            // 下载失败
                            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
                        }
                    }
                }.start();
            }
        }
        return recFile;
    }

    /**
     * 获取文件路径的名称
     */
    private String getRecordFilename(String absolutePath) {
        // 获得最后一个“/”所在的位置
        int strStart = absolutePath.lastIndexOf("/") + 1;

        // 取字符串名称
        String filename = absolutePath.substring(strStart);
        // With no "/" the index is -1 + 1 = 0 and the whole string is returned; a trailing "/"
        // yields an empty name.
        return filename;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_NO_PLAY_SOURCE:
            Toast.makeText(context, "无播放源", Toast.LENGTH_SHORT).show();
            break;
        case MSG_START_DOWNLOAD:
            isLoadingNow = true;
            Toast.makeText(context, "开始下载语音", Toast.LENGTH_SHORT).show();
            break;
        case MSG_DOWNLOADING:
            Toast.makeText(context, "语音下载中", Toast.LENGTH_SHORT).show();
            break;
        case MSG_DOWNLOAD_SUCCESS:
            isLoadingNow = false;
            Toast.makeText(context, "下载语音成功", Toast.LENGTH_SHORT).show();

            startPlay();
            break;
        case MSG_DOWNLOAD_FAILURE:
            isLoadingNow = false;
            Toast.makeText(context, "下载语音失败", Toast.LENGTH_SHORT).show();
            break;
        case MSG_START_PLAY:
            isPlaying = true;
            voiceIcon.start();
            break;
        case MSG_STOP_PLAY:
            isPlaying = false;
            // Jumping to frame 0 before stopping leaves the icon on its first frame rather than
            // wherever the animation halted.
            voiceIcon.selectDrawable(0);
            voiceIcon.stop();
            break;
        }
        // Returning false does not mark the message as consumed, so the Handler's own
        // handleMessage also receives it.
        return false;
    }

    @Override
    public void onStart() {
        // nothing
    }

    @Override
    public void onStop() {
        // Routes the player's stop notification through the handler, so the flag and the animation
        // change on the handler's thread.
        mHandler.sendEmptyMessage(MSG_STOP_PLAY);
    }

    @Override
    public void onError(int error) {
        // nothing
    }
}
