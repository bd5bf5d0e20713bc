/*
 * Lists the comments on one item page by page and lets a logged-in user post a new one. The item
 * id and header text come either from plain extras or from a serialized "data" object, which
 * overrides them. Page 1 replaces the list and later pages append to it. A non-empty response
 * message replaces the total, which drives the count label and the load-more state. A successful
 * post clears the input, sets RESULT_OK for the caller and reloads from page 1.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHalWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallWebInterface;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.bean.MciHvTourInfo;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表与发表评论（风景、游记、活动、致富经文章共用）。
 * 传入 projectID（评论所属编号）、title、pubtime 或 uname、FRemarkCount，或 Serializable 的 "data"（游记）
 */
public class CulturalHallRemarkListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private String projectID;
	/**
	 * Page number starting at 1; it is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Starts from the "FRemarkCount" extra or the data object, then is replaced by each non-empty
	 * response message.
	 */
	private int total;
	/**
	 * Guards only list requests; posting a comment does not check it.
	 */
	private boolean isLoading = false;
	/**
	 * Each map uses the keys FUserName, FTime and FContent, which the adapter binds to the three
	 * item views.
	 */
	private List<Map<String, String>> remarks = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private PullToRefreshListView mListView;
	private TextView tvCount;
	private EditText etContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.culturalhall_remark_list_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "评论", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// The publish time is preferred as the subtitle; the user name is used only when "pubtime"
		// is absent.
		String sub = intent.getStringExtra("pubtime") != null ? intent.getStringExtra("pubtime") : intent.getStringExtra("uname");
		projectID = intent.getStringExtra("projectID");
		total = intent.getIntExtra("FRemarkCount", 0);
		MciHvTourInfo info = (MciHvTourInfo) intent.getSerializableExtra("data");
		// When the data object is present, its id, title, tag name and count replace the values
		// taken from the extras.
		if (info != null) {
			projectID = info.getId();
			title = info.getFTitle();
			sub = info.getFTagName();
			total = info.getFRemarkCount();
		}
		((TextView) view.findViewById(R.id.culturalhall_remark_title)).setText(title);
		((TextView) view.findViewById(R.id.culturalhall_remark_sub)).setText(sub);
		tvCount = (TextView) view.findViewById(R.id.culturalhall_remark_count);
		tvCount.setText(total + "条评论");
		etContent = (EditText) view.findViewById(R.id.culturalhall_remark_et);
		view.findViewById(R.id.culturalhall_remark_send).setOnClickListener(this);

		adapter = new SimpleAdapter(this, remarks, R.layout.culturalhall_remark_item,
				new String[] { "FUserName", "FTime", "FContent" },
				new int[] { R.id.culturalhall_remark_item_name, R.id.culturalhall_remark_item_time,
						R.id.culturalhall_remark_item_content });
		mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
		mListView.setAdapter(adapter);
		// BOTH enables pull-down to refresh and pull-up to load more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		getRemarkList();
	}

	private void getRemarkList() {
		// A list request made while another is in flight is dropped.
		if (isLoading)
			return;
		isLoading = true;
		KLApplication.getInstance_2().doRequest(this, CulturalHallWebInterface.METHOD_Get_HvRemark_List,
				CulturalHalWebParam.paraGetHvRemarkList, new Object[] { projectID, page, pageSize }, mWebService,
				mWebService);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.culturalhall_remark_send)
			return;
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(this);
			return;
		}
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("评论内容不能为空");
			return;
		}
		showDialogByStr("正在提交评论...");
		KLApplication.getInstance_2().doRequest(this, CulturalHallWebInterface.METHOD_Post_HvRemark,
				CulturalHalWebParam.paraPostHvRemark, new Object[] { projectID, content }, mWebService, mWebService);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals(CulturalHallWebInterface.METHOD_Get_HvRemark_List)) {
			isLoading = false;
			mListView.onRefreshComplete();
			// Clearing before adding makes a page-1 load replace the list instead of appending to
			// it.
			if (page == 1)
				remarks.clear();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, new TypeToken<List<HashMap<String, String>>>() {
				}.getType());
				remarks.addAll((List<Map<String, String>>) response.getContent());
			}
			// The message holds the total comment count as a decimal string.
			if (!TextUtils.isEmpty(response.getMsg()))
				total = Integer.parseInt(response.getMsg());
			tvCount.setText(total + "条评论");
			// With total 45, 40 loaded gives MORE and 45 loaded gives NOMORE.
			mListView.setLoadMoreTips(remarks.size() < total ? PullToRefreshListView.LoadMoreType.MORE
					: PullToRefreshListView.LoadMoreType.NOMORE);
			adapter.notifyDataSetChanged();
		} else if (mTag.equals(CulturalHallWebInterface.METHOD_Post_HvRemark)) {
			dimissDialog();
			showToast("评论成功");
			etContent.setText("");
			HideInputToken(etContent);
			// Tells the calling screen that a comment was posted.
			setResult(RESULT_OK);
			// Reloading from page 1 makes the new comment show and refreshes the total.
			page = 1;
			getRemarkList();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Only a failed list load past page 1 rolls back; if page 3 fails, page returns to 2 and
		// the next pull-up asks for 3 again.
		if (mTag.equals(CulturalHallWebInterface.METHOD_Get_HvRemark_List) && page > 1)
			page--;
		isLoading = false;
		dimissDialog();
		mListView.onRefreshComplete();
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getRemarkList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once everything is loaded no request is made, and the pull indicator is closed.
		if (remarks.size() >= total) {
			showToast("没有更多数据了");
			mListView.onRefreshComplete();
			return;
		}
		// Ends the pull animation without changing page while a load is still running.
		if (isLoading) {
			mListView.onRefreshComplete();
			return;
		}
		page++;
		getRemarkList();
	}

	@Override
	public void onLeftClick() {
		HideInputToken(etContent);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}
}
