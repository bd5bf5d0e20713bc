/*
 * Opens the local news screen for one AreaId and waits for its pull-to-refresh list to hold nine
 * items. It then checks the column tabs, opens the newest item in MediaNoticeDetailActivity,
 * comments on it and collects it. texts() walks a view tree and gathers every TextView's text, and
 * the waits use it to look for strings anywhere on screen. Opening a second detail and
 * MediaMyNoticeActivity shows that the comment and the collect outlive the first detail screen.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoItem;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.ui.AroundCountryActivity;
import com.android.SYKnowingLife.Extend.Country.ui.HomeTestBase;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.ui.MediaMyNoticeActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.EvlaTix.Core.Widget.indicator.ScrollIndicatorView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local news (menu code XNTT): the columns as tabs, the all-columns list, opening an item. */
public class AroundCountryTest extends HomeTestBase {

	/**
	 * Collects texts depth-first in pre-order: a view's own text before its children's, left to
	 * right. The same list is passed down and returned, so callers pass a fresh ArrayList each
	 * time.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	@Test
	public void theColumnsAndTheirNewsAreShown() {
		login(1001, "abc123");
		// The screen is scoped by the AreaId extra. All nine expected items belong to this area.
		AroundCountryActivity news = start(AroundCountryActivity.class, new Intent().putExtra("AreaId", "a1f0c3e2-0001-4a6b-9c01-000000000001"));
		waitFor("the news", () -> {
			PullToRefreshListView list = find(news.getWindow().getDecorView(), PullToRefreshListView.class);
			// The list may not exist yet when the wait starts, so null is checked before counting.
			// The count is over all columns (the 全部 tab).
			return list != null && rows(list).getCount() == 9;
		});
		ScrollIndicatorView tabs = find(news.getWindow().getDecorView(), ScrollIndicatorView.class);
		// 全部 comes first, followed by the three columns in order.
		assertEquals(List.of("全部", "政务公开", "乡村新闻", "便民通知"), texts(tabs, new ArrayList<>()));
		PullToRefreshListView list = find(news.getWindow().getDecorView(), PullToRefreshListView.class);
		MciVillageInfoItem newest = (MciVillageInfoItem) rows(list).getItem(0);
		assertEquals("防汛演练通知", newest.getFTitle());
		// getView with a null convertView builds a fresh row, and clicking it starts the detail
		// with noticeID and siteName extras.
		rows(list).getView(0, null, list.getRefreshableView()).performClick();
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(MediaNoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newest.getFNID(), open.getStringExtra("noticeID"));
		assertEquals("三墩镇便民中心", open.getStringExtra("siteName"));
		MediaNoticeDetailActivity detail = start(MediaNoticeDetailActivity.class, open);
		waitFor("the item's text", () -> String.join("\n", texts(detail.getWindow().getDecorView(), new ArrayList<>()))
				.contains("下周三上午开展防汛演练，届时将鸣笛示警，请勿惊慌。"));
		// Before any comment, the info line ends with 评论 0.
		assertTrue(((TextView) detail.findViewById(R.id.media_notice_detail_info)).getText().toString().endsWith("评论 0"));

		// a local news item takes comments and collects, and is listed among the user's collections
		((EditText) detail.findViewById(R.id.media_notice_detail_remark_et)).setText("收到，会注意安全");
		detail.findViewById(R.id.media_notice_detail_remark_send).performClick();
		waitFor("the comment", () -> String.join("\n", texts(detail.getWindow().getDecorView(), new ArrayList<>())).contains("收到，会注意安全"));
		detail.onRightClick();
		waitFor("the collect mark", () -> texts(detail.getWindow().getDecorView(), new ArrayList<>()).contains("已收藏"));
		// A second detail instance loads the count from scratch, so 评论 1 shows the comment was
		// stored, not just shown.
		MediaNoticeDetailActivity again = start(MediaNoticeDetailActivity.class, open);
		waitFor("the comment count", () -> ((TextView) again.findViewById(R.id.media_notice_detail_info)).getText().toString().endsWith("评论 1"));
		// The collected item must be listed among the user's collections.
		MediaMyNoticeActivity mine = start(MediaMyNoticeActivity.class, new Intent());
		waitFor("the collection", () -> texts(mine.getWindow().getDecorView(), new ArrayList<>()).contains("防汛演练通知"));
	}
}
