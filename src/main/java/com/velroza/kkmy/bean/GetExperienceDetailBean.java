/*
 * Holds one page of experience changes. Result carries the total, the current experience value and
 * the ExperienceDetail entries, each giving when a change happened, how much it changed and why.
 * Every numeric value is kept as a string, so callers parse it themselves and must handle null or
 * non-numeric text.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of experience changes.
 */
public class GetExperienceDetailBean extends BaseBean {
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
			 * Unlike the int totals of some other paged beans here, this total is a string.
			 */
			private String total;
			private ArrayList<ExperienceDetail> dataList;
			/** 当前经验值 */
			private String experience;

			public String getExperience() {
				return experience;
			}

			public void setExperience(String experience) {
				this.experience = experience;
			}

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<ExperienceDetail> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<ExperienceDetail> dataList) {
				this.dataList = dataList;
			}

			public static class ExperienceDetail {
				/** 毫秒时间戳 */
				private String operTime;
				private String operExperience;
				private String operDesc;

				/**
				 * Returns the raw string; convert it with Long.parseLong before building a date.
				 */
				public String getOperTime() {
					return operTime;
				}

				public void setOperTime(String operTime) {
					this.operTime = operTime;
				}

				public String getOperExperience() {
					return operExperience;
				}

				public void setOperExperience(String operExperience) {
					this.operExperience = operExperience;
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
