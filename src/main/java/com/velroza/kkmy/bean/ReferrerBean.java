package com.velroza.kkmy.bean;

/**
 * Answer of saving a referrer.
 */
public class ReferrerBean extends BaseBean {
}
