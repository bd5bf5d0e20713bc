/*
 * Runs the contact tab's secondary screens against sites and members stored through
 * ContactSQLManager or served after login(). storeSites() stores two joined sites and two members
 * of 2001, only one of them collected. The search, collection and order tests read that local
 * data. The download-choice test instead listens on LocalBroadcastManager for
 * MainContactSimpleFragment.ACTION_DOWNLOAD_SITE_DATA and inspects the sites handed over. The
 * interest and XFXC finding screens load their lists from the server and are awaited with waitFor.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoUser;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberInfo;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.Contact.ui.MainContactSimpleFragment;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteDownloadChooseActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteInterestActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteOrderActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteSearchActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteUserMemberCollectActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.XFXCSiteFindingSiteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab's other screens: member search, collected members, site order, download choice, finding sites. */
@Config(qualifiers = "w400dp-h2000dp")
public class SiteScreensTest extends ContactTestBase {

	/**
	 * Sites 2001 and 6001 are stored in that order, and only 2001 gets members: 张三 (zs) and 李四
	 * (ls). Only 李四 has FIsCollect set.
	 */
	private void storeSites() {
		ContactSQLManager.getInstance().insertSiteBaseInfo(JsonUtil.json2Obj("{\"FSiteList\":["
				+ "{\"FSCode\":\"2001\",\"FName\":\"张家村\",\"FStatusCode\":2},{\"FSCode\":\"6001\",\"FName\":\"三墩镇协防协查队\",\"FStatusCode\":2}]}",
				MciSiteInfoUser.class), "0000", type -> { });
		ContactSQLManager.getInstance().insertSiteMembers("2001", JsonUtil.json2Obj("{\"FMemberList\":["
				+ "{\"FSMID\":\"m-1\",\"FName\":\"张三\",\"FFirstPY\":\"zs\",\"FPhones\":[\"13800000000\"]},"
				+ "{\"FSMID\":\"m-2\",\"FName\":\"李四\",\"FFirstPY\":\"ls\",\"FPhones\":[\"13900000000\"],\"FIsCollect\":true}]}",
				MciSiteMemberInfo.class));
	}

	@Test
	public void searchesDownloadedMembersByInitialsAndDials() {
		login();
		storeSites();
		SiteSearchActivity search = Robolectric.buildActivity(SiteSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.site_search_et)).setText("ls");
		// The list is checked only after settle(100), never right after setText.
		settle(100);
		ListView list = (ListView) search.findViewById(R.id.site_search_lv);
		assertEquals(1, list.getChildCount());
		// A search row shows the name, the site as 来自：<site name>, and the phone number.
		assertTrue(texts(list).containsAll(Arrays.asList("李四", "来自：张家村", "13900000000")));
		// Clicking the single result starts a tel: intent for that member's number.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("tel:13900000000", shadowOf(search).getNextStartedActivity().getDataString());
	}

	@Test
	public void listsTheCollectedMembers() {
		login();
		storeSites();
		SiteUserMemberCollectActivity collect = Robolectric.buildActivity(SiteUserMemberCollectActivity.class).setup().get();
		// Only 李四 is collected, so the list holds one L section with one member.
		assertEquals(Arrays.asList("L", "李四"), texts(collect.findViewById(R.id.site_member_dir_lv)));
	}

	@Test
	public void movingASiteToTheTopReordersMySites() {
		login();
		storeSites();
		// The joined sites are copied into an ArrayList for the listSiteJoin extra, in the order
		// the database returns them: 2001, then 6001.
		ArrayList<SiteListItem> joined = new ArrayList<SiteListItem>(ContactSQLManager.getInstance().getSiteJoinListItem());
		SiteOrderActivity order = Robolectric.buildActivity(SiteOrderActivity.class,
				new Intent().putExtra("listSiteJoin", joined)).setup().get();
		((ListView) order.findViewById(R.id.site_member_dir_lv)).getChildAt(1).findViewById(R.id.site_order_list_item_top_tv)
				.performClick();
		assertEquals("6001", ContactSQLManager.getInstance().getSiteJoinListItem().get(0).getFSCode());
	}

	@Test
	public void theChosenSitesAreHandedToTheDownload() {
		login();
		// Collects every local broadcast with the download action, so the test can read what the
		// chooser handed over.
		final List<Intent> received = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(MainContactSimpleFragment.ACTION_DOWNLOAD_SITE_DATA));
		// Two choices, 2001 and 6001, each named 组织 followed by its code.
		ArrayList<SiteDownloadChooseActivity.ListItemParcelable> sites = new ArrayList<SiteDownloadChooseActivity.ListItemParcelable>();
		for (String code : new String[] { "2001", "6001" }) {
			SiteDownloadChooseActivity.ListItemParcelable item = new SiteDownloadChooseActivity.ListItemParcelable();
			item.setSiteCode(code);
			item.setSiteName("组织" + code);
			sites.add(item);
		}
		SiteDownloadChooseActivity choose = Robolectric.buildActivity(SiteDownloadChooseActivity.class,
				new Intent().putParcelableArrayListExtra("joinSiteList", sites)).setup().get();
		// With nothing checked, the confirm action only shows the toast. A broadcast here would
		// make received.get(0) below read this empty attempt.
		choose.onRightClick();
		assertEquals("请选择要下载的组织", ShadowToast.getTextOfLatestToast());
		((ListView) choose.findViewById(R.id.site_member_dir_lv)).setItemChecked(1, true);
		choose.onRightClick();
		// received.get(0) would throw if no broadcast had arrived by the end of the settle.
		settle(100);
		ArrayList<SiteDownloadChooseActivity.ListItemParcelable> chosen = received.get(0).getParcelableArrayListExtra("joinSiteList");
		assertEquals(1, chosen.size());
		assertEquals("6001", chosen.get(0).getSiteCode());
	}

	@Test
	public void interestingSitesAreTheOnesNotJoined() {
		login();
		// The list comes from the server, so the test waits until it has a row.
		final SiteInterestActivity interest = Robolectric.buildActivity(SiteInterestActivity.class).setup().get();
		final ListView list = (ListView) interest.findViewById(R.id.site_search_list_lv);
		waitFor("the sites", () -> list.getChildCount() > 0);
		assertTrue(texts(list).containsAll(Arrays.asList("西湖区农业合作社", "张家村协防协查组")));
		// joined, or awaiting the audit
		assertTrue(!texts(list).contains("张家村") && !texts(list).contains("三墩农家乐协会"));
	}

	@Test
	public void findingAnXfxcSiteListsOnlyThatKind() {
		login();
		XFXCSiteFindingSiteActivity find = Robolectric.buildActivity(XFXCSiteFindingSiteActivity.class).setup().get();
		((EditText) find.findViewById(R.id.site_search_list_et)).setText("张家村");
		find.findViewById(R.id.site_search_list_btn).performClick();
		final ListView list = (ListView) find.findViewById(R.id.site_search_list_lv);
		waitFor("the sites", () -> list.getChildCount() > 0);
		assertEquals(1, list.getChildCount());
		assertTrue(texts(list).contains("张家村协防协查组"));
	}
}
