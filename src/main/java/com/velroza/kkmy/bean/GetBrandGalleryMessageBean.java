/*
 * Response for the brand gallery. Its Result sits beside Body in the outer class and holds a list
 * of BannerInfo plus one PaginationInfo for the producer page. Only the producers therefore carry
 * paging data.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Banners and a page of brands of the brand gallery.
 */
public class GetBrandGalleryMessageBean extends BaseBean {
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
	}

	public static class Result {
		private ArrayList<BannerInfo> bannerList;
		private PaginationInfo producerPage;

		public ArrayList<BannerInfo> getBannerList() {
			return bannerList;
		}

		public void setBannerList(ArrayList<BannerInfo> bannerList) {
			this.bannerList = bannerList;
		}

		public PaginationInfo getProducerPage() {
			return producerPage;
		}

		public void setProducerPage(PaginationInfo producerPage) {
			this.producerPage = producerPage;
		}
	}
}
