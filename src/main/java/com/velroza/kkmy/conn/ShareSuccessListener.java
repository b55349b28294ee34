package com.velroza.kkmy.conn;

/**
 * 分享成功监听<br/>
 */
public interface ShareSuccessListener {

	/**
	 * 功能描述：分享成功<br/>
	 * 
	 * @param shareType
	 *            :分享类型<br/>
	 */
	public void onSuccess(int shareType);
}
