/*
 * Holds a scanned code as an int type and a String code. It can be built empty and then filled
 * through setters, or built in one step with the two-argument constructor.
 */
package com.velroza.kkmy.bean;

/**
 * What a scanned code of the app carries: its type (101用户推荐码,102药师,103药店,104取货码) and code.
 */
public class ScanCodeBean {
	private int codeType;
	private String code;

	/**
	 * The empty constructor leaves codeType at 0, which is none of the listed types, and code at
	 * null.
	 */
	public ScanCodeBean() {
	}

	public ScanCodeBean(int codeType, String code) {
		this.codeType = codeType;
		this.code = code;
	}

	public int getCodeType() {
		return codeType;
	}

	public void setCodeType(int codeType) {
		this.codeType = codeType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
