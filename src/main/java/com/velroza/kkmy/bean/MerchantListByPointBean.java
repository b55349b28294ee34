/*
 * Carries the merchants found around a map point. The bean's Body yields a Result whose list holds
 * Merchants entries, each with id, name, coordinates, phone, type, attributes, chain flag and
 * coupon count, all as Strings. Merchants implements Android's Parcelable so entries can be
 * written into a Parcel and rebuilt from it. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * Merchants around a map point.
 */
public class MerchantListByPointBean extends BaseBean {
	private Body body;

	/**
	 * Covariant override that returns this class's Body.
	 */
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
			private ArrayList<Merchants> merchants;

			public ArrayList<Merchants> getMerchants() {
				return merchants;
			}

			public void setMerchants(ArrayList<Merchants> merchants) {
				this.merchants = merchants;
			}

			public static class Merchants implements Parcelable {
				private String merchantId;
				private String merchantName;
				/**
				 * Latitude and longitude are Strings, so they must be parsed to numbers before any
				 * numeric use.
				 */
				private String merchantLatitude;
				private String merchantLongitude;
				private String merchantMobile;
				private String merchantType;
				private String merchantAttrs;
				/** Y连锁 */
				private String ischain;
				/**
				 * A count held as a String, so parse it before comparing.
				 */
				private String currentCouponCount;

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

				public String getMerchantLatitude() {
					return merchantLatitude;
				}

				public void setMerchantLatitude(String merchantLatitude) {
					this.merchantLatitude = merchantLatitude;
				}

				public String getMerchantLongitude() {
					return merchantLongitude;
				}

				public void setMerchantLongitude(String merchantLongitude) {
					this.merchantLongitude = merchantLongitude;
				}

				public String getMerchantMobile() {
					return merchantMobile;
				}

				public void setMerchantMobile(String merchantMobile) {
					this.merchantMobile = merchantMobile;
				}

				public String getMerchantType() {
					return merchantType;
				}

				public void setMerchantType(String merchantType) {
					this.merchantType = merchantType;
				}

				public String getMerchantAttrs() {
					return merchantAttrs;
				}

				public void setMerchantAttrs(String merchantAttrs) {
					this.merchantAttrs = merchantAttrs;
				}

				public String getIschain() {
					return ischain;
				}

				public void setIschain(String ischain) {
					this.ischain = ischain;
				}

				public String getCurrentCouponCount() {
					return currentCouponCount;
				}

				public void setCurrentCouponCount(String currentCouponCount) {
					this.currentCouponCount = currentCouponCount;
				}

				/**
				 * Public no-argument constructor for building an entry and filling it by setters;
				 * the Parcel constructor below is private and is reached only through CREATOR.
				 */
				public Merchants() {
				}

				/**
				 * Reads the nine Strings in exactly the order writeToParcel writes them. A Parcel
				 * carries no field names, so swapping the latitude and longitude reads would
				 * silently switch the two coordinates.
				 */
				private Merchants(Parcel in) {
					merchantId = in.readString();
					merchantName = in.readString();
					merchantLatitude = in.readString();
					merchantLongitude = in.readString();
					merchantMobile = in.readString();
					merchantType = in.readString();
					merchantAttrs = in.readString();
					ischain = in.readString();
					currentCouponCount = in.readString();
				}

				@Override
				public int describeContents() {
					// 0 means the contents hold no file descriptors or other special objects.
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(merchantId);
					dest.writeString(merchantName);
					dest.writeString(merchantLatitude);
					dest.writeString(merchantLongitude);
					dest.writeString(merchantMobile);
					dest.writeString(merchantType);
					dest.writeString(merchantAttrs);
					dest.writeString(ischain);
					dest.writeString(currentCouponCount);
				}

				/**
				 * Android looks up this public static field named CREATOR to rebuild entries, so
				 * it must keep this name.
				 */
				public static final Parcelable.Creator<Merchants> CREATOR = new Parcelable.Creator<Merchants>() {
					@Override
					public Merchants createFromParcel(Parcel in) {
						return new Merchants(in);
					}

					@Override
					public Merchants[] newArray(int size) {
						// Returns an array of nulls of the requested size, for the platform to
						// fill.
						return new Merchants[size];
					}
				};
			}
		}
	}
}
