/*
 * Checks the new-address form: it prefills the signed-in phone number and refuses to save while no
 * area is chosen. Once an area comes back from the address search, it saves to the server and
 * finishes with the saved address as its result. The result's id is then matched against the
 * server's list, which must hold exactly this one address.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DeliveryAddress;

/** New delivery address: an area must be chosen (from the address search) before the address is saved on the server. */
public class AddNewDeliveryAddressActivityTest extends ServerTest {

	@Test
	public void needsAnAreaThenSaves() throws Exception {
		Host.signIn("13800000066");
		AddNewDeliveryAddressActivity add = Robolectric.buildActivity(AddNewDeliveryAddressActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), AddNewDeliveryAddressActivity.class).putExtra("cityName", "北京市").putExtra("cityCode", "110100")).setup().get();
		assertEquals("13800000066", ((EditText) add.findViewById(R.id.et_telephone)).getText().toString());
		assertEquals("新增收货地址", ((TextView) add.findViewById(R.id.title_tv)).getText().toString());
		Host.type(add.findViewById(R.id.et_delivery_person), "赵六");
		Host.type(add.findViewById(R.id.et_address_details), "3号楼2单元");
		Host.tap(add.findViewById(R.id.btn_save));
		// Saving with a person and details but no area must stop at the tip toast and leave the
		// form open.
		assertEquals(add.getString(R.string.tip_no_address_area), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		Host.tap(add.findViewById(R.id.tv_delivery_address));
		Intent search = shadowOf(add).getNextStartedActivity();
		AddressBean found = new AddressBean(0, "110105", "朝阳区", "110100", "北京市", "110000", "北京市", 39.92, 116.45, "朝阳门外大街",
				"", "", "", "");
		// The search screen is never run: its RESULT_OK reply carrying an AddressBean is delivered
		// straight to the form, just as a real search would return it.
		shadowOf(add).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("address", found));
		Host.tap(add.findViewById(R.id.btn_save));
		assertTrue(Host.runUntil(add::isFinishing, 10));

		DeliveryAddress saved = (DeliveryAddress) shadowOf(add).getResultIntent().getSerializableExtra("deliveryAddress");
		JSONArray onServer = OrderSteps.api("/kkmy/user/getUserAddresses.do", "userId", OrderSteps.userId()).getJSONArray("dataList");
		// Exactly one address on the server also shows that the refused first save sent nothing.
		assertEquals(1, onServer.size());
		assertEquals(saved.getDeliveryAddressId(), onServer.getJSONObject(0).getIntValue("deliveryAddressId"));
		assertEquals("朝阳区", onServer.getJSONObject(0).getString("areaName"));
		assertEquals("3号楼2单元", onServer.getJSONObject(0).getString("address"));
	}
}
