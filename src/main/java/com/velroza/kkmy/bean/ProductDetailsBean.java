/*
 * Models a product-detail response as three layers: the outer bean holds a Body, the Body holds
 * one ProductDetails result, and ProductDetails carries the item's names, prices, stock, pictures,
 * gifts, suit data and shop. Reading a value means walking getBody().getResult() and then a
 * getter, and each step yields null when that part was never set. The picture and intro lists
 * reuse types nested in MedicineDetailBean. The suit and shop data reuse ProductDetailSuitInfo and
 * ShopInfo.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * 商品详情的实例
 *
 */
public class ProductDetailsBean extends BaseBean {
	
	/**
	 * Extends BaseBean.Body and adds a typed result on top of it.
	 */
	public static class Body extends BaseBean.Body{
		private ProductDetails result;
		public ProductDetails getResult() {
			return result;
		}
		public void setResult(ProductDetails result) {
			this.result = result;
		}
		/**
		 * Static nested, so it can exist without a Body. Every field is 0, 0.0f or null until its
		 * setter runs.
		 */
		public static class ProductDetails {
			private int nrId;
			private String nrName;
			private String nrProduceUnit;
			private String nrSpecifications;
			private String defaultPic;
			private String detail;
			/**
			 * guidePrice is text, while price and salePrice are floats, so it must be parsed
			 * before any arithmetic with those two.
			 */
			private String guidePrice;
			private int stock;
			private int drugupdown;
			private int buyNum;
			private int isTe;
			private ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic;
			private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducJson;
			private float salePrice;
			private ArrayList<GiftInfo> giftList;
			private float price;
			/**
			 * isOtc and isCf are strings while isTe and isYb are ints, so these flags are compared
			 * as text and as numbers respectively.
			 */
			private String isOtc;
			private int isYb;
			private String isCf;
			/**
			 * The suit field reuses ProductDetailSuitInfo. The shop field reuses ShopInfo, whose
			 * getShopDetails can turn it into an OrderBean.Body.Result.
			 */
			private ProductDetailSuitInfo merchantSultBean;
			private ShopInfo kkmyMerchantBean;
			
			public int getNrId() {
				return nrId;
			}
			public void setNrId(int nrId) {
				this.nrId = nrId;
			}
			public String getNrName() {
				return nrName;
			}
			public void setNrName(String nrName) {
				this.nrName = nrName;
			}
			public String getNrProduceUnit() {
				return nrProduceUnit;
			}
			public void setNrProduceUnit(String nrProduceUnit) {
				this.nrProduceUnit = nrProduceUnit;
			}
			public String getGuidePrice() {
				return guidePrice;
			}
			public void setGuidePrice(String guidePrice) {
				this.guidePrice = guidePrice;
			}
			public String getNrSpecifications() {
				return nrSpecifications;
			}
			public void setNrSpecifications(String nrSpecifications) {
				this.nrSpecifications = nrSpecifications;
			}
			public String getDefaultPic() {
				return defaultPic;
			}
			public void setDefaultPic(String defaultPic) {
				this.defaultPic = defaultPic;
			}
			public ArrayList<MedicineDetailBean.Body.Result.MedicinePics> getNrPic() {
				return nrPic;
			}
			public void setNrPic(ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic) {
				this.nrPic = nrPic;
			}
			public String getDetail() {
				return detail;
			}
			public void setDetail(String detail) {
				this.detail = detail;
			}
			public int getStock() {
				return stock;
			}
			public void setStock(int stock) {
				this.stock = stock;
			}
			public int getDrugupdown() {
				return drugupdown;
			}
			public void setDrugupdown(int drugupdown) {
				this.drugupdown = drugupdown;
			}
			public float getPrice() {
				return price;
			}
			public void setPrice(float price) {
				this.price = price;
			}
			public int getIsTe() {
				return isTe;
			}
			public void setIsTe(int isTe) {
				this.isTe = isTe;
			}
			public float getSalePrice() {
				return salePrice;
			}
			public void setSalePrice(float salePrice) {
				this.salePrice = salePrice;
			}
			public int getBuyNum() {
				return buyNum;
			}
			public void setBuyNum(int buyNum) {
				this.buyNum = buyNum;
			}
			public ArrayList<GiftInfo> getGiftList() {
				return giftList;
			}
			public void setGiftList(ArrayList<GiftInfo> giftList) {
				this.giftList = giftList;
			}
			public String getIsOtc() {
				return isOtc;
			}
			public void setIsOtc(String isOtc) {
				this.isOtc = isOtc;
			}
			public int getIsYb() {
				return isYb;
			}
			public void setIsYb(int isYb) {
				this.isYb = isYb;
			}
			public ArrayList<MedicineDetailBean.Body.Result.IntroducList> getIntroducJson() {
				return introducJson;
			}
			public void setIntroducJson(ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducJson) {
				this.introducJson = introducJson;
			}
			public ShopInfo getKkmyMerchantBean() {
				return kkmyMerchantBean;
			}
			public void setKkmyMerchantBean(ShopInfo kkmyMerchantBean) {
				this.kkmyMerchantBean = kkmyMerchantBean;
			}
			public String getIsCf() {
				return isCf;
			}
			public void setIsCf(String isCf) {
				this.isCf = isCf;
			}
			public ProductDetailSuitInfo getMerchantSultBean() {
				return merchantSultBean;
			}
			public void setMerchantSultBean(ProductDetailSuitInfo merchantSultBean) {
				this.merchantSultBean = merchantSultBean;
			}
		}
	}
	
	/**
	 * Reached only through getBody and setBody below, and null until setBody is called.
	 */
	private ProductDetailsBean.Body body;

	/**
	 * Narrows the return type to this class's own Body, so callers reach getResult() without a
	 * cast.
	 */
	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}
}
