/*
 * Collects a loan application (amount, name, ID number, phone, address, purpose) and submits it to
 * the web service. Each field is checked when it loses focus: spaces are stripped, and format
 * checks set the isName, isAccount, isId and isPhone flags. The confirm button first moves focus
 * to a hidden field so the field being edited gets its focus-loss check. It then reads every field
 * in initData, requires all of them to be non-empty and all four flags to be true, and only then
 * sends the request. A successful reply opens MyFinanceActivity with the same id and closes this
 * screen.
 */
package com.android.SYKnowingLife.Extend.Country.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.FinanceWebParam;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.MciHvFinancialApplyItems;
import com.android.SYKnowingLife.KLApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金融申请页面
 *
 */
public class ApplyFinanceActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private View view;
	private EditText etAccount, etName, etId, etPhone, etAddress, etWay, etHind;
	private Button bConfirm;
	private String account, name, identify, phone, address, way;
	/**
	 * Id of the financial entry, read from the launching Intent's "id" extra each time initData
	 * runs.
	 */
	private String id;// 获取到的金融的id
	private MciHvFinancialApplyItems info;// 提交申请用的json，
	/**
	 * These flags start false and change only in onFocusChange, so a field that never lost focus
	 * while non-empty stays invalid and blocks submission.
	 */
	private boolean isAccount; //判断格式的
	private boolean isId;
	private boolean isName;
	private boolean isPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = loadContentView(R.layout.finance_apply_activity);
		initView();
		setProgressBarVisible(false);
		setListener();
	}

	/**
	 * The address and purpose fields get the listener too, but only for space stripping; they have
	 * no format check.
	 */
	private void setListener() {
		// 控件设置Focus监听
		etAccount.setOnFocusChangeListener(this);
		etName.setOnFocusChangeListener(this);
		etId.setOnFocusChangeListener(this);
		etAddress.setOnFocusChangeListener(this);
		etWay.setOnFocusChangeListener(this);
		etPhone.setOnFocusChangeListener(this);
		bConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finance_apply_confirm_b:
			// Moving focus to the hidden field fires onFocusChange on the field being edited,
			// updating its flag before the checks below read it.
			etHind.requestFocus();
			initData();
			// Any empty field stops submission here, before the format flags are consulted.
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)
					|| TextUtils.isEmpty(identify) || TextUtils.isEmpty(phone)
					|| TextUtils.isEmpty(address) || TextUtils.isEmpty(way)) {
				LogUtil.e("zhang",account +name+identify +phone+address+way);
				ToastUtils.showMessage("请完成每一项的填写");
			} else {
				// Checks run in a fixed order: ID, phone, name, amount. The first failure shows
				// its message and breaks out of the switch without sending.
				if (!isId) {
					ToastUtils.showMessage("请填写正确身份证格式");
					break;
				}
				if (!isPhone) {
					ToastUtils.showMessage("请填写正确手机号码格式");
					break;
				}
				if (!isName) {
					ToastUtils.showMessage("请填写正确的姓名");
					break;
				}
				if (!isAccount) {
					ToastUtils.showMessage("申请的金额不能小于100元哦");
					break;
				}
				PostHvFinanceApply();
			}
			break;
		}

	}

	// 提交申请请求
	private void PostHvFinanceApply() {

		// parseDouble relies on the amount text having already parsed successfully when its field
		// lost focus, since only then can isAccount be true.
		info = new MciHvFinancialApplyItems(Double.parseDouble(account), id,
				address, name, phone, way, identify);

		// onSuccess matches this same tag string to recognise the reply to this request.
		KLApplication.getInstance_2().doRequest(mContext, "PostHvFinanceApply",
				FinanceWebParam.paraPostHvFinanceApply, new Object[] { info },
				mWebService, mWebService);
	}

	// 初始化获取到的数据
	private void initData() {
		// Values are re-read on every confirm, so the request carries whatever text is on screen
		// at that moment.
		id = getIntent().getStringExtra("id");
		account = etAccount.getText().toString();
		name = etName.getText().toString();
		identify = etId.getText().toString();
		phone = etPhone.getText().toString();
		address = etAddress.getText().toString();
		way = etWay.getText().toString();
		LogUtil.e("zhang", "haha" + account +name+identify +phone+address+way);
	}

	private void initView() {
		setTitle();
		etHind = (EditText) findViewById(R.id.finance_apply_hind);
		etAccount = (EditText) findViewById(R.id.finance_apply_account_et);
		etName = (EditText) findViewById(R.id.finance_apply_name_et);
		etId = (EditText) findViewById(R.id.finance_apply_id_et);
		etPhone = (EditText) findViewById(R.id.finance_apply_phone_et);
		etAddress = (EditText) findViewById(R.id.finance_apply_address_et);
		etWay = (EditText) findViewById(R.id.finance_apply_way_et);
		bConfirm = (Button) findViewById(R.id.finance_apply_confirm_b);
		// 初始化提示字体颜色
		etAccount.setHint(Html.fromHtml("<small><font color='"
				+ "#DCDCDC"
				+ "'>"
				+ "贷款金额"
				+ "</font></small>"));
		// Like the amount hint above, each field's hint is a small light-grey HTML span built with
		// Html.fromHtml.
		etName.setHint(Html.fromHtml("<small><font color='"
				+ "#DCDCDC"
				+ "'>"
				+ "真实姓名"
				+ "</font></small>"));
		etId.setHint(Html.fromHtml("<small><font color='"
				+ "#DCDCDC"
				+ "'>"
				+ "身份证"
				+ "</font></small>"));
		etPhone.setHint(Html.fromHtml("<small><font color='"
				+ "#DCDCDC"
				+ "'>"
				+ "手机号码"
				+ "</font></small>"));
		etAddress.setHint(Html.fromHtml("<small><font color='"
				+ "#DCDCDC"
				+ "'>"
				+ "联系地址"
				+ "</font></small>"));
		etWay.setHint(Html.fromHtml("<small><font color='"
				+ "#DCDCDC"
				+ "'>"
				+ "贷款用途"
				+ "</font></small>"));
	}

	private void setTitle() {
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setContainerViewVisible(true, true, true);
		showTitleBar(true, true, false);
		setTitleBarText("", "申请贷款", "");
		setTitleBarVisible(true);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Only the submit tag is handled. The user sees a confirmation and moves to
		// MyFinanceActivity with the entry id, and this screen is finished so back does not return
		// to the filled form.
		if (mTag.equals("PostHvFinanceApply")) {
			ToastUtils.showMessage("申请请求已发送");
			Intent intent = new Intent();
			intent.putExtra("id", id);
			startKLActivity(MyFinanceActivity.class, intent);
			finish();
		}

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		ToastUtils.showMessage(errorMsg);
	}

	@Override
	public void onLeftClick() {
		HideInputToken(view);
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Every registered listener is an EditText, so the cast holds. Empty text skips all
		// checks, leaving that field's flag unchanged.
		EditText et = (EditText) view;
		String s = et.getText().toString();
		if (!hasFocus && !TextUtils.isEmpty(s)) {
			// Spaces are removed and written back, so the checks below and the later submission
			// both see the cleaned text.
			if (s.contains(" ")) {
				ToastUtils.showMessage("请勿输入空格");
				s = s.replace(" ", "");
				et.setText(s);
			}
			switch (view.getId()) {
			case R.id.finance_apply_name_et:
				// A name must be 2 to 5 CJK ideographs (U+4E00–U+9FA5), optionally followed by
				// further 2–5 ideograph groups joined by a middle dot. For example, three
				// ideographs match, while Latin letters or a single ideograph do not.
				Pattern idNumPattern3 = Pattern.compile("([\u4e00-\u9fa5]{2,5}(?:·[\u4e00-\u9fa5]{2,5})*)");
				Matcher idNumMatcher3 = idNumPattern3.matcher(s);
				if (!idNumMatcher3.matches()) {
					ToastUtils.showMessage("请输入正确的姓名格式");
					isName = false;
					break;
				}
				isName = true;
				break;
			case R.id.finance_apply_account_et:
				double amount;
				try {
					// Non-numeric text becomes 0 and so fails the threshold below. The check only
					// requires a value above a tiny positive number: 50 passes, while 0 or -5
					// fail.
					amount = Double.parseDouble(s);
				} catch (NumberFormatException e) {
					amount = 0;
				}
				if (amount < 0.000001) {
					ToastUtils.showMessage("申请的金额不能小于1000元哦");
					isAccount = false;
					break;
				}
				isAccount = true;
				break; 
			case R.id.finance_apply_id_et:
				// Accepts exactly 15 or 18 characters: 14 or 17 digits followed by one final digit
				// or letter. For example, 17 digits plus "X" passes, but 16 digits alone do not.
				Pattern idNumPattern2 = Pattern
						.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");// 15或18位身份证，18位后可能有英文
				Matcher idNumMatcher2 = idNumPattern2.matcher(s);
				if (!idNumMatcher2.matches()) {
					ToastUtils.showMessage("请输入正确的身份证格式");
					isId = false;
					break;
				}
				isId = true;
				break;
			case R.id.finance_apply_phone_et:
				if (!StringUtils.checkMobile(s)) {
					ToastUtils.showMessage("请输入正确的手机格式");
					isPhone = false;
					break;
				}
				isPhone=true;
				break;
			}
		}
	}

}
