/*
 * Every reply is parsed into a subclass of this type. Subclasses declare their own private body
 * field of a Body subclass and override getBody with the narrower return type. As a result,
 * getBody on a subclass reads that field, while BaseBean's own body field stays separate.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Common answer shape of the server: head, body (code "000000" means success, message) and mac.
 * Each response bean extends it with its own Body holding the result.
 */
public class BaseBean implements Serializable {
	private Head head;
	private Body body;
	/** 报文校验码 */
	private String mac;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public static class Head implements Serializable {
		private String serialNumber;
		private String method;
		private String version;

		public String getSerialNumber() {
			return serialNumber;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

	public static class Body implements Serializable {
		/** 返回码，"000000"为成功 */
		private String code;
		private String message;

		/**
		 * Test with "000000".equals(getCode()) so that a null code reads as failure rather than
		 * throwing.
		 */
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
