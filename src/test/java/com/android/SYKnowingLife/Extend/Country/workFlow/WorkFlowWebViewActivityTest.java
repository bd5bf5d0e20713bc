/*
 * Follows the work-flow page through picking an executor. The page's WebView must load the GZLC
 * page, and a call on its SelectPerson JavaScript interface must start SelectPerson4WebActivity
 * for a result. The picked person must reach the page as a javascript: URL that calls the callback
 * name the script passed. The picker is started from the captured intent, and its result is handed
 * back with receiveResult.
 */
package com.android.SYKnowingLife.Extend.Country.workFlow;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.H5.H5UrlManager;
import com.android.SYKnowingLife.Extend.Country.ui.HomeTestBase;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.SelectPerson4WebActivity;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.WorkFlowWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work flow page as the office hub opens it, and picking an executor for its form. */
public class WorkFlowWebViewActivityTest extends HomeTestBase {

	@Test
	public void theFlowPagePicksAnExecutorForItsForm() throws Exception {
		login(1001, "abc123");
		WorkFlowWebViewActivity flow = start(WorkFlowWebViewActivity.class, new Intent());
		WebView web = find(flow.getWindow().getDecorView(), WebView.class);
		// The expected URL comes from H5UrlManager itself, so the check follows how that class
		// builds it rather than a fixed string.
		assertEquals(H5UrlManager.getCommonH5Url("GZLC", false, ""), shadowOf(web).getLastLoadedUrl());

		// "onPicked" is the callback name the page hands over; it must reappear as the function
		// called in the final URL.
		callJs(web, "SelectPerson", "selectPerson", "onPicked");
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(flow).getNextStartedActivityForResult();
		assertEquals(SelectPerson4WebActivity.class.getName(), asked.intent.getComponent().getClassName());
		SelectPerson4WebActivity select = start(SelectPerson4WebActivity.class, asked.intent);
		ListView list = select.findViewById(R.id.site_usermember_collect_list_member);
		waitFor("the members", () -> list.getAdapter().getCount() == 4);

		// Confirming with nobody chosen only shows the toast; the picker stays open.
		select.findViewById(R.id.myorder_listitem_btn).performClick();
		assertEquals("请选择执行人", toast());
		// Rows are found by name rather than by a fixed position. If no row is "李四", li stays -1
		// and getView fails.
		int li = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("李四".equals(((MciUserList) list.getAdapter().getItem(i)).getFName()))
				li = i;
		list.performItemClick(list.getAdapter().getView(li, null, list), li, li);
		select.findViewById(R.id.myorder_listitem_btn).performClick();
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// Passing the recorded request intent lets the activity match the result to its request
		// before it writes the JSON of uid and name into the page.
		shadowOf(flow).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("javascript:onPicked([{\"uid\":\"1002\",\"uName\":\"李四\"}])", shadowOf(web).getLastLoadedUrl());
	}
}
