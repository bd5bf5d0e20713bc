/*
 * Runs a two-step payment. getHvBrandsOrderList posts the order, ChargeWebService turns the raw
 * reply into an MciResult for onSuccess, and onSuccess opens the payment screen with the returned
 * charge. The host Activity must pass its activity results to onResult. On a "success" result,
 * confirmPay posts the charge id back, and the confirm reply reaches onPayComplete. isLoading
 * blocks new orders until a terminal path clears it, and resultData carries the charge from the
 * first reply to the confirm step.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.ErrorHelper;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvPaymentRecord;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils implements WebService.NetListener {
	private PayCompleteListener mPayComplete;
	/**
	 * Set only in getHvBrandsOrderList; cleared by failures, by non-success payment results and by
	 * a successful confirm.
	 */
	private boolean isLoading = false;
	/**
	 * Holds the charge JSON from the first reply; confirmPay reads its "id", so it must be set
	 * before a success result arrives.
	 */
	private String resultData;

	/**
	 * Used both to start the payment screen and to recognise its result in onResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * The context of this instance; each PayUtils keeps its own activity.
	 */
	private Context mContext;
	/**
	 * Receives the raw string reply of the order request; the confirm request goes through
	 * mWebService instead, and both report back to this object.
	 */
	private ChargeWebService chargeWebService;
	private WebService mWebService;

	public PayUtils(Context mContext, PayCompleteListener PayComplete) {
		this.mContext = mContext;

		resultData = null;
		chargeWebService = new ChargeWebService(mContext, this);
		mWebService = new WebService(mContext, this);
		mPayComplete = PayComplete;
	}

	/**
	 * 提交支付订单，获取支付凭证
	 * 
	 */
	public void getHvBrandsOrderList(MciHvPaymentRecord brand) {

		if (isLoading)
			return;
		else {
			resultData = null;
			isLoading = true;
			Object[] oParam = new Object[] { brand };
			String checkOnlineURL = RequestHelper
					.appendNewApiUrl("Order/PostHvPayment");
			String Token = SharedPreferencesUtil
					.getStringValueByKey("Token", "");
			String jsonParam = RequestHelper.getJsonParamByObject(
					BuyCommodityWebParam.paraPostHvPayment, oParam);

			NewApiRequestHelper<String> mRequest = new NewApiRequestHelper<String>(
					checkOnlineURL, jsonParam, Token, null, chargeWebService,
					chargeWebService);
			mRequest.setActionName("Order/PostHvPayment"); // 请求标识，请求结果返回时用来标识是哪个接口请求结果
			mRequest.doRequest();
		}
	}

	/**
	 * 校验订单
	 * 
	 */
	private void confirmPay() {
		try {
			// If resultData is not a JSON object with an "id", this throws JSONException, which
			// lands in the catch and shows the contact-support toast.
			JSONObject jObject = new JSONObject(resultData);
			String id = jObject.getString("id");
			String[] paramName = new String[] { "result" };
			Charge charge = new Charge();
			charge.setId(id);
			Object[] oParam = new Object[] { charge };

			String PostHvPaymentResultcConfirmed = RequestHelper
					.appendNewApiUrl("Order/PostHvPaymentResultcConfirmed");

			String Token = SharedPreferencesUtil
					.getStringValueByKey("Token", "");
			String jsonParam = RequestHelper.getJsonParamByObject(paramName,
					oParam);

			NewApiRequestHelper<MciResult> mmRequest = 
					new NewApiRequestHelper<MciResult>(PostHvPaymentResultcConfirmed,
							jsonParam, Token, MciResult.class, mWebService, 
							mWebService);
			mmRequest.setActionName("Order/PostHvPaymentResultcConfirmed"); // 请求标识，请求结果返回时用来标识是哪个接口请求结果
			mmRequest.doRequest();
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showMessage("订单确认异常,请联系客服人员查询订单状态.");
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult result) {
		if (mTag.equals("Order/PostHvPayment")) {

			// The content is the charge payload; it is kept for confirmPay and also passed
			// unchanged to the payment screen.
			if (result.getContent() != null) {
				String data = result.getContent().toString();
				resultData = data;

				// The screen is addressed by class name under this app's package, and mContext
				// must be an Activity because the result is requested from it.
				Intent intent = new Intent();
				String packageName = mContext.getPackageName();
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				((Activity) mContext).startActivityForResult(intent,
						REQUEST_CODE_PAYMENT);

			} else {
				ToastUtils.showMessage("处理支付凭证出错");
			}

		} else if (mTag.equals("Order/PostHvPaymentResultcConfirmed")) {
			// A successful confirm ends the flow and reopens getHvBrandsOrderList to new orders.
			if(mPayComplete!=null)
				mPayComplete.onPayComplete();
			isLoading = false;
		}

	}

	@Override
	public void onFailed(String mTag, String msg) {
		// A failed order request adds nothing here; a failed confirm with a message shows a
		// confirm-failed toast before the message itself.
		if (mTag.equals("Order/PostHvPayment")) {

		} else if (mTag.equals("Order/PostHvPaymentResultcConfirmed")) {

			if (msg != null) {
				ToastUtils.showMessage("支付确认失败");
			}
		}

		// After a network error, ChargeWebService passes a null message and has already shown its
		// own toast, so the error is not shown twice.
		if (msg != null) {
			ToastUtils.showMessage(msg);
		}
		isLoading = false;
	}

	/**
	 * Holds only the charge id, so confirmPay can send it as the single "result" parameter.
	 */
	class Charge {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	// 支付回调
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes are ignored and leave isLoading unchanged.
		if (requestCode == REQUEST_CODE_PAYMENT) {

			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付
				 * "invalid" - 支付插件未安装
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
				LogUtil.e("Payment", errorMsg + "  " + extraMsg);
				// Only "success" goes on to confirmation and keeps isLoading set until the confirm
				// reply. Every other value clears it after a toast, and an unknown value is shown
				// as it is.
				if (result.equals("success")) {
					confirmPay();
				} else if (result.equals("fail")) {
					String message = "支付失败，请重试";
					ToastUtils.showMessage(message);
					isLoading = false;
				} else if (result.equals("cancel")) {
					String message = "本次交易支付被取消";
					ToastUtils.showMessage(message);
					isLoading = false;
				} else if (result.equals("invalid")) {
					String message = "未安装支付插件";
					ToastUtils.showMessage(message);
					isLoading = false;
				} else {
					ToastUtils.showMessage(result);
					isLoading = false;
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtils.showMessage("本次交易被取消");
				isLoading = false;
			} else if (resultCode == 2) {
				ToastUtils.showMessage("支付凭证不可用");
				isLoading = false;
			} else {
				isLoading = false;
			}
		}
	}

	public class ChargeWebService implements Response.Listener<String>, Response.ErrorListener {
		private WebService.NetListener mNetListener;
		private Context cContext;

		public ChargeWebService(Context mContext, WebService.NetListener mNetListener) {
			this.mNetListener = mNetListener;
			this.cContext = mContext;
		}

		@Override
		public void onErrorResponse(Object TAG, VolleyError VError) {
			// Shows the network error text, then reports failure with a null message so the
			// listener adds no second toast.
			ToastUtils.showMessage(cContext,
					ErrorHelper.getMessage(VError, cContext),
					500);

			if (mNetListener != null) {
				mNetListener.onFailed(TAG.toString(), null);
			}
		}

		@Override
		public void onResponse(Object TAG, String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// For example, {"Success":false,"Msg":"sold out"} reaches onFailed with "sold
				// out". Any key the chosen branch reads but the reply lacks throws, and is
				// reported with the data-error text.
				boolean success = jsonObject.getBoolean("Success");
				if (success) {
					MciResult mResult = new MciResult();
					mResult.setSuccess(true);
					mResult.setContent(jsonObject.getString("Content"));

					mResult.setMsg(jsonObject.getString("Msg"));
					mResult.setZip(jsonObject.getBoolean("Zip"));
					if (mNetListener != null) {
						mNetListener.onSuccess(TAG.toString(), mResult);
					}
				} else {
					if (mNetListener != null) {
						mNetListener.onFailed(TAG.toString(),
								 jsonObject.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mNetListener != null) {
					mNetListener.onFailed(TAG.toString(), "数据异常");
				}
			}
		}
	}
	
	/**
	 * Called once the server has confirmed a successful payment.
	 */
	public interface PayCompleteListener
	{
		public void onPayComplete();
	}

}
