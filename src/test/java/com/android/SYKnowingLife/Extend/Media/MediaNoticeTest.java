/*
 * Exercises the media tab of the main screen by building AppMainActivity, tapping the second
 * bottom-bar entry and reading MainMediaFragment and its child column fragments. openMediaTab
 * keeps the activity in main, which later steps need in order to pop the next started intent.
 * tapRow finds the current column page, searches its ListView for the row whose text begins with
 * the title and clicks it. findList and findTitle search a view tree depth first and return the
 * first match or null. The tests cover the lists, paging toasts, site switching, the publish menu,
 * read marks and a special's paged series.
 */
package com.android.SYKnowingLife.Extend.Media;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaSiteListAdapter;
import com.android.SYKnowingLife.Extend.Media.ui.MainMediaFragment;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeFragment;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticePublishOneActivity;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.android.SYKnowingLife.Extend.Media.ui.MediaSpecialActivity;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media tab: a site's notices by column, switching site, opening a notice or a special. */
public class MediaNoticeTest extends MediaTestBase {

	/**
	 * Set by openMediaTab, so the tab must be opened before tapRow or any read of a started
	 * intent.
	 */
	private AppMainActivity main;

	/** Starts the app's main screen and opens its media tab, waiting for a notice of the site. */
	private MainMediaFragment openMediaTab(String notice) {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		main.findViewById(R.id.bottomBar_content2).performClick();
		// The settle runs before the lookup, so the fragment added by the click is in the manager.
		settle(100);
		MainMediaFragment tab = (MainMediaFragment) main.getSupportFragmentManager().findFragmentByTag(MainMediaFragment.class.getName());
		// waitWithClock also moves the main looper's clock 100 ms on each try, which is needed
		// when the list is filled by delayed messages.
		waitWithClock(notice, () -> shown(tab.getView()).contains(notice));
		return tab;
	}

	/** Taps the list row showing the title and returns the screen it starts. */
	private Intent tapRow(MainMediaFragment tab, String title) {
		for (Fragment page : tab.getChildFragmentManager().getFragments()) {
			// Only the page that is both visible and hinted as user-visible is the current column;
			// other pager pages may still be attached.
			if (page.isVisible() && page.getUserVisibleHint()) {
				ListView list = findList(page.getView());
				for (int i = 0; i < list.getChildCount(); i++) {
					// startsWith is used because shown lists a row's texts in view order, with the
					// title first.
					if (shown(list.getChildAt(i)).startsWith(title)) {
						list.getChildAt(i).performClick();
						return shadowOf(main).getNextStartedActivity();
					}
				}
			}
		}
		// Reached when no current page has a row beginning with the title.
		throw new AssertionError("no row " + title);
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// The loop condition also checks for ViewGroup, so a leaf that is not a ListView ends its
		// branch with null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	@Test
	public void showsTheSiteColumnsWithTheirNoticesAndSpecials() {
		String screen = shown(openMediaTab("五月村务收支公示").getView());
		assertTrue(screen, screen.contains("三墩村村委会"));
		assertTrue(screen, screen.contains("全部") && screen.contains("村务公开") && screen.contains("党建"));
		assertTrue(screen, screen.contains("关于春季村道维修的通知") && screen.contains("美丽乡村建设专题"));
		// The special appears only as its own row; its notices stay out of the column list.
		assertFalse("a special's notices stay inside it", screen.contains("美丽乡村：河道整治完成"));
	}

	@Test
	public void aShortListHasNothingMoreToLoad() {
		MainMediaFragment tab = openMediaTab("五月村务收支公示");
		for (Fragment page : tab.getChildFragmentManager().getFragments()) {
			// Only the current column is asked for more. Its list is too short for a second page,
			// so the pull-up ends in the 没有更多 toast.
			if (page.getUserVisibleHint()) {
				((MediaNoticeFragment) page).onPullUpToRefresh(null);
			}
		}
		settle(200);
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesToAnotherOfTheUsersSites() {
		logIn();
		MainMediaFragment tab = openMediaTab("五月村务收支公示");
		// onLeftClick opens a popup of the logged-in user's sites. The list is filled from the
		// server, hence the wait for two entries.
		tab.onLeftClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sites = (ListView) popup.getContentView();
		waitFor("the user's two sites", () -> sites.getAdapter().getCount() == 2);
		for (int i = 0; i < sites.getAdapter().getCount(); i++) {
			if ("西湖区农业局".equals(((MediaSiteListAdapter) sites.getAdapter()).getItem(i).getFName())) {
				// performItemClick with a null view picks the site by position alone.
				sites.performItemClick(null, i, i);
			}
		}
		// The new site's notices arrive by delayed messages. Afterwards the tab shows the site
		// name and the popup has closed.
		waitWithClock("the notices of 西湖区农业局", () -> shown(tab.getView()).contains("春茶种植补贴申报通知"));
		assertTrue(shown(tab.getView()).contains("西湖区农业局"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void theMenuAsksAGuestToLogInAndOpensPublishingForAUser() {
		MainMediaFragment tab = openMediaTab("五月村务收支公示");
		// As a guest, the right menu shows the login prompt dialog instead. The dialog is
		// dismissed before logging in.
		tab.onRightClick();
		assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后才能使用该功能，请登录"));
		ShadowDialog.getLatestDialog().dismiss();

		logIn();
		tab.onRightClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
		// getView builds the real row at position 1 so onItemClick can be called directly.
		// Position 1 is the entry that opens publishing, as the asserted target shows.
		View publish = menu.getAdapter().getView(1, null, menu);
		tab.onItemClick(menu, publish, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaNoticePublishOneActivity.class.getName(), open.getComponent().getClassName());
		// The publish screen receives the user's sites, with 三墩村村委会 first.
		assertEquals("三墩村村委会", ((ArrayList<MciMediaSite>) open.getSerializableExtra("mediaSiteList")).get(0).getFName());
	}

	@Test
	public void readingANoticeMarksItsRowRead() {
		MainMediaFragment tab = openMediaTab("五月村务收支公示");
		Intent open = tapRow(tab, "五月村务收支公示");
		assertEquals(MediaNoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		// The tapped row passes its site name to the detail screen.
		assertEquals("三墩村村委会", open.getStringExtra("siteName"));
		MediaNoticeDetailActivity detail = Robolectric.buildActivity(MediaNoticeDetailActivity.class, open).setup().get();
		waitFor("the notice's body", () -> shown(detail.getWindow().getDecorView()).contains("本月收入12万元"));
		// Opening the notice stores a true flag under this preference key.
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("n-1020", false));
		settle(300);
		TextView title = findTitle(tab.getView(), "五月村务收支公示");
		// After the settle, the row's title takes the pressed text colour, the mark of a read row.
		assertEquals(main.getResources().getColor(R.color.text_color_pressed), title.getCurrentTextColor());
	}

	@Test
	public void aSpecialRowOpensItsSeries() {
		// Twelve notices of special s-201 are seeded before the tab opens, so the series spans
		// more than one page.
		for (int i = 1; i <= 12; i++)
			server.db().insert("mediaNotices", "FNID", JsonParser.parseString("{\"FNID\":\"s-n" + i + "\",\"FSSID\":\"s-201\",\"FSCode\":\"9999\",\"FTitle\":\"专题稿" + i
					+ "\",\"FPubTime\":\"2024-01-" + (10 + i) + " 09:00:00\",\"FLastRemarkTime\":\"\",\"FNoticeType\":1,\"FStatusCode\":2,\"FIsHeadLine\":false}").getAsJsonObject());
		Intent open = tapRow(openMediaTab("美丽乡村建设专题"), "美丽乡村建设专题");
		assertEquals(MediaSpecialActivity.class.getName(), open.getComponent().getClassName());
		MediaSpecialActivity special = Robolectric.buildActivity(MediaSpecialActivity.class, open).setup().get();
		View screen = special.getWindow().getDecorView();
		waitFor("the series", () -> shown(screen).contains("美丽乡村：庭院改造评比"));
		assertTrue(shown(screen).contains("导语：三墩村美丽乡村建设的进展与成果"));
		assertTrue(shown(screen).contains("美丽乡村：河道整治完成"));
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; the wrapped
		// adapter counts only notice rows.
		ListAdapter rows = ((HeaderViewListAdapter) ((PullToRefreshListView) special.findViewById(R.id.app_base_layout_listview)).getRefreshableView().getAdapter()).getWrappedAdapter();
		// The first page holds 10 rows.
		assertEquals(10, rows.getCount());
		special.onPullUpToRefresh(null);
		// The second page brings the count to 14, and the last row is 专题稿1, the earliest-published
		// seeded notice.
		waitFor("the second page", () -> rows.getCount() == 14);
		assertEquals("专题稿1", ((MciMediaNoticeRow) rows.getItem(13)).getFTitle());
		special.onPullUpToRefresh(null);
		settle(200);
		// A third pull-up finds nothing left and only shows a toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// a pull-down starts the paging again from the first page
		special.onPullDownToRefresh(null);
		// A pull-down reloads page one, back to 10 rows. The next pull-up then reaches 14 again,
		// not more.
		waitFor("the first page again", () -> rows.getCount() == 10);
		special.onPullUpToRefresh(null);
		waitFor("the second page again", () -> rows.getCount() == 14);
	}

	private static TextView findTitle(View view, String text) {
		// The match needs the list item's title id and the exact text; contentEquals compares the
		// CharSequence even when it holds spans.
		if (view instanceof TextView && view.getId() == R.id.media_list_item_new_title && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findTitle(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
