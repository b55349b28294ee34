/*
 * Runs a scan loop between the thread that owns this handler and a private decode thread.
 * restartPreviewAndDecode asks CameraManager for one frame addressed to decodeHandler. The decode
 * thread decodes it and posts the outcome back here, where a failure requests the next frame and a
 * success stops the loop and reports to the activity. The running flag keeps one loop at a time
 * and lets quitSynchronously stop it.
 */
package com.velroza.kkmy.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velroza.kkmy.R;
import com.velroza.kkmy.zxing.activity.CaptureActivity;
import com.velroza.kkmy.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码消息处理: 预览帧在解码线程中用 zxing 解码, 解出后交给 CaptureActivity.handleDecode,
 * 解不出则再取下一帧; R.id.restart_preview 重新开始取帧解码.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * These message codes are private to this class and travel only between this handler and
	 * decodeHandler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	/**
	 * True between a restart and a success or quit; it gates both new restarts and follow-up frame
	 * requests.
	 */
	private boolean running;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// A null or empty format list sets no hint, so MultiFormatReader tries every format it
		// supports.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// The thread must be started before getLooper, which waits for the thread's Looper to
		// exist.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					// A frame arrives as bytes in obj, with its width and height in arg1 and arg2.
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// Starting here means scanning begins as soon as the handler exists.
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (msg.what == DECODE_SUCCEEDED) {
			// Cleared before reporting, so no further frames are requested until a restart_preview
			// message arrives.
			running = false;
			activity.handleDecode((Result) msg.obj, null);
		} else if (msg.what == DECODE_FAILED && running) {
			// A failure that arrives after a success or a quit is dropped, which ends the loop.
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/** 解码一帧 YUV 预览数据 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The crop covers the whole frame, from 0,0 at full width and height, unmirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧无码, 取下一帧
		} finally {
			// Resetting after every attempt, found or not, clears the state decodeWithState
			// carries, so the next frame starts fresh.
			reader.reset();
		}
		// Posted to this handler, so the outcome is handled on its thread, not on the decode
		// thread.
		Message.obtain(this, result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
	}

	public void quitSynchronously() {
		running = false;
		// The decode thread may still finish a frame after quit. Waiting up to 500 ms and then
		// removing the result messages already queued keeps a late result from reaching the
		// activity.
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			// 继续退出
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		// Ignored while a loop is running, so a repeated restart never starts a second frame loop.
		if (!running) {
			running = true;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			activity.drawViewfinder();
		}
	}
}
