/*
 * Unlike the beans with a nested Result, this Body's result is itself a list of Channel, and each
 * Channel is an id and a name as strings.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Channels (栏目) of information.
 */
public class UserOrderChannelList extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		/**
		 * Null until set; Channel is declared in the outer class, so it is named
		 * UserOrderChannelList.Channel.
		 */
		private List<Channel> result;

		public List<Channel> getResult() {
			return result;
		}

		public void setResult(List<Channel> result) {
			this.result = result;
		}
	}

	public static class Channel {
		private String id;
		private String channelName;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}
	}
}
