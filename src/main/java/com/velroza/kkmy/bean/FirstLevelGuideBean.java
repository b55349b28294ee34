/*
 * Response whose Body result is a list of GuideResult rather than a single object, each a named
 * first-level class with SecondLevelGuideBean children. GuideResult sits beside Body in the outer
 * class and has no id, so its entries are told apart only by name and position.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * First level classes of the medication guide.
 */
public class FirstLevelGuideBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private ArrayList<GuideResult> result;

		public ArrayList<GuideResult> getResult() {
			return result;
		}

		public void setResult(ArrayList<GuideResult> result) {
			this.result = result;
		}
	}

	public static class GuideResult {
		private String name;
		private ArrayList<SecondLevelGuideBean> childs;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<SecondLevelGuideBean> getChilds() {
			return childs;
		}

		public void setChilds(ArrayList<SecondLevelGuideBean> childs) {
			this.childs = childs;
		}
	}
}
