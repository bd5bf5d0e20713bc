/*
 * Lets the user choose organisations from a Parcelable list given in the intent. Each one is shown
 * as its name plus member count in a multiple-choice list. On the right button, the checked
 * entries are marked selected, collected in list order and sent by local broadcast to
 * MainContactSimpleFragment's download action. With none checked, a toast asks for a choice and
 * the screen stays open.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;

import java.util.ArrayList;

/**
 * 组织较多时选择要离线下载的组织，确定后把选中的组织交给通讯录首页下载
 */
public class SiteDownloadChooseActivity extends ContactBaseActivity {

	private ArrayList<ListItemParcelable> joinSiteList;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Borrows the site_member_dir_activity layout, which must contain site_member_dir_lv.
		loadContentView(R.layout.site_member_dir_activity);
		initTitleBar("选择下载的组织", "下载");
		// The joinSiteList extra is required, and the list rows follow its order.
		joinSiteList = getIntent().getParcelableArrayListExtra("joinSiteList");
		ArrayList<String> names = new ArrayList<String>();
		for (ListItemParcelable item : joinSiteList) {
			names.add(item.siteName + "（" + item.FMembCount + "人）");
		}
		mListView = (ListView) findViewById(R.id.site_member_dir_lv);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	@Override
	public void onRightClick() {
		ArrayList<ListItemParcelable> chosen = new ArrayList<ListItemParcelable>();
		for (int i = 0; i < joinSiteList.size(); i++) {
			// Row positions match joinSiteList indexes because the adapter was built from the same
			// order.
			if (mListView.isItemChecked(i)) {
				// Sets the flag on the shared item object, so it is also set in joinSiteList.
				joinSiteList.get(i).setIsSelected(1);
				chosen.add(joinSiteList.get(i));
			}
		}
		if (chosen.isEmpty()) {
			ToastUtils.showMessage("请选择要下载的组织");
			return;
		}
		Intent intent = new Intent(MainContactSimpleFragment.ACTION_DOWNLOAD_SITE_DATA);
		intent.putParcelableArrayListExtra("joinSiteList", chosen);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}

	/**
	 * 待选的组织：编号、名称、成员数、是否选中
	 */
	public static class ListItemParcelable implements Parcelable {
		/**
		 * Unlike the other fields, siteCode has a getter, so the receiver can read which
		 * organisation each chosen item names.
		 */
		private String siteCode;
		private String siteName;
		private int FMembCount;
		private int isSelected;

		public ListItemParcelable() {
		}

		public String getSiteCode() {
			return siteCode;
		}

		public void setSiteCode(String siteCode) {
			this.siteCode = siteCode;
		}

		public void setSiteName(String siteName) {
			this.siteName = siteName;
		}

		public void setFMembCount(int FMembCount) {
			this.FMembCount = FMembCount;
		}

		public void setIsSelected(int isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written and read back in the same order; changing one side alone would
			// shift every later value.
			dest.writeString(siteCode);
			dest.writeString(siteName);
			dest.writeInt(FMembCount);
			dest.writeInt(isSelected);
		}

		/**
		 * Rebuilds items when the list is read back from an intent or broadcast extra.
		 */
		public static final Creator<ListItemParcelable> CREATOR = new Creator<ListItemParcelable>() {
			@Override
			public ListItemParcelable createFromParcel(Parcel in) {
				ListItemParcelable item = new ListItemParcelable();
				item.siteCode = in.readString();
				item.siteName = in.readString();
				item.FMembCount = in.readInt();
				item.isSelected = in.readInt();
				return item;
			}

			@Override
			public ListItemParcelable[] newArray(int size) {
				return new ListItemParcelable[size];
			}
		};
	}
}
