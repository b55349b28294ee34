/*
 * Models the answer for one aggregate. Its Result combines a total count, the aggregate's name and
 * image in Aggregate, and the ContentBean articles that belong to it. Callers reach everything
 * through getBody().getResult(), and any level stays null when that part was never set.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Articles read together under one aggregate.
 */
public class GetContentByAggregateIdBean extends BaseBean {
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
			 * Stored separately from contentList; nothing here keeps the two in step.
			 */
			private int total;
			private Aggregate aggregate;
			private ArrayList<ContentBean> contentList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public Aggregate getAggregate() {
				return aggregate;
			}

			public void setAggregate(Aggregate aggregate) {
				this.aggregate = aggregate;
			}

			public ArrayList<ContentBean> getContentList() {
				return contentList;
			}

			public void setContentList(ArrayList<ContentBean> contentList) {
				this.contentList = contentList;
			}

			public static class Aggregate {
				private String aggregateName;
				private String aggregateImg;

				public String getAggregateName() {
					return aggregateName;
				}

				public void setAggregateName(String aggregateName) {
					this.aggregateName = aggregateName;
				}

				public String getAggregateImg() {
					return aggregateImg;
				}

				public void setAggregateImg(String aggregateImg) {
					this.aggregateImg = aggregateImg;
				}
			}
		}
	}
}
