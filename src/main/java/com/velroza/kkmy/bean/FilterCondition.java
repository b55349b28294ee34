/*
 * One filter group with its id, its name, an expand flag and a list of SecondFilterCondition
 * children; expand is mutable view state kept on the data object and starts false.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * One group of search filter options.
 */
public class FilterCondition {
	private int id;
	private String name;
	/** 品牌组是否展开了更多 */
	private boolean expand;
	private ArrayList<SecondFilterCondition> childs;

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

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public ArrayList<SecondFilterCondition> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<SecondFilterCondition> childs) {
		this.childs = childs;
	}
}
