/*
 * Wraps an activity's share data in three layers: the outer bean owns a Body, the Body owns a
 * Result, and the Result carries the share title, texts, pictures and summary as strings. Getters
 * and setters only store and return references, and nothing here chooses between the general and
 * the channel-specific fields.
 */
package com.velroza.kkmy.bean;

/**
 * Share texts of an activity.
 */
public class ShareActivityBean extends BaseBean {
	private Body body;

	/**
	 * Overrides the base getter with the narrower Body type, a covariant return, so callers reach
	 * the share Result without a cast.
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

		/**
		 * Each channel text or picture is its own field; a null weibo or weixin value is returned
		 * as null and is never replaced by shareText or sharePic.
		 */
		public static class Result {
			private String shareTitle;
			private String shareText;
			private String weiboShareText;
			private String weixinShareText;
			private String sharePic;
			private String weiboSharePic;
			private String activeSummary;

			public String getShareTitle() {
				return shareTitle;
			}

			public void setShareTitle(String shareTitle) {
				this.shareTitle = shareTitle;
			}

			public String getShareText() {
				return shareText;
			}

			public void setShareText(String shareText) {
				this.shareText = shareText;
			}

			public String getWeiboShareText() {
				return weiboShareText;
			}

			public void setWeiboShareText(String weiboShareText) {
				this.weiboShareText = weiboShareText;
			}

			public String getWeixinShareText() {
				return weixinShareText;
			}

			public void setWeixinShareText(String weixinShareText) {
				this.weixinShareText = weixinShareText;
			}

			public String getSharePic() {
				return sharePic;
			}

			public void setSharePic(String sharePic) {
				this.sharePic = sharePic;
			}

			public String getWeiboSharePic() {
				return weiboSharePic;
			}

			public void setWeiboSharePic(String weiboSharePic) {
				this.weiboSharePic = weiboSharePic;
			}

			public String getActiveSummary() {
				return activeSummary;
			}

			public void setActiveSummary(String activeSummary) {
				this.activeSummary = activeSummary;
			}
		}
	}
}
