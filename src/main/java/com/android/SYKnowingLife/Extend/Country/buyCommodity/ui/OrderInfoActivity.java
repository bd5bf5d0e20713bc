/*
 * Shows one village-product order, fetched by the "orderId" intent extra, and lets a buyer pay for
 * or cancel it, or lets a merchant confirm it. The merchant mode is chosen when the intent carries
 * a "business" extra. onCreate sets up views and reads extras in initView, then calls
 * getHvOrderDetail; onSuccess and onFailed route each reply by its action-name tag. A detail reply
 * fills the screen through setData, and setPayState then adjusts the buttons. The pay button opens
 * a PayPopupWindow whose confirm click hands a payment record to PayUtils, and onActivityResult
 * forwards the payment result back to PayUtils.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryProductDetailActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrderDetail;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvPaymentRecord;
import com.android.SYKnowingLife.Extend.Hotel.adapter.HotelProsessAdapter;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity
{
	private View view;

	private ImageView img;

	/**
	 * llPayInfo is hidden for order states 1 and 5. llnotarize holds the merchant and operator
	 * confirmation lines and is shown only in merchant mode.
	 */
	private LinearLayout llPayInfo,llnotarize;

	/**
	 * btn does two jobs: for a buyer with an unpaid order it cancels, and in merchant mode it
	 * confirms. payButton is shown only while the state is 1.
	 */
	private Button btn, payButton;

	private TextView tvOrdernum, tvOrderPrice, tvName, tvCount, tvbTime,
			tvbName, tvbPhone, tvpName, tvpPhone, tvpAddr, tvNote, tvSinglePrice,
			tvPayState, tvPayPrice, tvPayWay, tvPayTime,tvMerchant,tvMerchantTime,tvOperation,tvOperationTime;

	/**
	 * Only results carrying this request code are forwarded to PayUtils in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	private PayUtils mPayUtils;

	/**
	 * Stays null until a detail request succeeds, so the click handlers and the pay popup check it
	 * before use.
	 */
	private MciHvOrderDetail info;

	private String id;

	/**
	 * isLoading is checked in getHvOrderDetail and reset to false in both callbacks. isBusiness is
	 * set once in initView and read by onClick and setPayState.
	 */
	private boolean isLoading = false,isBusiness = false;

	/**
	 * Read only in initView: 1 shows the confirm button and 2 shows the confirmation block. Any
	 * other value leaves the layout's default visibility.
	 */
	private int businessState = 0;
	

	// 支付弹框
	private PayPopupWindow mPayPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field so setProgress can find the process grid later.
		view = loadContentView(R.layout.orderinfo_layout);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView(view);
		setTitleBarText("", "村品订单详情", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// Must run after initView, because the request sends the id that initView reads.
		getHvOrderDetail();
	}

	private void initView(View view)
	{
		img = (ImageView) view.findViewById(R.id.orderinfo_img);
		img.setOnClickListener(this);
		llPayInfo = (LinearLayout) view.findViewById(R.id.orderinfo_payinfo_ll);
		btn = (Button) view.findViewById(R.id.orderinfo_btn);
		btn.setOnClickListener(this);

		payButton = (Button) view.findViewById(R.id.orderinfo_pay_btn);
		payButton.setOnClickListener(this);

		tvOrdernum = (TextView) view.findViewById(R.id.orderinfo_ordernum);
		tvOrderPrice = (TextView) view.findViewById(R.id.orderinfo_price);
		tvName = (TextView) view.findViewById(R.id.orderinfo_commodityName);
		tvCount = (TextView) view.findViewById(R.id.orderinfo_count);
		tvbTime = (TextView) view.findViewById(R.id.orderinfo_buytime);
		tvbName = (TextView) view.findViewById(R.id.orderinfo_buyuName);
		tvbPhone = (TextView) view.findViewById(R.id.orderinfo_buyuPhone);
		tvpName = (TextView) view.findViewById(R.id.orderinfo_pName);
		tvpPhone = (TextView) view.findViewById(R.id.orderinfo_pPhone);
		tvpAddr = (TextView) view.findViewById(R.id.orderinfo_paddr);
		tvNote = (TextView) view.findViewById(R.id.orderinfo_note);
		tvPayState = (TextView) view
				.findViewById(R.id.orderinfo_payinfo_state);
		tvPayPrice = (TextView) view
				.findViewById(R.id.orderinfo_payinfo_price);
		tvPayWay = (TextView) view.findViewById(R.id.orderinfo_payinfo_payway);
		tvPayTime = (TextView) view.findViewById(R.id.orderinfo_payinfo_time);
		tvSinglePrice = (TextView) view.findViewById(R.id.singleCount);
		
		llnotarize = (LinearLayout)view.findViewById(R.id.orderinfo_notarize_ll);
		tvMerchant = (TextView)view.findViewById(R.id.orderinfo_merchant_tv);
		tvMerchantTime = (TextView)view.findViewById(R.id.orderinfo_merchant_time_tv);
		tvOperation = (TextView)view.findViewById(R.id.orderinfo_operation_tv);
		tvOperationTime = (TextView)view.findViewById(R.id.orderinfo_operation_time_tv);

		// If the extra is missing, id is null and is sent as is.
		id = getIntent().getStringExtra("orderId");
		
		Intent intent = getIntent();
		// Only whether the extra is present matters, not its value.
		if (intent.getStringExtra("business")!=null)
		{
			payButton.setVisibility(View.GONE);
			isBusiness = true;
			businessState = intent.getIntExtra("businessState", 0);
			
			if (businessState==1) 
			{
				btn.setBackgroundResource(R.drawable.btn_dialog_confirm);
				btn.setText("确认订单");
				btn.setVisibility(View.VISIBLE);
			}
			else if (businessState==2)
			{
				llnotarize.setVisibility(View.VISIBLE);
				btn.setVisibility(View.GONE);
			}
		}

		// 初始化支付工具类
		mPayUtils = new PayUtils(OrderInfoActivity.this,new PayUtils.PayCompleteListener()
				{
					@Override
					public void onPayComplete()
					{
						mPayPopupWindow.dismiss();
						showToast("支付完成");
					}
				});
	}
	
	/**
	 * 状态分类
	 */
	private void setProgress()
	{
		// Builds a fixed three-step list and passes the current FState to HotelProsessAdapter,
		// which decides how the steps are drawn.
		GridView process = (GridView)view
				.findViewById(R.id.order_hotel_detail_public_process);			
		List<String> items = new ArrayList<String>();
		items.add("预定");
		items.add("支付");
		items.add("完成");
		HotelProsessAdapter pAdapter = new HotelProsessAdapter(mContext, items, info.getFState(),"OrderInfoActivity");
		process.setAdapter(pAdapter);
	}

	/**
	 * Called only after info has been set from a successful detail reply. A null booker name or
	 * phone is shown as an empty string.
	 */
	private void setData()
	{
		setProgress();
		tvSinglePrice.setText("¥" + info.getFPrice());
		tvOrdernum.setText("订单号：" + info.getFOrderNO());
		tvName.setText(info.getReCName());
		tvCount.setText("×" + info.getFCount() + "件");
		tvbTime.setText("预定时间  " + formatDate(info.getFBookTime()));
		tvbName.setText("预\u00a0\u00a0订\u00a0\u00a0者\u00a0\u00a0"
				+ (info.getFBookName() == null ? "" : info.getFBookName()));
		tvbPhone.setText("手机号码  "
				+ (info.getFBookPhone() == null ? "" : info.getFBookPhone()));
		tvpName.setText("收\u00a0\u00a0件\u00a0\u00a0人\u00a0\u00a0" + info.getFReceverName());
		tvpPhone.setText("手机号码  " + info.getFReceverPhone());
		tvpAddr.setText(info.getFAddress());
		// A remark that is null or empty hides the note row instead of showing an empty label.
		if (info.getFRemark() != null && !info.getFRemark().equals(""))
		{
			tvNote.setText("留言：" + info.getFRemark());
		}
		else
		{
			tvNote.setVisibility(View.GONE);
		}

		// The pay type is matched by substring. A value containing "alipay" shows the first label
		// and one containing "wx" shows the second. Any other value is shown raw, and null becomes
		// empty.
		String pType = info.getRePayType() == null ? "" : info.getRePayType();
		if (pType.contains("alipay"))
		{
			pType = "支付宝";
		}
		else if (pType.contains("wx"))
		{
			pType = "微信";
		}
		tvPayWay.setText("支付方式  " + pType);
		tvPayTime.setText("支付时间  " + formatDate(info.getRePayTime()));
		ImageLoader.getInstance().displayImage(
				info.getReCImg(),
				img,
				ImageLoaderUtil.getInstance().getDisplayOptions(0,
						R.drawable.xfxc_icon02));
		// setPayState runs after initView has set isBusiness, because its button choices depend on
		// that flag.
		setPayState(info.getFState());
		// Both the order-amount and pay-amount lines display FAmount.
		setPrice(info.getFAmount(), info.getFAmount());
		
		// 确认商家
		tvMerchant.setText("商        家  "+info.getFMerchantName());
		tvMerchantTime.setText("确认时间  "+formatDate(info.getFMConfirmTime()));
		// 运营人员
		tvOperation.setText("运        营  "+info.getFOperatorName());
		tvOperationTime.setText("确认时间  "+formatDate(info.getFOperatorTime()));
		
	}

	/**
	 * 获取订单详细信息
	 */
	private void getHvOrderDetail()
	{
		// The request is skipped while isLoading is true.
		if (!isLoading)
		{
			// The entries in this array are matched by position to the names in
			// paraGetHvOrderDetail, so the id must stay first.
			Object[] values = { id };
			final String method = RequestHelper
					.appendNewApiUrl("Order/GetHvOrderDetail");
			// The token comes from shared preferences, with an empty string if none is stored.
			String appKey = SharedPreferencesUtil.getStringValueByKey("Token",
					"");
			String param = RequestHelper.getJsonParamByObject(
					BuyCommodityWebParam.paraGetHvOrderDetail, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					method, param, appKey, MciResult.class, mWebService,
					mWebService);
			// onSuccess and onFailed compare against this exact string, so the action name and the
			// tag checks must match.
			mRequest.setActionName("Order/GetHvOrderDetail");
			mRequest.doRequest();
		}
	}

	/**
	 * 取消订单
	 */
	private void postHvCancelOrder()
	{
		// The blocking dialog is dismissed in both onSuccess and onFailed for this tag.
		showDialogByStr("请稍后...");
		Object[] values = { id };
		final String method = RequestHelper
				.appendNewApiUrl("Order/PostHvCancelOrder");
		String appKey = SharedPreferencesUtil.getStringValueByKey("Token", "");
		// The detail parameter descriptor is reused because the cancel request also sends only the
		// order id.
		String param = RequestHelper.getJsonParamByObject(
				BuyCommodityWebParam.paraGetHvOrderDetail, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				method, param, appKey, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("Order/PostHvCancelOrder");
		mRequest.doRequest();
	}
	
	/**
	 * 确认订单
	 */
	private void postHvConfirmOrder()
	{
		showDialogByStr("请稍后...");
		Object[] values = { id };
		final String method = RequestHelper
				.appendNewApiUrl("Order/PostHvConfirmOrder");
		String appKey = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String param = RequestHelper.getJsonParamByObject(
				BuyCommodityWebParam.paraGetHvOrderDetail, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				method, param, appKey, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("Order/PostHvConfirmOrder");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response)
	{
		if (mTag.equals("Order/GetHvOrderDetail"))
		{
			Type zipType = new TypeToken<MciHvOrderDetail>()
			{
			}.getType();
			// The content layout is made visible only on this path. A null content hides the
			// spinner and shows a toast instead.
			if (response.getContent() != null)
			{
				setContentLayoutVisible(true);
				setProgressBarVisible(false);
				// Converts the raw content into a MciHvOrderDetail using zipType, which the cast
				// on the next line relies on.
				RequestHelper.pharseZipResult(response, zipType);
				info = (MciHvOrderDetail) response.getContent();
				setData();
			}
			else
			{
				setProgressBarVisible(false);
				showToast("未能获取订单信息");
			}
			isLoading = false;
		}
		else if (mTag.equals("Order/PostHvCancelOrder"))
		{
			dimissDialog();
			showToast("订单已取消");
			// 刷新订单列表,发送广播
			Intent intent = new Intent();
			intent.setAction("myorders.refresh");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			finish();
		}
		else if (mTag.equals("Order/PostHvConfirmOrder")) 
		{
			dimissDialog();
			showToast("订单已确认");
			// 刷新订单列表,发送广播
			Intent intent = new Intent();
			// A confirm broadcasts a different action, "mybusiness.refresh", and keeps the screen
			// open.
			intent.setAction("mybusiness.refresh");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			// Fetches the detail again so the merchant and operator confirmation times refresh.
			// The layout is also switched right away without waiting for that reply.
			getHvOrderDetail();
			btn.setVisibility(View.GONE);
			llnotarize.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg)
	{
		if (mTag.equals("Order/GetHvOrderDetail"))
		{
			isLoading = false;
			setProgressBarVisible(false);
		}else if (mTag.equals("Order/PostHvCancelOrder"))
		{
			dimissDialog();
		}else if (mTag.equals("Order/PostHvConfirmOrder"))
		{
			dimissDialog();
		}
		// Any tag with a non-null error message gets a toast, after the tag-specific cleanup
		// above.
		if (errorMsg != null)
		{
			showToast(errorMsg);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.orderinfo_img:
			// Opens the product detail page using the order's FGID, once the order has loaded.
			if (info != null)
			{
				Intent intent = new Intent();
				intent.putExtra("id", info.getFGID());
				startKLActivity(CountryIndustryProductDetailActivity.class, intent);
			}
			break;

		case R.id.orderinfo_btn:
			if (info == null)
			{
				showToast("未能获取订单信息");
			}
			else
			{
				// Merchant mode always sends a confirm request whatever the state. A buyer can
				// cancel only when the state is 1, and other states do nothing.
				if (isBusiness)
				{
					postHvConfirmOrder();
				}
				else
				{
					if (info.getFState() == 1) // 状态 1 未支付
					{
						postHvCancelOrder();
					}
				}
			}
			break;

		case R.id.orderinfo_pay_btn:
			showPayPopupWindow();
			break;
		}
	}

	@Override
	public void onLeftClick()
	{
		finish();
	}

	@Override
	public void onMiddleClick()
	{
	}

	@Override
	public void onRightClick()
	{
	}

	/**
	 * Returns half the screen width using integer arithmetic, so a width of 1081 gives 540.
	 */
	private int getHight()
	{
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		return screenWidth * 1 / 2; // 宽度为屏幕的一半
	}

	/**
	 * Wraps each label in an HTML font tag so the label is grey and the amount keeps the default
	 * colour. A float such as 10f prints as "10.0".
	 */
	private void setPrice(float orderPrice, float payPrice)
	{
		String op = "订单金额\u00a0\u00a0" + "¥" + orderPrice;
		tvOrderPrice.setText(Html.fromHtml(op.replaceAll("订单金额",
				"<font color='#333333'>订单金额</font>")));
		String pp = "支付金额\u00a0\u00a0" + "¥" + payPrice;
		tvPayPrice.setText(Html.fromHtml(pp.replaceAll("支付金额",
				"<font color='#333333'>支付金额</font>")));
	}

	/**
	 * 设置订单的状态
	 */
	private void setPayState(int payState)
	{
		// Three branches: state 1 offers payment, state 5 hides both payment areas, and every
		// other state is labelled paid.
		if (payState == 1) // 未付款
		{
			llPayInfo.setVisibility(View.GONE);
			if (!isBusiness) 
			{
				btn.setBackgroundResource(R.drawable.btn_dialog_cancel);
				btn.setText("取消订单");
			}
			payButton.setVisibility(View.VISIBLE);
		}
		else if (payState == 5)
		{
			payButton.setVisibility(View.GONE);
			llPayInfo.setVisibility(View.GONE);
			if (!isBusiness) 
			{
				btn.setVisibility(View.GONE);
			}
		}
		else
		{
			// For example, state 2 reaches this branch, which keeps llPayInfo visible with the
			// paid label.
			payButton.setVisibility(View.GONE);
			tvPayState.setText("已支付");
			if (!isBusiness) 
			{
				btn.setVisibility(View.GONE);
			}
		}
		
		// A buyer never sees the merchant/operator confirmation block, whatever the state.
		if (!isBusiness) 
		{
			llnotarize.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops everything from the last colon onward, so "10:20:30" becomes "10:20". A string with no
	 * colon, or with its only colon at index 0, returns an empty string.
	 */
	private String formatDate(String date)
	{
		if (date != null && date.length() > 0)
		{
			int p = date.lastIndexOf(":");
			if (p > 0)
			{
				return date.substring(0, p);
			}
		}
		return "";
	}

	/**
	 * 显示支付弹框
	 */
	private void showPayPopupWindow()
	{
		// Does nothing until the order detail has loaded.
		if (info != null)
		{
			mPayPopupWindow = new PayPopupWindow(OrderInfoActivity.this, info.getFOrderNO(), 
						info.getFAmount()+"", false);
			mPayPopupWindow.setonPayListener(new PayPopupWindow.PayListener()
			{

				@Override
				public void onOrderInfoClick()
				{
				}

				@Override
				public void onConfirmClick(PayPopupWindow.PayWay payway)
				{
					// The payment record uses the order number, the chosen pay way's value, the
					// device IP and fixed code values. PayUtils then carries out the payment.
					MciHvPaymentRecord model = new MciHvPaymentRecord();
					model.setFOID(info.getFOrderNO());
					model.setFPayType(payway.getValue());
					model.setFIpAddress(MobileUtils.GetHostIp());
					model.setPCode("1");
					model.setCCode("CYKX");
					mPayUtils.getHvBrandsOrderList(model);
				}

				@Override
				public void onCombineCilck()
				{
				}

			});
			// Restores full window opacity when the popup closes, undoing the dimming applied
			// after it is shown.
			mPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
						
						@Override
						public void onDismiss()
						{
							backgroundAlpha(1f);
						}
					});

			
			mPayPopupWindow.setCombinePayVisiable(false);
			
			// 显示窗口
		     mPayPopupWindow.showAtLocation((View) findViewById(R.id.mp_bg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		     backgroundAlpha(0.5f);
					

		}
	}

	/**
	 * Sets the alpha of the whole activity window. Here 0.5 dims the screen behind the popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp .alpha = bgAlpha ; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The null check covers results that arrive before initView has created mPayUtils.
		if (mPayUtils != null && requestCode == REQUEST_CODE_PAYMENT)
		{
			mPayUtils.onResult(requestCode, resultCode, data);
		}
	}
}
