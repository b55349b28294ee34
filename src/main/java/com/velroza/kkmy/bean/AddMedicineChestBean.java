package com.velroza.kkmy.bean;

/**
 * Answer to adding a medicine chest member.
 */
public class AddMedicineChestBean extends BaseBean {
}
