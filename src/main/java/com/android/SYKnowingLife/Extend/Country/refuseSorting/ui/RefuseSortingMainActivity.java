/*
 * Shows the refuse-sorting home screen. On creation it sends two web requests through the
 * application's request helper: one for the user's participation count and one asking whether the
 * user is a garbage admin. Both replies arrive in onSuccess and are told apart by their tag. The
 * admin reply decides whether the title bar shows a right-hand ranking button, which onRightClick
 * opens. The image opens the supervision screen, and the left button closes this screen.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/** 
 * 描述： 垃圾分类主界面
 */
public class RefuseSortingMainActivity extends BaseActivity {
	private ImageView imgSupervision;
	private TextView tvMy;
	/**
	 * Starts false, so the title bar first renders without the ranking button until the
	 * IsGarbageAdmin reply sets it.
	 */
	private boolean isAdmin=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.refusesorting_layout);
		this.setContentLayoutVisible(true);
		this.setProgressBarVisible(false);
		this.setTitleBarVisible(true);
		initView(view);
		// At this point isAdmin still holds its initial false, so the screen opens with no right
		// button; onSuccess redraws the title bar once the admin answer arrives.
		if(isAdmin){
			this.setTitleBarText("", "卫生监督","排行榜");
			this.showTitleBar(true, true, true);
		}else{
			this.setTitleBarText("", "卫生监督","");
			this.showTitleBar(true, true, false);
		}
		this.setLeftBackgroundResource(R.drawable.btn_bar_back);
		IsGarbageAdmin();
	}

	private void initView(View view) {
		tvMy = (TextView) view.findViewById(R.id.refusesorting_tv);
		tvMy.setOnClickListener(this);
		imgSupervision = (ImageView) view.findViewById(R.id.refusesorting_img);
		imgSupervision.setOnClickListener(this);
		////--------------从后台获取数据到页面
		GetMyGarbageInfo();
	}
	//----------------------获取参与次数
	private void GetMyGarbageInfo() {
		Object[] values = new Object[]{};

		// Sends no parameters; the reply is matched in onSuccess by the same "GetMyGarbageInfo"
		// tag string.
		KLApplication.getInstance_2().doRequest(mContext, "GetMyGarbageInfo", new String[]{}, values, mWebService, mWebService);
	}
	private void IsGarbageAdmin(){
	    KLApplication.getInstance_2().
	    doRequest(mContext, "IsGarbageAdmin", ContactWebParam.paraIsGarbageAdmin, new Object[]{}, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The helper parses the zip payload as a Boolean into the response before getZip is read,
		// so the parse must come first.
		if(mTag.toString().equals("IsGarbageAdmin")){
			   Type zipType = new TypeToken<Boolean>() {}.getType();
		       RequestHelper.pharseZipResult(response, zipType);
		       isAdmin=response.getZip();
		       if(isAdmin){
					this.setTitleBarText("", "卫生监督","排行榜");
					this.showTitleBar(true, true, true);
				}else{
					this.setTitleBarText("", "卫生监督","");
					this.showTitleBar(true, true, false);
				}
		}else if (mTag.equals("GetMyGarbageInfo")) {
			Type zipType = new TypeToken<String>() {
			}.getType();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
			}
			// The count shown comes from the response message, not the parsed content; e.g. a
			// message "5" renders as 参与次数5次.
			if (response.getMsg() != null) {
				tvMy.setText("参与次数"+response.getMsg()+"次");
			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// A failure of either request only shows a toast, and the title bar keeps its current
		// state.
		if (errorMsg != null) {
			this.showToast(errorMsg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refusesorting_img:
			this.startKLActivity(RefuseSortingSuperviseActivity.class,
					new Intent());
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {
		// Reached only through the right title button, which is shown only after the server
		// reports the user as an admin.
		this.startKLActivity(RefuseSortingRankActivity.class, new Intent());
	}
}
