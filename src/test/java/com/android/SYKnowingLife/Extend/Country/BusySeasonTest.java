/*
 * Runs the busy-season mutual-help screens against the test server, where busyMutuals starts with
 * two posts. Publishing from BusySeasonAddActivity must put the post at the top of the main
 * screen's latest list, into the 本村 tab for the bound site, and into MyBusySeasonActivity. A post
 * with a title but no content is refused with a toast and adds no server row.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.BusySeason.bean.MciHvBusyMutualList;
import com.android.SYKnowingLife.Extend.Country.BusySeason.ui.BusySeasonAddActivity;
import com.android.SYKnowingLife.Extend.Country.BusySeason.ui.BusySeasonMainActivity;
import com.android.SYKnowingLife.Extend.Country.BusySeason.ui.MyBusySeasonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BusySeasonTest extends CountryTestBase {

	@Test
	public void publishedHelpShowsInTheListAndAmongMine() {
		login();
		// bound to site 6001, as the contacts tab leaves it
		SharedPreferencesUtil.setBooleanValueByKey("checkUserisBind", true);
		SharedPreferencesUtil.setStringValueByKey("getCheckUserBind", "6001");
		BusySeasonMainActivity main = open(BusySeasonMainActivity.class, new Intent().putExtra("AreaId", "330106"));
		PullToRefreshListView latest = first(main.getWindow().getDecorView(), PullToRefreshListView.class);
		// The adapter may not be set yet, so null is checked before counting. The latest tab
		// starts with the two seeded posts.
		waitFor("the latest posts", () -> items(latest) != null && items(latest).getCount() == 2);
		assertEquals("借用三轮车", ((MciHvBusyMutualList) items(latest).getItem(0)).getFTitle());

		// The right action opens the add screen. Posting finishes it, and the main list gains the
		// new post at the top (3 rows).
		main.onRightClick();
		BusySeasonAddActivity add = openNext(main, BusySeasonAddActivity.class);
		((EditText) add.findViewById(R.id.busyseason_add_title)).setText("求借收割机");
		((EditText) add.findViewById(R.id.busyseason_add_content)).setText("下周一用半天");
		add.onRightClick();
		waitFor("the new post in the list", () -> items(latest).getCount() == 3);
		assertEquals("求借收割机", ((MciHvBusyMutualList) items(latest).getItem(0)).getFTitle());
		assertTrue(add.isFinishing());
		// Page 2 is 本村, the third app_base_layout_listview. Its only row is the new post, because
		// the user is bound to 6001.
		first(main.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
		PullToRefreshListView village = (PullToRefreshListView) views(main.getWindow().getDecorView(), R.id.app_base_layout_listview).get(2);
		waitFor("the new post under 本村", () -> items(village) != null && items(village).getCount() == 1);
		assertEquals("求借收割机", ((MciHvBusyMutualList) items(village).getItem(0)).getFTitle());

		MyBusySeasonActivity mine = open(MyBusySeasonActivity.class, new Intent());
		PullToRefreshListView myPosts = first(mine.getWindow().getDecorView(), PullToRefreshListView.class);
		// My posts list only the one just published, not the two seeded posts.
		waitFor("my posts", () -> items(myPosts).getCount() == 1);
		assertEquals("求借收割机", ((MciHvBusyMutualList) items(myPosts).getItem(0)).getFTitle());
	}

	@Test
	public void aPostWithoutContentIsRefused() {
		login();
		BusySeasonAddActivity add = open(BusySeasonAddActivity.class, new Intent());
		((EditText) add.findViewById(R.id.busyseason_add_title)).setText("只有标题");
		// With content empty, the right action only toasts, and the server table keeps its two
		// seeded rows.
		add.onRightClick();
		waitFor("the refusal", () -> "请填写标题和内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.db().table("busyMutuals").size());
	}
}
