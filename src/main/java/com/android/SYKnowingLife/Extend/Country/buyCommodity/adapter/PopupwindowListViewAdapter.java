/*
 * Lists tag names in a popup list and marks the entries whose select flag is set. With type 0 the
 * selection is shown through the text view's selected state. Any other type paints a fixed
 * background and gives selected names one text color and the rest another.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.TagInfo;

import java.util.List;

public class PopupwindowListViewAdapter extends BaseAdapter{
	
	private Context context;
	private List<TagInfo> list;
	/**
	 * Stays 0 unless the three-argument constructor sets it; any non-zero value takes the color
	 * branch.
	 */
	private int type = 0;

	public PopupwindowListViewAdapter(Context context,List<TagInfo> list) {
		this.context = context;
		this.list = list;
	}
	public PopupwindowListViewAdapter(Context context,List<TagInfo> list,int type){
		this.context = context;
		this.list = list;
		this.type= type;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commodiity_popupwindow_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.popupwindow_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TagInfo hvCustomTags = list.get(position);
		holder.name.setText(hvCustomTags.getFName());
		// Each branch sets a value for both selected and unselected entries, so a reused row never
		// keeps the look of its previous tag.
		if (type == 0) {
			if (hvCustomTags.isSelect()) {
				holder.name.setSelected(true);
			}else{
				holder.name.setSelected(false);
			}
		}else{
			holder.name.setBackgroundColor(Color.parseColor("#eeeeee"));
			if (hvCustomTags.isSelect()) {
				holder.name.setTextColor(Color.parseColor("#09b992"));
			}else{
				holder.name.setTextColor(Color.parseColor("#333333"));
			}
		}

		return convertView;
	}
	class Holder {
		TextView name;
	}
}
