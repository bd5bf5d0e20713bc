/*
 * Shows an organization's members from the local database. When none are stored, it downloads that
 * organization and shows the members once the download completes. loadMembers is the single path
 * that fills the list and sets the empty hint, and subclasses change only the adapter through
 * createAdapter.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteMemberSortAdapter;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.DownLoadTask.DownLoadTask;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;

import java.util.List;

/**
 * 组织的成员通讯录（按拼音 A–Z）。数据来自离线下载；本地还没有时先下载该组织。
 */
public class SiteMemberDirActivity extends ContactBaseActivity implements DownLoadTask.DownloadListener {

	protected SiteListItem site;
	private ListView mListView;
	private TextView tvEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_member_dir_activity);
		site = (SiteListItem) getIntent().getSerializableExtra("show_member_dir");
		initTitleBar(site.getFName(), null);
		mListView = (ListView) findViewById(R.id.site_member_dir_lv);
		tvEmpty = (TextView) findViewById(R.id.site_member_dir_empty_tv);
		// loadMembers has just set the 暂无成员 hint; the line below replaces it with a downloading
		// message while the task runs.
		if (!loadMembers()) {
			tvEmpty.setText("正在下载成员…");
			DownLoadTask task = new DownLoadTask(this);
			task.setSiteListItem(site);
			task.setDownloadListener(this);
			task.startDownLoad();
		}
	}

	/** 显示本地的成员；没有成员时返回 false */
	private boolean loadMembers() {
		List<SiteMemberDetail> members = ContactSQLManager.getInstance().getSiteMembers(site.getFSCode());
		mListView.setAdapter(createAdapter(members));
		tvEmpty.setText("暂无成员");
		tvEmpty.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
		return !members.isEmpty();
	}

	/**
	 * Hook for subclasses; the default adapter opens a member's big head image when the head is
	 * tapped.
	 */
	protected BaseAdapter createAdapter(List<SiteMemberDetail> members) {
		SiteMemberSortAdapter adapter = new SiteMemberSortAdapter(this, members);
		adapter.setOnImageHeadClickListener(new SiteMemberSortAdapter.OnImageHeadClickListener() {
			@Override
			public void onImageHeadClick(String imagePath) {
				showBigImage(imagePath);
			}
		});
		return adapter;
	}

	@Override
	public void onUpdate(Object object) {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onDownLoadError() {
		// Only the text changes; the hint stays visible because loadMembers showed it for the
		// empty list.
		tvEmpty.setText("下载失败，请稍后再试");
	}

	@Override
	public void onDownLoadComplete() {
		// Rereads the database; if the organization still has no members, the hint reverts to
		// 暂无成员.
		loadMembers();
	}
}
