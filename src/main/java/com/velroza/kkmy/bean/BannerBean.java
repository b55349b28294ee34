/*
 * Response bean whose result is a list of banner Content objects, each holding one picture URL.
 * Content implements Parcelable, so entries can be put into an Intent or Bundle and rebuilt on the
 * other side through CREATOR.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Banner activities downloaded for the start screen.
 */
public class BannerBean extends BaseBean {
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
			private ArrayList<Content> activities;

			public ArrayList<Content> getActivities() {
				return activities;
			}

			public void setActivities(ArrayList<Content> activities) {
				this.activities = activities;
			}

			public static class Content implements Parcelable {
				private String bannerPic;

				public Content() {
				}

				/**
				 * Reads fields in the same order that writeToParcel writes them. A new field must
				 * be added to both at the same position, or later reads get the wrong values.
				 */
				private Content(Parcel in) {
					bannerPic = in.readString();
				}

				public String getBannerPic() {
					return bannerPic;
				}

				public void setBannerPic(String bannerPic) {
					this.bannerPic = bannerPic;
				}

				@Override
				public int describeContents() {
					// Returns 0 because no file descriptors are written.
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(bannerPic);
				}

				public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
					@Override
					public Content createFromParcel(Parcel in) {
						return new Content(in);
					}

					@Override
					public Content[] newArray(int size) {
						return new Content[size];
					}
				};
			}
		}
	}
}
