/*
 * Holds one picture string, dpPic, behind a getter and setter.
 */
package com.velroza.kkmy.bean;

public class DownPictureBean {
	String dpPic;

	public String getDpPic() {
		return dpPic;
	}

	public void setDpPic(String dpPic) {
		this.dpPic = dpPic;
	}

}
