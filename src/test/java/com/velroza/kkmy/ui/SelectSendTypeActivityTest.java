/*
 * Each check builds its own picker through open(), because a tap finishes the activity and fixes
 * its result. The result code and extras are then read from the Robolectric shadow of that
 * activity.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.SendTypeInfo;

/** Delivery type picker: choosing the entry that is not the default hands back its position; the default one just closes. */
public class SelectSendTypeActivityTest extends ServerTest {

	private static SelectSendTypeActivity open() {
		// Two entries parsed with fastjson: index 0 is the default (isDefault 1) and index 1 is
		// not. Copying them into an ArrayList makes putExtra take its Serializable overload.
		ArrayList<SendTypeInfo> types = new ArrayList<SendTypeInfo>(JSON.parseArray(
				"[{\"sendType\":1,\"sendTypeName\":\"送货上门\",\"isDefault\":1},{\"sendType\":3,\"sendTypeName\":\"到店自提\",\"isDefault\":0}]", SendTypeInfo.class));
		// The picker must hand groupPosition 1 back unchanged, as the first check asserts. setup()
		// runs create, start and resume, so the list is laid out before it is tapped.
		return Robolectric.buildActivity(SelectSendTypeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectSendTypeActivity.class).putExtra("groupPosition", 1).putExtra("sendTypeInfos", types)).setup().get();
	}

	@Test
	public void choosesPickupOrKeepsTheDefault() throws Exception {
		SelectSendTypeActivity pick = open();
		ListView list = (ListView) pick.findViewById(R.id.list_send_type);
		// Position 1 is the non-default entry, so the result must carry selectPosition 1.
		Host.tapItem(list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(1, shadowOf(pick).getResultIntent().getIntExtra("selectPosition", -1));
		assertEquals(1, shadowOf(pick).getResultIntent().getIntExtra("groupPosition", -1));

		SelectSendTypeActivity same = open();
		ListView list2 = (ListView) same.findViewById(R.id.list_send_type);
		// Position 0 is the default entry, so the activity only finishes and its result code stays
		// RESULT_CANCELED.
		Host.tapItem(list2, 0);
		assertTrue(same.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
	}
}
