/*
 * Carries an update-check error code and an optional message.
 */
package com.callevik.lee.androidcommon.update;

/**
 * 检查更新错误: 1 URL地址错误, 3 无SD卡, 4 无网络, 5 请求异常
 */
public class UpdateError {

	private int code;
	private String message;

	public UpdateError(int code) {
		// The message stays null with this constructor.
		this(code, null);
	}

	public UpdateError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
