/*
 * Checks the fourth bottom-bar tab of the main screen: opening a system notice from the message
 * list, and the call list on the tab's second page. openHome-style setup is done by
 * openMessagesTab, which builds AppMainActivity with Robolectric and returns the
 * MainDynamicFragment's view. All text checks go through shown from the base class, applied to
 * that view tree. The call list reads CallsProvider, registered under the CallLog authority before
 * the tab opens.
 */
package com.android.SYKnowingLife.Extend.Dynamic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.NoticeSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.ui.MainDynamicFragment;
import com.android.SYKnowingLife.Extend.Dynamic.ui.SystemNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Media.MediaTestBase;
import com.android.SYKnowingLife.Extend.Media.ui.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab: the message list, a system notice's page, the call log. */
public class MessagesTabTest extends MediaTestBase {

	private AppMainActivity main;

	private View openMessagesTab() {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		main.findViewById(R.id.bottomBar_content4).performClick();
		settle(100);
		// The fragment is looked up by its class name, which the main screen uses as its tag.
		return main.getSupportFragmentManager().findFragmentByTag(MainDynamicFragment.class.getName()).getView();
	}

	/**
	 * Searches depth first for a dynamic_item_org view whose shown text equals text. It then
	 * climbs to the child of the enclosing ListView, so the click lands on the whole row; it
	 * returns null when nothing matches.
	 */
	private static View row(View view, String text) {
		if (view.getId() == R.id.dynamic_item_org && shown(view).equals(text)) {
			while (!(view.getParent() instanceof android.widget.ListView)) {
				view = (View) view.getParent();
			}
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = row(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void opensASystemNoticeFromTheList() {
		View tab = openMessagesTab();
		waitFor("the messages", () -> shown(tab).contains("系统维护通知") && shown(tab).contains("三墩镇本地新闻"));
		row(tab, "系统通知").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemNoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		// After the click, notice "d-1" in NoticeSQLManager has an FCount of 0.
		assertEquals(0, NoticeSQLManager.getInstance().getNotice("d-1").getFCount());
		SystemNoticeDetailActivity notice = Robolectric.buildActivity(SystemNoticeDetailActivity.class, open).setup().get();
		assertTrue(shown(notice.getWindow().getDecorView()).contains("本周日凌晨2点至4点系统维护。"));
	}

	@Test
	public void showsThePhonesCallsWithTheirRegion() {
		// Registration comes before the tab opens so the tab's query reaches this provider.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new CallsProvider());
		View tab = openMessagesTab();
		((ViewPager) tab.findViewById(R.id.tab_viewPager)).setCurrentItem(1);
		// The number is shown without its hyphen, followed by two spaces and its region.
		waitFor("the call", () -> shown(tab).contains("057188886666  浙江杭州"));
		assertTrue(shown(tab).contains("未接"));
	}

	/** Stand-in of the phone's call log: one missed call from a Hangzhou fixed line. */
	public static class CallsProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The row is built for whatever projection the tab asks for. MatrixCursor.addRow
			// throws if the projection does not have exactly five columns, so the tab must ask for
			// these five in this order. The fourth value, 3, equals CallLog.Calls.MISSED_TYPE,
			// which the tab shows as "未接".
			MatrixCursor calls = new MatrixCursor(projection);
			calls.addRow(new Object[] { "0571-88886666", null, 1714960800000L, "3", "0" });
			return calls;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
