/*
 * Wraps the hot city list: Body's Result holds CityBean entries, each with a city code and name.
 * CityBean is declared on the outer class, so it is named HotCityBean.CityBean.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Hot cities.
 */
public class HotCityBean extends BaseBean {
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
			 * Null until setDataList runs, which is a separate case from an empty list.
			 */
			private ArrayList<CityBean> dataList;

			public ArrayList<CityBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<CityBean> dataList) {
				this.dataList = dataList;
			}
		}
	}

	public static class CityBean {
		/**
		 * Compare codes with equals, since they are Strings.
		 */
		private String cityCode;
		private String cityName;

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
	}
}
