/*
 * Holds the drugs matched for a code; Result wraps a list of DataList entries, each a drug id,
 * name and manufacturer. DataList implements Parcelable: it writes its three strings in a fixed
 * order and reads them back in that same order through CREATOR. This lets entries be handed across
 * Parcel-based Android APIs.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Drugs found for a scanned bar code.
 */
public class GetDrugByCodeBean extends BaseBean {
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
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList implements Parcelable {
				private String ndId;
				private String ndName;
				private String ndManufacturer;

				public DataList() {
				}

				/**
				 * Must read ndId, ndName and ndManufacturer in exactly the order writeToParcel
				 * writes them. A mismatch would silently shift values between fields.
				 */
				private DataList(Parcel in) {
					ndId = in.readString();
					ndName = in.readString();
					ndManufacturer = in.readString();
				}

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

				public String getNdManufacturer() {
					return ndManufacturer;
				}

				public void setNdManufacturer(String ndManufacturer) {
					this.ndManufacturer = ndManufacturer;
				}

				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(ndId);
					dest.writeString(ndName);
					dest.writeString(ndManufacturer);
				}

				/**
				 * Android reads this exact field name when unparcelling, so removing or renaming
				 * it breaks rebuilding DataList.
				 */
				public static final Parcelable.Creator<DataList> CREATOR = new Parcelable.Creator<DataList>() {
					@Override
					public DataList createFromParcel(Parcel in) {
						return new DataList(in);
					}

					@Override
					public DataList[] newArray(int size) {
						return new DataList[size];
					}
				};
			}
		}
	}
}
