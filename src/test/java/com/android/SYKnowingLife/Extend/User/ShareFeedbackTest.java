/*
 * Checks sharing and feedback against the stub server for user 1001. Sharing by SMS adds 5 points
 * and a share log before the SMS intent starts, and the WeChat item sends text ending in the
 * download address. Feedback is posted, counted and then listed with its replies. The input checks
 * reject spaces-only, short and overlong text with toasts and post nothing.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciWsOnlineFeedback;
import com.android.SYKnowingLife.Extend.User.ui.FeedbackActivity;
import com.android.SYKnowingLife.Extend.User.ui.FeedbackListActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserSocializeShareActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing the app for points; sending feedback and reading it with the replies. */
public class ShareFeedbackTest extends UserTestBase {

	@Test
	public void shareBySmsEarnsPoints() {
		loginAs("13800000000");
		UserSocializeShareActivity share = start(UserSocializeShareActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.socialize_share_platform);
		// There are five share targets: item 0 is SMS and item 1 is WeChat.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// 120 plus the 5-point share reward gives 125.
		waitFor("the points", () -> serverUser("13800000000").get("FScore").getAsInt() == 125);
		// one share log was in the data already
		assertEquals(2, server.db().filter("pointLogs", "FUID", 1001, "FRuleID", 3).size());
		Intent sms = next(share);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body includes the socialize_share_content_end_sht string.
		assertTrue(sms.getStringExtra("sms_body").contains(share.getString(R.string.socialize_share_content_end_sht)));
		// WeChat gets the download page as its link: the bare address after the text
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		String wechat = next(share).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(wechat, wechat.endsWith(" http://app.public-host.example/download"));
	}

	@Test
	public void feedbackIsSentThenListedWithReplies() {
		loginAs("13800000000");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		waitFor("the count", () -> text(feedback, R.id.feedback_tv_num).equals("已有 1 条反馈"));
		// The radio button chosen here is saved as FTypeCode 2.
		click(feedback, R.id.feedback_xtjs_RB);
		type(feedback, R.id.feedback_content, "希望增加搜索功能");
		click(feedback, R.id.feedback_Btn);
		waitFor("the post", feedback::isFinishing);
		assertEquals("提交成功", toast());
		JsonObject saved = server.db().find("feedbacks", "FContent", "希望增加搜索功能");
		assertEquals(2, saved.get("FTypeCode").getAsInt());

		FeedbackActivity again = start(FeedbackActivity.class);
		waitFor("the new count", () -> text(again, R.id.feedback_tv_num).equals("已有 2 条反馈"));
		click(again, R.id.feedback_tv_num);
		// Tapping the count starts the feedback list, which is then started with that same intent.
		FeedbackListActivity list = start(FeedbackListActivity.class, next(again));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.app_base_layout_listview)).getRefreshableView();
		waitFor("the list", () -> rows.getAdapter().getCount() >= 2);
		assertEquals("已有 2 条反馈", text(list, R.id.feedback_tv_num));
		// newest first: the reply is on the older one, the second row
		MciWsOnlineFeedback old = (MciWsOnlineFeedback) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 1);
		assertEquals("在通讯录页面点“加入组织”，填写信息后等待村管理员审核即可。", old.getFReplyContent());
	}

	@Test
	public void feedbackChecksItsText() {
		loginAs("13800000000");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		// Spaces-only text gets one toast. Two characters fall short of the 5 to 100 range and get
		// another.
		type(feedback, R.id.feedback_content, "   ");
		click(feedback, R.id.feedback_Btn);
		assertEquals("请提出有效的问题或建议", toast());
		type(feedback, R.id.feedback_content, "很好");
		click(feedback, R.id.feedback_Btn);
		assertEquals("请输入5到100字", toast());
		StringBuilder full = new StringBuilder();
		for (int i = 0; i < 100; i++)
			full.append('字');
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		content.setText(full);
		content.setSelection(100);
		// Inserting a 101st character is refused with a toast, and the field stays at 100
		// characters.
		content.getText().insert(100, "多");
		assertEquals("最多输入100个字", toast());
		assertEquals(100, text(feedback, R.id.feedback_content).length());
		// None of these tries posted anything: the user still has only the one seeded feedback.
		assertEquals(1, server.db().filter("feedbacks", "FUID", 1001).size());
	}
}
