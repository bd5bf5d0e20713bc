/*
 * Adapter for a list of area rows. Each row shows the area's name, a circular logo loaded through
 * Universal Image Loader, and a background that marks the row whose id equals currentId. It starts
 * with an empty list and gets its data only through notifyDataSetChanged(list, currentId).
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.CircleImageView;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context mContext;
	private List<MciCustomerAreaList> mList;
	private String currentId;

	public AreaAdapter(Context mContext) {
		this.mContext = mContext;
		mList = new ArrayList<MciCustomerAreaList>();
	}
	
	/**
	 * Stores the caller's list reference rather than a copy, then redraws. The list must not be
	 * null, because getCount calls size on it.
	 */
	public synchronized void notifyDataSetChanged(List<MciCustomerAreaList> mList,String currentId) {
		this.currentId = currentId;
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MciCustomerAreaList getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {	
		// Every row reports id 0, so callers need getItem to tell the rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  // Inflated rows are reused: the holder caches their child views in the row's tag, so
		  // findViewById runs only once per row view.
		  if (convertView == null) {
			  convertView = LayoutInflater.from(mContext).inflate(R.layout.country_area_listview_adapter, null);
			  holder = new ViewHolder();
			  holder.textView = (TextView) convertView.findViewById(R.id.areaName);
			  holder.iconImg = (CircleImageView) convertView.findViewById(R.id.areaIcon);
			  holder.areaItem = (LinearLayout) convertView.findViewById(R.id.areaItem);
			  convertView.setTag(holder);
		  } else
			  holder = (ViewHolder) convertView.getTag();
		  holder.textView.setText(getItem(position).getName()  == null ? "" : getItem(position).getName());
		  String url;
		  // An empty logo is replaced by a drawable-scheme URI. The options also show the same
		  // fallback logo when the URI is empty or the load fails.
		  if(StringUtils.isEmpty(getItem(position).getLogo())){
			  url = ImageDownloader.Scheme.DRAWABLE.wrap("R.drawable.logo_xfxc");
		  }else{
			  url = getItem(position).getLogo();
		  }
		  DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.logo_xfxc)
					.showImageOnFail(R.drawable.logo_xfxc)
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisk(true).build();
		  ImageLoader.getInstance().displayImage(url, holder.iconImg, options);
		  // Both branches set a background because recycled rows would otherwise keep the
		  // highlight of whatever row they showed before.
		  if(!StringUtils.isEmpty(currentId) && getItem(position).getId().equals(currentId)){
			  holder.areaItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.area_item_selected_background));
		  }else{
			  holder.areaItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.area_item_normal_background));
		  }
		  return convertView;
	}

	static final class ViewHolder {
		TextView textView;
		CircleImageView iconImg;
		LinearLayout areaItem;
	}

}
