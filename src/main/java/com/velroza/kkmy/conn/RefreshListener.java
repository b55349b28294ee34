package com.velroza.kkmy.conn;

/**
 * 处理刷新监听<br/>
 * 
 */
public interface RefreshListener {
	/**
	 * 处理刷新操作<br/>
	 * 
	 */
	public void refresh();
}
