/*
 * Gathers the helpers the tests share to act like a person on a 480x854 px screen: looper pumping,
 * signing in, tapping, typing, list rows, swipes, and drawing screens to PNG files. Network
 * answers arrive on other threads, so runUntil and run alternate idling the main looper with short
 * real sleeps until a condition holds or time runs out. Every tap or type first lays the whole
 * window out at 480x854 and asks the view to scroll into sight. If the view is still not visible
 * or has no size, it fails with an AssertionError naming the view. signIn chains these steps with
 * polling the server for the SMS code it sent.
 */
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
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import org.robolectric.Robolectric;

import com.velroza.kkmy.ui.QuickLoginActivity;

/** What the tests and the start runner share: the main looper run while the stand-in server answers, and pictures. */
public final class Host {

	/** The screen a person holds: 480x854 px. */
	private static final int WIDTH = 480, HEIGHT = 854;

	private Host() {
	}

	/** Runs the main looper until the condition holds or the seconds pass; answers whether it held. */
	public static boolean runUntil(Callable<Boolean> condition, int seconds) throws Exception {
		// The deadline is in wall-clock time: 10 seconds gives now + 10000 ms. The long literal
		// keeps seconds * 1000 from overflowing an int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The do-while idles and checks the condition at least once even when seconds is 0. run
		// relies on this.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			// The 50 ms sleep gives network threads time to post their answers before the next
			// idle pass.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Runs the main looper for the given milliseconds, so that answers that come in that time are handled. */
	public static void run(int millis) throws Exception {
		// A condition that is always false and zero seconds give exactly one idle pass and one 50
		// ms sleep. Whatever is already queued is therefore handled even when millis is 0.
		runUntil(() -> false, 0);
		long end = System.currentTimeMillis() + millis;
		// Idles in 50 ms steps, so run(100) idles about two or three times.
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
		org.robolectric.android.controller.ActivityController<QuickLoginActivity> screen = Robolectric.buildActivity(QuickLoginActivity.class).setup();
		QuickLoginActivity login = screen.get();
		type(login.findViewById(R.id.verifyNumEt), phone);
		tap(login.findViewById(R.id.getCodeBtn));
		// A one-element array lets the lambda below store the code it polled, since a lambda
		// cannot assign a local variable.
		String[] code = new String[1];
		// Repeats the HTTP request on every pass until the server reports a code for this phone,
		// for up to 10 s.
		if (!runUntil(() -> (code[0] = smsCode(phone)) != null, 10)) {
			throw new AssertionError("no SMS code was sent to " + phone);
		}
		type(login.findViewById(R.id.codeNumEt), code[0]);
		tap(login.findViewById(R.id.confirmBtn));
		// The login screen finishing is taken as the sign that the confirm step succeeded.
		if (!runUntil(login::isFinishing, 10)) {
			throw new AssertionError("the quick login did not finish");
		}
		screen.pause().stop().destroy(); // as the phone ends a finished screen: its code countdown stops
		return login;
	}

	/** The last SMS code the server stand-in sent to the phone (its test-only path), or null. */
	private static String smsCode(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/stub/lastSmsCode?userTel=" + phone)
				.openConnection();
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			// The delimiter \A makes the whole body a single token. An empty body becomes "",
			// which then matches nothing, and null is returned.
			String body = in.hasNext() ? in.next() : "";
			// Accepts the code quoted or bare: both "code":"4821" and "code":4821 give 4821. Only
			// the first match is used.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\"?(\\d+)").matcher(body);
			return m.find() ? m.group(1) : null;
		}
	}

	/** Taps the view as a person does: fails when it is not shown, or has no size, on its window laid out at 480x854. */
	public static void tap(View view) {
		see(view);
		// The click comes only after see, so a hidden or zero-size view fails the test instead of
		// receiving a click no person could make.
		view.performClick();
	}

	/** Types the text into the field as a person does: fails when the field can't be seen, as tap does. */
	public static void type(View field, String text) {
		see(field);
		((EditText) field).setText(text);
	}

	/** Taps row POSITION of a list or grid as a person does: the row, scrolled to, must be shown with a size. */
	public static void tapItem(AdapterView<?> list, int position) {
		// The row found on screen is passed as the item view, so item-click listeners get the real
		// row.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Row POSITION (headers counted) of a list or grid as a person sees it, scrolled to; fails unless it is seen. */
	public static View row(AdapterView<?> list, int position) {
		// setSelection takes effect at the next layout, so each call follows a layout. The pair
		// runs twice, and one more layout then fixes the scroll before rows are read.
		for (int pass = 0; pass < 2; pass++) {
			layOut(list.getRootView());
			list.setSelection(position);
		}
		layOut(list.getRootView());
		// Child indexes count only the rows on screen, so the child is the position minus the
		// first visible position. For example, position 12 with first visible 9 is child 3.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " of " + name(list) + " is not on the screen");
		}
		see(row);
		return row;
	}

	/** A finger drawn from right to left across row POSITION of the list, as a person opens the row's hidden buttons. */
	public static void swipeLeft(AbsListView list, int position) {
		View row = row(list, position);
		long t = SystemClock.uptimeMillis();
		// The touch runs along the vertical middle of the row, in the list's coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 420, y, 0));
		// The finger goes down at x 420 and then moves to 400, 315, 230, 145 and 60. The event
		// times are t+50, 135, 220, 305 and 390 ms, so they rise with each step. It lifts at x 60
		// at t+400.
		for (int x = 400; x >= 60; x -= 85) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 60, y, 0));
	}

	/** Lays the view's window out at 480x854, scrolls the view into sight and fails unless a person can see it. */
	private static void see(View view) {
		View root = view.getRootView();
		layOut(root);
		// With immediate set to true, the parents (for example a scroll view) are asked to scroll
		// the view's whole rectangle into sight. The second layout applies that scroll before the
		// checks.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		layOut(root);
		// The view must be shown through its ancestors, have a nonzero width and height, and have
		// some part inside the window's visible area.
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(new Rect())) {
			throw new AssertionError("a person can't see " + name(view) + " (shown " + view.isShown() + ", "
					+ view.getWidth() + "x" + view.getHeight() + " px)");
		}
	}

	private static String name(View view) {
		// Uses the resource entry name when the view has an id, and otherwise the view's toString.
		return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
	}

	private static void layOut(View root) {
		// EXACTLY in both directions makes the root fill the 480x854 screen whatever its layout
		// params ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File picture(Activity activity, String name) throws Exception {
		return picture(activity.getWindow().getDecorView(), name);
	}

	/** Draws a window (a dialog's or pop-up's root view) into target/screens/NAME.png. */
	public static File picture(View root, String name) throws Exception {
		layOut(root);
		// The bitmap is always the full 480x854 screen in ARGB_8888, whatever size the root would
		// take on its own.
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on first use; its result is ignored when the folder
		// already exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
