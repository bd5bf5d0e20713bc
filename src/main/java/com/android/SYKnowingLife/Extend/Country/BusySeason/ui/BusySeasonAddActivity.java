/*
 * Collects a title, content and phone number, and posts them to the mutual-help service when the
 * title bar's right button (发布) is tapped. On success it broadcasts REFRESH_BUSYSEASON and closes.
 * On failure it shows the server's message and stays open for another try.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.BusySeason.WebEntity.BusySeasonWebParam;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;

/**
 * 发布互助
 */
public class BusySeasonAddActivity extends BaseActivity {
	/**
	 * Serves as both the URL path and the request tag, so onSuccess can recognise this request's
	 * result.
	 */
	private static final String ACTION = "BusyMutual/PostHvBusyMutual";
	private EditText etTitle, etContent, etTel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.busyseason_add_activity);
		setTitleBarText("", "发布互助", "发布");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// The progress bar is hidden and the content shown at once, because nothing is loaded
		// before the user types.
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		etTitle = (EditText) view.findViewById(R.id.busyseason_add_title);
		etContent = (EditText) view.findViewById(R.id.busyseason_add_content);
		etTel = (EditText) view.findViewById(R.id.busyseason_add_tel);
	}

	@Override
	public void onRightClick() {
		// Values are positional and must follow BusySeasonWebParam.PostHvBusyMutual: title,
		// content, tel.
		Object[] values = { etTitle.getText().toString().trim(), etContent.getText().toString().trim(),
				etTel.getText().toString().trim() };
		String postBody = RequestHelper.getJsonParamByObject(BusySeasonWebParam.PostHvBusyMutual, values);
		// Sends the Token saved in shared preferences, or an empty string when none is stored.
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(RequestHelper.appendNewApiUrl(ACTION),
				postBody, SharedPreferencesUtil.getStringValueByKey("Token", ""), MciResult.class, mWebService, mWebService);
		mRequest.setActionName(ACTION);
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (ACTION.equals(mTag)) {
			showToast("发布成功");
			// Sent through LocalBroadcastManager, so only receivers registered in this app for
			// REFRESH_BUSYSEASON hear it.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BusySeasonMainFragment.REFRESH_BUSYSEASON));
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		showToast(errorMsg);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}
}
