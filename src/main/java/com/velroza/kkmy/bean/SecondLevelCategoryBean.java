/*
 * A plain category holder with an int id, a String code, a name and a description. It extends
 * nothing and has no behaviour beyond its accessors.
 */
package com.velroza.kkmy.bean;

/**
 * A second level drug category.
 */
public class SecondLevelCategoryBean {
	/**
	 * The int id and the String code are separate values, so code that builds a request picks the
	 * one it needs.
	 */
	private int id;
	private String code;
	private String name;
	private String descrip;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}
}
