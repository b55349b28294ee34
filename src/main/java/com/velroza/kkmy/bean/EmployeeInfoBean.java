/*
 * Response describing one shop employee. It holds the shop's id, name and address, the employee's
 * name and role, and three pairs of counts for dispatching, buying and asking, each pair a total
 * and a success number. All counts are Strings, and a total of "-1" marks that count as not to be
 * shown. Display code must therefore check for that value before showing the number.
 */
package com.velroza.kkmy.bean;

/**
 * Information of a shop employee with the counts of services done.
 */
public class EmployeeInfoBean extends BaseBean {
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
			/**
			 * The shop id as a String here, while ConfirmDrugsBean holds merchantId as an int.
			 */
			private String merchantId;
			private String merchantName;
			private String merchantAddr;
			private String name;
			private String roleName;
			/** -1为不显示 */
			private String dispatcherNum;
			/**
			 * Text like its total; compare dispatcherNum with "-1" before parsing, since a parsed
			 * -1 looks like a negative count rather than a hidden one.
			 */
			private String dispatcherSuccessNum;
			/** -1为不显示 */
			private String buyNum;
			/**
			 * Goes with buyNum; both are Strings, so check buyNum against "-1" with equals before
			 * parsing either value.
			 */
			private String buySuccessNum;
			/** -1为不显示 */
			private String askNum;
			/**
			 * Goes with askNum in the same way, including the "-1" check on the total.
			 */
			private String askSuccessNum;

			public String getMerchantId() {
				return merchantId;
			}

			public void setMerchantId(String merchantId) {
				this.merchantId = merchantId;
			}

			public String getMerchantName() {
				return merchantName;
			}

			public void setMerchantName(String merchantName) {
				this.merchantName = merchantName;
			}

			public String getMerchantAddr() {
				return merchantAddr;
			}

			public void setMerchantAddr(String merchantAddr) {
				this.merchantAddr = merchantAddr;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getRoleName() {
				return roleName;
			}

			public void setRoleName(String roleName) {
				this.roleName = roleName;
			}

			public String getDispatcherNum() {
				return dispatcherNum;
			}

			public void setDispatcherNum(String dispatcherNum) {
				this.dispatcherNum = dispatcherNum;
			}

			public String getDispatcherSuccessNum() {
				return dispatcherSuccessNum;
			}

			public void setDispatcherSuccessNum(String dispatcherSuccessNum) {
				this.dispatcherSuccessNum = dispatcherSuccessNum;
			}

			public String getBuyNum() {
				return buyNum;
			}

			public void setBuyNum(String buyNum) {
				this.buyNum = buyNum;
			}

			public String getBuySuccessNum() {
				return buySuccessNum;
			}

			public void setBuySuccessNum(String buySuccessNum) {
				this.buySuccessNum = buySuccessNum;
			}

			public String getAskNum() {
				return askNum;
			}

			public void setAskNum(String askNum) {
				this.askNum = askNum;
			}

			public String getAskSuccessNum() {
				return askSuccessNum;
			}

			public void setAskSuccessNum(String askSuccessNum) {
				this.askSuccessNum = askSuccessNum;
			}
		}
	}
}
