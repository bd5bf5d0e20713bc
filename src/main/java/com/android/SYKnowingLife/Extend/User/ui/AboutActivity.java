/*
 * Shows a static about screen: onCreate loads the layout, then initData reads the contact and
 * download strings into fields before initView runs. initView sets up the title bar, fills the
 * text views from those fields and from resources, and hides rows whose string is empty. Tapping
 * the privacy row opens ServerTipsActivity, and the title bar's left button closes the screen; the
 * network callbacks are left empty.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.KLApplication;

public class AboutActivity extends BaseActivity {
	private TextView txtAbout;
	private TextView txtVersion;
	private TextView txtConnect1;
	private TextView txtConnect2;
	private TextView txtVersionCode;
	private TextView txtPartner;
	private TextView txtDownload;
	private String app_teamwork;
	private String app_business_contact;
	private String app_technology_contact;
	private String app_download_page;
	long exit = 0;
	long nextExit = 0;
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.about_layout);
		// initData must run before initView, because initView calls equals on
		// app_technology_contact and app_download_page and would throw on null otherwise.
		initData();
		initView();
	}

	private void initData() {
		this.app_teamwork = getString(R.string.app_teamwork);
		this.app_business_contact = getString(R.string.app_business_contact);
		this.app_technology_contact = getString(R.string.app_technology_contact);
		this.app_download_page = getString(R.string.app_download_page);
	}

	private void initTitle() {
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("", "关于我们", "");
	}

	private void initView() {
		initTitle();
		this.txtAbout = ((TextView) findViewById(R.id.txtAbout));
		this.txtVersion = ((TextView) findViewById(R.id.txtVersion));
		this.txtConnect1 = ((TextView) findViewById(R.id.txtConnect1));
		this.txtConnect2 = ((TextView) findViewById(R.id.txtConnect2));
		this.txtVersionCode = ((TextView) findViewById(R.id.txtVersionCode));
		this.txtPartner = ((TextView) findViewById(R.id.txtPartner));
		this.txtDownload = ((TextView) findViewById(R.id.txtDownload));
		LinearLayout ln_partner = (LinearLayout) findViewById(R.id.ln_partner);
		String appname = getString(com.EvlaTix.Core.R.string.app_name);
		if (appname.equals(getString(com.EvlaTix.Core.R.string.app_name))) {
			ln_partner.setVisibility(View.GONE);
		}
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_private_list);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(AboutActivity.this,
						ServerTipsActivity.class);
				startActivity(it);
			}
		});
		// The eight leading spaces indent the first line of the about paragraph, which joins the
		// app name with the normal_about text.
		String about = "        "
				+ getString(com.EvlaTix.Core.R.string.app_name)
				+ getString(R.string.normal_about);
		this.txtAbout.setText("" + about);
		String curVersionCode = KLApplication
				.getCurrentAppVersion(AboutActivity.this);
		this.txtVersionCode.setText("" + curVersionCode);
		String string = getString(R.string.app_teamwork);
		this.txtVersion.setText("" + string);
		this.txtPartner.setText(this.app_teamwork);
		this.txtConnect1.setText(this.app_business_contact);
		// An empty technology contact hides its text view instead of leaving a blank line; a
		// non-empty value is shown as is.
		if (!app_technology_contact.equals("")) {
			this.txtConnect2.setText(this.app_technology_contact);
		} else {
			this.txtConnect2.setVisibility(View.GONE);
		}
		this.txtDownload.setText(this.app_download_page);
		RelativeLayout rl_download = (RelativeLayout) findViewById(R.id.rl_download);
		// The whole download row is hidden when the download page string is empty, so its label
		// never appears without a value.
		if (app_download_page.equals("")) {
			rl_download.setVisibility(View.GONE);
		}

	}

	@Override
	public void onLeftClick() {
		// The left title button carries the back icon set in initTitle, so it simply closes the
		// screen.
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

	}
}
