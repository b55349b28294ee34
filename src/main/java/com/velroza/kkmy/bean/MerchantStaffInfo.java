/*
 * Plain record for one merchant staff member, paired with the merchant's id and name, with int
 * flags for follow state, isKkHelp and status. Each field has a getter and setter that store and
 * return values unchanged. No flag value is checked against an allowed set, so any int passes
 * through.
 */
package com.velroza.kkmy.bean;

/**
 *@describe 商家员工信息
 */
public class MerchantStaffInfo {
	private int merchantId;
	private String merchantName;
	private int merchantStaffId;
	private String merchantStaffPic;
	private String merchantStaffName;
	private String merchantStaffCode;
	/**
	 * isFollow and isKkHelp are plain ints with no range check; whatever is set is returned as is.
	 */
	private int isFollow;
	private int isKkHelp;
	/**
	 * Any int is accepted, not only the two values described beside this field.
	 */
	private int status;  //0:陌生店员；1：注册未购物老用户
	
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
	public int getMerchantStaffId() {
		return merchantStaffId;
	}
	public void setMerchantStaffId(int merchantStaffId) {
		this.merchantStaffId = merchantStaffId;
	}
	public String getMerchantStaffPic() {
		return merchantStaffPic;
	}
	public void setMerchantStaffPic(String merchantStaffPic) {
		this.merchantStaffPic = merchantStaffPic;
	}
	public String getMerchantStaffName() {
		return merchantStaffName;
	}
	public void setMerchantStaffName(String merchantStaffName) {
		this.merchantStaffName = merchantStaffName;
	}
	public String getMerchantStaffCode() {
		return merchantStaffCode;
	}
	public void setMerchantStaffCode(String merchantStaffCode) {
		this.merchantStaffCode = merchantStaffCode;
	}
	public int getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public int getIsKkHelp() {
		return isKkHelp;
	}
	public void setIsKkHelp(int isKkHelp) {
		this.isKkHelp = isKkHelp;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
