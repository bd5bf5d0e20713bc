/*
 * Searches downloaded organization members as the user types. Each text change runs a database
 * query and swaps the result cursor into the adapter, and tapping a row dials that row's
 * FPhoneCode. The adapter owns the current cursor, which is closed when replaced and released in
 * onDestroy.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteMemberQuickSearchAdapter;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;

/**
 * 在已下载的组织成员中按电话、姓名或拼音首字母快速查找，点击拨打
 */
public class SiteSearchActivity extends ContactBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

	private SiteMemberQuickSearchAdapter adapter;
	private TextView tvEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_search_activity);
		initTitleBar("查找成员", null);
		tvEmpty = (TextView) findViewById(R.id.site_search_empty_tv);
		// Starts with no cursor, so the list stays empty until something is typed.
		adapter = new SiteMemberQuickSearchAdapter(this, null, 0);
		adapter.setOnQKWidgetImageHeadClickListener(new SiteMemberQuickSearchAdapter.OnQKWidgetImageHeadClickListener() {
			@Override
			public void onImageHeadClick(String fHeadUrl) {
				showBigImage(fHeadUrl);
			}
		});
		ListView listView = (ListView) findViewById(R.id.site_search_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((EditText) findViewById(R.id.site_search_et)).addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyWord = s.toString().trim();
		Cursor cursor = null;
		// Blank or whitespace-only input runs no query and clears the list.
		if (keyWord.length() > 0) {
			adapter.setKeyWord(keyWord);
			cursor = ContactSQLManager.getInstance().searchMemberPhones(keyWord);
		}
		// changeCursor closes the previous cursor, so each keystroke releases the last result.
		adapter.changeCursor(cursor);
		// The length test comes first, so the null cursor left by empty input is never asked for
		// its count.
		tvEmpty.setVisibility(keyWord.length() > 0 && cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		// Reads the column by name, so the lookup stays right whatever the query's column order.
		CallUtil.DialPhone(this, cursor.getString(cursor.getColumnIndexOrThrow("FPhoneCode")));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onDestroy() {
		// Passing null closes the last query cursor.
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
