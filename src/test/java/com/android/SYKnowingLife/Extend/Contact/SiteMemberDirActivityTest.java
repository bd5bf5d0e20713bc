/*
 * Opens a joined site's member directory, passing a SiteListItem in the show_member_dir extra, and
 * waits until its list has rows. Clicks then lead into a member's card, and from there to
 * dialling, collecting or a household page. Each card is read from the intent the directory starts
 * and is then built as its own activity. The member data asserted here (names, jobs, remarks,
 * relations) comes from the test server after login(); the test stores only the base info of site
 * 6001. The tall qualifier lets the ListView lay out every row, so getChildAt can reach the last
 * member.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoUser;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteMemberDirActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.XFXCSiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.XFXCSiteMemberDirActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A joined organisation's member directory (downloaded on first open) and a member's card. */
@Config(qualifiers = "w400dp-h2000dp")
public class SiteMemberDirActivityTest extends ContactTestBase {

	/**
	 * Every site passed to the screens has status code 2; only the code, name and type vary
	 * between tests.
	 */
	private SiteListItem site(String code, String name, int type) {
		SiteListItem site = new SiteListItem();
		site.setFSCode(code);
		site.setFName(name);
		site.setIType(type);
		site.setFStatusCode(2);
		return site;
	}

	/**
	 * The site goes in under show_member_dir. The wait ends as soon as the list has one child, and
	 * the caller then clicks into rows. XFXCSiteMemberDirActivity is opened the same way, since it
	 * is a SiteMemberDirActivity.
	 */
	private SiteMemberDirActivity openDir(Class<? extends SiteMemberDirActivity> screen, SiteListItem site) {
		Intent intent = new Intent().putExtra("show_member_dir", site);
		final SiteMemberDirActivity dir = Robolectric.buildActivity(screen, intent).setup().get();
		waitFor("the members", () -> ((ListView) dir.findViewById(R.id.site_member_dir_lv)).getChildCount() > 0);
		return dir;
	}

	@Test
	public void downloadsTheDirectoryAndOpensAMemberCardToCall() {
		login();
		SiteMemberDirActivity dir = openDir(SiteMemberDirActivity.class, site("2001", "张家村", 0));
		// A–Z with a letter on the first member of each letter
		assertEquals(Arrays.asList("L", "李四", "村主任", "W", "王五", "一组组长", "Z", "赵六", "村民", "张三", "村委委员"),
				texts(dir.findViewById(R.id.site_member_dir_lv)));
		// Child 0 is 李四's row. The letter is inside a row, not a child of its own, so children 0–3
		// are 李四, 王五, 赵六 and 张三.
		View lisi = ((ListView) dir.findViewById(R.id.site_member_dir_lv)).getChildAt(0);
		lisi.findViewById(R.id.site_member_sort_list_item_more_iv).performClick();
		Intent card = shadowOf(dir).getNextStartedActivity();
		assertEquals(SiteMemberDetailInfoActivity.class.getName(), card.getComponent().getClassName());
		// The card receives the member as a Serializable extra, and 李四's department has remarks
		// open.
		SiteMemberDetail member = (SiteMemberDetail) card.getSerializableExtra("site_member_detailinfo_activity_show");
		assertTrue(member.isFIsOpenRemark());

		SiteMemberDetailInfoActivity detail = Robolectric.buildActivity(SiteMemberDetailInfoActivity.class, card).setup().get();
		// The card shows the remark and a landline number. 取消收藏 means 李四 is already collected.
		assertTrue(texts(root(detail)).containsAll(Arrays.asList("李四", "村主任", "备注：村务总负责", "电话：057188000001", "取消收藏")));
		// Tapping the mobile number dials rather than calls: ACTION_DIAL with a tel: URI.
		findText(root(detail), "电话：13900000000").performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000000", call.getDataString());
	}

	@Test
	public void remarksOfAClosedDepartmentStayHidden() {
		login();
		SiteMemberDirActivity dir = openDir(SiteMemberDirActivity.class, site("2001", "张家村", 0));
		// 王五 is in 一组, whose remarks are not open
		((ListView) dir.findViewById(R.id.site_member_dir_lv)).getChildAt(1)
				.findViewById(R.id.site_member_sort_list_item_more_iv).performClick();
		// Child 1 is 王五. FIsOpenRemark is false on the member passed to the card.
		SiteMemberDetail member = (SiteMemberDetail) shadowOf(dir).getNextStartedActivity()
				.getSerializableExtra("site_member_detailinfo_activity_show");
		assertFalse(member.isFIsOpenRemark());
	}

	@Test
	public void aSiteStillInAuditCannotBeDownloaded() {
		login();
		// The activity is built directly rather than with openDir, because the list for site 2088
		// never gets a row and openDir's wait would not end.
		final SiteMemberDirActivity dir = Robolectric.buildActivity(SiteMemberDirActivity.class,
				new Intent().putExtra("show_member_dir", site("2088", "三墩农家乐协会", 1))).setup().get();
		final TextView empty = (TextView) dir.findViewById(R.id.site_member_dir_empty_tv);
		waitFor("the failure", () -> "下载失败，请稍后再试".equals(empty.getText().toString()));
		// After the failure, nothing is stored for 2088.
		assertTrue(ContactSQLManager.getInstance().getSiteMembers("2088").isEmpty());
	}

	@Test
	public void collectingAndRelatingMembersIsSaved() {
		login();
		SiteMemberDirActivity dir = openDir(SiteMemberDirActivity.class, site("2001", "张家村", 0));
		((ListView) dir.findViewById(R.id.site_member_dir_lv)).getChildAt(3)
				.findViewById(R.id.site_member_sort_list_item_more_iv).performClick();
		// The card opened from child 3, 张三.
		final SiteMemberDetailInfoActivity card = Robolectric.buildActivity(SiteMemberDetailInfoActivity.class,
				shadowOf(dir).getNextStartedActivity()).setup().get();
		// 张三's relation to 王五 comes from the server
		waitFor("the relations", () -> findText(root(card), "邻居") != null);
		// Collecting is confirmed when the label turns into 取消收藏. The server then holds one
		// memberCollects row for user 1001 and m-1, and the local store holds two collected
		// members: 张三 plus one collected before.
		findText(root(card), "收藏").performClick();
		waitFor("the collect", () -> findText(root(card), "取消收藏") != null);
		assertEquals(1, server.db().filter("memberCollects", "FUID", 1001, "FSMID", "m-1").size());
		assertEquals(2, ContactSQLManager.getInstance().getCollectMembers().size());
	}

	@Test
	public void anXfxcMemberCardOpensTheHousehold() {
		login();
		// Site 6001 is stored with IType 6 before its XFXC directory opens.
		ContactSQLManager.getInstance().insertSiteBaseInfo(JsonUtil.json2Obj("{\"FSiteList\":[{\"FSCode\":\"6001\","
				+ "\"FName\":\"三墩镇协防协查队\",\"IType\":6,\"FStatusCode\":2}]}", MciSiteInfoUser.class), "0000", type -> { });
		SiteMemberDirActivity dir = openDir(XFXCSiteMemberDirActivity.class, site("6001", "三墩镇协防协查队", 6));
		((ListView) dir.findViewById(R.id.site_member_dir_lv)).getChildAt(1)
				.findViewById(R.id.site_member_sort_list_item_more_iv).performClick();
		Intent card = shadowOf(dir).getNextStartedActivity();
		assertEquals(XFXCSiteMemberDetailInfoActivity.class.getName(), card.getComponent().getClassName());
		XFXCSiteMemberDetailInfoActivity detail = Robolectric.buildActivity(XFXCSiteMemberDetailInfoActivity.class, card).setup().get();
		// 户情 opens a page for the member's household, with extras fid F0001 and fscode 6001.
		findText(root(detail), "户情").performClick();
		Intent family = shadowOf(detail).getNextStartedActivity();
		assertEquals("F0001", family.getStringExtra("fid"));
		assertEquals("6001", family.getStringExtra("fscode"));
	}
}
