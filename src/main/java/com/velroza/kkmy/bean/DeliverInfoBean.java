/*
 * Models a delivery-info response: the body's Result carries a company name, a pick-up code, a
 * merchant name, an int status and a list of InfoBean entries. Each InfoBean records one change:
 * an id, a status description, a long change time, the person who made the change and a phone
 * number. getBody returns the narrowed Body type, so callers go from getResult to getDataList
 * without casts.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class DeliverInfoBean extends BaseBean {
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
			/** 物流公司名称 */
			private String companyName;
			/** 取件码 */
			private String pickGoodNo;

			private String merchantName;
			/** 数据列表 */
			private List<InfoBean> dataList;

			/**
			 * Primitive int, so it reads 0 until setStatus is called, and an unset status cannot
			 * be told apart from a status of 0.
			 */
			private int status;

			public String getMerchantName() {
				return merchantName;
			}

			public void setMerchantName(String merchantName) {
				this.merchantName = merchantName;
			}

			public String getPickGoodNo() {
				return pickGoodNo;
			}

			public void setPickGoodNo(String pickGoodNo) {
				this.pickGoodNo = pickGoodNo;
			}

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public String getCompanyName() {
				return companyName;
			}

			public void setCompanyName(String companyName) {
				this.companyName = companyName;
			}

			public List<InfoBean> getDataList() {
				return dataList;
			}

			public void setDataList(List<InfoBean> dataList) {
				this.dataList = dataList;
			}

			public static class InfoBean {

				/**
				 * Plain int that defaults to 0 when never set.
				 */
				private int logisticsInfoId;

				private String orderStatusDescr;

				/**
				 * Kept as a long rather than a formatted string, so any conversion to readable
				 * text is left to the code that shows it.
				 */
				private long changeDate;

				private String changePeople;

				private String receivePersonTel;

				public int getLogisticsInfoId() {
					return logisticsInfoId;
				}

				public void setLogisticsInfoId(int logisticsInfoId) {
					this.logisticsInfoId = logisticsInfoId;
				}

				public String getOrderStatusDescr() {
					return orderStatusDescr;
				}

				public void setOrderStatusDescr(String orderStatusDescr) {
					this.orderStatusDescr = orderStatusDescr;
				}

				public long getChangeDate() {
					return changeDate;
				}

				public void setChangeDate(long changeDate) {
					this.changeDate = changeDate;
				}

				public String getChangePeople() {
					return changePeople;
				}

				public void setChangePeople(String changePeople) {
					this.changePeople = changePeople;
				}

				public String getReceivePersonTel() {
					return receivePersonTel;
				}

				public void setReceivePersonTel(String receivePersonTel) {
					this.receivePersonTel = receivePersonTel;
				}
			}
		}
	}

}
