/*
 * Describes one order-cancel reason with an id, a description and a selection flag kept on the
 * device. It implements Serializable, so instances can go through Java serialization.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

public class ReasonCancelOrder implements Serializable {

	/**
	 * A fixed value lets earlier serialized forms still be read after edits to the class, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = -5454861362907190533L;
	private int viceStatusId;
	private String viceStatusDesc;
	/** 是否选中(本地) */
	private boolean selected;
	public int getViceStatusId() {
		return viceStatusId;
	}
	public void setViceStatusId(int viceStatusId) {
		this.viceStatusId = viceStatusId;
	}
	public String getViceStatusDesc() {
		return viceStatusDesc;
	}
	public void setViceStatusDesc(String viceStatusDesc) {
		this.viceStatusDesc = viceStatusDesc;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
