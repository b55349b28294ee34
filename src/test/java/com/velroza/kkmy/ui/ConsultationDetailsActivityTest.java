/*
 * Drives the consultation chat screen against the test server. Each test signs a user in and
 * publishes an inquiry through SignedInApi. In the answered case, CommonSteps.admin posts a reply
 * into the first dialog before the activity opens by serviceId, plus dialogId when answered. The
 * answered helper stores the replied dialog in the dialog field, so tests that call it can later
 * compare the title and query that dialog's messages. Loading, sending and uploading finish
 * asynchronously, so assertions poll the list adapter with Host.runUntil, where each message adds
 * one row with the question first.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** An inquiry's chat: unanswered it shows the question and waits; answered it shows the pharmacist's words and sends the user's. */
public class ConsultationDetailsActivityTest extends ServerTest {

	/**
	 * Builds the launch intent from the service's serviceId and adds dialogId only when a dialog
	 * is given. That is how the unanswered case opens the screen with no pharmacist's dialog.
	 * setup() takes the activity through create, start and resume before it is returned.
	 */
	private static ConsultationDetailsActivity open(JSONObject service, JSONObject dialog) {
		Intent intent = new Intent().putExtra("serviceId", service.getIntValue("serviceId"));
		if (dialog != null) {
			intent.putExtra("dialogId", dialog.getIntValue("dialogId"));
		}
		return Robolectric.buildActivity(ConsultationDetailsActivity.class, intent).setup().get();
	}

	/** The dialog the pharmacist answered in. */
	private JSONObject dialog;

	/** The user's inquiry, answered by the first pharmacist it reached, opened in its chat once both messages show. */
	private ConsultationDetailsActivity answered(String phone, String question, String reply) throws Exception {
		Host.signIn(phone);
		JSONObject service = SignedInApi.publish(2, question);
		// Takes the first entry of the service's dialogList; both the admin reply and the later
		// message lookup go through this dialog's id.
		dialog = service.getJSONArray("dialogList").getJSONObject(0);
		CommonSteps.admin("reply", "dialogId", dialog.getString("dialogId"), "content", reply);
		ConsultationDetailsActivity chat = open(service, dialog);
		ListView list = (ListView) chat.findViewById(R.id.lv_consultation);
		// Two rows means both the question and the reply have arrived. If they don't arrive within
		// the limit of 10 given to Host.runUntil, the assertion fails rather than waiting forever.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2, 10));
		return chat;
	}

	/**
	 * Reads the message text of one chat row; a row whose layout has no tv_msg view would give a
	 * NullPointerException here.
	 */
	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_msg)).getText().toString();
	}

	@Test
	public void anUnansweredInquiryShowsTheQuestionAndWaits() throws Exception {
		Host.signIn("13800000720");
		JSONObject service = SignedInApi.publish(2, "咳嗽一周了吃什么药好");
		ConsultationDetailsActivity chat = open(service, null);
		ListView list = (ListView) chat.findViewById(R.id.lv_consultation);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 1, 10));
		assertEquals("新的咨询", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		// The first row shows more than the typed question: other text comes before it with no
		// separator, so the whole string is compared.
		assertEquals("女，30岁咳嗽一周了吃什么药好", text(Host.row(list, 0)));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_wait_answer).getVisibility());
		// Only the shape of the closing tip is checked, since any run of digits is accepted for
		// the hour count.
		assertTrue(((TextView) chat.findViewById(R.id.tv_consultation_close_tip)).getText().toString().matches("本次咨询将在\\d+小时后关闭"));
	}

	@Test
	public void anAnsweredInquiryShowsThePharmacistAndSends() throws Exception {
		ConsultationDetailsActivity chat = answered("13800000721", "咳嗽一周了吃什么药好", "可以试试止咳糖浆");
		ListView list = (ListView) chat.findViewById(R.id.lv_consultation);
		// Once the inquiry is answered, the title is the name field of the dialog returned by
		// publish, not the new-inquiry title.
		assertEquals(dialog.getString("name"), ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.ll_wait_answer).getVisibility());
		assertEquals("女，30岁咳嗽一周了吃什么药好", text(Host.row(list, 0)));
		assertEquals("可以试试止咳糖浆", text(Host.row(list, 1)));

		Host.type(chat.findViewById(R.id.et_input), "谢谢药师");
		Host.tap(chat.findViewById(R.id.btn_send));
		// Sending appends the user's message as a third row. The server copy is then read back as
		// the third message of the same dialog, with fromType User.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 3, 10));
		assertEquals("谢谢药师", text(Host.row(list, 2)));
		JSONArray messages = ((JSONObject) SignedInApi.post("/message/getDialogMessageList.do", "dialogId", dialog.getString("dialogId")))
				.getJSONArray("messageList");
		assertEquals("谢谢药师", messages.getJSONObject(2).getString("msgContent"));
		assertEquals("User", messages.getJSONObject(2).getString("fromType"));
	}

	@Test
	public void theUsersPictureShowsAndTheirVoicePlays() throws Exception {
		ConsultationDetailsActivity chat = answered("13800000723", "手上起了红疹子怎么办", "发张照片看看");
		ListView list = (ListView) chat.findViewById(R.id.lv_consultation);

		// Writes a real 60 by 40 PNG into the app cache so that the picker result points at a
		// readable image file.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.tap(chat.findViewById(R.id.btn_add));
		Host.tap(chat.findViewById(R.id.tv_pick_photo));
		// The pick button starts an activity; answering it with RESULT_OK and the file's uri
		// through receiveResult plays the part of the user choosing the image.
		Intent pick = shadowOf(chat).getNextStartedActivity();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 3, 10));
		ImageView picture = (ImageView) Host.row(list, 2).findViewById(R.id.iv_chat_image);
		// The wait ends only once the new row shows a drawable whose intrinsic width differs from
		// 24, which the assertion message ties to the picture loading from the server.
		assertTrue("the picture loads from the server", Host.runUntil(() -> picture.getDrawable() != null
				&& picture.getDrawable().getIntrinsicWidth() != 24, 10));

		// the recorder (a device) hands over what the person said while holding 按住 说话
		File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "said.spx");
		// The voice file only has to exist with some content; this test never checks what the
		// bytes hold.
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write(new byte[160]);
		}
		// Calls the recorder callback directly with a duration of 3, which the new row must show
		// as 3 followed by a double quote.
		chat.onRecordCompleted(voice, 3);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 4, 10));
		View said = Host.row(list, 3);
		assertEquals("3\"", ((TextView) said.findViewById(R.id.tv_time)).getText().toString());
		Host.tap(said.findViewById(R.id.ll_voice));
		// Tapping the voice bubble fetches the audio, and success is seen only through the toast
		// text; after that the icon's frame animation must be running.
		assertTrue(Host.runUntil(() -> "下载语音成功".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertTrue(((AnimationDrawable) said.findViewById(R.id.iv_voice_icon).getBackground()).isRunning());
	}
}
