package com.velroza.kkmy.bean;

/**
 * Answer of marking dialog messages read.
 */
public class ReadMessageBean extends BaseBean {
}
