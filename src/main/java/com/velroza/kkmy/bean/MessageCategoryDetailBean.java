/*
 * Models a message-list response: Result pairs an int total with a list of MsgCategory entries.
 * Each MsgCategory carries text, image, time and title strings, an int type, three more ints and
 * four nested object fields: ActivityMsg, OrderMsg, MerchantMsg and NoticeMsg. All four nested
 * types have adPageParam and adPgCode string fields, and all but ActivityMsg add a boldWords
 * string list. None of them extends a common type, so code reading the shared fields has to handle
 * each class separately.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class MessageCategoryDetailBean extends BaseBean {

	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {

		private Result result;

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
	}

	public static class Result {

		/**
		 * Set independently of dataList and never derived from it, so it can differ from
		 * dataList.size(), for example a total of 40 with 10 entries in the list.
		 */
		private int total;

		/**
		 * Null until setDataList is called. No empty list is created by default.
		 */
		private List<MsgCategory> dataList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<MsgCategory> getDataList() {
			return dataList;
		}

		public void setDataList(List<MsgCategory> dataList) {
			this.dataList = dataList;
		}

	}

	public static class MsgCategory {

		private String msgContent;

		private String msgImg;

		/**
		 * Time kept as a String, unlike the long changeDate in DeliverInfoBean, so any parsing or
		 * comparison falls to the reader.
		 */
		private String msgTime;

		private String msgTitle;

		/**
		 * Nothing in this class checks this value against which of the four nested objects is
		 * filled. Each getter simply returns its field as set.
		 */
		private int msgType;

		/**
		 * Each of these four object fields is null until its setter is called, so a reader must
		 * null-check whichever one it uses.
		 */
		private ActivityMsg activityMsgVo;

		private OrderMsg orderMsgVo;

		private MerchantMsg merchantMsgVo;

		private NoticeMsg noticeMsgVo;

		private int extention_flag;

		/**
		 * Separate from activityId below and from OrderMsg.orderId. All three are plain ints that
		 * default to 0.
		 */
		private int userMerssageId;

		private int activityId;

		public ActivityMsg getActivityMsgVo() {
			return activityMsgVo;
		}

		public void setActivityMsgVo(ActivityMsg activityMsgVo) {
			this.activityMsgVo = activityMsgVo;
		}

		public MerchantMsg getMerchantMsgVo() {
			return merchantMsgVo;
		}

		public void setMerchantMsgVo(MerchantMsg merchantMsgVo) {
			this.merchantMsgVo = merchantMsgVo;
		}

		public String getMsgContent() {
			return msgContent;
		}

		public void setMsgContent(String msgContent) {
			this.msgContent = msgContent;
		}

		public String getMsgImg() {
			return msgImg;
		}

		public void setMsgImg(String msgImg) {
			this.msgImg = msgImg;
		}

		public String getMsgTime() {
			return msgTime;
		}

		public void setMsgTime(String msgTime) {
			this.msgTime = msgTime;
		}

		public String getMsgTitle() {
			return msgTitle;
		}

		public void setMsgTitle(String msgTitle) {
			this.msgTitle = msgTitle;
		}

		public int getMsgType() {
			return msgType;
		}

		public void setMsgType(int msgType) {
			this.msgType = msgType;
		}

		public NoticeMsg getNoticeMsgVo() {
			return noticeMsgVo;
		}

		public void setNoticeMsgVo(NoticeMsg noticeMsgVo) {
			this.noticeMsgVo = noticeMsgVo;
		}

		public OrderMsg getOrderMsgVo() {
			return orderMsgVo;
		}

		public void setOrderMsgVo(OrderMsg orderMsgVo) {
			this.orderMsgVo = orderMsgVo;
		}

		public int getExtention_flag() {
			return extention_flag;
		}

		public void setExtention_flag(int extention_flag) {
			this.extention_flag = extention_flag;
		}

		public int getUserMerssageId() {
			return userMerssageId;
		}

		public void setUserMerssageId(int userMerssageId) {
			this.userMerssageId = userMerssageId;
		}

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

	}

	/**
	 * Holds the two shared string fields plus an int state. Unlike the other three nested types,
	 * it has no boldWords list.
	 */
	public static class ActivityMsg {

		/** 活动ID */
		private String adPageParam;

		/** 活动Code */
		private String adPgCode;

		/**
		 * Plain int, 0 until set. This class does not define what each value means.
		 */
		private int activityState;

		public int getActivityState() {
			return activityState;
		}

		public void setActivityState(int activityState) {
			this.activityState = activityState;
		}

		public String getAdPageParam() {
			return adPageParam;
		}

		public void setAdPageParam(String adPageParam) {
			this.adPageParam = adPageParam;
		}

		public String getAdPgCode() {
			return adPgCode;
		}

		public void setAdPgCode(String adPgCode) {
			this.adPgCode = adPgCode;
		}

	}

	/**
	 * Has the same adPageParam, adPgCode and boldWords fields as OrderMsg, minus orderId, but is a
	 * separate class with no shared supertype.
	 */
	public static class MerchantMsg {

		/** 商家ID */
		private String adPageParam;

		private String adPgCode;

		/**
		 * Null until setBoldWords is called. Nothing here checks that the words appear in
		 * msgContent.
		 */
		private List<String> boldWords;

		public String getAdPageParam() {
			return adPageParam;
		}

		public void setAdPageParam(String adPageParam) {
			this.adPageParam = adPageParam;
		}

		public String getAdPgCode() {
			return adPgCode;
		}

		public void setAdPgCode(String adPgCode) {
			this.adPgCode = adPgCode;
		}

		public List<String> getBoldWords() {
			return boldWords;
		}

		public void setBoldWords(List<String> boldWords) {
			this.boldWords = boldWords;
		}

	}

	/**
	 * Adds coupon data to the merchant-message fields: a condition string, an int coupon type, a
	 * discount value kept as a String, and a notice type also kept as a String. Any arithmetic on
	 * the discount needs parsing first.
	 */
	public static class NoticeMsg {

		private String adPageParam;

		private String adPgCode;

		private List<String> boldWords;

		/** 领取条件 */
		private String conponCondition;

		/** 优惠券类型 */
		private int couponType;

		/** 优惠值 */
		private String discountAmount;

		/** 通知类型 */
		private String noticeType;

		public String getAdPageParam() {
			return adPageParam;
		}

		public void setAdPageParam(String adPageParam) {
			this.adPageParam = adPageParam;
		}

		public String getAdPgCode() {
			return adPgCode;
		}

		public void setAdPgCode(String adPgCode) {
			this.adPgCode = adPgCode;
		}

		public List<String> getBoldWords() {
			return boldWords;
		}

		public void setBoldWords(List<String> boldWords) {
			this.boldWords = boldWords;
		}

		public String getConponCondition() {
			return conponCondition;
		}

		public void setConponCondition(String conponCondition) {
			this.conponCondition = conponCondition;
		}

		public int getCouponType() {
			return couponType;
		}

		public void setCouponType(int couponType) {
			this.couponType = couponType;
		}

		public String getDiscountAmount() {
			return discountAmount;
		}

		public void setDiscountAmount(String discountAmount) {
			this.discountAmount = discountAmount;
		}

		public String getNoticeType() {
			return noticeType;
		}

		public void setNoticeType(String noticeType) {
			this.noticeType = noticeType;
		}

	}

	/**
	 * Carries an int order id alongside the same three fields as MerchantMsg.
	 */
	public static class OrderMsg {

		/**
		 * Primitive int, so an order message that never had its id set reads as 0.
		 */
		private int orderId;

		private String adPageParam;

		private String adPgCode;

		private List<String> boldWords;

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getAdPageParam() {
			return adPageParam;
		}

		public void setAdPageParam(String adPageParam) {
			this.adPageParam = adPageParam;
		}

		public String getAdPgCode() {
			return adPgCode;
		}

		public void setAdPgCode(String adPgCode) {
			this.adPgCode = adPgCode;
		}

		public List<String> getBoldWords() {
			return boldWords;
		}

		public void setBoldWords(List<String> boldWords) {
			this.boldWords = boldWords;
		}

	}

}
