/*
 * Wraps a page of the order center: Body's Result holds the total count and a list of OrderData,
 * and each OrderData holds its own list of Detail lines. OrderData and Detail are declared on the
 * outer class, not inside Body, so they are named GetorderListBean.OrderData and
 * GetorderListBean.Detail. Amounts are kept as Strings, while ids and counts are a mix of int and
 * String.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of orders of the order center.
 */
public class GetorderListBean extends BaseBean {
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
			 * Held apart from dataList; nothing here ties it to dataList.size().
			 */
			private int total;
			private ArrayList<OrderData> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<OrderData> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<OrderData> dataList) {
				this.dataList = dataList;
			}
		}
	}

	public static class OrderData {
		/**
		 * orderId is a String while merchantId is an int, so the two cannot be compared or swapped
		 * without conversion.
		 */
		private String orderId;
		private int merchantId;
		private String merchantName;
		private String status;
		/** "3"为自提 */
		private String sendType;
		/**
		 * A primitive boolean, so an order where it was never set reads as false; its accessor is
		 * getIsCollect, not isCollect.
		 */
		private boolean isCollect;
		/**
		 * Money stays as text. Parse it before any sum, for example with new BigDecimal(payMoney);
		 * non-numeric text throws NumberFormatException.
		 */
		private String payMoney;
		private String totalPrice;
		/**
		 * Null until setOrderDetail runs, so guard it before iterating.
		 */
		private ArrayList<Detail> orderDetail;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public int getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(int merchantId) {
			this.merchantId = merchantId;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getSendType() {
			return sendType;
		}

		public void setSendType(String sendType) {
			this.sendType = sendType;
		}

		public boolean getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(boolean isCollect) {
			this.isCollect = isCollect;
		}

		public String getPayMoney() {
			return payMoney;
		}

		public void setPayMoney(String payMoney) {
			this.payMoney = payMoney;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public ArrayList<Detail> getOrderDetail() {
			return orderDetail;
		}

		public void setOrderDetail(ArrayList<Detail> orderDetail) {
			this.orderDetail = orderDetail;
		}
	}

	public static class Detail {
		private int nrId;
		private String name;
		private String defaultPic;
		private String nrProduceUnit;
		private String nrSpecifications;
		/**
		 * An int while price is a String, so combining them needs price parsed first: "3.50" and 2
		 * give 7.00 via new BigDecimal("3.50").multiply(BigDecimal.valueOf(2)).
		 */
		private int num;
		private String price;

		public int getNrId() {
			return nrId;
		}

		public void setNrId(int nrId) {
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

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
