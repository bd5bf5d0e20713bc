/*
 * Shows a one-time prompt about the user's avatar with three exits, each of which records
 * SharedPreferences flags and closes the screen. Tapping the portrait opens UserCenterActivity
 * with fromType "userheadurl". btn_yhzs clears UserHeadNotTips, sets UserHeadYHZSTips and saves
 * the current time. btn_bztx sets UserHeadNotTips. The back key stores the same two flags as
 * btn_yhzs but no time.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserHeadUrlTsActivity extends BaseActivity {

	private ImageView ivPortait;
	private Button btnYHZS, btnBZTX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = loadContentView(R.layout.upload_userhead_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(false);
		initView(v);
	}

	private void initView(View v) {
		ivPortait = (ImageView) v.findViewById(R.id.iv_portrait);
		btnYHZS = (Button) v.findViewById(R.id.btn_yhzs);
		btnBZTX = (Button) v.findViewById(R.id.btn_bztx); // 不再提示
		ivPortait.setOnClickListener(this);
		btnBZTX.setOnClickListener(this);
		btnYHZS.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_portrait:
			Intent intent = new Intent();
			intent.putExtra("fromType", "userheadurl");
			// finish follows the start call so this prompt is not left under the user center
			// screen.
			startKLActivity(UserCenterActivity.class, intent);
			finish();
			break;
		case R.id.btn_yhzs:
			SharedPreferencesUtil.setBooleanValueByKey("UserHeadNotTips", false);
			SharedPreferencesUtil
					.setBooleanValueByKey("UserHeadYHZSTips", true);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			// The time is stored as text in "yyyy-MM-dd HH:mm:ss" form under UserHeadUrlTime.
			String str = formatter.format(curDate);
			SharedPreferencesUtil.setStringValueByKey("UserHeadUrlTime", str);
			finish();
			break;
		case R.id.btn_bztx: // 不再提示——>点击关闭提示页面
			SharedPreferencesUtil.setBooleanValueByKey("UserHeadNotTips", true);
			finish();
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

	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The flags are written before the event goes on to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferencesUtil.setBooleanValueByKey("UserHeadNotTips", false);
			SharedPreferencesUtil
					.setBooleanValueByKey("UserHeadYHZSTips", true);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
