/*
 * Parcelable record of a chosen filter option, so it can travel in Android Intents or Bundles.
 * writeToParcel and the private Parcel constructor must handle the same five fields in the same
 * order: group, child, id, code, name. Adding a field means changing both of them.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chosen option of the shop filter: its group and child position, id, code and name.
 */
public class FilterPosition implements Parcelable {
	private int groupPosition;
	/** -1为未选子项 */
	private int childPosition;
	private int id;
	private String code;
	private String name;

	public FilterPosition(int groupPosition, int childPosition, int id, String code, String name) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.id = id;
		this.code = code;
		this.name = name;
	}

	/**
	 * Reads values back in exactly the order writeToParcel wrote them; a mismatch would shift
	 * every later value, for example reading code where name was written.
	 */
	private FilterPosition(Parcel in) {
		groupPosition = in.readInt();
		childPosition = in.readInt();
		id = in.readInt();
		code = in.readString();
		name = in.readString();
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the value is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(groupPosition);
		dest.writeInt(childPosition);
		dest.writeInt(id);
		dest.writeString(code);
		dest.writeString(name);
	}

	/**
	 * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<FilterPosition> CREATOR = new Parcelable.Creator<FilterPosition>() {
		@Override
		public FilterPosition createFromParcel(Parcel in) {
			return new FilterPosition(in);
		}

		@Override
		public FilterPosition[] newArray(int size) {
			return new FilterPosition[size];
		}
	};
}
