/*
 * Opens the scanner as if from the home page and feeds it codes without a camera, either by
 * calling handleDecode directly or by typing into its code field. A 13-digit barcode must come
 * back as the activity result, and a 17-character one finishes the screen with no result. A shop
 * QR link or a typed shop code must start DrugShopInfoActivity with the merchant id the server
 * maps it to. Setting the ringer before each test keeps the scanner from playing its beep.
 */
package com.velroza.kkmy.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.DrugShopInfoActivity;

/**
 * The scanner without its camera: a decoded code handed to it as its decode thread does, and a
 * code typed in by hand. The home page gets a barcode back; a shop's QR code or code opens the shop.
 */
public class CaptureActivityTest extends ServerTest {

	/** The phone is on vibrate, so the scanner plays no beep (the host has no media player for it). */
	@Before
	public void vibrateOnly() {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/**
	 * FromTag tells the scanner where it was opened from, and so what it does with a code.
	 */
	static CaptureActivity open(int fromTag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
		intent.putExtra("FromTag", fromTag);
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}

	@Test
	public void homePageGetsTheBarcodeBack() {
		CaptureActivity a = open(CaptureActivity.FROM_HOME_PAGE);
		// The second argument, null, means no captured picture comes with the code.
		a.handleDecode(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("6901234567892", shadowOf(a).getResultIntent().getStringExtra("barCode"));

		// A 17-character CODE_128 code still finishes the screen but sets no result intent, unlike
		// the 13-digit EAN_13 code above.
		CaptureActivity tooLong = open(CaptureActivity.FROM_HOME_PAGE);
		tooLong.handleDecode(new Result("69012345678921234", null, null, BarcodeFormat.CODE_128), null);
		assertTrue(tooLong.isFinishing());
		assertNull(shadowOf(tooLong).getResultIntent());
	}

	@Test
	public void shopQrCodeOrTypedCodeOpensTheShop() throws Exception {
		CaptureActivity a = open(CaptureActivity.FROM_HOME_PAGE);
		a.handleDecode(new Result("http://app.pharmacy.example/kkmy2.0/qrcode.do?codeType=103&code=88000002", null, null,
				BarcodeFormat.QR_CODE), null);
		// Finding the shop takes a server answer, so the test waits until a start is recorded.
		// peek leaves the intent in place for getNextStartedActivity on the next line.
		assertTrue(Host.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10));
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// The code 88000002 in the link leads to merchant 2 in the server data, and the typed
		// 88000003 below leads to merchant 3.
		assertEquals("2", shop.getStringExtra("merchantId"));

		CaptureActivity typed = open(CaptureActivity.FROM_HOME_PAGE);
		// The field is tapped before typing so it has focus, as it would for a person.
		Host.tap(typed.findViewById(R.id.code_edit));
		Host.type(typed.findViewById(R.id.code_edit), "88000003");
		Host.tap(typed.findViewById(R.id.search_btn));
		assertTrue(Host.runUntil(() -> shadowOf(typed).peekNextStartedActivity() != null, 10));
		assertEquals("3", shadowOf(typed).getNextStartedActivity().getStringExtra("merchantId"));
	}
}
