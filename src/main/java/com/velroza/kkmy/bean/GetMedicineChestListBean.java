/*
 * Holds the user's medicine chests for one drug. The body's result is a plain list of
 * MedicineChest entries, each an id, a name and a string flag telling whether the drug is already
 * in that chest.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Medicine chests of the user, marked where the drug is in.
 */
public class GetMedicineChestListBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private ArrayList<MedicineChest> result;

		public ArrayList<MedicineChest> getResult() {
			return result;
		}

		public void setResult(ArrayList<MedicineChest> result) {
			this.result = result;
		}

		public static class MedicineChest {
			private String id;
			private String name;
			/** "y"已添加 */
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

			/**
			 * Only "y" is documented; anything else, including null, is left to the caller.
			 */
			public String getHasAdd() {
				return hasAdd;
			}

			public void setHasAdd(String hasAdd) {
				this.hasAdd = hasAdd;
			}
		}
	}
}
