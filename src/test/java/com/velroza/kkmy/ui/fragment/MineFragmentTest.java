/*
 * Drives the Mine tab of the main screen after signing a phone number in. The helper waits until
 * the user centre has filled in the account line. One test taps every entry and checks which
 * screen starts and which status extra it carries. The other walks the avatar through pick, crop
 * and upload, then checks that both the local preference and the server hold the new address.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.AllOrderActivity;
import com.velroza.kkmy.ui.DeliveryAddressListActivity;
import com.velroza.kkmy.ui.DrugEntrustActivity;
import com.velroza.kkmy.ui.FamilyMedicineBoxActivity;
import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.MessageCenterActivity;
import com.velroza.kkmy.ui.MyCollectShopActivity;
import com.velroza.kkmy.ui.MyInfoNikeNameActivityTest;
import com.velroza.kkmy.ui.MyMessageInfoActivity;
import com.velroza.kkmy.ui.MyQrCodeActivity;
import com.velroza.kkmy.ui.PreferBrandActivity;
import com.velroza.kkmy.ui.SettingsActivity;
import com.velroza.kkmy.ui.WebViewActivity;

/** The Mine tab: each entry a person taps opens its screen; a new avatar is uploaded and kept. */
public class MineFragmentTest extends ServerTest {

	/** The Mine tab of the main screen, signed in as the phone, once the user centre has answered. */
	private static MainActivity mine(String phone) throws Exception {
		Host.signIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 3 selects the Mine tab that this helper returns.
		main.changeTab(3);
		// Passes only when the account line ends with the phone's characters from index 7 on,
		// which is the last four digits of an 11-digit number: 13800000901 gives "0901". Text left
		// over before the user centre answers for this user does not count.
		assertTrue(Host.runUntil(() -> main.findViewById(R.id.tv_user_account) != null
				&& ((TextView) main.findViewById(R.id.tv_user_account)).getText().toString().endsWith(phone.substring(7)), 10));
		return main;
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		MainActivity main = mine("13800000901");
		// Each row holds the view to tap, the screen it must start and the expected "status"
		// extra. The value -1 is the default given to getIntExtra, so those rows pass when no
		// status is sent. The order rows expect 0 to 3.
		Object[][] entries = { { R.id.framelayout_message, MessageCenterActivity.class, -1 },
				{ R.id.linearlayout_all_order, AllOrderActivity.class, 0 }, { R.id.btn_wait_dispatch, AllOrderActivity.class, 1 },
				{ R.id.btn_wait_receive, AllOrderActivity.class, 2 }, { R.id.btn_wait_comment, AllOrderActivity.class, 3 },
				{ R.id.linearlayout_drug_introduction, DrugEntrustActivity.class, -1 },
				{ R.id.linearlayout_family_medicine, FamilyMedicineBoxActivity.class, -1 },
				{ R.id.linearlayout_my_discount, WebViewActivity.class, -1 },
				{ R.id.linearlayout_my_drug_store, MyCollectShopActivity.class, -1 },
				{ R.id.rl_mine_prefer_brand, PreferBrandActivity.class, -1 },
				{ R.id.rl_mine_address, DeliveryAddressListActivity.class, -1 },
				{ R.id.rl_mine_invitation_code, MyQrCodeActivity.class, -1 }, { R.id.rl_mine_message, MyMessageInfoActivity.class, -1 },
				{ R.id.rl_mine_setting, SettingsActivity.class, -1 } };
		for (Object[] entry : entries) {
			Host.tap(main.findViewById((Integer) entry[0]));
			// The intent is taken from the application's record and removed there, so each row
			// sees only the intent its own tap started.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			// entry[2] is a boxed Integer and getIntExtra's int is boxed too, so assertEquals
			// compares two Integers by value.
			assertEquals(entry[2], started.getIntExtra("status", -1));
		}
	}

	@Test
	public void pickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
		// External storage is reported as mounted before the tab is built and the photo flow
		// begins.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = mine("13800000902");
		Host.tap(main.findViewById(R.id.iv_user_head_pic));
		// Lets the main looper run so the dialog is showing before getLatestDialog is read.
		Host.run(100); // the photo dialog comes up
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo));
		// The pick request is taken from the activity's for-result record. The same intent is
		// passed back to receiveResult so the activity can match the reply to the request it made.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The reply hands back a media content URI as the picked photo, and the app answers it by
		// starting the crop.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		// The crop screen writes its square picture where the app asked, then answers.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The file path comes from the EXTRA_OUTPUT URI the app put in the crop intent. The test
		// writes a 640 by 640 JPEG there at quality 90, as a crop screen would.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty RESULT_OK reply signals that the crop is done. From here the app has to read
		// the file, upload it and keep the address it gets back.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());

		UserInfoPreference user = new UserInfoPreference(RuntimeEnvironment.getApplication());
		// Waits until the user preference holds an address ending in .jpg, which shows the upload
		// was answered and the result kept.
		assertTrue("no avatar address kept", Host.runUntil(() -> user.getUserPic() != null && user.getUserPic().endsWith(".jpg"), 10));
		// The same address must also appear as the exact "userPic":"…" text in the server's
		// user-centre JSON, so the server stored it too.
		assertTrue(MyInfoNikeNameActivityTest.userCenter().contains("\"userPic\":\"" + user.getUserPic() + "\""));
	}
}
