/*
 * Response bean for the update check. The result holds two YES flags, one for whether a newer
 * version exists and one for whether updating is mandatory. It also holds the version, size,
 * content, name and download URL, all as strings.
 */
package com.velroza.kkmy.bean;

/**
 * Answer of the version check.
 */
public class CheckNewVersionBean extends BaseBean {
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

		public static class Result {
			/** "YES"有新版本 */
			private String hasNew;
			/** "YES"强制更新 */
			private String mustUpdate;
			/**
			 * Version and size are kept as strings as sent. Comparing them with the installed
			 * version or showing a size needs parsing that this class does not do.
			 */
			private String version;
			private String size;
			private String content;
			private String name;
			private String downloadUrl;

			/**
			 * The flags are strings, so test them with "YES".equals(...) to avoid a
			 * NullPointerException when a flag is missing.
			 */
			public String getHasNew() {
				return hasNew;
			}

			public void setHasNew(String hasNew) {
				this.hasNew = hasNew;
			}

			public String getMustUpdate() {
				return mustUpdate;
			}

			public void setMustUpdate(String mustUpdate) {
				this.mustUpdate = mustUpdate;
			}

			public String getVersion() {
				return version;
			}

			public void setVersion(String version) {
				this.version = version;
			}

			public String getSize() {
				return size;
			}

			public void setSize(String size) {
				this.size = size;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getDownloadUrl() {
				return downloadUrl;
			}

			public void setDownloadUrl(String downloadUrl) {
				this.downloadUrl = downloadUrl;
			}
		}
	}
}
