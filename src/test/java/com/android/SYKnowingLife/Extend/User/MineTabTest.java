/*
 * Checks the mine tab of the main screen for a merchant account and for a plain account, against
 * users seeded on the stub server. Each test opens the tab and waits for the fetched user info,
 * then reads the tab's views or the intents its taps start. The merchant test follows points both
 * ways. The tab hands its coin and grade to the points screen as extras. Signing in on that screen
 * then makes the tab fetch the user again, which lowers the untaken task count.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.FeedbackActivity;
import com.android.SYKnowingLife.Extend.User.ui.JoinSiteVerifyActivity;
import com.android.SYKnowingLife.Extend.User.ui.MyOrdersActivity;
import com.android.SYKnowingLife.Extend.User.ui.RecomendVillageAndSocial;
import com.android.SYKnowingLife.Extend.User.ui.SettingAtivity;
import com.android.SYKnowingLife.Extend.User.ui.UserCenterActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserGradeMainActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserHeadUrlTsActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserSocializeShareActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab: profile, points and the sections it opens; the head picture reminder it raises. */
public class MineTabTest extends UserTestBase {

	private AppMainActivity mineTab() {
		AppMainActivity main = start(AppMainActivity.class);
		click(main, R.id.bottomBar_content5);
		idle();
		return main;
	}

	/**
	 * Builds the row view from the adapter and hands it to performItemClick, so the list's item
	 * listener runs as it would for a tap, with the position reused as the row id. It returns the
	 * class name of the intent that click started.
	 */
	private String opened(AppMainActivity main, int listId, int position) {
		ListView list = (ListView) main.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent intent = next(main);
		return intent.getComponent().getClassName();
	}

	/** The points screen's task row: tasks done and left. */
	private static String taskRow(UserGradeMainActivity grades) {
		ListView list = (ListView) grades.findViewById(R.id.list);
		// Row 3 of the points list is the tasks row. Its text gives done and left counts: with 10
		// of the 10 daily tasks left, it reads 0 done and 10 left.
		return ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.main_fragment_app_center_grades_name)).getText().toString();
	}

	@Test
	public void showsProfileAndOpensSections() {
		loginAs("shop");
		AppMainActivity main = mineTab();
		// none of today's 10 tasks done yet
		waitFor("the user info and merchant flag", () -> "shop".equals(text(main, R.id.fragment_user_phoneNumber))
				&& ((ListView) main.findViewById(R.id.list_business)).getAdapter().getCount() == 3
				&& UserUtil.getInstance().getUserInfo().getFUnTaskCount() == 10);
		// Discards every intent started so far, such as screens raised while the tab loaded. After
		// this, each next(main) below sees only what the click before it opened.
		while (next(main) != null) {
		}
		// The coin text keeps the leading space the tab puts before the score, and the same string
		// is passed on as the coin extra.
		assertEquals(" 860", text(main, R.id.main_fragment_app_center_grades_count));
		assertEquals("Lv9", text(main, R.id.main_fragment_app_center_grades_name));
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("isBussiness", false));

		assertEquals(UserSocializeShareActivity.class.getName(), opened(main, R.id.list, 0));
		assertEquals(FeedbackActivity.class.getName(), opened(main, R.id.list, 1));
		assertEquals(RecomendVillageAndSocial.class.getName(), opened(main, R.id.list, 2));
		assertEquals(SettingAtivity.class.getName(), opened(main, R.id.list, 3));
		assertEquals(MyOrdersActivity.class.getName(), opened(main, R.id.list_business, 0));
		assertEquals(JoinSiteVerifyActivity.class.getName(), opened(main, R.id.list_business, 2));

		click(main, R.id.fragment_user_image);
		assertEquals(UserCenterActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.main_fragment_app_center_grades);
		Intent points = next(main);
		assertEquals(UserGradeMainActivity.class.getName(), points.getComponent().getClassName());
		assertEquals(" 860", points.getStringExtra("coin"));
		assertTrue(points.getStringExtra("gradeInfo").contains("Lv9"));
		// Starting the points screen with the intent the tab produced reproduces the tap,
		// including its coin, gradeInfo and task count extras.
		UserGradeMainActivity grades = start(UserGradeMainActivity.class, points);
		assertEquals("已完成0个，还有10个任务", taskRow(grades));

		// signing in is one of today's tasks; the mine tab fetches the user again
		click(grades, R.id.sign_rl);
		waitFor("the sign-in", () -> "已签到".equals(text(grades, R.id.sign_tv)));
		// The count drops from 10 to 9 only after the tab reloads the user. So this waits on the
		// user cached in UserUtil, not on the points screen.
		waitFor("the user info again", () -> UserUtil.getInstance().getUserInfo().getFUnTaskCount() == 9);
		waitFor("the sign-in mark gone", () -> main.findViewById(R.id.sign).getVisibility() == View.INVISIBLE);
		click(main, R.id.main_fragment_app_center_grades);
		// With 9 left, the row reads 1 done out of the 10 tasks.
		assertEquals("已完成1个，还有9个任务", taskRow(start(UserGradeMainActivity.class, next(main))));
	}

	@Test
	public void userWithoutHeadPictureIsRemindedOnce() {
		loginAs("13800000000");
		AppMainActivity main = mineTab();
		// Each poll takes one started intent. Intents for other screens are skipped until the
		// reminder's intent comes up.
		waitFor("the reminder", () -> {
			Intent intent = next(main);
			return intent != null && UserHeadUrlTsActivity.class.getName().equals(intent.getComponent().getClassName());
		});
		// The tab records in UserHeadUrlShow that it has shown the reminder.
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("UserHeadUrlShow", false));
		// not a merchant: the business list holds only the join review
		assertEquals(1, ((ListView) main.findViewById(R.id.list_business)).getAdapter().getCount());
	}
}
