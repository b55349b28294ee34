/*
 * Tests MedicationGuideActivity's two lists. It waits until the server's one group fills the left
 * list and that group's two sorts fill the right one. A tap on the second sort must then start
 * MedGuideDesActivity with that sort's name and id.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.FirstLevelGuideBean;
import com.velroza.kkmy.bean.SecondLevelGuideBean;

/** The medication guide: its groups on the left, a group's sorts on the right; a sort opens its classes. */
public class MedicationGuideActivityTest extends ServerTest {

	@Test
	public void sortOpensItsGuideList() throws Exception {
		MedicationGuideActivity a = Robolectric.buildActivity(MedicationGuideActivity.class).setup().get();
		ListView groups = (ListView) a.findViewById(R.id.level1_list);
		ListView sorts = (ListView) a.findViewById(R.id.level2_list);
		// The two sorts belong to the one group, so both counts are polled in a single condition.
		assertTrue(Host.runUntil(() -> groups.getAdapter().getCount() == 1 && sorts.getAdapter().getCount() == 2, 10));
		assertEquals("常见病", ((FirstLevelGuideBean.GuideResult) groups.getAdapter().getItem(0)).getName());
		assertEquals("消化系统", ((SecondLevelGuideBean) sorts.getAdapter().getItem(1)).getName());
		// Position 1 is the second sort, 消化系统 with id 2, which the started intent must carry.
		Host.tapItem(sorts, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MedGuideDesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("消化系统", next.getStringExtra("sortName"));
		assertEquals(2, next.getIntExtra("sortId", 0));
	}
}
