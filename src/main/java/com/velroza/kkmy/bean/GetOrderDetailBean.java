/*
 * Holds the detail of one order. The body's result is a single OrderDetail carrying the order's
 * identity, status and creation time, its money and delivery values, the shop's identity, contact
 * and coordinates, the recipient's name, phone and address, and the ordered Drug lines. Money and
 * coordinates come in mixed types, some as strings and some as int or double, so callers convert
 * each field as its type requires.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Detail of an order.
 */
public class GetOrderDetailBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		/**
		 * A single OrderDetail rather than a list, unlike most beans here. It is null until set.
		 */
		private OrderDetail result;

		public OrderDetail getResult() {
			return result;
		}

		public void setResult(OrderDetail result) {
			this.result = result;
		}
	}

	/**
	 * Nested in the outer class rather than in Body, so it is referenced as
	 * GetOrderDetailBean.OrderDetail.
	 */
	public static class OrderDetail {
		private String orderId;
		/**
		 * Held beside orderId as a separate string; neither is derived from the other here.
		 */
		private String orderno;
		/**
		 * Kept as a raw string; this class maps it to nothing.
		 */
		private String status;
		/** 毫秒时间戳 */
		private String createdate;
		/**
		 * A string, so parse it before comparing it with payMoney or the double thresholds.
		 */
		private String totalPrice;
		/**
		 * An int code. An absent key reads 0, which cannot be told apart from an explicit 0.
		 */
		private int sendType;
		private int payMoney;
		/**
		 * Doubles, so sums such as 0.1 + 0.2 give 0.30000000000000004. Round before showing or
		 * comparing them.
		 */
		private double limitMoney;
		private double freeSendMoney;
		/**
		 * A string flag, unlike the numeric fields around it, so test it with equals.
		 */
		private String isFreeLimit;
		private String merchantId;
		private String merchantName;
		private String merchantPic;
		private String merchantMobile;
		/**
		 * Coordinates arrive as strings. Parse them with Double.parseDouble, guarding against
		 * null, before using them as numbers.
		 */
		private String merchantLatitude;
		private String merchantLongitude;
		private String name;
		private String phone;
		/**
		 * Province, city, area and street are kept apart, so a full address has to be built by
		 * concatenating them.
		 */
		private String provinceName;
		private String cityName;
		private String areaName;
		private String address;
		/**
		 * The ordered drug lines; null when the answer has no list.
		 */
		private ArrayList<Drug> orderDetail;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderno() {
			return orderno;
		}

		public void setOrderno(String orderno) {
			this.orderno = orderno;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCreatedate() {
			return createdate;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public int getSendType() {
			return sendType;
		}

		public void setSendType(int sendType) {
			this.sendType = sendType;
		}

		public int getPayMoney() {
			return payMoney;
		}

		public void setPayMoney(int payMoney) {
			this.payMoney = payMoney;
		}

		public double getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(double limitMoney) {
			this.limitMoney = limitMoney;
		}

		public double getFreeSendMoney() {
			return freeSendMoney;
		}

		public void setFreeSendMoney(double freeSendMoney) {
			this.freeSendMoney = freeSendMoney;
		}

		public String getIsFreeLimit() {
			return isFreeLimit;
		}

		public void setIsFreeLimit(String isFreeLimit) {
			this.isFreeLimit = isFreeLimit;
		}

		public String getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getMerchantPic() {
			return merchantPic;
		}

		public void setMerchantPic(String merchantPic) {
			this.merchantPic = merchantPic;
		}

		public String getMerchantMobile() {
			return merchantMobile;
		}

		public void setMerchantMobile(String merchantMobile) {
			this.merchantMobile = merchantMobile;
		}

		public String getMerchantLatitude() {
			return merchantLatitude;
		}

		public void setMerchantLatitude(String merchantLatitude) {
			this.merchantLatitude = merchantLatitude;
		}

		public String getMerchantLongitude() {
			return merchantLongitude;
		}

		public void setMerchantLongitude(String merchantLongitude) {
			this.merchantLongitude = merchantLongitude;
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

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public ArrayList<Drug> getOrderDetail() {
			return orderDetail;
		}

		public void setOrderDetail(ArrayList<Drug> orderDetail) {
			this.orderDetail = orderDetail;
		}
	}

	/**
	 * A separate type from GetDrugListBean.Drug, with name in place of nrName and added count and
	 * price.
	 */
	public static class Drug {
		private String nrId;
		private String name;
		private String defaultPic;
		private String nrProduceUnit;
		private String nrSpecifications;
		/**
		 * Count and price are strings, so a line total such as 2 × 12.50 = 25.00 needs both parsed
		 * first. BigDecimal avoids binary rounding.
		 */
		private String num;
		private String price;

		public String getNrId() {
			return nrId;
		}

		public void setNrId(String nrId) {
			this.nrId = nrId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDefaultPic() {
			return defaultPic;
		}

		public void setDefaultPic(String defaultPic) {
			this.defaultPic = defaultPic;
		}

		public String getNrProduceUnit() {
			return nrProduceUnit;
		}

		public void setNrProduceUnit(String nrProduceUnit) {
			this.nrProduceUnit = nrProduceUnit;
		}

		public String getNrSpecifications() {
			return nrSpecifications;
		}

		public void setNrSpecifications(String nrSpecifications) {
			this.nrSpecifications = nrSpecifications;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	/**
	 * Nested in the outer class and separate from OrderDetail, so it is referenced as
	 * GetOrderDetailBean.Coupon.
	 */
	public static class Coupon {
		/** 0平台发放 */
		private int publishType;
		private String content;

		/**
		 * Returns the int code. Only 0 is documented; other values are left to the caller.
		 */
		public int getPublishType() {
			return publishType;
		}

		public void setPublishType(int publishType) {
			this.publishType = publishType;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
