/*
 * Parcelable holder for four share strings: title, dec, link and pic. writeToParcel writes them in
 * that order, and CREATOR reads them back in the same order through the setters. The two sequences
 * must change together.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareObjectInfo implements Parcelable{
    private String title;
    private String dec;
    private String link;
    private String pic;


	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(this.title);
    	dest.writeString(this.dec);
    	dest.writeString(this.link);
    	dest.writeString(this.pic);
	}
	
    /**
     * Android needs this public static CREATOR field to rebuild the object from a Parcel.
     * Reordering these reads against writeToParcel would swap values, for example putting the link
     * into dec.
     */
    public static final Creator<ShareObjectInfo> CREATOR = new Creator<ShareObjectInfo>() {  
        @Override
        public ShareObjectInfo createFromParcel(Parcel source) {  
        	ShareObjectInfo  _ShareObjectInfo = new ShareObjectInfo();  
        	_ShareObjectInfo.setTitle(source.readString());
        	_ShareObjectInfo.setDec(source.readString());
        	_ShareObjectInfo.setLink(source.readString());
        	_ShareObjectInfo.setPic(source.readString());
            return _ShareObjectInfo;  
        }  
          
        @Override
        public ShareObjectInfo[] newArray(int size) {  
            return new ShareObjectInfo[size];  
        }  
    }; 
    
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String content) {
        this.dec = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
