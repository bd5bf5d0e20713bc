/*
 * Shows each MciHvTag in the given list as one row of the shared popup item layout. A row's text
 * comes from getFName and its selected state from isSelect, so the item's selector can highlight
 * the chosen tag. The list is kept by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;

import java.util.List;

/**
 * 专题页标题下拉的标签列表，选中的标签高亮
 */
public class ScenerypopListAdapter extends BaseAdapter {

	private Context context;
	private List<MciHvTag> list;

	public ScenerypopListAdapter(Context context, List<MciHvTag> list) {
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
		// The row is inflated without a parent, so the item root's own layout params are dropped.
		// Text and selected state are both reset on every call, so a recycled row never keeps an
		// old highlight.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.commodiity_popupwindow_list_item, null);
		TextView name = (TextView) convertView.findViewById(R.id.popupwindow_name);
		name.setText(list.get(position).getFName());
		name.setSelected(list.get(position).isSelect());
		return convertView;
	}
}
