package com.velroza.kkmy.bean;

/**
 * Answer to creating or editing a family medicine kit.
 */
public class AddFamilyKitBean extends BaseBean {
}
