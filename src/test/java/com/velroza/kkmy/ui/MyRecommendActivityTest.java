package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** My referrer: shows the referrer's phone the user centre passes, or that there is none. */
public class MyRecommendActivityTest extends ServerTest {

	private static String shown(String tel) {
		MyRecommendActivity screen = Robolectric.buildActivity(MyRecommendActivity.class,
				new Intent().putExtra("ReferrerTel", tel)).setup().get();
		return ((TextView) screen.findViewById(R.id.referrer_tel_tv)).getText().toString();
	}

	@Test
	public void showsReferrerPhoneOrNone() {
		assertEquals("我的推荐人：13800001111", shown("13800001111"));
		assertEquals("暂无推荐人", shown(null));
	}
}
