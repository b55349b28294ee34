/*
 * Carries an error code and message for the UI; the message is both the exception message and the
 * value returned by getErrorString.
 */
package com.velroza.kkmy.exception;

/**
 * 回调给界面的请求错误<BR/>
 * exceptionCode 同 {@link KkmyException#getStatusCode()}, 1~4 时 errorString 可直接提示给用户
 */
public class MyException extends Exception {

	private static final long serialVersionUID = 1L;
	private int exceptionCode;
	private String errorString;

	public MyException(int exceptionCode, String errorString) {
		super(errorString);
		this.exceptionCode = exceptionCode;
		this.errorString = errorString;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}

	public String getErrorString() {
		return errorString;
	}
}
