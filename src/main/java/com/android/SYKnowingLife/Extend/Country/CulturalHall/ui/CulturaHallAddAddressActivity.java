/*
 * Form screen for adding a cultural activity address. The user picks a region from a list dialog,
 * which records the region id and shows its name, and types the detailed address. Save checks both
 * fields, then posts the address, marked as default, together with a code read from shared
 * preferences. After a successful add, the screen requests the address list, saves the default
 * entry's fields (or placeholder text) to shared preferences, sends a local broadcast so other
 * screens reload, and closes. Failures show the server message and leave the form open for another
 * try.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ListViewDialog;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHalWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallWebInterface;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvAddress;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CulturaHallAddAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private Button add_address_saveBtn;
	private EditText add_address_FRID,add_address_detailinfo;

	private ListViewDialog mDialog;

	/**
	 * Read once in initView from the "getCheckUserBind" preference and sent with both requests.
	 */
	private String scode = null;
	/** 所选地区名称 */
	private String ReRNameStr = null;
	/** 物理地址-详细 部分 */
	private String addressDetailInfoStr = null;
	/** 所选地区ID */
	private String rID = null;
	/** 实体地址信息 **/
	private MciHvAddress address;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.address_add_layout);
		initTitleBar();
		initView();
		initData();
	}

	private void initTitleBar() {
		setContentLayoutVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "添加地址", "");
		setTitleBarVisible(true);
		setProgressBarVisible(false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	private void initView() {
		scode = SharedPreferencesUtil.getStringValueByKey("getCheckUserBind", "");
		add_address_saveBtn = (Button) findViewById(R.id.add_address_saveBtn);
		add_address_saveBtn.setOnClickListener(this);
		add_address_FRID = (EditText) findViewById(R.id.add_address_FRID);
		add_address_FRID.setOnClickListener(this);
		add_address_detailinfo = (EditText) findViewById(R.id.add_address_detailinfo);
	}

	private void initData() {
		address = new MciHvAddress();
		// The address is sent as default, which is why the success toast says it was set as the
		// default address.
		address.setFIsDefault(true);
	}

	/**
	 * 验证信息填写是否完整
	 * 
	 * @return 完整时返回 true
	 */
	private boolean validateInfo() {
		// Values are read at save time, so edits made after an earlier failed save are picked up;
		// rID is only set by the region dialog, not by typing.
		ReRNameStr = add_address_FRID.getText().toString();
		addressDetailInfoStr = add_address_detailinfo.getText().toString();
		if (TextUtils.isEmpty(ReRNameStr)) {
			ToastUtils.showMessage("请选择地区");
		} else if (TextUtils.isEmpty(addressDetailInfoStr)) {
			ToastUtils.showMessage("请输入详细地址");
		} else {
				address.setReRName(ReRNameStr);
				address.setFRID(rID);
				address.setFAddress(addressDetailInfoStr);
				return true;
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.add_address_FRID:// 选择地区
			showFilterDialog();
			break;
		case R.id.add_address_saveBtn:// 完成
			if (validateInfo()) {
				postAddAddress(address);
			}
			break;
		default:
			break;
		}
	}

	// 选择地区
	private void showFilterDialog() {
		// The callback keeps the chosen id for the request and shows fName in the region field;
		// rName is not used.
		mDialog = new ListViewDialog(mContext, 1, new ListViewDialog.DialogCallBack() {
			@Override
			public void getName(String rID, String fName, String rName) {
				CulturaHallAddAddressActivity.this.rID = rID;
				add_address_FRID.setText(fName);
			}
		});
		mDialog.show();
		
	}
	
	// 添加地址
	private void postAddAddress(MciHvAddress address) {
		KLApplication.getInstance_2().doRequest(mContext,
				CulturalHallWebInterface.METHOD_Post_HvAddAddress,
				CulturalHalWebParam.paraPostHvAddAddress, new Object[] { address,
						scode }, mWebService, mWebService);
	}

	// 获取地址列表
	private void getActiveAddressList(int pageSize) {
		// The progress dialog is shown only for the list request, but dimissDialog runs after
		// replies of both kinds.
		showDialogByStr("请稍后...");
		KLApplication.getInstance_2().doRequest(
				mContext,
				CulturalHallWebInterface.METHOD_Get_HvActiveAddress_List,
				CulturalHalWebParam.paraGetHvActiveAddressList,
				new Object[] { pageSize, scode }, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals(CulturalHallWebInterface.METHOD_Post_HvAddAddress)) {
			ToastUtils.showMessage("添加成功，已设为默认地址");
			// 请求服务器地址列表，取出默认的存到本地，并发广播
			getActiveAddressList(1);

		} else if (mTag.equals(CulturalHallWebInterface.METHOD_Get_HvActiveAddress_List)) {
            if (response.getContent() != null) {
                // The TypeToken supplies the generic list type so pharseZipResult can decode the
                // content, which is then read back from the response as a List<MciHvAddress>.
                Type zipType = new TypeToken<List<MciHvAddress>>() {}.getType(); 
                RequestHelper.pharseZipResult(response, zipType);
					List<MciHvAddress> mMciHvAddressList = (List<MciHvAddress>) response.getContent();
					MciHvAddress messageItem = null;
					// If several entries are flagged default, the last one in the list wins.
					for(MciHvAddress item : mMciHvAddressList) {
						if(item.isFIsDefault()) {
							messageItem = item;
						}
					}
					if (messageItem != null) {
						Log.i("messageItem", "---back---" + messageItem.getFAID());
						//设置默认地址 信息
						SharedPreferencesUtil.setStringValueByKey("chFAID", messageItem.getFAID());
						SharedPreferencesUtil.setStringValueByKey("chFRID", messageItem.getFRID());
						SharedPreferencesUtil.setStringValueByKey("chFAddress", messageItem.getFAddress());
						SharedPreferencesUtil.setStringValueByKey("chReRName", messageItem.getReRName() );
					}else {
						Log.i("messageItem", "---back---null");
						//设置默认地址 信息
						SharedPreferencesUtil.setStringValueByKey("chFAID", "");
						SharedPreferencesUtil.setStringValueByKey("chFRID", "");
						SharedPreferencesUtil.setStringValueByKey("chFAddress", "请设置默认地址");
						SharedPreferencesUtil.setStringValueByKey("chReRName", "默认地址为空" );
					}
			}
           
            // 发送地址更新广播
			Intent intent = new Intent(CulturalHallIntentFilter.culturalHall_search[3]);
			LocalBroadcastManager.getInstance(mContext)
			.sendBroadcast(intent);
            finish();
		}
		dimissDialog();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Either failing request only shows a non-empty error message; the screen stays open, so
		// Save can be pressed again.
		if (mTag.equals(CulturalHallWebInterface.METHOD_Post_HvAddAddress)) {
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtils.showMessage(errorMsg);
			}
		} else if (mTag.equals(CulturalHallWebInterface.METHOD_Get_HvActiveAddress_List)) {
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtils.showMessage(errorMsg);
			}

		}
		dimissDialog();
	}

	@Override
	public void onLeftClick() {
		// Back closes the screen without saving anything.
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}
}
