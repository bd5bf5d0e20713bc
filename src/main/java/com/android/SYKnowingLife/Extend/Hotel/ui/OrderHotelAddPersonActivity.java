/*
 * Takes a new tenant's name and ID card number and posts them to the server as an MciHvTenantInfo.
 * The save button on the right of the title bar validates the input, shows a progress dialog and
 * sends the request. onSuccess closes the dialog, broadcasts refreshList locally and finishes.
 * onFailed only closes the dialog and shows any message.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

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
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvTenantInfo;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;

/**
 * 新增入住人：姓名和身份证号，保存成功后通知入住人列表刷新（广播 "refreshList"）并关闭。
 */
public class OrderHotelAddPersonActivity extends BaseActivity {
	private EditText etName, etCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.orderhoteladdperson_layout);
		etName = (EditText) view.findViewById(R.id.addperson_name);
		etCard = (EditText) view.findViewById(R.id.addperson_card);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, true);
		setTitleBarText("", "新增入住人", "保存");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	@Override
	public void onRightClick() {
		HideInputToken(etCard);
		String name = etName.getText().toString().trim();
		String card = etCard.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			showToast("请输入入住人姓名");
		} else if (!card.matches("^(\\d{15}|\\d{17}[0-9Xx])$")) {
			showToast("请输入正确的身份证号");
		} else {
			MciHvTenantInfo tenant = new MciHvTenantInfo();
			tenant.setFName(name);
			tenant.setFIDCard(card);
			showDialogByStr("正在提交...");
			String url = RequestHelper.appendNewApiUrl("Order/PostHvAddTenant");
			String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
			// The tenant object is the only value for the parameter names in paraPostHvAddTenant;
			// the action name set below is what onSuccess compares against.
			String postBody = RequestHelper.getJsonParamByObject(HotelWebParam.paraPostHvAddTenant, new Object[] { tenant });
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, token,
					MciResult.class, mWebService, mWebService);
			mRequest.setActionName("Order/PostHvAddTenant");
			mRequest.doRequest();
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Order/PostHvAddTenant")) {
			dimissDialog();
			showToast("添加成功");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("refreshList"));
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// A null message is skipped, but an empty one is still shown.
		if (errorMsg != null) {
			showToast(errorMsg);
		}
	}

	@Override
	public void onLeftClick() {
		HideInputToken(etCard);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}
}
