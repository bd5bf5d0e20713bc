/*
 * Shows a grid of icon buttons from a list of drawable IDs and reports taps by index through
 * iMenuGridCall. Items carry no data of their own, so getItem gives null and getItemId gives 0.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {
	
	public interface iMenuGridCall {
		void onItemClick(int index);
	}

	private iMenuGridCall callBack;
	private ArrayList<Integer> iconList;

	private Context mContext;

	/**
	 * The list is kept by reference and must not be null, since getCount reads its size.
	 */
	public MenuGridAdapter(Context context, ArrayList<Integer> iconList, iMenuGridCall callBack) {
		this.mContext = context;
		this.iconList = iconList;
		this.callBack = callBack;
	}

	public int getCount() {
		return iconList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Swaps in a new ID list and redraws; an index into this list is the value later passed to
	 * onItemClick.
	 */
	public synchronized void notifyDataSetChanged(ArrayList<Integer> iconList) {
		this.iconList = iconList;
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.country_menu_item, null, false);
			viewHolder.menuBtn = (ImageView) convertView.findViewById(R.id.menuBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.menuBtn.setImageResource(iconList.get(position));

		// A new listener is set on every bind because a recycled view would otherwise report its
		// old position; taps are ignored while callBack is null.
		viewHolder.menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null)
					callBack.onItemClick(position);
			}
		});
		return convertView;
	}

	final class ViewHolder {

		ImageView menuBtn;
	}
}
