/*
 * Shows one hotel's details and lets the user book it or collect it. onCreate reads the hotel id,
 * shows a progress bar and requests the detail. onSuccess tells responses apart by action name: it
 * fills the screen, toggles the collect icon, or opens the new order after booking. Clicks do
 * nothing until the detail has arrived. Tenants come through OrderHotelSelectPersonActivity's
 * static selsectList, which is reread on a refreshPserson broadcast. The total is recomputed from
 * price, nights and room count whenever one of them changes.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.DateTimePicker.Date.DatePickerDialog;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryRemarkActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.view.AddAndSubView;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHotelRule;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelDetail;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvTenantInfo;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 民宿详情：图片、价格、村庄、评论、关于此房和规则，收藏（标题栏右侧），以及预订：
 * 入住/离店日期、房间数、入住人（OrderHotelSelectPersonActivity 选好后广播 "refreshPserson"）、
 * 预订人和备注，提交后进入订单详情等待商家确认。
 */
public class HotelDetailsActivity extends BaseActivity implements AddAndSubView.OnNumChangeListener {
	private String id;
	private MciHvHotelDetail info;
	private ImageView img;
	private TextView tvImgCount, tvName, tvPrice, tvType, tvVillage, tvVillageAddr, tvRemark, tvAbout, tvStart, tvEnd,
			tvPerson, tvTotal;
	private LinearLayout llRules;
	private EditText etBookName, etBookPhone, etRemark;
	private AddAndSubView aasv;
	/**
	 * Both are created at the current time, so start and end share a clock time; initView then
	 * moves end ahead by one calendar day.
	 */
	private Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
	private boolean isCollect;
	/**
	 * Remembers the action that was sent, because onSuccess gets no request data and needs it to
	 * know the new collect state.
	 */
	private int op;// 1 收藏 2 取消收藏
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		View view = loadContentView(R.layout.hoteldetails_layout);
		showTitleBar(true, true, true);
		setTitleBarText("", "民宿详情", "");
		setTitleBarVisible(true);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_smartinfo_attention);
		// Content stays hidden until the detail request finishes; onSuccess and onFailed both make
		// it visible again.
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		initView(view);
		registerReceiver(new String[] { "refreshPserson" });
		getHotelDetail();
	}

	private void initView(View view) {
		img = (ImageView) view.findViewById(R.id.hoteldetails_img);
		tvImgCount = (TextView) view.findViewById(R.id.hoteldetails_imgcount);
		tvName = (TextView) view.findViewById(R.id.hoteldetails_name);
		tvPrice = (TextView) view.findViewById(R.id.hoteldetails_price);
		tvType = (TextView) view.findViewById(R.id.hoteldetails_type);
		tvVillage = (TextView) view.findViewById(R.id.hoteldetails_village);
		tvVillageAddr = (TextView) view.findViewById(R.id.hoteldetails_village_addr);
		tvRemark = (TextView) view.findViewById(R.id.hoteldetails_remark);
		tvAbout = (TextView) view.findViewById(R.id.hoteldetails_about);
		llRules = (LinearLayout) view.findViewById(R.id.hoteldetails_rules_ll);
		tvStart = (TextView) view.findViewById(R.id.hoteldetails_start);
		tvEnd = (TextView) view.findViewById(R.id.hoteldetails_end);
		tvPerson = (TextView) view.findViewById(R.id.hoteldetails_person);
		tvTotal = (TextView) view.findViewById(R.id.hoteldetails_total);
		etBookName = (EditText) view.findViewById(R.id.hoteldetails_bookname);
		etBookPhone = (EditText) view.findViewById(R.id.hoteldetails_bookphone);
		etRemark = (EditText) view.findViewById(R.id.hoteldetails_note);
		aasv = (AddAndSubView) view.findViewById(R.id.hoteldetails_aasv);
		aasv.setOnNumChangeListener(this);
		for (int viewId : new int[] { R.id.hoteldetails_img, R.id.hoteldetails_village_rl, R.id.hoteldetails_remark,
				R.id.hoteldetails_about_rl, R.id.hoteldetails_start, R.id.hoteldetails_end, R.id.hoteldetails_person_rl,
				R.id.hoteldetails_book }) {
			// Each of these views goes to this activity's onClick, which dispatches on the view
			// id.
			view.findViewById(viewId).setOnClickListener(this);
		}
		etBookName.setText(UserUtil.getInstance().getFName());
		etBookPhone.setText(UserUtil.getInstance().getFMobiPhone());
		// Only end moves, so end minus start is one day plus the few milliseconds between the two
		// getInstance calls, and getNights starts at 1.
		end.add(Calendar.DAY_OF_MONTH, 1);
		tvStart.setText(format.format(start.getTime()));
		tvEnd.setText(format.format(end.getTime()));
		// selsectList is static and outlives this screen, so it is emptied here to drop tenants
		// picked for an earlier hotel; book then refuses to submit until a new selection is made.
		OrderHotelSelectPersonActivity.selsectList.clear();
	}

	/**
	 * Sends one POST to the new API with the stored token. The action is also set as the action
	 * name, the same string onSuccess compares its tag against.
	 */
	private void request(String action, String[] names, Object[] values) {
		String url = RequestHelper.appendNewApiUrl(action);
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(names, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, token,
				MciResult.class, mWebService, mWebService);
		mRequest.setActionName(action);
		mRequest.doRequest();
	}

	private void getHotelDetail() {
		request("Hotel/GetHvHotelDetail", HotelWebParam.paraGetHvHotelDetail, new Object[] { id });
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Hotel/GetHvHotelDetail")) {
			// A null content leaves info null, so the screen stays empty and every onClick returns
			// early, though the progress bar is still hidden.
			if (response.getContent() != null) {
				// Parses the content into an MciHvHotelDetail using the type token; the cast on
				// the next line relies on this.
				RequestHelper.pharseZipResult(response, new TypeToken<MciHvHotelDetail>() {
				}.getType());
				info = (MciHvHotelDetail) response.getContent();
				displayView();
			}
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		} else if (mTag.equals("Public/PostHvCollect")) {
			// The response carries no state, so the new collect state comes from op, the action
			// just sent: op 1 means the hotel is now collected.
			isCollect = op == 1;
			setRightBackgroundResource(isCollect ? R.drawable.btn_smartinfo_attention_p : R.drawable.btn_smartinfo_attention);
			ToastUtils.showMessage(isCollect ? "收藏成功" : "已取消收藏");
			// Tells any local receiver of myhotelclct.refresh that the collection changed.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("myhotelclct.refresh"));
		} else if (mTag.equals("Order/PostHvHotelOrder")) {
			dimissDialog();
			ToastUtils.showMessage("预订成功，请等待商家确认");
			Intent intent = new Intent();
			// The message field of the booking response is passed on as the id of the new order
			// for the details screen.
			intent.putExtra("id", response.getMsg());
			startKLActivity(OrderHotelDetailsActivity.class, intent);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Shared by every request, so it closes the dialog and shows the content whether the
		// detail, the collect or the booking call failed.
		dimissDialog();
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtils.showMessage(errorMsg);
		}
	}

	private void displayView() {
		setTitleBarText("", info.getFName(), "");
		ImageLoader.getInstance().displayImage(info.getFTitleImgUrl(), img,
				ImageLoaderUtil.getInstance().getDisplayOptions(R.drawable.xfxc_icon02));
		// Shows 0 when the image list is null.
		tvImgCount.setText((info.getLImages() == null ? 0 : info.getLImages().size()) + "张");
		tvName.setText(info.getFName());
		tvPrice.setText("¥" + info.getFPrice() + "/晚");
		tvType.setText(info.getFTName());
		tvVillage.setText(info.getFVName());
		tvVillageAddr.setText(info.getFVAddress());
		tvRemark.setText(info.getFRemarkCount() + "条评论");
		tvAbout.setText(info.getFContent());
		isCollect = info.isFIsCollect();
		setRightBackgroundResource(isCollect ? R.drawable.btn_smartinfo_attention_p : R.drawable.btn_smartinfo_attention);
		// Removes old rows first so a repeated displayView does not add the rules twice.
		llRules.removeAllViews();
		if (info.getLHotelRuleAbout() != null) {
			for (final MciHotelRule rule : info.getLHotelRuleAbout()) {
				View row = getLayoutInflater().inflate(R.layout.hotelmoredetails_item, llRules, false);
				((TextView) row.findViewById(R.id.hotelmoredetails_item_title)).setText(rule.getFTitle());
				((TextView) row.findViewById(R.id.hotelmoredetails_item_summary)).setText(rule.getFMInformation());
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes this rule's id so the more-details screen shows only that rule.
						showMoreDetails(rule.getHRID());
					}
				});
				llRules.addView(row);
			}
		}
		// The price is known only now, so this is the first real total; setTotal does nothing
		// while info is null.
		setTotal();
	}

	/** 关于此房：id 为空时显示介绍和全部规则，否则只显示该条规则 */
	private void showMoreDetails(String ruleId) {
		Bundle bundle = new Bundle();
		// Rules are passed as JSON text; a null id means the about row was tapped.
		bundle.putString("LHotelRuleAbout", JsonUtil.toJson(info.getLHotelRuleAbout()));
		bundle.putString("id", ruleId);
		bundle.putString("summary", info.getFContent());
		Intent intent = new Intent();
		intent.putExtra("bundle", bundle);
		startKLActivity(HotelMoreDetailsActivity.class, intent);
	}

	/** 入住晚数，离店不晚于入住时为 0 */
	private int getNights() {
		// Integer division drops part days. For example, start on the 10th and end on the 12th at
		// the same clock time give 172800000 / 86400000 = 2 nights. An end before start gives a
		// negative value, which is clamped to 0.
		long days = (end.getTimeInMillis() - start.getTimeInMillis()) / (24L * 60 * 60 * 1000);
		return (int) Math.max(days, 0);
	}

	private void setTotal() {
		if (info != null) {
			// Float product of nightly price, nights and room count, for example 120.0 × 2 × 3 =
			// 720.0, printed in Java's default float form.
			tvTotal.setText("共" + getNights() + "晚  合计 ¥" + info.getFPrice() * getNights() * aasv.getNum());
		}
	}

	@Override
	public void onNumChange(View view, int num) {
		setTotal();
	}

	private void pickDate(final Calendar calendar, final TextView textView) {
		DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
				// set keeps the calendar's clock time, so the picked dates keep the time they were
				// created with and getNights still divides by whole days.
				calendar.set(year, month, day);
				// The picker's month is 0-based, hence the + 1; this text is what book submits as
				// FStart or FEnd.
				textView.setText(year + "-" + DateUtil.pad(month + 1) + "-" + DateUtil.pad(day));
				setTotal();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
				.show(getFragmentManager(), "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every branch needs the loaded detail, so taps before it arrives are ignored;
		// super.onClick above still runs.
		if (info == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.hoteldetails_img:
			intent.putExtra("images", JsonUtil.toJson(info.getLImages()));
			intent.putExtra("pos", 0);
			intent.putExtra("price", info.getFPrice());
			startKLActivity(HotelDetailsShowImageActivity.class, intent);
			break;
		case R.id.hoteldetails_village_rl:
			intent.putExtra("id", info.getFVID());
			startKLActivity(VillageDetailsActivity.class, intent);
			break;
		case R.id.hoteldetails_remark:
			intent.putExtra("id", id);
			intent.putExtra("type", 3);
			intent.putExtra("siteName", info.getFName());
			startKLActivity(CountryIndustryRemarkActivity.class, intent);
			break;
		case R.id.hoteldetails_about_rl:
			showMoreDetails(null);
			break;
		case R.id.hoteldetails_start:
			pickDate(start, tvStart);
			break;
		case R.id.hoteldetails_end:
			pickDate(end, tvEnd);
			break;
		case R.id.hoteldetails_person_rl:
			// Opens tenant selection with an empty intent; the result comes back through the
			// static list and the refreshPserson broadcast.
			startKLActivity(OrderHotelSelectPersonActivity.class, intent);
			break;
		case R.id.hoteldetails_book:
			book();
			break;
		}
	}

	/** 提交预订；依次检查登录、日期、入住人、预订人姓名和手机号 */
	private void book() {
		String name = etBookName.getText().toString().trim();
		String phone = etBookPhone.getText().toString().trim();
		// Checks run in this order and only the first failure is shown; getNights below 1 catches
		// both an equal and a reversed end date.
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(this);
		} else if (getNights() < 1) {
			ToastUtils.showMessage("离店日期须晚于入住日期");
		} else if (OrderHotelSelectPersonActivity.selsectList.isEmpty()) {
			ToastUtils.showMessage("请选择入住人");
		} else if (StringUtils.isEmpty(name)) {
			ToastUtils.showMessage("请输入正确的预订人姓名");
		} else if (!StringUtils.isMobileNO(phone)) {
			ToastUtils.showMessage("请输入正确的预订人手机号码");
		} else {
			// Only tenant ids are sent, gathered from the shared static selection.
			List<String> tenants = new ArrayList<String>();
			for (MciHvTenantInfo tenant : OrderHotelSelectPersonActivity.selsectList) {
				tenants.add(tenant.getId());
			}
			HashMap<String, Object> order = new HashMap<String, Object>();
			order.put("FHID", id);
			// Dates are sent as the displayed text, not read from the Calendars.
			order.put("FStart", tvStart.getText().toString());
			order.put("FEnd", tvEnd.getText().toString());
			order.put("FCount", aasv.getNum());
			order.put("FBookName", name);
			order.put("FBookPhone", phone);
			order.put("FRemark", etRemark.getText().toString().trim());
			order.put("LTenantIds", tenants);
			showDialogByStr("正在提交...");
			// The whole map is the single value for the booking parameter. onSuccess then opens
			// the new order, and onFailed closes the dialog.
			request("Order/PostHvHotelOrder", HotelWebParam.paraPostHvHotelOrder, new Object[] { order });
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if ("refreshPserson".equals(intent.getAction())) {
			StringBuilder names = new StringBuilder();
			for (MciHvTenantInfo tenant : OrderHotelSelectPersonActivity.selsectList) {
				// Joins names with commas, so tenants A and B give A,B; an empty selection clears
				// the text.
				names.append(names.length() > 0 ? "," : "").append(tenant.getFName());
			}
			tvPerson.setText(names.toString());
		}
	}

	@Override
	public void onRightClick() {
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(this);
		} else if (info != null) {
			// Reached only once the detail has loaded, so isCollect is known. It picks the
			// opposite action, 2 if already collected and 1 otherwise; isCollect itself changes
			// only when the server answers.
			op = isCollect ? 2 : 1;
			request("Public/PostHvCollect", IndustryWebParam.paraPostHvCollect, new Object[] { id, op, 3 });
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}
}
