/*
 * Feeds a list of points records into a ListView, one row per record, using a row layout with
 * time, reason and amount fields. Rows are recycled through a HolderView stored as the view tag.
 * getView sets every field on each call, so a reused row shows none of its previous record's
 * values.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageIntegralRecord;

import java.util.List;

/**
 * 垃圾分类积分记录adapter
 */
public class RefuseSortingMyIntegralAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MciHvGarbageIntegralRecord> mList;
	private int type = 0;
	private final int VIEWTYPE_ONE = 1;
	public RefuseSortingMyIntegralAdapter(Context context,List<MciHvGarbageIntegralRecord> list) {
		super();
		this.mContext = context;
		this.mList = list;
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
	public int getItemViewType(int position) {
		// The first three positions report type 1, and all later ones report BaseAdapter's
		// default.
		if(position == 0 ||position == 1||position == 2){
			return VIEWTYPE_ONE;
		}
		return super.getItemViewType(position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HolderView holder = null;
		if(convertView ==null){
			holder = new HolderView();
			
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.refusesorting_mylist_item, null);
			holder.tvTime  = (TextView) convertView.findViewById(R.id.refusesorting_mylist_time);
			holder.tvReson = (TextView) convertView.findViewById(R.id.refusesorting_mylist_reson);
			holder.tvNum   = (TextView) convertView.findViewById(R.id.refusesorting_mylist_num);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (HolderView) convertView.getTag();
		}
		
		MciHvGarbageIntegralRecord	mciHvGarbageIntegralRecord = mList.get(position);
		
		// Type 0 shows the amount with a plus sign in blue, and any other type shows it with a
		// minus sign in orange-red, so FOInt 5 gives +5 or -5. Both branches set the colour so a
		// recycled row does not keep the old one.
		if(mciHvGarbageIntegralRecord.getFOtype()==0)//0为加
		{
			holder.tvNum.setText("+"+mciHvGarbageIntegralRecord.getFOInt());
			holder.tvNum.setTextColor(Color.parseColor("#678fe9"));
		}else//其余为减
		{
			holder.tvNum.setText("-"+mciHvGarbageIntegralRecord.getFOInt());
			holder.tvNum.setTextColor(Color.parseColor("#ff5d33"));
		}
		
		holder.tvReson.setText(mciHvGarbageIntegralRecord.getRRName());
		String time = mciHvGarbageIntegralRecord.getFCreateTime();
		if(time!=null){
			// Keeps the text before the last colon, so a time ending in 12:30:45 shows as 12:30. A
			// null time is passed to setText unchanged.
			int index=time.lastIndexOf(":");
			time = time.substring(0, index);
		}
		holder.tvTime.setText(time);
		
		return convertView;
	}
	
	class HolderView{
		TextView  tvTime;
		TextView  tvReson;
		TextView  tvNum;
	}
}
