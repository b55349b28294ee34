/*
 * Response bean for a page of collected merchants. The result holds only the entries, each a
 * Content with an id, name, address, picture, service count and quick-buy flag, all as strings.
 * Unlike ActivityListBean, the result has no total, so the size of a page is all the reply says
 * about how many entries there are.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of collected merchants.
 */
public class CollectionBean extends BaseBean {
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
			private ArrayList<Content> dataList;

			public ArrayList<Content> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<Content> dataList) {
				this.dataList = dataList;
			}

			public static class Content {
				private String merchantId;
				private String merchantName;
				private String merchantAddr;
				private String merchantPic;
				/**
				 * A count kept as a string. Before any arithmetic it needs Integer.parseInt, which
				 * throws NumberFormatException on null or non-digit text.
				 */
				private String serviceCount;
				/** "true"可快速购药 */
				private String sendDistanceFlag;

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

				public String getMerchantPic() {
					return merchantPic;
				}

				public void setMerchantPic(String merchantPic) {
					this.merchantPic = merchantPic;
				}

				public String getServiceCount() {
					return serviceCount;
				}

				public void setServiceCount(String serviceCount) {
					this.serviceCount = serviceCount;
				}

				/**
				 * Returns the raw flag; "true".equals(...) reads a missing flag as false instead
				 * of throwing.
				 */
				public String getSendDistanceFlag() {
					return sendDistanceFlag;
				}

				public void setSendDistanceFlag(String sendDistanceFlag) {
					this.sendDistanceFlag = sendDistanceFlag;
				}
			}
		}
	}
}
