/*
 * Opens a notice's detail screen with the notice id as an intent extra. It checks commenting,
 * collecting, the daily reading points and the link to a goods page, reading both the screen and
 * the stub server's tables. open builds the activity and waits until the body text appears, so
 * each test starts after the notice has loaded. Two tests log user 1001 in; the goods test stays a
 * guest, which is what lets it check that reading scores nothing.
 */
package com.android.SYKnowingLife.Extend.Media;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.ProgressWebView;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MeidaNoticeSoldPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A notice's page: comment, collect, and the goods page an article links to. */
public class MediaNoticeDetailTest extends MediaTestBase {

	private MediaNoticeDetailActivity open(String noticeID, String body) {
		Intent intent = new Intent().putExtra("noticeID", noticeID);
		MediaNoticeDetailActivity detail = Robolectric.buildActivity(MediaNoticeDetailActivity.class, intent).setup().get();
		waitFor("the notice's body", () -> shown(detail.getWindow().getDecorView()).contains(body));
		return detail;
	}

	@Test
	public void commentsAndCollects() {
		logIn();
		MediaNoticeDetailActivity detail = open("n-102", "本月收入12万元");
		// Opening a notice while logged in writes one point log of rule 9 for user 1001. The same
		// count after opening n-101 shows that a second reading adds none.
		assertEquals("reading does the daily task", 1, server.db().filter("pointLogs", "FUID", 1001, "FRuleID", 9).size());
		View screen = detail.getWindow().getDecorView();
		((EditText) detail.findViewById(R.id.media_notice_detail_remark_et)).setText("账目清楚{:004:}{:010:}");
		detail.findViewById(R.id.media_notice_detail_remark_send).performClick();
		// The comment line reads as the commenter's name, a full-width colon, then the text.
		waitFor("the comment", () -> shown(screen).contains("张三：账目清楚"));
		// The cast relies on the remarks text being built with spans.
		Spanned remarks = (Spanned) ((TextView) detail.findViewById(R.id.media_notice_detail_remarks)).getText();
		assertFalse("the face code is not shown", remarks.toString().contains("{:004:}"));
		assertTrue("a code without a face stays as typed", remarks.toString().contains("{:010:}"));
		assertEquals("its face is", 1, remarks.getSpans(0, remarks.length(), ImageSpan.class).length);
		assertEquals(1, server.db().filter("mediaRemarks", "FNID", "n-102", "FUID", 1001).size());

		// onRightClick collects the notice. The 已收藏 mark, one mediaCollects row and the user's
		// name among the readers all follow from it.
		detail.onRightClick();
		waitFor("the collect mark", () -> shown(screen).contains("已收藏"));
		assertEquals(1, server.db().filter("mediaCollects", "FNID", "n-102", "FUID", 1001).size());
		assertTrue("the reader is listed", shown(screen).contains("张三"));
		open("n-101", "村东主干道将于5月10日起维修");
		assertEquals("once a day", 1, server.db().filter("pointLogs", "FUID", 1001, "FRuleID", 9).size());
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		logIn();
		MediaNoticeDetailActivity detail = open("n-102", "本月收入12万元");
		detail.findViewById(R.id.media_notice_detail_remark_send).performClick();
		// An empty box is refused with a toast, and the remarks table for n-102 stays empty.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.db().filter("mediaRemarks", "FNID", "n-102").isEmpty());
	}

	@Test
	public void anArticleOpensTheGoodsItSells() {
		MediaNoticeDetailActivity detail = open("n-401", "明前龙井礼盒");
		// With no login, no rule 9 log exists at all.
		assertTrue("a guest's reading scores nothing", server.db().filter("pointLogs", "FRuleID", 9).isEmpty());
		detail.findViewById(R.id.media_notice_detail_goods).performClick();
		// getNextStartedActivity pops the intent the click started. The goods page is built from
		// that intent so it receives the same extras.
		Intent goods = shadowOf(detail).getNextStartedActivity();
		assertEquals(MeidaNoticeSoldPageActivity.class.getName(), goods.getComponent().getClassName());
		MeidaNoticeSoldPageActivity page = Robolectric.buildActivity(MeidaNoticeSoldPageActivity.class, goods).setup().get();
		ProgressWebView web = (ProgressWebView) page.findViewById(R.id.meida_notice_sold_page_layout_webview);
		// The loaded address must carry id=401, the goods linked from notice n-401.
		assertEquals("http://app.public-host.example/SharePage/Goods?id=401", shadowOf(web).getLastLoadedUrl());
	}
}
