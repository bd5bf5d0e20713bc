/*
 * Binds a list of confirmed-order entries to rows that show who, the who-name and a time, caching
 * the three text views in a Holder stored on each row's tag. The adapter reads the caller's list
 * directly, so changes to that list appear once the list view is notified.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.ConfirmOrdersInfo;

import java.util.List;

public class ConfirmedOrdersListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ConfirmOrdersInfo> mList;
	
	public ConfirmedOrdersListAdapter(Context context, List<ConfirmOrdersInfo> list) {
		mContext = context;
		mList = list;
		// The list must be non-null, because its size is read here for the log line.
		LogUtil.e("devlog","list.size():"+list.size());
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
		Holder holder;
		LogUtil.e("devlog","devlog11");
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.confirmedorders_listview_item, null);
			holder.tvWho = (TextView) convertView.findViewById(R.id.confirmed_orders_who_tv);
			holder.tvWhoName = (TextView) convertView.findViewById(R.id.confirmed_orders_who_name_tv);
			holder.tvTime = (TextView) convertView.findViewById(R.id.confirmed_orders_time_tv);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		LogUtil.e("devlog","devlog222");
		// Each bind sets all three texts, so a recycled row keeps nothing from its previous item.
		ConfirmOrdersInfo cInfo = mList.get(position);
		LogUtil.e("devlog","devlog3333");
		holder.tvWho.setText(cInfo.getWho());
		holder.tvWhoName.setText(cInfo.getWhoName());
		holder.tvTime.setText(cInfo.getTime());
		
		return convertView;
	}
	
	/**
	 * Text views found once, when a row is inflated.
	 */
	class Holder {
		TextView tvWho;
		TextView tvWhoName;
		TextView tvTime;
	}

}
