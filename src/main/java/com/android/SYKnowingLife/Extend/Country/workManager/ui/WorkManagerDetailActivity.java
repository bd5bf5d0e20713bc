/*
 * A screen that shows one work task, its feedback records and the actions on it: reply, finish,
 * nudge, pin or unpin, and cancel. The task arrives in one of two ways. It can come as a
 * serialized MciHvVOMisson in the intent, or, when isFromMy is -1, only as an id that is fetched
 * with WorkFlow/GetMissonById. Each action goes through setMciPostMissonView and then PostMisson.
 * The shared onSuccess/onFailed callbacks pick the response by action name, and they use the
 * fields ct, isChanged and isFinished to know which post just finished. After every successful
 * post, the record list is reloaded and a local broadcast tells the task list screen to refresh.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.MeasureListView;
import com.EvlaTix.Core.Widget.ProgressBar.RoundCornerProgressBar;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.DrawableCenterTextView;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.adapter.WorkManagerDetailListAdapter;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.HvVOExRecord;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciPostMissonView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The pull-to-refresh callbacks are empty, so the feedback list only reloads after a post succeeds
 * or once the task has loaded.
 */
public class WorkManagerDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<MeasureListView> {
	private DrawableCenterTextView tvComment, tvMiddle, tvRight;
	private MciHvVOMisson mciHvVOMisson;
	private AsyncImageLoader ImageLoader;
	private WorkManagerDetailCommentDialog mWorkManagerDetailCommentDialog;
	private TextDrawable.IBuilder mDrawableBuilder;
	private RoundCornerProgressBar roundCornerProgressBar;
	private List<HvVOExRecord> mHvVOExRecords;
	private WorkManagerDetailListAdapter mWorkManagerDetailListAdapter;
	private ScrollView mScrollView;
	/**
	 * isFromMy selects the button set: 0 gives cancel and nudge, any other value gives pin and
	 * complete, and -1 means the task must first be fetched by id. ct holds the operation type of
	 * the post in flight, so onSuccess can tell which action finished; 0 means none is pending.
	 */
	private int isFromMy, ct = 0;
	int width;
	private String title, id;
	private int oType;
	/**
	 * isFinished blocks a second completion post after one has succeeded. isChanged marks that the
	 * next record reload follows a post, so that reload shows a waiting dialog and scrolls to the
	 * newest record.
	 */
	private boolean isFinished, isChanged;
	private AppBaseDialog dialog1;
	private ImageView ivMemberHeader, ivStatus;
	private TextView tvName, tvDate, tvTitle, tvContent, tvPeople, tvStatus,
			tvNumber;
	private MeasureListView mWorkList;
	private LinearLayout llTop, llbottom;
	/**
	 * The ids of the three bottom action buttons, in order: reply, middle and right.
	 */
	public int[] ids = { R.id.workmanager_detail_info_hf,
			R.id.workmanager_detail_info_zj, R.id.workmanager_detail_info_right };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		View contentView = this.loadContentView(R.layout.activity_main_workmanager_detail_layout);
		this.setProgressBarVisible(false);
		this.setContentLayoutVisible(true);
		this.setTitleBar();
		// A missing extra reads as 0, which gives the cancel/nudge button set. The value -1 means
		// the caller passed only a task id string and no task object.
		isFromMy = this.getIntent().getIntExtra("isFromMy", 0);
		if (isFromMy == -1) {
			id = getIntent().getStringExtra("id");
		} else {
			mciHvVOMisson = (MciHvVOMisson) this.getIntent().getSerializableExtra("MciHvVOMisson");
		}
		initView(contentView);
	}

	/**
	 * Reloads the feedback records for the current task; mciHvVOMisson must already be set.
	 */
	private void initData() {
		getWorkFlowRecord(mciHvVOMisson.getFMID());
	}

	/**
	 * 获取工作对象
	 */
	private void GetMissonById() {
		// Asks the server for the full task by id. The reply comes back in onSuccess under the tag
		// WorkFlow/GetMissonById, and that branch then fills the header and loads the records.
		Object[] para = new Object[] { id };
		String uploadUrl = RequestHelper.appendNewApiUrl("WorkFlow/GetMissonById");
		String fToken = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String params = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetMissonById, para);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				uploadUrl, params, fToken, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("WorkFlow/GetMissonById");
		mRequest.doRequest();
	}

	/**
	 * 获取回馈消息
	 *
	 * @param id
	 */
	private void getWorkFlowRecord(String id) {
		// A reload that follows a successful post shows a waiting dialog. The GetWorkFlowRecord
		// branch of onSuccess or onFailed dismisses it.
		if (isChanged) {
			showDialogByStr("正在提交数据，请稍候...");
		}

		// The id goes into the JSON body in the order given by the paraGetWorkFlowRecord field
		// names. The response is read in onSuccess under the same action name.
		Object[] para = new Object[] { id };
		String uploadUrl = RequestHelper.appendNewApiUrl("WorkFlow/GetWorkFlowRecord");
		String fToken = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String params = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetWorkFlowRecord, para);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				uploadUrl, params, fToken, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("WorkFlow/GetWorkFlowRecord");
		mRequest.doRequest();
	}

	private void initView(View contentView) {
		ivMemberHeader = (ImageView) contentView.findViewById(R.id.work_info_item_image_iv);
		tvName = (TextView) contentView.findViewById(R.id.work_info_item_name_tv);
		tvDate = (TextView) contentView.findViewById(R.id.work_info_item_date_tv);
		tvTitle = (TextView) contentView.findViewById(R.id.work_info_item_title_tv);
		tvContent = (TextView) contentView.findViewById(R.id.work_info_item_content_tv);
		tvPeople = (TextView) contentView.findViewById(R.id.work_info_item_people_tv);
		ivStatus = (ImageView) contentView.findViewById(R.id.work_info_item_right_iv);
		tvStatus = (TextView) contentView.findViewById(R.id.work_info_item_right_state_tv);
		roundCornerProgressBar = (RoundCornerProgressBar) contentView.findViewById(R.id.work_info_item_right_progressbar);
		tvNumber = (TextView) contentView.findViewById(R.id.work_info_item_right_number_tv);
		tvComment = (DrawableCenterTextView) contentView.findViewById(R.id.workmanager_detail_info_hf);
		tvMiddle = (DrawableCenterTextView) contentView.findViewById(R.id.workmanager_detail_info_zj);
		tvRight = (DrawableCenterTextView) contentView.findViewById(R.id.workmanager_detail_info_right);

		mWorkList = (MeasureListView) contentView.findViewById(R.id.workmanager_detail_info_listview);
		mScrollView = (ScrollView) contentView.findViewById(R.id.workmanager_detail_info_scroll);
		mScrollView.smoothScrollTo(0, 0);
		llbottom = (LinearLayout) contentView.findViewById(R.id.workmanager_detail_info_bottom_ll);
		llTop = (LinearLayout) contentView.findViewById(R.id.work_info_item_ll_layout);
		// The adapter is built over this list object, and later reloads clear and refill it rather
		// than replace it.
		mHvVOExRecords = new ArrayList<HvVOExRecord>();
		mWorkManagerDetailListAdapter = new WorkManagerDetailListAdapter(
				this, mHvVOExRecords);
		mWorkList.setAdapter(mWorkManagerDetailListAdapter);

		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The screen width is kept only to size the comment dialog when it is first created.
		width = display.getWidth();

		// Fetched tasks hide the header and the action bar until the task arrives, because setData
		// and the click handlers read mciHvVOMisson. A passed-in task is shown at once, and its
		// records are requested at the same moment.
		if (isFromMy == -1) {
			llTop.setVisibility(View.GONE);
			GetMissonById();
			llbottom.setVisibility(View.GONE);
		} else {
			llTop.setVisibility(View.VISIBLE);
			setData();
			title = mciHvVOMisson.getFTitle();
			getWorkFlowRecord(mciHvVOMisson.getFMID());
		}

	}

	/**
	 * 设置数值
	 */
	private void setData() {
		// With no head image URL, the avatar is drawn as a rounded text badge in the site member
		// blue, made from the creator's name.
		if (StringUtils.isEmpty(mciHvVOMisson.getFHeadUrl())) {
			String name = StringUtils.StringFilterAll(mciHvVOMisson
					.getFCreateName() + "");
			mDrawableBuilder = TextDrawable.builder().roundRect(100);
			int e = R.color.site_member_blue;
			if (name != null && !StringUtils.isEmpty(name)) {
				// The badge keeps the last two characters of the filtered name, or the only one if
				// there is just one. For example, a three-character name gives len 1 and
				// substring(1, 3). An empty name leaves the image unchanged.
				int len = 0;
				if (name.length() >= 2) {
					len = name.length() - 2;
				} else if (name.length() >= 1) {
					len = name.length() - 1;
				}
				TextDrawable drawable = mDrawableBuilder.build(
						name.substring(len, name.length()),
						mContext.getResources().getColor(e));
				ivMemberHeader.setImageDrawable(drawable);
			}

		} else {
			ImageLoader = new AsyncImageLoader(this);
			ImageLoader.LoadImage(ivMemberHeader, mciHvVOMisson.getFHeadUrl(), R.drawable.icon_user_h2, 45, 45,(float) 100.0);
		}
		tvName.setText(mciHvVOMisson.getFCreateName() + "");
		if (mciHvVOMisson.getFCreateTime() != null
				&& !StringUtils.isEmpty(mciHvVOMisson.getFCreateTime())) {
			String date = DateUtil.getFormatTimeBystrDate(mciHvVOMisson.getFCreateTime());
			tvDate.setText(date);
		}
		tvTitle.setText(mciHvVOMisson.getFTitle() + "");
		tvContent.setText(mciHvVOMisson.getFContent() + "");
		tvNumber.setText(mciHvVOMisson.getFMStep() + "/" + mciHvVOMisson.getFMAStep());
		// Progress is the step ratio scaled by 60. For example, step 2 of 4 gives 2 / 4 * 60 = 30.
		// The float cast keeps the division from being cut down to 0.
		roundCornerProgressBar.setProgress((float) mciHvVOMisson.getFMStep()
				/ mciHvVOMisson.getFMAStep() * 60);
		roundCornerProgressBar.setProgressColor(Color.parseColor("#90db26"));
		// For isFromMy 0, the right button reads "取消" (cancel). The middle button reads "已完成"
		// (finished) when FMState is 101, and "催一下" (nudge) otherwise. onClick later branches on
		// these label texts.
		if (isFromMy == 0) {

			Drawable leftLastDrawable = getResources().getDrawable(R.drawable.icon_gz1);
			leftLastDrawable.setBounds(0, 0,
					leftLastDrawable.getMinimumWidth(),
					leftLastDrawable.getMinimumHeight());
			tvRight.setCompoundDrawables(leftLastDrawable, null, null, null);
			tvRight.setText("取消");
			if (mciHvVOMisson.getFMState() == 101) {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_gz4);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(leftDrawable, null, null, null);
				tvMiddle.setText("已完成");

			} else {

				Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_gz2);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(leftDrawable, null, null, null);
				tvMiddle.setText("催一下");

			}

		} else {

			Drawable leftLastDrawable = getResources().getDrawable(R.drawable.icon_gz3);
			leftLastDrawable.setBounds(0, 0,
					leftLastDrawable.getMinimumWidth(),
					leftLastDrawable.getMinimumHeight());
			tvRight.setCompoundDrawables(leftLastDrawable, null, null, null);
			// Otherwise the right button offers "取消置顶" (unpin) when FIsTop is 1, and "置顶" (pin)
			// otherwise.
			if (mciHvVOMisson.getFIsTop() == 1) {
				tvRight.setText("取消置顶");
			} else {
				tvRight.setText("置顶");
			}
			// The middle button shows "已完成" (finished) if either the task state or this executor's
			// state is 101. Otherwise it shows "完成" (complete), which opens the comment dialog.
			if (mciHvVOMisson.getFMState() == 101 || mciHvVOMisson.getFEXState() == 101) {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_gz4);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(leftDrawable, null, null, null);
				tvMiddle.setText("已完成");

			} else {

				Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_gz4);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(leftDrawable, null, null, null);
				tvMiddle.setText("完成");

			}
		}

		// A timed-out task shows the timeout badge whatever its state. Progress stays visible only
		// while FMState is not 101. Without a timeout, the states 101, 102 and 100 each pick their
		// own badge, and any other state leaves the status views as the layout has them.
		if (mciHvVOMisson.isFIsTimeOut()) {
			ivStatus.setImageResource(R.drawable.icon_gz_ts1);
			tvStatus.setText("超时");
			tvStatus.setTextColor(Color.parseColor("#ec8a20"));
			if (mciHvVOMisson.getFMState() == 101) {
				tvNumber.setVisibility(View.INVISIBLE);
				roundCornerProgressBar.setVisibility(View.INVISIBLE);
			} else {
				tvNumber.setVisibility(View.VISIBLE);
				roundCornerProgressBar.setVisibility(View.VISIBLE);
			}

		} else {
			if (mciHvVOMisson.getFMState() == 101) {
				ivStatus.setImageResource(R.drawable.icon_gz_ts2);
				tvStatus.setText("完成");
				tvStatus.setTextColor(Color.parseColor("#de3c21"));
				tvNumber.setVisibility(View.INVISIBLE);
				roundCornerProgressBar.setVisibility(View.INVISIBLE);
			} else if (mciHvVOMisson.getFMState() == 102) {
				ivStatus.setImageResource(R.drawable.icon_gz_ts1);
				tvStatus.setText("取消");
				tvStatus.setTextColor(Color.parseColor("#ec8a20"));
				tvNumber.setVisibility(View.INVISIBLE);
				roundCornerProgressBar.setVisibility(View.INVISIBLE);
			} else if (mciHvVOMisson.getFMState() == 100) {
				ivStatus.setImageResource(R.drawable.icon_gz_ts3);
				tvStatus.setText("执行中");
				tvStatus.setTextColor(Color.parseColor("#4aa5ff"));
				tvNumber.setVisibility(View.VISIBLE);
				roundCornerProgressBar.setVisibility(View.VISIBLE);
			}
		}

		// The executor names are joined with commas, for example ["A", "B", "C"] becomes "A,B,C".
		// A null or empty list leaves the field unchanged.
		if (mciHvVOMisson.getFEXName() != null
				&& mciHvVOMisson.getFEXName().size() > 0) {
			tvPeople.setText(mciHvVOMisson.getFEXName().get(0));
			for (int i = 1; i < mciHvVOMisson.getFEXName().size(); i++) {
				tvPeople.append("," + mciHvVOMisson.getFEXName().get(i));
			}
		}
	}

	private void setTitleBar() {
		this.showTitleBar(true, true, false);
		this.setTitleBarText("", "任务详情", "");
		this.setTitleBarVisible(true);
		this.setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<MeasureListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<MeasureListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The middle and right buttons choose their action from the label text setData or
		// onSuccess last wrote. Changing those strings changes the behaviour here.
		switch (v.getId()) {
		// 回复
			case R.id.workmanager_detail_info_hf:
				// State 102 blocks replies, and the same check guards the complete, nudge and
				// cancel paths below.
				if (mciHvVOMisson.getFMState() == 102) {
					showToast("已取消不可操作");
					return;
				}
				oType = 1;
				showCommentDialog();
				break;
			// 中间按钮
			case R.id.workmanager_detail_info_zj:
				String st = tvMiddle.getText().toString().trim();
				if (st.equals("完成")) {
					if (mciHvVOMisson.getFMState() == 102) {
						showToast("已取消不可操作");
						return;
					}
					oType = 2;
					showCommentDialog();
				} else if (st.equals("已完成")) {
					showToast("任务已完成");
				} else {
					if (mciHvVOMisson.getFMState() == 102) {
						showToast("已取消不可操作");
						return;
					}
					// Any other middle label is the nudge, posted with executor state 100 and
					// operation type 102.
					setMciPostMissonView(mciHvVOMisson.getFEID(),
							mciHvVOMisson.getFMID(), 100, 102, 1, "");
				}
				break;
			case R.id.workmanager_detail_info_right:
				String etst = tvRight.getText().toString().trim();
				if (etst.equals("置顶")) {
					// Both pin and unpin post operation type 103. onSuccess reads the current
					// label to decide which toast to show and which label comes next.
					setMciPostMissonView(mciHvVOMisson.getFEID(),
							mciHvVOMisson.getFMID(), 100, 103, 1, "");
					return;
				} else if (etst.equals("取消置顶")) {
					setMciPostMissonView(mciHvVOMisson.getFEID(),
							mciHvVOMisson.getFMID(), 100, 103, 1, "");
					return;
				} else {
					if (mciHvVOMisson.getFMState() == 102) {
						showToast("已取消不可操作");
						return;
					}
					showCancleDialog();
				}
				break;

		}
	}

	private void showCancleDialog() {

		// Showing a dialog on a finishing activity is skipped, because it would have no live
		// window to attach to.
		if (!isFinishing()) {
			// The dialog is built once and reused. Its confirm handler reads mciHvVOMisson when
			// clicked, so it always acts on the current task.
			if (dialog1 == null) {
				dialog1 = new AppBaseDialog(this, "提示", R.style.MyDialog, "确定取消？",
						"确定", "取消", new AppBaseDialog.DialogListener() {

					@Override
					public void onPositive() {
						// Confirming the cancel posts executor state 102 with operation type 105,
						// and success marks the task as cancelled.
						setMciPostMissonView(mciHvVOMisson.getFEID(),
								mciHvVOMisson.getFMID(), 102, 105, 1, "");
						dialog1.dismiss();
					}

					@Override
					public void onNegative() {
						dialog1.dismiss();
					}
				});
			}

			dialog1.setCancelable(false);
			dialog1.show();
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showCommentDialog() {
		if (!isFinishing()) {
			// The dialog is created on first use only, so the width and title it gets are the ones
			// current at that moment.
			if (mWorkManagerDetailCommentDialog == null) {
				mWorkManagerDetailCommentDialog = new WorkManagerDetailCommentDialog(
						this, width, title, new PriorityListener() {

					@Override
					public void refreshPriorityUI() {
						// The dialog's refresh callback toggles the soft keyboard through
						// peekDeco.
						peekDeco();
					}
				});
				mWorkManagerDetailCommentDialog.setOnSendCommentClick(new WorkManagerDetailCommentDialog.OnSendCommentListener() {

					@Override
					public void OnOnSendCommentClick(String workcomment, int FHomeworkState) {
						// oType was set by the click that opened the dialog. 1 posts a reply (type
						// 101, state 0), and anything else posts a completion (type 104, state
						// 101) with the typed text as the remark.
						if (oType == 1) {
							setMciPostMissonView(mciHvVOMisson.getFEID(),
									mciHvVOMisson.getFMID(), 0, 101, 1,
									workcomment);
						} else {
							// Once a completion has succeeded, further sends only dismiss the
							// dialog. onFailed clears the flag, so a failed attempt can be
							// retried.
							if (!isFinished) {
								setMciPostMissonView(mciHvVOMisson.getFEID(),
										mciHvVOMisson.getFMID(), 101, 104, 1,
										workcomment);
							}
						}
						mWorkManagerDetailCommentDialog.dismiss();
					}
				});
			}
			mWorkManagerDetailCommentDialog.show();
		}
	}

	/**
	 * Toggles the soft keyboard, but only once the window's decor view exists.
	 */
	public void peekDeco() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @param EID 员工主键
	 * @param MID 任务ID
	 * @param EXState 员工状态
	 * @param OType 操作类型
	 * @param FFType 置顶类型
	 * @param Remark 备注
	 */
	private final void setMciPostMissonView(String EID, String MID, int EXState, int OType, int FFType, String Remark) {
		// Packs the arguments into the post body. FCType is taken from isFromMy, which by then has
		// been resolved to 0 or 1 for fetched tasks.
		MciPostMissonView mMciPostMissonView = new MciPostMissonView();
		mMciPostMissonView.setFEID(EID);
		mMciPostMissonView.setFMID(MID);
		mMciPostMissonView.setFEXState(EXState);
		mMciPostMissonView.setFFType(FFType);
		mMciPostMissonView.setFOType(OType);
		mMciPostMissonView.setFRemark(Remark);
		mMciPostMissonView.setFCType(isFromMy);
		PostMisson(mMciPostMissonView);
	}

	private void PostMisson(MciPostMissonView mMciPostMissonView) {
		// The operation type is saved before the request starts, because onSuccess only receives
		// the action tag.
		ct = mMciPostMissonView.getFOType();
		showDialogByStr("正在提交，请稍候...");
		// The body pairs the current user id with the task view, in the order given by
		// paraPostMisson.
		Object[] para = new Object[] { UserUtil.getFUID(), mMciPostMissonView };
		String uploadUrl = RequestHelper.appendNewApiUrl("WorkFlow/PostMisson");
		String fToken = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String params = RequestHelper.getJsonParamByObject(WorkWebParam.paraPostMisson, para);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				uploadUrl, params, fToken, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("WorkFlow/PostMisson");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("WorkFlow/PostMisson")) {
			this.dimissDialog();
			// Each operation type gets its own toast and UI update. After a reply succeeds, the
			// dialog text is cleared so the next reply starts empty.
			if (ct == 101) {
				showToast("回复成功");
				if (mWorkManagerDetailCommentDialog != null) {
					mWorkManagerDetailCommentDialog.setEditext("");
				}
			} else if (ct == 102) {
				showToast("催促成功");
			} else if (ct == 103) {
				// The label is flipped from its current text rather than from FIsTop, which this
				// branch does not update.
				String etst = tvRight.getText().toString().trim();
				if (etst.equals("取消置顶")) {
					showToast("已取消置顶");
					tvRight.setText("置顶");
				} else {
					showToast("已置顶");
					tvRight.setText("取消置顶");
				}
			} else if (ct == 104) {
				// A completion moves the step count up by one, for example from 2/4 to 3/4, which
				// gives progress 45. When the step reaches the total, the status switches to "完成"
				// (complete) and the progress views are hidden.
				isFinished = true;
				showToast("更新状态成功");
				mciHvVOMisson.setFEXState(101);
				mciHvVOMisson.setFMStep(mciHvVOMisson.getFMStep() + 1);
				if (mciHvVOMisson.getFMAStep() == mciHvVOMisson.getFMStep()) {
					ivStatus.setImageResource(R.drawable.icon_gz_ts2);
					tvStatus.setText("完成");
					tvStatus.setTextColor(Color.parseColor("#de3c21"));
					tvNumber.setVisibility(View.INVISIBLE);
					roundCornerProgressBar.setVisibility(View.INVISIBLE);
				} else {
					ivStatus.setImageResource(R.drawable.icon_gz_ts3);
					tvStatus.setText("执行中");
					tvStatus.setTextColor(Color.parseColor("#4aa5ff"));
					tvNumber.setVisibility(View.VISIBLE);
					roundCornerProgressBar.setVisibility(View.VISIBLE);
					tvNumber.setVisibility(View.VISIBLE);
					roundCornerProgressBar.setVisibility(View.VISIBLE);
					tvNumber.setText(mciHvVOMisson.getFMStep() + "/" + mciHvVOMisson.getFMAStep());

					roundCornerProgressBar.setProgress((float) mciHvVOMisson.getFMStep()
							/ mciHvVOMisson.getFMAStep() * 60);
					roundCornerProgressBar.setProgressColor(Color.parseColor("#90db26"));
				}
				Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_gz4);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(leftDrawable, null, null, null);
				// The middle button becomes "已完成" (finished), so a later tap only shows a toast.
				tvMiddle.setText("已完成");

			} else if (ct == 105) {
				showToast("任务取消成功");
				mciHvVOMisson.setFMState(102);
				ivStatus.setImageResource(R.drawable.icon_gz_ts1);
				tvStatus.setText("取消");
				tvStatus.setTextColor(Color.parseColor("#ec8a20"));
				tvNumber.setVisibility(View.INVISIBLE);
				roundCornerProgressBar.setVisibility(View.INVISIBLE);
			}
			// ct is reset, and isChanged makes the following record reload show the wait dialog
			// and scroll to the end. The broadcast lets the task list screen refresh itself.
			ct = 0;
			isChanged = true;
			getWorkFlowRecord(mciHvVOMisson.getFMID());
			Intent intent = new Intent("RefreshWorkManagerMainActivity");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			return;
		} else if (mTag.equals("WorkFlow/GetWorkFlowRecord")) {
			this.dimissDialog();
			// The TypeToken keeps the generic element type, so pharseZipResult can rebuild the
			// content as a typed list.
			Type zipType = new TypeToken<List<HvVOExRecord>>() {
			}.getType();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				List<HvVOExRecord> mHvVOExRecords = (List<HvVOExRecord>) response.getContent();
				// The list is cleared before it is refilled, so an empty or null result leaves the
				// view empty instead of stale. A null content skips both steps and keeps the old
				// rows.
				this.mHvVOExRecords.clear();
				if (mHvVOExRecords != null && mHvVOExRecords.size() > 0) {
					this.mHvVOExRecords.addAll(mHvVOExRecords);
				}
			}
			mWorkManagerDetailListAdapter.setList(this.mHvVOExRecords);
			// After a post, the list jumps to the newest record, which is the last item.
			if (isChanged) {
				isChanged = false;
				mWorkList.setSelection(mHvVOExRecords.size() - 1);
			}
		}else if (mTag.equals("WorkFlow/GetMissonById")) {
			this.dimissDialog();
			Type zipType = new TypeToken<MciHvVOMisson>() {
			}.getType();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				mciHvVOMisson = (MciHvVOMisson) response.getContent();
				if (mciHvVOMisson == null) {
					ToastUtils.showMessage("详情获取失败");
				} else {

					// A task fetched by id picks its button set here. The creator of a task with
					// FCType 1 gets 0; everyone else gets 1. The hidden header and action bar are
					// then shown, and the records are loaded.
					if (isFromMy == -1) {
						if (UserUtil.getFUID().equals(
								mciHvVOMisson.getFCreateID())) {
							if (mciHvVOMisson.getFCType() == 1) {
								isFromMy = 0;
							} else {
								isFromMy = 1;
							}
						} else {
							isFromMy = 1;
						}
						llTop.setVisibility(View.VISIBLE);
						llbottom.setVisibility(View.VISIBLE);
						getWorkFlowRecord(mciHvVOMisson.getFMID());
					}

					// setData runs after isFromMy is resolved, because the button labels depend on
					// it.
					setData();
					title = mciHvVOMisson.getFTitle();
				}
				
			}else {
				ToastUtils.showMessage("详情获取失败");
			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// On failure, ct is reset and the completion guard is cleared, so the user can try again.
		// A failed record reload clears isChanged, so no scroll is left pending.
		if (mTag.equals("WorkFlow/PostMisson")) {
			this.dimissDialog();
			ct = 0;
			isFinished = false;
		} else if (mTag.equals("WorkFlow/GetWorkFlowRecord")) {
			this.dimissDialog();
			isChanged = false;
		}
		// The error toast shows for every tag whenever a message is present.
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onLeftClick() {
		// The back button on the title bar closes the screen.
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}
}
