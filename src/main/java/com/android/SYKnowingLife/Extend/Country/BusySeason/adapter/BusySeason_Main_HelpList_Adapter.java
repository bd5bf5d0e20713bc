/*
 * Binds mutual-help entries to busyseason_help_item rows, reusing recycled views and filling every
 * text field on each bind.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ViewHolder;
import com.android.SYKnowingLife.Extend.Country.BusySeason.bean.MciHvBusyMutualList;

import java.util.List;

/**
 * 邻里帮互助列表
 */
public class BusySeason_Main_HelpList_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied: the caller changes this list and then calls
	 * notifyDataSetChanged, as MyBusySeasonFragment does.
	 */
	private List<MciHvBusyMutualList> list;

	public BusySeason_Main_HelpList_Adapter(Context context, List<MciHvBusyMutualList> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are inserted or removed above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.busyseason_help_item, parent, false);
		}
		// The meta line joins user, time and comment count: user A, time T and 3 comments give A
		// T  评论3.
		MciHvBusyMutualList item = list.get(position);
		((TextView) ViewHolder.get(convertView, R.id.busyseason_item_title)).setText(item.getFTitle());
		((TextView) ViewHolder.get(convertView, R.id.busyseason_item_content)).setText(item.getFContent());
		((TextView) ViewHolder.get(convertView, R.id.busyseason_item_user)).setText(
				item.getFUserName() + "  " + item.getFCreateTime() + "  评论" + item.getFCommentCount());
		((TextView) ViewHolder.get(convertView, R.id.busyseason_item_tel)).setText(item.getFTel());
		return convertView;
	}
}
