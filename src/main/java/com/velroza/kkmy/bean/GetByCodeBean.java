/*
 * Response for a code lookup whose Body result is a list of Nd entries, each holding only ndName;
 * callers must handle both a null list and an empty one.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Drugs found for a code.
 */
public class GetByCodeBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private ArrayList<Nd> result;

		public ArrayList<Nd> getResult() {
			return result;
		}

		public void setResult(ArrayList<Nd> result) {
			this.result = result;
		}

		public static class Nd {
			private String ndName;

			public String getNdName() {
				return ndName;
			}

			public void setNdName(String ndName) {
				this.ndName = ndName;
			}
		}
	}
}
