/*
 * Holds the user's family medicine kits. Result carries a count of favourite drugs and a list of
 * kitResult entries, each a kit's id, name, age and gender plus two string flags. The flags are
 * text codes, so callers check them with equals against the documented literals.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Family medicine kits of the user.
 */
public class GetFamilyKitListBean extends BaseBean {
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
			 * An int, so a missing key leaves it at 0 rather than null.
			 */
			private int favoriteDrugTotal;
			private ArrayList<kitResult> dataList;

			public int getFavoriteDrugTotal() {
				return favoriteDrugTotal;
			}

			public void setFavoriteDrugTotal(int favoriteDrugTotal) {
				this.favoriteDrugTotal = favoriteDrugTotal;
			}

			public ArrayList<kitResult> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<kitResult> dataList) {
				this.dataList = dataList;
			}
		}
	}

	/**
	 * Declared at the outer level, not inside Result, so code outside this class names it
	 * GetFamilyKitListBean.kitResult.
	 */
	public static class kitResult {
		private String id;
		private String name;
		private String age;
		private String gender;
		/** "0"为非默认药箱 */
		private String isDefault;
		/** "y"已添加该药品 */
		private String hasAdd;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		/**
		 * Only "0" is documented; other values, including null, are left to the caller.
		 */
		public String getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(String isDefault) {
			this.isDefault = isDefault;
		}

		public String getHasAdd() {
			return hasAdd;
		}

		public void setHasAdd(String hasAdd) {
			this.hasAdd = hasAdd;
		}
	}
}
