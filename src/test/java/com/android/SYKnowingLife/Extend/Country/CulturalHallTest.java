/*
 * Drives the cultural hall screens against the test server: columns with keyword search and
 * paging, the manager list, addresses, publishing and editing, details, follow and comments. Each
 * test starts with boundUser, opens screens through open and openNext, then waits on list titles,
 * toasts or a finishing screen and checks the server's stored records. The tests expect the server
 * to already hold activities a-1 and a-3 and three activities visible to the manager. titles reads
 * rows from every list on a screen, and tapStateButton finds a row by title in each manager list
 * and taps that row's button.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturaHallAddAddressActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallMainActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallMainFragment;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallPublishActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallRemarkListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 文化礼堂: columns with search and paging, managing, addresses, publishing and editing, details, follow, comments. */
public class CulturalHallTest extends CountryTestBase {

	/** 张三 logged in and bound to site 6001, as the contacts tab leaves it. */
	private static void boundUser() {
		// login makes a token request to the server; the two preference writes come afterwards, so
		// a screen opened next finds both the saved user and the site binding.
		login();
		SharedPreferencesUtil.setBooleanValueByKey("checkUserisBind", true);
		SharedPreferencesUtil.setStringValueByKey("getCheckUserBind", "6001");
	}

	/** The titles of the activities the screen's lists hold. */
	private static List<String> titles(android.app.Activity screen) {
		// rows walks every attached ListView under the decor view, so on a paged screen this
		// gathers the rows of all loaded pages; the cast throws ClassCastException if any list
		// holds something other than CulturalHallInfo.
		List<String> titles = new ArrayList<>();
		for (Object row : rows(screen.getWindow().getDecorView()))
			titles.add(((CulturalHallInfo) row).getFTitle());
		return titles;
	}

	/** Taps the state button of the activity's row in the manager list. */
	private static void tapStateButton(android.app.Activity manager, String title) {
		// A manager screen can hold several refreshable lists, so each one is searched, and every
		// row with a matching title is tapped, which means duplicate titles get one tap each.
		for (View view : views(manager.getWindow().getDecorView(), R.id.app_base_layout_listview)) {
			ListView list = ((PullToRefreshListView) view).getRefreshableView();
			ListAdapter adapter = items((PullToRefreshListView) view);
			// getView with a null convertView builds a fresh row, and performClick on its button
			// runs whatever listener the adapter attached to it.
			for (int i = 0; i < adapter.getCount(); i++)
				if (title.equals(((CulturalHallInfo) adapter.getItem(i)).getFTitle()))
					adapter.getView(i, null, list).findViewById(R.id.culturalhall_list_item_tv_del).performClick();
		}
	}

	@Test
	public void columnsSearchAndPaging() {
		boundUser();
		CulturalHallMainActivity hall = open(CulturalHallMainActivity.class, new Intent().putExtra("AreaId", "330106"));
		// The first page is expected to load on its own once the screen opens, so the test waits
		// for the newest column's title before it switches pages.
		waitFor("the newest column", () -> titles(hall).contains("村晚联欢会"));
		ViewPager pager = first(hall.getWindow().getDecorView(), ViewPager.class);
		// Moving the pager to page 1 is what makes the village column load its activities.
		pager.setCurrentItem(1);
		waitFor("my village's column", () -> titles(hall).contains("书法讲座"));

		((EditText) hall.findViewById(R.id.base_child_et_keywords)).setText("书法");
		// The search is expected to narrow every loaded list together to the one matching title,
		// because titles reads all pages.
		waitFor("the search", () -> titles(hall).equals(Arrays.asList("书法讲座")));
		assertEquals(View.VISIBLE, hall.findViewById(R.id.no_data).getVisibility());

		// get(1) picks the second refreshable list in layout order, which the test pairs with
		// fragment index 1, the village page.
		PullToRefreshListView list = (PullToRefreshListView) views(hall.getWindow().getDecorView(), R.id.app_base_layout_listview).get(1);
		CulturalHallMainFragment village = (CulturalHallMainFragment) hall.getSupportFragmentManager().getFragments().get(1);
		// The fragment's pull-up handler is called directly instead of through a gesture, and
		// "没有更多数据了" (no more data) is the toast expected when the column has no next page.
		village.onPullUpToRefresh(list);
		waitFor("the end of the column", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void manageActivities() {
		boundUser();
		CulturalHallMainActivity hall = open(CulturalHallMainActivity.class, new Intent());
		// The user icon starts a second CulturalHallMainActivity, and that second instance is the
		// manager screen.
		hall.findViewById(R.id.base_child_iv_user).performClick();
		CulturalHallMainActivity manager = openNext(hall, CulturalHallMainActivity.class);
		waitFor("all three", () -> titles(manager).size() == 3);

		// For this activity the state button pauses it: the toast reads "暂停成功" and the server
		// record a-1 is expected to end with FState 3.
		tapStateButton(manager, "村晚联欢会");
		waitFor("paused", () -> "暂停成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.db().find("culturalActives", "Id", "a-1").get("FState").getAsInt());

		// The test waits for the list to hold three rows again, so the next tap searches the
		// reloaded adapter.
		waitFor("reloaded", () -> titles(manager).size() == 3);
		tapStateButton(manager, "广场舞比赛");
		// For this activity the same button opens a confirmation dialog instead, and settle gives
		// it time to appear before it is read.
		settle(200);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除？", ((TextView) confirm.findViewById(R.id.app_base_dialog_msg)).getText().toString());
		// The left button confirms the delete, after which a-3 is gone from the server's table.
		confirm.findViewById(R.id.app_base_dialog_left).performClick();
		waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.db().find("culturalActives", "Id", "a-3"));
	}

	@Test
	public void addAnAddress() {
		boundUser();
		CulturaHallAddAddressActivity add = open(CulturaHallAddAddressActivity.class, new Intent());
		// Saving with nothing filled in is refused on the region first, before the detail address
		// is checked.
		add.findViewById(R.id.add_address_saveBtn).performClick();
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		// regions must fill the local region table before the picker opens, otherwise the picker
		// has no rows to tap.
		regions();
		add.findViewById(R.id.add_address_FRID).performClick();
		// Row 0 at each of the four levels walks province, city, district and town, which ends at
		// town 330106109, the value later saved as chFRID.
		pickRegion(0, 0, 0, 0);
		add.findViewById(R.id.add_address_saveBtn).performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.add_address_detailinfo)).setText("文化礼堂2号");
		add.findViewById(R.id.add_address_saveBtn).performClick();
		// The screen finishing is the sign that the address was saved; the address and region are
		// then read back from preferences.
		waitFor("saved as the default", add::isFinishing);
		assertEquals("文化礼堂2号", SharedPreferencesUtil.getStringValueByKey("chFAddress", ""));
		assertEquals("330106109", SharedPreferencesUtil.getStringValueByKey("chFRID", ""));
	}

	@Test
	public void publishEditFollowAndComment() {
		boundUser();
		// chFAID is preset to ad-1 before the publish screen opens.
		SharedPreferencesUtil.setStringValueByKey("chFAID", "ad-1");
		CulturalHallMainActivity hall = open(CulturalHallMainActivity.class, new Intent());
		// The right title-bar action on the hall screen starts the publish screen.
		hall.onRightClick();
		CulturalHallPublishActivity publish = openNext(hall, CulturalHallPublishActivity.class);
		((TextView) publish.findViewById(R.id.culturalhall_publish_title)).setText("农民画展");
		((TextView) publish.findViewById(R.id.culturalhall_publish_start)).setText("明天上午");
		((TextView) publish.findViewById(R.id.culturalhall_publish_end)).setText("2016-07-01 17:00");
		((TextView) publish.findViewById(R.id.culturalhall_publish_content)).setText("展出村民的农民画。");
		publish.onRightClick();
		// "明天上午" is not in the required time format, so publishing is refused with a toast that
		// shows the format.
		assertEquals("请按 2016-06-01 09:00 的格式输入活动时间", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.culturalhall_publish_start)).setText("2016-07-01 09:00");
		publish.onRightClick();
		waitFor("sent for approval", publish::isFinishing);
		// A new activity is stored with FState 1, which the wait above labels as sent for
		// approval.
		assertEquals(1, server.db().find("culturalActives", "FTitle", "农民画展").get("FState").getAsInt());

		// With isFromActivityManager set and id a-3 passed, the publish screen loads that activity
		// for editing; submitting it again moves it to FState 2, labelled published.
		SharedPreferencesUtil.setBooleanValueByKey("isFromActivityManager", true);
		CulturalHallPublishActivity edit = open(CulturalHallPublishActivity.class, new Intent().putExtra("id", "a-3"));
		waitFor("the activity to edit", () -> "广场舞比赛".equals(((TextView) edit.findViewById(R.id.culturalhall_publish_title)).getText().toString()));
		edit.onRightClick();
		waitFor("published", edit::isFinishing);
		assertEquals(2, server.db().find("culturalActives", "Id", "a-3").get("FState").getAsInt());

		CulturalHallDetailsActivity details = open(CulturalHallDetailsActivity.class, new Intent().putExtra("id", "a-3"));
		waitFor("the details", () -> "广场舞比赛".equals(((TextView) details.findViewById(R.id.becomerich_detail_title)).getText().toString()));
		details.findViewById(R.id.becomerich_detail_attention).performClick();
		waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following stores exactly one hvAttentions record that pairs activity a-3 with user 1001.
		assertEquals(1, server.db().filter("hvAttentions", "FID", "a-3", "FUID", 1001).size());
		details.findViewById(R.id.becomerich_detail_pl).performClick();
		CulturalHallRemarkListActivity remarks = openNext(details, CulturalHallRemarkListActivity.class);
		((TextView) remarks.findViewById(R.id.culturalhall_remark_et)).setText("一定去看");
		remarks.findViewById(R.id.culturalhall_remark_send).performClick();
		// The comment counts as shown once any list on the comments screen holds an item whose
		// text contains it.
		waitFor("the comment", () -> rows(remarks.getWindow().getDecorView()).toString().contains("一定去看"));
	}
}
