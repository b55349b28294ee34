/*
 * Holds one inquiry picture, built either from a drawable or from two file paths. writeToParcel
 * and the private Parcel constructor move only the two paths, in the same order, and CREATOR
 * rebuilds the bean from them.
 */
package com.velroza.kkmy.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picture chosen for an inquiry: the original and the compressed copy to upload. The add-photo
 * placeholder holds only a drawable, which is not parcelled.
 */
public class InquiryImageBean implements Parcelable {
	private Drawable drawable;
	private String orignalImagePath;
	/** 压缩后上传的图片路径 */
	private String uploadImagePath;

	public InquiryImageBean(Drawable drawable) {
		this.drawable = drawable;
	}

	public InquiryImageBean(String orignalImagePath, String uploadImagePath) {
		this.orignalImagePath = orignalImagePath;
		this.uploadImagePath = uploadImagePath;
	}

	private InquiryImageBean(Parcel in) {
		// Must read in the order writeToParcel writes, original path first and then upload path;
		// swapping either side swaps the two values.
		orignalImagePath = in.readString();
		uploadImagePath = in.readString();
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getOrignalImagePath() {
		return orignalImagePath;
	}

	public String getUploadImagePath() {
		return uploadImagePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orignalImagePath);
		dest.writeString(uploadImagePath);
	}

	public static final Parcelable.Creator<InquiryImageBean> CREATOR = new Parcelable.Creator<InquiryImageBean>() {
		@Override
		public InquiryImageBean createFromParcel(Parcel in) {
			// The rebuilt bean has a null drawable, so a placeholder comes back with no drawable
			// and both paths null.
			return new InquiryImageBean(in);
		}

		@Override
		public InquiryImageBean[] newArray(int size) {
			return new InquiryImageBean[size];
		}
	};
}
