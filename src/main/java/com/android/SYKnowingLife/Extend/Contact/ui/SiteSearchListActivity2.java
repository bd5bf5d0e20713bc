/*
 * Searches organizations on the server by keyword and lists them with number, region and member
 * count. A row tap opens the detail page and the row's button opens the join page. Subclasses
 * change only the title and the organization type through getTitleText and getSiteType, and may
 * call search directly. Each successful response replaces the whole list, and onSuccess does not
 * check the tag, so any successful request made here is read as a search result.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoSearch;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 按编号或名称在服务端查找组织；点击查看详情，未加入的可直接申请加入
 */
public class SiteSearchListActivity2 extends ContactBaseActivity implements AdapterView.OnItemClickListener {

	private EditText etKeyword;
	/**
	 * Shared by the activity and SiteAdapter, so a list position means the same item in both.
	 */
	private List<MciSiteInfoSearch> sites = new ArrayList<MciSiteInfoSearch>();
	private SiteAdapter adapter = new SiteAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_search_list_activity);
		initTitleBar(getTitleText(), null);
		etKeyword = (EditText) findViewById(R.id.site_search_list_et);
		// The activity itself is the click listener, so onClick below handles only the search
		// button.
		findViewById(R.id.site_search_list_btn).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.site_search_list_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	protected String getTitleText() {
		return "添加组织";
	}

	/** 查找的组织类别：0 全部，6 协防协查组织 */
	protected int getSiteType() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		String keyword = etKeyword.getText().toString().trim();
		// Whitespace-only input also counts as empty after trim.
		if (keyword.length() == 0) {
			ToastUtils.showMessage("请输入组织编号或名称");
		} else {
			search(keyword);
		}
	}

	protected void search(String keyword) {
		showDialogByStr("正在查找...");
		// Values are matched by position against ContactWebParam.paraGetSiteSearch: the keyword,
		// the type, then the fixed numbers 1 and 20.
		KLApplication.getInstance_2().doRequest(this, "GetHvSiteSearch", ContactWebParam.paraGetSiteSearch,
				new Object[] { keyword, getSiteType(), 1, 20 }, mWebService, mWebService);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		RequestHelper.pharseZipResult(response, new TypeToken<List<MciSiteInfoSearch>>() {
		}.getType());
		// Cleared before adding so a new search never mixes with old results; null content leaves
		// the list empty and triggers the toast below.
		sites.clear();
		if (response.getContent() != null) {
			sites.addAll((List<MciSiteInfoSearch>) response.getContent());
		}
		adapter.notifyDataSetChanged();
		if (sites.isEmpty()) {
			ToastUtils.showMessage("没有找到相关组织");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the search item itself as the detail page's extra.
		startActivity(new Intent(this, SiteDetailActivity.class).putExtra("site_detail_activity_show", sites.get(position)));
	}

	private class SiteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sites.size();
		}

		@Override
		public Object getItem(int position) {
			return sites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled, so every field and the join listener are set again on each bind;
		 * skipping one would show another row's data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SiteSearchListActivity2.this).inflate(R.layout.site_search_list_item, parent, false);
			}
			// The listener captures this row's item. Info line example: code 100, no region and 5
			// members give 编号：100    成员：5, because a null region becomes an empty string.
			final MciSiteInfoSearch site = sites.get(position);
			((TextView) convertView.findViewById(R.id.site_search_item_name_tv)).setText(site.getFName());
			((TextView) convertView.findViewById(R.id.site_search_item_info_tv)).setText("编号：" + site.getFSCode() + "  "
					+ (site.getFRegionName() == null ? "" : site.getFRegionName()) + "  成员：" + site.getFMembCount());
			TextView tvJoin = (TextView) convertView.findViewById(R.id.site_search_item_join_tv);
			tvJoin.setText(site.isFIsJoined() ? "已加入" : "加入");
			// Joined organizations show 已加入 with the button disabled, so the join page opens only
			// for organizations not yet joined.
			tvJoin.setEnabled(!site.isFIsJoined());
			tvJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SiteSearchListActivity2.this, JoinSiteActivity.class)
							.putExtra("site_join_activity_show", site).putExtra("from", "2"));
				}
			});
			return convertView;
		}
	}
}
