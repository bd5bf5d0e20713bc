/*
 * Runs the 致富经 screens against the test server. The main list has two articles, a carousel header
 * and no second page. 我的 reads liked articles and the user's own comments. An article's page can
 * be followed and unfollowed, and it opens a comment list. Likes and comments are checked by
 * reading the server's tables through server.db(), and one like is inserted there directly before
 * the screen opens.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.Intent;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvMyCommentRichQuickList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRichQuickList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallRemarkListActivity;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Detail_Activity;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Main_Activity;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.My_BecomeRich_Activity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 致富经: the article list with its carousel, my liked articles and comments, an article's page. */
public class BecomeRichTest extends CountryTestBase {

	@Test
	public void browseWithCarouselAndPage() {
		// The list is scoped by AreaId 330106.
		BecomeRich_Main_Activity rich = open(BecomeRich_Main_Activity.class, new Intent().putExtra("AreaId", "330106"));
		PullToRefreshListView list = (PullToRefreshListView) rich.findViewById(R.id.app_base_layout_listview);
		// Two articles on the first page, newest first, with 茶园里的新农人 on top.
		waitFor("the articles", () -> items(list).getCount() == 2);
		assertEquals("茶园里的新农人", ((MciHvRichQuickList) items(list).getItem(0)).getFTitle());
		// The carousel's header title is a different article from the first list row.
		waitFor("the carousel", () -> "土鸡养殖致富路".equals(((TextView) rich.findViewById(R.id.finance_main_List_header_title)).getText().toString()));

		// Pulling up asks for a second page. There is none, so the toast 没有更多 appears.
		rich.onPullUpToRefresh(list);
		waitFor("no next page", () -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myLikedArticlesAndComments() {
		login();
		// User 1001 likes article r-2 through a row inserted straight into hvAttentions, so 我的 has
		// one liked article without going through the UI.
		JsonObject like = new JsonObject();
		like.addProperty("FID", "r-2");
		like.addProperty("FUID", 1001);
		server.db().insert("hvAttentions", null, like);
		BecomeRich_Main_Activity rich = open(BecomeRich_Main_Activity.class, new Intent());
		rich.findViewById(R.id.becomerich_main_iv_attention).performClick();
		My_BecomeRich_Activity my = openNext(rich, My_BecomeRich_Activity.class);
		// The two rows are one liked article and one comment. Any row that is not an
		// MciHvRichQuickList is treated as a comment row.
		waitFor("liked and commented", () -> rows(my.getWindow().getDecorView()).size() == 2);
		for (Object row : rows(my.getWindow().getDecorView())) {
			if (row instanceof MciHvRichQuickList) {
				assertEquals("茶园里的新农人", ((MciHvRichQuickList) row).getFTitle());
			} else {
				assertEquals("学到了", ((MciHvMyCommentRichQuickList) row).getFComment());
				assertEquals("土鸡养殖致富路", ((MciHvMyCommentRichQuickList) row).getFTitle());
			}
		}

		// recreated, the tabs come back from their arguments: the second still lists my comments
		My_BecomeRich_Activity again = recreate(my);
		// Both tabs must reload to two rows after recreation, and a comment row must still be
		// among them.
		waitFor("both tabs reloaded", () -> rows(again.getWindow().getDecorView()).size() == 2);
		assertTrue("my comments tab", rows(again.getWindow().getDecorView()).stream().anyMatch(r -> r instanceof MciHvMyCommentRichQuickList));
	}

	@Test
	public void readFollowAndComment() {
		login();
		// Article r-1, the 土鸡 article.
		BecomeRich_Detail_Activity article = open(BecomeRich_Detail_Activity.class, new Intent().putExtra("id", "r-1"));
		TextView title = (TextView) article.findViewById(R.id.becomerich_detail_title);
		waitFor("the article", () -> "土鸡养殖致富路".equals(title.getText().toString()));
		assertTrue(((TextView) article.findViewById(R.id.becomerich_detail_content)).getText().toString().contains("土鸡"));
		// The comments button shows btn_smartinfo_comments.
		assertEquals(R.drawable.btn_smartinfo_comments,
				shadowOf(((android.widget.ImageView) article.findViewById(R.id.becomerich_detail_pl)).getDrawable()).getCreatedFromResId());

		// The same button toggles: the first click follows and the second unfollows, each
		// confirmed only by its toast.
		article.findViewById(R.id.becomerich_detail_attention).performClick();
		waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		article.findViewById(R.id.becomerich_detail_attention).performClick();
		waitFor("unfollowed", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// Sending from the comment list adds a second hvRemarks row for r-1, next to the existing
		// 学到了.
		article.findViewById(R.id.becomerich_detail_pl).performClick();
		CulturalHallRemarkListActivity remarks = openNext(article, CulturalHallRemarkListActivity.class);
		waitFor("the comments", () -> rows(remarks.getWindow().getDecorView()).toString().contains("学到了"));
		((TextView) remarks.findViewById(R.id.culturalhall_remark_et)).setText("想学养鸡");
		remarks.findViewById(R.id.culturalhall_remark_send).performClick();
		waitFor("my comment", () -> server.db().filter("hvRemarks", "FBID", "r-1").size() == 2);
	}
}
