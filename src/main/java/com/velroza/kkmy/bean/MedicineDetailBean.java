/*
 * Carries one drug's detail answer: the bean's Body yields a Result with the drug's id, name,
 * maker, specification, prices, stock and flags, plus a list of picture entries and a list of
 * label/value instruction entries. Most values arrive as Strings even when they are numeric.
 * minPrice, maxPrice, drugupdown and stock are primitives, so they read 0 when unset. The field
 * note marks nrNumber as local, so it holds the chosen purchase count rather than a value from the
 * answer.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 药品详情: drug data, pictures and the instruction entries.
 */
public class MedicineDetailBean extends BaseBean {
	private Body body;

	/**
	 * Returns this class's Body type, so getResult can be called without casting.
	 */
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
			private String nrId;
			private String nrName;
			private String nrProduceUnit;
			private String nrSpecifications;
			private String detail;
			/**
			 * Kept as a String, so checks on it must compare text rather than numbers.
			 */
			private String isOtc;
			/** 1医保 */
			private String isYb;
			/**
			 * price and guidePrice are Strings while minPrice and maxPrice are floats, so any
			 * conversion between the two kinds falls to the caller.
			 */
			private String price;
			/** 参考价 */
			private String guidePrice;
			/**
			 * A primitive float defaults to 0.0 when unset, which cannot be told apart from a real
			 * zero price.
			 */
			private float minPrice;
			private float maxPrice;
			/** 1下架 */
			private int drugupdown;
			/**
			 * Defaults to 0 when unset, which is the same value as an empty stock.
			 */
			private int stock;
			/** 购买数量(本地) */
			private int nrNumber;
			private ArrayList<MedicinePics> nrPic;
			private ArrayList<IntroducList> introducJson;

			public String getNrId() {
				return nrId;
			}

			public void setNrId(String nrId) {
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

			public String getNrSpecifications() {
				return nrSpecifications;
			}

			public void setNrSpecifications(String nrSpecifications) {
				this.nrSpecifications = nrSpecifications;
			}

			public String getDetail() {
				return detail;
			}

			public void setDetail(String detail) {
				this.detail = detail;
			}

			public String getIsOtc() {
				return isOtc;
			}

			public void setIsOtc(String isOtc) {
				this.isOtc = isOtc;
			}

			public String getIsYb() {
				return isYb;
			}

			public void setIsYb(String isYb) {
				this.isYb = isYb;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getGuidePrice() {
				return guidePrice;
			}

			public void setGuidePrice(String guidePrice) {
				this.guidePrice = guidePrice;
			}

			public float getMinPrice() {
				return minPrice;
			}

			public void setMinPrice(float minPrice) {
				this.minPrice = minPrice;
			}

			public float getMaxPrice() {
				return maxPrice;
			}

			public void setMaxPrice(float maxPrice) {
				this.maxPrice = maxPrice;
			}

			public int getDrugupdown() {
				return drugupdown;
			}

			public void setDrugupdown(int drugupdown) {
				this.drugupdown = drugupdown;
			}

			public int getStock() {
				return stock;
			}

			public void setStock(int stock) {
				this.stock = stock;
			}

			public int getNrNumber() {
				return nrNumber;
			}

			public void setNrNumber(int nrNumber) {
				this.nrNumber = nrNumber;
			}

			public ArrayList<MedicinePics> getNrPic() {
				return nrPic;
			}

			public void setNrPic(ArrayList<MedicinePics> nrPic) {
				this.nrPic = nrPic;
			}

			public ArrayList<IntroducList> getIntroducJson() {
				return introducJson;
			}

			public void setIntroducJson(ArrayList<IntroducList> introducJson) {
				this.introducJson = introducJson;
			}

			/**
			 * Implements Serializable while Result itself does not, so only these entries, not the
			 * whole Result, can go through Java serialization.
			 */
			public static class MedicinePics implements Serializable {
				/**
				 * A fixed serialVersionUID keeps the stream class id the same when fields change,
				 * so compatible changes do not stop older serialized forms from being read.
				 */
				private static final long serialVersionUID = 1L;
				private String picUrl;

				public String getPicUrl() {
					return picUrl;
				}

				public void setPicUrl(String picUrl) {
					this.picUrl = picUrl;
				}
			}

			/**
			 * Also Serializable. Each entry pairs a label with its text value, and the list keeps
			 * the order given to setIntroducJson.
			 */
			public static class IntroducList implements Serializable {
				private static final long serialVersionUID = 1L;
				private String label;
				private String value;

				public String getLabel() {
					return label;
				}

				public void setLabel(String label) {
					this.label = label;
				}

				public String getValue() {
					return value;
				}

				public void setValue(String value) {
					this.value = value;
				}
			}
		}
	}
}
