/*
 * Shows one member's card, passed in as a serialized extra, and manages that member's relations
 * with other members of the same organization. Relations are read from the ContactSQLManager store
 * into rels by reloadRels. Server calls (the initial GetSiteMemberRel fetch, and PostSiteMemberRel
 * for adding, changing a memo and deleting) return changed relations that are written to that
 * store before rels is reloaded. The collect toggle follows the same pattern: the server is asked
 * first, and the local flag, database and label change only in onSuccess. Subclasses turn on the
 * family entry through showFamily.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteMemberRelListAdapter;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteMemberRelManagerAdapter;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberRelItem;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberRel;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 成员名片：头像、姓名、职务、所在组织、电话（点击拨打）、备注（组织与部门开放时）、收藏，
 * 以及该成员的成员关系（添加、改备注、删除）。
 */
public class SiteMemberDetailInfoActivity extends ContactBaseActivity implements
		SiteMemberRelManagerAdapter.SiteMemberRelWidgetClick {

	/**
	 * Set from the intent before any view is filled; every request and database call below is
	 * keyed by its FSCode and FSMID.
	 */
	protected SiteMemberDetail member;
	private TextView tvCollect;
	/**
	 * Backing list of relAdapter; reloadRels refills it in place, so the adapter keeps the same
	 * list instance.
	 */
	private List<SiteMemberRelItem> rels = new ArrayList<SiteMemberRelItem>();
	private SiteMemberRelManagerAdapter relAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_member_detail_activity);
		member = (SiteMemberDetail) getIntent().getSerializableExtra("site_member_detailinfo_activity_show");
		initTitleBar("成员详情", null);
		ImageView ivHead = (ImageView) findViewById(R.id.site_member_detail_head_iv);
		// The tap-to-enlarge listener is attached only when a head URL exists, so showBigImage is
		// reachable only then.
		if (!StringUtils.isEmpty(member.getFHeadURL())) {
			new AsyncImageLoader(this).LoadImage(ivHead, member.getFHeadURL(), R.drawable.icon_user_h2, 100, 100, 100.0F);
			ivHead.setOnClickListener(this);
		}
		((TextView) findViewById(R.id.site_member_detail_name_tv)).setText(member.getFName());
		((TextView) findViewById(R.id.site_member_detail_job_tv)).setText(member.getFJob());
		((TextView) findViewById(R.id.site_member_detail_site_tv)).setText(member.getFSiteName());
		TextView tvRemark = (TextView) findViewById(R.id.site_member_detail_remark_tv);
		tvRemark.setText("备注：" + member.getFRemark());
		// The remark is shown only when the member allows it and it is non-empty; the text is set
		// either way.
		tvRemark.setVisibility(member.isFIsOpenRemark() && !StringUtils.isEmpty(member.getFRemark()) ? View.VISIBLE : View.GONE);
		LinearLayout llPhones = (LinearLayout) findViewById(R.id.site_member_detail_phones_ll);
		// Adds one tappable row per number; the loop variable is final, so each listener dials its
		// own number.
		for (final String phone : member.getFPhones()) {
			TextView tvPhone = new TextView(this);
			tvPhone.setText("电话：" + phone);
			tvPhone.setPadding(0, 16, 0, 16);
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtil.DialPhone(SiteMemberDetailInfoActivity.this, phone);
				}
			});
			llPhones.addView(tvPhone);
		}
		tvCollect = (TextView) findViewById(R.id.site_member_detail_collect_tv);
		// The label names the action a tap will take, so an already collected member offers 取消收藏.
		tvCollect.setText(member.isFIsCollect() ? "取消收藏" : "收藏");
		tvCollect.setOnClickListener(this);
		TextView tvFamily = (TextView) findViewById(R.id.site_member_detail_family_tv);
		// Needs both the subclass switch and a non-empty family id, because the family page is
		// opened with that id.
		tvFamily.setVisibility(showFamily() && !StringUtils.isEmpty(member.getFFID()) ? View.VISIBLE : View.GONE);
		tvFamily.setOnClickListener(this);
		findViewById(R.id.site_member_detail_add_rel_tv).setOnClickListener(this);
		relAdapter = new SiteMemberRelManagerAdapter(this, rels);
		relAdapter.setClick(this);
		((ListView) findViewById(R.id.site_member_detail_rel_lv)).setAdapter(relAdapter);
		// Stored relations show at once; the request below refreshes them when its response
		// reaches onSuccess.
		reloadRels();
		KLApplication.getInstance_2().doRequest(this, "GetSiteMemberRel", ContactWebParam.paraGetSiteMemberRel,
				new Object[] { Arrays.asList(member.getFSCode()), Arrays.asList(member.getFSCode()), "", 1500 },
				mWebService, mWebService);
	}

	/** 是否提供户情入口 */
	protected boolean showFamily() {
		return false;
	}

	/**
	 * Clears and refills rels instead of patching it, so after any server update the list mirrors
	 * the stored relations.
	 */
	private void reloadRels() {
		rels.clear();
		rels.addAll(ContactSQLManager.getInstance().getSiteMemberRels(member.getFSCode(), member.getFSMID()));
		relAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.site_member_detail_head_iv:
			showBigImage(member.getFHeadBigURL());
			break;
		case R.id.site_member_detail_collect_tv:
			// Sends the inverted flag; the local state flips only once the server succeeds, so a
			// failed request leaves the label unchanged.
			KLApplication.getInstance_2().doRequest(this, "PostSiteMemberCollect", ContactWebParam.paraPostSiteMemberCollect,
					new Object[] { member.getFSCode(), member.getFSMID(), !member.isFIsCollect() }, mWebService, mWebService);
			break;
		case R.id.site_member_detail_family_tv:
			Intent intent = new Intent(this, FamilyDetailsActivity.class);
			intent.putExtra("fid", member.getFFID());
			intent.putExtra("fscode", member.getFSCode());
			startActivity(intent);
			break;
		case R.id.site_member_detail_add_rel_tv:
			showAddRelDialog();
			break;
		}
	}

	/** 选择本组织中还没有关系的成员 */
	private void showAddRelDialog() {
		// Existing relation targets are gathered first so that members already related are not
		// offered again.
		List<String> related = new ArrayList<String>();
		for (SiteMemberRelItem rel : rels) {
			related.add(rel.getFSlaveSMID());
		}
		List<SiteMemberDetail> candidates = new ArrayList<SiteMemberDetail>();
		for (SiteMemberDetail other : ContactSQLManager.getInstance().getSiteMembers(member.getFSCode())) {
			// Excludes the member shown and anyone already related: with members X (shown), Y
			// (already related) and Z, only Z becomes a candidate.
			if (!other.getFSMID().equals(member.getFSMID()) && !related.contains(other.getFSMID())) {
				candidates.add(other);
			}
		}
		final ArrayList<String> selected = new ArrayList<String>();
		final SiteMemberRelListAdapter adapter = new SiteMemberRelListAdapter(this, candidates, selected);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String smid = ((SiteMemberDetail) adapter.getItem(position)).getFSMID();
				// Toggle: remove returns false when the id was not selected, and the id is then
				// added; tapping Z twice leaves the selection empty.
				if (!selected.remove(smid)) {
					selected.add(smid);
				}
				adapter.notifyDataSetChanged();
			}
		});
		new AlertDialog.Builder(this).setTitle("添加成员关系").setView(listView).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty selection only shows a toast; the dialog still closes, because
						// AlertDialog buttons dismiss it.
						if (selected.isEmpty()) {
							ToastUtils.showMessage("请选择成员");
						} else {
							postRel(selected, "", 1);
						}
					}
				}).show();
	}

	/**
	 * Shared sender for all relation changes. opType is 1 from the add dialog, 2 from delete and 3
	 * from a memo change, and the progress dialog opened here is closed in onSuccess.
	 */
	private void postRel(List<String> slaveSmids, String memo, int opType) {
		showDialogByStr("正在提交请稍候...");
		KLApplication.getInstance_2().doRequest(this, "PostSiteMemberRel", ContactWebParam.paraPostSiteMemberRel,
				new Object[] { member.getFSCode(), member.getFSMID(), slaveSmids, memo, opType }, mWebService, mWebService);
	}

	@Override
	public void onDeleteSiteMemberRel(int positon) {
		// positon indexes rels, the list the adapter was built on, so it matches the tapped row.
		postRel(Arrays.asList(rels.get(positon).getFSlaveSMID()), "", 2);
	}

	@Override
	public void onChangeMemo(int position) {
		final SiteMemberRelItem rel = rels.get(position);
		final EditText etMemo = new EditText(this);
		etMemo.setText(rel.getFMemo());
		new AlertDialog.Builder(this).setTitle("修改备注").setView(etMemo).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The edited memo is trimmed before it is sent.
						postRel(Arrays.asList(rel.getFSlaveSMID()), etMemo.getText().toString().trim(), 3);
					}
				}).show();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String mTag, MciResult response) {
		// Collect responses are matched by tag; any other tag that has content is handled as a
		// list of changed relations.
		if (mTag.equals("PostSiteMemberCollect")) {
			member.setFIsCollect(!member.isFIsCollect());
			// Persisting the flag keeps the collected-members page, which reads this database, in
			// step with this page.
			ContactSQLManager.getInstance().setMemberCollect(member.getFSCode(), member.getFSMID(), member.isFIsCollect());
			tvCollect.setText(member.isFIsCollect() ? "取消收藏" : "收藏");
			ToastUtils.showMessage(member.isFIsCollect() ? "已收藏" : "已取消收藏");
		} else if (response.getContent() != null) {
			// GetSiteMemberRel 与 PostSiteMemberRel 都返回变化的关系
			dimissDialog();
			// After this call the content is used as a List<MciSiteMemberRel>, as the TypeToken
			// names.
			RequestHelper.pharseZipResult(response, new TypeToken<List<MciSiteMemberRel>>() {
			}.getType());
			ContactSQLManager.getInstance().updateSiteMemberRel((List<MciSiteMemberRel>) response.getContent(), null);
			reloadRels();
		}
	}
}
