/*
 * Shows a ranking list in a ListView and reuses the points record row layout. The time field holds
 * the rank number, the reason field holds the name, and the amount field holds the points. Rows
 * are recycled through a HolderView stored as the view tag, and the first three positions get
 * their own colours.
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
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageRanking;

import java.util.List;

/**
 * 垃圾分类排名adapter
 */
public class RefuseSortingRankAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MciHvGarbageRanking> mList;
	private final int VIEWTYPE_ONE = 1;
	/**
	 * Keeps the given list itself, not a copy, so changes to it show after notifyDataSetChanged.
	 */
	public RefuseSortingRankAdapter(Context context,List<MciHvGarbageRanking> list) {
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
		// Positions 0 to 2 report type 1, and the rest report BaseAdapter's default, matching the
		// three highlighted ranks.
		if(position == 0 ||position == 1||position == 2){
			return VIEWTYPE_ONE;
		}
		return super.getItemViewType(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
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
		
		MciHvGarbageRanking	mciHvGarbageRanking = mList.get(position);
		
		// The rank is the list position plus one, so the list must already be in rank order;
		// position 0 shows 1.
		holder.tvTime.setText(position+1+"");
		holder.tvReson.setText(mciHvGarbageRanking.getFFName());
		holder.tvNum.setText(mciHvGarbageRanking.getFInt()+"");
		
		// 前三名使用不同颜色
		if(position==0)
		{
			holder.tvTime.setTextColor(Color.parseColor("#FF0000"));
			holder.tvReson.setTextColor(Color.parseColor("#FF0000"));
			holder.tvNum.setTextColor(Color.parseColor("#FF0000"));
		}else if(position==1){
			holder.tvTime.setTextColor(Color.parseColor("#FF9900"));
			holder.tvReson.setTextColor(Color.parseColor("#FF9900"));
			holder.tvNum.setTextColor(Color.parseColor("#FF9900"));
		}else if(position==2){
			holder.tvTime.setTextColor(Color.parseColor("#09b992"));
			holder.tvReson.setTextColor(Color.parseColor("#09b992"));
			holder.tvNum.setTextColor(Color.parseColor("#09b992"));
			
		}else{
			
			// Rows past the top three reset all three colours, because a recycled row may still
			// carry a top-three colour.
			holder.tvTime.setTextColor(Color.parseColor("#333333"));
			holder.tvReson.setTextColor(Color.parseColor("#333333"));
			holder.tvNum.setTextColor(Color.parseColor("#888888"));
			
			
		}
		// Applied on every bind; the value is in scaled pixels.
		holder.tvNum.setTextSize(14);
		
		return convertView;
	}
	
	class HolderView{
		TextView  tvTime;
		TextView  tvReson;
		TextView  tvNum;
	}
}
