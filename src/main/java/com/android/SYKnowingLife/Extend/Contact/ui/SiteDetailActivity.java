/*
 * Detail screen for a SiteListItem passed in the intent. onCreate fills the text views, showing
 * empty text for null strings, and sets button visibility from the join status. onClick then does
 * one of three things: dials the link phone, opens the join form with a MciSiteInfoSearch built
 * from this site, or opens one of two member directory screens.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoSearch;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

/**
 * 组织详情：资料与联系人（电话点击拨打）；未加入时可申请加入，正式成员可进入成员通讯录
 * （isGone 为 true 时不提供通讯录入口）。
 */
public class SiteDetailActivity extends ContactBaseActivity {

	private SiteListItem site;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_detail_activity);
		site = (SiteListItem) getIntent().getSerializableExtra("site_detail_activity_show");
		// Defaults to false, so the directory button can show unless the caller asks to hide it.
		boolean isGone = getIntent().getBooleanExtra("isGone", false);
		initTitleBar("组织详情", null);
		new AsyncImageLoader(this).LoadImage((ImageView) findViewById(R.id.site_detail_head_iv), site.getFHeadURL(),
				R.drawable.icon_user_h2, 100, 100, 100.0F);
		setText(R.id.site_detail_name_tv, site.getFName());
		setText(R.id.site_detail_code_tv, "编号：" + site.getFSCode());
		setText(R.id.site_detail_region_tv, "地区：" + (site.getFRegionName() == null ? "" : site.getFRegionName()));
		setText(R.id.site_detail_count_tv, "成员：" + site.getFMembCount() + "人");
		setText(R.id.site_detail_memo_tv, site.getFMemo() == null ? "" : site.getFMemo());
		setText(R.id.site_detail_link_tv, "联系人：" + (site.getFLinkPerson() == null ? "" : site.getFLinkPerson()) + "  "
				+ (site.getFLinkPhone() == null ? "" : site.getFLinkPhone()));
		findViewById(R.id.site_detail_link_tv).setOnClickListener(this);
		View btnJoin = findViewById(R.id.site_detail_join_btn);
		btnJoin.setVisibility(site.isFIsJoined() ? View.GONE : View.VISIBLE);
		btnJoin.setOnClickListener(this);
		View btnMembers = findViewById(R.id.site_detail_members_btn);
		// Shown only for a joined site with status code 2 when isGone is false. For example, a
		// joined site with status 0 shows neither button, because joining already hides the join
		// button.
		btnMembers.setVisibility(site.isFIsJoined() && site.getFStatusCode() == 2 && !isGone ? View.VISIBLE : View.GONE);
		btnMembers.setOnClickListener(this);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.site_detail_link_tv:
			// Nothing happens when the site has no link phone.
			if (site.getFLinkPhone() != null && site.getFLinkPhone().length() > 0) {
				CallUtil.DialPhone(this, site.getFLinkPhone());
			}
			break;
		case R.id.site_detail_join_btn:
			// A fresh MciSiteInfoSearch carries the code, name, verify settings, join prompt and
			// type. An FRecommCode of 2 becomes the verify-join flag.
			MciSiteInfoSearch siteInfo = new MciSiteInfoSearch();
			siteInfo.setFSCode(site.getFSCode());
			siteInfo.setFName(site.getFName());
			siteInfo.setFVerifyCode(site.getFVerifyCode());
			siteInfo.setFIsAllowVerifyJoin(site.getFRecommCode() == 2);
			siteInfo.setFJoinNeedField(site.getFJoinNeedField());
			siteInfo.setIType(site.getIType());
			Intent toJoin = new Intent(this, JoinSiteActivity.class);
			toJoin.putExtra("site_join_activity_show", siteInfo);
			toJoin.putExtra("from", "2");
			startActivity(toJoin);
			break;
		case R.id.site_detail_members_btn:
			// Both directory screens receive the full site record under the same key.
			Intent toDir = new Intent(this, site.getIType() == 6 ? XFXCSiteMemberDirActivity.class : SiteMemberDirActivity.class);
			toDir.putExtra("show_member_dir", site);
			startActivity(toDir);
			break;
		}
	}
}
