/*
 * Checks the H5 service screen: the URL it loads, the title bar set through the page's Navigator
 * call, the URL traps that open the diary editor or close the screen, the download of the JS
 * framework before a framework page, and the refusal of an unknown urlMode. The login, start,
 * callJs, settle, toast and find helpers come from HomeTestBase.
 */
package com.android.SYKnowingLife.Extend.Country.H5;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.FileAccessor;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.diary.ui.DiaryAddActivity;
import com.android.SYKnowingLife.Extend.Country.ui.CommonWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.ui.HomeTestBase;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 service page as the menu opens it, its title bar set by the page, its URL traps and the JS framework. */
public class CommonWebViewActivityTest extends HomeTestBase {

	/**
	 * find returns the first WebView in the screen's view tree.
	 */
	private static WebView webView(CommonWebViewActivity page) {
		return find(page.getWindow().getDecorView(), WebView.class);
	}

	@Test
	public void showsTheServicePageWithTheTitleThePageSets() throws Exception {
		login(1001, "abc123");
		String url = H5UrlManager.getCommonH5Url("WZCX", false, "");
		CommonWebViewActivity page = start(CommonWebViewActivity.class, new Intent().putExtra("PageUrl", url));
		WebView web = webView(page);
		// The screen is expected to load the PageUrl extra as it is, with no change.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The page's NavigatorInit call carries the title and the right-hand text as JSON; settle
		// gives the screen time to apply them to its title bar.
		callJs(web, "Navigator", "NavigatorInit", "{\"title\":\"违章查询\",\"rightContent\":\"分享\"}");
		settle(100);
		assertEquals("违章查询", ((TextView) page.findViewById(R.id.base_title_middle)).getText().toString());
		assertEquals("分享", ((TextView) page.findViewById(R.id.base_title_right)).getText().toString());

		// The client traps two URLs: newwd starts DiaryAddActivity with diaryType 1, and back
		// finishes the screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://newwd/");
		Intent write = shadowOf(page).getNextStartedActivity();
		assertEquals(DiaryAddActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(1, write.getIntExtra("diaryType", 0));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://back/");
		assertTrue(page.isFinishing());
	}

	@Test
	public void aFrameworkPageFirstDownloadsTheJsFramework() {
		login(1001, "abc123");
		String url = H5UrlManager.getCommonH5Url("GZRZ", true, "");
		// With urlMode 1 the framework file klframe.js is downloaded first, and the page URL is
		// loaded only after that.
		CommonWebViewActivity page = start(CommonWebViewActivity.class, new Intent().putExtra("urlMode", 1).putExtra("PageUrl", url));
		WebView web = webView(page);
		waitFor("the page after the framework", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
		File framework = new File(FileAccessor.APPS_ROOT_DIR + "/jsFrameWork/klframe.js");
		assertTrue(framework.isFile());
		// JSFRAMEWORK holds the folder of the downloaded file, and LASTSYNCTIME is expected to be
		// "3" afterwards.
		assertEquals(framework.getParent(), SharedPreferencesUtil.getStringValueByKey("JSFRAMEWORK", ""));
		assertEquals("3", SharedPreferencesUtil.getStringValueByKey("LASTSYNCTIME", ""));
	}

	@Test
	public void anUnknownUrlModeIsRefused() {
		// urlMode 3 is refused with the toast "请指定允许的urlMode" and the screen finishes.
		CommonWebViewActivity page = start(CommonWebViewActivity.class, new Intent().putExtra("urlMode", 3).putExtra("PageUrl", "http://biz.h5service.example/x"));
		assertEquals("请指定允许的urlMode", toast());
		assertTrue(page.isFinishing());
	}
}
