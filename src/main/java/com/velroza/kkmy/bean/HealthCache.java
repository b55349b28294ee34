/*
 * Serializable paging state for a content feed, starting at page 1 with empty lists of regular and
 * focus content.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存数据
 */
public class HealthCache implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//分页加载的一系列的变量
	public int pageNo = 1;
	public boolean isRefreshing = true;
	public int total = 0;
	
	public ArrayList<ContentBean> contents = new ArrayList<ContentBean>();
	public ArrayList<FocusContentBean> focusContents = new ArrayList<FocusContentBean>();
}
