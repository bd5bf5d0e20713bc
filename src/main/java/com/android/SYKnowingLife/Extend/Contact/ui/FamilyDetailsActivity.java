/*
 * Shows one household's details in a list. The screen reads fid and fscode from the launching
 * intent and requests GetHvFamilyInfo for that fid. On success it hands the decoded groups to the
 * adapter, and the first group's FType decides whether the title bar offers an edit button that
 * opens FamilyDetailsEditActivity with the same fid and fscode. A "RefreshFamilyDetailActivity"
 * broadcast, which the edit screen sends after a successful submit, hides the content and requests
 * the data again.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.Adapter.FamilyListViewAdapter;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyKeyValue;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 户情
 * 
 */
public class FamilyDetailsActivity extends BaseActivity {
	/**
	 * Shows the groups through FamilyListViewAdapter in mode 1; the edit screen uses mode 2 for
	 * the same rows.
	 */
	private ListView mListView;
	private FamilyListViewAdapter mAdapter;
	private List<MciHvFamilyKeyValue> mList;

	private boolean isLoading = false;
	private boolean isRefresh = true;
	private ImageView img;
	private TextView time;
	private View view;
	private String fid;
	private String fscode;
	/**
	 * Starts false and is set only from the FType of the first returned group, so the edit button
	 * stays hidden until a response arrives.
	 */
	private boolean hasFamilyPermission=false;//是否有编辑权限

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of the calls matters. initView finds the list and adds its footer before
		// initData sets the adapter, and getData needs the fid that initData reads.
		view = loadContentView(R.layout.family_details_activity);
		initView();
		initData();
		getData();
		// The content stays hidden until onSuccess or onFailed reveals it.
		setContentLayoutVisible(false);

		String[] filters = { "RefreshFamilyDetailActivity" };
		registerReceiver(filters);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if ("RefreshFamilyDetailActivity".equals(intent.getAction())) {
			setContentLayoutVisible(false);
			getData();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		fid = this.getIntent().getStringExtra("fid");
		fscode = this.getIntent().getStringExtra("fscode");
		mList = new ArrayList<MciHvFamilyKeyValue>();
		mAdapter = new FamilyListViewAdapter(this, mList, 1);
		mListView.setAdapter(mAdapter);
		setProgressBarVisible(true);
	}

	private void initView() {
		// When onCreate runs this, hasFamilyPermission is still false, so only the else branch
		// runs here; changeTitleBar redraws the bar once a response arrives.
		if(hasFamilyPermission){
			showTitleBar(true, true, true);
			setTitleBarVisible(true);
			setTitleBarText("", "户情", "编辑");
		}else{
			showTitleBar(true, true, false);
			setTitleBarVisible(true);
			setTitleBarText("", "户情", "");
		}
		
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		mListView = (ListView) findViewById(R.id.family_details_listView);
		img = (ImageView) view.findViewById(R.id.family_details_img);
		this.setTime();
	}
	
	private void changeTitleBar(){
		if(hasFamilyPermission){
			showTitleBar(true, true, true);
			setTitleBarVisible(true);
			setTitleBarText("", "户情", "编辑");
			setLeftBackgroundResource(R.drawable.btn_bar_back);
		}else{
			showTitleBar(true, true, false);
			setTitleBarVisible(true);
			setTitleBarText("", "户情", "");
			setLeftBackgroundResource(R.drawable.btn_bar_back);
		}
	}

	private void getData() {
		KLApplication.getInstance_2().doRequest(mContext, "GetHvFamilyInfo",
				ContactWebParam.paraGetHvFamilyInfo, new Object[]{fid},
				mWebService, mWebService);

	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetHvFamilyInfo")&&response.getContent()!=null) {
			Type zipType = new TypeToken<List<MciHvFamilyKeyValue>>() {
			}.getType();
			// Converts the response content using the list type given, before it is read back and
			// cast below.
			RequestHelper.pharseZipResult(response, zipType);
			mList = (List<MciHvFamilyKeyValue>) response.getContent();
			// An empty list counts as type 0, so it shows no edit button; a first group with FType
			// 1 shows "编辑".
			int type=mList.isEmpty()?0:mList.get(0).getFType();
			if(type==1){
				//可编辑
				hasFamilyPermission=true;
			}else{
				//不可编辑
				hasFamilyPermission=false;
			}
			changeTitleBar();
			time.setText("");
			// The adapter was built around the empty initial list, so the new list is handed to it
			// here rather than only refreshed.
			mAdapter.notifyDataSetChanged(mList);
			isLoading = false;
			dimissDialog();
		}
		// Runs for every tag, and also when the content is null, so the layout is shown even when
		// nothing was parsed.
		this.setNoContent();
	}

	private void setNoContent() {
		setContentLayoutVisible(true);
	}

	private void setTime() {
		View footer = getLayoutInflater().inflate(R.layout.family_details_footer, null);
		time = (TextView) footer.findViewById(R.id.textView1);
		footer.setVisibility(View.VISIBLE);
		// Called from initView, before initData sets the adapter, because ListView footers are
		// added before the adapter is set.
		mListView.addFooterView(footer);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("GetHvFamilyInfo")) {
			// Only this screen's request is handled; the error is shown and the hidden layout is
			// revealed so the screen is not left blank.
			ToastUtils.showMessage(errorMsg);
			isLoading = false;
			setNoContent();
		}
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {
		// The edit screen needs fid to reload the record and fscode for its submit request.
		Intent intent=new Intent();
		intent.putExtra("fid", fid);
		intent.putExtra("fscode", fscode);
		this.startKLActivity(FamilyDetailsEditActivity.class,intent);
	}
}
