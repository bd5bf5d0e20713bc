/*
 * Lists the phone's own contacts as name and number rows from a cursor held for the activity's
 * lifetime, and dials the tapped row's number; the cursor is closed in onDestroy.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.CallUtil;

/**
 * 手机通讯录：姓名与号码，点击拨打
 */
public class SiteLocalContactActivity extends ContactBaseActivity implements AdapterView.OnItemClickListener {

	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_member_dir_activity);
		initTitleBar("手机通讯录", null);
		// The _ID column is included because SimpleCursorAdapter needs an _id column; rows come
		// back sorted by display name.
		cursor = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME);
		ListView listView = (ListView) findViewById(R.id.site_member_dir_lv);
		listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor, new String[] {
				Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		listView.setOnItemClickListener(this);
		// A null cursor is treated like an empty one and shows the empty hint.
		findViewById(R.id.site_member_dir_empty_tv).setVisibility(cursor == null || cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		cursor.moveToPosition(position);
		// Column 2 is Phone.NUMBER, following the projection order _ID, DISPLAY_NAME, NUMBER;
		// reordering the projection changes what gets dialed.
		CallUtil.DialPhone(this, cursor.getString(2));
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
