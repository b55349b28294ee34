/*
 * Wraps an order-detail response as outer object, then Body, then OrderDetailInfo. OrderDetailInfo
 * holds the order's identity, contact details, status, timestamps, price figures and delivery
 * type. It also holds order lines, coupon and activity lists, and a merchant object. Every member
 * is a plain field with a getter and setter. Prices are stored as received and never recomputed,
 * so the formulas noted beside payMoney and finalPrice hold only if the supplied values already
 * obey them. List and object fields are null until set, and setters keep the caller's reference.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * 
 *         订单详情
 */
public class OrderDetailsInfoBean extends BaseBean {

	private Body body;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private OrderDetailInfo result;

		public OrderDetailInfo getResult() {
			return result;
		}

		public void setResult(OrderDetailInfo result) {
			this.result = result;
		}

		/**
		 * Does not implement Serializable, unlike MerchantDetail.Result and OrderBean.Body.Result,
		 * so Java serialization of an instance fails with NotSerializableException.
		 */
		public static class OrderDetailInfo {
			private int orderId;
			private String pickGoodNo;
			private String name;
			private String address;
			private String phone;
			/**
			 * A raw int; this class defines no set of valid status values.
			 */
			private int status;
			private float totalPrice;	//返回的商品原价
			private float couponPrice;	//优惠价格
			/**
			 * Never recomputed here. For example, setting totalPrice to 50 and couponPrice to 5
			 * leaves payMoney at whatever value was last set, not 45.
			 */
			private float payMoney;		//商品实际支付给该商家的钱payMoney=totalPrice-couponPrice
			/**
			 * Also set directly; changing payMoney or the coupon lists does not update it.
			 */
			private float finalPrice;	//返还给用户的最终支付金额finalPrice=payMoney-平台券
			private String orderno;
			/**
			 * createdate and updatedate are raw longs; nothing here fixes their unit or their
			 * order.
			 */
			private long createdate;
			private String remarks;
			private long updatedate;
			/**
			 * Order lines as ShopCartDrugsInfo entries; the field is null until setOrderDetail1
			 * runs, so iterate only after a null check.
			 */
			private ArrayList<ShopCartDrugsInfo> orderDetail1;

			/**
			 * Coupon-like entries come in three lists with different element types: CouponInfo
			 * here, MerchantCouponInfo in orderActivityList and PlatformCouponInfo in
			 * platformCouponsList. The lists are kept apart and never merged.
			 */
			private ArrayList<CouponInfo> couponDataList;
			private ArrayList<MerchantCouponInfo> orderActivityList;

			private DrugShopInfo merchantObj;
			
			
			//		  	0：医院配送
			//			1：药店配送
			//			2：用户自取
			private int sendType;
			private String bannerUrl;
			private String closeReason;
			private String companyName;
			/**
			 * leftTime and signTime are plain longs; nothing here counts leftTime down or relates
			 * it to signTime.
			 */
			private long leftTime;
			private long signTime;
			/**
			 * A separate float from couponPrice and finalPrice; nothing here adds it into either
			 * of them.
			 */
			private float ticketPrice;
			/**
			 * An int flag with no range check.
			 */
			private int hasExtend;
			private ArrayList<PlatformCouponInfo> platformCouponsList;
			
			
			public int getOrderId() {
				return orderId;
			}
			public void setOrderId(int orderId) {
				this.orderId = orderId;
			}
			public String getPickGoodNo() {
				return pickGoodNo;
			}

			public void setPickGoodNo(String pickGoodNo) {
				this.pickGoodNo = pickGoodNo;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}

		

			public float getTotalPrice() {
				return totalPrice;
			}

			public void setTotalPrice(float totalPrice) {
				this.totalPrice = totalPrice;
			}

			public float getCouponPrice() {
				return couponPrice;
			}

			public void setCouponPrice(float couponPrice) {
				this.couponPrice = couponPrice;
			}

			public float getPayMoney() {
				return payMoney;
			}

			public void setPayMoney(float payMoney) {
				this.payMoney = payMoney;
			}

			public float getFinalPrice() {
				return finalPrice;
			}

			public void setFinalPrice(float finalPrice) {
				this.finalPrice = finalPrice;
			}

			public String getOrderno() {
				return orderno;
			}

			public void setOrderno(String orderno) {
				this.orderno = orderno;
			}

			public long getCreatedate() {
				return createdate;
			}

			public void setCreatedate(long createdate) {
				this.createdate = createdate;
			}

			public String getRemarks() {
				return remarks;
			}

			public void setRemarks(String remarks) {
				this.remarks = remarks;
			}

			public long getUpdatedate() {
				return updatedate;
			}

			public void setUpdatedate(long updatedate) {
				this.updatedate = updatedate;
			}

			public ArrayList<ShopCartDrugsInfo> getOrderDetail1() {
				return orderDetail1;
			}

			/**
			 * Keeps the passed list itself, so later edits to that list show through
			 * getOrderDetail1.
			 */
			public void setOrderDetail1(ArrayList<ShopCartDrugsInfo> orderDetail1) {
				this.orderDetail1 = orderDetail1;
			}

			public ArrayList<CouponInfo> getCouponDataList() {
				return couponDataList;
			}

			public void setCouponDataList(ArrayList<CouponInfo> couponDataList) {
				this.couponDataList = couponDataList;
			}

			public ArrayList<MerchantCouponInfo> getOrderActivityList() {
				return orderActivityList;
			}

			public void setOrderActivityList(ArrayList<MerchantCouponInfo> orderActivityList) {
				this.orderActivityList = orderActivityList;
			}

			public DrugShopInfo getMerchantObj() {
				return merchantObj;
			}

			public void setMerchantObj(DrugShopInfo merchantObj) {
				this.merchantObj = merchantObj;
			}

			public int getSendType() {
				return sendType;
			}

			public void setSendType(int sendType) {
				this.sendType = sendType;
			}

			public String getBannerUrl() {
				return bannerUrl;
			}

			public void setBannerUrl(String bannerUrl) {
				this.bannerUrl = bannerUrl;
			}

			public String getCloseReason() {
				return closeReason;
			}

			public void setCloseReason(String closeReason) {
				this.closeReason = closeReason;
			}

			public String getCompanyName() {
				return companyName;
			}

			public void setCompanyName(String companyName) {
				this.companyName = companyName;
			}

			public long getLeftTime() {
				return leftTime;
			}

			public void setLeftTime(long leftTime) {
				this.leftTime = leftTime;
			}

			public long getSignTime() {
				return signTime;
			}

			public void setSignTime(long signTime) {
				this.signTime = signTime;
			}

			public float getTicketPrice() {
				return ticketPrice;
			}

			public void setTicketPrice(float ticketPrice) {
				this.ticketPrice = ticketPrice;
			}

			public int getHasExtend() {
				return hasExtend;
			}

			public void setHasExtend(int hasExtend) {
				this.hasExtend = hasExtend;
			}

			public ArrayList<PlatformCouponInfo> getPlatformCouponsList() {
				return platformCouponsList;
			}

			public void setPlatformCouponsList(ArrayList<PlatformCouponInfo> platformCouponsList) {
				this.platformCouponsList = platformCouponsList;
			}
			
			
		}
	}
}
