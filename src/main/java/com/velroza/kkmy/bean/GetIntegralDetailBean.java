/*
 * Holds one page of credit changes. Result carries the total and a list of IntegralDetail entries,
 * each giving when a change happened, its amount and a description. All values, including the
 * total and the time, are strings, so callers parse them and handle null or non-numeric text.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of credit changes.
 */
public class GetIntegralDetailBean extends BaseBean {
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
			 * A string here, unlike the int totals of some other paged beans.
			 */
			private String total;
			private ArrayList<IntegralDetail> dataList;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<IntegralDetail> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<IntegralDetail> dataList) {
				this.dataList = dataList;
			}

			public static class IntegralDetail {
				/** 毫秒时间戳 */
				private String operTime;
				private String operIntegral;
				private String operDesc;

				/**
				 * Returns the raw string; parse it as a long before building a date.
				 */
				public String getOperTime() {
					return operTime;
				}

				public void setOperTime(String operTime) {
					this.operTime = operTime;
				}

				public String getOperIntegral() {
					return operIntegral;
				}

				public void setOperIntegral(String operIntegral) {
					this.operIntegral = operIntegral;
				}

				public String getOperDesc() {
					return operDesc;
				}

				public void setOperDesc(String operDesc) {
					this.operDesc = operDesc;
				}
			}
		}
	}
}
