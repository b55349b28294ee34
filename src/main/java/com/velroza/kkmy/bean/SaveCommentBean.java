package com.velroza.kkmy.bean;

/**
 * Answer of saving a comment.
 */
public class SaveCommentBean extends BaseBean {
}
