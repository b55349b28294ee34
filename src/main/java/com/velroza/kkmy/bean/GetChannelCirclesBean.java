/*
 * Response for a page of circles in a channel, nested as bean, then Body, then a Result holding a
 * total and a list of Circle. getBody narrows the base return type, so Result is reached without
 * casts. Circle implements Serializable, so a single circle can be stored or passed on by itself.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page of circles of a channel.
 */
public class GetChannelCirclesBean extends BaseBean {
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
			 * An int count, unlike the String total in DiscountAroundBean; compare it with
			 * dataList's size to see whether more entries remain.
			 */
			private int total;
			private ArrayList<Circle> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<Circle> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<Circle> dataList) {
				this.dataList = dataList;
			}

			public static class Circle implements Serializable {
				private String id;
				private String subject;
				private String description;
				private String logo;
				/** "1"已加入 */
				private String checked;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getSubject() {
					return subject;
				}

				public void setSubject(String subject) {
					this.subject = subject;
				}

				public String getDescription() {
					return description;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public String getLogo() {
					return logo;
				}

				public void setLogo(String logo) {
					this.logo = logo;
				}

				/**
				 * Test with "1".equals(...) so that a null value reads as not joined rather than
				 * throwing.
				 */
				public String getChecked() {
					return checked;
				}

				public void setChecked(String checked) {
					this.checked = checked;
				}
			}
		}
	}
}
