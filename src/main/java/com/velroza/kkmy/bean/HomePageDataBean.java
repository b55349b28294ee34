/*
 * Gathers every home-page section in one response. Body's Result holds the banner activities,
 * often-bought categories, periphery items with their count, nearby shops and icons, each as its
 * own list of the matching bean type. Each list is set and read independently, so one section can
 * be null while others are filled.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Data of the home page.
 */
public class HomePageDataBean extends BaseBean {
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
			 * Holds both banner and list activities; HomeBannerAcitivity.showLocation tells them
			 * apart.
			 */
			private ArrayList<HomeBannerAcitivity> activityList;
			private ArrayList<HomeCommonDrugs> commonDrugList;
			private ArrayList<NeabyCoupoActivity> peripheryList;
			/**
			 * Kept apart from peripheryList; nothing here keeps the two in step, so it need not
			 * equal peripheryList.size().
			 */
			private int peripheryCounts;
			/**
			 * Elements are HomeDrugShops, each with its own distance and rest flag.
			 */
			private ArrayList<HomeDrugShops> nearMerchantList;
			private ArrayList<HomeIconList> iconList;

			public ArrayList<HomeBannerAcitivity> getActivityList() {
				return activityList;
			}

			public void setActivityList(ArrayList<HomeBannerAcitivity> activityList) {
				this.activityList = activityList;
			}

			public ArrayList<HomeCommonDrugs> getCommonDrugList() {
				return commonDrugList;
			}

			public void setCommonDrugList(ArrayList<HomeCommonDrugs> commonDrugList) {
				this.commonDrugList = commonDrugList;
			}

			public ArrayList<NeabyCoupoActivity> getPeripheryList() {
				return peripheryList;
			}

			public void setPeripheryList(ArrayList<NeabyCoupoActivity> peripheryList) {
				this.peripheryList = peripheryList;
			}

			public int getPeripheryCounts() {
				return peripheryCounts;
			}

			public void setPeripheryCounts(int peripheryCounts) {
				this.peripheryCounts = peripheryCounts;
			}

			public ArrayList<HomeDrugShops> getNearMerchantList() {
				return nearMerchantList;
			}

			public void setNearMerchantList(ArrayList<HomeDrugShops> nearMerchantList) {
				this.nearMerchantList = nearMerchantList;
			}

			public ArrayList<HomeIconList> getIconList() {
				return iconList;
			}

			public void setIconList(ArrayList<HomeIconList> iconList) {
				this.iconList = iconList;
			}
		}
	}
}
