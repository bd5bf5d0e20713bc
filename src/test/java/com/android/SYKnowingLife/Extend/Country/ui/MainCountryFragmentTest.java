/*
 * Drives the app's home tab through the main screen: each test logs in user 1001, taps the first
 * bottom-bar entry and waits for a twelve-tile module grid. The tests then check the area name,
 * weather link, area picker, tile clicks, drag reordering, the more page and banner taps. openHome
 * fills the main and grid fields that every helper reads, so it must run first in each test. The
 * layout helpers measure the window at 1080×1920 so tiles have real positions before the touch
 * helpers aim at their centres.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.view.DragGridView;
import com.android.SYKnowingLife.Extend.Country.view.DragItemView;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerMainActivity;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: reached through the bottomBar_content1 handler of the app's main screen. */
public class MainCountryFragmentTest extends HomeTestBase {

	private AppMainActivity main;
	private DragGridView grid;

	/**
	 * Login has to come before the screen starts, because it saves the user and the token and
	 * reopens the module database that the home tab reads.
	 */
	private void openHome() {
		login(1001, "abc123");
		main = start(AppMainActivity.class, new Intent());
		main.findViewById(R.id.bottomBar_content1).performClick();
		settle(100);
		grid = main.findViewById(R.id.mGridView);
		// The grid is filled after the server answers, so the check polls until the adapter exists
		// and holds the default area's twelve modules.
		waitFor("the modules of the default area", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
	}

	/**
	 * Reads names from the adapter's items rather than from child views, so it works before any
	 * layout and counts tiles that are off screen.
	 */
	private List<String> gridNames() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((MciCustomerModuleList) grid.getAdapter().getItem(i)).getName());
		return names;
	}

	@Test
	public void showsTheDefaultAreaWithItsModulesBannerAndWeather() {
		openHome();
		assertEquals("三墩镇", ((TextView) main.findViewById(R.id.areaName)).getText().toString());
		assertEquals("任务事项", gridNames().get(0));
		assertEquals("更多", gridNames().get(11));
		LinearLayout top = main.findViewById(R.id.topContainer);
		assertEquals(3, top.getChildCount());
		assertEquals("新农头条", ((TextView) top.getChildAt(0).findViewById(R.id.menuLabel)).getText().toString());
		TextView weather = main.findViewById(R.id.weather);
		// The weather text arrives on its own request after the grid, so it is polled rather than
		// read at once.
		waitFor("the weather", () -> weather.getText().toString().equals("杭州 多云 21℃"));
		weather.performClick();
		// getNextStartedActivity also removes the intent from the queue, so a later check in the
		// same test sees only newer starts.
		Intent weatherPage = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), weatherPage.getComponent().getClassName());
		assertTrue(weatherPage.getStringExtra("PageUrl").contains("moduleCode=TQCX"));
		// The town id is written to preferences from a server answer, so it is awaited last rather
		// than read directly.
		waitFor("the town", () -> "t-330106109".equals(SharedPreferencesUtil.getStringValueByKey("TownId", "")));
	}

	@Test
	public void choosingAnotherAreaRedrawsTheHomePage() {
		openHome();
		main.findViewById(R.id.areaName).performClick();
		// The area picker is a PopupWindow, which the application shadow records as its latest
		// popup.
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView recommended = popup.getContentView().findViewById(R.id.recomGridView);
		assertEquals(2, recommended.getAdapter().getCount());
		// A null view with position 1 picks the second of the two recommended areas; its name
		// shows at once, but its modules come from a new load and are awaited.
		recommended.performItemClick(null, 1, 0);
		assertEquals("良渚村", ((TextView) main.findViewById(R.id.areaName)).getText().toString());
		waitFor("the modules of 良渚村", () -> gridNames().equals(List.of("美丽村庄", "乡景之旅", "乡游推荐", "文化礼堂", "更多")));
	}

	@Test
	public void aGridTileOpensItsFeature() {
		openHome();
		// Position 0 is the "任务事项" tile, which opens the task list screen.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WorkManagerMainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void draggingATileSavesTheNewOrderAndTheRedButtonSendsItToMore() {
		openHome();
		// Without a measure and layout pass the grid's children have zero size, and touch would
		// aim every event at the grid's corner.
		layout();
		View first = grid.getChildAt(0);
		// Long-pressing tile 0 starts a drag; moving to tile 2's centre and releasing there drops
		// it into slot 2, so the saved order becomes the former tiles 1 and 2 followed by "任务事项".
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		View third = grid.getChildAt(2);
		touch(MotionEvent.ACTION_MOVE, third);
		touch(MotionEvent.ACTION_UP, third);
		settle(300);
		String area = "a1f0c3e2-0001-4a6b-9c01-000000000001";
		// The new order is read back from MenuSQLManager for this area id, so the check proves it
		// was stored and not just drawn; the same query with 2 below is where the removed tile
		// turns up.
		List<MciCustomerModuleList> saved = MenuSQLManager.getInstance().getModuleList(1, area);
		assertEquals(List.of("工作汇报", "工作流程", "任务事项"), List.of(saved.get(0).getName(), saved.get(1).getName(), saved.get(2).getName()));

		layout();
		// After the reorder, position 1 holds "工作流程"; its long press shows the tile's operation
		// button, and the second layout gives that button a place before it is clicked.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		layout();
		((DragItemView) grid.getChildAt(1)).getOpImageView().performClick();
		assertEquals("已移到[更多]", toast());
		settle(300);
		// The home grid drops from twelve to eleven tiles once the moved module is gone.
		assertEquals(11, grid.getAdapter().getCount());
		assertTrue(gridNames().indexOf("工作流程") < 0);
		List<String> more = new ArrayList<>();
		for (MciCustomerModuleList m : MenuSQLManager.getInstance().getModuleList(2, area))
			more.add(m.getName());
		assertTrue(more.contains("工作流程"));
	}

	@Test
	public void theMorePageMovesAModuleBackToTheHomeGrid() {
		openHome();
		// Tile 11 is "更多"; next() starts whatever screen that click asked for, so the more page
		// runs as its own activity.
		grid.performItemClick(grid.getChildAt(11), 11, 0);
		Activity more = next(main);
		GridView moreGrid = more.findViewById(R.id.mGridView);
		assertEquals(7, moreGrid.getAdapter().getCount());
		layoutOf(more);
		View tile = moreGrid.getChildAt(0);
		moreGrid.getOnItemLongClickListener().onItemLongClick(moreGrid, tile, 0, 0);
		// The operation button appears only after a delayed step, so the main looper is advanced
		// by 300 ms before its visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View button = tile.findViewById(R.id.operateBtn);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals("已添加到[首页]末位，可长按再移动", toast());
		// One module leaves the more page (seven to six); after going back, the home grid holds
		// the twelve it had plus that one, thirteen.
		assertEquals(6, moreGrid.getAdapter().getCount());
		more.onBackPressed();
		settle(300);
		assertEquals(13, grid.getAdapter().getCount());
	}

	@Test
	public void tappingAVideoSlidePlaysItsMp4Address() {
		openHome();
		BannerViewPager pager = find(main.findViewById(R.id.bannerContainer), BannerViewPager.class);
		waitFor("the banner", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		layout();
		// Slide 2 carries an mp4 address and must start an ACTION_VIEW intent with the video type;
		// slide 3 has no playable address and must end in the failure toast.
		tapSlide(pager, 2);
		waitFor("the video player", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://video.public-host.example/vod/1001.mp4", play.getDataString());
		assertEquals("video/mp4", play.getType());
		tapSlide(pager, 3);
		waitFor("the missing address", () -> "获取播放地址失败".equals(toast()));
	}

	@Test
	public void aWorkModuleNeedsTheUsersTown() {
		// Deleting user 1001's workMembers row before the home tab loads makes the task tile
		// refuse to open and start no screen.
		server.db().delete("workMembers", "FUID", 1001);
		openHome();
		settle(500);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("您还未被授权，请找管理员授权", toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Auto-rolling is stopped first so the pager cannot move between selecting the slide and
	 * tapping it. A DOWN and an UP at the same time and point form a plain tap.
	 */
	private void tapSlide(BannerViewPager pager, int index) {
		pager.stopRoll();
		pager.setCurrentItem(index, false);
		View page = pager.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void layout() {
		layoutOf(main);
	}

	private void layoutOf(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Exact specs force this size whatever the theme or content asks for, so tile positions
		// match from run to run.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/**
	 * getLeft and getTop are relative to the grid, which fits events sent straight to
	 * grid.onTouchEvent. For example, a tile at left 360 with width 360 is hit at x 540.
	 */
	private void touch(int action, View target) {
		float x = target.getLeft() + target.getWidth() / 2f;
		float y = target.getTop() + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
