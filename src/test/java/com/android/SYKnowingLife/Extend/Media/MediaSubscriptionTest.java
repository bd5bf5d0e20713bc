/*
 * Covers the subscription manager, the subscribe screen and the interest tags, reading the stub
 * server's tables after each tap. find walks the view tree depth first and returns the first shown
 * view of the given id whose shown text contains the name. It serves both as a wait condition and
 * to get the row or grid to click. tagsOf1001 reads the names in user 1001's OUserTag array on the
 * server, the store the tag tests check. Every test logs in first, since subscriptions and tags
 * belong to user 1001.
 */
package com.android.SYKnowingLife.Extend.Media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeSubscribeActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaSubManageActivity;
import com.android.SYKnowingLife.Extend.Media.ui.ViewPager;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Subscription management, the subscribe screen and the interest tags. */
public class MediaSubscriptionTest extends MediaTestBase {

	/** The rows (of the given id) under the view whose text contains the name. */
	private static View find(View view, int id, String name) {
		// isShown is required so views of pager pages that exist but are not current are not
		// matched.
		if (view.getId() == id && view.isShown() && shown(view).contains(name)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private List<String> tagsOf1001() {
		List<String> tags = new ArrayList<>();
		// The array is read from the server's own user object, so it reflects each write made by
		// the app.
		for (JsonElement tag : server.db().find("users", "FUID", 1001).getAsJsonArray("OUserTag")) {
			tags.add(tag.getAsJsonObject().get("FName").getAsString());
		}
		return tags;
	}

	@Test
	public void unsubscribesASubscribedSite() {
		logIn();
		MediaSubManageActivity manage = Robolectric.buildActivity(MediaSubManageActivity.class).setup().get();
		View screen = manage.getWindow().getDecorView();
		waitFor("the subscribed site", () -> find(screen, R.id.media_slid_site_ll, "西湖区农业局") != null);
		// Tapping a subscribed site's row unsubscribes it. The empty table afterwards shows this
		// was the user's only subscription.
		find(screen, R.id.media_slid_site_ll, "西湖区农业局").performClick();
		waitFor("the answer", () -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db().filter("mediaSubscriptions", "FUID", 1001).isEmpty());
	}

	@Test
	public void subscribesARecommendedSite() {
		logIn();
		MediaNoticeSubscribeActivity subscribe = Robolectric.buildActivity(MediaNoticeSubscribeActivity.class).setup().get();
		View screen = subscribe.getWindow().getDecorView();
		// The recommendation button fills the same site-row layout with recommended sites.
		subscribe.findViewById(R.id.media_subscribe_recommendation).performClick();
		waitFor("the recommended sites", () -> find(screen, R.id.media_slid_site_ll, "杭州文旅") != null);
		find(screen, R.id.media_slid_site_ll, "杭州文旅").performClick();
		waitFor("the answer", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new subscription is stored under site code 2002.
		assertEquals(1, server.db().filter("mediaSubscriptions", "FUID", 1001, "FSCode", "2002").size());
	}

	@Test
	public void addsASystemTagToTheUsersInterests() {
		logIn();
		MediaSubManageActivity manage = Robolectric.buildActivity(MediaSubManageActivity.class).setup().get();
		((ViewPager) manage.findViewById(R.id.tab_viewPager)).setCurrentItem(2);
		View screen = manage.getWindow().getDecorView();
		waitFor("the system tags", () -> find(screen, R.id.otherGridView, "农业") != null);
		GridView system = (GridView) find(screen, R.id.otherGridView, "农业");
		for (int i = 0; i < system.getChildCount(); i++) {
			if (shown(system.getChildAt(i)).equals("农业")) {
				// The matching child's index serves as both position and id.
				system.performItemClick(system.getChildAt(i), i, i);
			}
		}
		waitFor("the tag stored", () -> tagsOf1001().contains("农业"));
		waitFor("the tag shown", () -> find(screen, R.id.userGridView, "农业") != null);
	}

	@Test
	public void aUserHasAtMostNineTags() {
		logIn();
		for (String tag : new String[] { "新闻", "农业", "种植", "养殖", "旅游", "美食", "民俗", "文化", "教育" }) {
			// Nine tags are added directly to the server's user object before the screen opens, so
			// the screen loads a full set.
			server.db().find("users", "FUID", 1001).getAsJsonArray("OUserTag").add(stubserver.Actions.row("FName", tag));
		}
		MediaSubManageActivity manage = Robolectric.buildActivity(MediaSubManageActivity.class).setup().get();
		((ViewPager) manage.findViewById(R.id.tab_viewPager)).setCurrentItem(2);
		View screen = manage.getWindow().getDecorView();
		waitFor("the user's tags", () -> find(screen, R.id.userGridView, "教育") != null);
		waitFor("the system tags", () -> find(screen, R.id.otherGridView, "健康") != null);
		GridView system = (GridView) find(screen, R.id.otherGridView, "健康");
		for (int i = 0; i < system.getChildCount(); i++) {
			if (shown(system.getChildAt(i)).equals("健康")) {
				system.performItemClick(system.getChildAt(i), i, i);
			}
		}
		// The toast is read without waiting, and the stored tags stay at nine.
		assertEquals("只能添加9个", ShadowToast.getTextOfLatestToast());
		assertEquals(9, tagsOf1001().size());
	}
}
