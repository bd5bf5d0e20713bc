/*
 * Lists OfficeCooperationActivity.ListItem rows, each showing the item's icon resource and label.
 * The notifyDataSetChanged(list) overload swaps in the list and then calls the framework method so
 * the list redraws.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

import java.util.ArrayList;

/**
 * Rows of the office hub: icon and label.
 */
public class OfficeCooperationAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty until the first notifyDataSetChanged(list) call, after which the caller's list
	 * is kept by reference.
	 */
	private ArrayList<OfficeCooperationActivity.ListItem> mList = new ArrayList<OfficeCooperationActivity.ListItem>();

	public OfficeCooperationAdapter(Context context) {
		this.mContext = context;
	}

	public void notifyDataSetChanged(ArrayList<OfficeCooperationActivity.ListItem> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OfficeCooperationActivity.ListItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the row's layout params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.country_office_cooperation_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.officeIcon)).setImageResource(getItem(position).getIconID());
		((TextView) convertView.findViewById(R.id.officeLabel)).setText(getItem(position).getLabel());
		// Icon and label are both set on every call, so a recycled row shows no stale content.
		return convertView;
	}
}
