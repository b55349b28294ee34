/*
 * Has the same shape as PushMessageBean: a title, a description and a static nested CustomContent.
 * The difference is that the push type inside is a String, so a value can be kept exactly as given
 * without parsing, and it reads null rather than 0 when absent.
 */
package com.velroza.kkmy.bean;

/**
 * A push message whose custom content carries the type as text.
 */
public class PushTypeOneBean {
	private String title;
	private String description;
	private CustomContent custom_content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CustomContent getCustom_content() {
		return custom_content;
	}

	public void setCustom_content(CustomContent custom_content) {
		this.custom_content = custom_content;
	}

	public static class CustomContent {
		/**
		 * The type is kept as text, so callers compare it as a string, for example
		 * "1".equals(getPushType()), rather than numerically.
		 */
		private String pushType;
		private String pushContent;

		public String getPushType() {
			return pushType;
		}

		public void setPushType(String pushType) {
			this.pushType = pushType;
		}

		public String getPushContent() {
			return pushContent;
		}

		public void setPushContent(String pushContent) {
			this.pushContent = pushContent;
		}
	}
}
