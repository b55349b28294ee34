package com.velroza.kkmy.bean;

/**
 * Answer of saving the chosen channels.
 */
public class saveChannelBean extends BaseBean {
}
