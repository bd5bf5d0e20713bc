/*
 * Exercises the task screens as user 1001 against the server's missions, missionExecutors and
 * missionRecords tables. The tests cover the task list with its state filters and its per-row
 * reply and complete buttons, a new task through the executor picker, a draft saved and discarded,
 * and a task's detail with its records, a reply and pinning. Most steps are checked twice: on
 * screen through a toast or row, and in the server's rows through server.db(). List rows are read
 * through rows(), which leaves out the pull-to-refresh header.
 */
package com.android.SYKnowingLife.Extend.Country.workManager;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Extend.Country.ui.HomeTestBase;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.NewWorkActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.SelectPersonActivity2;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerDetailActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks (menu code RWGL): the list and its row menu, a new task, a draft, a task's detail. */
public class WorkManagerTest extends HomeTestBase {

	private PullToRefreshListView list(Activity a) {
		return a.findViewById(R.id.app_base_layout_listview);
	}

	private MciHvVOMisson row(PullToRefreshListView list, int i) {
		return (MciHvVOMisson) rows(list).getItem(i);
	}

	/**
	 * Filters missionRecords by mission id and FOType; the reply below is found with FOType 101.
	 */
	private List<JsonObject> records(String mid, int op) {
		return server.db().filter("missionRecords", "FMID", mid, "FOType", op);
	}

	@Test
	public void myTasksAreListedAndAnsweredFromTheirRows() {
		login(1001, "abc123");
		WorkManagerMainActivity main = start(WorkManagerMainActivity.class, new Intent());
		PullToRefreshListView list = list(main);
		// The default filter shows the one running task; switching to all shows two.
		waitFor("the running tasks sent to me", () -> rows(list).getCount() == 1);
		assertEquals("整理村民档案", row(list, 0).getFTitle());
		main.findViewById(R.id.workmanager_main_state_all).performClick();
		waitFor("all tasks sent to me", () -> rows(list).getCount() == 2);

		// The row view is built fresh from the adapter rather than taken from the list, so it
		// needs no layout before its buttons are clicked.
		View first = rows(list).getView(0, null, list.getRefreshableView());
		first.findViewById(R.id.worklist_item_ll1).performClick();
		// An empty reply is refused with a toast. The next answerDialog fills the latest dialog
		// again, which is why the same field and button ids work twice.
		answerDialog(R.id.work_manager_comment_dialog_content, "", R.id.work_manager_comment_send);
		assertEquals("请输入回复内容", toast());
		answerDialog(R.id.work_manager_comment_dialog_content, "档案已开始整理", R.id.work_manager_comment_send);
		waitFor("the reply", () -> "回复成功".equals(toast()));
		assertEquals("档案已开始整理", records("mi-1", 101).get(0).get("FRemark").getAsString());

		// The reply makes the list reload, and the first row's FRMCount goes from 0 to 1.
		waitFor("the reloaded list", () -> rows(list).getCount() == 2 && row(list, 0).getFRMCount() == 1);
		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.worklist_item_ll2).performClick();
		answerDialog(R.id.work_manager_comment_dialog_content, "三组整理完毕", R.id.work_manager_comment_send);
		// The second row button marks the task done: the server row gets FMState 101, the reloaded
		// row shows it, and a further tap is refused locally.
		waitFor("the completion", () -> "更新状态成功".equals(toast()));
		assertEquals(101, server.db().find("missions", "FMID", "mi-1").get("FMState").getAsInt());
		waitFor("the finished task", () -> row(list, 0).getFMState() == 101);
		rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.worklist_item_ll2).performClick();
		assertEquals("已完成不可操作", toast());
	}

	@Test
	public void aNewTaskGoesToTheChosenExecutor() {
		login(1001, "abc123");
		NewWorkActivity form = start(NewWorkActivity.class, new Intent());
		// With an empty title the form stops at its first check and starts no screen.
		form.findViewById(R.id.next).performClick();
		assertEquals("请输入标题", toast());
		((EditText) form.findViewById(R.id.workadd_title)).setText("修水渠");
		((EditText) form.findViewById(R.id.workadd_content)).setText("村东水渠漏水");
		form.findViewById(R.id.workadd_time_ll).performClick();
		form.findViewById(R.id.workadd_time_threedays).performClick();
		assertEquals("三天内", ((TextView) form.findViewById(R.id.workadd_time)).getText().toString());
		form.findViewById(R.id.next).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		// The picker's type extra is 1 for a task; the report form sends 3.
		assertEquals(1, next.getIntExtra("type", 0));

		SelectPersonActivity2 select = start(SelectPersonActivity2.class, next);
		ListView people = select.findViewById(R.id.site_usermember_collect_list_member);
		waitFor("the members", () -> people.getAdapter().getCount() == 4);
		select.findViewById(R.id.myorder_listitem_btn).performClick();
		assertEquals("请选择执行人", toast());
		// Clicks every row named "王五", in list order.
		for (int i = 0; i < people.getAdapter().getCount(); i++)
			if (((MciUserList) people.getAdapter().getItem(i)).getFName().equals("王五"))
				people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
		select.findViewById(R.id.myorder_listitem_btn).performClick();
		waitFor("the new task", () -> "提交成功".equals(toast()));
		assertTrue(select.isFinishing());

		JsonObject task = server.db().find("missions", "FTitle", "修水渠");
		// "三天内" counts today as the first of the three days. A task made on day D is due at D plus
		// two days (2 × 86400000 ms), 23:59:59.
		String due = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		assertEquals(due + " 23:59:59", task.get("FPlanTime").getAsString());
		assertEquals("王五", server.db().find("missionExecutors", "FMID", task.get("FMID")).get("FEXName").getAsString());
	}

	@Test
	public void aDraftIsKeptAndCanBeDiscarded() {
		login(1001, "abc123");
		NewWorkActivity form = start(NewWorkActivity.class, new Intent());
		((EditText) form.findViewById(R.id.workadd_title)).setText("草稿任务");
		// Back is sent as a key event so the form's onKeyDown runs, which keeps the title as a
		// draft.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("已保存为草稿", toast());

		WorkManagerMainActivity main = start(WorkManagerMainActivity.class, new Intent());
		PullToRefreshListView list = list(main);
		// The drafts appear under the "from" type with the plan state selected.
		main.findViewById(R.id.workmanager_main_type_from).performClick();
		main.findViewById(R.id.workmanager_main_state_plan).performClick();
		assertEquals(1, rows(list).getCount());
		assertEquals("草稿任务", row(list, 0).getFTitle());
		// tapRow adds one to the position for the header, so row 0 of the adapter is list position
		// 1.
		tapRow(list, 0);
		Intent resume = shadowOf(main).getNextStartedActivity();
		// The "from" extra "caogao" makes the form reopen the draft, filled in and with its cancel
		// button shown.
		assertEquals("caogao", resume.getStringExtra("from"));

		NewWorkActivity draft = start(NewWorkActivity.class, resume);
		assertEquals("草稿任务", ((EditText) draft.findViewById(R.id.workadd_title)).getText().toString());
		View cancel = draft.findViewById(R.id.cancle);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		// The dialog's left button confirms the discard: the form finishes, and after the main
		// list settles the draft row is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.app_base_dialog_left).performClick();
		assertTrue(draft.isFinishing());
		settle(100);
		assertEquals(0, rows(list).getCount());
	}

	@Test
	public void aTaskDetailShowsItsRecordsAndTakesAReply() {
		login(1001, "abc123");
		// Opens task "mi-1", the task the list test shows first, with isFromMy set to -1.
		WorkManagerDetailActivity detail = start(WorkManagerDetailActivity.class, new Intent().putExtra("id", "mi-1").putExtra("isFromMy", -1));
		ListView records = detail.findViewById(R.id.workmanager_detail_info_listview);
		waitFor("the task and its records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
		assertEquals("整理村民档案", ((TextView) detail.findViewById(R.id.work_info_item_title_tv)).getText().toString());
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.work_info_item_right_number_tv)).getText().toString());
		assertEquals("张三,王五", ((TextView) detail.findViewById(R.id.work_info_item_people_tv)).getText().toString());

		detail.findViewById(R.id.workmanager_detail_info_hf).performClick();
		answerDialog(R.id.work_manager_comment_dialog_content, "收到", R.id.work_manager_comment_send);
		waitFor("the reply", () -> "回复成功".equals(toast()));
		// The reply adds a third record to the detail's list, after the two it loaded with.
		waitFor("the new record", () -> records.getAdapter().getCount() == 3);

		TextView right = detail.findViewById(R.id.workmanager_detail_info_right);
		assertEquals("置顶", right.getText().toString());
		// The right button pins the task: its label flips to "取消置顶" and executor row e-1 gets
		// FIsTop 1.
		right.performClick();
		waitFor("the pin", () -> "取消置顶".equals(right.getText().toString()));
		assertEquals(1, server.db().find("missionExecutors", "FEID", "e-1").get("FIsTop").getAsInt());
	}
}
