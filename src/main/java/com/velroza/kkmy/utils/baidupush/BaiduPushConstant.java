package com.velroza.kkmy.utils.baidupush;

/***
 * 百度push通知常量类
 */
public class BaiduPushConstant {
	/**对应pushType当前页面服务显示id**/
	public static final int ID_SERVICE = 100;
	/**对应pushType的T被踢通知ID**/
	public static final int ID_T_OTHER = 101;
	/**对应pushType的被预约通知id**/
	public static final int ID_BE_GET = 102;
	
	/**pushType当前页面服务显示id**/
	public static final int TYPE_NOW_SERVICE = 100;
	/**pushType预约页面服务显示id**/
	public static final int TYPE_ORDER_SERVICE = 101;
	/**pushType被踢下线**/
	public static final int TYPE_T_OTHER = 01;
	
	//通用消息部分
	/**获得消息**/
	public static final int TYPE_GET_MESSAGE = 201;
	/**被预约消息**/
	public static final int TYPE_BE_GET = 203;
	/**取消预约**/
	public static final int TYPE_ORDER_BE_CANCEL = 205;
	/**开始配送**/
	public static final int TYPE_START_PEISONG = 207;
	//营销部分 --------------------------
	/**活动推送**/
	public static final int TYPE_GET_ACTIVITY = 301;
	
	/**最新资讯**/
	public static final int TYPE_NEW_INFORMATION = 401;
	
	
}
