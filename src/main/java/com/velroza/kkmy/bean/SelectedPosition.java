/*
 * Stores a pair of indexes, a group position and a child position within that group, as a
 * Serializable value so a choice can be kept or passed on.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Position of a chosen filter item.
 */
public class SelectedPosition implements Serializable {
	private static final long serialVersionUID = 1L;
	private int groupPosition;
	private int childPosition;

	/**
	 * The empty constructor leaves both indexes at 0, which is itself a valid position, so it
	 * cannot stand for nothing selected.
	 */
	public SelectedPosition() {
	}

	/**
	 * For example, new SelectedPosition(2, 0) points at the first child of the third group.
	 */
	public SelectedPosition(int groupPosition, int childPosition) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}
