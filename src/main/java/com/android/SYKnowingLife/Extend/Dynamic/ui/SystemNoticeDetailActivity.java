/*
 * Shows one system notice, found by its messageId. onCreate looks the message up in
 * NoticeSQLManager and fills the screen at once when it is stored. Otherwise it shows progress and
 * requests the message list since the last saved fetch time. A successful response saves the new
 * fetch time, decodes the list and stores it, and the SQLiteCallBack then calls onComplete.
 * onComplete reads the message again and shows it, or shows a toast if it is still absent. A
 * failed or empty response goes straight to onComplete.
 */
package com.android.SYKnowingLife.Extend.Dynamic.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.DataBase.SQLCallBackType;
import com.android.SYKnowingLife.Base.DataBase.SQLiteCallBack;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.NoticeSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.WebEntity.DynamicWebParam;
import com.android.SYKnowingLife.Extend.Dynamic.WebEntity.MciHvDynamicItem;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 系统通知详情。Extras: messageId (FId of the message), index. A message not stored yet (opened
 * from a push) is fetched with the message list first.
 */
public class SystemNoticeDetailActivity extends BaseActivity implements SQLiteCallBack {
	/**
	 * Read once in onCreate and used for both lookups, before and after a fetch.
	 */
	private String messageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageId = getIntent().getStringExtra("messageId");
		showTitleBar(true, true, false);
		setTitleBarText("", "系统通知", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		loadContentView(R.layout.system_notice_detail_layout);
		// When the message is absent, content is hidden while the list is fetched from the saved
		// lastGetTime, or from an empty string on the first fetch.
		if (NoticeSQLManager.getInstance().getNotice(messageId) == null) {
			setProgressBarVisible(true);
			setContentLayoutVisible(false);
			KLApplication.getInstance_2().doRequest(mContext, "GetDynamicList", DynamicWebParam.paramGetHvDynamicList,
					new String[] { SharedPreferencesUtil.getStringValueByKey(DynamicFragment.KEY_LAST_UPDATE_TIME, "") }, mWebService,
					mWebService);
		} else {
			onComplete(SQLCallBackType.defaultType);
		}
	}

	@Override
	public void onComplete(SQLCallBackType type) {
		// Reached in the stored, fetched, empty and failed cases alike, so progress is cleared
		// before the message is looked up again.
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		MciHvDynamicItem item = NoticeSQLManager.getInstance().getNotice(messageId);
		if (item == null) {
			showToast("该消息不存在");
			return;
		}
		((TextView) findViewById(R.id.system_notice_detail_title)).setText(item.getFTitle());
		((TextView) findViewById(R.id.system_notice_detail_info)).setText(item.getFOrgName() + "  " + item.getFUName() + "  " + item.getFTime());
		((TextView) findViewById(R.id.system_notice_detail_content)).setText(item.getFContent());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// No content means nothing to store, and the saved fetch time is left unchanged.
		if (response.getContent() == null) {
			onComplete(SQLCallBackType.defaultType);
			return;
		}
		// The server's msg becomes the next lastGetTime; a missing msg is saved as an empty
		// string.
		SharedPreferencesUtil.setStringValueByKey(DynamicFragment.KEY_LAST_UPDATE_TIME, response.getMsg() == null ? "" : response.getMsg());
		// The cast on the next line relies on the response content holding a list of
		// MciHvDynamicItem after this call.
		RequestHelper.pharseZipResult(response, new TypeToken<ArrayList<MciHvDynamicItem>>() {
		}.getType());
		// insertOrUpdateNotice calls this activity's onComplete once its transaction has ended.
		NoticeSQLManager.getInstance().insertOrUpdateNotice((ArrayList<MciHvDynamicItem>) response.getContent(), this);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		onComplete(SQLCallBackType.defaultType);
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
	}
}
