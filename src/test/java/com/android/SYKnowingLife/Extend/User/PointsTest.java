/*
 * Exercises the points screens against the stub server, logged in as the account that holds 120
 * points. The tests cover the points centre, started with the extras the mine tab passes, and the
 * points history. They also cover the ranking, both with the seeded users and with fifty more
 * users placed above them, and today's task list. Expected numbers come from the seeded rows plus
 * the amounts a sign-in or a card flip moves. The results are read both from screen text and from
 * the server's tables.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.ui.AppUserRankActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserGradeDetailActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserGradeMainActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserSocializeShareActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserTodayTaskActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The points centre (sign-in, card flip), points history, ranking and today's tasks. */
public class PointsTest extends UserTestBase {

	/**
	 * Builds a fresh row view from the adapter instead of reading the list's children. This lets
	 * any position be read whether or not the list has laid it out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void signInAndFlipACard() {
		loginAs("13800000000");
		// UnTaskCount 3 out of the 10 daily tasks gives 7 done in row 3. FPoints 5 in the json
		// extra is today's sign-in reward shown on the sign-in button.
		Intent intent = new Intent().putExtra("gradeInfo", "{\"FName\":\"Lv2\",\"FStarCount\":2}").putExtra("UnTaskCount", 3)
				.putExtra("coin", " 120").putExtra("json", "{\"FIsChecked\":false,\"FPoints\":5}");
		UserGradeMainActivity points = start(UserGradeMainActivity.class, intent);
		assertEquals("今日签到  +5", text(points, R.id.sign_win));
		ListView list = (ListView) points.findViewById(R.id.list);
		assertEquals("已完成7个，还有3个任务", text(row(list, 3), R.id.main_fragment_app_center_grades_name));
		// Waits until the server holds today's three cards for user 1001 before any flip.
		waitFor("today's cards", () -> server.db().filter("pokers", "FUID", 1001).size() == 3);

		click(points, R.id.sign_rl);
		waitFor("the sign-in", () -> "已签到".equals(text(points, R.id.sign_tv)));
		// 120 plus the 5-point sign-in gives 125, on screen and in the server's FScore. The button
		// then shows tomorrow's reward of 10.
		assertEquals("125", text(points, R.id.coin));
		assertEquals("明日签到  +10", text(points, R.id.sign_win));
		assertEquals(125, serverUser("13800000000").get("FScore").getAsInt());

		click(points, R.id.fp2);
		waitFor("the flip", () -> server.db().find("pokers", "FIndex", 2).get("FIsUsed").getAsInt() == 1);
		// A card's FPoint is not known in advance, so it is read back from the server. A flip
		// costs 5, so a win of 8 would make the coin 125 + 8 - 5 = 128.
		int win = server.db().find("pokers", "FIndex", 2).get("FPoint").getAsInt();
		waitFor("the new points", () -> String.valueOf(125 + win - 5).equals(text(points, R.id.coin)));
		assertEquals(125 + win - 5, serverUser("13800000000").get("FScore").getAsInt());
		// a flipped card can't be flipped again
		click(points, R.id.fp2);
		// Nothing visible changes after a repeat flip, so this only gives any request time to run
		// before checking that the score stayed put.
		settle(500);
		assertEquals(125 + win - 5, serverUser("13800000000").get("FScore").getAsInt());
	}

	@Test
	public void pointsHistoryNewestFirst() {
		loginAs("13800000000");
		UserGradeDetailActivity history = start(UserGradeDetailActivity.class);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.app_base_layout_listview)).getRefreshableView();
		// Counts data rows only, leaving out the pull-to-refresh header and any footer views.
		waitFor("the history", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		// The first data row sits right after the headers. The newest entry is the 5-point card
		// flip cost, followed by the +5 sign-in.
		View newest = row(list, list.getHeaderViewsCount());
		assertEquals("2016-06-02 10:00", text(newest, R.id.gd_time));
		assertEquals("翻牌消耗", text(newest, R.id.gd_content));
		assertEquals("-5", text(newest, R.id.gd_grade));
		assertEquals("+5", text(row(list, list.getHeaderViewsCount() + 1), R.id.gd_grade));
	}

	@Test
	public void rankingMarksMyRow() {
		loginAs("13800000000");
		AppUserRankActivity rank = start(AppUserRankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.main_fragment_app_center_user_rank_list);
		// With the three seeded users, the ranking has three rows: shop first at 860, and the
		// logged-in user third.
		waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View top = row(list, 0);
		assertEquals("shop", text(top, R.id.main_fragement_app_center_user_rank_chart_topping_name));
		assertEquals("860", text(top, R.id.main_fragement_app_center_user_rank_chart_topping_number));
		TextView mine = (TextView) row(list, 2).findViewById(R.id.main_fragement_app_center_user_rank_chart_topping_name);
		assertEquals(Color.parseColor("#DC143C"), mine.getCurrentTextColor());
		// No footer is added when the user already appears within the list.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void rankingBeyondTopFiftyShowsMyPlaceBelow() {
		// Fifty users scoring 1000 to 1049 all outrank the seeded users, including shop at 860.
		// This pushes the account from third place to 50 + 3 = 53rd.
		for (int i = 0; i < 50; i++)
			server.db().insert("users", "FUID", Actions.row("FUserName", "u" + i, "FHeadURL", "", "FScore", 1000 + i));
		loginAs("13800000000");
		AppUserRankActivity rank = start(AppUserRankActivity.class);
		ListView list = (ListView) rank.findViewById(R.id.main_fragment_app_center_user_rank_list);
		// the top 50 and, below them, my own place
		waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 51);
		// Position 50 is the extra row after the top fifty. It holds the user's own place and the
		// 120 points.
		View footer = row(list, 50);
		assertEquals("53", text(footer, R.id.main_fragement_app_center_user_rank_myself_topping));
		assertEquals("120", text(footer, R.id.main_fragement_app_center_user_rank_myself_coin_count));
	}

	@Test
	public void todayTasksShowStateAndLeadToTheTask() {
		loginAs("13800000000");
		server.db().insert("pointLogs", "Id", Actions.row("FUID", 1001, "FRuleID", 1, "FName", "每日签到", "FScore", 5,
				"FCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		UserTodayTaskActivity tasks = start(UserTodayTaskActivity.class);
		ListView list = (ListView) tasks.findViewById(R.id.lv_app_today_task);
		waitFor("the tasks", () -> list.getAdapter().getCount() == 10);
		assertEquals("已完成", text(row(list, 0), R.id.tt_grade));
		assertEquals("分享" + tasks.getString(com.EvlaTix.Core.R.string.app_name), text(row(list, 1), R.id.tt_name));
		assertEquals("5", text(row(list, 1), R.id.tt_grade));

		// The share task row opens the share screen, while tapping row 5 finishes the task list
		// itself.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(UserSocializeShareActivity.class.getName(), next(tasks).getComponent().getClassName());
		list.performItemClick(row(list, 5), 5, 5);
		assertTrue(tasks.isFinishing());
	}
}
