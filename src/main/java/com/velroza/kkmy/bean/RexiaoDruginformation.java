/*
 * Wraps a BaseBean response whose Body holds one Result describing a single drug. The description
 * is a name plus free-text indications, components, specifications, usage and dosage, and adverse
 * events, together with a price, a pictures field and an isSend flag. Every field is a String, so
 * the price and the flag are compared or parsed as text. Every level is null until set.
 */
package com.velroza.kkmy.bean;

/**
 * 热销药品详情.
 */
public class RexiaoDruginformation extends BaseBean {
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
			private String ndName;
			private String ndIndications;
			private String ndComponent;
			private String ndSpecifitions;
			private String ndUsageDosage;
			private String ndAdverseEvents;
			/**
			 * The price is kept as text, so it must be parsed before any sum or comparison and may
			 * be shown as it is.
			 */
			private String myPrice;
			/** JSON数组文本 */
			private String pictures;
			/** 1配送范围内 */
			private String isSend;

			public String getNdName() {
				return ndName;
			}

			public void setNdName(String ndName) {
				this.ndName = ndName;
			}

			public String getNdIndications() {
				return ndIndications;
			}

			public void setNdIndications(String ndIndications) {
				this.ndIndications = ndIndications;
			}

			public String getNdComponent() {
				return ndComponent;
			}

			public void setNdComponent(String ndComponent) {
				this.ndComponent = ndComponent;
			}

			public String getNdSpecifitions() {
				return ndSpecifitions;
			}

			public void setNdSpecifitions(String ndSpecifitions) {
				this.ndSpecifitions = ndSpecifitions;
			}

			public String getNdUsageDosage() {
				return ndUsageDosage;
			}

			public void setNdUsageDosage(String ndUsageDosage) {
				this.ndUsageDosage = ndUsageDosage;
			}

			public String getNdAdverseEvents() {
				return ndAdverseEvents;
			}

			public void setNdAdverseEvents(String ndAdverseEvents) {
				this.ndAdverseEvents = ndAdverseEvents;
			}

			public String getMyPrice() {
				return myPrice;
			}

			public void setMyPrice(String myPrice) {
				this.myPrice = myPrice;
			}

			public String getPictures() {
				return pictures;
			}

			public void setPictures(String pictures) {
				this.pictures = pictures;
			}

			public String getIsSend() {
				return isSend;
			}

			public void setIsSend(String isSend) {
				this.isSend = isSend;
			}
		}
	}
}
