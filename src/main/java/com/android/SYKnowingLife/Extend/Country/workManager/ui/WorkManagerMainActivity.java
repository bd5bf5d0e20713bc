/*
 * Shows the signed-in user's tasks. It fetches them page by page from the WorkFlow/GetMyMissonList
 * endpoint, filtered by direction (the static source) and by state tab (serchType), and it can mix
 * in or show alone the plans stored locally by WorkSQLManager. Tab clicks, broadcasts and pulls
 * all lead into onPullDownToRefresh or frashLocalInfo, and every response returns through
 * onSuccess or onFailed, which branch on the action name. Row buttons build a MciPostMissonView in
 * setMciPostMissonView and send it through PostMisson, and a successful post reloads page one. The
 * isLoading flag is shared by the request starters and the header slide animations, and most
 * starters skip their work while it is set.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.DataBase.WorkSQLManager;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.adapter.WorkManagerListAdapter;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciPostMissonView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens to itself for pull-to-refresh, where a pull down reloads page one and a pull up appends
 * the next page. It also listens to its own scrolling to slide the filter header out of view or
 * back in.
 */
public class WorkManagerMainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AbsListView.OnScrollListener {

	// 0为我发送人的，1为接收人
	public static int source = 1;

	private TextView tvTypeTo, tvTypeFrom, tvStateRun, tvStatePlan, tvStateFinish, tvStateOverTime, tvStateAll;

	private int serchType = 1; // 查询类型，0 所有，1进行中 ，2 已经逾期 ，3已完成

	/**
	 * Sent as a request parameter, reset to null on every pull-down refresh and never given
	 * another value here.
	 */
	private String lastGetTime = null;

	private WorkManagerListAdapter adapter;
	private PullToRefreshListView listView;
	// 页码
	private int pageSize = 10;
	/**
	 * One-based page number sent with each list request. Load-more increments it, and onFailed
	 * rolls it back when that load fails.
	 */
	private int page = 1;
	/**
	 * Server-side item count, parsed from the list response's message; onPullUpToRefresh compares
	 * it with page * pageSize to decide whether another page exists.
	 */
	private int total = 0;

	// 是否有请求正在进行
	private boolean isLoading = false;
	private AppBaseDialog cancelDialog;
	private ImageView ivEmpty;

	/**
	 * Backing list shared with the adapter: cleared and refilled on refresh, appended to on
	 * load-more.
	 */
	private List<MciHvVOMisson> list;
	/**
	 * True when the pending list request reloads page one (replace the rows), false when it loads
	 * more (append them).
	 */
	private boolean isRefresh = true;

	/**
	 * Whether the last list response brought rows; it selects the MORE or NOMORE footer tip.
	 */
	private boolean isHasData = true;
	/**
	 * First visible position and its on-screen top from the previous onScroll call, which the next
	 * call compares against.
	 */
	private int mListViewFirstItem = 0, mScreenY = 0;
	private LinearLayout lltype;
	/**
	 * Screen width in pixels, handed to the comment dialog when it is built.
	 */
	private int width;
	private WorkManagerDetailCommentDialog mWorkManagerDetailCommentDialog;// 回复对话框
	private String commentDialogTitle; // 回复对话框当前标题
	private MciHvVOMisson selectMciHvVOMisson; // 选择项
	/**
	 * Running sum of small scroll steps while the first visible item stays the same: positive when
	 * content moves up, negative when it moves down.
	 */
	private float totalMoveY;
	private float deltY = 0;
	/**
	 * Whether the header currently sits in its shown position; together with isMoving it lets
	 * slideOut run only from shown and slideIn only from hidden.
	 */
	private boolean isShow = true;
	private boolean isMoving = false;

	private LinearLayout llc;
	private int operationType = 0; // 回复对话框提交时使用的操作类型
	/**
	 * Last plan list read from WorkSQLManager; onItemClick reads draft entries from it.
	 */
	private List<MciHvVOMisson> localList;
	private int pendingOperationType = 0; // 正在提交的操作类型

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// source is static and outlives the activity, so it is reset to 1 to match the received
		// tab that initView selects by default.
		source = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		loadContentView(R.layout.workmanager_main_layout);
		initView();

		setContentLayoutVisible(true);
		showTitleBar(true, true, true);

		setTitleBarText("", "任务事项", "");
		setTitleBarVisible(true);

		setProgressBarVisible(false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_release);

		// First load uses the starting values page 1 and serchType 1, without setting isLoading.
		GetMyMissonList();
		registerReceiver(new String[] { "addwork_success",
				"RefreshWorkManagerMainActivity",
				"frashLocalInfo" });
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);

		// Two of the actions reload page one from the server; the third switches to the local plan
		// view.
		if ("addwork_success".equals(intent.getAction())) {
			onPullDownToRefresh(listView);
		} else if ("RefreshWorkManagerMainActivity".equals(intent.getAction())) {
			onPullDownToRefresh(listView);
		} else if ("frashLocalInfo".equals(intent.getAction())) {
			frashLocalInfo();
		}
	}

	

	@SuppressWarnings("deprecation")
	private void initView() {
		// The list must exist before the adapter, because the adapter is built around this same
		// instance.
		list = new ArrayList<MciHvVOMisson>();
		adapter = new WorkManagerListAdapter(this, list);
		// 关联按钮
		adapter.setOnMenuClickListener(new WorkManagerListAdapter.OnMenuClickListener() {

			@Override
			public void onLeftClick(int position, MciHvVOMisson m) {
				if (m != null) {
					selectMciHvVOMisson = m;// 选择项
					// FMState 102 produces the cancelled toast and blocks all three row buttons;
					// otherwise the left button opens the reply dialog with operation 101.
					if (selectMciHvVOMisson.getFMState() == 102) {
						showToast("已取消不可操作");
					} else {
						operationType = 101;
						showCommentDialog();
					}
				}
			}

			@Override
			public void onMiddleClick(int position, MciHvVOMisson m) {
				if (m != null) {
					selectMciHvVOMisson = m;// 选择项
					if (selectMciHvVOMisson.getFMState() == 102) {
						showToast("已取消不可操作");
					} else if (selectMciHvVOMisson.getFMState() == 101 || selectMciHvVOMisson.getFEXState() == 101) {
						showToast("已完成不可操作");
					} else {
						// On the sender side the urge operation 102 is posted at once with
						// FEXState 100; on the receiver side operation 104 goes through the dialog
						// so the update carries text.
						if (source == 0) {
							setMciPostMissonView(selectMciHvVOMisson.getFEID(), selectMciHvVOMisson.getFMID(), 100,
									102, 1, "");
						} else {
							operationType = 104;
							showCommentDialog();
						}
					}
				}
			}

			@Override
			public void onRightClick(int position, MciHvVOMisson m) {
				if (m != null) {
					selectMciHvVOMisson = m;// 选择项
					if (selectMciHvVOMisson.getFMState() == 102) {
						showToast("已取消不可操作");
					} else {
						// The receiver posts operation 103 at once, while the sender must confirm
						// before cancellation 105 is posted with FEXState 102.
						if (source == 1) {
							setMciPostMissonView(selectMciHvVOMisson.getFEID(), selectMciHvVOMisson.getFMID(), 100,
									103, 1, "");
						} else {
							cancelDialog = new AppBaseDialog(WorkManagerMainActivity.this, "提示",
									R.style.MyDialog, "确定取消？", "确定", "取消", new AppBaseDialog.DialogListener() {

										@Override
										public void onPositive() {
											setMciPostMissonView(selectMciHvVOMisson.getFEID(),
													selectMciHvVOMisson.getFMID(), 102,
													105, 1, "");
											// The confirm dialog is built fresh for each click,
											// and its reference is cleared after either button.
											cancelDialog.dismiss();
											cancelDialog = null;
										}

										@Override
										public void onNegative() {
											cancelDialog.dismiss();
											cancelDialog = null;
										}
									});
							cancelDialog.setCancelable(false);
							cancelDialog.show();
						}
					}
				}
			}
		});
		lltype = (LinearLayout) findViewById(R.id.workmanager_main_head);
		llc = (LinearLayout) findViewById(R.id.workmanager_main_ll);
		listView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		ivEmpty = (ImageView) findViewById(R.id.orderhotelmy_imageview);
		tvTypeTo = (TextView) findViewById(R.id.workmanager_main_type_to);
		tvTypeFrom = (TextView) findViewById(R.id.workmanager_main_type_from);
		tvStateRun = (TextView) findViewById(R.id.workmanager_main_state_run);
		tvStatePlan = (TextView) findViewById(R.id.workmanager_main_state_plan);
		tvStateFinish = (TextView) findViewById(R.id.workmanager_main_state_finish);
		tvStateOverTime = (TextView) findViewById(R.id.workmanager_main_state_overtime);
		tvStateAll = (TextView) findViewById(R.id.workmanager_main_state_all);

		// Initial highlighting matches the field defaults, source 1 (received) and serchType 1
		// (running).
		tvTypeTo.setSelected(true);
		tvTypeTo.setTextColor(getResources().getColor(R.color.green));
		tvStateRun.setSelected(true);
		tvStateRun.setTextColor(getResources().getColor(R.color.green));
		tvTypeTo.setOnClickListener(this);
		tvTypeFrom.setOnClickListener(this);
		tvStateRun.setOnClickListener(this);
		tvStatePlan.setOnClickListener(this);
		tvStateFinish.setOnClickListener(this);
		tvStateOverTime.setOnClickListener(this);
		tvStateAll.setOnClickListener(this);

		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(ivEmpty);
		listView.getRefreshableView().setDivider(this.getResources().getDrawable(R.drawable.work_listline_bg));
		listView.getRefreshableView().setDividerHeight(15);
		listView.getRefreshableView().setOnScrollListener(this);

		// Item clicks are handled in onItemClick below.
		listView.setOnItemClickListener(this);

		// 获取屏幕宽度值
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Display.getWidth is deprecated, which is why the method suppresses deprecation warnings.
		width = display.getWidth();

	}

	private void GetMyMissonList() {
		// The order of these values must match the parameter names in
		// WorkWebParam.paraGetMyMissonList; the third value is a constant 1.
		Object[] values = new Object[] { UserUtil.getFUID(), source, 1, lastGetTime, serchType, page, pageSize };

		String url = RequestHelper.appendNewApiUrl("WorkFlow/GetMyMissonList");
		// The stored Token is sent as authorization, or an empty string when none is stored.
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetMyMissonList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(url, postBody, authorization,
				MciResult.class, mWebService, mWebService);

		// This action name must equal the string onSuccess and onFailed compare mTag against.
		mRequest.setActionName("WorkFlow/GetMyMissonList");
		mRequest.doRequest();
	}

	private void PostMisson(MciPostMissonView postMisson) {
		if (!isLoading) {
			isLoading = true;
			// Remembered so onSuccess can choose the matching toast; cleared on both success and
			// failure.
			pendingOperationType = postMisson.getFOType();
			Object[] values = new Object[] { UserUtil.getFUID(), postMisson };

			String url = RequestHelper.appendNewApiUrl("WorkFlow/PostMisson");
			String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String postBody = RequestHelper.getJsonParamByObject(WorkWebParam.paraPostMisson, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(url, postBody, authorization,
					MciResult.class, mWebService, mWebService);
			mRequest.setActionName("WorkFlow/PostMisson");
			mRequest.doRequest();
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {

		// Cleared for every tag, including WorkFlow/PostMissonRead, which has no branch of its own
		// here.
		isLoading = false;
		if (mTag.equals("WorkFlow/GetMyMissonList")) {
			dimissDialog();

			Type zipType = new TypeToken<List<MciHvVOMisson>>() {
			}.getType();
			if (response.getContent() != null) {
				// 数据解压
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvVOMisson> mMciHvVOMisson = (List<MciHvVOMisson>) response.getContent();
				try {
					// A non-numeric message leaves total at its previous value.
					total = Integer.parseInt(response.getMsg());
				} catch (NumberFormatException e) {
				}
				if (isRefresh) {
					list.clear();
					// 如果是发件箱全部菜单，则加载本地计划信息
					if (tvStateAll.isSelected() && tvTypeFrom.isSelected()) {

						// In the sent-all view, local plans are put ahead of the server rows.
						localList = WorkSQLManager.getInstance().searchPlanInfo(0);
						list.addAll(localList);
					}
					if (mMciHvVOMisson != null && mMciHvVOMisson.size() > 0) {
						list.addAll(mMciHvVOMisson);
						isHasData = true;
					} else {
						// Set to false when the server page is empty, even if local plans were
						// added above.
						isHasData = false;
					}

					adapter.notifyDataSetChanged(list);
				} else {
					if (mMciHvVOMisson != null && mMciHvVOMisson.size() > 0) {

						list.addAll(mMciHvVOMisson);
						adapter.notifyDataSetChanged(list);
						isHasData = true;
					} else {

						showToast("没有更多数据");
						isHasData = false;
					}
				}
			} else {
				// Null content is treated as an empty result: rows cleared, total 0 and the NOMORE
				// tip shown.
				total = 0;
				list.clear();
				isHasData = false;
				adapter.notifyDataSetChanged(list);
			}

			// Ends the pull indicator whichever branch ran above.
			listView.onRefreshComplete();
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			if (!isHasData) {
				listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
			} else {
				listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
			}
		} else if (mTag.equals("WorkFlow/PostMisson")) {

			// If the content is false, the list and pendingOperationType are left as they were.
			Boolean b = (Boolean) response.getContent();
			if (b) {
				if (pendingOperationType == 101) {
					showToast("回复成功");
					if (null != mWorkManagerDetailCommentDialog) {
						mWorkManagerDetailCommentDialog.setEditext("");
					}
				} else if (pendingOperationType == 102) {
					showToast("催促成功");
				} else if (pendingOperationType == 103) {
					showToast("操作成功");
				} else if (pendingOperationType == 104) {
					showToast("更新状态成功");
				} else if (pendingOperationType == 105) {
					showToast("取消成功");
				}
				pendingOperationType = 0;
				// After a successful post, page one is reloaded so the changed task shows its new
				// state.
				page = 1;
				isRefresh = true;
				GetMyMissonList();

			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("WorkFlow/GetMyMissonList")) {
			dimissDialog();
			listView.onRefreshComplete();
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			listView.showProgressBar(false);
			if (!isRefresh) {
				// Undoes the page++ of a failed load-more. For example, a failed request for page
				// 3 returns page to 2, so the next pull-up asks for page 3 again.
				page--;
			}
		} else if (mTag.equals("WorkFlow/PostMisson")) {
			pendingOperationType = 0;
		}
		if (errorMsg != null) {
			showToast(errorMsg);
		}

		isLoading = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The plan tab shows local data only; because no request is made, the handler message ends
		// the pull indicator.
		if (tvStatePlan.isSelected()) {
			frashLocalInfo();
			mHandler.sendEmptyMessage(0);
		} else {
			if (!isLoading) {
				getTimeText("culturalHall_main_updateTime");
				// Set before the request starts, so repeated pulls are ignored until a response
				// clears it.
				isLoading = true;
				lastGetTime = null;
				page = 1;
				isRefresh = true;
				isHasData = true;
				GetMyMissonList();

				listView.setRefreshing();
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						getResources().getString(R.string.xlistview_header_last_time) + sdf.format(date));
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// Example: with page 2, pageSize 10 and total 25, 20 is less than 25, so page 3 is
			// requested. At page 3, 30 is at least 25, so the pull ends with the no-more toast. A
			// total of 0 always stops here.
			if ((page * pageSize) >= total) {
				ToastUtils.showMessage("没有更多数据");
				mHandler.sendEmptyMessage(0);
			} else {
				isLoading = true;
				isRefresh = false;
				page++;
				GetMyMissonList();
				listView.setRefreshing();
				listView.showProgressBar(true);
			}
		}
	}

	/**
	 * Message 0 ends the pull indicator. Sending it as a message makes it run after the current
	 * listener callback has returned.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.workmanager_main_type_to:
			// The plan tab exists only in the sent direction.
			tvStatePlan.setVisibility(View.GONE);
			tvTypeTo.setSelected(true);
			tvTypeTo.setTextColor(getResources().getColor(R.color.green));

			tvTypeFrom.setSelected(false);
			tvTypeFrom.setTextColor(getResources().getColor(R.color.user_binding_text_color));
			// The direction changes first, then the reload uses whichever state tab is selected.
			source = 1;
			onPullDownToRefresh(listView);
			break;
		case R.id.workmanager_main_type_from:
			tvStatePlan.setVisibility(View.VISIBLE);
			tvTypeFrom.setSelected(true);
			tvTypeFrom.setTextColor(getResources().getColor(R.color.green));

			tvTypeTo.setSelected(false);
			tvTypeTo.setTextColor(getResources().getColor(R.color.user_binding_text_color));
			source = 0;
			onPullDownToRefresh(listView);
			break;
		case R.id.workmanager_main_state_run:
			setUnSelect();
			tvStateRun.setSelected(true);
			tvStateRun.setTextColor(getResources().getColor(R.color.green));
			serchType = 1;
			onPullDownToRefresh(listView);
			break;
		case R.id.workmanager_main_state_finish:
			setUnSelect();
			tvStateFinish.setSelected(true);
			tvStateFinish.setTextColor(getResources().getColor(R.color.green));
			serchType = 3;
			onPullDownToRefresh(listView);
			break;
		case R.id.workmanager_main_state_overtime:
			setUnSelect();
			tvStateOverTime.setSelected(true);
			tvStateOverTime.setTextColor(getResources().getColor(R.color.green));
			serchType = 2;
			onPullDownToRefresh(listView);
			break;
		// Selecting the plan tab changes no serchType and sends no request; it only shows local
		// plans.
		case R.id.workmanager_main_state_plan:
			setUnSelect();
			tvStatePlan.setSelected(true);
			tvStatePlan.setTextColor(getResources().getColor(R.color.green));
			frashLocalInfo();
			break;
		case R.id.workmanager_main_state_all:
			setUnSelect();
			tvStateAll.setSelected(true);
			tvStateAll.setTextColor(getResources().getColor(R.color.green));
			serchType = 0;
			onPullDownToRefresh(listView);
			break;
		default:
			break;
		}
	}

	/**
	 * Forces the sent direction and the plan tab on screen, then hands the adapter the local
	 * plans. The shared list is left untouched.
	 */
	private void frashLocalInfo() {
		tvTypeFrom.setSelected(true);
		tvTypeFrom.setTextColor(getResources().getColor(R.color.green));

		tvTypeTo.setSelected(false);
		tvTypeTo.setTextColor(getResources().getColor(R.color.user_binding_text_color));
		tvStatePlan.setVisibility(View.VISIBLE);
		setUnSelect();
		tvStatePlan.setSelected(true);
		tvStatePlan.setTextColor(getResources().getColor(R.color.green));

		localList = WorkSQLManager.getInstance().searchPlanInfo(0);

		adapter.notifyDataSetChanged(localList);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		super.onItemClick(parent, view, position, id);

		// Adapter positions are one higher than list indices, so position - 1 indexes the lists,
		// while parent.getAdapter().getItem(position) takes the raw position.
		if (tvStatePlan.isSelected() || list.get(position - 1).getFMState() == 0) {
			// The draft is deleted from the local store before the editor opens with it as an
			// extra.
			WorkSQLManager.getInstance().deletePlanInfo(0, localList.get(position - 1).getFEID());
			Intent intent = new Intent();
			intent.putExtra("from", "caogao");
			intent.putExtra("info", localList.get(position - 1));
			this.startKLActivity(NewWorkActivity.class, intent);
		} else {
			// The read mark is skipped if another request still holds isLoading.
			PostRead(list.get(position - 1).getFMID());
			Intent intent = new Intent();
			intent.putExtra("MciHvVOMisson", (MciHvVOMisson) parent.getAdapter().getItem(position));
			intent.putExtra("isFromMy", source);
			this.startKLActivity(WorkManagerDetailActivity.class, intent);
		}

	}

	// 阅读请求
	private void PostRead(String FMID) {
		if (!isLoading) {
			isLoading = true;

			Object[] values = new Object[] { FMID };

			String url = RequestHelper.appendNewApiUrl("WorkFlow/PostMissonRead");
			String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String postBody = RequestHelper.getJsonParamByObject(WorkWebParam.paraPostRead, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(url, postBody, authorization,
					MciResult.class, mWebService, mWebService);
			mRequest.setActionName("WorkFlow/PostMissonRead");
			mRequest.doRequest();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The guards below return when there is no adapter, no child views, or no first visible
		// child view.
		if (listView.getRefreshableView().getAdapter() == null) {
			return;
		}
		if (listView.getRefreshableView().getChildCount() == 0) {
			return;
		}

		View visibleFirstChild = listView.getRefreshableView().getChildAt(0);
		if (visibleFirstChild == null) {
			return;
		}
		int[] location = new int[2];
		// location[1] is the screen Y of the top of the first visible child.
		visibleFirstChild.getLocationOnScreen(location);
		// 首个可见项未变时，按屏幕位置的偏移量判断
		if (firstVisibleItem == mListViewFirstItem) {
			// Example: mScreenY 500 and new top 460 give deltY 40. If totalMoveY already exceeds
			// 100 and the first item is not position 0, the header slides out and the sum resets;
			// otherwise 40 is added to the sum.
			if (mScreenY > location[1]) {
				deltY = mScreenY - location[1];
				if ((deltY < 60) && (totalMoveY > 100) && (mListViewFirstItem != 0)) {
					slideOut(700);
					totalMoveY = 0f;
				}
				totalMoveY += deltY;
			} else if (mScreenY < location[1]) {
				deltY = location[1] - mScreenY;
				// A downward move slides the header back in unless the last item is already fully
				// in view.
				if ((deltY < 60) && (totalMoveY < -100) && (totalItemCount != firstVisibleItem + visibleItemCount)) {
					slideIn(700);
					totalMoveY = 0f;
				}
				totalMoveY -= deltY;
			}			
		} else if (firstVisibleItem > mListViewFirstItem) {// 向上滑动
			// A larger first visible index means the list moved up a whole row, so the header
			// slides out at once.
			slideOut(700);
		} else {// 向下滑动
			slideIn(700);
		}
		// Saved for the next onScroll call to compare against.
		mListViewFirstItem = firstVisibleItem;
		mScreenY = location[1];
	}

	private void setUnSelect() {
		// Clears all five state tabs; every caller then highlights the one it wants.
		tvStateRun.setSelected(false);
		tvStateRun.setTextColor(getResources().getColor(R.color.user_binding_text_color));
		tvStatePlan.setSelected(false);
		tvStatePlan.setTextColor(getResources().getColor(R.color.user_binding_text_color));
		tvStateFinish.setSelected(false);
		tvStateFinish.setTextColor(getResources().getColor(R.color.user_binding_text_color));
		tvStateOverTime.setSelected(false);
		tvStateOverTime.setTextColor(getResources().getColor(R.color.user_binding_text_color));
		tvStateAll.setSelected(false);
		tvStateAll.setTextColor(getResources().getColor(R.color.user_binding_text_color));
	}

	@Override
	public void onLeftClick() {
		// Hides the keyboard before closing, using ivEmpty only for its window token.
		HideInputToken(ivEmpty);
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {
		// The right title button opens the new-task screen with an empty intent.
		this.startKLActivity(NewWorkActivity.class, new Intent());
	}

	// 事项回复对话框
	private void showCommentDialog() {
		if (!isFinishing()) {
			// The dialog is reused while the title stays the same; a different title builds a new
			// dialog.
			if (null == mWorkManagerDetailCommentDialog
					|| !(selectMciHvVOMisson.getFTitle() + "").equals(commentDialogTitle)) {
				// Adding "" turns a null title into the text "null", so the comparison above never
				// calls equals on null.
				commentDialogTitle = selectMciHvVOMisson.getFTitle() + "";
				mWorkManagerDetailCommentDialog = new WorkManagerDetailCommentDialog(WorkManagerMainActivity.this,
						width, selectMciHvVOMisson.getFTitle() + "", new PriorityListener() {

							@Override
							public void refreshPriorityUI() {
								// The dialog's callback hides the soft keyboard through peekDeco.
								peekDeco();
							}
						});
				mWorkManagerDetailCommentDialog
						.setOnSendCommentClick(new WorkManagerDetailCommentDialog.OnSendCommentListener() {

							@Override
							public void OnOnSendCommentClick(String content, int FHomeworkState) {

								// Empty text keeps the dialog open and sends nothing.
								if (StringUtils.isEmpty(content)) {
									showToast("请输入回复内容");
									return;
								}
								// Posts with FEXState 101 and whichever operationType the button
								// set before opening the dialog: 101 for a reply, 104 for a status
								// update.
								setMciPostMissonView(selectMciHvVOMisson.getFEID(), selectMciHvVOMisson.getFMID(), 101,
										operationType, 1, content);
								// Closed right away; the text itself is cleared only after a
								// successful reply in onSuccess.
								mWorkManagerDetailCommentDialog.dismiss();

							}
						});
			}
			mWorkManagerDetailCommentDialog.show();
		}
	}

	public void peekDeco() {
		final View view = getWindow().peekDecorView();
		// peekDecorView returns null until the window's decor view exists, and in that case the
		// keyboard call is skipped.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) WorkManagerMainActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state rather than only hiding it.
			inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setMciPostMissonView(String FEID, String FMID, int FEXState, int FOType, int FFType, String FRemark) {
		MciPostMissonView mMciPostMissonView = new MciPostMissonView();
		mMciPostMissonView.setFEID(FEID);
		mMciPostMissonView.setFMID(FMID);
		mMciPostMissonView.setFEXState(FEXState);
		mMciPostMissonView.setFFType(FFType);
		mMciPostMissonView.setFOType(FOType);
		mMciPostMissonView.setFRemark(FRemark);
		// The static source sets FCType, so the same builder serves both directions.
		mMciPostMissonView.setFCType(source);

		PostMisson(mMciPostMissonView);
	}
	public float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: at density 2.0, 90dp gives 90 * 2.0 + 0.5 = 180.5 pixels.
		return (dpValue * scale + 0.5f);
	}
	/**
	 * 向上滑动
	 */
	private void slideOut(long duration) {
		// Runs only when no request is loading, no animation is running and the header is shown.
		if (!(isLoading || isMoving || !isShow)) {
			AnimatorSet as = new AnimatorSet();
			// The list and the header move up together by 90dp, so no gap opens between them.
			as.playTogether(ObjectAnimator.ofFloat(listView, "translationY", 0, -dip2px(this, 90)),
					ObjectAnimator.ofFloat(lltype, "translationY", 0, -dip2px(this, 90)));
			as.setInterpolator(new AccelerateInterpolator());
			as.addListener(new Animator.AnimatorListener() {

				public void onAnimationStart(Animator animation) {
					isMoving = true;
				}

				public void onAnimationRepeat(Animator animation) {
				}

				// The flags change only when the animation ends, so scroll events during the 700ms
				// run cannot start another slide.
				public void onAnimationEnd(Animator animation) {
					isMoving = false;
					isShow = false;

				}

				public void onAnimationCancel(Animator animation) {
				}
			});
			as.setDuration(duration).start();

		}

	}

	/**
	 * 向下滑動
	 */
	private void slideIn(long duration) {
		// The mirror of slideOut: it runs only while idle, not animating and hidden.
		if (!(isLoading || isMoving || isShow)) {
			AnimatorSet as = new AnimatorSet();
			// Moves both views from 90dp up back to their normal place.
			as.playTogether(ObjectAnimator.ofFloat(listView, "translationY", -dip2px(this, 90), 0),
					ObjectAnimator.ofFloat(lltype, "translationY", -dip2px(this, 90), 0));
			as.setInterpolator(new AccelerateInterpolator());
			as.addListener(new Animator.AnimatorListener() {

				public void onAnimationStart(Animator animation) {
					isMoving = true;
				}

				public void onAnimationRepeat(Animator animation) {
				}

				public void onAnimationEnd(Animator animation) {
					isMoving = false;
					isShow = true;

				}

				public void onAnimationCancel(Animator animation) {
				}
			});
			as.setDuration(duration).start();
		}
	}

}
