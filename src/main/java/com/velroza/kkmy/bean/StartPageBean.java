/*
 * Holds the splash page answer as Body, then a Result with a picture and a start and an end time.
 */
package com.velroza.kkmy.bean;

/**
 * The splash page to show.
 */
public class StartPageBean extends BaseBean {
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
			private String pic;
			/**
			 * Both times are kept as strings; nothing here parses them or checks that the start
			 * comes before the end.
			 */
			private String startTime;
			private String endTime;

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}
		}
	}
}
