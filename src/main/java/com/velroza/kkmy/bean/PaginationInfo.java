/*
 * Holds one page of BrandInfo entries with a totalCount stored apart from the list, so totalCount
 * can exceed list.size(), and list stays null until set.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * One page of brands.
 */
public class PaginationInfo {
	private int totalCount;
	private List<BrandInfo> list;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<BrandInfo> getList() {
		return list;
	}

	public void setList(List<BrandInfo> list) {
		this.list = list;
	}
}
