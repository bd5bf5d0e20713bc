/*
 * Checks the notice search screen. search types a key into the box and clicks the
 * media_search_cancle button, which searches when the box has text and closes the screen when it
 * holds only blanks. The tests wait for result rows or the no-match toast, and count rows in the
 * list adapter without its header and footer views.
 */
package com.android.SYKnowingLife.Extend.Media;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.ui.MediaSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching the notices of the user's sites. */
public class MediaSearchTest extends MediaTestBase {

	private MediaSearchActivity search(String key) {
		MediaSearchActivity search = Robolectric.buildActivity(MediaSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.media_search_find_et)).setText(key);
		search.findViewById(R.id.media_search_cancle).performClick();
		return search;
	}

	@Test
	public void findsNoticesByTitleWithTheKeyMarked() {
		MediaSearchActivity search = search("村道");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.media_search_listview)).getRefreshableView();
		waitFor("the result", () -> shown(list).contains("关于春季村道维修的通知"));
		// Only the first title view is read, which is enough because exactly one row is expected.
		TextView title = (TextView) list.findViewById(R.id.media_list_item_new_title);
		ForegroundColorSpan[] marks = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		// The key 村道 starts at index 4 of 关于春季村道维修的通知, so a single colour span must begin there.
		assertEquals(4, ((Spanned) title.getText()).getSpanStart(marks[0]));
		// Header and footer views added by the pull-to-refresh list are subtracted, so only result
		// rows count.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void noMatchSaysSo() {
		MediaSearchActivity search = search("台风");
		waitFor("the answer", () -> "没有找到符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewSearchWithNoMatchClearsTheOldRows() {
		MediaSearchActivity search = search("村道");
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.media_search_listview)).getRefreshableView();
		waitFor("the first result", () -> shown(list).contains("关于春季村道维修的通知"));
		((EditText) search.findViewById(R.id.media_search_find_et)).setText("台风");
		search.findViewById(R.id.media_search_cancle).performClick();
		waitFor("the answer", () -> "没有找到符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
		// The no-match answer must also remove the earlier result rows.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void cancelWithAnEmptyBoxCloses() {
		MediaSearchActivity search = search("  ");
		// A box of two spaces counts as empty, so the button finishes the activity.
		assertTrue(search.isFinishing());
	}
}
