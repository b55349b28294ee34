/*
 * A Serializable choice holding an int delivery type, its display name and an int default flag, so
 * a list of them can be passed on as it is.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * A delivery way shown for choice.
 */
public class SendTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The type is an int that reads 0 until set, so 0 also stands for an unset type.
	 */
	private int sendType;
	private String sendTypeName;
	/**
	 * The default flag is an int rather than a boolean, so callers test it against a specific
	 * value, and it reads 0 until set.
	 */
	private int isDefault;

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getSendTypeName() {
		return sendTypeName;
	}

	public void setSendTypeName(String sendTypeName) {
		this.sendTypeName = sendTypeName;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
