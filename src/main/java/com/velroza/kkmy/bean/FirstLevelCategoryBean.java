/*
 * Container for CategoryResult, which is one first-level category with its id, name and
 * SecondLevelCategoryBean children; the outer class has no fields and does not extend BaseBean.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * First level drug categories.
 */
public class FirstLevelCategoryBean {
	public static class CategoryResult {
		private int id;
		private String name;
		private ArrayList<SecondLevelCategoryBean> childs;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<SecondLevelCategoryBean> getChilds() {
			return childs;
		}

		public void setChilds(ArrayList<SecondLevelCategoryBean> childs) {
			this.childs = childs;
		}
	}
}
