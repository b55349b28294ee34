package com.velroza.kkmy;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;

import com.velroza.kkmy.ui.QuickLoginActivity;

/** What the tests and the start runner share: the main looper run while the stand-in server answers, and pictures. */
public final class Host {

	private Host() {
	}

	/** Runs the main looper until the condition holds or the seconds pass; answers whether it held. */
	public static boolean runUntil(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Runs the main looper for the given milliseconds, so that answers that come in that time are handled. */
	public static void run(int millis) throws Exception {
		runUntil(() -> false, 0);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * Signs a user in (made on first use) the way a person does: QuickLoginActivity with the phone
	 * number, the SMS code the server stand-in sent, and its confirm button. Answers the activity.
	 */
	public static QuickLoginActivity signIn(String phone) throws Exception {
		QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.verifyNumEt)).setText(phone);
		login.findViewById(R.id.getCodeBtn).performClick();
		String[] code = new String[1];
		if (!runUntil(() -> (code[0] = smsCode(phone)) != null, 10)) {
			throw new AssertionError("no SMS code was sent to " + phone);
		}
		((EditText) login.findViewById(R.id.codeNumEt)).setText(code[0]);
		login.findViewById(R.id.confirmBtn).performClick();
		if (!runUntil(login::isFinishing, 10)) {
			throw new AssertionError("the quick login did not finish");
		}
		return login;
	}

	/** The last SMS code the server stand-in sent to the phone (its test-only path), or null. */
	private static String smsCode(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/stub/lastSmsCode?userTel=" + phone)
				.openConnection();
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			String body = in.hasNext() ? in.next() : "";
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\"?(\\d+)").matcher(body);
			return m.find() ? m.group(1) : null;
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 854;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
