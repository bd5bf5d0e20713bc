/*
 * Drives the my-media screen and the contribute screen under Robolectric against the stub server,
 * then checks both what the screens show and what the server stored. openMine builds the my-media
 * activity, moves its pager to a tab and waits until the given text is shown, so callers read a
 * settled screen. publishScreen builds the publish activity with a two-site list in its intent
 * extra. Each test first logs user 1001 in, because the seeded rows and the stored article's
 * author are tied to that id.
 */
package com.android.SYKnowingLife.Extend.Media;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Media.ui.MediaMyNoticeActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticePublishOneActivity;
import com.android.SYKnowingLife.Extend.Media.ui.ViewPager;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.Actions.row;

/** My media (collected articles, my articles, my comments) and contributing an article. */
public class MediaMineTest extends MediaTestBase {

	/**
	 * The tab is a pager index: the tests use 0 for collected articles, 1 for the user's own
	 * articles and 2 for comments.
	 */
	private MediaMyNoticeActivity openMine(int tab, String shows) {
		MediaMyNoticeActivity mine = Robolectric.buildActivity(MediaMyNoticeActivity.class).setup().get();
		((ViewPager) mine.findViewById(R.id.tab_viewPager)).setCurrentItem(tab);
		// The decor view is taken once, so the wait reads the whole window and not only the pager.
		View screen = mine.getWindow().getDecorView();
		waitFor(shows, () -> shown(screen).contains(shows));
		return mine;
	}

	private MediaNoticePublishOneActivity publishScreen() {
		// The sites are parsed through a Gson TypeToken so the list keeps its element type. The
		// contribute test expects the stored article to carry 1911, the code of the first entry,
		// without ever choosing a site.
		ArrayList<MciMediaSite> sites = (ArrayList<MciMediaSite>) JsonUtil.json2Any(
				"[{\"FSCode\":\"1911\",\"FName\":\"三墩村村委会\"},{\"FSCode\":\"2001\",\"FName\":\"西湖区农业局\"}]",
				new TypeToken<ArrayList<MciMediaSite>>() {
				}.getType());
		Intent intent = new Intent().putExtra("mediaSiteList", sites);
		return Robolectric.buildActivity(MediaNoticePublishOneActivity.class, intent).setup().get();
	}

	@Test
	public void listsCollectedArticlesAndComments() {
		logIn();
		// Both seeded rows carry FUID 1001, the logged-in user, so they land in that user's lists.
		server.db().insert("mediaCollects", null, row("FNID", "n-401", "FUID", 1001));
		server.db().insert("mediaRemarks", null, row("FNID", "n-101", "FUID", 1001, "FName", "张三", "FHeadURL", "",
				"FRemarkContent", "好消息{:001:}", "FRemarkTime", "2024-05-06 08:30:00.000"));
		assertTrue(shown(openMine(0, "龙井村采茶节开幕").getWindow().getDecorView()).contains("杭州文旅"));
		// The stored comment holds the code {:001:}, but the screen must show 好消息[微笑], so this
		// list renders face codes as bracketed text. The stored time must also be shortened to
		// 05-06 08:30, and the commented notice n-101 must appear by its title.
		String comments = shown(openMine(2, "好消息[微笑]").getWindow().getDecorView());
		assertTrue(comments, comments.contains("05-06 08:30") && comments.contains("关于春季村道维修的通知"));
	}

	@Test
	public void aContributedArticleAwaitsReview() {
		logIn();
		MediaNoticePublishOneActivity publish = publishScreen();
		((EditText) publish.findViewById(R.id.media_publish_title)).setText("村里新修了篮球场");
		((EditText) publish.findViewById(R.id.media_publish_content)).setText("欢迎大家来打球");
		// onRightClick sends the form, as the title bar's right button would.
		publish.onRightClick();
		// The answer arrives asynchronously, so the toast is awaited before the stored row is
		// looked up by its title.
		waitFor("the answer", () -> "投稿成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject article = server.db().find("mediaNotices", "FTitle", "村里新修了篮球场");
		assertEquals("1911", article.get("FSCode").getAsString());
		assertEquals(1001, article.get("FAuthor").getAsInt());
		// On tab 1 the new article carries the pending-review mark 审核中.
		assertTrue(shown(openMine(1, "村里新修了篮球场").getWindow().getDecorView()).contains("审核中"));
	}

	@Test
	public void anArticleNeedsATitle() {
		logIn();
		MediaNoticePublishOneActivity publish = publishScreen();
		((EditText) publish.findViewById(R.id.media_publish_content)).setText("欢迎大家来打球");
		// A missing title is refused before any request, so the toast is read at once without
		// waiting.
		publish.onRightClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
	}
}
