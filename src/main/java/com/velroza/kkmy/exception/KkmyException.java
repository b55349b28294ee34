/*
 * Carries a network request error together with a status code.
 */
package com.velroza.kkmy.exception;

/**
 * 网络请求异常<BR/>
 * statusCode: 1 无网络, 2 连接失败, 3 连接超时, 4 读取超时, 其它为未知错误
 */
public class KkmyException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 when built from a cause, which the class comment counts as an unknown error.
	 */
	private int statusCode = -1;

	public KkmyException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public KkmyException(Exception cause) {
		super(cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
