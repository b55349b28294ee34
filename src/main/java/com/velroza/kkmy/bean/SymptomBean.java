/*
 * Pairs an int id and a name with a selected flag; both constructors leave selected false, so a
 * new list starts with nothing chosen.
 */
package com.velroza.kkmy.bean;

/**
 * A choice of a sort or filter list.
 */
public class SymptomBean {
	private int id;
	private String name;
	/**
	 * Each item keeps its own flag; nothing here unselects other items.
	 */
	private boolean selected;

	public SymptomBean() {
	}

	public SymptomBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
