package com.velroza.kkmy.bean;

/**
 * Answer that carries only the common head, code and message.
 */
public class DefaultBean extends BaseBean {
}
