/*
 * Mutable holder for one share action. It carries a share type, a content id, a long URL, and
 * separate text, title, URL and picture fields for the sms, weiBo, wx and circle targets, plus int
 * resource ids for wx and weiBo. Every field is a private value with a matching getter and setter
 * and no checks, so unset strings stay null and unset ints stay 0.
 */
package com.velroza.kkmy.bean;

public class ShareBean {

	/**
	 * Stays 0 until setShareType is called; the values it takes come from callers.
	 */
	private int shareType;

	private String contentId;

	/**
	 * longUrl is the one URL not tied to a target; wxContentUrl and circleContentUrl are per
	 * target.
	 */
	private String longUrl;

	private String smsContent;

	private String weiBoContent;

	private String wxContent;

	private String wxTitle;

	private String circleTitle;

	private String circleContent;

	private String wxContentUrl;

	private String circleContentUrl;

	private String weiboPic;

	private String weixinPic;

	/**
	 * Resource ids default to 0 when unset, separate from the weiboPic and weixinPic strings.
	 */
	private int wxResId;
	
	private int weiBoResId;
	
	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getLongUrl() {
		return longUrl;
	}

	public void setLongUrl(String longUrl) {
		this.longUrl = longUrl;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getWeiBoContent() {
		return weiBoContent;
	}

	public void setWeiBoContent(String weiBoContent) {
		this.weiBoContent = weiBoContent;
	}

	public String getWxContent() {
		return wxContent;
	}

	public void setWxContent(String wxContent) {
		this.wxContent = wxContent;
	}

	public String getWxTitle() {
		return wxTitle;
	}

	public void setWxTitle(String wxTitle) {
		this.wxTitle = wxTitle;
	}

	public String getCircleTitle() {
		return circleTitle;
	}

	public void setCircleTitle(String circleTitle) {
		this.circleTitle = circleTitle;
	}

	public String getCircleContent() {
		return circleContent;
	}

	public void setCircleContent(String circleContent) {
		this.circleContent = circleContent;
	}

	public String getWxContentUrl() {
		return wxContentUrl;
	}

	public void setWxContentUrl(String wxContentUrl) {
		this.wxContentUrl = wxContentUrl;
	}

	public String getCircleContentUrl() {
		return circleContentUrl;
	}

	public void setCircleContentUrl(String circleContentUrl) {
		this.circleContentUrl = circleContentUrl;
	}

	public String getWeiboPic() {
		return weiboPic;
	}

	public void setWeiboPic(String weiboPic) {
		this.weiboPic = weiboPic;
	}

	public String getWeixinPic() {
		return weixinPic;
	}

	public void setWeixinPic(String weixinPic) {
		this.weixinPic = weixinPic;
	}

	public int getWxResId() {
		return wxResId;
	}

	public void setWxResId(int wxResId) {
		this.wxResId = wxResId;
	}

	public int getWeiBoResId() {
		return weiBoResId;
	}

	public void setWeiBoResId(int weiBoResId) {
		this.weiBoResId = weiBoResId;
	}

}
