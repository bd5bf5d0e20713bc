/*
 * Order screen for a single product: it reads the product's name, price, stock, starting count and
 * shipping options from the launching intent, shows a running total, and lets the user pick a
 * recipient address and a shipping option. The address comes either from preferences saved after
 * an earlier successful order or from an "addnewAddress" broadcast, and both routes go through
 * setpAddress, which fills FAID. The buy button checks stock and input, builds an MciHvOrder and
 * posts it. On success the reply message gives the order number and id to the payment popup, whose
 * confirm hands a payment record to PayUtils, and payment results come back through
 * onActivityResult.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciFreightGroup;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvAddressItem;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrder;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvPaymentRecord;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.view.AddAndSubView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品购买页面
 */
public class BuyCommodityActivity extends BaseActivity {

	private ImageView img;
	private TextView tvTitle;
	private TextView tvdj;
	private TextView tvAddrecipients;
	private TextView tvCount;
	private TextView tvPrice;
	private TextView tvPName;
	private TextView tvPPhone;
	private TextView tvPAddr;
	private EditText etUName;
	private EditText etUPhone;
	private EditText etNote;
	private Button btn;

	private LinearLayout llAddrecipients;
	private LinearLayout llRecipients;
	private AddAndSubView aasv;

	private String uName;
	private String uPhone;

	private int fType;
	private MciHvAddressItem pAddress;

	private PayUtils mPayUtils;
	private MciHvOrder order;
	private PayPopupWindow mPayPopupWindow;
	private static final int REQUEST_CODE_PAYMENT = 1;
	private View mpsline;
	private LinearLayout llps;
	private TextView tvps;

	private String sendName;
	/**
	 * Shipping cost, added once to the total rather than multiplied by the item count; 0 unless
	 * the intent or a freight choice sets it.
	 */
	private float sendSpend = 0;

	private String cName;
	private float price;
	/**
	 * Cached by setPrice and reused by showPayPopupWindow, so it must be refreshed whenever the
	 * count or the shipping option changes.
	 */
	private float totalPrice;
	private String FBID;
	/**
	 * FAID is set only by setpAddress and must be non-empty for ValidateData to pass; FREID is the
	 * chosen shipping option id, and when the intent gives none the shipping row is hidden.
	 */
	private String FAID, FREID;
	private String Imgurl;

	private int stock;

	/**
	 * Broadcast actions registered in onCreate and matched in handleReceiver.
	 */
	private String[] actions = new String[] { "addnewAddress" };
	private boolean isLoading = false;

	/**
	 * Stays null when the intent has no "sendList" JSON, and then selectfreight does nothing.
	 */
	private List<MciFreightGroup> mfreightList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FBID = "";
		View view = loadContentView(R.layout.commodity_buy_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "一村一品订购", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// Registered after initView, so the views and fields that handleReceiver updates already
		// exist.
		registerReceiver(actions);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// The address screen's broadcast carries the chosen address as a Serializable extra;
		// applying it sets FAID, which validation requires.
		if ("addnewAddress".equals(intent.getAction())) {
			pAddress = (MciHvAddressItem) intent
					.getSerializableExtra("address");
			setpAddress();
		}
	}

	private void initView(View view) {
		img = (ImageView) view.findViewById(R.id.commodity_buy_img);
		tvTitle = (TextView) view.findViewById(R.id.commodity_buy_commodityName);
		tvdj = (TextView) view.findViewById(R.id.commodity_buy_jg);
		tvAddrecipients = (TextView) view
				.findViewById(R.id.commodity_buy_addrecipients_tv);
		tvCount = (TextView) view.findViewById(R.id.commodity_buy_count);
		tvPrice = (TextView) view.findViewById(R.id.commodity_buy_price);
		etUName = (EditText) view.findViewById(R.id.commodity_buy_uname);
		etUPhone = (EditText) view.findViewById(R.id.commodity_buy_uphone);
		tvPName = (TextView) view.findViewById(R.id.cb_name);
		tvPPhone = (TextView) view.findViewById(R.id.cb_tel);
		tvPAddr = (TextView) view.findViewById(R.id.cb_addr);
		etNote = (EditText) view.findViewById(R.id.commodity_buy_note);
		llAddrecipients = (LinearLayout) view
				.findViewById(R.id.commodity_buy_addrecipients_ll);
		llAddrecipients.setOnClickListener(this);
		llRecipients = (LinearLayout) view
				.findViewById(R.id.commodity_buy_rll);

		btn = (Button) view.findViewById(R.id.commodity_buy_btn);
		btn.setOnClickListener(this);

		aasv = (AddAndSubView) view.findViewById(R.id.commodity_buy_aasv);
		aasv.setButtonBgResource(R.drawable.btn_number_1,
				R.drawable.btn_number_1);
		aasv.setButtonTextSize(18, 18);
		aasv.setEditTextbg(R.drawable.btn_number_2);
		aasv.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(View view, int num) {
				setPrice();
			}
		});
		llps = (LinearLayout) view.findViewById(R.id.commodity_buy_ps_ll);
		llps.setOnClickListener(this);
		tvps = (TextView) view.findViewById(R.id.commodity_buy_ps_tv);
		mpsline = view.findViewById(R.id.commodity_buy_ps_line);

		cName = getIntent().getStringExtra("cName");
		// Missing extras fall back to price 0 and stock 0; with stock 0, every count of one or
		// more is refused at the buy button.
		price = getIntent().getFloatExtra("price", 0);
		FBID = getIntent().getStringExtra("id");
		Imgurl = getIntent().getStringExtra("imgUrl");
		stock = getIntent().getIntExtra("stock", 0);
		sendName = getIntent().getStringExtra("sendName");
		sendSpend = getIntent().getFloatExtra("sendSpend", 0f);
		FREID = getIntent().getStringExtra("sendId");
		String sendList = getIntent().getStringExtra("sendList");
		if (!StringUtils.isEmpty(sendList)) {
			// An anonymous TypeToken subclass keeps the generic element type, which a plain class
			// literal would lose, so the JSON is parsed into MciFreightGroup items.
			Type zipType = new TypeToken<List<MciFreightGroup>>() {
			}.getType();
			mfreightList = (List<MciFreightGroup>) JsonUtil.json2Any(sendList, zipType);
		}
		int count = getIntent().getIntExtra("count", 1);
		aasv.setNum(count);

		// With no shipping id, the row and its divider are hidden, but any sendSpend from the
		// intent is still added to the total.
		if (StringUtils.isEmpty(FREID)) {
			llps.setVisibility(View.GONE);
			mpsline.setVisibility(View.GONE);
		} else {
			tvps.setText(sendName + "  " + sendSpend + "元");
		}

		// The completion callback dismisses the popup, so it relies on showPayPopupWindow having
		// created mPayPopupWindow before any payment finishes.
		mPayUtils = new PayUtils(this, new PayUtils.PayCompleteListener() {

			@Override
			public void onPayComplete() {
				mPayPopupWindow.dismiss();
				showToast("支付完成");
			}
		});

		setPrice();
		initData();
	}

	private void initData() {
		tvTitle.setText(cName);
		ImageLoader.getInstance().displayImage(Imgurl, img);
		// The unit price is appended as a float string, e.g. 12.5f shows "12.5", so unlike the
		// total it is not padded to two decimals.
		String source2 = "<font ><small>¥</small></font><font><big>" + price
				+ "</big></font>";
		tvdj.setText(Html.fromHtml(source2));
		etUName.setText(UserUtil.getInstance().getFName());
		etUPhone.setText(UserUtil.getInstance().getFMobiPhone());

		// "bcaAddr" is written in onSuccess, so the address from the last successful order is
		// filled in again here.
		String addr = SharedPreferencesUtil.getStringValueByKey("bcaAddr", "");
		if (!StringUtils.isEmpty(addr)) {
			pAddress = JsonUtil.json2Obj(addr, MciHvAddressItem.class);
			setpAddress();
		}
	}

	private void postHvOrder() {
		if (!isLoading) {
			showDialogByStr("正在生成订单...");
			// The order is wrapped in an array whose positions match the parameter names in
			// paraPostHvOrder when the JSON body is built.
			Object values[] = new Object[] { order };
			String reqUrl = RequestHelper.appendNewApiUrl("Order/PostHvOrder");
			String webToken = SharedPreferencesUtil.getStringValueByKey(
					"Token", "");
			String postHvOrderBody = RequestHelper.getJsonParamByObject(
					BuyCommodityWebParam.paraPostHvOrder, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					reqUrl, postHvOrderBody, webToken, MciResult.class,
					mWebService, mWebService);
			// This action name comes back as mTag in onSuccess and onFailed, which filter on it.
			mRequest.setActionName("Order/PostHvOrder");
			mRequest.doRequest();
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult result) {
		if (mTag.equals("Order/PostHvOrder")) {
			dimissDialog();
			// The address is saved only after the order succeeds, so a failed order never replaces
			// the remembered address.
			SharedPreferencesUtil.setStringValueByKey("bcaAddr",
					JsonUtil.toJson(pAddress));
			String msg = result.getMsg();
			// The message is split on commas: the first part is used as the order id for the
			// detail screen and the second as the order number; e.g. "A1,B2" gives fOID "A1" and
			// orderNo "B2".
			String params[] = msg.split(",");
			showPayPopupWindow(params[1], params[0]);
		}
	}
	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Order/PostHvOrder")) {
			dimissDialog();
			if (errorMsg != null) {
				showToast(errorMsg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.commodity_buy_ps_ll:
			selectfreight();
			break;
		case R.id.commodity_buy_addrecipients_ll:
			startKLActivity(MyAddressActivity.class, new Intent());
			break;
		case R.id.commodity_buy_btn:
			// The stock check runs before validation; e.g. with stock 5 and count 6 a toast is
			// shown and no order is built.
			if (aasv.getNum() > stock) {
				ToastUtils.showMessage("订购数量大于库存" + stock + "，请修改订购数");
				break;
			}
			// ValidateData also fills uName and uPhone, which the order reads just below.
			if (ValidateData()) {
				order = new MciHvOrder();
				order.setFAID(FAID);
				order.setFBID(FBID);
				order.setFREID(FREID);
				order.setFBookName(uName);
				order.setFBookPhone(uPhone);
				order.setFCount(aasv.getNum());
				order.setFRmark(etNote.getText().toString().trim());
				order.setFType(fType);
				postHvOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {
		// The soft keyboard is hidden before the screen closes.
		HideInputToken(btn);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	private void setPrice() {
		// Example: price 12.5, count 3 and shipping 8 give 45.5. The float goes through its string
		// form into BigDecimal, so rounding works on the printed decimal, and the total shows as
		// 45.50.
		totalPrice = price * aasv.getNum() + sendSpend;
		BigDecimal b = new BigDecimal(totalPrice + "");
		BigDecimal f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
		tvCount.setText("共" + aasv.getNum() + "件商品 合计 :");
		String source3 = "<font ><small>¥</small></font><font><big>"
				+ f1.toString() + "</big></font>";
		tvPrice.setText(Html.fromHtml(source3));
	}

	private void setpAddress() {
		FAID = pAddress.getFAID();
		llRecipients.setVisibility(View.VISIBLE);
		tvPName.setText("收件人:" + pAddress.getFName());
		tvPPhone.setText(pAddress.getFPhone());
		tvPAddr.setText(pAddress.getFAddress());
		tvAddrecipients.setText("修改");
	}

	/**
	 * Checks run in the order name, phone, address, and only the first failure is reported.
	 */
	private boolean ValidateData() {
		boolean valid = false;
		uName = etUName.getText().toString().trim();
		uPhone = etUPhone.getText().toString().trim();
		if (StringUtils.isEmpty(uName)) {
			showToast("请输入正确的预订人姓名");
		} else if (StringUtils.isEmpty(uPhone) || !StringUtils.isMobileNO(uPhone)) {
			showToast("请输入正确的预订人手机号码");
		} else if (StringUtils.isEmpty(FAID)) {
			showToast("请填写正确的收货人信息");
		} else {
			valid = true;
		}
		return valid;
	}

	private void showPayPopupWindow(final String orderNo, final String fOID) {
		// The amount is rounded the same way as in setPrice, so the popup matches the total on
		// screen.
		mPayPopupWindow = new PayPopupWindow(this, orderNo, new BigDecimal(
				totalPrice + "").setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString(), false);
		mPayPopupWindow.setonPayListener(new PayPopupWindow.PayListener() {

			@Override
			public void onOrderInfoClick() {
				Intent intent = new Intent();
				intent.putExtra("orderId", fOID);
				startKLActivity(OrderInfoActivity.class, intent);
			}

			@Override
			public void onConfirmClick(PayPopupWindow.PayWay payway) {
				MciHvPaymentRecord model = new MciHvPaymentRecord();
				// The payment record's FOID gets the order number (the second part of the reply),
				// not the order id passed to the detail screen.
				model.setFOID(orderNo);
				model.setFPayType(payway.getValue());
				model.setFIpAddress(MobileUtils.GetHostIp());
				model.setPCode("1");
				model.setCCode("CYKX");
				mPayUtils.getHvBrandsOrderList(model);
			}

			@Override
			public void onCombineCilck() {

			}
		});
		// 设置popupWindow关闭监听，用来关闭popupWindow时设置屏幕恢复亮度
		mPayPopupWindow.setOnDismissListener(new PopupDismissListener());
		// 隐藏合并支付
		mPayPopupWindow.setCombinePayVisiable(false);
		// The popup is anchored to the mp_bg view at the bottom centre of the screen.
		mPayPopupWindow.showAtLocation((View) findViewById(R.id.mp_bg),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置屏幕透明度
		backgroundAlpha(0.5f);
	}

	/**
	 * The whole window is dimmed by changing its alpha; PopupDismissListener sets it back to 1
	 * when the popup closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results for request code 1 are passed to PayUtils; all others are ignored here.
		if (mPayUtils != null && requestCode == REQUEST_CODE_PAYMENT) {
			mPayUtils.onResult(requestCode, resultCode, data);
		}
	}

	private void selectfreight() {
		if (mfreightList != null && mfreightList.size() > 0) {
			final List<String> bsNameList = new ArrayList<String>();

			for (int i = 0; i < mfreightList.size(); i++) {
				bsNameList.add(mfreightList.get(i).getFName());
			}

			// getView is overridden so each row is single-line, 17dip, full width (-1) and
			// wrap-content height (-2); errors while styling are ignored, and the default row is
			// returned.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					BuyCommodityActivity.this,
					android.R.layout.select_dialog_item, bsNameList) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					try {
						String itemText = getItem(position).toString();
						TextView tv = (TextView) v;
						tv.setText(itemText);
						tv.setSingleLine();
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
						tv.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
					} catch (Exception e) {
					}
					return v;
				}
			};

			final Dialog filterDialog = new Dialog(this,
					com.EvlaTix.Core.R.style.Theme_UMDialog);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.my_alertdialog, null);

			ListView listView = (ListView) view
					.findViewById(R.id.mycustomdialog_lv);
			listView.setAdapter(adapter);
			listView.setFocusable(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The tapped position indexes both lists, which works because bsNameList was
					// built in the same order as mfreightList.
					sendName = bsNameList.get(arg2);
					sendSpend = mfreightList.get(arg2).getFMoney();
					FREID = mfreightList.get(arg2).getFREID();
					tvps.setText(sendName + "  " + sendSpend + "元");
					// The total is recomputed with the new shipping cost before the dialog closes.
					setPrice();
					filterDialog.dismiss();
				}
			});
			filterDialog.setContentView(view);
			filterDialog.show();
		}
	}
}
