/*
 * Shared constants: broadcast action names for message polling and sending, the lower and upper
 * bounds on audio length, order list origins, tab indices, a refresh code, an animation duration
 * and activity request codes.
 */
package com.velroza.kkmy.utils;

public class KkmyConstant {
	// 消息轮训
	public static final String GET_MESSAGE_ACTION = "GET_MESSAGE_ACTION";
	/** 批量发送声音的最小时长 */
    public static final long MIN_AUDIO_LEN = 65L;
    /** 批量发送声音的最大时长 */
    public static final long MAX_AUDIO_LEN = 220L;

	/** 新消息 */
	public final static String NOW_SERVICE_TO_SEND = "NOW_SERVICE_TO_SEND";
	/** 所有的都发送完毕 */
	public final static String SERVER_FINISH_TO_MAIN = "SERVER_FINISH_TO_MAIN";

    /**
     * Origin values that tell an order list which filter opened it, numbered 0 to 3.
     */
    public final static int FROM_ALL_ORDER = 0;
    public final static int FROM_WAIT_DISPATCH = 1;
    public final static int FROM_WAIT_RECEIVE= 2;
    public final static int FROM_WAIT_COMMENT= 3;

    public static final int FIRST_TAB = 0;
    public static final int SECOND_TAB = 1;
    public static final int THIRD_TAB = 2;
    public static final int FOURTH_TAB = 3;
 
    public static final int REFRESH_ACTIVITY = 255;
	
	public static final int ANIMATION_DURATION = 300;
	/**
	 * The request codes are distinct small integers, so results coming back from login, settings
	 * and the shopping cart can be told apart.
	 */
	public static final int REQUESTCODE_LOGIN = 1;
	public static final int REQUESTCODE_SETTING = 2;
	public static final int REQUESTCODE_SHOPPING_CART = 3;

}
