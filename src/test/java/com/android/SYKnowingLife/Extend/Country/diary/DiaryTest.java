/*
 * Tests the work-diary feature: the add screen's title and content checks, the saved diary row,
 * and the portal WebView that lists diaries and routes a special URL back to the add screen. The
 * first test follows one diary from entry through submission, the server row and the portal page
 * that lists it. The second test checks title validation only. Both tests sign in as user 1001
 * before starting the add screen.
 */
package com.android.SYKnowingLife.Extend.Country.diary;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.diary.ui.DiaryActivity;
import com.android.SYKnowingLife.Extend.Country.diary.ui.DiaryAddActivity;
import com.android.SYKnowingLife.Extend.Country.ui.HomeTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The village officer's work diary (menu code CGRZ): writing one, and the portal page that lists it. */
public class DiaryTest extends HomeTestBase {

	@Test
	public void aWrittenDiaryShowsInTheOfficersPortal() throws Exception {
		login(1001, "abc123");
		DiaryAddActivity write = start(DiaryAddActivity.class, new Intent());
		EditText title = write.findViewById(R.id.diaryadd_title);
		// The title defaults to today's date in that pattern followed by 工作日志. The saved row is
		// later looked up by that same title.
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "工作日志";
		assertEquals(today, title.getText().toString());
		((EditText) write.findViewById(R.id.diaryadd_content)).setText("走访");
		// A two-character content is refused with this toast, checked at once, before any request.
		write.findViewById(R.id.diaryadd_Btn).performClick();
		assertEquals("日志内容不能少于2个字", toast());
		((EditText) write.findViewById(R.id.diaryadd_content)).setText("走访了三组的五户村民");
		write.findViewById(R.id.diaryadd_Btn).performClick();
		// A good submit toasts success and finishes the screen.
		waitFor("the diary", () -> "提交成功".equals(toast()));
		assertTrue(write.isFinishing());
		JsonObject diary = server.db().find("workDiaries", "Title", today);
		assertEquals("走访了三组的五户村民", diary.get("Content").getAsString());

		DiaryActivity portal = start(DiaryActivity.class, new Intent().putExtra("type", 0));
		WebView web = portal.findViewById(R.id.diary_wv);
		String url = shadowOf(web).getLastLoadedUrl();
		// Type 0 loads a login URL carrying the stored token, with the diary list page as the
		// return URL.
		assertEquals("http://portal.example/Official/Login?token=" + SharedPreferencesUtil.getStringValueByKey("Token", "")
				+ "&returnUrl=/Html5Pages/VillageOfficer/WorkDiaries.html", url);
		// Fetches the page over the network and checks that it lists today's diary.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(today));
		}
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://newwd/");
		assertEquals(DiaryAddActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDiaryNeedsATitleOfAtMost15Characters() {
		login(1001, "abc123");
		DiaryAddActivity write = start(DiaryAddActivity.class, new Intent());
		((EditText) write.findViewById(R.id.diaryadd_content)).setText("走访了三组的五户村民");
		((EditText) write.findViewById(R.id.diaryadd_title)).setText("");
		write.findViewById(R.id.diaryadd_Btn).performClick();
		assertEquals("日志标题不能为空", toast());
		((EditText) write.findViewById(R.id.diaryadd_title)).setText("二〇一六年五月二十日的村官工作日志");
		write.findViewById(R.id.diaryadd_Btn).performClick();
		assertEquals("日志标题过长", toast());
	}
}
