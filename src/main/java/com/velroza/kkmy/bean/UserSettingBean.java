/*
 * Holds the user's six push switches as strings, nested as bean, Body, Result. Unlike the other
 * list beans, Result is declared beside Body inside UserSettingBean, not inside Body, so code
 * names it UserSettingBean.Result.
 */
package com.velroza.kkmy.bean;

/**
 * The user's push settings ("y"/"n").
 */
public class UserSettingBean extends BaseBean {
	private Body body;

	/**
	 * Narrows BaseBean's getBody to this file's Body, so getResult needs no cast.
	 */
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

	/**
	 * Values stay raw strings and nothing here checks them, so a comparison must match the exact
	 * stored text. An absent field stays null.
	 */
	public static class Result {
		private String inStatusbar;
		private String createShortcut;
		private String wifiShowImage;
		private String replyRemind;
		private String activityRemind;
		private String restNoRemind;

		public String getInStatusbar() {
			return inStatusbar;
		}

		public void setInStatusbar(String inStatusbar) {
			this.inStatusbar = inStatusbar;
		}

		public String getCreateShortcut() {
			return createShortcut;
		}

		public void setCreateShortcut(String createShortcut) {
			this.createShortcut = createShortcut;
		}

		public String getWifiShowImage() {
			return wifiShowImage;
		}

		public void setWifiShowImage(String wifiShowImage) {
			this.wifiShowImage = wifiShowImage;
		}

		public String getReplyRemind() {
			return replyRemind;
		}

		public void setReplyRemind(String replyRemind) {
			this.replyRemind = replyRemind;
		}

		public String getActivityRemind() {
			return activityRemind;
		}

		public void setActivityRemind(String activityRemind) {
			this.activityRemind = activityRemind;
		}

		public String getRestNoRemind() {
			return restNoRemind;
		}

		public void setRestNoRemind(String restNoRemind) {
			this.restNoRemind = restNoRemind;
		}
	}
}
