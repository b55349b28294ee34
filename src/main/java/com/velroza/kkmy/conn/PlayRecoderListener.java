package com.velroza.kkmy.conn;

/**
 * 处理音频记录播放操作的回调<br/>
 * 
 */
public interface PlayRecoderListener {
	/**
	 * 开始播放音频记录方法<br/>
	 * 
	 */
	public void onStart();

	/**
	 * 停止播放音频记录方法<br/>
	 * 
	 */
	public void onStop();

	/**
	 * 当播放音频过程中出现错误时回调返回错误值<br/>
	 * 
	 */
	public void onError(int what);

}
