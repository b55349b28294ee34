/*
 * Holds one picture URL with an int type code telling what the pictured item is.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Picture of an order item and whether it is a drug or a suit.
 */
public class ImageType implements Serializable {
	/** 1药品 2套餐 */
	private int type;
	private String imageUrl;

	/**
	 * Reads 0 when never set, which matches neither listed code.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
