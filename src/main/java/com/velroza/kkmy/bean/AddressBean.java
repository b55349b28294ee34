/*
 * Serializable value object describing one place, filled through its fourteen-argument constructor
 * or through the setters. It holds area codes and names from province down to district, latitude
 * and longitude, and a title and snippet. For a delivery address it also holds the receiver's
 * name, phone and detail address. Because it is Serializable, it can be put into an Intent or
 * Bundle as is.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Location or shopping address: area, coordinates and, for delivery, receiver.
 */
public class AddressBean implements Serializable {
	/** 收货地址id, 0为非收货地址 */
	private int id;
	/** 区县code */
	private String adCode;
	private String adName;
	private String cityCode;
	private String cityName;
	private String provinceCode;
	private String provinceName;
	/**
	 * Latitude and longitude are doubles with no "unknown" marker, so a 0.0 pair cannot be told
	 * apart from a real point at that spot.
	 */
	private double lat;
	private double lon;
	/** 地址名称 */
	private String title;
	private String snippet;
	/** 收货人 */
	private String name;
	private String phone;
	/** 详细地址 */
	private String address;

	/**
	 * Arguments are positional and many share the type String or double, so swapping two of them,
	 * such as cityCode and cityName or lat and lon, still compiles. The order follows the field
	 * order above.
	 */
	public AddressBean(int id, String adCode, String adName, String cityCode, String cityName,
			String provinceCode, String provinceName, double lat, double lon, String title,
			String snippet, String name, String phone, String address) {
		this.id = id;
		this.adCode = adCode;
		this.adName = adName;
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.provinceCode = provinceCode;
		this.provinceName = provinceName;
		this.lat = lat;
		this.lon = lon;
		this.title = title;
		this.snippet = snippet;
		this.name = name;
		this.phone = phone;
		this.address = address;
	}

	/**
	 * Because 0 marks a non-delivery address, the id alone separates a picked location from a
	 * saved delivery address.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
