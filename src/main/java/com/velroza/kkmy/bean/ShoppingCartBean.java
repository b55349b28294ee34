/*
 * Carries the cart answer as Body, then a CartResult whose list holds one ShoppingCartData per
 * merchant with that merchant's drugs. Besides merchant and drugs, each entry keeps a remark and
 * two independent booleans, selected and editSelected, so setting one selection flag never changes
 * the other.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's cart, one entry per merchant.
 */
public class ShoppingCartBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private CartResult result;

		public CartResult getResult() {
			return result;
		}

		public void setResult(CartResult result) {
			this.result = result;
		}

		public static class CartResult {
			private ArrayList<ShoppingCartData> dataList;

			public ArrayList<ShoppingCartData> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<ShoppingCartData> dataList) {
				this.dataList = dataList;
			}

			/**
			 * Only this inner class is Serializable; when it is serialized, the objects held in
			 * merchantObj and drugList must be serializable too, or Java throws
			 * NotSerializableException.
			 */
			public static class ShoppingCartData implements Serializable {
				/**
				 * Kept fixed at 1L, so adding a field still lets earlier serialized entries load,
				 * with the new field at its default value.
				 */
				private static final long serialVersionUID = 1L;
				private DrugShopInfo merchantObj;
				private ArrayList<ShopCartDrugsInfo> drugList;
				/** 买家留言(本地) */
				private String remark;
				private boolean selected;
				/** 编辑时是否选中 */
				private boolean editSelected;

				public DrugShopInfo getMerchantObj() {
					return merchantObj;
				}

				public void setMerchantObj(DrugShopInfo merchantObj) {
					this.merchantObj = merchantObj;
				}

				public ArrayList<ShopCartDrugsInfo> getDrugList() {
					return drugList;
				}

				public void setDrugList(ArrayList<ShopCartDrugsInfo> drugList) {
					this.drugList = drugList;
				}

				public String getRemark() {
					return remark;
				}

				public void setRemark(String remark) {
					this.remark = remark;
				}

				public boolean isSelected() {
					return selected;
				}

				public void setSelected(boolean selected) {
					this.selected = selected;
				}

				public boolean isEditSelected() {
					return editSelected;
				}

				public void setEditSelected(boolean editSelected) {
					this.editSelected = editSelected;
				}
			}
		}
	}
}
