/*
 * Serializable holder of one shop activity, with an int id, type and status codes plus title,
 * description and cycle text. It is the element type of DiscountActivityInfoBean's list, and being
 * Serializable lets it be passed as a whole where Java serialization is used.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Discount activity of a shop.
 */
public class DiscountActivity implements Serializable {
	private int activityId;
	/**
	 * Int codes whose values are not named in this class; they are 0 when unset.
	 */
	private int activityType;
	private int activityStatus;
	private String activityTitle;
	private String activityDesc;
	/**
	 * Kept as received text; no date parsing happens here.
	 */
	private String activityCycle;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getActivityCycle() {
		return activityCycle;
	}

	public void setActivityCycle(String activityCycle) {
		this.activityCycle = activityCycle;
	}
}
