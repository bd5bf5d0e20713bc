/*
 * Lets the user submit an article to one of their sites. onCreate fills a spinner with the names
 * of the sites passed in the intent, in siteList order, so a spinner position indexes straight
 * into siteList. onRightClick validates the input and sends PostNoticeArticle with the chosen
 * site's code. Success shows a pending-review toast and closes the screen, while failure keeps the
 * screen and its input.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.android.SYKnowingLife.KLApplication;

import java.util.ArrayList;

/**
 * 发表文章（投稿）：选组织，写标题和内容，提交后等待组织审核。Extra: mediaSiteList, the
 * user's sites (ArrayList of MciMediaSite).
 */
public class MediaNoticePublishOneActivity extends BaseActivity {
	private ArrayList<MciMediaSite> siteList;
	private Spinner spSite;
	private EditText etTitle, etContent;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		siteList = (ArrayList<MciMediaSite>) getIntent().getSerializableExtra("mediaSiteList");
		// A missing extra becomes an empty list, so the spinner setup and the checks in
		// onRightClick still run.
		if (siteList == null) {
			siteList = new ArrayList<MciMediaSite>();
		}
		showTitleBar(true, true, true);
		setTitleBarText("", getString(R.string.media_contact_popupwindow_public_article), "提交");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		View view = loadContentView(R.layout.media_notice_publish_layout);
		spSite = (Spinner) view.findViewById(R.id.media_publish_site);
		etTitle = (EditText) view.findViewById(R.id.media_publish_title);
		etContent = (EditText) view.findViewById(R.id.media_publish_content);
		ArrayList<String> names = new ArrayList<String>();
		for (MciMediaSite site : siteList) {
			names.add(site.getFName());
		}
		// Names are added in siteList order, which keeps spinner positions and list indexes the
		// same.
		spSite.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	@Override
	public void onRightClick() {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		// The empty-list check comes first, so the spinner position is read only when a site
		// exists. Title and content must then be non-blank after trimming.
		if (siteList.isEmpty()) {
			showToast("您还未加入任何组织");
		} else if (title.isEmpty()) {
			showToast("请输入标题");
		} else if (content.isEmpty()) {
			showToast("请输入内容");
		} else {
			showDialogByStr("正在提交数据，请稍候...");
			String siteCode = siteList.get(spSite.getSelectedItemPosition()).getFSCode();
			KLApplication.getInstance_2().doRequest(mContext, "PostNoticeArticle", MediaWebParam.paraPostNoticeArticle,
					new Object[] { siteCode, title, content }, mWebService, mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Every success closes the screen, since PostNoticeArticle is the only request sent here.
		dimissDialog();
		showToast("投稿成功，请等待审核");
		finish();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		if (errorMsg != null) {
			showToast(errorMsg);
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
