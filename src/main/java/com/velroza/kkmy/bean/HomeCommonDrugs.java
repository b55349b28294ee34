/*
 * Holds one often-bought category tile: the category it opens, a title and a picture.
 */
package com.velroza.kkmy.bean;

/**
 * Often bought drug category of the home page.
 */
public class HomeCommonDrugs {
	/** 分类id */
	private int targetId;
	private String title;
	private String pic;

	/**
	 * An unset targetId reads as 0, since the field is an int.
	 */
	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
