/*
 * Response bean whose result lists cities as Citydata entries, each with an int code and a name.
 * The list is typed as List rather than ArrayList, unlike most sibling beans.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Cities to choose from.
 */
public class CityListBean extends BaseBean {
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
			private List<Citydata> citydata;

			public List<Citydata> getCitydata() {
				return citydata;
			}

			public void setCitydata(List<Citydata> citydata) {
				this.citydata = citydata;
			}

			public static class Citydata {
				/**
				 * An int here, while AddressBean keeps cityCode as a String, so moving a code
				 * between them needs a conversion.
				 */
				private int cityCode;
				private String cityName;

				public int getCityCode() {
					return cityCode;
				}

				public void setCityCode(int cityCode) {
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
	}
}
