package com.velroza.kkmy.bean;

/**
 * Answer of uploading a service photo.
 */
public class ServiceUpdatePhotoBean extends BaseBean {
}
