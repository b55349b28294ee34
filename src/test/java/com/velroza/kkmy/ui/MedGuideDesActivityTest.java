/*
 * Tests MedGuideDesActivity opened with a guide sort's name and id. The title shows the name, and
 * the description loaded from the server appears inside the list's header. Tapping a class row
 * starts MedicationDescriptionActivity with that class's title and id.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** One guide sort: its description and its medicine classes; a class opens its description. */
public class MedGuideDesActivityTest extends ServerTest {

	@Test
	public void classOpensItsDescription() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedGuideDesActivity.class);
		intent.putExtra("sortName", "呼吸系统");
		intent.putExtra("sortId", 1);
		MedGuideDesActivity a = Robolectric.buildActivity(MedGuideDesActivity.class, intent).setup().get();
		assertEquals("呼吸系统", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		TextView des = (TextView) a.findViewById(R.id.tv_des);
		assertTrue(Host.runUntil(() -> des.getText().toString().contains("呼吸系统常见病"), 10));
		ListView list = (ListView) a.findViewById(R.id.lv_med_des);
		// one header (the pull header with the description under it), then the two classes
		assertEquals(1, list.getHeaderViewsCount());
		// List positions count the header: with one header, position 1 is the first class and
		// position 2 the second, 抗感冒药 with id 3.
		Host.tapItem(list, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MedicationDescriptionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("抗感冒药", next.getStringExtra("title"));
		assertEquals(3, next.getIntExtra("medicineClassId", 0));
	}
}
