/*
 * Drives the main screen on its home tab. home builds the screen and waits for nearby shops, and
 * opened pops the next started activity. The tests cover the entries and their target screens, a
 * bar code fed through the capture screen and back as an activity result, the medicine guide card,
 * and a home load while location fails. The After method resets a static flag shared across tests.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.CategoryActivity;
import com.velroza.kkmy.ui.ComprehensiveSearchResultActivityTest;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.LocationActivity;
import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.MedGuideDesActivity;
import com.velroza.kkmy.ui.MedicineDetailScrollActivity;
import com.velroza.kkmy.ui.NearDrugStoreActivity;
import com.velroza.kkmy.ui.SearchActivity;
import com.velroza.kkmy.ui.SearchResultActivity;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

/** The home tab: its entries open their screens, a scanned bar code finds its drug, and the medicine guide shows. */
public class HomeFragmentTest extends ServerTest {

	/** The main screen on its home tab, once the home data has come. */
	static MainActivity home() throws Exception {
		// Waits for at least one nearby shop, so later taps act on loaded data.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView shops = (ListView) main.findViewById(R.id.list_nearby_shops);
		assertTrue(Host.runUntil(() -> shops.getAdapter().getCount() > 0, 10));
		return main;
	}

	/**
	 * Each call takes one started activity off the queue, so calls must follow their taps one for
	 * one.
	 */
	static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * This static flag outlives a test in the same process, so each test ends with it set back to
	 * true.
	 */
	@After
	public void guideShowsAgain() {
		MyApplication.showMedicineGuide = true;
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		MainActivity main = home();
		Host.tap(main.findViewById(R.id.homeSearchTv));
		assertEquals(SearchActivity.class.getName(), opened(main));
		Host.tap(main.findViewById(R.id.title_ll));
		assertEquals(LocationActivity.class.getName(), opened(main));
		// Item 1 of the recommend grid opens the category screen. Nearby row 0 opens shop "1" with
		// its merchantId as a string.
		Host.tapItem((AdapterView<?>) main.findViewById(R.id.home_recommend_gv), 1);
		assertEquals(CategoryActivity.class.getName(), opened(main));
		Host.tap(main.findViewById(R.id.llayout_more_shops));
		assertEquals(NearDrugStoreActivity.class.getName(), opened(main));
		Host.tapItem((AdapterView<?>) main.findViewById(R.id.list_nearby_shops), 0);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("merchantId"));

		// the first common-drug tile: its category's search
		assertEquals("感冒发热", ((TextView) main.findViewById(R.id.common_drugs_name1)).getText().toString());
		// The left tile's label is the first common-drug name. The tile opens a search of type
		// SEARCH_TYPE_CATEGORY.
		Host.tap(main.findViewById(R.id.brand_rl_left));
		Intent category = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(SearchResultActivity.SEARCH_TYPE_CATEGORY, category.getIntExtra("searchType", 0));
	}

	@Test
	public void scannedBarCodeFindsItsDrug() throws Exception {
		// on vibrate: the scanner plays no beep (the host has no media player for it)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The scan button starts the capture screen for a result. That screen is built from the
		// same intent and given a decoded EAN-13 code. Its result intent is handed back through
		// receiveResult, after which main starts the results screen.
		MainActivity main = home();
		Host.tap(main.findViewById(R.id.saomaBtn));
		Intent toScan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), toScan.getComponent().getClassName());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
		scanner.handleDecode(new Result("6901234510041", null, null, BarcodeFormat.EAN_13), null);
		shadowOf(main).receiveResult(toScan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

		Intent toResult = shadowOf(main).getNextStartedActivity();
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, toResult).setup().get();
		ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		// The results are awaited until the only name shown is the scanned drug. Tapping position
		// getHeaderViewsCount skips the headers and selects the first drug, whose drugId is "1004"
		// as a string.
		assertTrue(Host.runUntil(() -> "蒙脱石散".equals(ComprehensiveSearchResultActivityTest.names(list)), 10));
		Host.tapItem(list, list.getHeaderViewsCount());
		Intent drug = shadowOf(result).getNextStartedActivity();
		assertEquals(MedicineDetailScrollActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals("1004", drug.getStringExtra("drugId"));
	}

	@Test
	public void medicineGuideShowsOpensAndCloses() throws Exception {
		MainActivity main = home();
		View guide = main.findViewById(R.id.medicine_guide_ll);
		// The guide card shows after load with its label. Tapping it passes sortId 1 as an int,
		// and the close button sets the card to GONE.
		assertTrue(Host.runUntil(() -> guide.getVisibility() == View.VISIBLE, 10));
		assertEquals("呼吸系统", ((TextView) main.findViewById(R.id.home_guide_tv)).getText().toString());
		Host.tap(guide);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MedGuideDesActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("sortId", 0));

		Host.tap(main.findViewById(R.id.guide_close_btn));
		assertEquals(View.GONE, guide.getVisibility());
	}

	@Test
	public void homeStillLoadsWhenLocationFails() throws Exception {
		// The property is set before the screen is built. It is cleared in finally so later tests
		// start without it even when an assertion fails.
		System.setProperty("stub.location.error", "12");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Idling the main looper for five seconds runs the delayed work that is due, before
			// the shops are awaited.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
			ListView shops = (ListView) main.findViewById(R.id.list_nearby_shops);
			assertTrue(Host.runUntil(() -> shops.getAdapter().getCount() > 0, 10));
		} finally {
			System.clearProperty("stub.location.error");
		}
	}
}
