/*
 * Shows one work report in detail: the creator's avatar, title, content, review state with step
 * progress, a list of flow records, and bottom buttons to comment, praise and mark as read. The
 * screen opens in one of two ways. It either gets a serialized MciHvVOMisson in the Intent, or it
 * gets only an id (isFromMy == -1), in which case it fetches the mission first and then works out
 * isFromMy. Three requests (GetMissonById, GetWorkFlowRecord, PostMisson) share mWebService as
 * their callback, and onSuccess/onFailed route each reply by its action-name tag. After a
 * successful post, the held mission is updated in place, the records are reloaded, and a local
 * "RefreshWorkReportMainActivity" broadcast goes out.
 */
package com.android.SYKnowingLife.Extend.Country.workReport.ui;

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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.MeasureListView;
import com.EvlaTix.Core.Widget.ProgressBar.RoundCornerProgressBar;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.DrawableCenterTextView;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.HvVOExRecord;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciPostMissonView;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.PriorityListener;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerDetailCommentDialog;
import com.android.SYKnowingLife.Extend.Country.workReport.adapter.WorkReportDetailListAdapter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WorkReportDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>{
	private LinearLayout llTop;
	private ImageView ivMemberHeader;
	private TextView tvName;
	private TextView tvDate;
	private TextView tvTitle;
	private TextView tvContent;
	private ImageView ivStatus;
	private TextView tvStatus;
	private RoundCornerProgressBar progressBar;
	private TextView tvNumber;
	private DrawableCenterTextView tvComment;
	private DrawableCenterTextView tvMiddle;
	private DrawableCenterTextView tvRight;
	private TextView tvPeople;
	private MeasureListView mWorkList;
	private WorkReportDetailListAdapter mWorkReportDetailListAdapter;
	private WorkManagerDetailCommentDialog mWorkManagerDetailCommentDialog;
	private List<HvVOExRecord> mHvVOExRecords;
	private AsyncImageLoader ImageLoader;
	private TextDrawable.IBuilder mDrawableBuilder;
	private MciHvVOMisson mciHvVOMisson;
	/**
	 * Viewer role: -1 means opened by id and not yet resolved; 0 hides the praise and read buttons
	 * and refuses those actions; any other value enables them. It is also sent as FCType with
	 * every post.
	 */
	private int isFromMy;
	private String id;
	private ScrollView mScrollView;
	/**
	 * Set after a successful post so the next record reload shows a progress dialog and scrolls
	 * the list to its last entry; cleared when that reload ends.
	 */
	private boolean isChange; // 是否有评论成功
	private LinearLayout llbottom;
	/**
	 * Display width in pixels, handed to the comment dialog when it is created.
	 */
	int width;
	/**
	 * Mission title captured for the comment dialog; set only once the mission is known.
	 */
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the window background so only the inflated layout is drawn.
		getWindow().setBackgroundDrawable(null);

		View view = loadContentView(R.layout.activity_main_workreport_detail_layout);
		setContentLayoutVisible(true);

		setTitleBar();
		// The extras must be read before initView, because initView branches on isFromMy and reads
		// mciHvVOMisson in the non-id path.
		isFromMy = getIntent().getIntExtra("isFromMy", 0);
		if (isFromMy == -1) {
			id = getIntent().getStringExtra("id");
		} else {
			mciHvVOMisson = (MciHvVOMisson) this.getIntent()
					.getSerializableExtra("MciHvVOMisson");
		}
		initView(view);
	}

	private void initData() {
		getWorkFlowRecord(mciHvVOMisson.getFMID());
	}

	/**
	 * Requests the full mission for the id given in the Intent; the reply is handled in the
	 * "WorkFlow/GetMissonById" branch of onSuccess.
	 */
	private void GetMissonById() {
		Object[] values = { id };
		String url = RequestHelper.appendNewApiUrl("WorkFlow/GetMissonById");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String data = RequestHelper.getJsonParamByObject(
				WorkWebParam.paraGetMissonById, values);
		// The same helper object is passed as both callback arguments, so success and failure both
		// come back to this activity's onSuccess/onFailed.
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, data, token, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("WorkFlow/GetMissonById");
		mRequest.doRequest();
	}

	/**
	 * Loads the flow records for a mission id into the list. The progress dialog is only shown on
	 * the reload after a post, because PostMisson's own dialog has already been dismissed by then.
	 */
	private void getWorkFlowRecord(String id) {
		if (isChange) {
			showDialogByStr("正在提交数据，请稍候...");
		}
		Object[] values = { id };
		String url = RequestHelper
				.appendNewApiUrl("WorkFlow/GetWorkFlowRecord");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String data = RequestHelper.getJsonParamByObject(
				WorkWebParam.paraGetWorkFlowRecord, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, data, token, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("WorkFlow/GetWorkFlowRecord");
		mRequest.doRequest();
	}

	private void initView(View view) {
		ivMemberHeader = (ImageView) view
				.findViewById(R.id.work_info_item_image_iv);

		tvName = (TextView) view.findViewById(R.id.work_info_item_name_tv);
		tvDate = (TextView) view.findViewById(R.id.work_info_item_date_tv);
		tvTitle = (TextView) view.findViewById(R.id.work_info_item_title_tv);
		tvContent = (TextView) view.findViewById(R.id.work_info_item_content_tv);

		tvPeople = (TextView) view.findViewById(R.id.work_info_item_people_tv);

		ivStatus = (ImageView) view
				.findViewById(R.id.work_info_item_right_iv);
		tvStatus = (TextView) view
				.findViewById(R.id.work_info_item_right_state_tv);
		progressBar = (RoundCornerProgressBar) view
				.findViewById(R.id.work_info_item_right_progressbar);
		tvNumber = (TextView) view
				.findViewById(R.id.work_info_item_right_number_tv);
		// The three bottom buttons are looked up through the ids array in a fixed order: index 0
		// is comment, 1 is praise, 2 is read. The array is an instance field, so it is already set
		// by construction time even though it is declared further down.
		tvComment = (DrawableCenterTextView)view.findViewById(ids[0]);
		tvMiddle = (DrawableCenterTextView)view.findViewById(ids[1]);
		tvRight = (DrawableCenterTextView)view.findViewById(ids[2]);

		mWorkList = (MeasureListView) view
				.findViewById(R.id.workreport_detail_info_listview);
		mScrollView = (ScrollView) view
				.findViewById(R.id.workreport_detail_info_scroll);
		mScrollView.smoothScrollTo(0, 0);
		
		llbottom = (LinearLayout) view.findViewById(R.id.workreport_detail_info_bottom_ll);

		llTop = (LinearLayout) view.findViewById(R.id.work_info_item_ll_layout);
		// The adapter keeps this same list instance; later reloads clear and refill it rather than
		// replacing it.
		mHvVOExRecords = new ArrayList<HvVOExRecord>();
		mWorkReportDetailListAdapter = new WorkReportDetailListAdapter(this,
				mHvVOExRecords);
		mWorkList.setAdapter(mWorkReportDetailListAdapter);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		width = display.getWidth();

		// In id mode the header and bottom bar stay hidden until GetMissonById returns. This keeps
		// the buttons that dereference mciHvVOMisson out of reach before it exists.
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
	 * Fills the header and buttons from mciHvVOMisson; both entry paths call it once the mission
	 * is available.
	 */
	private void setData() {
		if (StringUtils.isEmpty(mciHvVOMisson.getFHeadUrl())) {
			String userName = StringUtils.StringFilterAll(mciHvVOMisson
					.getFCreateName() + "");
			mDrawableBuilder = TextDrawable.builder().roundRect(100);
			int color = R.color.site_member_blue;
			// Without a head image, the avatar is a rounded text drawable of the last two
			// characters of the filtered name, or the only character if the name is one long. For
			// example, "ABCD" gives start 2 and the text "CD".
			if (userName != null && !StringUtils.isEmpty(userName)) {
				int start = 0;
				if (userName.length() >= 2) {
					start = userName.length() - 2;
				} else if (userName.length() >= 1) {
					start = userName.length() - 1;
				}
				TextDrawable drawable = mDrawableBuilder.build(
						userName.substring(start, userName.length()),
						mContext.getResources().getColor(color));
				ivMemberHeader.setImageDrawable(drawable);
			}
		} else {
			ImageLoader = new AsyncImageLoader(this);
			ImageLoader.LoadImage(ivMemberHeader,
					mciHvVOMisson.getFHeadUrl(), R.drawable.icon_user_h2, 45,
					45, 100f);
		}

		tvName.setText(mciHvVOMisson.getFCreateName() + "");
		if (mciHvVOMisson.getFCreateTime() != null
				&& !StringUtils.isEmpty(mciHvVOMisson.getFCreateTime())) {
			String date = DateUtil.getFormatTimeBystrDate(mciHvVOMisson.getFCreateTime());
			tvDate.setText(date);
		}
		tvTitle.setText(mciHvVOMisson.getFTitle() + "");
		tvContent.setText(mciHvVOMisson.getFContent() + "");

		tvNumber.setText(mciHvVOMisson.getFMStep() + "/"
				+ mciHvVOMisson.getFMAStep());
		// Progress is the step ratio scaled by 60; for example FMStep 2 of FMAStep 4 gives 0.5 *
		// 60 = 30. The float cast keeps the division from truncating to 0.
		progressBar
				.setProgress(((float) mciHvVOMisson.getFMStep() / mciHvVOMisson
						.getFMAStep()) * 60);
		progressBar.setProgressColor(Color.parseColor("#90db26"));
		// State 301 shows as reviewed and hides the counter and bar; 300 or 101 shows as pending
		// with both visible. Any other state leaves these views as they were.
		if (mciHvVOMisson.getFMState() == 301) {
			ivStatus.setImageResource(R.drawable.icon_gz_ts2);
			tvStatus.setText("已审阅");
			tvStatus.setTextColor(Color.parseColor("#de3c21"));
			tvNumber.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		} else if (mciHvVOMisson.getFMState() == 300
				|| mciHvVOMisson.getFMState() == 101) {
			ivStatus.setImageResource(R.drawable.icon_gz_ts3);
			tvStatus.setText("待审阅");
			tvStatus.setTextColor(Color.parseColor("#4aa5ff"));
			tvNumber.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		// The author's own view (0) hides praise and read. Otherwise the praise icon reflects
		// FIsPraise and the read label reflects FEXState (301 already read, 300 not yet).
		if (isFromMy == 0) {
			tvMiddle.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		} else {
			tvMiddle.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			if (mciHvVOMisson.getFIsPraise() == 1) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_gz62);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_gz6);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(drawable, null, null, null);
			}
			if (mciHvVOMisson.getFEXState() == 301) {
				tvRight.setText("已阅");
			} else if (mciHvVOMisson.getFEXState() == 300) {
				tvRight.setText("阅");
			}

		}

		// Joins the FEXName entries with commas, e.g. [A, B, C] becomes "A,B,C"; a null or empty
		// list leaves the text unchanged.
		if (mciHvVOMisson.getFEXName() != null
				&& mciHvVOMisson.getFEXName().size() > 0) {
			tvPeople.setText(mciHvVOMisson.getFEXName().get(0));
			for (int i = 1; i < mciHvVOMisson.getFEXName().size(); i++) {
				tvPeople.append("," + mciHvVOMisson.getFEXName().get(i));
			}
		}
	}

	/**
	 * 设置标题栏属性
	 */
	private void setTitleBar() {
		showTitleBar(true, true, false);
		setTitleBarText("", "工作汇报详情", "");
		setTitleBarVisible(true);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Comment opens the dialog. Praise posts FOType 302 and read posts 303, both with FEXState
		// 300; both are refused for isFromMy == 0. Read is only sent while FEXState is 300.
		case R.id.workreport_detail_info_hf:
			showCommentDialog();
			break;
		case R.id.workreport_detail_info_zj:
			if (isFromMy == 0) {
				showToast("拒绝给自己点赞");
			} else {
				setMciPostMissonView(mciHvVOMisson.getFEID(),
						mciHvVOMisson.getFMID(), 300, 302, 3, "");
			}
			break;
		case R.id.workreport_detail_info_right:
			if (isFromMy == 0) {
				showToast("您不能这么做");
			} else {
				if (mciHvVOMisson.getFEXState() == 300) {
					setMciPostMissonView(mciHvVOMisson.getFEID(),
							mciHvVOMisson.getFMID(), 300, 303, 3, "");
				} else if (mciHvVOMisson.getFEXState() == 301) {
					showToast("您已阅读");
				}
			}
			break;
		}
	}

	/**
	 * 显示评论对话框
	 */
	private void showCommentDialog() {
		if (!isFinishing()) {
			if (mWorkManagerDetailCommentDialog == null) {
				mWorkManagerDetailCommentDialog = new WorkManagerDetailCommentDialog(
						this, width, title, new PriorityListener() {

							@Override
							public void refreshPriorityUI() {
								peekDeco();
							}
						});
				mWorkManagerDetailCommentDialog
						.setOnSendCommentClick(new WorkManagerDetailCommentDialog.OnSendCommentListener() {

							@Override
							public void OnOnSendCommentClick(
									String commentStr, int FHomeworkState) {
								// A comment posts FOType 301 with FEXState 0 and the typed text as
								// the remark, then closes the dialog.
								setMciPostMissonView(
										mciHvVOMisson.getFEID(),
										mciHvVOMisson.getFMID(),
										0, 301, 3, commentStr);
								mWorkManagerDetailCommentDialog.dismiss();
							}
						});
			}
			mWorkManagerDetailCommentDialog.show();
		}
	}

	/**
	 * Called back by the comment dialog; toggles the soft keyboard with HIDE_NOT_ALWAYS, but only
	 * once the window's decor view exists.
	 */
	public void peekDeco() {
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds the post body from the mission's FEID/FMID plus the action codes; FFType is always 3
	 * from every caller here, and FCType carries isFromMy.
	 */
	private void setMciPostMissonView(String FEID, String FMID, int FEXState,
			int FOType, int FFType, String FRemark) {
		MciPostMissonView mMciPostMissonView = new MciPostMissonView();
		mMciPostMissonView.setFEID(FEID);
		mMciPostMissonView.setFMID(FMID);
		mMciPostMissonView.setFEXState(FEXState);
		mMciPostMissonView.setFFType(FFType);
		mMciPostMissonView.setFOType(FOType);
		mMciPostMissonView.setFRemark(FRemark);
		mMciPostMissonView.setFCType(isFromMy);
		PostMisson(mMciPostMissonView);
	}

	/**
	 * FOType of the post in flight (301 comment, 302 praise, 303 read). onSuccess uses it to
	 * choose how to update the screen; it is reset to 0 after any reply.
	 */
	private int ct = 0;

	private void PostMisson(MciPostMissonView MciPostMissonViews) {
		ct = MciPostMissonViews.getFOType();
		showDialogByStr("正在提交，请稍候...");
		// The values are passed positionally with WorkWebParam.paraPostMisson: the current user id
		// first, then the built view.
		Object[] values = { UserUtil.getFUID(), MciPostMissonViews };
		String url = RequestHelper.appendNewApiUrl("WorkFlow/PostMisson");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String data = RequestHelper.getJsonParamByObject(
				WorkWebParam.paraPostMisson, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, data, token, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("WorkFlow/PostMisson");
		mRequest.doRequest();
	}

	public int[] ids = { R.id.workreport_detail_info_hf,
			R.id.workreport_detail_info_zj, R.id.workreport_detail_info_right };

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * The title bar's left button closes the screen.
	 */
	@Override
	public void onLeftClick() {
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// A successful post updates the local mission and views to match the action, then reloads
		// records and broadcasts a refresh.
		if (mTag.equals("WorkFlow/PostMisson")) {
			dimissDialog();
			if (ct == 301) {
				showToast("回复成功");
				if (mWorkManagerDetailCommentDialog != null) {
					mWorkManagerDetailCommentDialog.setEditext("");
				}
			} else if (ct == 302) {
				showToast("赞一下成功");
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_gz62);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvMiddle.setCompoundDrawables(drawable, null, null, null);
				// A praise also counts as reading: the step only advances if the viewer had not
				// read it yet. For example, FMStep 2, FMAStep 3, FEXState 300 gives step 3 == 3,
				// so the mission turns reviewed and the progress views hide.
				if (mciHvVOMisson.getFEXState() != 301) {
					mciHvVOMisson.setFMStep(mciHvVOMisson.getFMStep() + 1);
				}
				mciHvVOMisson.setFEXState(301);
				if (mciHvVOMisson.getFMAStep() == mciHvVOMisson.getFMStep()) {
					mciHvVOMisson.setFMState(301);
					ivStatus.setImageResource(R.drawable.icon_gz_ts2);
					tvStatus.setText("已审阅");
					tvStatus.setTextColor(Color.parseColor("#de3c21"));
					tvNumber.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					tvNumber.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					tvNumber.setText(mciHvVOMisson.getFMStep() + "/"
							+ mciHvVOMisson.getFMAStep());
					progressBar
							.setProgress(((float) mciHvVOMisson.getFMStep() / mciHvVOMisson
									.getFMAStep()) * 60);
					progressBar.setProgressColor(Color.parseColor("#90db26"));
				}
				tvRight.setText("已阅");
			} else if (ct == 303) { // 发阅读
				// Reading always advances the step by one; onClick only sends 303 while FEXState
				// is 300, so a viewer adds at most one step this way.
				mciHvVOMisson.setFEXState(301);
				mciHvVOMisson.setFMStep(mciHvVOMisson.getFMStep() + 1);
				if (mciHvVOMisson.getFMAStep() == mciHvVOMisson.getFMStep()) {
					mciHvVOMisson.setFMState(301);
					ivStatus.setImageResource(R.drawable.icon_gz_ts2);
					tvStatus.setText("已审阅");
					tvStatus.setTextColor(Color.parseColor("#de3c21"));
					tvNumber.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					tvNumber.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					tvNumber.setText(mciHvVOMisson.getFMStep() + "/"
							+ mciHvVOMisson.getFMAStep());
					progressBar
							.setProgress(((float) mciHvVOMisson.getFMStep() / mciHvVOMisson
									.getFMAStep()) * 60);
					progressBar.setProgressColor(Color.parseColor("#90db26"));
				}
				tvRight.setText("已阅");
				showToast("已阅读");
			}
			ct = 0;
			// Flags the reload so it shows a dialog and scrolls to the newest record.
			isChange = true;
			getWorkFlowRecord(mciHvVOMisson.getFMID());
			Intent intent = new Intent("RefreshWorkReportMainActivity");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			
		} else if (mTag.equals("WorkFlow/GetWorkFlowRecord")) {
			dimissDialog();
			Type listType = new TypeToken<List<HvVOExRecord>>() {
			}.getType();
			List<HvVOExRecord> HvVOExRecords = null;

			// With a non-null content the list is replaced; an empty or null parsed list leaves it
			// empty. With null content the previous records stay.
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, listType);
				HvVOExRecords = (List<HvVOExRecord>) response.getContent();

				mHvVOExRecords.clear();
				if (HvVOExRecords != null && HvVOExRecords.size() > 0) {
					mHvVOExRecords.addAll(HvVOExRecords);
				}
			}
			mWorkReportDetailListAdapter.setList(mHvVOExRecords);
			if (isChange) {
				isChange = false;
				// Jumps to the last record after a post; with no records this passes -1.
				mWorkList.setSelection(mHvVOExRecords.size() - 1);
			}
		} else if (mTag.equals("WorkFlow/GetMissonById")) {
			dimissDialog();
			Type listType = new TypeToken<MciHvVOMisson>() {
			}.getType();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, listType);
				mciHvVOMisson = (MciHvVOMisson) response.getContent();
				if (mciHvVOMisson == null) {
					ToastUtils.showMessage("详情获取失败");
				} else {
					// Resolves the role only in id mode: if the current user is the creator and
					// FCType is 1, isFromMy becomes 0; otherwise it becomes 1. The header and
					// bottom bar are then shown and the records loaded.
					if (isFromMy == -1) {
						if (UserUtil.getFUID().equals(
								mciHvVOMisson.getFCreateID())) { // 自己创建
							if (mciHvVOMisson.getFCType() == 1) {// 创建时我作为主账号
								isFromMy = 0;
							} else { // 创建时我作为副账号
								isFromMy = 1;
							}
						} else {
							isFromMy = 1;
						}
						llbottom.setVisibility(View.VISIBLE);
						llTop.setVisibility(View.VISIBLE);
						getWorkFlowRecord(mciHvVOMisson.getFMID());
					}
					// setData runs after isFromMy is resolved, so the button visibility matches
					// the resolved role.
					setData();
					title = mciHvVOMisson.getFTitle();
				}
			} else {
				ToastUtils.showMessage("详情获取失败");
			}
		}
	}

	/**
	 * Clears the pending action code or the reload flag for the failed request, so later replies
	 * are not treated as follow-ups. The server message is shown whenever one is present.
	 */
	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("WorkFlow/PostMisson")) {
			dimissDialog();
			ct = 0;
		} else if (mTag.equals("WorkFlow/GetWorkFlowRecord")) {
			dimissDialog();
			isChange = false;
		}
		if (errorMsg != null) {
			showToast(errorMsg);
		}

	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}
}
