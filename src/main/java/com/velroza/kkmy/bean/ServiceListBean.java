/*
 * Wraps a BaseBean response whose Body holds one Result with a total count as text and a list of
 * Data entries. Each Data is Serializable, so a single entry can be passed on by itself. Each Data
 * is also Comparable, so sorting the list, for example with Collections.sort(dataList), orders it
 * by publishTime from largest to smallest. Every level is null until set, and sorting needs every
 * entry's publishTime to be a parsable number.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's services, paged.
 */
public class ServiceListBean extends BaseBean {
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
			 * The total is text set apart from dataList, so it must be parsed and need not equal
			 * dataList.size().
			 */
			private String total;
			private ArrayList<Data> dataList;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<Data> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<Data> dataList) {
				this.dataList = dataList;
			}

			/**
			 * Its natural order comes only from publishTime. equals is not overridden, so two
			 * different entries with the same time compare as 0, and a stable sort keeps them in
			 * their incoming order.
			 */
			public static class Data implements Serializable, Comparable<Data> {
				/**
				 * The version is fixed at 1 to keep serialized forms readable across compatible
				 * edits.
				 */
				private static final long serialVersionUID = 1L;
				private String id;
				private String dialogId;
				private String userTel;
				private String serviceType;
				private String status;
				/**
				 * Although stored as a String, this must hold a whole number that Long.valueOf can
				 * parse, because compareTo parses it on every comparison.
				 */
				private String publishTime;
				/** JSON数组文本 */
				private String serviceText;
				private String serviceImages;
				private String serviceMoney;
				private String serviceVoice;
				private String serviceVoiceTime;
				/**
				 * The begin time is a long here while publishTime and the end time are Strings, so
				 * each needs different handling when shown or compared.
				 */
				private long serviceBeginTime;
				private String serviceEndTime;
				private String serviceAddress;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getDialogId() {
					return dialogId;
				}

				public void setDialogId(String dialogId) {
					this.dialogId = dialogId;
				}

				public String getUserTel() {
					return userTel;
				}

				public void setUserTel(String userTel) {
					this.userTel = userTel;
				}

				public String getServiceType() {
					return serviceType;
				}

				public void setServiceType(String serviceType) {
					this.serviceType = serviceType;
				}

				public String getStatus() {
					return status;
				}

				public void setStatus(String status) {
					this.status = status;
				}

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

				public String getServiceImages() {
					return serviceImages;
				}

				public void setServiceImages(String serviceImages) {
					this.serviceImages = serviceImages;
				}

				public String getServiceMoney() {
					return serviceMoney;
				}

				public void setServiceMoney(String serviceMoney) {
					this.serviceMoney = serviceMoney;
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

				public long getServiceBeginTime() {
					return serviceBeginTime;
				}

				public void setServiceBeginTime(long serviceBeginTime) {
					this.serviceBeginTime = serviceBeginTime;
				}

				public String getServiceEndTime() {
					return serviceEndTime;
				}

				public void setServiceEndTime(String serviceEndTime) {
					this.serviceEndTime = serviceEndTime;
				}

				public String getServiceAddress() {
					return serviceAddress;
				}

				public void setServiceAddress(String serviceAddress) {
					this.serviceAddress = serviceAddress;
				}

				/** 新发布的在前 */
				@Override
				public int compareTo(Data another) {
					// The order is reversed by comparing the other entry's value against this
					// one's. For example, if this entry has "100" and the other has "200", the
					// result is 1, so this entry sorts after the other. A null or non-numeric
					// publishTime on either side throws NumberFormatException and aborts the sort.
					return Long.valueOf(another.publishTime).compareTo(Long.valueOf(publishTime));
				}
			}
		}
	}
}
