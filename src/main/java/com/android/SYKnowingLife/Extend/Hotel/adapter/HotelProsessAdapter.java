/*
 * Step bar over the step names in mList. Each cell shows its number and name, in green for the
 * first `reached` steps and gray for the rest. The constructor turns the order state into that
 * count using one of two mappings, chosen by from.
 */
package com.android.SYKnowingLife.Extend.Hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

import java.util.List;

/**
 * 订单进度条：一格一个步骤，已到达的步骤标绿。
 * 民宿订单（from 为空）：FState 1~5 依次到达 预订/确认/支付/入住/完成，6、7（取消）只到预订。
 * 村品订单（from 为 "OrderInfoActivity"）：FState 1 预定，2 支付，3、4 完成，5、6（取消）只到预定。
 */
public class HotelProsessAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private int reached;// 已到达的步骤数

	public HotelProsessAdapter(Context context, List<String> list, int state, String from) {
		mContext = context;
		mList = list;
		if ("OrderInfoActivity".equals(from)) {
			// Village order: state 2 reaches 2 steps, state 3 or 4 reaches 3, and any other state,
			// including cancelled 5 and 6, reaches 1.
			reached = state == 2 ? 2 : state == 3 || state == 4 ? 3 : 1;
		} else {
			// Hotel order: states 1 to 5 reach that many steps, so state 3 turns three cells
			// green; any other value, including cancelled 6 and 7, reaches only the first.
			reached = state >= 1 && state <= 5 ? state : 1;
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotel_process_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.hotel_process_item_tv);
		// For example, position 0 with "预订" shows "1" on one line and "预订" below it.
		tv.setText((position + 1) + "\n" + mList.get(position));
		tv.setTextColor(mContext.getResources().getColor(position < reached ? R.color.green : R.color.gray));
		return convertView;
	}
}
