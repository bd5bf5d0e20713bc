/*
 * Runs the pay-method step for one order: the intent extras fill in the order's picture, name,
 * number, price and count, and the user picks one of the payment rows. The confirm button builds a
 * payment record and posts it to Order/PostHvPayment through ChargeWebService, which turns the raw
 * JSON reply into an MciResult and hands it to this activity's onSuccess or onFailed. A successful
 * reply is kept in resultData and launched as a charge in a separate payment activity. A "success"
 * result from that activity then calls confirmPay, which posts the charge id to
 * Order/PostHvPaymentResultcConfirmed and closes this screen.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.ErrorHelper;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.IndustryMainActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrderDetail;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvPaymentRecord;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderActivity extends BaseActivity {
	/**
	 * Request code for the payment activity; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private ImageView img, imgzfb, imgwx, imgyl;
	private TextView tvTitle, tvCount, tvPrice, tvOrderInfo;
	private String cName, imgUrl, fNo,fOID;
	private float price;
	/**
	 * Pay type sent to the server: 0, 1 or 5 depending on the row tapped; it starts at 0, matching
	 * the first row.
	 */
	private int payway=0;
	private LinearLayout llOrderInfo;
	private RelativeLayout rlzfb, rlyl, rlwx;
	/**
	 * Rebuilt on every confirm tap, so each payment request carries the pay type chosen at that
	 * moment.
	 */
	private MciHvPaymentRecord model;
	private Button btn;
	/**
	 * When frommyci is 1, the order detail is fetched on start and a confirmed payment broadcasts
	 * a refresh instead of opening IndustryMainActivity.
	 */
	private int count,frommyci=0;
	/**
	 * Holds the charge JSON from the last PostHvPayment reply; confirmPay reads its "id", so it
	 * must be set before the payment result comes back.
	 */
	private String resultData;
	private ChargeWebService chargeWebService;

	/**
	 * Wraps the charge id so confirmPay can pass it as the value paired with the name "result".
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

	/**
	 * Listener for the PostHvPayment request, which is built with no result class, so the reply
	 * comes in as a raw string and is parsed here before it reaches the NetListener.
	 */
	public class ChargeWebService implements Response.Listener<String>,
			Response.ErrorListener {

		private WebService.NetListener mNetListener;
		private Context cContext;

		public ChargeWebService(Context cContext, WebService.NetListener mNetListener) {
			this.mNetListener = mNetListener;
			this.cContext = cContext;
		}

		/**
		 * Shows the error text briefly and, if a listener exists, reports a failure with a null
		 * message, so onFailed shows no second toast.
		 */
		@Override
		public void onErrorResponse(Object mTag, VolleyError error) {
			ToastUtils.showMessage(cContext,
					ErrorHelper.getMessage(error, cContext),
					500);
			if (mNetListener != null)
				mNetListener.onFailed(mTag.toString(), null);
		}

		/**
		 * Any missing key or malformed body ends in the JSONException branch, which reports the
		 * fixed "数据异常" message instead of the server's.
		 */
		@Override
		public void onResponse(Object mTag, String response) {
			try {
				JSONObject object = new JSONObject(response);
				boolean isSuccess = object.getBoolean("Success");
				if (isSuccess) {
					MciResult mResult = new MciResult();
					mResult.setSuccess(true);
					// Content is stored as a string; onSuccess passes it on unchanged as the
					// charge data.
					mResult.setContent(object.getString("Content"));
					mResult.setMsg(object.getString("Msg"));
					mResult.setZip(object.getBoolean("Zip"));
					if (mNetListener != null)
						mNetListener.onSuccess(mTag.toString(), mResult);
				} else {
					if (mNetListener != null)
						mNetListener.onFailed(mTag.toString(),
								object.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mNetListener != null)
					mNetListener.onFailed(mTag.toString(), "数据异常");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.commodity_buy_selectpayway);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView(view);
		setTitleBarText("", "选择支付方式", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// Clears any charge data so nothing from an earlier payment can reach confirmPay.
		resultData = null;
		// The activity itself is the NetListener, so replies arrive in its onSuccess and onFailed.
		chargeWebService = new ChargeWebService(mContext, GetOrderActivity.this);
	}

	private void initView(View view) {
		img = (ImageView) view.findViewById(R.id.selectpayway_img);
		// Full width, with a height of half the screen width (see getHight).
		img.setLayoutParams(new LinearLayout.LayoutParams(-1, getHight()));
		imgzfb = (ImageView) view.findViewById(R.id.selectpayway_iv_zfb);
		imgwx = (ImageView) view.findViewById(R.id.selectpayway_iv_wx);
		imgyl = (ImageView) view.findViewById(R.id.selectpayway_iv_yl);
		tvTitle = (TextView) view.findViewById(R.id.selectpayway_commodityName);
		tvCount = (TextView) view.findViewById(R.id.selectpayway_count);
		tvOrderInfo = (TextView) view
				.findViewById(R.id.selectpayway_orderinfo_tv);
		tvPrice = (TextView) view.findViewById(R.id.selectpayway_price);
		rlzfb = (RelativeLayout) view.findViewById(R.id.selectpayway_rl_zfb);
		rlzfb.setOnClickListener(this);
		rlwx = (RelativeLayout) view.findViewById(R.id.selectpayway_rl_wx);
		rlwx.setOnClickListener(this);
		rlyl = (RelativeLayout) view.findViewById(R.id.selectpayway_rl_yl);
		rlyl.setOnClickListener(this);
		llOrderInfo = (LinearLayout) view
				.findViewById(R.id.selectpayway_orderinfo_ll);
		llOrderInfo.setOnClickListener(this);
		btn = (Button) view.findViewById(R.id.selectpayway_btn);
		btn.setOnClickListener(this);

		// The two literals differ, so the condition holds on every run and the selectpayway_rl_wx
		// row and its separator are always hidden.
		if (!"D".equals("CYKX")) {
			View v = view.findViewById(R.id.selectpayway_line);
			v.setVisibility(View.GONE);
			rlwx.setVisibility(View.GONE);
		}
		fOID=getIntent().getStringExtra("orderId");
		fNo = getIntent().getStringExtra("orderNo");
		cName = getIntent().getStringExtra("cName");
		imgUrl = getIntent().getStringExtra("Img");
		price = getIntent().getFloatExtra("price", 0);
		count = getIntent().getIntExtra("count", 0);
		// The detail request is asynchronous; initData shows the extras' count right away, and the
		// reply may overwrite it later.
		frommyci=getIntent().getIntExtra("frommyci", 0);
		if(frommyci==1)
			getHvOrderDetail();
		
		initData();
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(imgUrl, img);
		tvTitle.setText(cName);
		tvOrderInfo.setText(fNo);
		// Prefixes the yen sign, e.g. a price of 12.5 shows as "¥12.5"; a missing extra shows
		// "¥0.0".
		tvPrice.setText("\u00a5" + price);
		tvCount.setText("数量：" + count);
	}

	/**
	 * Disables the button until onSuccess or onFailed re-enables it, so repeated taps cannot send
	 * duplicate payment requests while one is pending.
	 */
	private void getHvBrandsOrderList() {
		btn.setClickable(false);
		resultData = null;
		Object[] values = { model };
		String Url = RequestHelper.appendNewApiUrl("Order/PostHvPayment");
		String Authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");

		String postbody = RequestHelper
				.getJsonParamByObject(
						BuyCommodityWebParam.paraPostHvPayment, values);
		// Passing null as the result class keeps the reply a raw string for ChargeWebService to
		// parse.
		NewApiRequestHelper<String> mRequest = new NewApiRequestHelper<String>(
				Url, postbody, Authorization, null, chargeWebService,
				chargeWebService);
		mRequest.setActionName("Order/PostHvPayment");
		mRequest.doRequest();

	}

	/**
	 * Reads the charge id from resultData and sends it through mWebService; a body without "id"
	 * throws, and the catch only shows a toast asking the user to contact support.
	 */
	private void confirmPay() {
		try {
			String chargeID = new JSONObject(resultData).getString("id");
			String[] name = { "result" };
			Charge result = new Charge();
			result.setId(chargeID);
			Object[] obj = { result };

			String Url = RequestHelper
					.appendNewApiUrl("Order/PostHvPaymentResultcConfirmed");
			String Authorization = SharedPreferencesUtil
					.getStringValueByKey("Token", "");

			String postbody = RequestHelper.getJsonParamByObject(name, obj);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					Url, postbody, Authorization, MciResult.class, mWebService,
					mWebService);
			mRequest.setActionName("Order/PostHvPaymentResultcConfirmed");
			mRequest.doRequest();
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("订单确认异常,请联系客服人员查询订单状态.");
		}
	}
	
	/**
	 * Fetches the order by fOID so the shown count can come from the server.
	 */
	private void getHvOrderDetail() {
		Object[] obj = { fOID };

		String Url = RequestHelper.appendNewApiUrl("Order/GetHvOrderDetail");
		String Authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");

		String postbody = RequestHelper.getJsonParamByObject(BuyCommodityWebParam.paraGetHvOrderDetail,
				obj);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				Url, postbody, Authorization, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("Order/GetHvOrderDetail");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Dispatch is on the action name each request set, so these strings must match the
		// setActionName calls exactly.
		if (mTag.equals("Order/PostHvPayment")) {
			if (response.getContent() == null) {
				showToast("处理支付凭证出错");
			} else {
				String data = response.getContent().toString();
				resultData = data;
				Intent intent = new Intent();
				// The target class name is built from the running package, e.g. package p gives
				// p.wxapi.WXPayEntryActivity.
				String packageName = getPackageName();		
				ComponentName componentName = new ComponentName(packageName, packageName
						+ ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				// The outcome comes back in onActivityResult under REQUEST_CODE_PAYMENT.
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
		}else if(mTag.equals("Order/PostHvPaymentResultcConfirmed")){
			showToast("确认成功，请到我的订单中查询。");
			// A screen opened with frommyci 1 tells the order list to reload through a local
			// broadcast; any other caller is sent to IndustryMainActivity with from set to 1.
			if(frommyci==1){
				Intent intent=new Intent();
				intent.setAction("myorders.refresh");
				LocalBroadcastManager lcm = LocalBroadcastManager.getInstance(mContext);
				lcm.sendBroadcast(intent);
			}else{
				Intent intent=new Intent();
				intent.putExtra("from", 1);
				startKLActivity(IndustryMainActivity.class, intent);
			}
			// Closes this screen after either route, so a second confirmation cannot come from
			// here.
			finish();
		}else if(mTag.equals("Order/GetHvOrderDetail")){
			// The detail reply may be zipped; pharseZipResult decodes it into an MciHvOrderDetail
			// in place before the cast below.
			Type zipType = new TypeToken<MciHvOrderDetail>() {
			}.getType();
			if (response.getContent() != null) {
				setContentLayoutVisible(true);
				setProgressBarVisible(false);

				RequestHelper.pharseZipResult(response, zipType);
				MciHvOrderDetail info = (MciHvOrderDetail) response.getContent();
				tvCount.setText("数量："+info.getFCount());
			}
		}
		// Runs for every tag except the order detail reply, which leaves the button as it is.
		if (!mTag.equals("Order/GetHvOrderDetail"))
			btn.setClickable(true);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// A failed confirmation with a message shows two toasts: the fixed notice first, then the
		// server's text.
		if (mTag.equals("Order/PostHvPaymentResultcConfirmed")) {
			if (errorMsg != null)
				showToast("支付确认失败");
		}
		if (errorMsg != null)
			showToast(errorMsg);
		if (!mTag.equals("Order/GetHvOrderDetail"))
			btn.setClickable(true);
	}

	/**
	 * The three payment rows work as a single-choice group: cleanselect resets every icon before
	 * the tapped row's icon is marked.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.selectpayway_orderinfo_ll:
			Intent intent = new Intent();
			intent.putExtra("orderId", fOID);
			startKLActivity(OrderInfoActivity.class, intent);
			break;
		case R.id.selectpayway_rl_zfb:
			cleanselect();
			imgzfb.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			payway = 0;
			break;
		case R.id.selectpayway_rl_wx:
			cleanselect();
			imgwx.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			payway = 1;
			break;
		case R.id.selectpayway_rl_yl:
			cleanselect();
			imgyl.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			payway = 5;
			break;
		case R.id.selectpayway_btn:
			// The order number fNo, not the order id fOID, is sent as FOID; the platform and
			// channel codes are fixed strings.
			model = new MciHvPaymentRecord();
			model.setFOID(fNo);
			model.setFPayType(payway);
			model.setFIpAddress(MobileUtils.GetHostIp());
			model.setPCode("1");
			model.setCCode("CYKX");
			getHvBrandsOrderList();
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

	/**
	 * 清空所有选中图标
	 */
	private void cleanselect() {
		imgzfb.setBackgroundResource(R.drawable.icon_memberrel_unselect);
		imgwx.setBackgroundResource(R.drawable.icon_memberrel_unselect);
		imgyl.setBackgroundResource(R.drawable.icon_memberrel_unselect);
	}

	/**
	 * Half of the screen width in pixels, e.g. 1080 gives 540; the leading factor of 1 does not
	 * change the result.
	 */
	private int getHight() {
		int i = 1 * ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth() / 2;
		return i;
	}

	/**
	 * Only RESULT_OK carries a pay_result string; RESULT_CANCELED and code 2 have their own fixed
	 * messages, and any other code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 处理返回值
		 * "success" - payment succeed "fail" - payment failed "cancel" -
		 * user canceled "invalid" - payment plugin not installed
		 */
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras()
						.getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); 
				String extraMsg = data.getExtras().getString("extra_msg"); 
				LogUtil.e("Payment", errorMsg+"  "+extraMsg);
			
				// Only "success" goes on to server confirmation; every other result just shows a
				// message, and the button stays enabled from the earlier reply.
				if (result.equals("success")) {
					// 支付成功后，向应用服务端发起请求，确认支付结果
					confirmPay();
				} else {
					// An unknown result string is shown to the user as it is.
					String msg=result;
					if(result.equals("fail")){
						msg="支付失败，请重试";
					}else if(result.equals("cancel")){
						msg="本次交易支付被取消";
					}else if(result.equals("invalid")){
						msg="未安装支付插件";
					}					
					showToast(msg);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				
					showToast("本次交易被取消");
				
			}else if (resultCode == 2) {
				showToast("支付凭证不可用");
			}
		}
	}

}
