/*
 * Opens AppMainActivity, finds the contacts fragment by its class-name tag, and waits for a given
 * text. The tests then act on rows of its ExpandableListView and check the screen, toasts, shared
 * preferences and the server's tables. The user is 1001 from login, and each test starts with an
 * empty local database and firstDownLoadSite set to false. Rows are located among the list's
 * current child views by their shown text. Clicks go through the list's item click path, and long
 * presses call the registered long-click listener directly with the row's flat position.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.BottomMenuView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.ui.MainContactSimpleFragment;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteMemberDirActivity;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab of the app's main screen: my organisations, recommendations and their actions. */
@Config(qualifiers = "w400dp-h2000dp")
public class MainContactSimpleFragmentTest extends ContactTestBase {

	/**
	 * Set by startTab; tests read started activities from it.
	 */
	private AppMainActivity main;

	private View startTab() {
		return startTab("推荐组织(2)");
	}

	/** Opens the tab and waits until the text shows. */
	private View startTab(String loaded) {
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		final View tab = main.getSupportFragmentManager().findFragmentByTag(MainContactSimpleFragment.class.getName()).getView();
		// the tab loads 100 ms after it is shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor("the site list", () -> findText(tab, loaded) != null);
		return tab;
	}

	@Test
	public void showsMySitesAndRecommendationsFromTheServer() {
		login();
		View tab = startTab();
		assertNotNull(findText(tab, "我的组织(4)"));
		assertTrue(texts(tab).containsAll(java.util.Arrays.asList("张家村", "三墩镇协防协查队", "三墩村", "三墩农家乐协会",
				"西湖区农业合作社", "张家村协防协查组")));
		// 2088 awaits the administrator's audit
		assertTrue(texts(tab).contains("编号：2088  成员：0  待审核"));
		// the bound XFXC team comes first and marks the user as bound
		assertTrue(texts(tab).indexOf("三墩镇协防协查队") < texts(tab).indexOf("张家村"));
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind", false));
		assertEquals("6001", SharedPreferencesUtil.getStringValueByKey("getCheckUserBind", ""));
		// lastUpdateTime is written once the list has been fetched.
		assertFalse(SharedPreferencesUtil.getStringValueByKey("lastUpdateTime", "").isEmpty());
	}

	@Test
	public void openingAJoinedSiteStartsItsMemberDirectory() {
		login();
		View tab = startTab();
		clickRow(tab, "张家村");
		assertEquals(SiteMemberDirActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ignoringARecommendationRemovesIt() {
		login();
		View tab = startTab();
		row(tab, "西湖区农业合作社").findViewById(R.id.site_item_ignore_tv).performClick();
		// The left button confirms the ignore, as the redrawn count shows.
		clickDialogButton(R.id.app_base_dialog_left);
		waitFor("the redrawn list", () -> findText(tab, "推荐组织(1)") != null);
		assertEquals(null, findText(tab, "西湖区农业合作社"));
	}

	@Test
	public void leavingASiteAsksTheServerAndRedraws() {
		login();
		View tab = startTab();
		longClickRow(tab, "张家村");
		// A long press on a joined site opens a BottomMenuView dialog, and its btnMenu is the exit
		// action.
		BottomMenuView menu = (BottomMenuView) ShadowDialog.getLatestDialog();
		menu.btnMenu.performClick();
		waitFor("the list without 张家村", () -> findText(tab, "我的组织(3)") != null);
		assertEquals("已退出", ShadowToast.getTextOfLatestToast());
		assertTrue(server.db().filter("membership", "FUID", 1001, "FSCode", "2001").isEmpty());
	}

	@Test
	public void theBuiltInSiteCannotBeLeft() {
		login();
		View tab = startTab();
		longClickRow(tab, "三墩村");
		// The built-in site is refused with a toast on the long press itself.
		assertEquals("该组织为内置组织，不允许退出该组织！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressingTheListHeaderOffersNoExit() {
		login();
		View tab = startTab();
		// the search and shortcut row above the groups is a header of the list, not a site
		longClickRow(tab, "搜索成员姓名、电话、拼音");
		// The group header 我的组织(4) is not a site either; neither long press may leave a dialog
		// behind.
		longClickRow(tab, "我的组织(4)");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutJoinedSitesMyGroupShowsThePlaceholder() {
		login();
		// With no memberships and site 1911 removed, nothing is joined, and the recommendations
		// grow to three.
		server.db().delete("membership", "FUID", 1001);
		// the server otherwise always answers the built-in site as joined
		server.db().delete("sites", "FSCode", "1911");
		View tab = startTab("推荐组织(3)");
		// Clicking the empty group brings up its placeholder row.
		clickRow(tab, "我的组织(0)");
		waitFor("the placeholder row", () -> findText(tab, "还没有加入组织") != null);
	}

	@Test
	public void settingADefaultVillageOnlyWorksForJoinedSites() {
		login();
		View tab = startTab();
		// The 设为\n默认 item in the row is clicked directly, with no swipe gesture.
		swipeMenu(tab, "三墩农家乐协会").performClick();
		// 三墩农家乐协会 is refused because it is not joined; 三墩镇协防协查队 then succeeds, and the refetched
		// list marks 6001 as the default village.
		waitFor("the failure", () -> "只能把已加入的村庄设为默认村庄".equals(ShadowToast.getTextOfLatestToast()));
		swipeMenu(tab, "三墩镇协防协查队").performClick();
		waitFor("the success", () -> "设置默认村庄成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the refetched list", () -> texts(tab).toString().contains("编号：6001  成员：2  默认村庄"));
		assertEquals(1, server.db().filter("membership", "FUID", 1001, "FSCode", "6001").get(0).get("FIsDefault").getAsInt());
	}

	@Test
	public void firstSyncDownloadsTheJoinedSitesForOfflineUse() {
		login();
		// emptyDatabase cleared this flag before the test; setting it makes the tab start the
		// first download.
		SharedPreferencesUtil.setBooleanValueByKey("firstDownLoadSite", true);
		startTab();
		// not on WiFi: the user is asked first
		clickDialogButton(R.id.app_base_dialog_left);
		waitFor("the download", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, ContactSQLManager.getInstance().getSiteMembers("2001").size());
		assertEquals(2, ContactSQLManager.getInstance().getSiteMembers("6001").size());
		assertFalse(SharedPreferencesUtil.getBooleanValueByKey("firstDownLoadSite", true));
	}

	private void clickDialogButton(int id) {
		// Uses the most recently shown dialog, so call it right after the action that opens the
		// dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	/**
	 * Depth-first search for the first ExpandableListView under the view; returns null if there is
	 * none.
	 */
	private static ExpandableListView listOf(View view) {
		if (view instanceof ExpandableListView)
			return (ExpandableListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ExpandableListView found = listOf(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list row showing the text. */
	private View row(View tab, String text) {
		ExpandableListView list = listOf(tab);
		// Only rows that exist as child views right now are searched, which is why the class asks
		// for a tall screen; a row out of view fails with an AssertionError.
		for (int i = 0; i < list.getChildCount(); i++)
			if (findText(list.getChildAt(i), text) != null)
				return list.getChildAt(i);
		throw new AssertionError("no row " + text);
	}

	private void clickRow(View tab, String text) {
		View row = row(tab, text);
		ExpandableListView list = listOf(tab);
		// getPositionForView gives the flat position, counting header rows, which the list's own
		// click handling expects.
		int position = list.getPositionForView(row);
		// performItemClick goes through the ExpandableListView's group and child click handling,
		// not the row view's own listener.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private void longClickRow(View tab, String text) {
		View row = row(tab, text);
		ExpandableListView list = listOf(tab);
		int position = list.getPositionForView(row);
		// Calls the list's long-click listener directly with the same arguments a long press would
		// pass.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
	}

	private View swipeMenu(View tab, String text) {
		// findText only returns VISIBLE views, so this finds the menu item only while the row
		// marks it visible.
		return findText(row(tab, text), "设为\n默认");
	}
}
