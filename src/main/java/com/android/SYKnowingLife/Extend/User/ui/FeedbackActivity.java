/*
 * Collects a feedback message with a type and posts it: onCreate builds the form and requests the
 * current feedback count, which onSuccess writes into the count label with the number highlighted.
 * On submit, a logged-out user gets a login prompt; otherwise ValidateData checks the text, and
 * postData fills the shared body with FTypeCode and FContent before sending PostFeedback, whose
 * success closes the screen. The count label opens FeedbackListActivity once the count is
 * non-zero.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFeedBackBody;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 反馈页面
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText editext;
	private TextView tis;
	private Button btn;
	/**
	 * Starts at 1 to match the first radio button, which initView checks; the listener below
	 * changes it.
	 */
	private int FTypeCode = 1;
	private String FContent;
	private RadioGroup feedback_RG;
	private RadioButton feedback_wtzx_RB;
	private RadioButton feedback_xtjs_RB;
	private RadioButton feedback_ywlx_RB;
	private RadioButton feedback_qita_RB;
	private TextView count;
	private MciHvFeedBackBody body;
	/**
	 * Holds the last count from GetFeedbackCount as text; while it is "0" or empty, tapping the
	 * count label does nothing.
	 */
	private String num = "0";
	private AppBaseDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.feedback);
		initView();
		getListCount();
	}

	private void initTitle() {
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("", "联系我们", "");
	}

	private void initView() {
		initTitle();
		body = new MciHvFeedBackBody();
		feedback_RG = (RadioGroup) findViewById(R.id.feedback_RG);
		feedback_RG.setOnCheckedChangeListener(FActiveTypeListener);
		feedback_wtzx_RB = (RadioButton) findViewById(R.id.feedback_wtzx_RB);
		feedback_wtzx_RB.setChecked(true);
		feedback_xtjs_RB = (RadioButton) findViewById(R.id.feedback_xtjs_RB);
		feedback_ywlx_RB = (RadioButton) findViewById(R.id.feedback_ywlx_RB);
		feedback_qita_RB = (RadioButton) findViewById(R.id.feedback_qita_RB);
		editext = (EditText) findViewById(R.id.feedback_content);
		tis = (TextView) findViewById(R.id.feedback_FContent_tv);
		editext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Refreshes the counter on every edit, e.g. 37 characters gives "37 / 100字".
				tis.setText(new StringBuilder(String.valueOf(s.length()))
						.append(" / ").append("100字").toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = editext.getSelectionStart();
				selectionEnd = editext.getSelectionEnd();
				Log.i("devlog1", selectionStart + "");
				// When the text passes 100 characters, one character before the cursor is removed
				// and the cursor moved back one; with the cursor at 101, the range 100 to 101 is
				// deleted and the cursor ends at 100.
				if (temp.length() > 100) {
					ToastUtils.showMessage("最多输入100个字");
					HideInputToken(editext);
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					editext.setText(s);
					editext.setSelection(tempSelection);
				}
			}
		});
		btn = (Button) findViewById(R.id.feedback_Btn);
		btn.setOnClickListener(this);

		count = (TextView) findViewById(R.id.feedback_tv_num);
		count.setOnClickListener(this);

	}

	private void postData() {
		// The count is requested again alongside the post, so both replies arrive through
		// onSuccess under their own tags.
		getListCount();
		body.setFTypeCode(FTypeCode);
		body.setFContent(FContent);
		PostCount();
	}

	// 增加反馈请求
	private void PostCount() {
		KLApplication.getInstance_2().doRequest(mContext,
				"PostFeedback", UserWebParam.paraPostHvFeedback,
				new Object[] { body }, mWebService, mWebService);
	}

	// 得到反馈数量
	private void getListCount() {
		KLApplication.getInstance_2().doRequest(mContext,
				"GetFeedbackCount", UserWebParam.paraGetCheakBind,
				null, mWebService, mWebService);

	}

	// 字段验证
	private boolean ValidateData() {
		FContent = editext.getText().toString();
		// The last check is true only when the trimmed text is empty, so whitespace-only input is
		// rejected here.
		if (TextUtils.isEmpty(FContent) || FContent.trim() == null
				|| "".endsWith(FContent.trim())) {
			ToastUtils.showMessage("请提出有效的问题或建议");
			return false;
		} else {
			// Length is measured after trimming: "  abcd  " trims to 4 characters and is rejected,
			// while the upper bound of 100 is enforced by the text watcher instead.
			if (FContent.trim().length() < 5) {
				ToastUtils.showMessage("请输入5到100字");
				return false;
			}
		}
		return true;
	}

	/**
	 * 推荐类型的选择</br>
	 * <ul>
	 * <li>1:问题咨询</li>
	 * <li>2:系统建议</li>
	 * <li>3:其它</li>
	 * <li>4:业务咨询</li>
	 * </ul>
	 */
	RadioGroup.OnCheckedChangeListener FActiveTypeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == feedback_wtzx_RB.getId()) {
				FTypeCode = 1;
				feedback_wtzx_RB.setChecked(true);
			} else if (checkedId == feedback_xtjs_RB.getId()) {
				FTypeCode = 2;
				feedback_xtjs_RB.setChecked(true);
			} else if (checkedId == feedback_ywlx_RB.getId()) {
				// The ywlx button maps to code 4, and any other id falls through to code 3,
				// following the list above.
				FTypeCode = 4;
				feedback_ywlx_RB.setChecked(true);
			} else {
				FTypeCode = 3;
				feedback_qita_RB.setChecked(true);
			}
		}
	};

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_Btn: // 提交
			// Login is checked before validation, so a logged-out user sees the dialog even with
			// empty text.
			if (!UserUtil.getInstance().isLogin()) {
				showIsLoginDialog();
			} else {
				if (ValidateData()) {
					postData();
				}
			}
			break;
		case R.id.feedback_tv_num: // 查看意见
			if (num.equals("0") || num == null || num.equals("")) {
			} else {
				Intent intent = new Intent(FeedbackActivity.this,
						FeedbackListActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	// 需要登录
	private void showIsLoginDialog() {
		dialog = new AppBaseDialog(FeedbackActivity.this, "提示",
				R.style.MyDialog, getString(R.string.unlogin_toast), "登录",
				"取消", new AppBaseDialog.DialogListener() {

					@Override
					public void onPositive() {
						Intent i = new Intent(FeedbackActivity.this,
								LoginActivity.class);
						startActivity(i);
					}

					@Override
					public void onNegative() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void HideInputToken(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("PostFeedback")) {
			ToastUtils.showMessage("提交成功");
			// A successful post shows a toast and closes the screen, whatever the response
			// content.
			finish();
		} else if (mTag.equals("GetFeedbackCount")) {
			// If the message is null, num keeps its previous value, "0" at first, and the label
			// still shows it.
			if (response.getMsg() != null) {
				Type zipType = new TypeToken<String>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				num = response.getMsg();
			}
			String s = "已有 " + num + " 条反馈";
			// replaceAll treats num as a pattern and wraps each match in a green font tag; for num
			// "3" the text becomes "已有 <font color='#09b992'>3</font> 条反馈" before Html.fromHtml
			// renders it.
			count.setText(Html.fromHtml(s.replaceAll(num, "<font color='"
					+ "#09b992" + "'>" + num + "</font>")));
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Only submission failures reach the user; a failed count request leaves the label and num
		// unchanged.
		if (mTag.equals("PostFeedback")) {
			if (errorMsg != null) {
				showToast(errorMsg);
			}
		}
	}

	@Override
	public void onLeftClick() {
		// Closes the keyboard through the count label's window before the screen finishes.
		HideInputToken(count);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {

	}
}
