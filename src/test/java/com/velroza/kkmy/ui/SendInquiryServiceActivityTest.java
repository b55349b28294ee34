/*
 * ask() builds the inquiry screen, picks a sex in the popup and types the text, so each test
 * starts from a filled form. The photo test writes a PNG into the cache directory and answers the
 * gallery pick intent with that file's Uri. It then submits and reads the inquiry back from the
 * backend as the same user through SignedInApi. The short-text test checks that the client refuses
 * to submit, so the backend total stays 0.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Asking a pharmacist: sex and age picked, a photo from the gallery uploaded, the inquiry published and its chat opened. */
public class SendInquiryServiceActivityTest extends ServerTest {

	private static SendInquiryServiceActivity ask(String text) throws Exception {
		SendInquiryServiceActivity ask = Robolectric.buildActivity(SendInquiryServiceActivity.class).setup().get();
		Host.tap(ask.findViewById(R.id.ll_sex));
		Host.run(0);
		// The sex popup is not in the activity's view tree but is added to the window manager, so
		// the newest view the shadow holds is taken as the popup.
		java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(ask.getWindowManager())).getViews();
		View pop = windows.get(windows.size() - 1);
		Host.tap(pop.findViewById(R.id.fl_female));
		Host.tap(pop.findViewById(R.id.btn_ok));
		// Only the sex is chosen by the taps; the 29 comes from the popup itself.
		assertEquals("女 29岁", ((TextView) ask.findViewById(R.id.tv_select_sex)).getText().toString());
		Host.type(ask.findViewById(R.id.et_inquiry), text);
		return ask;
	}

	@Test
	public void publishesTheInquiryWithItsPhoto() throws Exception {
		Host.signIn("13800000718");
		SendInquiryServiceActivity ask = ask("孩子发烧两天了应该吃什么药");
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 by 30 bitmap compressed to PNG gives the gallery result a real, decodable file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.tap(ask.findViewById(R.id.btn_get_pic));
		Host.run(0);
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_photos));
		Intent pick = shadowOf(ask).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Sending the pick result back through the shadow delivers the file Uri to the activity,
		// as the gallery would.
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		GridView grid = (GridView) ask.findViewById(R.id.gv_pic);
		// Tapping the first thumbnail must open the preview screen, which proves the photo landed
		// in the grid.
		Host.tapItem(grid, 0);
		assertEquals(InquiryImagePreviewActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable());

		Host.tap(ask.findViewById(R.id.btn_submit_ask));
		// Upload and publish run asynchronously, so this waits until some activity has been
		// started, with 10 as the limit given to Host.runUntil.
		assertTrue(Host.runUntil(() -> shadowOf(ask).peekNextStartedActivity() != null, 10));
		Intent details = shadowOf(ask).getNextStartedActivity();
		assertEquals(ConsultationDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Entry 0 of the user's inquiry list is expected to be the one just published.
		JSONObject service = ((JSONObject) SignedInApi.post("/user/getInquiryListbyUser.do")).getJSONArray("dataList").getJSONObject(0);
		assertEquals(service.getIntValue("serviceId"), details.getIntExtra("serviceId", 0));
		// Choosing female is sent to the backend as userSex A.
		assertEquals("A", service.getString("userSex"));
		// serviceText is itself a JSON array string: part 0 holds the typed text, and part 1 has
		// type 2, alongside a non-null serviceImages.
		JSONArray parts = JSONArray.parseArray(service.getString("serviceText"));
		assertEquals("孩子发烧两天了应该吃什么药", parts.getJSONObject(0).getString("content"));
		assertEquals(2, parts.getJSONObject(1).getIntValue("type"));
		assertNotNull(service.getString("serviceImages"));
		assertTrue(ask.isFinishing());
	}

	@Test
	public void aShortTextIsNotSent() throws Exception {
		Host.signIn("13800000719");
		// This text is two characters, below the ten that the toast asks for.
		SendInquiryServiceActivity ask = ask("头疼");
		Host.tap(ask.findViewById(R.id.btn_submit_ask));
		assertEquals("亲，请至少说10个字吧~", ShadowToast.getTextOfLatestToast());
		// A total of 0 shows that nothing reached the backend, which holds as long as this account
		// had no earlier inquiry.
		assertEquals(0, ((JSONObject) SignedInApi.post("/user/getInquiryListbyUser.do")).getIntValue("total"));
	}
}
