/*
 * Holds the version file URL and the bean classes its JSON maps onto. The file is an object whose
 * body holds a result with the apk file name and the server versionCode, both strings.
 */
package com.velroza.kkmy.update;

import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 升级检测常量: 版本文件地址及其JSON结构
 */
public class UpdateConstant {

	/** 下载目录下的版本文件 */
	public static final String APK_UPDATE_URL = KkmyServerConstant.getDownloadURL() + "version.json";

	/**
	 * The nesting mirrors the JSON, body then result. user_version is kept as a String, so
	 * comparing it with the installed versionCode needs a numeric parse.
	 */
	public static class JsonFileParameter {
		private Body body;

		public Body getBody() {
			return body;
		}

		public void setBody(Body body) {
			this.body = body;
		}

		public static class Body {
			private Result result;

			public Result getResult() {
				return result;
			}

			public void setResult(Result result) {
				this.result = result;
			}
		}

		public static class Result {
			/** apk文件名 */
			private String app_android_user_name;
			/** 服务器上apk的versionCode */
			private String user_version;

			public String getApp_android_user_name() {
				return app_android_user_name;
			}

			public void setApp_android_user_name(String app_android_user_name) {
				this.app_android_user_name = app_android_user_name;
			}

			public String getUser_version() {
				return user_version;
			}

			public void setUser_version(String user_version) {
				this.user_version = user_version;
			}
		}
	}
}
