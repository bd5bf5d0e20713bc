/*
 * Lists join-site requests, grouped with their applicant users, for a logged-in user to review.
 * onCreate and the title bar's right-hand refresh button send a "GetHvSiteJoinAudit" request
 * through getData, but only when the user is logged in. onSuccess decodes the result into list and
 * builds a fresh adapter over it. A "joinsite.refresh" broadcast removes one applicant from one
 * group in list, after which dealWithData drops groups left with no applicants and the adapter
 * redraws. The progress bar and content layout are swapped back on both success and failure.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.GetHvSiteJoinAuditTask;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciSiteJoinAudit;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.JoinSiteVerifyAdapter;
import com.android.SYKnowingLife.Extend.User.view.BillListView;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 入站审核页面
 */
public class JoinSiteVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	/*********************************
	 * 定义变__________________________________________
	 *********************************/
	/**
	 * 入站审核的列表
	 */
	private BillListView mBillListView;

	/**
	 * 入站申请的adapter
	 */
	private JoinSiteVerifyAdapter mAdapter;

	/**
	 * 联网获取入站申请列表的工具类
	 */
	private GetHvSiteJoinAuditTask mGetHvSiteJoinAuditTask;

	/**
	 * Groups from the last successful request; null until then, handed to the adapter and edited
	 * in place by the broadcast handler.
	 */
	private List<MciSiteJoinAudit> list;
	private ImageView ivRefresh;
	private FrameLayout mFragmentList;
	private LinearLayout llNoDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = loadContentView(R.layout.main_fragment_app_center_join_site_verify);
		initView(view);
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		// A user who is not logged in gets no request and sees the content layout with nothing
		// loaded.
		if (UserUtil.getInstance().isLogin()) {
			getData();
		} else {
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		}
		// Subscribes to the broadcast handled in handleReceiver, which removes one applicant from
		// the shown list.
		registerReceiver(new String[] { "joinsite.refresh" });
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if ("joinsite.refresh".equals(intent.getAction())) {
			Bundle b = intent.getExtras();
			// position indexes the applicant within its group and upposition indexes the group in
			// list; both must be in range, and list must already be loaded.
			int position = b.getInt("position");
			int upposition = b.getInt("upposition");
			int i=list.get(upposition).getLJoinUsers().size()-1;
			list.get(upposition).getLJoinUsers().remove(position);
			// Passing the current size filters every group, so a group whose last applicant was
			// just removed disappears.
			dealWithData(list.size());
			mAdapter.notifyDataSetChanged();
		}
	}

	/****************************
	 * 初始化相关的布局_________________________________
	 ****************************/

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		showTitleBar(true, true, true);
		setTitleBarText("", "入站审核", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.icon_bar_refresh);
		setTitleBarVisible(true);
		// 得到Listview
		mBillListView = (BillListView) view
				.findViewById(R.id.main_fragment_app_center_join_site_verify_bill_list_view);

		mFragmentList = (FrameLayout) view
				.findViewById(R.id.main_fragment_app_center_join_site_verify_list);
		llNoDate = (LinearLayout) view
				.findViewById(R.id.main_fragment_app_center_join_site_verify_no_data);
	}

	/**
	 * 加载适配器
	 * 
	 */
	private void setAdapter() {
		// A null result shows the no-data layout in place of the list frame.
		if(list==null){
			llNoDate.setVisibility(View.VISIBLE);
			mFragmentList.setVisibility(View.GONE);
		}else{
			llNoDate.setVisibility(View.GONE);
			mFragmentList.setVisibility(View.VISIBLE);
			// A new adapter is built over list on each successful load.
			mAdapter = new JoinSiteVerifyAdapter(this, list);
			mBillListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	/****************************
	 * 联网获取入站申请列表______________________________________
	 ****************************/

	/**
	 * 获取入站申请列表
	 */
	private void getData() {
		// 查询入站申请
		if (mGetHvSiteJoinAuditTask == null) {
			getSiteJoinAudit();
		}
	}

	/**
	 * 联网获取入站申请列表
	 */
	private void getSiteJoinAudit() {
		KLApplication.getInstance_2().doRequest(mContext,
				"GetHvSiteJoinAudit", UserWebParam.paraGetSiteJoinAudit,
				null, mWebService, mWebService);
	}
	/**
	 * 处理数据，去掉集合中申请用户个数为0的对象
	 */
	private void dealWithData(int count){
		// Keeps the first count groups that still have applicants, then refills the same list
		// object; for groups with 2, 0 and 1 applicants, the first and third remain.
		List<MciSiteJoinAudit> mylist = new ArrayList<MciSiteJoinAudit>();
		for (int i = 0; i < count; i++) {
			if (list.get(i).getLJoinUsers().size() != 0) {
				mylist.add(list.get(i));
			}
		}
		list.clear();
		list.addAll(mylist);
	}

	/**
	 * 取消联网请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the task only if one exists and has not finished, then drops the reference.
		if (mGetHvSiteJoinAuditTask != null
				&& mGetHvSiteJoinAuditTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGetHvSiteJoinAuditTask.cancel(true);
			mGetHvSiteJoinAuditTask = null;
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetHvSiteJoinAudit")) {
			// With no content, the previous list and adapter stay as they were; only the progress
			// and content views are switched.
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciSiteJoinAudit>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				// pharseZipResult leaves the decoded list in the response's content, which becomes
				// the list shown.
				list = (ArrayList) response.getContent();
				setAdapter();
				
			}
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		ToastUtils.showMessage(errorMsg);
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	@Override
	public void onLeftClick() {
		finish();

	}

	@Override
	public void onMiddleClick() {

	}

	/****************************
	 * 刷新联网获取入站申请列表______________________________________
	 ****************************/
	@Override
	public void onRightClick() {
		// Refresh repeats the fetch only for a logged-in user.
		if (UserUtil.getInstance().isLogin()) {
			getData();
		}
	}

}
