/*
 * Lets the user compose a new task from a title, content and a deadline, then hands them to
 * SelectPersonActivity2. The deadline comes from preset chips or a date picker. initView wires the
 * views, restores a draft passed as the serialized "info" extra and computes the first endTime.
 * onClick updates endTime and the chip highlight through the shared timetype, and goNext validates
 * the input and forwards it. Leaving by the back key or the title-bar back saves a draft through
 * WorkSQLManager and broadcasts "frashLocalInfo". The cancel button, shown only when "from" is
 * "caogao", deletes the draft instead, and an "addwork_success" broadcast closes the screen.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.DateTimePicker.Date.DatePickerDialog;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.DataBase.WorkSQLManager;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewWorkActivity extends BaseActivity{

	private Button bNext,bCancle;
	private EditText etTitle,etContent;
	private RelativeLayout rl;
	private LinearLayout llTime;
	private TextView tvTime,tvToday,tvTommorrow,tvThreeDays,tvWeek,tvDefine;
	private final Calendar mCalendar = Calendar.getInstance();
	private DatePickerDialog datePickerDialog;
	private String FTime;//执行时间
	/**
	 * Holds the deadline as yyyy-MM-dd HH:mm:ss. goNext compares it to the current time via
	 * comDate and forwards it as the "time" extra, so every writer must keep that pattern.
	 */
	private String endTime;//结束时间
	/**
	 * Code of the highlighted time chip, matching the cases in setbg: 1 today, 2 tomorrow, 3 three
	 * days, 4 week, 5 custom. It starts at 2 because initView highlights the tomorrow chip.
	 */
	private int timetype=2;//时间点选
	private AppBaseDialog dialog;
	/**
	 * The draft passed in as the "info" extra; it is null when the screen opens without one.
	 */
	private MciHvVOMisson info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.workadd_layout);
		
		initView();
		setContentLayoutVisible(true);
		showTitleBar(true, true, true);
		setTitleBarText("","新建任务","");
		setTitleBarVisible(true);
		setProgressBarVisible(false);
		
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		
		// After this registration, handleReceiver closes the screen when "addwork_success"
		// arrives.
		registerReceiver(new String[] {"addwork_success"});
	}
	
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if("addwork_success".equals(intent.getAction())){
			finish();
		}
	}
	
	private void initView(){
		bNext = (Button)findViewById(R.id.next);
		bCancle= (Button)findViewById(R.id.cancle);
		// The cancel button, which discards the draft, gets a listener and becomes visible only
		// when the caller passed "from" equal to "caogao".
		if(getIntent().getStringExtra("from")!=null&&getIntent().getStringExtra("from").equals("caogao")){
			bCancle.setVisibility(View.VISIBLE);
			bCancle.setOnClickListener(this);
		}
		bNext.setOnClickListener(this);
		etTitle = (EditText)findViewById(R.id.workadd_title);
		etContent = (EditText)findViewById(R.id.workadd_content);
		llTime = (LinearLayout)findViewById(R.id.workadd_time_ll);
		tvTime = (TextView)findViewById(R.id.workadd_time);
		tvToday = (TextView)findViewById(R.id.workadd_time_today);
		tvTommorrow = (TextView)findViewById(R.id.workadd_time_tomorrow);
		tvThreeDays = (TextView)findViewById(R.id.workadd_time_threedays);
		tvWeek = (TextView)findViewById(R.id.workadd_time_week);
		tvDefine = (TextView)findViewById(R.id.workadd_time_define);
		rl = (RelativeLayout)findViewById(R.id.workadd_rl);
		
		llTime.setOnClickListener(this);
		tvToday.setOnClickListener(this);
		tvTommorrow.setOnClickListener(this);
		tvThreeDays.setOnClickListener(this);
		tvWeek.setOnClickListener(this);
		tvDefine.setOnClickListener(this);
		rl.setOnClickListener(this);
		
		// getData must run before the endTime logic below, since that logic reads the label
		// getData may restore into tvTime. datePicker only prepares the dialog, which the custom
		// chip shows later.
		getData();
		datePicker();
		// endTime starts as the end of tomorrow, then follows any label that getData restored into
		// tvTime from a draft.
		endTime = setTime(2);//默认明天
		String restored = tvTime.getText().toString();
		if("今天".equals(restored)) endTime = setTime(1);
		else if("三天内".equals(restored)) endTime = setTime(3);
		else if("一周内".equals(restored)) endTime = setTime(7);
		else if(restored.matches("\\d{4}-\\d{2}-\\d{2}")) endTime = restored+" 23:59:59";
		// The tomorrow chip is highlighted here to match timetype 2, so the first chip click's
		// setbg(timetype) resets this chip.
		tvTommorrow.setBackgroundResource(R.drawable.workadd_bg_n);
		tvTommorrow.setTextColor(Color.WHITE);
	}
	
	private void getData(){
		info = (MciHvVOMisson) getIntent().getSerializableExtra("info");
		if(info != null){
			if(!StringUtils.isEmpty(info.getFTitle())){
				etTitle.setText(info.getFTitle());
			}
			if(!StringUtils.isEmpty(info.getFContent())){
				etContent.setText(info.getFContent());
			}
			// FCreateTime carries the label saveInfo stored, for example 三天内 or a yyyy-MM-dd date,
			// which initView then maps back to endTime.
			if(!StringUtils.isEmpty(info.getFCreateTime())){
				tvTime.setText(info.getFCreateTime());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the current input as a draft before finishing, and super.onKeyDown is skipped
		// for this key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			saveInfo() ;	
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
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
		
		// Performs the same draft save as the back key, and also hides the keyboard through
		// etTitle before closing.
		saveInfo();
		HideInputToken(etTitle);
		finish();
		
	}

	@Override
	public void onMiddleClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancle:
			showDialog();
			break;
		case R.id.workadd_time_ll://选择时间
			// Opens the chip panel rl and hides the keyboard; picking any chip hides rl again.
			rl.setVisibility(View.VISIBLE);
			rl.setFocusable(true);
			HideInputToken(tvTime);
			break;
		case R.id.next:
			goNext();
			break;
		case R.id.workadd_time_today:
			rl.setVisibility(View.GONE);
			tvTime.setText("今天");
			endTime = setTime(1);
			// setbg receives the previous timetype before it is overwritten, so it resets the old
			// chip. For example, with tomorrow (2) active, tapping today runs setbg(2), highlights
			// today and stores 1.
			setbg(timetype);
			tvToday.setBackgroundResource(R.drawable.workadd_bg_n);
			tvToday.setTextColor(Color.WHITE);
			timetype = 1;
			break;
		case R.id.workadd_time_tomorrow:
			rl.setVisibility(View.GONE);
			tvTime.setText("明天");
			endTime = setTime(2);
			setbg(timetype);
			tvTommorrow.setBackgroundResource(R.drawable.workadd_bg_n);
			tvTommorrow.setTextColor(Color.WHITE);
			timetype = 2;
			break;
		case R.id.workadd_time_threedays:
			rl.setVisibility(View.GONE);
			tvTime.setText("三天内");
			endTime = setTime(3);
			setbg(timetype);
			tvThreeDays.setBackgroundResource(R.drawable.workadd_bg_n);
			tvThreeDays.setTextColor(Color.WHITE);
			timetype = 3;
			break;
		case R.id.workadd_time_week:
			rl.setVisibility(View.GONE);
			tvTime.setText("一周内");
			endTime = setTime(7);
			setbg(timetype);
			tvWeek.setBackgroundResource(R.drawable.workadd_bg_n);
			tvWeek.setTextColor(Color.WHITE);
			timetype = 4;
			break;
		case R.id.workadd_time_define:
			rl.setVisibility(View.GONE);
			// Unlike the other chips, this one changes neither endTime nor tvTime here; both
			// change only in onDateSet, so dismissing the picker keeps the previous deadline.
			datePickerDialog.show(getFragmentManager(), "");
			setbg(timetype);
			tvDefine.setBackgroundResource(R.drawable.workadd_bg_n);
			tvDefine.setTextColor(Color.WHITE);
			timetype = 5;
			break;
		}
	}
	
	private void showDialog(){
		dialog = new AppBaseDialog(this, "提示", R.style.MyDialog, "取消后将不再保存，确认要取消么", "是", "否", new AppBaseDialog.DialogListener() {
			
			@Override
			public void onPositive() {
				// Deletes by the FMID of the draft passed in as info, the field saveInfo fills
				// with a formatted timestamp.
				WorkSQLManager.getInstance().deletePlanInfo(0,info.getFMID()) ;
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("frashLocalInfo"));
				finish();
			}
			
			@Override
			public void onNegative() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	//下一步
	private void goNext(){
		// The checks run in order and stop at the first failure: blank title, trimmed title over
		// 100 characters, blank content, then a deadline not after the current time. The untrimmed
		// title and content are what get forwarded.
		String title = etTitle.getText().toString();
		//验证标题
		if(StringUtils.isEmpty(title.trim())){
			showToast("请输入标题");
		}else{
			if(title.trim().length()>100){
				showToast("标题太长，想个短点的标题吧");
			}else{
				String content = etContent.getText().toString();
				//验证内容
				if(StringUtils.isEmpty(content.trim())){
					showToast("请输入内容");
				}else{
					//验证时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date d = new Date(System.currentTimeMillis());
					long l = comDate(sdf.format(d),endTime);
					// l is endTime minus the current time in milliseconds. With the time at
					// 10:00:00 and endTime at 23:59:59 the same day, l is 50,399,000 and the check
					// passes.
					if(l<=0){//时间只能在当前时间之后
						showToast("时间不能早于今天");
					}else{
						Intent intent = new Intent();
						intent.putExtra("title", title);
						intent.putExtra("content", content);
						intent.putExtra("type", 1);
						intent.putExtra("time", endTime);
						startKLActivity(SelectPersonActivity2.class,intent);
					}
				}
			}
		}
	}
	
	//保存为草稿
	private void saveInfo(){
		
		String title = etTitle.getText().toString();
		String content = etContent.getText().toString();
		String time = tvTime.getText().toString();
		// A draft is written only when the screen differs from a fresh one: a non-empty title or
		// content, or a time label other than the default 明天.
		if(!StringUtils.isEmpty(title)||!StringUtils.isEmpty(content)||!time.equals("明天")){
			MciHvVOMisson local = new MciHvVOMisson();
			local.setFHeadUrl(UserUtil.getInstance().getUserInfo().getFHeadURL());
			local.setFCreateName(UserUtil.getInstance().getUserInfo().getFUserName());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			local.setFCreateTime(time);
			long t = System.currentTimeMillis();
			// Each save takes a fresh millisecond value t. FEID gets t as digits, FMID gets t
			// formatted as yyyy-MM-dd HH:mm:ss, and t also goes to insertOrUpdatePlanInfo with
			// type 0.
			String id = String.valueOf(t);
			local.setFEID(id);
			local.setFTitle(title);
			local.setFContent(content);
			local.setFMID(df.format(new Date(t)));
			WorkSQLManager.getInstance().insertOrUpdatePlanInfo(local, 0, t);
			ToastUtils.showMessage("已保存为草稿");
			
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("frashLocalInfo"));
		}
	}
	
	//日期选择器
	private void datePicker(){
		datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year,
					int month, int day) {
				// month arrives zero-based, hence month + 1. The label is the yyyy-MM-dd form that
				// initView's regex recognises.
				tvTime.setText(new StringBuilder().append(DateUtil.pad(year))
						.append("-").append(DateUtil.pad(month + 1)).append("-")
						.append(DateUtil.pad(day)));
				// The deadline is fixed at 23:59:59 of the chosen day, so that day stays valid in
				// goNext until its last second.
				endTime = DateUtil.pad(year)+"-"+DateUtil.pad(month + 1)+"-"+DateUtil.pad(day)+" 23:59:59";
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
		mCalendar.get(Calendar.DAY_OF_MONTH));
	}
	
	private String setTime(int i){
		
		long currentDayTime = DateUtil.getCurrentDayTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// i*24*60*60*1000 is int arithmetic: it is fine for 7 (604,800,000) but overflows from i =
		// 25. Subtracting 1 ms lands just before the point i days after
		// DateUtil.getCurrentDayTime(). If that base is the start of today, setTime(1) gives today
		// at 23:59:59.
		String time = sdf.format(new Date(currentDayTime + i*24*60*60*1000-1));
		return time;
	}
	
	//计算两个时间之间的时间差
	private long comDate(String date1, String date2) {
		// Both strings must match yyyy-MM-dd HH:mm:ss. A string that fails to parse leaves its
		// value at 0, so an unparsable endTime yields minus the current time, and goNext rejects
		// it.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long l1 = 0;
		long l2 = 0;
		try {
			// 将字符类型的时间转换为毫秒
			l1 = df.parse(date1).getTime();
			l2 = df.parse(date2).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l2-l1;
	}
	
	//设置背景
	private void setbg(int i){
		
		// Resets the chip with code i to the unselected background and black text; codes outside 1
		// to 5 change nothing.
		switch (i) {
		case 1:
			tvToday.setBackgroundResource(R.drawable.workadd_bg);
			tvToday.setTextColor(Color.BLACK);
			break;
		case 2:
			tvTommorrow.setBackgroundResource(R.drawable.workadd_bg);
			tvTommorrow.setTextColor(Color.BLACK);
			break;
		case 3:
			tvThreeDays.setBackgroundResource(R.drawable.workadd_bg);
			tvThreeDays.setTextColor(Color.BLACK);
			break;
		case 4:
			tvWeek.setBackgroundResource(R.drawable.workadd_bg);
			tvWeek.setTextColor(Color.BLACK);
			break;
		case 5:
			tvDefine.setBackgroundResource(R.drawable.workadd_bg);
			tvDefine.setTextColor(Color.BLACK);
			break;
		}
	}
	
}
