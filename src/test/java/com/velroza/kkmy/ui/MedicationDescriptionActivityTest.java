/*
 * Tests MedicationDescriptionActivity for one medicine class. Once the guide list has two entries,
 * the common-drugs and related-classes containers hold one child view per drug or class. Tapping a
 * drug starts the comprehensive search with the drug's name as keyword. Tapping a related class
 * starts a screen with that class's title and id.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** One medicine class: its guide from the server's XML, its common drugs (a search each) and its related classes. */
public class MedicationDescriptionActivityTest extends ServerTest {

	@Test
	public void guideDrugsAndRelatedClasses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationDescriptionActivity.class);
		intent.putExtra("title", "解热镇痛药");
		intent.putExtra("medicineClassId", 1);
		MedicationDescriptionActivity a = Robolectric.buildActivity(MedicationDescriptionActivity.class, intent).setup().get();
		ListView guide = (ListView) a.findViewById(R.id.list);
		assertTrue(Host.runUntil(() -> guide.getAdapter().getCount() == 2, 10));
		ViewGroup common = (ViewGroup) a.findViewById(R.id.common_layout);
		ViewGroup related = (ViewGroup) a.findViewById(R.id.unit_layout);
		// Counting children counts the drugs and the classes, since each one is added as a single
		// child view of its container.
		assertEquals(2, common.getChildCount());
		assertEquals(1, related.getChildCount());

		TextView drug = (TextView) common.getChildAt(0).findViewById(R.id.tv_drug);
		assertEquals("布洛芬缓释胶囊", drug.getText().toString());
		Host.tap(drug);
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(ComprehensiveSearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("布洛芬缓释胶囊", search.getStringExtra("keyword"));

		// Related classes reuse the tv_drug view id. Their intent carries the title and
		// medicineClassId extras, the same ones this screen was opened with.
		Host.tap(related.getChildAt(0).findViewById(R.id.tv_drug));
		Intent other = shadowOf(a).getNextStartedActivity();
		assertEquals("抗感冒药", other.getStringExtra("title"));
		assertEquals(3, other.getIntExtra("medicineClassId", 0));
	}
}
