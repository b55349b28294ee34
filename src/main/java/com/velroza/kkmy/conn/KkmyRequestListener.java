package com.velroza.kkmy.conn;

import com.velroza.kkmy.exception.MyException;

/**
 * 提供代理的请求回调方法 异步请求网络的开始、结束、已经失败<BR/>
 */
public interface KkmyRequestListener<T> {
	/**
	 * 当开启线程开始请求开始方法<BR/>
	 */
	public void OnStart();

	/**
	 * 当请求到数据后，通过子线程完成数据解析，数据解析完成方法可供外部使用<BR/>
	 * @param target ：解析生成的目标Bean对象
	 */
	public void OnPaserComplete(T target);

	/**
	 * 当请求网络错误时信息返回<BR/>
	 * @param kkException ：请求网络解析是产生的异常信息
	 */
	public void onError(MyException kkException);

}
