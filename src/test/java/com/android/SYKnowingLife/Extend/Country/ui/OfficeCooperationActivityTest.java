/*
 * Opens the office hub as user 1001, checks that its list holds four entries with "工作日志" fourth,
 * then clicks each position in turn and checks which activity class it starts.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Intent;
import android.widget.ListView;

import com.android.SYKnowingLife.Extend.Country.workFlow.ui.WorkFlowWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerMainActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The office hub (menu code BGXZ): its four entries and where each leads. */
public class OfficeCooperationActivityTest extends HomeTestBase {

	@Test
	public void eachEntryOpensItsScreen() {
		login(1001, "abc123");
		OfficeCooperationActivity hub = start(OfficeCooperationActivity.class, new Intent());
		ListView list = hub.findViewById(com.EvlaTix.Core.R.id.listView);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("工作日志", ((OfficeCooperationActivity.ListItem) list.getAdapter().getItem(3)).getLabel());
		// The order must match the list positions 0 to 3, since entry i is compared with
		// screens[i].
		Class<?>[] screens = { WorkManagerMainActivity.class, WorkReportMainActivity.class, WorkFlowWebViewActivity.class, CommonWebViewActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// The view is null and the position and id are both i, so the hub's listener is
			// expected to use only the position.
			list.performItemClick(null, i, i);
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// Reads and drops any further started intent; its value is not checked.
		shadowOf(hub).getNextStartedActivity();
	}
}
