/*
 * Holds the reply of a staff-info request: the bean wraps a Body, the Body wraps one
 * StaffInfoResult, and that result carries the staff member's name, role and picture together with
 * the merchant's name, address, opening hours, picture and phone number. Callers reach each field
 * through getBody().getResult().
 */
package com.velroza.kkmy.bean;

public class GetStaffInfoBean extends BaseBean {

	private Body body;
	
    @Override
	public Body getBody() {
		return body;
	}
	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Extends the base body, so its shared fields stay available alongside the result.
	 */
	public static class Body extends BaseBean.Body {
		private StaffInfoResult result;

		public StaffInfoResult getResult() {
			return result;
		}

		public void setResult(StaffInfoResult result) {
			this.result = result;
		}
	}
	
	/**
	 * Plain holder of the result fields, each with one getter and setter that store and return the
	 * value unchanged.
	 */
	public static class StaffInfoResult {

		/**
		 * The three flags are kept as strings, so callers compare text rather than booleans.
		 */
		private String isEvaluate;
		private String isConcern;
		private String isCollect;
		/**
		 * The one numeric field; it stays 0 when never set, whereas the string fields stay null.
		 */
		private int merchantId;
		private String merchantName;
		private String roleName;
		private String merchantStaffName;
		private String merchantStaffPic;
		private String merchantAddr;
		private String openHour;
		private String merchantPic;
		private String merchantMobile;
		public String getIsEvaluate() {
			return isEvaluate;
		}
		public void setIsEvaluate(String isEvaluate) {
			this.isEvaluate = isEvaluate;
		}
		public String getIsConcern() {
			return isConcern;
		}
		public void setIsConcern(String isConcern) {
			this.isConcern = isConcern;
		}
		public String getIsCollect() {
			return isCollect;
		}
		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}
		public int getMerchantId() {
			return merchantId;
		}
		public void setMerchantId(int merchantId) {
			this.merchantId = merchantId;
		}
		public String getMerchantName() {
			return merchantName;
		}
		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}
		public String getRoleName() {
			return roleName;
		}
		public void setRoleName(String roleName) {
			this.roleName = roleName;
		}
		public String getMerchantStaffName() {
			return merchantStaffName;
		}
		public void setMerchantStaffName(String merchantStaffName) {
			this.merchantStaffName = merchantStaffName;
		}
		public String getMerchantStaffPic() {
			return merchantStaffPic;
		}
		public void setMerchantStaffPic(String merchantStaffPic) {
			this.merchantStaffPic = merchantStaffPic;
		}
		public String getMerchantAddr() {
			return merchantAddr;
		}
		public void setMerchantAddr(String merchantAddr) {
			this.merchantAddr = merchantAddr;
		}
		public String getOpenHour() {
			return openHour;
		}
		public void setOpenHour(String openHour) {
			this.openHour = openHour;
		}
		public String getMerchantPic() {
			return merchantPic;
		}
		public void setMerchantPic(String merchantPic) {
			this.merchantPic = merchantPic;
		}
		public String getMerchantMobile() {
			return merchantMobile;
		}
		public void setMerchantMobile(String merchantMobile) {
			this.merchantMobile = merchantMobile;
		}
	}
}
