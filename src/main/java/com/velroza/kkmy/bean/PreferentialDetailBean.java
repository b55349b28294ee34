/*
 * Wraps the gift detail answer: getBody() gives this file's Body, whose Result holds the good's
 * name, producer, specifications, price, introduction and a list of pic wrappers.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 赠品详情.
 */
public class PreferentialDetailBean extends BaseBean {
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
			private String goodName;
			private String producerName;
			private String specifications;
			/**
			 * price is a boxed Double, so it is null when unset. Assigning it to a double then
			 * unboxes it and throws NullPointerException.
			 */
			private Double price;
			private String goodIntro;
			/**
			 * goodPicList holds pic objects rather than Strings, so reading the picture texts
			 * means calling getGoodPic() on each element.
			 */
			private List<pic> goodPicList;

			public String getGoodName() {
				return goodName;
			}

			public void setGoodName(String goodName) {
				this.goodName = goodName;
			}

			public String getProducerName() {
				return producerName;
			}

			public void setProducerName(String producerName) {
				this.producerName = producerName;
			}

			public String getSpecifications() {
				return specifications;
			}

			public void setSpecifications(String specifications) {
				this.specifications = specifications;
			}

			public Double getPrice() {
				return price;
			}

			public void setPrice(Double price) {
				this.price = price;
			}

			public String getGoodIntro() {
				return goodIntro;
			}

			public void setGoodIntro(String goodIntro) {
				this.goodIntro = goodIntro;
			}

			public List<pic> getGoodPicList() {
				return goodPicList;
			}

			public void setGoodPicList(List<pic> goodPicList) {
				this.goodPicList = goodPicList;
			}

			/**
			 * pic wraps a single goodPic String, which is null until set.
			 */
			public static class pic {
				private String goodPic;

				public String getGoodPic() {
					return goodPic;
				}

				public void setGoodPic(String goodPic) {
					this.goodPic = goodPic;
				}
			}
		}
	}
}
