/*
 * Acts as both the success listener and the error listener for Volley requests whose result is an
 * MciResult, and turns each outcome into a NetListener callback keyed by the tag's string form. A
 * null result or any Volley error becomes onFailed, and a successful result becomes onSuccess. An
 * unsuccessful result is first checked for the forced re-login case, then for an expired-token
 * message, and otherwise reports the server message through onFailed.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import android.content.Context;
import android.content.Intent;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.LoginActivity;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class WebService  implements Response.Listener<MciResult>, Response.ErrorListener {

	private Context mContext;
	private NetListener mNetListener;


	/**
	 * @param mContext
	 * @param mNetListener  网络请求的结果回调
	 */
	public WebService(Context mContext, NetListener mNetListener) {
		super();
		this.mContext = mContext;
		this.mNetListener = mNetListener;
	}



	
	/**
	 * @param mNetListener  网络请求的结果回调
	 */
	public void setmNetListener(NetListener mNetListener) {
		this.mNetListener = mNetListener;
	}




	@Override
	public void onResponse(Object mTag ,MciResult response) {
		// mTag.toString() is called in every reporting branch, so each request must carry a
		// non-null tag.
		if (response==null) {
			if (mNetListener!=null)
				mNetListener.onFailed(mTag.toString(),null);
		}
		else {

			if (response.getSuccess()) {
				if(mNetListener!=null)
					mNetListener.onSuccess(mTag.toString(),response);
			} else {
				if (mNetListener != null) {

					// The login request itself is left out, so a failed login reports its error
					// normally instead of opening the re-login dialog; in this branch onFailed is
					// not called.
					if (!mTag.equals("PostSysUserLogin") && response.getContent() != null
							&& "PE".equals(response.getContent().toString())) {
						// 密码错误，重新设置了密码，返回登录
						KLApplication.getInstance().showDialog("提示", "密码错误，您可能已经在电脑或其它手机上重设过密码，请重新登录！", "重新登录", new AppBaseDialog.DialogListener() {
							@Override
							public void onPositive() {
								KLApplication.getInstance().dismissDialog();
								// 回退到登录界面并退出当前用户
								Intent intent = new Intent();
								intent.setClass(KLApplication.getInstance().getContext(),LoginActivity.class);
								KLApplication.getInstance().getContext().startActivity(intent);
								KLApplication.closeActivities();
								UserUtil.getInstance().exit();
							}

							@Override
							public void onNegative() {
								ToastUtils.showMessage("确定onNegative???");
							}
						});
					}
					else if (response.getMsg() != null) {
						// Clears the stored Token before reporting. A message containing
						// invalid_grant, for example, is replaced by the fixed token-expired text
						// rather than passed on as the server's message.
						if (response.getMsg().contains("invalid_grant")) {
							SharedPreferencesUtil.setStringValueByKey("Token","");
							mNetListener.onFailed(mTag.toString(), "访问Token失效,请重新尝试");
						} else {
							mNetListener.onFailed(mTag.toString(), response.getMsg());
						}
					} else {
						mNetListener.onFailed(mTag.toString(), response.getMsg());
					}
				}
			}
		}
	}

	private void buyVipCheck(String tips){
	}
	
	@Override
	public void onErrorResponse(Object mTag,VolleyError error) {
		// The toast appears only when a context is set, but the listener is notified either way.
		if (mContext != null) {
			ToastUtils.showMessage(mContext,
					ErrorHelper.getMessage(error, mContext),500);
		}
		if (mNetListener != null) {
			mNetListener.onFailed(mTag.toString(),null);
		}
	}

	/**
	 * 网络请求结果回调接口
	 */
	public interface NetListener {
		public void onSuccess(String tagxx,MciResult result);
		public void onFailed(String tagxx,String error);
	}




}
