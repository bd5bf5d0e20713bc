/*
 * Provides a screen for writing a work report's title and content, which are prefilled from a
 * draft passed in the "info" extra. Back or the title bar's left button saves any non-empty text
 * as a draft through WorkSQLManager and broadcasts "RefreshWorkReportMainActivity". Next checks
 * the input and hands title, content and type 3 to SelectPersonActivity2. The "addwork_success"
 * broadcast closes the screen. The cancel button deletes the draft only when the screen was opened
 * with "from" equal to "caogao".
 */
package com.android.SYKnowingLife.Extend.Country.workReport.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.DataBase.WorkSQLManager;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.SelectPersonActivity2;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class NewWorkReportActivity extends BaseActivity{
	
	private EditText etTitle;
	private EditText etContent;
	private Button bNext,bCancle;
	private AppBaseDialog dialog;
	/**
	 * Draft received through the intent; the cancel dialog reads its FMID to delete it.
	 */
	private MciHvVOMisson info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.workreport_add_layout);
		setContentLayoutVisible(true);
        setProgressBarVisible(false);
		setTitleBar();
		initView();
		// Lets the screen close itself once "addwork_success" is broadcast.
		registerReceiver(new String[]{"addwork_success"});
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if("addwork_success".equals(intent.getAction())) {
			finish();
		}
	}

	
	private void initView() {
		etTitle = (EditText) findViewById(R.id.workreport_add_title);
		etContent = (EditText) findViewById(R.id.workreport_add_content);
		bNext = (Button) findViewById(R.id.next);
		bCancle = (Button) this.findViewById(R.id.cancle_b);
		// The cancel button stays hidden and unwired unless the "from" extra is exactly "caogao".
		if(getIntent().getStringExtra("from")!=null
				&&getIntent().getStringExtra("from").equals("caogao")){
			bCancle.setVisibility(View.VISIBLE);
			bCancle.setOnClickListener(this);
		}
		bNext.setOnClickListener(this);
	
		//如果是从草稿来的数据要初始化
		getData();
		
	}
	
	private void getData() {
		// A missing extra leaves info null, and the fields stay empty.
		info = ((MciHvVOMisson)getIntent().getSerializableExtra("info"));
		if(info != null) {
			if(!StringUtils.isEmpty(info.getFTitle())) {
				etTitle.setText(info.getFTitle());
			}
			if(!StringUtils.isEmpty(info.getFContent())) {
				etContent.setText(info.getFContent());
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//草稿保存
			saveInfo();
			finish();
			// Returns false after finishing, so back never reaches the base class's handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 保存草稿
	 */
	private void saveInfo() {
		String title = etTitle.getText().toString();
		String content = etContent.getText().toString();
		// A draft is written if either field has text; with both empty, nothing is saved and no
		// refresh is broadcast.
		if(!StringUtils.isEmpty(title)
				||!StringUtils.isEmpty(content)) {
			long time = System.currentTimeMillis();
			// This local object shadows the field, so every save builds a fresh record instead of
			// reusing the loaded draft.
			MciHvVOMisson info = new MciHvVOMisson();
			info.setFHeadUrl(UserUtil.getInstance().getUserInfo().getFHeadURL());
			info.setFCreateName(UserUtil.getInstance().getUserInfo().getFUserName());
			info.setFTitle(title);
			info.setFContent(content);
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 					
			info.setFCreateTime(dateFormater.format(new java.sql.Date(time)));
			// The draft ID is the current time in milliseconds as text, so a save at time 5000
			// gets FMID "5000".
			info.setFMID(time+"");
			// The value 1 matches the one passed to deletePlanInfo in the cancel dialog.
			WorkSQLManager.getInstance().insertOrUpdatePlanInfo(info,1,time);
			ToastUtils.showMessage("已保存为草稿");
			// Tells the report list to reload so the new draft appears.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("RefreshWorkReportMainActivity"));
		}
	}

	private void setTitleBar() {
		showTitleBar(true, true, true);
		setTitleBarText("", "新建汇报", "");
		setTitleBarVisible(true);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			goNext();
			break;
		case R.id.cancle_b:
			showDialog();
			break;
		}
	}
	@Override
	public void onSuccess(String mTag, MciResult response) {
		
		
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		
	}

	@Override
	public void onLeftClick() {
		//草稿保存
		saveInfo();
		// Hides the keyboard before leaving.
		HideInputToken(etTitle);
		finish();
	}

	@Override
	public void onMiddleClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}
	
	private void showDialog() {
		// The dialog is kept in a field so the negative callback can dismiss it.
		dialog = new AppBaseDialog(this, "提示",
				R.style.MyDialog, "取消后将不再保存，确认要取消么",
				"是", "否", 
				new AppBaseDialog.DialogListener() {
					@Override
					public void onPositive() {
						// Depends on info being non-null, which holds when the screen was opened
						// from a draft with the "info" extra.
						WorkSQLManager.getInstance().deletePlanInfo(1,info.getFMID());
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("RefreshWorkReportMainActivity"));
						finish();
					}

					@Override
					public void onNegative() {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	private void goNext() {
		String title = etTitle.getText().toString();
		// Trimming rejects titles made only of whitespace. The length limit below counts the
		// untrimmed text, so 99 letters plus two spaces gives 101 and is refused.
		if(StringUtils.isEmpty(title.trim())) {
			showToast("请输入标题");
			return;
		}
		if(title.length() > 100) {
			showToast("标题太长，给个短点的标题");
			return;
		}
		String content = etContent.getText().toString();
		if(StringUtils.isEmpty(content.trim())) {
			showToast("请输入内容");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// The value 3 is passed as the "type" extra to the person-selection screen.
		intent.putExtra("type", 3);
		startKLActivity(SelectPersonActivity2.class, intent);
	}

}
