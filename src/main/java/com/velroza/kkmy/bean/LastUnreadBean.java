package com.velroza.kkmy.bean;

/**
 * Answer with the latest unread state.
 */
public class LastUnreadBean extends BaseBean {
}
