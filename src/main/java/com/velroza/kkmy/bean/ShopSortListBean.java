/*
 * Models a filter list as a Result holding groups, each group holding its choices, and each choice
 * an int id, a code and a name. The groups list is typed as List while each group's choices are an
 * ArrayList, so setChilds accepts no other List type at compile time.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop filter groups (attribute, distance) with their choices.
 */
public class ShopSortListBean extends BaseBean {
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
			private List<SortList> dataList;

			public List<SortList> getDataList() {
				return dataList;
			}

			public void setDataList(List<SortList> dataList) {
				this.dataList = dataList;
			}

			public static class SortList {
				/**
				 * Null until set, so code that walks the groups has to handle a missing choice
				 * list as well as an empty one.
				 */
				private ArrayList<ChildList> childs;

				public ArrayList<ChildList> getChilds() {
					return childs;
				}

				public void setChilds(ArrayList<ChildList> childs) {
					this.childs = childs;
				}

				public static class ChildList {
					private int id;
					private String code;
					private String name;

					public int getId() {
						return id;
					}

					public void setId(int id) {
						this.id = id;
					}

					public String getCode() {
						return code;
					}

					public void setCode(String code) {
						this.code = code;
					}

					public String getName() {
						return name;
					}

					public void setName(String name) {
						this.name = name;
					}
				}
			}
		}
	}
}
