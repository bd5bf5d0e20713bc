/*
 * Shows a list whose first row is a horizontal strip of villages and whose later rows each show
 * one special. The data is a model list in which entry 0 carries only villages and entry 1 carries
 * only specials. getVillages and getSpecials read those two entries and return a fresh empty list
 * when an entry or its inner list is missing, so getCount, getItem and getView need no null checks
 * of their own. addList appends a further page into entry 1, so the first load must already have
 * supplied both entries.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageBase;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageSpecialModel;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageWithIndustryActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;
import com.android.SYKnowingLife.Extend.Hotel.adapter.HotelListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘乡味列表：第一行是横向的村庄（点开村庄的村品），其后每行一个特产。数据是两项：第0项只有村庄，第1项只有特产。
 */
public class CountryIndustryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's own list object is kept here, so clearing or filling it in notifyDataSetChanged
	 * changes the caller's list too.
	 */
	private ArrayList<MciHvVillageSpecialModel> mList;

	public CountryIndustryAdapter(Context context, ArrayList<MciHvVillageSpecialModel> list) {
		mContext = context;
		mList = list;
	}

	public void notifyDataSetChanged(ArrayList<MciHvVillageSpecialModel> list) {
		// The copy is skipped when the same list comes back, because clear() followed by addAll()
		// from that list would leave it empty.
		if (list != mList) {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** 追加一页特产 */
	public void addList(List<MciHvSpecialBase> list, boolean isNotify) {
		// Until a load with at least two entries has arrived there is nowhere to append, so the
		// page is dropped without notice.
		if (mList.size() < 2) {
			return;
		}
		if (mList.get(1).getLSpecials() == null) {
			mList.get(1).setLSpecials(new ArrayList<MciHvSpecialBase>());
		}
		mList.get(1).getLSpecials().addAll(list);
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	private List<MciHvVillageBase> getVillages() {
		return mList.isEmpty() || mList.get(0).getLVillages() == null ? new ArrayList<MciHvVillageBase>()
				: mList.get(0).getLVillages();
	}

	private List<MciHvSpecialBase> getSpecials() {
		return mList.size() < 2 || mList.get(1).getLSpecials() == null ? new ArrayList<MciHvSpecialBase>()
				: mList.get(1).getLSpecials();
	}

	@Override
	public int getCount() {
		// The village strip takes one row whenever any data is present. With 10 specials this
		// gives 11 rows, with a villages-only load it gives 1, and with an empty list it gives 0.
		return mList.isEmpty() ? 0 : 1 + getSpecials().size();
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? getVillages() : getSpecials().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep the recycled village strip from being handed to a special row, or a
		// special row to the strip.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return HotelListViewAdapter.bindVillages(mContext, convertView, getVillages(), VillageWithIndustryActivity.class);
		}
		return SpecialityAdapter.bindSpecial(mContext, convertView, getSpecials().get(position - 1), null);
	}
}
