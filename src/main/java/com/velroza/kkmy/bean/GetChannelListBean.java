/*
 * Holds a channel-list answer whose body carries a plain list of Channel entries, each an id and a
 * name. Channel writes itself to an Android Parcel and reads itself back through CREATOR, so
 * entries can be passed through Parcel-based Android APIs.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Channels of the health information and circles.
 */
public class GetChannelListBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private ArrayList<Channel> result;

		public ArrayList<Channel> getResult() {
			return result;
		}

		public void setResult(ArrayList<Channel> result) {
			this.result = result;
		}

		public static class Channel implements Parcelable {
			private String id;
			private String channelName;

			public Channel() {
			}

			/**
			 * Reads the fields in the same order writeToParcel writes them. Swapping either pair
			 * would silently swap id and channelName on the receiving side.
			 */
			private Channel(Parcel in) {
				id = in.readString();
				channelName = in.readString();
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getChannelName() {
				return channelName;
			}

			public void setChannelName(String channelName) {
				this.channelName = channelName;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(id);
				dest.writeString(channelName);
			}

			/**
			 * Android looks this static field up by name to rebuild Channel objects. newArray
			 * sizes the typed arrays used for parcelled lists.
			 */
			public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
				@Override
				public Channel createFromParcel(Parcel in) {
					return new Channel(in);
				}

				@Override
				public Channel[] newArray(int size) {
					return new Channel[size];
				}
			};
		}
	}
}
