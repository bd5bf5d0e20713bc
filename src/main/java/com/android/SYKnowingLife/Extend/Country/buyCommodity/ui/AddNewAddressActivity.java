/*
 * Form screen that collects a recipient's name, phone and address, checks them when the title
 * bar's right button is pressed, and posts them as a default addressee to the
 * "Order/PostHvAddAddres" endpoint. On success it builds an address item whose id is the server's
 * reply message, sends it as a local broadcast with action "addnewAddress", and closes. On failure
 * it shows the error message and stays open. The address field is written in onRightClick and read
 * again in onSuccess, and isLoading is raised before the request and lowered by either callback.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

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
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvAddressItem;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvAddressee;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;

public class AddNewAddressActivity extends BaseActivity {
	private EditText etName;
	private EditText etPhone;
	private EditText etAddr;

	private String name;
	private String phone;
	private String addr;

	/**
	 * While true, PostHvAddAddress returns without sending anything; only the two callbacks for
	 * this tag reset it.
	 */
	private boolean isLoading = false;
	/**
	 * Read by PostHvAddAddress to build the request body and again by onSuccess to copy name,
	 * phone and address into the broadcast item.
	 */
	private MciHvAddressee address;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.commodity_buy_add_newaddress);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, true);

		initView(view);
		setTitleBarText("", "新增地址", "保存");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	private void initView(View view) {
		etName = (EditText) view.findViewById(R.id.commodity_buy_rname);
		etPhone = (EditText) view.findViewById(R.id.commodity_buy_rphone);
		etAddr = (EditText) view.findViewById(R.id.commodity_buy_raddr);
	}

	// 请求新增地址
	private void PostHvAddAddress() {
		if (!isLoading) {
			isLoading = true;
			showDialogByStr("正在提交...");

			// The one-element array is paired with BuyCommodityWebParam.paraPostHvAddAddress to
			// build the JSON body; the token falls back to "" when none is stored.
			Object[] values = new Object[] { address };
			String web_url = RequestHelper.appendNewApiUrl("Order/PostHvAddAddres");
			String token = SharedPreferencesUtil.getStringValueByKey("Token",
					"");
			String param = RequestHelper.getJsonParamByObject(
					BuyCommodityWebParam.paraPostHvAddAddress, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					web_url, param, token, MciResult.class,
					mWebService, mWebService);
			// The callbacks below compare mTag against this same string.
			mRequest.setActionName("Order/PostHvAddAddres");
			mRequest.doRequest();

		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Order/PostHvAddAddres")) {
			isLoading = false;
			dimissDialog();
			showToast("添加地址成功");
			MciHvAddressItem addr = new MciHvAddressItem();
			addr.setFAddress(address.getFAddress());
			// The server's reply message becomes the new address's FAID.
			addr.setFAID(response.getMsg());
			addr.setFName(address.getFName());
			addr.setFPhone(address.getFPhone());

			Intent intent = new Intent();
			intent.setAction("addnewAddress");
			intent.putExtra("address", addr);
			// Receivers registered for "addnewAddress" get the new item before this screen closes.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			finish();
		}

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Order/PostHvAddAddres")) {
			isLoading = false;
			dimissDialog();
			// A null message skips the toast, but loading and the dialog are already cleared.
			if (errorMsg != null) {
				showToast(errorMsg);
			}
		}
	}

	@Override
	public void onLeftClick() {
		HideInputToken(etAddr);

		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
		HideInputToken(etAddr);
		if (ValidateData()) {
			// Every address saved here is marked as the default; name, phone and addr were just
			// filled by ValidateData.
			address = new MciHvAddressee();
			address.setFAddress(addr);
			address.setFIsDefault(true);
			address.setFName(name);
			address.setFPhone(phone);
			PostHvAddAddress();
		}
	}

	/**
	 * Trims the three inputs into fields and checks name, then phone, then address, toasting only
	 * the first failure. For example, a name of "  " trims to "" and fails before the phone is
	 * looked at.
	 */
	private boolean ValidateData() {
		boolean result = false;
		name = etName.getText().toString().trim();
		phone = etPhone.getText().toString().trim();
		addr = etAddr.getText().toString().trim();

		if (StringUtils.isEmpty(name)) {
			showToast("请输入正确的姓名");
		} else if (StringUtils.isEmpty(phone) || !StringUtils.isMobileNO(phone)) {
			showToast("请输入正确的手机号");
		} else if (StringUtils.isEmpty(addr)) {
			showToast("请输入正确的地址");
		} else {
			result = true;
		}

		return result;
	}

}
