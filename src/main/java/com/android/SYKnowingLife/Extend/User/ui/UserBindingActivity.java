/*
 * Shows a villager record passed in through the intent (site name, householder, name) and lets the
 * user either confirm it or report it as wrong. Confirming sends an activation request with the
 * record's FSMID, and its success chains a site-join request that carries the site code, user id
 * and phone. A finished join (success or failure) and a successful correction both lead to
 * startUserUploadUrlActivity. That method opens the head-upload screen only when the user has no
 * head URL, then closes this screen. The back key reads shared-preference flags to choose between
 * the main screen and the upload path.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciMobileParam;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciHvSiteVillager;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**绑定村委会界面
 */
public class UserBindingActivity extends BaseActivity{
	private TextView tvArea;
	private TextView tvFamily;
	private TextView tvName;
	private Button btnEnsure,btnError;
	/**
	 * Record read from the intent extras; setdata and the join request both read from it.
	 */
	private MciHvSiteVillager mciHvSiteVillager;
	/**
	 * Copied from the record's FSMID and sent as the only parameter of both the activation and the
	 * correction request.
	 */
	private String mid;
	/**
	 * Guards only PostHvAutoSiteJoin; it is cleared on both success and failure of that tag, so a
	 * second join cannot start while one is pending.
	 */
	private boolean isLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.user_binding_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(false, true, false);
		initView(view);
		setTitleBarText("", "自动激活", "");
	}
	
	private void initView(View view){
		this.tvArea = (TextView)view.findViewById(R.id.user_binding_area);
		this.tvFamily = (TextView)view.findViewById(R.id.user_binding_famliy);
		this.tvName = (TextView)view.findViewById(R.id.user_binding_name);
		this.btnEnsure = (Button)view.findViewById(R.id.user_binding_jion);
		this.btnEnsure.setOnClickListener(this);
		this.btnError = (Button)view.findViewById(R.id.user_binding_wrong);
		this.btnError.setOnClickListener(this);
		TextView tvTip = (TextView)view.findViewById(R.id.user_binding_tip);
		// Tip text is three string resources joined in this order.
		tvTip.setText(getResources().getString(R.string.user_binding_tishi)+getResources().getString(R.string.bottom_bar_contact_sht)+getResources().getString(R.string.user_binding_tishi_two));
		
		//获取传递的对象
		mciHvSiteVillager = (MciHvSiteVillager)getIntent().getBundleExtra("bundle").get("mciHvSiteVillager");
		// The intent must carry a "bundle" extra holding "mciHvSiteVillager", or the lookup above
		// fails before mid is set; setdata runs after it because it reads the same record.
		mid = mciHvSiteVillager.getFSMID();
		setdata();
	}
	private void setdata()
	{
		tvArea.setText(mciHvSiteVillager.getFSiteName());
		// Householder value gets the suffix "户", so a value X shows as "X户".
		tvFamily.setText(mciHvSiteVillager.getFHouseHolder()+"户");
		tvName.setText(mciHvSiteVillager.getFName());
	}
	/**
	 * 绑定对象
	 */
	private void PostHvAutoSiteJoin()
	{
		if(!isLoading)
		{
			isLoading = true;
			MciMobileParam mci = KLApplication.getMobileParamInstence();
			// Positional values: mobile param, site code, user id, phone, in the order that pairs
			// with UserWebParam.paraPostHvAutoSiteJoin.
			Object[] values = new Object[]{
					mci,
					mciHvSiteVillager.getFSCode(),
					UserUtil.getFUID(),
					UserUtil.getInstance().getFMobiPhone()
			};
			// The tag "PostHvAutoSiteJoin" is what onSuccess and onFailed match on; mWebService is
			// passed as both callbacks.
			KLApplication.getInstance_2().doRequest(this, "PostHvAutoSiteJoin", UserWebParam.paraPostHvAutoSiteJoin, values, mWebService, mWebService);
		}
		
	}
	/**
	 * 激活对象
	 */
	private void PostHvActivateUserVillagern(){
		Object[] values = new Object[]{
				mid
		};
		// Shares its parameter list with the correction request; only the tag differs, and that
		// tag lets onSuccess chain the join.
		KLApplication.getInstance_2().doRequest(this, "PostHvActivateUserVillager", UserWebParam.paraPostHvUserVillagerRelation, values, mWebService, mWebService);
	}
	/**
	 * 修改村委信息
	 */
	private void PostUserVillagerCorrect(){
		Object[] values = new Object[]{
				mid
		};
		// Success of this tag shows a toast and goes straight to the upload path without joining.
		KLApplication.getInstance_2().doRequest(this, "PostUserVillagerCorrect", UserWebParam.paraPostHvUserVillagerRelation, values, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("PostHvAutoSiteJoin")){
			isLoading = false;
			//跳转到上传头像url界面
			startUserUploadUrlActivity();

		}else if(mTag.equals("PostHvActivateUserVillager")){
			// Only success chains the join; a failed activation just shows the error toast,
			// because onFailed acts only on the join tag.
			PostHvAutoSiteJoin();
		}else if(mTag.equals("PostUserVillagerCorrect")){
			showToast("信息提交成功");
			startUserUploadUrlActivity();
		}

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// The error toast shows for any tag that carries a message.
		if(null != errorMsg){
			showToast(errorMsg);
		}
		if(mTag.equals("PostHvAutoSiteJoin")){
			isLoading = false;
			// A failed join leads to the same screen change as a successful one.
			startUserUploadUrlActivity();
		}
	}
	/**
	 * 跳转到上传头像url的界面
	 */
	private void startUserUploadUrlActivity(){
		MciUser user = UserUtil.getInstance().getUserInfo();
		// The upload screen opens only when a user exists and their head URL is null or empty;
		// with no user the screen just closes.
		if(user != null && (user.getFHeadURL() == null || user.getFHeadURL().equals(""))){
			startKLActivity(UserHeadUrlTsActivity.class,new Intent());
		}
		// Runs in every case, so this screen never stays open after the call.
		finish();
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_binding_jion:
			
			PostHvActivateUserVillagern();
			break;
		case R.id.user_binding_wrong:
			
			PostUserVillagerCorrect();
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

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The flag is set true before the branches, so the second branch's flag check passes
			// and isReachTime alone decides it.
			SharedPreferencesUtil.setBooleanValueByKey("UserHeadYHZSTips",true);
			// When UserHeadNotTips is set, the main screen opens instead of the upload path.
			if(SharedPreferencesUtil.getBooleanValueByKey("UserHeadNotTips",false)){
				startKLActivity(AppMainActivity.class,new Intent());
				finish();
			}else if(SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips",false) && isReachTime())
			{
				// The flag is reset before taking the upload path.
				SharedPreferencesUtil.setBooleanValueByKey("UserHeadYHZSTips",false);
				startUserUploadUrlActivity();
			}else
			{
				startKLActivity(AppMainActivity.class,new Intent());
				finish();
			}

		}

		// super is still called after any branch, so default back handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 计算时间
	 */
	private boolean isReachTime(){
		boolean result;
		// Stored time string, "" when never saved; it is compared with the current time formatted
		// as "yyyy/MM/dd HH:mm:ss".
		String strDate = SharedPreferencesUtil.getStringValueByKey("UserHeadUrlTime","");
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateStr = formatter.format(currentTime);

		int days = DateUtil.daysOfTwo(dateStr,strDate);
		// Strictly greater: a result of 30 gives false, 31 gives true.
		if(days > 30){
			result = true;
		}else
		{
			result = false;
		}
		return result;
	}
}
