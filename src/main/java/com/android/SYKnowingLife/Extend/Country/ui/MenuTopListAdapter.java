/*
 * Adapter for the home page's top row of module cells. setDataList swaps in the caller's list and
 * redraws. Each cell shows the module name, or nothing when the name is null. The icon is the logo
 * loaded by URL through Universal Image Loader, or a bundled icon looked up by module code when
 * the logo is empty.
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
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Cells of the top row of the home page (modules at position 0): icon and name.
 */
public class MenuTopListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount works before setDataList. setDataList then keeps the caller's list
	 * itself, not a copy.
	 */
	private ArrayList<MciCustomerModuleList> mList = new ArrayList<MciCustomerModuleList>();

	public MenuTopListAdapter(Context context) {
		this.mContext = context;
	}

	public void setDataList(ArrayList<MciCustomerModuleList> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MciCustomerModuleList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the item root's layout
			// params without adding it twice.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.country_menu_top_item, parent, false);
		}
		TextView label = (TextView) convertView.findViewById(R.id.menuLabel);
		ImageView icon = (ImageView) convertView.findViewById(R.id.menuBtn);
		label.setText(getItem(position).getName() == null ? "" : getItem(position).getName());
		String url = getItem(position).getLogo();
		// Both branches set the icon, so a recycled cell never shows the previous module's image.
		if (StringUtils.isEmpty(url)) {
			icon.setImageResource(MenuDefaultResource.getResourceID(getItem(position).getCode(), 0));
		} else {
			ImageLoader.getInstance().displayImage(url, icon);
		}
		return convertView;
	}
}
