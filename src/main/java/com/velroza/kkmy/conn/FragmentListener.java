package com.velroza.kkmy.conn;

/**
 * Fragment的callbackActivity方法<br/>
 * 
 */
public interface FragmentListener {

	/**
	 * Fragment的回调Activity的方法<br/>
	 * 
	 * @param type：回调条件分类，通过type来标记维护回调事物的种类<br/>
	 */
	public void CallbackActivity(int type);

}
