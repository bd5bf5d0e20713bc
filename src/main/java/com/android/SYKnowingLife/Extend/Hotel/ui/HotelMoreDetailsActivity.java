/*
 * Shows hotel rules from a JSON list passed in the intent's "bundle" extra under
 * "LHotelRuleAbout". Without an "id" in that bundle, it shows the summary followed by one inflated
 * row per rule. With an id, it shows only the matching rule's information in the summary view and
 * uses that rule's title as the screen title. It sends no requests, and both callbacks are empty.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHotelRule;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *  描述: 酒店 关于此房
 *
 */
public class HotelMoreDetailsActivity extends BaseActivity {
	private LinearLayout ll;
	private String travel;//出行规划
	private String right;//权益设计
	private String interaction;//主客互动
	private String house;//房屋介绍
	private String summary;
	private String id = null;
	private List<MciHotelRule> mList = null; //LHotelRuleAbout
	private TextView tvSummary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.hotelmoredetails_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "关于此房", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// Runs after initView because it writes to tvSummary and ll.
		setData();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	private void setData(){
		getIntent().getStringExtra("id");
		Bundle  bundle = getIntent().getBundleExtra("bundle");
		// The caller must pass the "bundle" extra; without it getBundleExtra returns null and this
		// call throws.
		String result = bundle.getString("LHotelRuleAbout");
		id = bundle.getString("id");
		summary = bundle.getString("summary");
		if (result != null) {
			Type type = new TypeToken<List<MciHotelRule>>() {
			}.getType();
			mList = (List<MciHotelRule>) JsonUtil.json2Any(result, type);
		}
		// 无id时显示全部规则，有id时只显示对应的一条
		if (StringUtils.isEmpty(id)) {
			// An empty summary hides the view, but the text is still set; a null summary becomes
			// the string "null" on that hidden view.
			if(StringUtils.isEmpty(summary)){
				tvSummary.setVisibility(View.GONE);
			}
			tvSummary.setText(summary+"");
			if (mList != null && mList.size() > 0) {
				addPersonView();
			}
		} else {
			if (mList != null && mList.size() > 0) {//LHotelRuleAbout
				for (MciHotelRule m : mList) {
					// The first rule whose HRID matches wins and the method returns. With no
					// match, the summary view stays empty and the title keeps its earlier text.
					if (id.equals(m.getHRID())) {
						tvSummary.setText(m.getFMInformation());
						setTitleBarText("", m.getFTitle(), "");
						return;
					}
				}
			}
		}
	}
	@Override
	public void onFailed(String mTag, String errorMsg) {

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

	private void initView(View view) {
		ll = (LinearLayout) view.findViewById(R.id.hotelmoredetails_ll);
		tvSummary = (TextView) view.findViewById(R.id.hotelmoredetails_about_tv);
	}

	// 添加规则条目
	private void addPersonView() {
		// Needs a non-null mList; setData checks this before calling.
		List<View> views = addPerson();
		for (int i = 0; i < views.size(); i++) {
			ll.addView(views.get(i));
		}
	}

	private List<View> addPerson() {
		List<View> views = new ArrayList<>();
		LayoutInflater layoutInflater = getLayoutInflater();
		for (int i = 0; i < mList.size(); i++) {
			MciHotelRule mciHvTenantInfo = mList.get(i);
			// Inflating with a null parent means the item's root layout params are not applied
			// against ll.
			View view = layoutInflater.inflate(R.layout.hotelmoredetails_item, null);
			TextView tvName = (TextView) view.findViewById(R.id.hotelmoredetails_item_title);
			TextView tvNo = (TextView) view.findViewById(R.id.hotelmoredetails_item_summary);
			tvName.setText(mciHvTenantInfo.getFTitle());
			tvNo.setText(mciHvTenantInfo.getFMInformation());
			views.add(view);
		}
		return views;
	}
}
