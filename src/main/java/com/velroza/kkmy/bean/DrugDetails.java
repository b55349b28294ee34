/*
 * Narrows a generic response to a drug-detail body that carries one Result. Result is an Android
 * Parcelable, so it can travel in Intents and Bundles. Its writeToParcel and CREATOR must write
 * and read the same twelve values in the same order. A Result can also be built from fields passed
 * one by one, or from a MedicineDetailBean result by parsing that bean's string fields into
 * numbers. The selected flag is kept only in memory and is not parceled.
 */
package com.velroza.kkmy.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugDetails extends BaseBean
{

	Body body;

	/**
	 * Covariant override: callers holding a DrugDetails get the narrower Body, and its getResult,
	 * without a cast.
	 */
	@Override
	public Body getBody()
	{
		return body;
	}

	public void setBody(Body body)
	{
		this.body = body;
	}

	public static class Body extends BaseBean.Body
	{

		Result result;

		public Result getResult()
		{
			return result;
		}

		public void setResult(Result result)
		{
			this.result = result;
		}

		static public class Result implements Parcelable
		{
			private String defaultPic;
			private String nrProduceUnit;
			private String detail;
			private double price;
			private String isOtc;
			private String guidePrice;
			private String nrName;
			private int nrId;
			private int isYb;
			private String nrSpecifications;
			private int num;
			private int stock;
			/**
			 * Not written to the Parcel, so a Result recreated through CREATOR always starts with
			 * selected false.
			 */
			private boolean selected = false;

			/**
			 * Used by CREATOR, which fills every parceled field through the setters afterwards.
			 */
			public Result()
			{
			}

			/**
			 * detail, guidePrice and stock are not parameters and stay null or 0; the pic argument
			 * is stored as defaultPic.
			 */
			public Result(int nrId, String nrName, String nrProduceUnit, String nrSpecifications, int num, double price,
					String pic, String isOtc, int isYb)
			{
				this.nrId = nrId;
				this.nrName = nrName;
				this.nrProduceUnit = nrProduceUnit;
				this.nrSpecifications = nrSpecifications;
				this.num = num;
				this.price = price;
				this.defaultPic = pic;
				this.isOtc = isOtc;
				this.isYb = isYb;

			}

			/**
			 * isYb, nrId and price arrive as strings and are parsed here, so a null or non-numeric
			 * value throws NumberFormatException. For example, a price of "12.50" becomes 12.5.
			 * defaultPic, num and stock are not copied and keep their defaults.
			 */
			public Result(MedicineDetailBean.Body.Result result)
			{
				this.detail = result.getDetail();
				this.guidePrice = result.getGuidePrice();
				this.isOtc = result.getIsOtc();
				this.isYb = Integer.parseInt(result.getIsYb());
				this.nrId = Integer.parseInt(result.getNrId());
				this.nrName = result.getNrName();
				this.nrProduceUnit = result.getNrProduceUnit();
				this.nrSpecifications = result.getNrSpecifications();
				this.price = Double.parseDouble(result.getPrice());
			}

			public String getDefaultPic()
			{
				return defaultPic;
			}

			public void setDefaultPic(String defaultPic)
			{
				this.defaultPic = defaultPic;
			}

			public String getNrProduceUnit()
			{
				return nrProduceUnit;
			}

			public void setNrProduceUnit(String nrProduceUnit)
			{
				this.nrProduceUnit = nrProduceUnit;
			}

			public String getDetail()
			{
				return detail;
			}

			public void setDetail(String detail)
			{
				this.detail = detail;
			}

			public double getPrice()
			{
				return price;
			}

			public void setPrice(double price)
			{
				this.price = price;
			}

			public String getIsOtc()
			{
				return isOtc;
			}

			public void setIsOtc(String isOtc)
			{
				this.isOtc = isOtc;
			}

			public String getGuidePrice()
			{
				return guidePrice;
			}

			public void setGuidePrice(String guidePrice)
			{
				this.guidePrice = guidePrice;
			}

			public String getNrName()
			{
				return nrName;
			}

			public void setNrName(String nrName)
			{
				this.nrName = nrName;
			}

			public int getNrId()
			{
				return nrId;
			}

			public void setNrId(int nrId)
			{
				this.nrId = nrId;
			}

			public int getIsYb()
			{
				return isYb;
			}

			public void setIsYb(int isYb)
			{
				this.isYb = isYb;
			}

			public String getNrSpecifications()
			{
				return nrSpecifications;
			}

			public void setNrSpecifications(String nrSpecifications)
			{
				this.nrSpecifications = nrSpecifications;
			}

			public int getNum()
			{
				return num;
			}

			public void setNum(int num)
			{
				this.num = num;
			}

			@Override
			public int describeContents()
			{
				return 0;
			}

			public int getStock()
			{
				return stock;
			}

			public void setStock(int stock)
			{
				this.stock = stock;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags)
			{
				dest.writeString(defaultPic);
				dest.writeString(nrProduceUnit);
				dest.writeString(detail);
				dest.writeDouble(price);
				dest.writeString(isOtc);
				dest.writeString(guidePrice);
				dest.writeString(nrName);
				dest.writeInt(nrId);
				dest.writeInt(isYb);
				dest.writeString(nrSpecifications);
				dest.writeInt(num);
				dest.writeInt(stock);
			}

			/**
			 * Android looks up a static field with exactly this name to unparcel the type.
			 */
			public static final Creator<Result> CREATOR = new Creator<Result>()
			{

				@Override
				public Result createFromParcel(Parcel source)
				{
					// Reads in exactly the order writeToParcel writes; each read consumes the next
					// value regardless of which setter receives it.
					Result p = new Result();

					p.setDefaultPic(source.readString());
					p.setNrProduceUnit(source.readString());
					p.setDetail(source.readString());
					p.setPrice(source.readDouble());
					p.setIsOtc(source.readString());
					p.setGuidePrice(source.readString());
					p.setNrName(source.readString());
					p.setNrId(source.readInt());
					p.setIsYb(source.readInt());
					p.setNrSpecifications(source.readString());
					p.setNum(source.readInt());
					p.setStock(source.readInt());

					return p;
				}

				@Override
				public Result[] newArray(int size)
				{
					return new Result[size];
				}
			};

			public boolean isSelected()
			{
				return selected;
			}

			public void setSelected(boolean selected)
			{
				this.selected = selected;
			}

		}
	}
}
