/*
 * Shows each HvCustomTags in the given list as one row of the shared popup item layout. A row's
 * text comes from getFName and its selected state from isSelect, so the row's selector can mark
 * the chosen tag. The list is kept by reference, so the caller's edits appear after
 * notifyDataSetChanged.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.HvCustomTags;

import java.util.List;

/**
 * 游记标签弹出列表，选中的标签为选中状态。
 */
public class PopupwindowListViewAdapter extends BaseAdapter {
	private Context context;
	private List<HvCustomTags> list;

	public PopupwindowListViewAdapter(Context context, List<HvCustomTags> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the layout's root params are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.commodiity_popupwindow_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.popupwindow_name);
		name.setText(list.get(position).getFName());
		// The selected state is reset on every call, so a recycled row never keeps the highlight
		// of the tag it showed before.
		name.setSelected(list.get(position).isSelect());
		return convertView;
	}
}
