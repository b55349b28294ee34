/*
 * Holds a login answer in three layers: the bean gives its Body, the Body gives a Result, and the
 * Result carries the user's id, phone, picture, WeChat binding flag and user groups. There are no
 * constructors, so every field starts as null or 0 until its setter runs, and a caller must check
 * each layer before reading the next.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Answer to logging in.
 */
public class LoginBean extends BaseBean {
	private Body body;

	/**
	 * Narrows the inherited getter's return type to this class's Body, so callers reach getResult
	 * without a cast.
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

		public static class Result {
			private String userId;
			private String userTel;
			/** 快捷登录时为空 */
			private String userPwd;
			private String userPic;
			private String bak1;
			/** 1已绑定微信 */
			private int isBindWechat;
			/**
			 * This is null, not an empty list, when it was never set, and the UserGroup entries
			 * have no fields of their own.
			 */
			private ArrayList<UserGroup> userGroups;

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getUserTel() {
				return userTel;
			}

			public void setUserTel(String userTel) {
				this.userTel = userTel;
			}

			public String getUserPwd() {
				return userPwd;
			}

			public void setUserPwd(String userPwd) {
				this.userPwd = userPwd;
			}

			public String getUserPic() {
				return userPic;
			}

			public void setUserPic(String userPic) {
				this.userPic = userPic;
			}

			public String getBak1() {
				return bak1;
			}

			public void setBak1(String bak1) {
				this.bak1 = bak1;
			}

			public int getIsBindWechat() {
				return isBindWechat;
			}

			public void setIsBindWechat(int isBindWechat) {
				this.isBindWechat = isBindWechat;
			}

			public ArrayList<UserGroup> getUserGroups() {
				return userGroups;
			}

			public void setUserGroups(ArrayList<UserGroup> userGroups) {
				this.userGroups = userGroups;
			}

			public static class UserGroup {
			}
		}
	}
}
