/*
 * Exercises work reports, which the server keeps as missions with FFType 3 alongside tasks. The
 * main screen holds two tab fragments in a ViewPager. tab() finds a fragment's list by its
 * "fragmentTag" argument and returns null until that fragment has a view. So each wait calls tab()
 * again on every poll instead of keeping a list from before it existed. The tests cover the read
 * button in each tab, a new report through the picker, and a like from a report's detail.
 */
package com.android.SYKnowingLife.Extend.Country.workReport;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.ui.HomeTestBase;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.SelectPersonActivity2;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.NewWorkReportActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportDetailActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports (menu code GZHB): the two tabs and their row menu, a new report, a report's detail. */
public class WorkReportTest extends HomeTestBase {

	private PullToRefreshListView tab(WorkReportMainActivity main, int index) {
		// Only fragments with arguments can match; the second tab's fragment may have no view
		// until the pager is moved to it.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.getArguments() != null && f.getArguments().getInt("fragmentTag", -1) == index && f.getView() != null)
				return f.getView().findViewById(R.id.app_base_layout_listview);
		return null;
	}

	private MciHvVOMisson row(PullToRefreshListView list, int i) {
		return (MciHvVOMisson) rows(list).getItem(i);
	}

	@Test
	public void reportsAreListedInTheirTabsAndReadFromTheRow() {
		// User 1002 sends "村委会月度汇报" and receives "五月第三周工作汇报".
		login(1002, "shop123");
		WorkReportMainActivity main = start(WorkReportMainActivity.class, new Intent());
		waitFor("my reports", () -> tab(main, 0) != null && rows(tab(main, 0)).getCount() == 1);
		PullToRefreshListView mine = tab(main, 0);
		assertEquals("村委会月度汇报", row(mine, 0).getFTitle());
		rows(mine).getView(0, null, mine.getRefreshableView()).findViewById(R.id.worklist_item_ll3).performClick();
		// In the sent tab the row's read button only shows a toast, without touching the server.
		assertEquals("不能在我发的汇报中进行点赞和阅，请到给我的汇报中进行操作", toast());

		// Moving the pager to page 1 brings up the received tab, which is why tab(main, 1) is
		// awaited.
		find(main.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
		waitFor("the reports to me", () -> tab(main, 1) != null && rows(tab(main, 1)).getCount() == 1);
		PullToRefreshListView toMe = tab(main, 1);
		assertEquals("五月第三周工作汇报", row(toMe, 0).getFTitle());
		rows(toMe).getView(0, null, toMe.getRefreshableView()).findViewById(R.id.worklist_item_ll3).performClick();
		waitFor("the read mark", () -> "已阅".equals(toast()));
		// Marking read sets mission mr-1's FMState to 301 on the server. The row is awaited until
		// its FEXState is 301, and after that a second tap is refused.
		assertEquals(301, server.db().find("missions", "FMID", "mr-1").get("FMState").getAsInt());
		waitFor("the reloaded row", () -> row(toMe, 0).getFEXState() == 301);
		rows(toMe).getView(0, null, toMe.getRefreshableView()).findViewById(R.id.worklist_item_ll3).performClick();
		assertEquals("已阅无需重复操作", toast());
	}

	@Test
	public void aNewReportGoesToTheChosenReader() {
		login(1002, "shop123");
		NewWorkReportActivity form = start(NewWorkReportActivity.class, new Intent());
		((EditText) form.findViewById(R.id.workreport_add_title)).setText("六月工作汇报");
		form.findViewById(R.id.next).performClick();
		// A title alone is not enough; the form asks for content before going on.
		assertEquals("请输入内容", toast());
		((EditText) form.findViewById(R.id.workreport_add_content)).setText("完成了防汛检查");
		form.findViewById(R.id.next).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(3, next.getIntExtra("type", 0));

		SelectPersonActivity2 select = start(SelectPersonActivity2.class, next);
		ListView people = select.findViewById(R.id.site_usermember_collect_list_member);
		waitFor("the members", () -> people.getAdapter().getCount() == 4);
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			if (((MciUserList) people.getAdapter().getItem(i)).getFName().equals("张三"))
				people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
		select.findViewById(R.id.myorder_listitem_btn).performClick();
		waitFor("the new report", () -> "提交成功".equals(toast()));
		JsonObject report = server.db().find("missions", "FTitle", "六月工作汇报");
		// The server stores the new report with FFType 3 and FMState 300, and "张三" as its
		// executor.
		assertEquals(3, report.get("FFType").getAsInt());
		assertEquals(300, report.get("FMState").getAsInt());
		assertEquals("张三", server.db().find("missionExecutors", "FMID", report.get("FMID")).get("FEXName").getAsString());
	}

	@Test
	public void aReportDetailTakesALike() {
		login(1001, "abc123");
		// User 1001 opens mr-2, which has the same title as the report user 1002 lists under its
		// own tab.
		WorkReportDetailActivity detail = start(WorkReportDetailActivity.class, new Intent().putExtra("id", "mr-2").putExtra("isFromMy", -1));
		ListView records = detail.findViewById(R.id.workreport_detail_info_listview);
		waitFor("the report and its records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
		assertEquals("村委会月度汇报", ((TextView) detail.findViewById(R.id.work_info_item_title_tv)).getText().toString());
		assertEquals("待审阅", ((TextView) detail.findViewById(R.id.work_info_item_right_state_tv)).getText().toString());
		detail.findViewById(R.id.workreport_detail_info_zj).performClick();
		// One like changes the state text from "待审阅" to "已审阅", sets FIsPraise on executor row e-6
		// and adds a second record.
		waitFor("the like", () -> "赞一下成功".equals(toast()));
		assertEquals("已审阅", ((TextView) detail.findViewById(R.id.work_info_item_right_state_tv)).getText().toString());
		JsonObject reader = server.db().find("missionExecutors", "FEID", "e-6");
		assertEquals(1, reader.get("FIsPraise").getAsInt());
		waitFor("the like record", () -> records.getAdapter().getCount() == 2);
		detail.findViewById(R.id.workreport_detail_info_right).performClick();
		// After the like, the right button only answers with a toast.
		assertTrue("您已阅读".equals(toast()));
	}
}
