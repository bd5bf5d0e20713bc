/*
 * Lets the user pick one executor from a member list and returns that choice to the calling
 * activity. onCreate sets up a single-choice SelectPersonView, shows it with an empty list and
 * then requests the members, and onSuccess fills the view once the response arrives. A click in
 * the view passes the selection to setMciMissonInfo, which turns each chosen member into a User
 * parcelable and finishes with them under the RESULT extra. The back button on the title bar
 * finishes with RESULT_CANCELED.
 */
package com.android.SYKnowingLife.Extend.Country.workFlow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.SelectPersonView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectPerson4WebActivity extends BaseActivity{
	private SelectPersonView mSelectPersonView;
	private List<MciUserList> allList;
	/**
	 * Holds the int passed in as the RESULT extra (0 when absent) and is used as the result code
	 * on a successful pick; inside this class it hides Activity.RESULT_OK.
	 */
	private int RESULT_OK;
	private boolean isLoading = false;
	private String FTitle = "";// 说明
	private String FContent = "";// 类型说明
	private int FFType = 0;// 单据类型
	private String time;//问题时间
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectPersonView = new SelectPersonView(this);
		mSelectPersonView.setSelectNum(1);
		loadContentView(mSelectPersonView);
		initView();
		setContentLayoutVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "选择执行人", "");
		setTitleBarVisible(true);
		setProgressBarVisible(false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		RESULT_OK = getIntent().getIntExtra("RESULT", 0);
     	GetMemberList();
	}

	@SuppressWarnings("unchecked")
	private void GetMemberList() {
		// The request body carries only the current user's FUID, and the stored Token preference
		// is sent as the authorization value, or an empty string if none was saved.
		Object[] values = { UserUtil.getFUID()};
		String url = RequestHelper.appendNewApiUrl("WorkFlow/GetMemberList");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token","");
		String postBody = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetMemberList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, MciResult.class, mWebService, mWebService);
		// This action name is the tag onSuccess compares against, so the two must change together.
		mRequest.setActionName("WorkFlow/GetMemberList");
		mRequest.doRequest();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("WorkFlow/GetMemberList")) {
			Type zipType = new TypeToken<List<MciUserList>>() {
			}.getType();
			if(response.getContent() != null)
			{
				// The cast below expects pharseZipResult to have replaced the content with a list
				// of zipType; when the content is null the update is skipped and the view keeps
				// its current list.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciUserList> mMciUserLists = (List<MciUserList>) response.getContent();
				mSelectPersonView.setData(mMciUserLists);
			}
		}
	}
	@Override
	public void onFailed(String mTag, String errorMsg) {
		// A null message shows no toast.
		if (errorMsg != null) {
			showToast(errorMsg);
		}
	}

	private void initView() {
		allList = new ArrayList<MciUserList>();
		mSelectPersonView.setOnClick(new SelectPersonView.OnClick() {	
			@Override
			public void onclick(List<MciUserList> list) {
				setMciMissonInfo(list);
			}
		});
		mSelectPersonView.setData(allList);
	}

	private void initData() {
		MciUserList mCustomer = new MciUserList();
		mCustomer.setFGName("测试");
		mCustomer.setFName("测试");
		mCustomer.setFUID("505854");
		allList.add(mCustomer);
		
		mCustomer = new MciUserList();
		mCustomer.setFGName("打杂");
		mCustomer.setFName("王五");
		mCustomer.setFUID("505855");
		allList.add(mCustomer);
		
		mCustomer = new MciUserList();
		mCustomer.setFGName("主任");
		mCustomer.setFName("赵六");
		mCustomer.setFUID("505856");
		allList.add(mCustomer);
	}
	
	@Override
	public void onLeftClick() {
		HideInputToken(mSelectPersonView);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		onLeftClick();
	}
	/**
	 * A null or empty selection only shows a toast and keeps the screen open. Each User is created
	 * from a freshly obtained empty Parcel and then given the member's FUID and FName, and the
	 * parcel is recycled after use.
	 */
	private void setMciMissonInfo(List<MciUserList> selectList) {
		ArrayList<User> mList = new ArrayList<User>();
		if(selectList != null && selectList.size() != 0){
			for(MciUserList p : selectList){
				Parcel parcel = Parcel.obtain();
				User mUser = User.CREATOR.createFromParcel(parcel);
				mUser.setUid(p.getFUID());
				mUser.setuName(p.getFName());
				mList.add(mUser);
				parcel.recycle();
			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("RESULT", mList);
			
			setResult(RESULT_OK, intent);
			HideInputToken(mSelectPersonView);
			finish();
		} else {
			showToast("请选择执行人");
		}
	}

	}
