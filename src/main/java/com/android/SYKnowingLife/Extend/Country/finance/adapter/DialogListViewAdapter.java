/*
 * An adapter that shows each AreaInfo from the given list as one row with its name. A row is
 * marked selected when its item reports isSelect. It reads the caller's list directly, so changes
 * to that list show after notifyDataSetChanged.
 */
package com.android.SYKnowingLife.Extend.Country.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;

import java.util.List;

/**
 * 地区选择对话框的列表，选中项以选中状态显示
 */
public class DialogListViewAdapter extends BaseAdapter {
	private Context context;
	private List<AreaInfo> list;

	public DialogListViewAdapter(Context context, List<AreaInfo> list) {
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
			// Each row is inflated once and then reused through convertView. The text and selected
			// state are set again on every call, so a reused row always shows its current item.
			convertView = LayoutInflater.from(context).inflate(R.layout.commodiity_popupwindow_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.popupwindow_name);
		AreaInfo info = list.get(position);
		name.setText(info.getFName());
		name.setSelected(info.isSelect());
		return convertView;
	}
}
