/*
 * Shows one hotel order's details and lets either the guest or the business side act on it,
 * depending on the "business" extra. onCreate reads the order id, binds views in initView and
 * calls getHvHotelOrderList. The reply arrives in onSuccess, which stores the parsed
 * MciHvHotelOrderDetail in info and calls displayView to reveal the panels that match the order's
 * state. Confirm, cancel, check-in and check-out actions post requests through the same
 * NewApiRequestHelper pattern, and onSuccess and onFailed tell them apart by their action names.
 * Check-in and check-out times are chosen with a date dialog followed by a time dialog, which
 * share pickerType, FStartTime and FEndTime.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.DateTimePicker.Date.DatePickerDialog;
import com.EvlaTix.Core.Widget.DateTimePicker.Time.RadialPickerLayout;
import com.EvlaTix.Core.Widget.DateTimePicker.Time.TimePickerDialog;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.CusImageLoadingListener;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.HotelProsessAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderDetail;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Most views are looked up once in initView, but their text and visibility are decided only after
 * info arrives from the detail request.
 */
public class OrderHotelDetailsActivity extends BaseActivity {
	private RelativeLayout rlVillage;
	private ImageView img,enter;
	private TextView tvBookState, tvBookPrice, tvBooker, tvBookPhone,
			tvBookTime, tvBookinTime, tvBookoutTime, tvBookPerson,
			tvCheckinState, tvCheckiner, tvCheckinTime,
			tvConfirmer, tvConfirmState, tvConfirmWord, tvPayState, tvPayPrice,
			tvPayWay, tvPayTime, tvConfirmPhone, tvPayTitle,
			tvCheckinTitle, tvConfirmTitle, tvVillageName,
			tvVillageDetail,tvHotelDetail,tvHotelConment,tvOrderNum,tvOrderPrice,
			tvCheckoutTitle,tvCheckouter,tvCheckoutTime,tvCheckoutState,
			tvBCheckinTitle,tvBCheckiner,tvBCheckinTime,tvBChecker,
			tvBCheckoutTitle,tvBCheckouter,tvBCheckoutTime;
	private EditText etNewPrice, etRemark;
	/**
	 * id is the order id from the launching intent and goes into every request. newPrice and
	 * remark are read from the business fields just before a price confirm, and tel holds the
	 * custodian phone dialled from the confirm panel.
	 */
	private String id, newPrice, remark, tel;
	private AppBaseDialog dialog1;
	private LinearLayout llBussiness, llBook, llPay, llConfirm, llPerson,
			llCheckin, llCancle,llBusinessCheckin,llBusinessCheckout,llCheckout;
	private Button bcCancle, bPay, bbCancle, bbConfirm,bCheckin,bCheckout;
	private GridView ivProgress;
	private RelativeLayout rlPhone, rlConfirmPhone,rlBCheckinTime,rlBCheckoutTime;
	/**
	 * Null until the first detail reply has content; onClick ignores every click while it is null.
	 */
	private MciHvHotelOrderDetail info;
	private List<String> list;
	private HotelProsessAdapter mAdapter;
	/**
	 * True when launched with the "business" extra, which swaps the guest actions (cancel, pay)
	 * for the business actions (price confirm, check-in, check-out).
	 */
	private boolean isBussiness;
	private View view;
	/**
	 * Both start as the current time in "yyyy-MM-dd HH:mm" form, the layout that conpireTime
	 * parses by fixed positions; the time dialog overwrites them in that same layout.
	 */
	private String FStartTime=getTime(),FEndTime=getTime();
	private DatePickerDialog datePickerDialog;
	private final Calendar mCalendar = Calendar.getInstance();
	/** 接受传进来的值的不同 显示的界面填充的值也不同*/
	private int pickerType=1;
	private TimePickerDialog timePickerDialog24h ;
	/**
	 * Broadcast locally after a cancel or confirm so that receivers registered for this action can
	 * reload; it carries only the action and no extras.
	 */
	final  Intent intent2=new Intent("myhotelclct.refresh");
	/** 收到消息 0 时重新加载订单详情 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Re-fetching replaces info and re-runs displayView once the reply arrives, so the
				// panels move on after a check-in or check-out post.
				getHvHotelOrderList();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		// Defaults to the guest view when the extra is missing.
		isBussiness = getIntent().getBooleanExtra("business", false);
		view = loadContentView(R.layout.order_hotel_detail);
		// initView must run before the request: it binds the views that displayView fills when the
		// reply comes back.
		initView();
		getHvHotelOrderList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every action reads fields of info, so clicks made before the detail has loaded do
		// nothing.
		if (info != null) {
			switch (v.getId()) {
			case R.id.order_hotel_detail_public_img:
				Intent intent1 = new Intent();
				intent1.putExtra("id", info.getFHID());
				startKLActivity(HotelDetailsActivity.class, intent1);
				break;
			case R.id.order_hotel_detail_public_Village_rl:
				// This local intent shadows the intent2 field; the broadcast further down reaches
				// the field explicitly through this.intent2.
				Intent intent2 = new Intent();
				intent2.putExtra("id", info.getFVID());
				startKLActivity(VillageDetailsActivity.class, intent2);
				break;
			case R.id.order_hotel_detail_cancle_b:
				// The guest cancel sends type 1; the business cancel below sends type 0.
				cancle(1);
				break;
			case R.id.order_hotel_detail_bussinessCancle:
				cancle(0);
				break;
			case R.id.order_hotel_detail_bussinessConfirm:
				newPrice = etNewPrice.getText().toString();
				remark = etRemark.getText().toString();
				if (TextUtils.isEmpty(newPrice)) {
					ToastUtils.showMessage("订单金额不能为空");
				} else {
					// Accepts digits with at most one decimal part: "120" and "120.5" pass, while
					// "120.", ".5" or "1,200" are rejected.
					if (!newPrice.matches("^[0-9]+([.]{1}[0-9]+){0,1}$")) {
						ToastUtils.showMessage("订单金额输入有误");
					} else {
						// The text is compared as a float against FTotal, so "120" equals 120.0.
						// An unchanged price confirms at once and opens MyHotelsActivity; a
						// changed price first asks in a dialog.
						if (Float.parseFloat(newPrice) == info.getFTotal() ) {
							// State 0 is the price confirmation, sent with no time; check-in uses
							// state 1 and check-out state 2, each with a time string.
							PostHvConfirmHotelOrder(0, null);
							startKLActivity(MyHotelsActivity.class, new Intent());
						} else {
							dialog1 = new AppBaseDialog(mContext, "提示",
									R.style.MyDialog, "订单价格是否确定修改", "是", "否",
									new AppBaseDialog.DialogListener() {

										@Override
										public void onPositive() {
											// Confirms with the edited price, broadcasts the
											// refresh and closes this screen.
											PostHvConfirmHotelOrder(0, null);
											Intent intent=new Intent();
											intent.setAction("myhotelclct.refresh");
											LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
											dialog1.dismiss();
											dialog1 = null;
											finish();
										}

										@Override
										public void onNegative() {
											dialog1.dismiss();
											dialog1 = null;
										}
									});
							dialog1.show();
						}
						// Sent in both branches, and in the changed-price branch before the dialog
						// has been answered.
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(this.intent2);
					}
				}
				break;
			case R.id.order_hotel_detail_pay_b:
				// Passes the payment screen the order's id, number, name, image, total, count and
				// village fields, with frommyci set to 0.
				Intent intent3 = new Intent();
				intent3.putExtra("orderId", id);
				intent3.putExtra("orderNo", info.getFOrderNO());
				intent3.putExtra("cName", info.getReCName());
				intent3.putExtra("Img", info.getReCImg());
				intent3.putExtra("price", info.getFTotal());
				intent3.putExtra("count", info.getFCount());
				intent3.putExtra("FVName", info.getFVName());
				intent3.putExtra("FVAddress", info.getFVAddress());
				intent3.putExtra("FVID", info.getFVID());
				intent3.putExtra("frommyci", 0);
				startKLActivity(OrderHotelgetOrderActivity.class, intent3);
				break;
			case R.id.order_hotel_detail_item_withImg:
				// tel is set only when displayView shows a custodian phone; the confirm panel's
				// phone row is the only view with this id that is wired to this listener.
				CallUtil.DialPhone(mContext, tel);
				break;
			}
		}
	}

	/**
	 * Asks before cancelling. On yes it posts the cancel with the given type, broadcasts the
	 * refresh intent and finishes at once, so the toast from onSuccess can appear after the screen
	 * has closed.
	 */
	private void cancle(final int type) {
		dialog1 = new AppBaseDialog(mContext, "提示", R.style.MyDialog,
				"是否确认取消订单", "是", "否", new AppBaseDialog.DialogListener() {

					@Override
					public void onPositive() {
						PostHvCancelHotelOrder(type);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
						finish();
					}

					@Override
					public void onNegative() {
						dialog1.dismiss();
						dialog1 = null;
					}
				});
		dialog1.show();
	}

	/**
	 * Starts with the content hidden and the progress bar shown until the detail request returns.
	 * The book, pay, confirm, check-in and business panels reuse one item layout, so each child is
	 * looked up inside its own container; a lookup on the whole view could not tell the copies
	 * apart.
	 */
	private void initView() {
		setTitle();
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		rlVillage = (RelativeLayout) view
				.findViewById(R.id.order_hotel_detail_public_Village_rl);
		tvOrderNum = (TextView) view
				.findViewById(R.id.order_hotel_detail_public_orderNum);
		tvOrderPrice = (TextView) view
				.findViewById(R.id.order_hotel_detail_public_acount);
		tvHotelDetail = (TextView) view
				.findViewById(R.id.order_hotel_detail_public_detail);
		tvHotelConment = (TextView) view
				.findViewById(R.id.order_hotel_detail_public_conment);
		tvVillageName = (TextView) view
				.findViewById(R.id.order_hotel_detail_public_VillageName);
		tvVillageDetail = (TextView) view
				.findViewById(R.id.order_hotel_detail_public_VillageDiscry);
		ivProgress = (GridView) view
				.findViewById(R.id.order_hotel_detail_public_process);
		img = (ImageView) view.findViewById(R.id.order_hotel_detail_public_img);
		// Makes the header image full screen width with a 2:1 aspect ratio.
		img.setLayoutParams(new LinearLayout.LayoutParams(MobileUtils
				.getWidth(mContext), MobileUtils.getWidth(mContext) / 2));
		img.setOnClickListener(this);
		llCancle = (LinearLayout) view
				.findViewById(R.id.order_hotel_detail_cancle_ll);
		bcCancle = (Button) view.findViewById(R.id.order_hotel_detail_cancle_b);
		bcCancle.setOnClickListener(this);
		bPay = (Button) view.findViewById(R.id.order_hotel_detail_pay_b);
		bPay.setOnClickListener(this);
		llCheckin = (LinearLayout) view
				.findViewById(R.id.order_hotel_detail_checkin);
		tvCheckinTitle = (TextView) llCheckin
				.findViewById(R.id.order_hotel_detail_item_titleName);
		tvCheckinState = (TextView) llCheckin
				.findViewById(R.id.order_hotel_detail_item_titleState);
		tvCheckiner = (TextView) llCheckin
				.findViewById(R.id.order_hotel_detail_item_h1);
		tvCheckinTime = (TextView) llCheckin
				.findViewById(R.id.order_hotel_detail_item_h2);
		tvCheckoutTime = (TextView) llCheckin
				.findViewById(R.id.order_hotel_detail_item_h3);
		llPay = (LinearLayout) view
				.findViewById(R.id.order_hotel_detail_pay);
		tvPayTitle = (TextView) llPay
				.findViewById(R.id.order_hotel_detail_item_titleName);
		tvPayState = (TextView) llPay
				.findViewById(R.id.order_hotel_detail_item_titleState);
		tvPayPrice = (TextView) llPay
				.findViewById(R.id.order_hotel_detail_item_h1);
		tvPayWay = (TextView) llPay
				.findViewById(R.id.order_hotel_detail_item_h2);
		tvPayTime = (TextView) llPay
				.findViewById(R.id.order_hotel_detail_item_h3);
		llConfirm = (LinearLayout) view
				.findViewById(R.id.order_hotel_detail_confirm);
		tvConfirmTitle = (TextView) llConfirm
				.findViewById(R.id.order_hotel_detail_item_titleName);
		tvConfirmState = (TextView) llConfirm
				.findViewById(R.id.order_hotel_detail_item_titleState);
		tvConfirmer = (TextView) llConfirm
				.findViewById(R.id.order_hotel_detail_item_h1);
		tvConfirmWord = (TextView) llConfirm
				.findViewById(R.id.order_hotel_detail_item_h2);
		rlConfirmPhone = (RelativeLayout) llConfirm
				.findViewById(R.id.order_hotel_detail_item_withImg);
		tvConfirmPhone = (TextView) rlConfirmPhone
				.findViewById(R.id.order_hotel_detail_item_phone);
		llBook = (LinearLayout) view
				.findViewById(R.id.order_hotel_detail_book);
		tvBookState = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_titleState);
		tvBookTime = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_h1);
		tvBookPrice = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_h2);
		tvBooker = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_h3);
		rlPhone = (RelativeLayout) llBook
				.findViewById(R.id.order_hotel_detail_item_withImg);
		tvBookPhone = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_phone);
		enter=(ImageView)llBook.findViewById(R.id.order_hotel_detail_item_img);
		llPerson = (LinearLayout) llBook
				.findViewById(R.id.order_hotel_detail_item_h5_ll);
		tvBookPerson = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_h5);
		tvBookinTime = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_inTime);
		tvBookoutTime = (TextView) llBook
				.findViewById(R.id.order_hotel_detail_item_outTime);
		llBussiness = (LinearLayout) view
				.findViewById(R.id.order_hotel_detail_bussiness);
		etNewPrice = (EditText) llBussiness
				.findViewById(R.id.order_hotel_detail_bussinessPrice);
		etRemark = (EditText) llBussiness
				.findViewById(R.id.order_hotel_detail_bussinessWord);
		bbCancle = (Button) llBussiness
				.findViewById(R.id.order_hotel_detail_bussinessCancle);
		bbConfirm = (Button) llBussiness
				.findViewById(R.id.order_hotel_detail_bussinessConfirm);
		bbCancle.setOnClickListener(this);
		bbConfirm.setOnClickListener(this);
		llBusinessCheckin=(LinearLayout) view.findViewById(R.id.order_hotel_detail_business_checkin);
		tvBCheckinTitle=(TextView) llBusinessCheckin.findViewById(R.id.order_hotel_detail_item_titleName);
		tvBCheckiner=(TextView) llBusinessCheckin.findViewById(R.id.order_hotel_detail_item_h1);
		rlBCheckinTime=(RelativeLayout) llBusinessCheckin.findViewById(R.id.order_hotel_detail_item_withImg);
		tvBCheckinTime=(TextView) llBusinessCheckin.findViewById(R.id.order_hotel_detail_item_phone);
		// These buttons share the guest cancel button's id but are not wired to this; displayView
		// gives them their own listeners.
		bCheckin=( Button) llBusinessCheckin.findViewById(R.id.order_hotel_detail_cancle_b);
		llBusinessCheckout=(LinearLayout)view.findViewById(R.id.order_hotel_detail_business_checkout);
		tvBCheckoutTitle=(TextView) llBusinessCheckout.findViewById(R.id.order_hotel_detail_item_titleName);
		tvBCheckouter=(TextView) llBusinessCheckout.findViewById(R.id.order_hotel_detail_item_h1);
		rlBCheckoutTime=(RelativeLayout) llBusinessCheckout.findViewById(R.id.order_hotel_detail_item_withImg);
		tvBCheckoutTime=(TextView) llBusinessCheckout.findViewById(R.id.order_hotel_detail_item_phone);
		bCheckout=( Button) llBusinessCheckout.findViewById(R.id.order_hotel_detail_cancle_b);
		// Builds the date and time dialogs once, before any panel can show them.
		datePicker();
	}

	private void setTitle() {
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setContainerViewVisible(true, true, true);
		showTitleBar(true, true, false);
		setTitleBarText("", "订单详情", "");
	}

	/**
	 * Posts a confirmation for the order: state 0 with the price and remark from the business
	 * fields, or state 1 or 2 with a check-in or check-out time. The action name set below is the
	 * same string that onSuccess and onFailed compare against.
	 */
	private void PostHvConfirmHotelOrder(int state, String time) {
		Object[] values = { id, newPrice, remark, state, time };
		String url = RequestHelper.appendNewApiUrl("Order/PostHvConfirmHotelOrder");
		// The stored login token, or an empty string if none is stored, goes with the request as
		// its authorization.
		String authorization = SharedPreferencesUtil
				.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(
				HotelWebParam.paraPostHvConfirmHotelOrder, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("Order/PostHvConfirmHotelOrder");
		mRequest.doRequest();
	}

	/**
	 * Posts a cancel for the order with type 1 from the guest or 0 from the business side; the
	 * reply only shows a toast.
	 */
	private void PostHvCancelHotelOrder(int state) {
		Object[] values = { id, state };
		String url = RequestHelper.appendNewApiUrl("Order/PostHvCancelHotelOrder");
		String authorization = SharedPreferencesUtil
				.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(
				HotelWebParam.paraPostHvCancelHotelOrder, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("Order/PostHvCancelHotelOrder");
		mRequest.doRequest();
	}

	/**
	 * Requests the detail of the one order identified by id; the reply goes to onSuccess or
	 * onFailed under this action name.
	 */
	private void getHvHotelOrderList() {
		Object[] values = { id };
		String url = RequestHelper.appendNewApiUrl("Order/GetHvHotelOrderDetail");
		String authorization = SharedPreferencesUtil
				.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(
				HotelWebParam.paraGetHvHotelOrderDetail, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("Order/GetHvHotelOrderDetail");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Order/GetHvHotelOrderDetail")) {
			this.dimissDialog();
			Type zipType = new TypeToken<MciHvHotelOrderDetail>() {
			}.getType();
			// The content is passed to pharseZipResult with the detail type and then cast to
			// MciHvHotelOrderDetail. With null content, info keeps its previous value, but the
			// content area is still revealed.
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				info = (MciHvHotelOrderDetail) response.getContent();
				displayView();
			}
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		} else if (mTag.equals("Order/PostHvCancelHotelOrder")) {
			ToastUtils.showMessage("取消成功");
		} else if (mTag.equals("Order/PostHvConfirmHotelOrder")) {
			ToastUtils.showMessage("确认成功");
		}
	}

	/**
	 * The five stage labels and the state go to HotelProsessAdapter for the progress grid. States
	 * 6 and 7 show only the booking panel. Otherwise the panels stack: 4 or more adds the stay
	 * panel, 3 or more payment, 2 or more confirmation and 1 or more booking, so a state-4 order
	 * shows all four and state 0 shows none.
	 */
	private void displayView() {
		displayImg();
		tvOrderNum.setText("订  单  号    "+ info.getFOrderNO());
		String source = "订单金额&nbsp;&nbsp;&nbsp;&nbsp;<font color='red'>¥"+ info.getFAmount() + "</font>";
		tvOrderPrice.setText(Html.fromHtml(source));
		tvHotelDetail.setText(info.getFContent());
		tvHotelConment.setText( info.getFTName()+"    "+info.getFRemarkCount()+"条评论");
		if (!TextUtils.isEmpty(info.getFVName())) {
			rlVillage.setVisibility(View.VISIBLE);
			tvVillageName.setText(info.getFVName());
			tvVillageDetail.setText(info.getFVAddress());
			rlVillage.setOnClickListener(this);
		} else {
			rlVillage.setVisibility(View.GONE);
		}
		int state = info.getFState();
		list = new ArrayList<String>();
		list.add("预订");
		list.add("确认");
		list.add("支付");
		list.add("入住");
		list.add("完成");
		mAdapter = new HotelProsessAdapter(mContext, list, state, "");
		ivProgress.setAdapter(mAdapter);
		
		// A guest sees the cancel row in states 1 and 2, with the pay button only in state 2.
		if ((state==1||state == 2)&&isBussiness==false) {
			if (state == 1) {
				bPay.setVisibility(View.GONE);
			} else {
				bPay.setVisibility(View.VISIBLE);
			}
			llCancle.setVisibility(View.VISIBLE);
		} else {
			llCancle.setVisibility(View.GONE);
		}
		// A business user in state 1 or 2 gets the price editor instead, prefilled with FAmount as
		// red text.
		if ((state == 1&&isBussiness) || state == 2&&isBussiness) {
			llCancle.setVisibility(View.GONE);
			llBussiness.setVisibility(View.VISIBLE);
			String source2 = "<font color='red'>"+ info.getFAmount()+ "</font>";
			etNewPrice.setText(Html.fromHtml(source2));
		} else {
			llBussiness.setVisibility(View.GONE);
		}
		// Cancelled (6) or cancelling (7) orders skip every other panel and show only the booking
		// details.
		if (state == 6 || state == 7) {
			if (state == 6) {
				tvBookState.setText("已取消");
			} else {
				tvBookState.setText("取消中···");
			}
			getBookInfo();
		} else {
			if (state >= 4) {
				// The business check-out panel appears only in state 4.
				if (isBussiness && state==4) {
					llBusinessCheckout.setVisibility(View.VISIBLE);
					bCheckout.setText("确认离店");
					tvBCheckoutTitle.setText("离店信息");
					String Text = "入  住  人   ";
					if (info.getLFTenantInfo() != null) {
						for (int size = 0; size < info.getLFTenantInfo().size(); size++) {
							if (size == info.getLFTenantInfo().size() - 1) {
								Text += info.getLFTenantInfo().get(size).getFName();
							} else {
								Text += info.getLFTenantInfo().get(size).getFName()+ ",";
							}
						}
					}
					tvBCheckouter.setText(Text);
					// Shows the current time until a check-out time is picked.
					tvBCheckoutTime.setText("离店时间    "+ FEndTime);
					rlBCheckoutTime.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View arg0) { 
						pickerType=2;
					datePickerDialog.show(getFragmentManager(), ""); 
					} 
					});
					bCheckout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Takes FStartTime from the recorded in-time, cut to 16 characters to
							// match the picker layout, so the check uses the actual check-in
							// rather than a picked value.
							if (!TextUtils.isEmpty(info.getFInTime())) {
								FStartTime = info.getFInTime().substring(0, 16);
							}
							// True means start is after end: a check-in at 14:30 with a picked
							// check-out at 12:00 on the same day is refused with a toast.
							boolean time = conpireTime();
							if (time) {
								ToastUtils.showMessage("离店时间不可早于入住时间哦");	
							}else {
								PostHvConfirmHotelOrder(2,FEndTime);
								sendEmptyMessage(mHandler, 0);
							}
						}
					});
				}else {
					llBusinessCheckout.setVisibility(View.GONE);
				}

				llCheckin.setVisibility(View.VISIBLE);
				tvCheckinTitle.setText("住房信息");
				// State 5 shows the check-out line and marks the stay as checked out; state 4
				// hides that line.
				if (state == 5) {
					tvCheckoutTime.setVisibility(View.VISIBLE);
					tvCheckinState.setText("已退房");
				} else {
					tvCheckoutTime.setVisibility(View.GONE);
					tvCheckinState.setText("已入住");
				}
				// Joins tenant names with commas and no trailing comma: names A, B and C give
				// "A,B,C". A null list leaves only the label.
				String Text = "入  住  人   ";
				if (info.getLFTenantInfo() != null) {
					for (int size = 0; size < info.getLFTenantInfo().size(); size++) {
						if (size == info.getLFTenantInfo().size() - 1) {
							Text += info.getLFTenantInfo().get(size).getFName();
						} else {
							Text += info.getLFTenantInfo().get(size).getFName()
									+ ",";
						}
					}
				}
				tvCheckiner.setText(Text);
				// Timestamps are cut to their first 16 characters, the "yyyy-MM-dd HH:mm" part, so
				// each must be at least that long.
				if (!TextUtils.isEmpty(info.getFInTime())) {
					tvCheckinTime.setText("入住时间    " + info.getFInTime().substring(0, 16));
				}
				if (!TextUtils.isEmpty(info.getFOutTime())) {
					tvCheckoutTime.setText("离店时间    " + info.getFOutTime().substring(0, 16));
				}
				
			}
			if (state >= 3) {
				// The business check-in panel appears only in state 3.
				if (isBussiness && state==3) {
					llBusinessCheckin.setVisibility(View.VISIBLE);
					bCheckin.setText("确认入住");
					tvBCheckinTitle.setText("入住信息");
					String Text = "入  住  人   ";
					if (info.getLFTenantInfo() != null) {
						for (int size = 0; size < info.getLFTenantInfo().size(); size++) {
							if (size == info.getLFTenantInfo().size() - 1) {
								Text += info.getLFTenantInfo().get(size).getFName();
							} else {
								Text += info.getLFTenantInfo().get(size).getFName()+ ",";
							}
						}
					}
					tvBCheckiner.setText(Text);
					tvBCheckinTime.setText("入住时间    "+ FStartTime);
					rlBCheckinTime.setOnClickListener(new View.OnClickListener() { 
					@Override 
					public void onClick(View arg0) { 
						pickerType=1;
					datePickerDialog.show(getFragmentManager(), ""); 
					} 
					});
					bCheckin.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Posts state 1 with the picked FStartTime, or the default one, and
							// asks the handler to reload the detail.
							PostHvConfirmHotelOrder(1,FStartTime);
							 sendEmptyMessage(mHandler, 0);
						}
					});
				}else {
					llBusinessCheckin.setVisibility(View.GONE);
				}
				// Reaching state 3 shows payment as done, with FAmount as the sum paid.
				llPay.setVisibility(View.VISIBLE);
				tvPayTime.setVisibility(View.VISIBLE);
				tvPayTitle.setText("支付信息");
				tvPayState.setText("已付款");
				String source1 = "支付金额&nbsp;&nbsp;&nbsp;&nbsp;<font color='red'>¥" + info.getFAmount()+ "</font>";
				tvPayPrice.setText(Html.fromHtml(source1));
				tvPayWay.setText("支付方式    "+info.getRePayType());
				if (!TextUtils.isEmpty(info.getRePayTime())) {
					tvPayTime.setText("支付时间    " + info.getRePayTime().substring(0, 16));
				}
			}
			if (state >= 2) {
				llConfirm.setVisibility(View.VISIBLE);
				rlConfirmPhone.setVisibility(View.VISIBLE);
				tvConfirmTitle.setText("确认信息");
				tvConfirmState.setText("已确认");
				if (!TextUtils.isEmpty(info.getFMFixTime())) {
					tvConfirmer.setText(info.getFCustodian()+ "  " + info.getFMFixTime().substring(0, 16));
				}
				// The remark line is hidden when the business left no remark.
				if (TextUtils.isEmpty(info.getFMRemark())) {
					tvConfirmWord.setVisibility(View.GONE);
				} else {
					tvConfirmWord.setText(info.getFMRemark());
				}
				// Without a custodian phone the phone row stays hidden, and tel keeps its earlier
				// value.
				if (TextUtils.isEmpty(info.getFCustodianPhone())) {
					rlConfirmPhone.setVisibility(View.GONE);
				} else {
					tvConfirmPhone.setText("联系电话   "	+ info.getFCustodianPhone());
					tel = info.getFCustodianPhone();
					rlConfirmPhone.setOnClickListener(this);
				}
			}
			if (state >= 1) {
				getBookInfo();
			}
		}
	}
	
	 /**
	  * Parses FStartTime and FEndTime by fixed positions of "yyyy-MM-dd HH:mm" (year 0-4, month
	  * 5-7, day 8-10, hour 11-13, minute 14-16). It returns true only when the start is strictly
	  * later than the end, so equal times return false. A shorter or differently laid out string
	  * makes substring or parseInt throw.
	  */
	 protected boolean conpireTime() {
			String orderStart = FStartTime;
			String orderEnd = FEndTime;
			int orderStartY = Integer.parseInt(orderStart.substring(0, 4));
			int orderStartM = Integer.parseInt(orderStart.substring(5, 7));
			int orderStartD = Integer.parseInt(orderStart.substring(8, 10));
			int orderStartH = Integer.parseInt(orderStart.substring(11, 13));
			int orderStartMi = Integer.parseInt(orderStart.substring(14, 16));

			// Date(int, ...) takes the year as an offset from 1900; both dates are built the same
			// way, and only their order is used.
			Date date1 = new Date(orderStartY, orderStartM - 1, orderStartD,orderStartH, orderStartMi);
			Long start = date1.getTime();
			
			int orderEndY = Integer.parseInt(orderEnd.substring(0, 4));
			int orderEndM = Integer.parseInt(orderEnd.substring(5, 7));
			int orderEndD = Integer.parseInt(orderEnd.substring(8, 10));
			int orderEndH = Integer.parseInt(orderEnd.substring(11, 13));
			int orderEndMi = Integer.parseInt(orderEnd.substring(14, 16));

			Date date2 = new Date(orderEndY, orderEndM - 1, orderEndD, orderEndH,orderEndMi);
			Long end=date2.getTime();
			
			/**比较入住时间和离开时间*/
			if (start>end){
				   return true; 
				   }
			return false;
		}
	
	/**
	 * Formats the current time as "yyyy-MM-dd HH:mm", the layout used by conpireTime and the
	 * pickers. It also prints the epoch milliseconds to standard output, and it runs during field
	 * initialization.
	 */
	private String getTime() {
		Date date = new Date();
		Long time = date.getTime();
		System.out.println(time);

		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(d);
	}
	
	/**
	 * Fills the booking panel, which both the normal and the cancelled states use. FBookTime must
	 * have at least 16 characters, and FStart and FEnd at least 10, because only their date parts
	 * are shown as a range.
	 */
	private void getBookInfo() {
		llBook.setVisibility(View.VISIBLE);
		tvBooker.setVisibility(View.VISIBLE);
		rlPhone.setVisibility(View.VISIBLE);
		tvBookinTime.setVisibility(View.VISIBLE);
		// The arrow image in the booking row is hidden on this screen.
		enter.setVisibility(View.GONE);
		llPerson.setVisibility(View.VISIBLE);
		tvBookTime.setText("预定时间    " + info.getFBookTime().substring(0, 16));
		String source1 = "预定金额&nbsp;&nbsp;&nbsp;&nbsp;<font color='red'>¥"
				+ info.getFTotal() + "</font>";
		tvBookPrice.setText(Html.fromHtml(source1));
		tvBooker.setText("预  定  者    " + info.getFBookName());
		tvBookPhone.setText("手机号码   " + info.getFBookPhone());
		String Text = "入  住  人   ";
		if (info.getLFTenantInfo() != null) {
			for (int size = 0; size < info.getLFTenantInfo().size(); size++) {
				if (size == info.getLFTenantInfo().size() - 1) {
					Text += info.getLFTenantInfo().get(size).getFName();
				} else {
					Text += info.getLFTenantInfo().get(size).getFName() + ",";
				}
			}
		}
		tvBookPerson.setText(Text);
		tvBookinTime.setText("住宿时间    " + info.getFStart().substring(0, 10) + " ─ " + info.getFEnd().substring(0, 10));
		// The booking remark line appears only when a remark exists.
		if (TextUtils.isEmpty(info.getFRemark())) {
			tvBookoutTime.setVisibility(View.GONE);
		} else {
			tvBookoutTime.setVisibility(View.VISIBLE);
			tvBookoutTime.setText(info.getFRemark());
		}
	}

	/**
	 * With no image URI, it loads a local drawable through the image loader's drawable scheme
	 * instead; the listener gets the same drawable as the display options as its fallback.
	 */
	private void displayImg() {
		String uri = info.getReCImg();
		if (uri == null || uri.equals("")) {
			uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.u207));
		}
		DisplayImageOptions options = ImageLoaderUtil.getInstance()
				.getDisplayOptions(R.drawable.xfxc_icon02);
		ImageLoader.getInstance().displayImage(uri, img, options,
				new CusImageLoadingListener(img, ImageDownloader.Scheme.DRAWABLE
						.wrap(String.valueOf(R.drawable.xfxc_icon02)), options));
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onLeftClick() {
		// The back button in the title bar closes the screen.
		finish();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// For the detail request the content is revealed even on failure, with info still null, so
		// the panels keep their initial state and clicks are ignored.
		if (mTag.equals("Order/GetHvHotelOrderDetail")) {
			ToastUtils.showMessage(errorMsg);
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		} else if (mTag.equals("Order/PostHvCancelHotelOrder")) {
			ToastUtils.showMessage(errorMsg);
		} else if (mTag.equals("Order/PostHvConfirmHotelOrder")) {
			ToastUtils.showMessage(errorMsg);
		}
	}
	/**
	 * 日历选择器
	 */
	private void datePicker() {
	// Both dialogs start at the moment the activity was created (mCalendar). pickerType is set by
	// the row that was clicked and sends each result to check-in or check-out.
	datePickerDialog = DatePickerDialog.newInstance( 
	new DatePickerDialog.OnDateSetListener() { 
		private String tag;
@Override 
public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) { 
	// The picked date alone is written into the time row in padded year-month-day form, with the
	// zero-based month shifted by one, and the time dialog reads it back. If that dialog is
	// dismissed, the row keeps the bare date while FStartTime and FEndTime stay unchanged.
	if (pickerType==1) {
		tvBCheckinTime.setText(new StringBuilder().append(DateUtil.pad(year))
			 .append("-").append(DateUtil.pad(month + 1)).append("-")
			 .append(DateUtil.pad(day)));
		timePickerDialog24h.show(getFragmentManager(), tag); 
	}else if (pickerType==2) {
		tvBCheckoutTime.setText(new StringBuilder().append(DateUtil.pad(year))
				 .append("-").append(DateUtil.pad(month + 1)).append("-")
				 .append(DateUtil.pad(day)));
		timePickerDialog24h.show(getFragmentManager(), tag); 
	}
	} 
	}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 
	mCalendar.get(Calendar.DAY_OF_MONTH)); 
	timePickerDialog24h = TimePickerDialog.newInstance(
		new TimePickerDialog.OnTimeSetListener() { 
		@Override 
		public void onTimeSet(RadialPickerLayout view, 
		int hourOfDay, int minute) { 
			if (pickerType==1) {
				// Joins the bare date from the row with HH:mm built from the padded hour and
				// minute, which matches the layout that conpireTime parses.
				FStartTime= tvBCheckinTime.getText().toString() + " " + 
						new StringBuilder()
				 .append(DateUtil.pad(hourOfDay)).append(":") 
				 .append(DateUtil.pad(minute)); 
				//入住日期
				String ti = tvBCheckinTime.getText().toString();
				tvBCheckinTime.setText("入住时间    "+FStartTime);
				//离店时间
				if (FEndTime==null) {
					// addEndtime returns the date and hour ending in a colon, so the picked minute
					// is appended here to finish the "yyyy-MM-dd HH:mm" string.
					FEndTime = addEndtime(ti,DateUtil.pad(hourOfDay)) + DateUtil.pad(minute);
					tvBCheckoutTime.setText("离店时间    "+FEndTime);
				}
				// 默认入住三小时后离店
			}else if (pickerType==2) {
				// Same as the check-in path, but only FEndTime and the check-out row change.
				FEndTime= tvBCheckoutTime.getText().toString() + " " + 
						new StringBuilder()
				 .append(DateUtil.pad(hourOfDay)).append(":") 
				 .append(DateUtil.pad(minute)); 
				tvBCheckoutTime.setText("离店时间    "+FEndTime);
		}
		}
		 
		 }, mCalendar.get(Calendar.HOUR_OF_DAY), 
		 mCalendar.get(Calendar.MINUTE), true); 
		 }
	/**
	 * 默认入住3个小时后离店
	 * @param time 入住日期 yyyy-MM-dd
	 * @param hour 入住小时
	 * @return 离店时间 "yyyy-MM-dd HH:"，不含分钟
	 */
	private String addEndtime(String time, String hour) {
		// Returns null for a null date or one without three dash-separated parts; parseInt throws
		// on parts that are not numbers.
		if (time == null) {
			return null;
		}
		String[] split = time.split("-");
		if (split.length < 3) {
			return null;
		}
		int yy = Integer.parseInt(split[0]);
		int mm = Integer.parseInt(split[1]);
		int dd = Integer.parseInt(split[2]);
		int h = Integer.parseInt(hour);
		// Hours 21 to 23 wrap past midnight: 22 becomes 1 and the day advances. Hours up to 20
		// just add 3, so 20 gives 23.
		if (h > 20) {
			h = h + 3 - 24;
			dd++;
		} else {
			h = h + 3;
		}
		// Rolls an overflowing day into the next month using Gregorian leap years (divisible by 4
		// but not by 100, or by 400): in a leap year, February day 29 pushed past midnight becomes
		// day 1 of month 3.
		if (mm == 2) {
			if ((yy % 4 == 0 && yy % 100 != 0) || yy % 400 == 0) {
				if (dd > 29) {
					dd = 1;
					mm++;
				}
			} else {
				if (dd > 28) {
					dd = 1;
					mm++;
				}
			}
		} else if (mm == 1 || mm == 3 || mm == 5 || mm == 7 || mm == 8
				|| mm == 10 || mm == 12) {
			// Month 12, day 31 pushed past midnight becomes day 1, month 1 of the next year. dd is
			// already reset by then, so the general 31-day check below does not fire again.
			if (mm == 12) {
				if (dd > 31) {
					dd = 1;
					mm = 1;
					yy++;
				}
			}
			if (dd > 31) {
				dd = 1;
				mm++;
			}
		} else {
			if (dd > 30) {
				dd = 1;
				mm++;
			}
		}
		// Pads month, hour and day to two digits by hand, and the year is printed as parsed: month
		// 3, day 5 and hour "7" give "-03-05 10:" after the year.
		String m=""+mm;
		String hh=""+h;
		String d=""+dd;
		if (mm<10) {
			m="0"+mm;
		}
		if (h<10) {
			hh="0"+h;
		}
		if (dd<10) {
			d="0"+dd;
		}
		String time2 = yy + "-" + m + "-" + d + " "+hh+":";
		return time2;
	}

}
