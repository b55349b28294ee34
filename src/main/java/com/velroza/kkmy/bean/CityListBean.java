package com.velroza.kkmy.bean;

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
		public static class Result {
			public static class Citydata {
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
