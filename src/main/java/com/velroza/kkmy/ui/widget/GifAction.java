package com.velroza.kkmy.ui.widget;

/**
 * Callback reporting the result of decoding a GIF frame.
 */
public interface  GifAction{
	/**
	 * 解码状态回调
	 * @param parseStatus 解码是否成功,true：成功解码
	 * @param frameIndex 帧序号
	 */
	 public void parseOk(boolean parseStatus,int frameIndex );
}
