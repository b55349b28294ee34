/*
 * Wraps a page of the user's inquiries: Body's Result holds Data entries that can be sorted by
 * publishTime through compareTo.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of the user's inquiries.
 */
public class InquiryServiceBean extends BaseBean {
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
			 * Sort with Collections.sort(dataList) to use Data's ordering; the list is null until
			 * setDataList runs.
			 */
			private ArrayList<Data> dataList;

			public ArrayList<Data> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<Data> dataList) {
				this.dataList = dataList;
			}

			public static class Data implements Comparable<Data> {
				/** 毫秒时间戳 */
				private String publishTime;
				/** JSON数组, 元素为ServiceText */
				private String serviceText;
				private String serviceVoice;
				private String serviceVoiceTime;
				/** "y"已回复 */
				private String status;

				public String getPublishTime() {
					return publishTime;
				}

				public void setPublishTime(String publishTime) {
					this.publishTime = publishTime;
				}

				public String getServiceText() {
					return serviceText;
				}

				public void setServiceText(String serviceText) {
					this.serviceText = serviceText;
				}

				public String getServiceVoice() {
					return serviceVoice;
				}

				public void setServiceVoice(String serviceVoice) {
					this.serviceVoice = serviceVoice;
				}

				public String getServiceVoiceTime() {
					return serviceVoiceTime;
				}

				public void setServiceVoiceTime(String serviceVoiceTime) {
					this.serviceVoiceTime = serviceVoiceTime;
				}

				/**
				 * Compare with "y".equals(getStatus()) so that a null status counts as not
				 * replied.
				 */
				public String getStatus() {
					return status;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				/** Newest first. */
				@Override
				public int compareTo(Data another) {
					// Parses both publishTime values on every comparison and compares another
					// against this, which reverses the natural order. With this at "1000" and
					// another at "2000", Long 2000 compared to 1000 is positive, so this sorts
					// after. A null or non-numeric publishTime throws NumberFormatException and
					// stops the sort.
					return Long.valueOf(another.publishTime).compareTo(Long.valueOf(publishTime));
				}
			}
		}
	}
}
