/*
 * Drives the home list from a two-element model list. Element 0 supplies the villages, drawn as
 * one horizontal row at position 0, and element 1 supplies the specials, one row each after it.
 * getVillages and getSpecials return empty lists when an element or its list is missing, so
 * counting and binding stay within the data. addList appends a further page of specials into
 * element 1. bindVillages is static and takes the target activity as a parameter.
 */
package com.android.SYKnowingLife.Extend.Hotel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageBase;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvExhibitionBase;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvVillageExhibitionModel;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelSpecialDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 民宿首页列表：第一行是横向的村庄，其后每行一个专场。数据是两项：第0项只有村庄，第1项只有专场。
 * 点村庄进入村庄详情，点专场进入专场详情。
 */
public class HotelListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Filled in place: notifyDataSetChanged(list) clears this list and refills it, so the caller's
	 * original list is changed too.
	 */
	private ArrayList<MciHvVillageExhibitionModel> mList;

	public HotelListViewAdapter(Context context, ArrayList<MciHvVillageExhibitionModel> list) {
		mContext = context;
		mList = list;
	}

	public void notifyDataSetChanged(List<MciHvVillageExhibitionModel> list) {
		// When the caller passes the very list already held, clearing it first would empty both
		// lists, so the copy is skipped.
		if (list != mList) {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 追加一页专场 */
	public void addList(List<MciHvExhibitionBase> list, boolean isNotify) {
		// With fewer than two elements there is nowhere to hold specials, so the page is dropped.
		if (mList.size() < 2) {
			return;
		}
		if (mList.get(1).getLSpecials() == null) {
			mList.get(1).setLSpecials(new ArrayList<MciHvExhibitionBase>());
		}
		mList.get(1).getLSpecials().addAll(list);
		// Passing false lets a caller append several pages and redraw once.
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	private List<MciHvVillageBase> getVillages() {
		return mList.isEmpty() || mList.get(0).getLVillages() == null ? new ArrayList<MciHvVillageBase>()
				: mList.get(0).getLVillages();
	}

	private List<MciHvExhibitionBase> getSpecials() {
		return mList.size() < 2 || mList.get(1).getLSpecials() == null ? new ArrayList<MciHvExhibitionBase>()
				: mList.get(1).getLSpecials();
	}

	@Override
	public int getCount() {
		// One village row plus one row per special; for example, 5 specials give 6 rows. An empty
		// model list shows nothing, not even the village row.
		return mList.isEmpty() ? 0 : 1 + getSpecials().size();
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the whole village list; any other position returns the special at
		// position - 1.
		return position == 0 ? getVillages() : getSpecials().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep a recycled village row from being handed to a special row, and the
		// other way round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The village row is rebuilt on each bind, because bindVillages removes its old
			// children first.
			return bindVillages(mContext, convertView, getVillages(), VillageDetailsActivity.class);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotel_exhibition_item, null);
		}
		// Position 1 maps to the first special, matching getCount and getItem.
		final MciHvExhibitionBase special = getSpecials().get(position - 1);
		((TextView) convertView.findViewById(R.id.hotel_exhibition_item_title)).setText(special.getFTitle());
		((TextView) convertView.findViewById(R.id.hotel_exhibition_item_count)).setText(special.getFHotelCount() + "个特色民宿");
		ImageLoader.getInstance().displayImage(special.getFTitleImgUrl(),
				(ImageView) convertView.findViewById(R.id.hotel_exhibition_item_img),
				ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HotelSpecialDetailActivity.class);
				intent.putExtra("id", special.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 横向的村庄行（hotel_village_row），点一个村庄以 id（FVID）和 fName 打开 target
	 */
	public static View bindVillages(final Context context, View convertView, List<MciHvVillageBase> villages,
			final Class<? extends Activity> target) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotel_village_row, null);
		}
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.hotel_village_ll);
		// A recycled row still holds the previous village items, so they are removed before new
		// ones are added; otherwise items would pile up on each rebind.
		ll.removeAllViews();
		for (final MciHvVillageBase village : villages) {
			View item = inflater.inflate(R.layout.hotel_village_item, ll, false);
			((TextView) item.findViewById(R.id.hotel_village_item_name)).setText(village.getFName());
			ImageLoader.getInstance().displayImage(village.getFTitleImgUrl(),
					(ImageView) item.findViewById(R.id.hotel_village_item_img),
					ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, target);
					// The target activity receives the village's FVID under "id" and its name
					// under "fName".
					intent.putExtra("id", village.getFVID());
					intent.putExtra("fName", village.getFName());
					context.startActivity(intent);
				}
			});
			ll.addView(item);
		}
		return convertView;
	}
}
