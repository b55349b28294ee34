package com.velroza.kkmy.bean;

/**
 * Answer of receiving a coupon.
 */
public class ReceiveCouponBean extends BaseBean {
}
