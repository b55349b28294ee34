/*
 * Wraps the published-services answer through bean, Body and Result. Result holds a total and a
 * list of UserServices, and each entry describes one service with String fields only.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Services the user published.
 */
public class MyServicesBean extends BaseBean {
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
			 * total is a String here, not an int as in the sibling beans, so numeric use needs
			 * parsing, and an unset total is null rather than 0.
			 */
			private String total;
			private List<UserServices> userServices;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public List<UserServices> getUserServices() {
				return userServices;
			}

			public void setUserServices(List<UserServices> userServices) {
				this.userServices = userServices;
			}

			public static class UserServices {
				/** 1文字 */
				private String serviceType;
				private String serviceContent;
				/**
				 * serviceVoiceTime and servicepubtime are kept as unparsed text; no time format is
				 * checked here.
				 */
				private String serviceVoiceTime;
				private String serviceAddr;
				private String servicepubtime;

				/**
				 * serviceType is a String, so a test for the value its comment names compares
				 * text, as "1".equals(getServiceType()); comparing it with the int 1 would not
				 * compile.
				 */
				public String getServiceType() {
					return serviceType;
				}

				public void setServiceType(String serviceType) {
					this.serviceType = serviceType;
				}

				public String getServiceContent() {
					return serviceContent;
				}

				public void setServiceContent(String serviceContent) {
					this.serviceContent = serviceContent;
				}

				public String getServiceVoiceTime() {
					return serviceVoiceTime;
				}

				public void setServiceVoiceTime(String serviceVoiceTime) {
					this.serviceVoiceTime = serviceVoiceTime;
				}

				public String getServiceAddr() {
					return serviceAddr;
				}

				public void setServiceAddr(String serviceAddr) {
					this.serviceAddr = serviceAddr;
				}

				public String getServicepubtime() {
					return servicepubtime;
				}

				public void setServicepubtime(String servicepubtime) {
					this.servicepubtime = servicepubtime;
				}
			}
		}
	}
}
