/*
 * Serves two roles in one class. Its own top-level fields describe a single chat message: a local
 * database id, sender and receiver ids and pictures, the content and its type, read and
 * send-success flags, and the voice length. Its Body carries a message-centre answer, whose Result
 * gives a total, a waiting-review count and a LinkedList of Content service records. Each Content
 * record holds a LinkedList of userShop entries with a merchant's details and its response. The
 * two parts share no state, so a bean filled only with message fields has a null body.
 */
package com.velroza.kkmy.bean;

import java.util.LinkedList;

/**
 * A chat message (also stored locally), and the message-centre answer of services with merchant responses.
 */
public class MessageBean extends BaseBean {
	/**
	 * Null unless setBody is called; the chat message fields below do not depend on it.
	 */
	private Body body;
	/** 本地库id */
	private int _ID;
	/**
	 * msgId is a String id kept apart from the int _ID, and nothing in this class ties the two
	 * together.
	 */
	private String msgId;
	private String msgType;
	/** 1文字 2图片 3语音 */
	private String contentType;
	/**
	 * msgContent is not checked against contentType here, so a caller must read contentType ("1",
	 * "2" or "3") first to know how to show it.
	 */
	private String msgContent;
	private String fromType;
	private String fromUserId;
	private String fromUserPic;
	private String toUserId;
	private String toUserPic;
	/**
	 * isRead, sendTime and voiceTime are Strings, so a voice length such as "12" must be parsed
	 * before any arithmetic.
	 */
	private String isRead;
	private String sendTime;
	private String voiceTime;
	/** y/n */
	private String isSendSuccess;
	private String isKkhelp;

	/**
	 * Covariant override that returns this class's Body, so getResult needs no cast.
	 */
	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Returns 0 until set_ID is called, since _ID is a primitive int.
	 */
	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserPic() {
		return fromUserPic;
	}

	public void setFromUserPic(String fromUserPic) {
		this.fromUserPic = fromUserPic;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserPic() {
		return toUserPic;
	}

	public void setToUserPic(String toUserPic) {
		this.toUserPic = toUserPic;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getIsSendSuccess() {
		return isSendSuccess;
	}

	/**
	 * Stores the text as given, without enforcing the y/n values, so "Y" or null pass through
	 * unchanged.
	 */
	public void setIsSendSuccess(String isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}

	public String getIsKkhelp() {
		return isKkhelp;
	}

	public void setIsKkhelp(String isKkhelp) {
		this.isKkhelp = isKkhelp;
	}

	/**
	 * Static nested Body: its Result is the message-centre answer and has no link to the outer
	 * message fields.
	 */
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
			 * total and waitReviewCount are Strings; for example, a total of "15" needs
			 * Integer.parseInt before it can be compared with a list size.
			 */
			private String total;
			private String waitReviewCount;
			/**
			 * Typed as LinkedList rather than List, so setUserServices accepts only a LinkedList,
			 * and a caller holding an ArrayList must copy it first.
			 */
			private LinkedList<Content> userServices;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public String getWaitReviewCount() {
				return waitReviewCount;
			}

			public void setWaitReviewCount(String waitReviewCount) {
				this.waitReviewCount = waitReviewCount;
			}

			public LinkedList<Content> getUserServices() {
				return userServices;
			}

			public void setUserServices(LinkedList<Content> userServices) {
				this.userServices = userServices;
			}

			/**
			 * One user service record: who asked, when, where, the type, category, content, id and
			 * voice length, plus the merchants linked to it in myUserShop.
			 */
			public static class Content {
				private String userId;
				private String userTel;
				private String reviewNum;
				private String serviceStartime;
				private String serviceAddr;
				private String serviceType;
				private String serviceCator;
				private String serviceContent;
				private String serviceId;
				/**
				 * Voice length as text, like voiceTime on the outer message.
				 */
				private String serviceVoicetime;
				/**
				 * Null when never set; each userShop in it describes one merchant together with
				 * that merchant's response to this service.
				 */
				private LinkedList<userShop> myUserShop;

				public String getUserId() {
					return userId;
				}

				public void setUserId(String userId) {
					this.userId = userId;
				}

				public String getUserTel() {
					return userTel;
				}

				public void setUserTel(String userTel) {
					this.userTel = userTel;
				}

				public String getReviewNum() {
					return reviewNum;
				}

				public void setReviewNum(String reviewNum) {
					this.reviewNum = reviewNum;
				}

				public String getServiceStartime() {
					return serviceStartime;
				}

				public void setServiceStartime(String serviceStartime) {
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

				public String getServiceCator() {
					return serviceCator;
				}

				public void setServiceCator(String serviceCator) {
					this.serviceCator = serviceCator;
				}

				public String getServiceContent() {
					return serviceContent;
				}

				public void setServiceContent(String serviceContent) {
					this.serviceContent = serviceContent;
				}

				public String getServiceId() {
					return serviceId;
				}

				public void setServiceId(String serviceId) {
					this.serviceId = serviceId;
				}

				public String getServiceVoicetime() {
					return serviceVoicetime;
				}

				public void setServiceVoicetime(String serviceVoicetime) {
					this.serviceVoicetime = serviceVoicetime;
				}

				public LinkedList<userShop> getMyUserShop() {
					return myUserShop;
				}

				public void setMyUserShop(LinkedList<userShop> myUserShop) {
					this.myUserShop = myUserShop;
				}

				/**
				 * One merchant answering a service: contact and position fields first, then the
				 * response id, type, content, time and voice length, and finally a call count.
				 * Every field is a String.
				 */
				public static class userShop {
					private String merchantId;
					private String merchantName;
					private String merchantPic;
					private String merchantMobile;
					private String merchantTel;
					private String merchantType;
					/**
					 * distant and merStarNum hold numbers as text, so they need parsing before two
					 * merchants can be compared.
					 */
					private String distant;
					private String merStarNum;
					/**
					 * Coordinates are Strings, as in the map-point list, so they need parsing
					 * before any numeric use.
					 */
					private String merchantLongitude;
					private String merchantLatitude;
					/**
					 * The merRes fields belong to the response rather than to the merchant record.
					 * They are stored flat beside it, so one userShop stands for exactly one
					 * merchant response.
					 */
					private String merResId;
					private String merResType;
					private String merResContent;
					private String merResTime;
					private String voiceTime;
					/**
					 * callCount is text like the other counts, and null means it was never set.
					 */
					private String callCount;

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

					public String getMerchantTel() {
						return merchantTel;
					}

					public void setMerchantTel(String merchantTel) {
						this.merchantTel = merchantTel;
					}

					public String getMerchantType() {
						return merchantType;
					}

					public void setMerchantType(String merchantType) {
						this.merchantType = merchantType;
					}

					public String getDistant() {
						return distant;
					}

					public void setDistant(String distant) {
						this.distant = distant;
					}

					public String getMerStarNum() {
						return merStarNum;
					}

					public void setMerStarNum(String merStarNum) {
						this.merStarNum = merStarNum;
					}

					public String getMerchantLongitude() {
						return merchantLongitude;
					}

					public void setMerchantLongitude(String merchantLongitude) {
						this.merchantLongitude = merchantLongitude;
					}

					public String getMerchantLatitude() {
						return merchantLatitude;
					}

					public void setMerchantLatitude(String merchantLatitude) {
						this.merchantLatitude = merchantLatitude;
					}

					public String getMerResId() {
						return merResId;
					}

					public void setMerResId(String merResId) {
						this.merResId = merResId;
					}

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

					public String getMerResTime() {
						return merResTime;
					}

					public void setMerResTime(String merResTime) {
						this.merResTime = merResTime;
					}

					public String getVoiceTime() {
						return voiceTime;
					}

					public void setVoiceTime(String voiceTime) {
						this.voiceTime = voiceTime;
					}

					public String getCallCount() {
						return callCount;
					}

					public void setCallCount(String callCount) {
						this.callCount = callCount;
					}
				}
			}
		}
	}
}
