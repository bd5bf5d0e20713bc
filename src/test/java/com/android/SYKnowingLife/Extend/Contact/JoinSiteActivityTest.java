/*
 * Covers three routes into JoinSiteActivity: from a search result, from a site's detail screen,
 * and from a hand-built intent. Each submission goes through fill, which builds a fresh join
 * screen from the given intent, enters name, phone and verify code, and presses the right button.
 * Success means a 加入成功 toast and the screen finishing. The first test also reads the new
 * membership row on the server, and the last checks that invalid input never reaches it.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.Contact.ui.JoinSiteActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteDetailActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteSearchListActivity2;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding an organisation on the server, its details, and applying to join it. */
@Config(qualifiers = "w400dp-h2000dp")
public class JoinSiteActivityTest extends ContactTestBase {

	/**
	 * A new activity is built on every call, so repeated fills with one intent are separate
	 * submissions; callers wait on the screen that is returned.
	 */
	private JoinSiteActivity fill(Intent toJoin, String name, String phone, String verifyCode) {
		JoinSiteActivity join = Robolectric.buildActivity(JoinSiteActivity.class, toJoin).setup().get();
		((EditText) join.findViewById(R.id.join_site_name_et)).setText(name);
		((EditText) join.findViewById(R.id.join_site_phone_et)).setText(phone);
		((EditText) join.findViewById(R.id.join_site_verify_et)).setText(verifyCode);
		join.onRightClick();
		return join;
	}

	@Test
	public void searchesAndJoinsASiteThatNeedsNoAudit() {
		login();
		final SiteSearchListActivity2 search = Robolectric.buildActivity(SiteSearchListActivity2.class).setup().get();
		((EditText) search.findViewById(R.id.site_search_list_et)).setText("农业");
		search.findViewById(R.id.site_search_list_btn).performClick();
		final ListView list = (ListView) search.findViewById(R.id.site_search_list_lv);
		// Only one organisation matches 农业, so exactly one row is expected.
		waitFor("the results", () -> list.getChildCount() == 1);
		assertTrue(texts(list).contains("西湖区农业合作社"));
		list.getChildAt(0).findViewById(R.id.site_search_item_join_tv).performClick();
		Intent toJoin = shadowOf(search).getNextStartedActivity();
		// This screen only checks the form's layout for a site that needs no audit: the memo is
		// shown and the verify code is hidden. The submission below uses a new screen from fill.
		JoinSiteActivity join = Robolectric.buildActivity(JoinSiteActivity.class, toJoin).setup().get();
		assertEquals(View.VISIBLE, join.findViewById(R.id.join_site_memo_et).getVisibility());
		assertEquals(View.GONE, join.findViewById(R.id.join_site_verify_et).getVisibility());
		final JoinSiteActivity joined = fill(toJoin, "张三", "13800000000", "");
		waitFor("the join", joined::isFinishing);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.db().filter("membership", "FUID", 1001, "FSCode", "3001").get(0).get("FStatusCode").getAsInt());
	}

	@Test
	public void joiningFromTheDetailsChecksTheVerifyCode() {
		// 王五 (FUID 1003) is not in 张家村, which lets members in with its verify code
		UserUtil.getInstance().insertOrUpdateUserInfo(JsonUtil.json2Obj(
				"{\"FUID\":1003,\"FName\":\"王五\",\"FMobiPhone\":\"13700000000\",\"Password\":\"wang123\"}", MciUser.class));
		SiteListItem site = new SiteListItem();
		site.setFSCode("2001");
		site.setFName("张家村");
		site.setFRecommCode(2);
		SiteDetailActivity detail = Robolectric.buildActivity(SiteDetailActivity.class,
				new Intent().putExtra("site_detail_activity_show", site)).setup().get();
		// 王五 is not a member of 张家村, so the member list button stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.site_detail_members_btn).getVisibility());
		detail.findViewById(R.id.site_detail_join_btn).performClick();
		Intent toJoin = shadowOf(detail).getNextStartedActivity();

		// The first code is refused with a toast; a second fill with the code the server accepts
		// then succeeds.
		fill(toJoin, "王五", "13700000000", "1234");
		waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		final JoinSiteActivity joined = fill(toJoin, "王五", "13700000000", "8888");
		waitFor("the join", joined::isFinishing);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormNeedsANameAndAMobileNumber() {
		login();
		SiteListItem site = new SiteListItem();
		site.setFSCode("6002");
		site.setFName("张家村协防协查组");
		// A Json round trip turns the SiteListItem into the MciSiteInfoSearch the join screen
		// reads under this key, carrying over the fields whose names match.
		Intent toJoin = new Intent().putExtra("site_join_activity_show", JsonUtil.json2Obj(JsonUtil.toJson(site),
				com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoSearch.class));
		fill(toJoin, "", "13800000000", "");
		// The check comes straight after fill with no wait, so the form is validated before any
		// request is made.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		fill(toJoin, "张三", "12345", "");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Neither invalid form reached the server: no membership row exists for user 1001 in 6002.
		assertTrue(server.db().filter("membership", "FUID", 1001, "FSCode", "6002").isEmpty());
	}
}
