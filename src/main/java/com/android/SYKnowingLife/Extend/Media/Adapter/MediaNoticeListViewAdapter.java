/*
 * Shows a column's rows, each either a notice or a special series, through the shared list
 * behaviour of MediaListAdapter. The click listener built in the constructor decides per row which
 * screen to open. The rows are copied into lists of the base row type, so later changes to the
 * caller's list do not show until setmNoticeRowList is called again.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.content.Context;
import android.content.Intent;

import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaNoticeAndSpecialRow;
import com.android.SYKnowingLife.Extend.Media.DataBase.MainMediaSiteColumn;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaSpecialActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a column: a tap opens the notice, or the series of a special row. The adapter
 * shows a copy of the rows last handed to setmNoticeRowList.
 */
public class MediaNoticeListViewAdapter extends MediaListAdapter {

	public MediaNoticeListViewAdapter(final Context context, ArrayList<MciMediaNoticeAndSpecialRow> rows, boolean showColumn,
			DisplayImageOptions options, final int orderType, final List<MainMediaSiteColumn> columns) {
		super(context, new ArrayList<MciMediaNoticeRow>(rows), new onListItemClickListener() {
			@Override
			public void onListItemSelected(int position, MciMediaNoticeRow mediaNotice) {
				MciMediaNoticeAndSpecialRow row = (MciMediaNoticeAndSpecialRow) mediaNotice;
				Intent intent = new Intent();
				// Any FNoticeType other than 1 is treated as a special: its FNID goes out as
				// "ssid" together with the column's order type.
				if (row.getFNoticeType() != 1) {
					intent.setClass(context, MediaSpecialActivity.class);
					intent.putExtra("ssid", row.getFNID());
					intent.putExtra("FOrderType", orderType);
				} else {
					intent.setClass(context, MediaNoticeDetailActivity.class);
					intent.putExtra("noticeID", row.getFNID());
					// Passes the name of the site whose column FSCID matches the row's; if several
					// match, the last one wins, and if none match, "siteName" is not set.
					for (MainMediaSiteColumn column : columns) {
						if (column.getFSCID().equals(row.getFSCID())) {
							intent.putExtra("siteName", column.getSiteName());
						}
					}
				}
				context.startActivity(intent);
			}
		});
	}

	public void setmNoticeRowList(ArrayList<MciMediaNoticeAndSpecialRow> rows) {
		// Copies into a list of the base row type, as the constructor does.
		setmNoticeRowList(new ArrayList<MciMediaNoticeRow>(rows));
	}
}
