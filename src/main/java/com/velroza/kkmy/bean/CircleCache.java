/*
 * Serializable paging state for the circle list, starting at page 1, refreshing, total 0 and an
 * empty list.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 健客圈（缓存数据）
 */
public class CircleCache implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//分页加载的一系列的变量
	public int pageNo = 1;
	public boolean isRefreshing = true;
	public int total = 0;
	
	public ArrayList<GetChannelCirclesBean.Body.Result.Circle> circleList = new ArrayList<GetChannelCirclesBean.Body.Result.Circle>(); 

}
