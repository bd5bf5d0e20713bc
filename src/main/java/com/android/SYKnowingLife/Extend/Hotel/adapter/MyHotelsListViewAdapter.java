/*
 * Lists hotel orders for a merchant by reusing MyOrderListViewAdapter.bindOrder for each row, then
 * hiding the row's button and showing its state text. When a search keyword is set, the order
 * number is rebuilt as HTML with each occurrence of the keyword wrapped in a green font tag.
 */
package com.android.SYKnowingLife.Extend.Hotel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderItem;

import java.util.List;

/**
 * 商家民宿订单。订单号中的搜索关键字标绿。
 */
public class MyHotelsListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<MciHvHotelOrderItem> mList;
	private String keyWord;

	public MyHotelsListViewAdapter(Context context, List<MciHvHotelOrderItem> list, String keyWord) {
		mContext = context;
		mList = list;
		this.keyWord = keyWord;
	}

	/**
	 * Swaps both the list and the keyword before refreshing, so the next getView pass highlights
	 * against the new keyword.
	 */
	public void notifyDataSetChanged(List<MciHvHotelOrderItem> list, String keyWord) {
		mList = list;
		this.keyWord = keyWord;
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
		MciHvHotelOrderItem order = mList.get(position);
		convertView = MyOrderListViewAdapter.bindOrder(mContext, convertView, order,
				"预订人  " + order.getFBookName() + "    " + order.getFStart() + " ─ " + order.getFEnd());
		convertView.findViewById(R.id.myorder_listitem_btn).setVisibility(View.GONE);
		convertView.findViewById(R.id.myorder_listitem_tip).setVisibility(View.VISIBLE);
		// Overwrites the plain order number that bindOrder set, and is skipped when the keyword is
		// empty or the number is null.
		if (!TextUtils.isEmpty(keyWord) && order.getFOrderNO() != null) {
			((TextView) convertView.findViewById(R.id.myorder_listitem_ordernum)).setText(Html.fromHtml("订单  "
					+ order.getFOrderNO().replace(keyWord, "<font color='#09b992'>" + keyWord + "</font>")));
		}
		return convertView;
	}
}
