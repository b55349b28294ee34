package com.velroza.kkmy.bean;

/**
 * Answer of sending content.
 */
public class SendContentBean extends BaseBean {
}
