package com.velroza.kkmy.bean;

import com.velroza.kkmy.ui.widget.SlideView;

/**
 *@describe 订单消息类
 */
public class MessageItem {
	public int id;//该项的id
	/**
	 * Holds a view object, so an item is tied to the screen that built it.
	 */
	public SlideView slideView;// 滑动后的提示

}
