/*
 * Wraps a BaseBean response whose Body holds one Result describing a service: its start time,
 * address, type, content and voice length. The Result also holds two lists, merchantResponses and
 * merchants. MerchantResponse extends Merchant, so a response carries every merchant field plus
 * its own type, content, time and voice length. Entries from both lists can therefore be merged
 * into one list typed Merchant and told apart by dataType. Every level and both lists are null
 * until set.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * A service with the merchant responses and the recommended merchants.
 */
public class ServiceResponseBean extends BaseBean {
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
			 * The start time is a long that reads 0 until set, while the address and content are
			 * text.
			 */
			private long serviceStartime;
			private String serviceAddr;
			/** 1文字 */
			private String serviceType;
			private String serviceContent;
			/**
			 * The voice length is text and must be parsed before any arithmetic or formatting.
			 */
			private String serviceVoicetime;
			/**
			 * These are the replying merchants, each a full Merchant plus reply data.
			 */
			private ArrayList<MerchantResponse> merchantResponses;
			/**
			 * These are plain Merchant entries with no reply data. They are kept apart from
			 * merchantResponses until a caller merges them.
			 */
			private ArrayList<Merchant> merchants;

			public long getServiceStartime() {
				return serviceStartime;
			}

			public void setServiceStartime(long serviceStartime) {
				this.serviceStartime = serviceStartime;
			}

			public String getServiceAddr() {
				return serviceAddr;
			}

			public void setServiceAddr(String serviceAddr) {
				this.serviceAddr = serviceAddr;
			}

			public String getServiceType() {
				return serviceType;
			}

			public void setServiceType(String serviceType) {
				this.serviceType = serviceType;
			}

			public String getServiceContent() {
				return serviceContent;
			}

			public void setServiceContent(String serviceContent) {
				this.serviceContent = serviceContent;
			}

			public String getServiceVoicetime() {
				return serviceVoicetime;
			}

			public void setServiceVoicetime(String serviceVoicetime) {
				this.serviceVoicetime = serviceVoicetime;
			}

			public ArrayList<MerchantResponse> getMerchantResponses() {
				return merchantResponses;
			}

			public void setMerchantResponses(ArrayList<MerchantResponse> merchantResponses) {
				this.merchantResponses = merchantResponses;
			}

			public ArrayList<Merchant> getMerchants() {
				return merchants;
			}

			public void setMerchants(ArrayList<Merchant> merchants) {
				this.merchants = merchants;
			}

			/**
			 * This is the base type for both lists. Code that takes a Merchant can receive either
			 * kind and check dataType, or use instanceof MerchantResponse, to reach the reply
			 * fields.
			 */
			public static class Merchant {
				/** 本地:"mr"应答,"m"推荐 */
				private String dataType;
				private String merchantId;
				private String merchantName;
				private String merchantPic;
				private String merchantMobile;
				/**
				 * The star count is text and must be parsed to draw a rating.
				 */
				private String merStarNum;
				/**
				 * The distance is text, shown as given or parsed before any sorting by distance.
				 */
				private String distant;

				public String getDataType() {
					return dataType;
				}

				public void setDataType(String dataType) {
					this.dataType = dataType;
				}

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

				public String getMerchantPic() {
					return merchantPic;
				}

				public void setMerchantPic(String merchantPic) {
					this.merchantPic = merchantPic;
				}

				public String getMerchantMobile() {
					return merchantMobile;
				}

				public void setMerchantMobile(String merchantMobile) {
					this.merchantMobile = merchantMobile;
				}

				public String getMerStarNum() {
					return merStarNum;
				}

				public void setMerStarNum(String merStarNum) {
					this.merStarNum = merStarNum;
				}

				public String getDistant() {
					return distant;
				}

				public void setDistant(String distant) {
					this.distant = distant;
				}
			}

			/**
			 * Adds reply data to a Merchant, so one object carries both who replied and what they
			 * sent.
			 */
			public static class MerchantResponse extends Merchant {
				/** 1文字 */
				private String merResType;
				private String merResContent;
				/**
				 * The reply time is a long that reads 0 until set, unlike the voice length, which
				 * is text.
				 */
				private long merResTime;
				/**
				 * This is the reply's own voice length, separate from serviceVoicetime on the
				 * Result.
				 */
				private String voiceTime;

				public String getMerResType() {
					return merResType;
				}

				public void setMerResType(String merResType) {
					this.merResType = merResType;
				}

				public String getMerResContent() {
					return merResContent;
				}

				public void setMerResContent(String merResContent) {
					this.merResContent = merResContent;
				}

				public long getMerResTime() {
					return merResTime;
				}

				public void setMerResTime(long merResTime) {
					this.merResTime = merResTime;
				}

				public String getVoiceTime() {
					return voiceTime;
				}

				public void setVoiceTime(String voiceTime) {
					this.voiceTime = voiceTime;
				}
			}
		}
	}
}
