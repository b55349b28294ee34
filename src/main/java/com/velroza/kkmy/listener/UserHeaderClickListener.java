/*
 * Click handler for a pharmacist's avatar in a conversation that opens that staff member's profile
 * page.
 */
package com.velroza.kkmy.listener;

import android.content.Context;
import android.view.View;

import com.velroza.kkmy.ui.PersonalInfoActivity;

/**
 * 点击会话中药师头像, 打开药师资料
 */
public class UserHeaderClickListener implements View.OnClickListener {

	private Context context;
	private int merchantStaffId;

	public UserHeaderClickListener(Context context, int merchantStaffId) {
		this.context = context;
		this.merchantStaffId = merchantStaffId;
	}

	@Override
	public void onClick(View v) {
		// The consultation-details origin constant is passed so PersonalInfoActivity knows which
		// screen opened it.
		PersonalInfoActivity.intoActivity(context, merchantStaffId, PersonalInfoActivity.FROM_CONSULTATION_DETAILS);
	}
}
