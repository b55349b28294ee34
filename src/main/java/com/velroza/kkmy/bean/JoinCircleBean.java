package com.velroza.kkmy.bean;

/**
 * Answer to joining a circle.
 */
public class JoinCircleBean extends BaseBean {
}
