/*
 * Serializable record of one delivery address: contact name and phone, province, city and area
 * each as a code and a name, a searched address name, a detailed address, coordinates and a status
 * flag. The no-argument constructor leaves everything unset. The ten-argument constructor fills
 * the listed fields but not cityCode, addressName or the coordinates, which stay null or 0.0 until
 * their setters are called.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Delivery address of the user.
 */
public class DeliveryAddress implements Serializable {
	/**
	 * A primitive int, so an address built without an id holds 0.
	 */
	private int deliveryAddressId;
	private String name;
	private String phone;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String areaCode;
	private String areaName;
	/** 地址名称（搜索列表查询的地址名称） */
	private String addressName;
	/** 详细地址 */
	private String address;
	/**
	 * Doubles that default to 0.0, which reads the same as a real point at latitude or longitude
	 * zero.
	 */
	private double addressLatitude;
	private double addressLongitude;
	/** 0普通 1默认 */
	private int status;

	/**
	 * Leaves every field at its default: null Strings, an id of 0, coordinates of 0.0 and a status
	 * of 0.
	 */
	public DeliveryAddress() {
	}

	/**
	 * The parameter order differs from the field order: address comes fourth, and provinceName
	 * comes before provinceCode. Since several parameters are Strings, passing two of them in
	 * swapped order still compiles.
	 */
	public DeliveryAddress(int deliveryAddressId, String name, String phone, String address,
			String provinceName, String provinceCode, String cityName, String areaName,
			String areaCode, int status) {
		this.deliveryAddressId = deliveryAddressId;
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.provinceName = provinceName;
		this.provinceCode = provinceCode;
		this.cityName = cityName;
		this.areaName = areaName;
		this.areaCode = areaCode;
		this.status = status;
	}

	public int getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public void setDeliveryAddressId(int deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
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

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getAddressLatitude() {
		return addressLatitude;
	}

	public void setAddressLatitude(double addressLatitude) {
		this.addressLatitude = addressLatitude;
	}

	public double getAddressLongitude() {
		return addressLongitude;
	}

	public void setAddressLongitude(double addressLongitude) {
		this.addressLongitude = addressLongitude;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
