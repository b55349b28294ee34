/*
 * Stand-in for the Umeng share SDK's SSO handler (sign-in is a service, not rebuilt): no SSO
 * sign-in runs here, so an activity result has nothing to complete.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
