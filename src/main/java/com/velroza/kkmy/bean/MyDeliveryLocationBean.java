/*
 * Holds the answer that lists delivery addresses as a chain of bean, Body and Result, where Result
 * carries a total and a list of DeliveryLocationInfo entries. Reading an address takes getBody(),
 * getResult() and then getDataList(), and each step yields null when that level was never set. The
 * class only stores values and checks, copies or converts nothing.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * The user's delivery addresses.
 */
public class MyDeliveryLocationBean extends BaseBean {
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
			/**
			 * total is stored apart from dataList and never computed from it. It reads 0 when
			 * unset while getDataList() returns null, so a size check needs a null guard first.
			 */
			private int total;
			private ArrayList<DeliveryLocationInfo> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<DeliveryLocationInfo> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DeliveryLocationInfo> dataList) {
				this.dataList = dataList;
			}

			public static class DeliveryLocationInfo {
				private int deliveryAddressId;
				private String name;
				private String phone;
				private String address;
				private String addressName;
				/**
				 * Each region level keeps its code and name in separate fields with separate
				 * setters, so nothing here keeps a provinceCode in step with its provinceName, and
				 * the same holds for the city and area pairs.
				 */
				private String provinceCode;
				private String provinceName;
				private String cityCode;
				private String cityName;
				private String areaCode;
				private String areaName;
				/**
				 * Latitude and longitude are separate doubles with no range check. A latitude
				 * outside -90 to 90, or the two values swapped, is stored as given, and both read
				 * 0.0 when never set.
				 */
				private double addressLatitude;
				private double addressLongitude;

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

				public String getAddress() {
					return address;
				}

				public void setAddress(String address) {
					this.address = address;
				}

				public String getAddressName() {
					return addressName;
				}

				public void setAddressName(String addressName) {
					this.addressName = addressName;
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
			}
		}
	}
}
