/*
 * Carries the user centre answer: Body holds one Result with the user's phone, picture, app
 * version and referrer phone, plus counts for merchants, reviews, services, messages, orders,
 * cards and prescriptions. Result is declared directly in UserCenterBean, not inside Body, so it
 * is named UserCenterBean.Result. Every count is a String, so a caller that shows a badge or
 * compares a count has to parse it and handle null or non-numeric text.
 */
package com.velroza.kkmy.bean;

/**
 * Counts and data of the user centre.
 */
public class UserCenterBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		/**
		 * Typed as the outer Result class, because this Body declares no Result of its own.
		 */
		private Result result;

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
	}

	/**
	 * Holds only strings with plain accessors; turning a count such as "3" into a number goes
	 * through a parse like Integer.parseInt, which throws NumberFormatException on null or on text
	 * such as "n/a".
	 */
	public static class Result {
		private String userTel;
		private String userPic;
		/**
		 * Kept as text; nothing here compares it with the running app's version.
		 */
		private String useAppVersion;
		private String referrerTel;
		private String merchantNum;
		private String reviewNum;
		private String immedSerNum;
		private String bookSerNum;
		/**
		 * unReadMsgNum and userNotReadMsgNum are two separate fields; nothing here links them to
		 * each other or to UnReadSumBean's int count.
		 */
		private String unReadMsgNum;
		private String userNotReadMsgNum;
		/**
		 * The three order counts are independent strings, and no total across them is kept.
		 */
		private String unSendOrderNum;
		private String sendingOrderNum;
		private String unEveOrderNum;
		private String cardNum;
		private String medPrescribeCount;
		private String pharmacistNewCnt;

		public String getUserTel() {
			return userTel;
		}

		public void setUserTel(String userTel) {
			this.userTel = userTel;
		}

		public String getUserPic() {
			return userPic;
		}

		public void setUserPic(String userPic) {
			this.userPic = userPic;
		}

		public String getUseAppVersion() {
			return useAppVersion;
		}

		public void setUseAppVersion(String useAppVersion) {
			this.useAppVersion = useAppVersion;
		}

		public String getReferrerTel() {
			return referrerTel;
		}

		public void setReferrerTel(String referrerTel) {
			this.referrerTel = referrerTel;
		}

		public String getMerchantNum() {
			return merchantNum;
		}

		public void setMerchantNum(String merchantNum) {
			this.merchantNum = merchantNum;
		}

		public String getReviewNum() {
			return reviewNum;
		}

		public void setReviewNum(String reviewNum) {
			this.reviewNum = reviewNum;
		}

		public String getImmedSerNum() {
			return immedSerNum;
		}

		public void setImmedSerNum(String immedSerNum) {
			this.immedSerNum = immedSerNum;
		}

		public String getBookSerNum() {
			return bookSerNum;
		}

		public void setBookSerNum(String bookSerNum) {
			this.bookSerNum = bookSerNum;
		}

		public String getUnReadMsgNum() {
			return unReadMsgNum;
		}

		public void setUnReadMsgNum(String unReadMsgNum) {
			this.unReadMsgNum = unReadMsgNum;
		}

		public String getUserNotReadMsgNum() {
			return userNotReadMsgNum;
		}

		public void setUserNotReadMsgNum(String userNotReadMsgNum) {
			this.userNotReadMsgNum = userNotReadMsgNum;
		}

		public String getUnSendOrderNum() {
			return unSendOrderNum;
		}

		public void setUnSendOrderNum(String unSendOrderNum) {
			this.unSendOrderNum = unSendOrderNum;
		}

		public String getSendingOrderNum() {
			return sendingOrderNum;
		}

		public void setSendingOrderNum(String sendingOrderNum) {
			this.sendingOrderNum = sendingOrderNum;
		}

		public String getUnEveOrderNum() {
			return unEveOrderNum;
		}

		public void setUnEveOrderNum(String unEveOrderNum) {
			this.unEveOrderNum = unEveOrderNum;
		}

		public String getCardNum() {
			return cardNum;
		}

		public void setCardNum(String cardNum) {
			this.cardNum = cardNum;
		}

		public String getMedPrescribeCount() {
			return medPrescribeCount;
		}

		public void setMedPrescribeCount(String medPrescribeCount) {
			this.medPrescribeCount = medPrescribeCount;
		}

		public String getPharmacistNewCnt() {
			return pharmacistNewCnt;
		}

		public void setPharmacistNewCnt(String pharmacistNewCnt) {
			this.pharmacistNewCnt = pharmacistNewCnt;
		}
	}
}
