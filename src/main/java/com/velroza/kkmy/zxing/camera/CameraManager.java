/*
 * A single process-wide CameraManager, created by init on its first call and returned by get,
 * which gives null until init has run. CaptureActivityHandler asks it for preview frames through
 * requestPreviewFrame, naming the decode handler and the message code to use.
 */
package com.velroza.kkmy.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理. Stand-in for the camera (a device, not driven here): openDriver opens no camera and
 * requestPreviewFrame delivers no frames, so the scanner only waits; a camera would hand each
 * preview frame to the given handler as Message(what, width, height, NV21 bytes).
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private boolean torch;

	public static void init(Context context) {
		// Later calls keep the first instance, and the context is not stored.
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
	}

	public void closeDriver() {
		torch = false;
	}

	public void startTorch() {
		torch = true;
	}

	public void stopTorch() {
		torch = false;
	}

	/** 请求一帧预览数据, 交给 handler 的 message 消息 */
	public void requestPreviewFrame(Handler handler, int message) {
	}
}
