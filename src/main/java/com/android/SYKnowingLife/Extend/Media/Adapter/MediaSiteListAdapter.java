/*
 * Builds the rows of the site picker popup from MciMediaSite entries. A local site, whose site
 * type equals MediaConstant.localSiteType, shows its region name with its site name underneath.
 * Any other site shows only its name, in green when that name equals mTitle and in the line colour
 * otherwise. A marker icon appears while a site's update count is above zero; setHaveUpdateNum
 * resets that count. notifyDataSetChanged(list, title) replaces both the list and the selected
 * title.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;

import java.util.ArrayList;

/**
 * 站点popupwindow列表显示
 */
public class MediaSiteListAdapter extends BaseAdapter {

	/**
	 * Name of the currently selected site; it is compared only with the names of non-local sites.
	 */
	private String mTitle = "";
	private Context context = null; // 上下文环境
	private ArrayList<MciMediaSite> mediaSiteList = null;

	public MediaSiteListAdapter(Context context, ArrayList<MciMediaSite> mediaSiteList, String title) {
		this.context = context;
		this.mediaSiteList = mediaSiteList;
		this.mTitle = title;
	}

	public void notifyDataSetChanged(ArrayList<MciMediaSite> list, String title) {
		this.mediaSiteList = list;
		notifyDataSetChanged();
		this.mTitle = title;
	}

	@Override
	public int getCount() {
		return mediaSiteList.size();
	}

	@Override
	public MciMediaSite getItem(int position) {
		return mediaSiteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The site code must parse as a long: "12" gives id 12, and non-numeric text throws
		// NumberFormatException.
		return Long.parseLong(mediaSiteList.get(position).getFSCode());
	}

	/**
	 * Sets the item's update count to zero so that its marker is hidden on the next bind; index
	 * must be a valid position.
	 */
	public void setHaveUpdateNum(int index) {
		this.getItem(index).setMediaHaveUpdateNum(0);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.media_site_popupwindow_item, null);
			holder = new ViewHolder();
			holder.siteName = (TextView) convertView.findViewById(R.id.media_site_popupwindow_item_site_name);
			holder.addressName = (TextView) convertView.findViewById(R.id.media_site_popupwindow_item_site_address);
			holder.isHaveUpdate = (ImageView) convertView
					.findViewById(R.id.media_site_popupwindow_item_is_site_have_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Keeps the bound site on the holder, so code holding the row's tag can reach the item.
		holder.mediaSiteInfo = getItem(position);
		// 如果是本地站点
		if (mediaSiteList.get(position).getFSiteType() == MediaConstant.localSiteType) {
			// A null region name is shown as an empty string.
			holder.siteName.setText(mediaSiteList.get(position).getFRegionName() == null ? "" : mediaSiteList.get(
					position).getFRegionName());
			holder.addressName.setText(mediaSiteList.get(position).getFName());
			holder.addressName.setVisibility(View.VISIBLE);
			// Local rows always use the default colour, whatever mTitle holds.
			holder.siteName.setTextColor(context.getResources().getColor(R.color.text_color_default));
		} else {
			// 判断当前是否为选中状态
			if (!StringUtils.isEmpty(mTitle) && mTitle.equals(mediaSiteList.get(position).getFName())) {
				holder.siteName.setTextColor(context.getResources().getColor(R.color.app_base_background_green));
			} else {
				holder.siteName.setTextColor(context.getResources().getColor(R.color.line_color));
			}
			holder.siteName.setText(mediaSiteList.get(position).getFName());
			// Visibility and colour are set in both branches because a recycled row may carry the
			// other kind's state.
			holder.addressName.setVisibility(View.GONE);
		}
		// A count of zero or below hides the marker.
		if (mediaSiteList.get(position).getMediaHaveUpdateNum() > 0) {
			holder.isHaveUpdate.setVisibility(View.VISIBLE);
		} else {
			holder.isHaveUpdate.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView siteName;
		public TextView addressName;
		public ImageView isHaveUpdate;
		public MciMediaSite mediaSiteInfo;
	}

}
