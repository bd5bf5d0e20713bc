/*
 * Lets the user pick a payment method for a hotel order and carries the payment through to
 * confirmation. initView reads the order extras from the launching Intent and, when frommyci is 1,
 * fetches the order detail to fill the venue name, address and FVID. The confirm button builds a
 * payment record and posts it; ChargeWebService parses that raw reply and hands it to onSuccess,
 * which starts WXPayEntryActivity with the returned charge JSON. onActivityResult then calls
 * confirmPay on success, whose reply refreshes the order list or opens the order page before
 * finishing.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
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
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.IndustryMainActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvPaymentRecord;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderDetail;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.ui.LoginActivity;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 说明：酒店选择支付方式 
 */
public class OrderHotelgetOrderActivity extends BaseActivity {
	private TextView tvPrice, tvTitle, tvOrderInfo,tvvName,tvvSummary;
	private ImageView img, imgzfb, imgwx, imgyl;
	private Button btn;
	private MciHvHotelOrderDetail info;//获取详情
	/**
	 * resultData holds the charge JSON returned by the payment post; confirmPay reads its id field
	 * after the payment screen reports success.
	 */
	private String fOID,fNo,cName,imgUrl,resultData,FVID;
	private MciHvPaymentRecord model;
	private float price;
	/**
	 * payway is the code sent as FPayType: 0 for 支付宝, 1 for 微信, 5 for 银联, starting at 0. frommyci
	 * is 1 when the order detail must be fetched here.
	 */
	private int payway = 0,count,frommyci=0;
	private RelativeLayout rlOrderInfo,rlvInfo, rlzfb, rlwx, rlyl;
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Parses the raw string reply of the payment post and forwards it to this activity's onSuccess
	 * and onFailed.
	 */
	private ChargeWebService chargeWebService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.orderhotelgetorder_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "选择支付方式", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		
		// Cleared so no charge from an earlier post is confirmed before a new one arrives.
		resultData  = null;
		// Passing this as the listener routes the payment post's results into this activity's
		// onSuccess and onFailed.
		chargeWebService = new ChargeWebService(mContext,this);
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		img = (ImageView) view.findViewById(R.id.orderhotelgetorder_img);
		// 设置布局参数 -1,代表设置成占满父布局就OK了 格式转一下
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getHight() - 16);
		// The image takes the full width and a height of half the screen width minus 16, e.g. 1080
		// wide gives 540 - 16 = 524.
		img.setLayoutParams(layoutParams);

		rlzfb = (RelativeLayout) view.findViewById(R.id.selectpayway_rl_zfb);
		imgzfb = (ImageView) view.findViewById(R.id.selectpayway_iv_zfb);
		rlwx = (RelativeLayout) view.findViewById(R.id.selectpayway_rl_wx);
		imgwx = (ImageView) view.findViewById(R.id.selectpayway_iv_wx);
		rlyl = (RelativeLayout) view.findViewById(R.id.selectpayway_rl_yl);
		imgyl = (ImageView) view.findViewById(R.id.selectpayway_iv_yl);
		tvTitle = (TextView) view.findViewById(R.id.orderhotelgetorder_commodityName);
		tvvName = (TextView) view
				.findViewById(R.id.orderhotelgetorder_tv_title);
		tvvSummary = (TextView) view
				.findViewById(R.id.orderhotelgetorder_tv_titlesummary);
		tvOrderInfo = (TextView) view
				.findViewById(R.id.orderhotelgetorder_tv_no);
		tvPrice = (TextView) view.findViewById(R.id.orderhotel_price);
		btn = (Button) view.findViewById(R.id.orderhotel_btn);
		btn.setOnClickListener(this);
		rlvInfo = (RelativeLayout) view.findViewById(R.id.orderhotelgetorder_rl_cz);//厂址
		rlvInfo.setOnClickListener(this);
		rlOrderInfo = (RelativeLayout) view
				.findViewById(R.id.orderhotelgetorder_rl_no );//订单详情
		rlOrderInfo.setOnClickListener(this);

		rlzfb.setOnClickListener(this);
		rlwx.setOnClickListener(this);
		rlyl.setOnClickListener(this);

		// The comparison is between two fixed strings, so the branch always runs and the WeChat
		// row and its divider are always hidden.
		if (!"D".equals("CYKX")) {
			view.findViewById(R.id.selectpayway_line).setVisibility(View.GONE);
			rlwx.setVisibility(View.GONE);
		}

		fOID = getIntent().getStringExtra("orderId");
		fNo = getIntent().getStringExtra("orderNo");
		cName = getIntent().getStringExtra("cName");
		imgUrl = getIntent().getStringExtra("Img");
		// Price and count default to 0 when the extras are absent.
		price = getIntent().getFloatExtra("price", 0);
		count = getIntent().getIntExtra("count", 0);
		frommyci = getIntent().getIntExtra("frommyci", 0);
		// With frommyci 1 the venue fields are filled later from the detail reply. Otherwise they
		// come straight from the FVName, FVAddress and FVID extras.
		if(frommyci ==1)//判断是哪个页面跳到这里来的
			getHvHotelOrderList();//获取详细信息
		else {//从酒店订单详情页
			tvvName.setText(getIntent().getStringExtra("FVName"));
			tvvSummary.setText(getIntent().getStringExtra("FVAddress"));
			FVID = 	getIntent().getStringExtra("FVID");
		}
		// Runs in both branches, since image, title, order number and price always come from the
		// extras.
		initData();
	}
	
	private void initData(){
		ImageLoader.getInstance().displayImage(imgUrl, img);// 显示商品图片
		tvTitle.setText(cName);
		tvOrderInfo.setText("订单号：" + fNo);
		// Float concatenation keeps one decimal, e.g. 128 becomes "¥128.0".
		tvPrice.setText("¥" + price);
	}
	
	/**
	 * 获取详情
	 */
	private void getHvHotelOrderList() {
		Object[] values = new Object[] { fOID };
		// The reply comes back through mWebService to onSuccess with this action name as the tag.
		String actionName = RequestHelper.appendNewApiUrl("Order/GetHvHotelOrderDetail");
		String token = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String paramJson = RequestHelper.getJsonParamByObject(
				HotelWebParam.paraGetHvHotelOrderDetail, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				actionName, paramJson, token, MciResult.class, mWebService,
				mWebService);
		// The action name is the tag that onSuccess and onFailed compare against, so these strings
		// must match exactly.
		mRequest.setActionName("Order/GetHvHotelOrderDetail");
		mRequest.doRequest();
	}
	
	/**
	 * 设置支付方式
	 */
	private void getHvBrandsOrderList() {
		// Blocks repeat posts. onSuccess and onFailed make it clickable again.
		btn.setClickable(false);//按钮不可点击
		resultData = null;
		// Sends the record built in onClick, so model must be set before this runs.
		Object[] values = new Object[] { model };
		String actionName = RequestHelper.appendNewApiUrl("Order/PostHvHotelPayment");
		String token = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String paramJson = RequestHelper.getJsonParamByObject(
				BuyCommodityWebParam.paraPostHvPayment, values);
		NewApiRequestHelper<String> mRequest = new NewApiRequestHelper<String>(
				actionName, paramJson, token, null, chargeWebService,chargeWebService);
		mRequest.setActionName("Order/PostHvHotelPayment");
		mRequest.doRequest();
	}
	
	/**
	 * 支付成功，确认
	 */
	private void confirmPay() {
		try {
			// A reply without an id field, or text that is not JSON, ends in the catch below and
			// no confirmation is sent.
			JSONObject json = new JSONObject(resultData);
			String id = json.getString("id");
			// The charge holding only the id is sent under the parameter name "result".
			String[] paramnames = new String[] { "result" };
			Charge charge = new Charge();
			charge.setId(id);
			Object[] values = new Object[] { charge };
			String actionName = RequestHelper
					.appendNewApiUrl("Order/PostHvHotelPaymentResultHandler");
			String token = SharedPreferencesUtil.getStringValueByKey(
					"Token", "");
			String paramJson = RequestHelper.getJsonParamByObject(paramnames,
					values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					actionName, paramJson, token, MciResult.class, mWebService,
					mWebService);
			mRequest.setActionName("Order/PostHvHotelPaymentResultHandler");
			mRequest.doRequest();
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("订单确认异常,请联系客服人员查询订单状态.");
		}
	}
	
	/**
	 * Carries only the charge id for the payment result post.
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
	 * Volley listener pair for the payment post. It turns the JSON reply into an MciResult, or
	 * into the app's password-error dialog, before calling the stored listener.
	 */
	public class ChargeWebService implements
			com.android.volley.Response.Listener<String>,
			com.android.volley.Response.ErrorListener {

		private WebService.NetListener mNetListener;

		private Context cContext;

		public ChargeWebService(Context cContext, WebService.NetListener mNetListener) {
			super();
			this.mNetListener = mNetListener;
			this.cContext = cContext;
		}

		@Override
		public void onResponse(Object mTag, String response) {
			try {
				JSONObject object = new JSONObject(response);
				// A missing Success, Content, Msg or Zip field throws and is reported below as
				// "数据异常".
				boolean isSuccess = object.getBoolean("Success");
				if (isSuccess) {
					MciResult mResult = new MciResult();
					mResult.setSuccess(true);
					// Content is kept as a string, which onSuccess later passes on as the charge
					// JSON.
					mResult.setContent(object.getString("Content"));
					mResult.setMsg(object.getString("Msg"));
					mResult.setZip(object.getBoolean("Zip"));
					if (mNetListener != null)// 增加判断mNetListener是否为空。
						mNetListener.onSuccess(mTag.toString(), mResult);
				} else {
					if (mNetListener != null) {
							String content = new JSONObject(response)
									.getString("Content");
							// Content "PE" means the password no longer matches. Instead of
							// onFailed, a dialog sends the user back to login.
							if (null != content && "PE".equals(content)) {
								KLApplication
										.getInstance_2()
										.showDialog(
												"提示",
												"密码错误，您可能已经在电脑或其它手机上重设过密码，请重新登录！",
												"重新登录",
												new AppBaseDialog.DialogListener() {
													@Override
													public void onPositive() {
														KLApplication
																.getInstance_2()
																.dismissDialog();
														Intent intent = new Intent();
														intent.setClass(
																KLApplication
																		.getInstance_2()
																		.getContext(),
																LoginActivity.class);
														KLApplication
																.getInstance_2()
																.getContext()
																.startActivity(
																		intent);
														// After starting LoginActivity, open activities are
														// closed and the user session is exited.
														KLApplication
																.closeActivities();
														UserUtil.getInstance()
																.exit();
													}

													@Override
													public void onNegative() {
														ToastUtils
																.showMessage("确定onNegative???");
													}
												});
							} else {
								// Any other failure passes the server's Msg to onFailed, which
								// shows it and re-enables the button.
								mNetListener.onFailed(mTag.toString(),
										object.getString("Msg"));
							}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mNetListener != null) {
					// Parse errors still call onFailed, so the confirm button does not stay
					// disabled.
					mNetListener.onFailed(mTag.toString(), "数据异常");
				}
			}
		}

		@Override
		public void onErrorResponse(Object mTag, VolleyError error) {
			// Network errors are shown here. onFailed gets a null message, so it adds no second
			// toast.
			ToastUtils.showMessage(cContext,
					ErrorHelper.getMessage(error, cContext),
					500);

			if (mNetListener != null) {
				mNetListener.onFailed(mTag.toString(), null);// 返回失败信息，此时说明网络异常
			}
		}
	}
	
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The detail reply is only handled when Content is non-null. It is unpacked by
		// pharseZipResult into the detail type before the venue fields are read.
		if (mTag.equals("Order/GetHvHotelOrderDetail")) {
			dimissDialog();
			Type zipType = new TypeToken<MciHvHotelOrderDetail>() {
			}.getType();

			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				info = (MciHvHotelOrderDetail) response.getContent();
				tvvName.setText(info.getFVName() + "");
				tvvSummary.setText(info.getFVAddress() + "");
				// FVID set here is what the venue row passes to VillageDetailsActivity.
				FVID  = info.getFVID();
			}
		}else if (mTag.equals("Order/PostHvHotelPayment")) {//获取结果
			if (response.getContent() != null) {
				String json = response.getContent().toString();
				// Stored for confirmPay, which reads the charge id once payment succeeds.
				resultData = json;
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The payment screen is resolved by this app's package name plus
				// ".wxapi.WXPayEntryActivity". Its result arrives in onActivityResult under
				// REQUEST_CODE_PAYMENT.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", json);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			} else {
				showToast("处理支付凭证出错");
			}
			btn.setClickable(true);
		}else if (mTag.equals("Order/PostHvHotelPaymentResultHandler")) {
			// Reached after the payment result post succeeds.
			showToast("确认成功，请到我的订单中查询。");
			// When launched from the order list, a local broadcast asks that list to refresh.
			// Otherwise the industry main page opens with from = 1.
			if(frommyci ==1){
				Intent intent = new Intent();
				intent.setAction("orderHotelList.refresh");
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
						.getInstance(mContext);
				localBroadcastManager.sendBroadcast(intent);
			}else {
				Intent intent = new Intent();//进到我的订单页，需要跟首页的orderhotellist区分下
				intent.putExtra("from", 1);
				startKLActivity(IndustryMainActivity.class, intent);
			}
			btn.setClickable(true);
			// The activity closes after either path.
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String error) {
		// A payment-post failure gets no extra toast. A failed confirmation gets a generic toast
		// and then the server message below.
		if (mTag.equals("Order/PostHvHotelPayment")) {
			
		} else if (mTag.equals("Order/PostHvHotelPaymentResultHandler")) {
			if (null != error) {
				showToast("支付确认失败");
			}
		} 
		// A null error means the network-error toast was already shown in ChargeWebService.
		if (null != error) {
			showToast(error);
		}
		// Re-enabled for every tag, so the user can retry.
		btn.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent ;
		switch (v.getId()) {
		case R.id.selectpayway_rl_zfb:// 支付宝
			// Each payment row clears all three check marks first, so only the tapped one shows as
			// selected.
			cleanselect();
			imgzfb.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			payway = 0;
			break;
		case R.id.selectpayway_rl_wx:// 微信
			cleanselect();
			imgwx.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			payway = 1;
			break;
		case R.id.selectpayway_rl_yl:// 银联
			cleanselect();
			imgyl.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			payway = 5;
			break;
		case R.id.orderhotel_btn://确定
			// A new record is built on each press from the current payway and the device IP. The
			// company code is fixed to "CYKX".
			model = new MciHvPaymentRecord();
			// The order number fNo, not the order id fOID, is sent as FOID.
			model.setFOID(fNo);
			model.setFPayType(payway);
			model.setFIpAddress(MobileUtils.GetHostIp());
			model.setPCode("1");
			model.setCCode("CYKX");// 公司标示代码
			getHvBrandsOrderList();
			break;
		case R.id.orderhotelgetorder_rl_cz://厂址  
			intent = new Intent();
			// FVID may still be null if the detail request has not answered yet.
			intent.putExtra("id", FVID);
			startKLActivity(VillageDetailsActivity.class, intent);
			break;
		case R.id.orderhotelgetorder_rl_no://订单详情  
			intent = new Intent();
			// Order details are looked up by the order id fOID.
			intent.putExtra("id", fOID);
			startKLActivity(OrderHotelDetailsActivity.class, intent);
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
	// 去掉所有选择状态
	private void cleanselect() {
		imgzfb.setBackgroundResource(R.drawable.icon_memberrel_unselect);
		imgwx.setBackgroundResource(R.drawable.icon_memberrel_unselect);
		imgyl.setBackgroundResource(R.drawable.icon_memberrel_unselect);
	}
	// 返回当前屏幕宽度的1/2
	@SuppressWarnings("deprecation")
	private int getHight() {
		int hight = 0;
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// Half the current display width is computed with integer division, e.g. 1080 gives 540.
		hight = display.getWidth() * 1 / 2;
		return hight;
	}
	/**
	 * onActivityResult 获得支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// pay_result is one of success, fail, cancel or invalid. error_msg and extra_msg
				// are only logged.
				String result = data.getExtras().getString("pay_result");
				// result支付结果：
				// success 支付成功 
				// fail 支付失败 
				// cancel 取消支付
				// invalid 支付插件未安装
				 String errorMsg = data.getExtras().getString("error_msg");
				 String extraMsg = data.getExtras().getString("extra_msg");
				 LogUtil.e("Payment", errorMsg + "  " + extraMsg);
				if (result.equals("success")) {
					// Only success goes on to the server-side confirmation.
					confirmPay();
				} else {
					if (result.equals("fail")) {
						result = "支付失败，请重试";
					} else if (result.equals("cancel")) {
						result = "本次交易支付被取消";
					} else if (result.equals("invalid")) {
						result = "未安装支付插件";
					}
					// Unrecognised results are shown as received.
					showToast(result);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				showToast("本次交易被取消");
			}else if(resultCode == 2){
				showToast("支付凭证不可用");
			}
		}
	}
}
