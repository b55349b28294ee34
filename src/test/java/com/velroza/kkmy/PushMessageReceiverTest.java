/*
 * Sends the push service's broadcasts to the app's own package and checks what the app's receiver
 * does. A bind result's channel and user ids are stored. A message whose custom content has
 * pushType "1" starts KickOfflineSevice. A plain message with only a title and description starts
 * no service. The two message tests sign in first and drain the recorded service starts, so a
 * later getNextStartedService sees only what the push caused. Host.run(100) gives the receiver its
 * time on the main looper.
 */
package com.velroza.kkmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.velroza.kkmy.service.KickOfflineSevice;
import com.velroza.kkmy.utils.AndroidUtils;

/** The push receiver, driven by the push service's broadcasts: a bind result is kept, a kick-offline push starts the check. */
public class PushMessageReceiverTest extends ServerTest {

	@Test
	public void bindResultIsKept() throws Exception {
		// setPackage limits the broadcast to this app's receivers. error_msg goes as the int 0,
		// and content goes as the UTF-8 bytes of a JSON object whose response_params carry the
		// appid, channel_id and user_id.
		Intent bind = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("method", "method_bind").putExtra("error_msg", 0).putExtra("content",
						"{\"response_params\":{\"appid\":\"app1\",\"channel_id\":\"ch1\",\"user_id\":\"pu1\"}}".getBytes("UTF-8"));
		RuntimeEnvironment.getApplication().sendBroadcast(bind);
		Host.run(100);
		// The channel id "ch1" is checked both through AndroidUtils and in UserInfoPreference, so
		// the receiver must have stored it in both places.
		assertEquals("ch1", AndroidUtils.getChannelID(RuntimeEnvironment.getApplication()));
		assertEquals("pu1", AndroidUtils.getUserID(RuntimeEnvironment.getApplication()));
		assertEquals("ch1", new com.velroza.kkmy.preferences.UserInfoPreference(RuntimeEnvironment.getApplication()).getPushChannelId());
	}

	@Test
	public void kickOfflinePushStartsTheCheck() throws Exception {
		Host.signIn("13900000191");
		// Signing in may start services, so their records are drained here; only the push's start
		// then remains.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// The custom_content has pushType "1" and an empty pushContent; this is the push that must
		// lead to the kick-offline check.
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("message_string", "{\"title\":\"下线通知\",\"description\":\"账号在其他设备登录\",\"custom_content\":{\"pushType\":\"1\",\"pushContent\":\"\"}}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Host.run(100);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The null check lets a missing start fail the assertion instead of throwing a
		// NullPointerException.
		assertTrue(started != null && KickOfflineSevice.class.getName().equals(started.getComponent().getClassName()));
	}

	@Test
	public void plainNotificationPushIsDropped() throws Exception {
		Host.signIn("13900000192");
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// This message has no custom_content and so no pushType; it should not lead to any service
		// start.
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("message_string", "{\"title\":\"健康提醒\",\"description\":\"秋季注意防感冒\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Host.run(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
