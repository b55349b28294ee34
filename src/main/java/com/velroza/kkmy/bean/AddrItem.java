/*
 * Plain record of one region entry: an id, a numeric code, a name and a parentId. The parentId
 * links records into the province, city and district levels.
 */
package com.velroza.kkmy.bean;

/**
 * Province, city or district record of the local address database.
 */
public class AddrItem {
	private int addrId;
	private int addrCode;
	private String addrName;
	private int parentId;

	public int getAddrId() {
		return addrId;
	}

	public void setAddrId(int addrId) {
		this.addrId = addrId;
	}

	public int getAddrCode() {
		return addrCode;
	}

	public void setAddrCode(int addrCode) {
		this.addrCode = addrCode;
	}

	public String getAddrName() {
		return addrName;
	}

	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
