/*
 * Tests the village-song screens: the list tab with its sort, area filter, paging and search, the
 * mini player and the full player, the banner, favourites, my songs, sharing, comments and the
 * song-making request form. MusicUtil, MusicService.player and IndexLrc.lrcList are static.
 * freshPlayerState therefore resets them before every test, and stopService destroys any service a
 * test created. Tests that need real playback first register the two song files with
 * ShadowMediaPlayer and create MusicService. They then click a row and wait on
 * MusicUtil.isPlaying. Most tests enter through openSongs(), which waits for the 3-song first
 * page, and check results through adapter rows, view text, toasts and server.db() rows.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryRemarkActivity;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Main_Activity;
import com.android.SYKnowingLife.Extend.Country.music.bean.IndexLrc;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.Country.music.ui.MusicListFragment;
import com.android.SYKnowingLife.Extend.Country.music.ui.MusicMainActivity;
import com.android.SYKnowingLife.Extend.Country.music.ui.MusicPlayActivity;
import com.android.SYKnowingLife.Extend.Country.music.ui.MusicRequirementActivity;
import com.android.SYKnowingLife.Extend.Country.music.ui.MusicService;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.Country.ui.CommonWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.ui.MenuMoreActivity;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Village songs: the list tab, search, playback, banner, favourites, my songs, share, comment, song-making requests. */
public class MusicTest extends CountryTestBase {

	/**
	 * Base of the two song file URLs. ShadowMediaPlayer holds media info only for the URLs that
	 * startService registers from this base.
	 */
	private static final String HOST = "http://app.public-host.example/music/";
	/**
	 * Assigned only by startService, so it stays null in tests that never create the service.
	 */
	private ServiceController<MusicService> service;

	/** The player's state is static; each test starts from a fresh install's. */
	@Before
	public void freshPlayerState() {
		// Without these resets, a song left playing or a search type of 2 from one test would
		// carry into the next one through these statics.
		MusicUtil.musicPosition = 0;
		MusicUtil.isPlaying = false;
		MusicUtil.type = 0;
		MusicUtil.operation = 0;
		MusicUtil.isOk = false;
		MusicUtil.isPrepare = false;
		MusicUtil.circulationType = 0;
		MusicUtil.musicPath = null;
		MusicUtil.isShow = false;
		// Clearing the static player means the wait on MusicService.player != null proves that the
		// current test started one.
		MusicService.player = null;
		IndexLrc.lrcList.clear();
	}

	@After
	public void stopService() {
		// Destroying the created service ends it before the next test resets the statics.
		if (service != null)
			service.destroy();
	}

	/** Opens the songs screen as the country menu does and waits for the first page. */
	private MusicMainActivity openSongs() {
		MusicMainActivity main = open(MusicMainActivity.class, new Intent().putExtra("AreaId", "330106"));
		// The first page for area 330106 holds 3 songs, and the tests index them by row: 0 is
		// 春天的村庄 in the default order.
		waitFor("the song list", () -> items(list(main)).getCount() == 3);
		return main;
	}

	private static PullToRefreshListView list(android.app.Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.app_base_layout_listview);
	}

	private static String song(android.app.Activity screen, int row) {
		// The row index addresses the adapter's data, not the list's child views, so it works
		// whether or not rows are laid out.
		return ((MciHvVillageSongsListInfo) items(list(screen)).getItem(row)).getFSName();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Finds the list tab by type rather than by its index in the fragment list, and fails the test
	 * if none is attached.
	 */
	private static MusicListFragment listTab(MusicMainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MusicListFragment)
				return (MusicListFragment) f;
		throw new AssertionError("no list tab");
	}

	/** The stand-in player knows the two song files; the service starts as the songs screen starts it. */
	private void startService() {
		// Each file gets media info with a 30000 ms duration and a 0 ms preparation delay, so
		// prepare completes at once in the shadow player.
		for (String file : new String[] { "chuntian.wav", "daotian.wav" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(HOST + file)),
					new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Only create() runs, which calls the service's onCreate without sending a start command.
		service = Robolectric.buildService(MusicService.class).create();
	}

	@Test
	public void theCountryTabsMorePageOpensSongsAndBecomeRich() {
		login();
		AppMainActivity app = open(AppMainActivity.class, new Intent());
		app.findViewById(R.id.bottomBar_content1).performClick();
		settle(100);
		waitFor("the country modules", () -> app.findViewById(R.id.mGridView) != null
				&& ((GridView) app.findViewById(R.id.mGridView)).getAdapter() != null);
		GridView grid = (GridView) app.findViewById(R.id.mGridView);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(last), last, 0);
		MenuMoreActivity more = openNext(app, MenuMoreActivity.class);
		GridView moreGrid = (GridView) more.findViewById(R.id.mGridView);
		Intent songs = null;
		// Only the 村歌嘹亮 and 致富经 cells are clicked. Each must start the songs screen or the
		// become-rich screen respectively.
		for (int i = 0; i < moreGrid.getAdapter().getCount(); i++) {
			String name = ((MciCustomerModuleList) moreGrid.getAdapter().getItem(i)).getName();
			if (!name.equals("村歌嘹亮") && !name.equals("致富经"))
				continue;
			moreGrid.performItemClick(moreGrid.getAdapter().getView(i, null, moreGrid), i, 0);
			Intent started = shadowOf(more).getNextStartedActivity();
			assertEquals((name.equals("致富经") ? BecomeRich_Main_Activity.class : MusicMainActivity.class).getName(),
					started.getComponent().getClassName());
			// songs keeps the intent started by 村歌嘹亮, and the 致富经 pass leaves it unchanged. It is
			// then opened to prove it carries enough to load the 3-song list.
			songs = name.equals("村歌嘹亮") ? started : songs;
		}
		MusicMainActivity main = open(MusicMainActivity.class, songs);
		waitFor("the song list", () -> items(list(main)).getCount() == 3);
	}

	@Test
	public void browseSortFilterByAreaAndPage() {
		MusicMainActivity main = openSongs();
		assertEquals("春天的村庄", song(main, 0));

		// mh_type switches the sort to time, which puts 稻田之歌 first and sets the label to 时间.
		main.findViewById(R.id.mh_type).performClick();
		waitFor("newest first", () -> "稻田之歌".equals(song(main, 0)));
		assertEquals("时间", text(main, R.id.mh_type_tv));

		regions();
		// regions() and pickRegion choose an area through the region picker, and 西湖区 has 2 songs.
		main.findViewById(R.id.mh_area).performClick();
		pickRegion(1, 1, 1, 0);
		waitFor("songs of 西湖区", () -> items(list(main)).getCount() == 2);
		assertEquals("西湖区", text(main, R.id.mh_area_tv));

		// Calling onPullUpToRefresh directly requests the next page. The page is empty, so the
		// 没有更多数据 toast appears and the 2 loaded rows stay.
		listTab(main).onPullUpToRefresh(list(main));
		waitFor("the empty next page", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, items(list(main)).getCount());
	}

	@Test
	public void searchAndBackToTheList() {
		MusicMainActivity main = openSongs();
		((SearchEditText) main.findViewById(R.id.ml_set)).setText("春天");
		waitFor("search results", () -> items(list(main)).getCount() == 2);
		assertEquals("春天的村庄", song(main, 0));
		assertEquals("余杭春天", song(main, 1));
		assertEquals(2, MusicUtil.type);

		// Back during a search restores the full 3-song list instead of finishing the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the whole list again", () -> items(list(main)).getCount() == 3);
		assertFalse(main.isFinishing());
	}

	@Test
	public void playNextPauseAndOpenThePlayerWithLyrics() {
		MusicMainActivity main = openSongs();
		startService();
		// Position 2 of the ListView plays the first song, 春天的村庄, and makes the mini player mmp_rl
		// visible with its title.
		list(main).getRefreshableView().performItemClick(null, 2, 2);
		waitFor("the first song playing", () -> MusicUtil.isPlaying && MusicService.player != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mmp_rl).getVisibility());
		assertEquals("春天的村庄", text(main, R.id.mmp_title));

		// mmp_next plays the next song in list order. mmp_play while playing pauses at once, so
		// isPlaying is checked without waiting.
		main.findViewById(R.id.mmp_next).performClick();
		waitFor("the next song playing", () -> "稻田之歌".equals(text(main, R.id.mmp_title)) && MusicUtil.isPlaying);
		main.findViewById(R.id.mmp_play).performClick();
		assertFalse(MusicUtil.isPlaying);

		main.findViewById(R.id.mmp_rl).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MusicPlayActivity player = open(MusicPlayActivity.class, next);
		assertEquals("稻田之歌", text(player, R.id.mp_name));
		waitFor("the downloaded lyrics", () -> IndexLrc.lrcList.size() == 3);
		assertEquals("金黄的稻浪", IndexLrc.lrcList.get(1).lrc);
		waitFor("the blurred cover", () -> player.findViewById(R.id.mp_bg1).getBackground() != null);
	}

	@Test
	public void bannerSongFavouriteAndWebBanner() {
		login();
		MusicMainActivity main = openSongs();
		startService();
		// The banner list must be loaded before onPagerClick. Item 1 is a web banner that starts
		// CommonWebViewActivity, and item 0 plays 稻田之歌.
		waitFor("the banner", () -> ReflectionHelpers.getField(listTab(main), "mSongsRecommendList") != null);
		listTab(main).onPagerClick(1);
		assertEquals(CommonWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		listTab(main).onPagerClick(0);
		waitFor("the banner song playing", () -> MusicUtil.isPlaying && "稻田之歌".equals(text(main, R.id.mmp_title)));
		main.findViewById(R.id.mmp_rl).performClick();
		MusicPlayActivity player = open(MusicPlayActivity.class, shadowOf(main).getNextStartedActivity());
		// settle(500) runs before mp_like. The first click stores one favourite row for user 1001
		// and song s-2, and the second click deletes it.
		settle(500);
		player.findViewById(R.id.mp_like).performClick();
		waitFor("favourite saved", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.db().filter("songFavourites", "FUID", 1001, "FSID", "s-2").size());

		player.findViewById(R.id.mp_like).performClick();
		waitFor("favourite removed", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db().filter("songFavourites", "FUID", 1001, "FSID", "s-2").isEmpty());
	}

	@Test
	public void mySongsNeedLogin() {
		MusicMainActivity main = openSongs();
		// With no user logged in, publish_next leaves a single fragment. After login it adds a
		// second fragment, whose pl_num shows 1 favourite song.
		main.findViewById(R.id.publish_next).performClick();
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());

		login();
		main.findViewById(R.id.publish_next).performClick();
		waitFor("my favourite songs", () -> "1".equals(text(main, R.id.pl_num)));
		PullToRefreshListView mine = (PullToRefreshListView) main.getSupportFragmentManager().getFragments().get(1)
				.getView().findViewById(R.id.app_base_layout_listview);
		assertEquals(1, items(mine).getCount());
	}

	@Test
	public void shareLinkAndComment() {
		MusicMainActivity main = openSongs();
		// No service is created here, yet clicking the row is enough for the mini player to open
		// the player screen for song s-1.
		list(main).getRefreshableView().performItemClick(null, 2, 2);
		main.findViewById(R.id.mmp_rl).performClick();
		MusicPlayActivity player = open(MusicPlayActivity.class, shadowOf(main).getNextStartedActivity());

		player.findViewById(R.id.mp_share).performClick();
		PopupWindow popup = ReflectionHelpers.getField(player, "mPopupWindow");
		// The copy action puts the song's share URL with fsid=s-1 on the clipboard.
		popup.getContentView().findViewById(R.id.share_tool_bar_copy).performClick();
		assertEquals("歌曲链接复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://share.example/Platform/VillageSongs/SongShare?fsid=s-1", clipboard.getText().toString());

		// The comment button starts the same remark screen that products use, with type 4 for
		// songs and the song id.
		player.findViewById(R.id.mp_pl).performClick();
		Intent comment = shadowOf(player).getNextStartedActivity();
		assertEquals(CountryIndustryRemarkActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(4, comment.getIntExtra("type", 0));
		assertEquals("s-1", comment.getStringExtra("id"));
	}

	@Test
	public void songMakingRequests() {
		login();
		MusicMainActivity main = openSongs();
		// rightBtn adds the request tab as fragment 1. executePendingTransactions attaches it at
		// once so its view and its private isLoading flag can be read.
		main.findViewById(R.id.rightBtn).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment makeTab = main.getSupportFragmentManager().getFragments().get(1);
		waitFor("my requests", () -> makeTab.getView() != null && !ReflectionHelpers.<Boolean>getField(makeTab, "isLoading"));
		PullToRefreshListView requests = (PullToRefreshListView) makeTab.getView().findViewById(R.id.app_base_layout_listview);
		// mmhead_type switches to everyone's requests: 1 request exists, and none of them belongs
		// to the user.
		main.findViewById(R.id.mmhead_type).performClick();
		waitFor("everyone's requests", () -> items(requests).getCount() == 1);
		assertEquals("全部", text(main, R.id.mmhead_type));
		assertEquals("已有1人需要制作村歌，我有0条", text(main, R.id.mmhead_count));

		main.findViewById(R.id.mmhead_btn).performClick();
		MusicRequirementActivity form = open(MusicRequirementActivity.class, shadowOf(main).getNextStartedActivity());
		// The form checks the name, then the phone number, then the area, showing one toast per
		// press.
		form.findViewById(R.id.mr_btn).performClick();
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.mr_name)).setText("张三");
		((TextView) form.findViewById(R.id.mr_tel)).setText("12345");
		form.findViewById(R.id.mr_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((TextView) form.findViewById(R.id.mr_tel)).setText("13800000001");
		form.findViewById(R.id.mr_btn).performClick();
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

		regions();
		form.findViewById(R.id.mr_area).performClick();
		// These picker choices give the full path down to 三墩镇 in mr_area.
		pickRegion(1, 1, 1, 1);
		assertEquals("浙江省杭州市西湖区三墩镇", text(form, R.id.mr_area));
		((TextView) form.findViewById(R.id.mr_re)).setText("为三墩村写一首歌");
		form.findViewById(R.id.mr_btn).performClick();
		waitFor("the request sent", () -> form.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.db().find("songComposes", "FContent", "为三墩村写一首歌"));
		// The stored request carries the chosen town's area code 330106109. When the form
		// finishes, the main screen's header must reload to 2 requests with 1 of them the user's.
		assertEquals("330106109", server.db().find("songComposes", "FContent", "为三墩村写一首歌").get("FAID").getAsString());
		waitFor("the list reloaded", () -> text(main, R.id.mmhead_count).equals("已有2人需要制作村歌，我有1条"));
	}
}
