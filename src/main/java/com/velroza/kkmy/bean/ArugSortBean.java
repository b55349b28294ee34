/*
 * Response bean for a two-level category tree. The result lists top categories, each with an int
 * id, a name and a list of Child entries; a Child's id is a string, and a Child adds a code. Both
 * levels carry a mutable selected boolean that is false on a new instance, so a category and its
 * children can hold a selection state alongside their data.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Drug categories of a shop or of a search, each with its children.
 */
public class ArugSortBean extends BaseBean {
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
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				private int id;
				private String name;
				/**
				 * Independent of the children's flags: setting it does not touch any Child, and
				 * setting a Child does not change it.
				 */
				private boolean selected;
				private ArrayList<Child> childs;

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

				public boolean isSelected() {
					return selected;
				}

				public void setSelected(boolean selected) {
					this.selected = selected;
				}

				public ArrayList<Child> getChilds() {
					return childs;
				}

				public void setChilds(ArrayList<Child> childs) {
					this.childs = childs;
				}

				public static class Child {
					/**
					 * A string here, although the parent's id is an int, so ids from the two
					 * levels cannot be compared directly.
					 */
					private String id;
					private String name;
					private String code;
					private boolean selected;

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

					public String getCode() {
						return code;
					}

					public void setCode(String code) {
						this.code = code;
					}

					public boolean isSelected() {
						return selected;
					}

					public void setSelected(boolean selected) {
						this.selected = selected;
					}
				}
			}
		}
	}
}
