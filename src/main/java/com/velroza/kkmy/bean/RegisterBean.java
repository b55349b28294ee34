/*
 * Wraps a BaseBean response whose Body holds one Result with the new user's id, phone number,
 * picture and a bak1 string, all kept as text. The Result is Serializable, so it can be stored or
 * passed on by itself once it has been taken out of the body.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Answer of registering: the new user.
 */
public class RegisterBean extends BaseBean {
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

		public static class Result implements Serializable {
			/**
			 * The version is fixed at 1 to keep serialized forms compatible. Bump it if the fields
			 * change incompatibly.
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The user id is a String here, so any numeric use needs parsing.
			 */
			private String userId;
			private String userTel;
			private String userPic;
			private String bak1;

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
		}
	}
}
