/*
 * Binds hotel rows with name, village, type, nightly price and title image, and sets every
 * occurrence of the search keyword in the name in green through HTML. The list and keyword can be
 * replaced together, or the list can be extended by a page with addList, which adds to the held
 * list in place.
 */
package com.android.SYKnowingLife.Extend.Hotel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 民宿列表（查询结果、专场民宿、我收藏的民宿）。名称中的搜索关键字标绿。
 */
public class MyHotelCollectAdapter extends BaseAdapter {
	private Context mContext;
	private List<MciHvHotelItem> mList;
	private String keyword;

	public MyHotelCollectAdapter(Context context, List<MciHvHotelItem> list, String keyword) {
		mContext = context;
		mList = list;
		this.keyword = keyword;
	}

	/**
	 * Adds into the held list itself, so that list must be modifiable, and the caller's list grows
	 * as well.
	 */
	public void addList(List<MciHvHotelItem> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(List<MciHvHotelItem> list, String keyword) {
		// Keeps the caller's list by reference, so a later addList writes into it.
		mList = list;
		this.keyword = keyword;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotel_list_item, null);
		}
		MciHvHotelItem hotel = mList.get(position);
		// A null name is treated as empty, so the replace and setText below work on it.
		String name = hotel.getFName() == null ? "" : hotel.getFName();
		TextView tvName = (TextView) convertView.findViewById(R.id.hotel_list_item_name);
		if (!TextUtils.isEmpty(keyword)) {
			// Every match is wrapped, so keyword "山" in "山里人家" shows a green "山" followed by
			// "里人家". The whole name then passes through Html.fromHtml, so any markup characters in
			// it are interpreted as well.
			tvName.setText(Html.fromHtml(name.replace(keyword, "<font color='#09b992'>" + keyword + "</font>")));
		} else {
			tvName.setText(name);
		}
		((TextView) convertView.findViewById(R.id.hotel_list_item_village)).setText(hotel.getFVName());
		((TextView) convertView.findViewById(R.id.hotel_list_item_type)).setText(hotel.getFTName());
		((TextView) convertView.findViewById(R.id.hotel_list_item_price)).setText("¥" + hotel.getFPrice() + "/晚");
		ImageLoader.getInstance().displayImage(hotel.getFTitleImgUrl(),
				(ImageView) convertView.findViewById(R.id.hotel_list_item_img),
				ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
		return convertView;
	}
}
