/*
 * A Serializable choice holding a code, a display name and a mutable selected flag, so a set of
 * choices can be passed on with their selection state kept.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * A choice under a search filter condition.
 */
public class SecondFilterCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	/**
	 * The flag starts false and is flipped through setSelected. It is the only field here that
	 * changes after filling.
	 */
	private boolean selected;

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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
