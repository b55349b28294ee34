/*
 * Wraps a BaseBean response whose Body holds one address Result. The Result implements
 * Serializable, so it alone, without the wrappers, can be passed as a Serializable value, for
 * example in an Android Bundle. It carries an int id, the contact name and phone, the address
 * line, province and area names with their codes, a city name, and an int status.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * The user's default receiving address.
 */
public class ReceivingInformationBean extends BaseBean {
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

		/**
		 * Only this Result is declared Serializable here, so the object handed around is the
		 * Result, not the Body or the bean.
		 */
		public static class Result implements Serializable {
			/**
			 * The version is fixed at 1, so stored or passed forms stay readable across compatible
			 * edits. Change it when the field set changes incompatibly.
			 */
			private static final long serialVersionUID = 1L;
			private int deliveryAddressId;
			private String name;
			private String phone;
			private String address;
			private String provinceName;
			private String provinceCode;
			/**
			 * The city has a name but no code, while the province and area each carry both.
			 */
			private String cityName;
			private String areaName;
			private String areaCode;
			/**
			 * The status is an int that reads 0 until set. Its values are decided by whoever fills
			 * it.
			 */
			private int status;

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

			public String getProvinceName() {
				return provinceName;
			}

			public void setProvinceName(String provinceName) {
				this.provinceName = provinceName;
			}

			public String getProvinceCode() {
				return provinceCode;
			}

			public void setProvinceCode(String provinceCode) {
				this.provinceCode = provinceCode;
			}

			public String getCityName() {
				return cityName;
			}

			public void setCityName(String cityName) {
				this.cityName = cityName;
			}

			public String getAreaName() {
				return areaName;
			}

			public void setAreaName(String areaName) {
				this.areaName = areaName;
			}

			public String getAreaCode() {
				return areaCode;
			}

			public void setAreaCode(String areaCode) {
				this.areaCode = areaCode;
			}

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}
		}
	}
}
