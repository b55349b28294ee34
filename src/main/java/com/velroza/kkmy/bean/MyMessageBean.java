package com.velroza.kkmy.bean;

/**
 * Answer of the message centre.
 */
public class MyMessageBean extends BaseBean {
}
