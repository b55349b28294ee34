/*
 * Pure data holder for a parsed answer listing open cities: the bean's body wraps a result, which
 * wraps a list of city entries that each carry only a code; every member is a plain getter or
 * setter.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Cities where inquiry service is open.
 */
public class OpenCitiesBean extends BaseBean {
	private Body body;

	/**
	 * Narrows BaseBean's getBody to this subclass's Body type.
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
			private ArrayList<InquiryCity> dataList;

			public ArrayList<InquiryCity> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<InquiryCity> dataList) {
				this.dataList = dataList;
			}

			public static class InquiryCity {
				private String cityCode;

				public String getCityCode() {
					return cityCode;
				}

				public void setCityCode(String cityCode) {
					this.cityCode = cityCode;
				}
			}
		}
	}
}
