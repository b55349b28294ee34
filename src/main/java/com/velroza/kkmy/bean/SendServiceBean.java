/*
 * Wraps a BaseBean response whose Body holds one Result describing a published service. The Result
 * carries its id, a publish number and time, type, text, images, money, voice and voice length,
 * begin and end times, address and coordinates, plus a list of Merchants. The Result and its
 * Merchants implement Parcelable, so the Result can be handed between Android components. Writing
 * is done by writeToParcel, and reading back is done by CREATOR, which calls the private Parcel
 * constructor. Those two must read and write the same fields in the same order, because a Parcel
 * holds values by position only.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A published service and the merchants it was pushed to.
 */
public class SendServiceBean extends BaseBean {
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

		/**
		 * Only this Result is Parcelable, so it is taken out of the body before being put into an
		 * Intent or Bundle.
		 */
		public static class Result implements Parcelable {
			private String id;
			private String publishNum;
			private String publishTime;
			private String serviceType;
			/** JSON数组文本 */
			private String serviceText;
			private String serviceImages;
			private String serviceMoney;
			private String serviceVoice;
			private String serviceVoiceTime;
			/**
			 * The begin time is a long while the end time is a String, so the two cannot be
			 * compared without parsing the end time.
			 */
			private long serviceBeginTime;
			private String serviceEndTime;
			private String serviceAddress;
			private String serviceLatitude;
			private String serviceLongitude;
			/**
			 * This list holds the merchants the service went to. The list is null until set, and a
			 * null list survives the Parcel round trip as null.
			 */
			private ArrayList<Merchants> pushMerchantList;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getPublishNum() {
				return publishNum;
			}

			public void setPublishNum(String publishNum) {
				this.publishNum = publishNum;
			}

			public String getPublishTime() {
				return publishTime;
			}

			public void setPublishTime(String publishTime) {
				this.publishTime = publishTime;
			}

			public String getServiceType() {
				return serviceType;
			}

			public void setServiceType(String serviceType) {
				this.serviceType = serviceType;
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

			public String getServiceLatitude() {
				return serviceLatitude;
			}

			public void setServiceLatitude(String serviceLatitude) {
				this.serviceLatitude = serviceLatitude;
			}

			public String getServiceLongitude() {
				return serviceLongitude;
			}

			public void setServiceLongitude(String serviceLongitude) {
				this.serviceLongitude = serviceLongitude;
			}

			public ArrayList<Merchants> getPushMerchantList() {
				return pushMerchantList;
			}

			public void setPushMerchantList(ArrayList<Merchants> pushMerchantList) {
				this.pushMerchantList = pushMerchantList;
			}

			/**
			 * A public empty constructor is kept so that a Result can be built and filled through
			 * its setters. The Parcel constructor is private and is reached only through CREATOR.
			 */
			public Result() {
			}

			/**
			 * The fields are read in exactly the order writeToParcel writes them. Adding a field
			 * means adding it at the same position in both places, otherwise every later field
			 * reads the wrong value.
			 */
			private Result(Parcel in) {
				id = in.readString();
				publishNum = in.readString();
				publishTime = in.readString();
				serviceType = in.readString();
				serviceText = in.readString();
				serviceImages = in.readString();
				serviceMoney = in.readString();
				serviceVoice = in.readString();
				serviceVoiceTime = in.readString();
				// The begin time is the only long in the sequence. It must stay readLong at this
				// position to match writeLong, or the strings after it are misread.
				serviceBeginTime = in.readLong();
				serviceEndTime = in.readString();
				serviceAddress = in.readString();
				serviceLatitude = in.readString();
				serviceLongitude = in.readString();
				// This rebuilds the list with Merchants.CREATOR. If the list was written as null,
				// it reads back as null.
				pushMerchantList = in.createTypedArrayList(Merchants.CREATOR);
			}

			@Override
			public int describeContents() {
				// Returning 0 declares that no file descriptors are held in the written data.
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The write order here is the layout contract that the Parcel constructor reads
				// back. Reorder both or neither.
				dest.writeString(id);
				dest.writeString(publishNum);
				dest.writeString(publishTime);
				dest.writeString(serviceType);
				dest.writeString(serviceText);
				dest.writeString(serviceImages);
				dest.writeString(serviceMoney);
				dest.writeString(serviceVoice);
				dest.writeString(serviceVoiceTime);
				dest.writeLong(serviceBeginTime);
				dest.writeString(serviceEndTime);
				dest.writeString(serviceAddress);
				dest.writeString(serviceLatitude);
				dest.writeString(serviceLongitude);
				// A null list is written as a marker, so the reader returns null rather than an
				// empty list.
				dest.writeTypedList(pushMerchantList);
			}

			/**
			 * Android looks up this public static final field by the name CREATOR to rebuild a
			 * Result, so the name and modifiers must stay as they are.
			 */
			public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
				@Override
				public Result createFromParcel(Parcel in) {
					return new Result(in);
				}

				@Override
				public Result[] newArray(int size) {
					// This returns an array of the given size filled with nulls, as Parcel needs
					// when it reads arrays of Result.
					return new Result[size];
				}
			};

			/**
			 * A merchant entry in the list holding only an id. It is Parcelable on its own so that
			 * the outer writeTypedList and createTypedArrayList can handle each element.
			 */
			public static class Merchants implements Parcelable {
				private String merchantId;

				public String getMerchantId() {
					return merchantId;
				}

				public void setMerchantId(String merchantId) {
					this.merchantId = merchantId;
				}

				public Merchants() {
				}

				/**
				 * This reads the single string written by writeToParcel. Any new field must be
				 * added to both in the same order.
				 */
				private Merchants(Parcel in) {
					merchantId = in.readString();
				}

				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(merchantId);
				}

				/**
				 * This creator is what createTypedArrayList in the outer Result uses to rebuild
				 * each list element.
				 */
				public static final Parcelable.Creator<Merchants> CREATOR = new Parcelable.Creator<Merchants>() {
					@Override
					public Merchants createFromParcel(Parcel in) {
						return new Merchants(in);
					}

					@Override
					public Merchants[] newArray(int size) {
						return new Merchants[size];
					}
				};
			}
		}
	}
}
