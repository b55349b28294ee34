/*
 * Wraps the hot selling drugs: Body's Result holds DataList entries carrying ndId, ndName, myPrice
 * and dpPicUrl, every one as a String.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Hot selling drugs.
 */
public class HostSellingsBean extends BaseBean {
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
			 * Null until setDataList runs.
			 */
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				/**
				 * A String id, unlike the int ids of most other beans here, so convert it before
				 * comparing with them.
				 */
				private String ndId;
				private String ndName;
				/**
				 * The price arrives as text; parse it before arithmetic, and non-numeric text
				 * throws on parse.
				 */
				private String myPrice;
				private String dpPicUrl;

				public String getNdId() {
					return ndId;
				}

				public void setNdId(String ndId) {
					this.ndId = ndId;
				}

				public String getNdName() {
					return ndName;
				}

				public void setNdName(String ndName) {
					this.ndName = ndName;
				}

				public String getMyPrice() {
					return myPrice;
				}

				public void setMyPrice(String myPrice) {
					this.myPrice = myPrice;
				}

				public String getDpPicUrl() {
					return dpPicUrl;
				}

				public void setDpPicUrl(String dpPicUrl) {
					this.dpPicUrl = dpPicUrl;
				}
			}
		}
	}
}
