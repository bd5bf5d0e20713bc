/*
 * Shows tenants one row each, with name, ID card number and a check icon whose image follows the
 * tenant's isSelect flag. The adapter reads the flag on every bind and never changes it. To change
 * a selection, call setSelect on a list item and then notify the adapter.
 */
package com.android.SYKnowingLife.Extend.Hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvTenantInfo;

import java.util.List;

/**
 * 入住人列表，选中的入住人前显示勾选图标。
 */
public class SelectPersonListViewAdapter extends BaseAdapter {
	private List<MciHvTenantInfo> mList;
	private Context mContext;

	public SelectPersonListViewAdapter(List<MciHvTenantInfo> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and every field is rewritten below, so no value from the
		// previous tenant survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selectperson_item, null);
		}
		MciHvTenantInfo tenant = mList.get(position);
		((TextView) convertView.findViewById(R.id.selectperson_item_name)).setText(tenant.getFName());
		((TextView) convertView.findViewById(R.id.selectperson_item_card)).setText(tenant.getFIDCard());
		((ImageView) convertView.findViewById(R.id.selectperson_item_img)).setImageResource(
				tenant.isSelect() ? R.drawable.icon_choice_p44 : R.drawable.icon_choice_n44);
		return convertView;
	}
}
