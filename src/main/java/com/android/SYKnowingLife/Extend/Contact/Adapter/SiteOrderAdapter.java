/*
 * Shows each joined site as a row with its name, its site code and a "move to top" text. Tapping
 * that text reports the row position to the registered SiteWidgetClick, and the caller decides how
 * to reorder the list it passed in. The adapter only reads the list and never changes it itself.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;

import java.util.ArrayList;

public class SiteOrderAdapter extends BaseAdapter {
	private Activity mContext;
	/**
	 * This is the caller's list, held by reference, so the caller's reordering shows up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SiteListItem> mSiteJoinList;
	
	/**
	 * Must be set before any "move to top" text is tapped, because the click handler calls it
	 * without a null check.
	 */
	private SiteWidgetClick click;
	
	public SiteWidgetClick getClick() {
		return click;
	}
	
	public void setClick(SiteWidgetClick click) {
		this.click = click;
	}
	
	public SiteOrderAdapter(Activity c,ArrayList<SiteListItem> mSiteJoinList){
		this.mContext = c;
		this.mSiteJoinList=mSiteJoinList;
	}
	
	@Override
	public int getCount() {
		return this.mSiteJoinList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mSiteJoinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change whenever the caller reorders the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(this.mContext).inflate(R.layout.site_order_list_item, null);
			holder.tvName=(TextView) convertView.findViewById(R.id.site_order_list_name_tv);
			holder.tvCode=(TextView) convertView.findViewById(R.id.site_order_list_item_fscode_tv);
			holder.tvMoveTop=(TextView) convertView.findViewById(R.id.site_order_list_item_top_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		SiteListItem siteListItem=(SiteListItem)this.mSiteJoinList.get(position);
		holder.tvName.setText(siteListItem.getFName());
		holder.tvCode.setText(siteListItem.getFSCode());
		// A new listener is attached on each bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.tvMoveTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click.onMoveTop(position);
			}
		});
		return convertView;
	}
	/**
	 * 相应接口，点击置顶
	 */
	public interface SiteWidgetClick{
		/**
		 * Gets the position of the row whose "move to top" text was tapped.
		 */
		public void onMoveTop(int position);
	}
	
	private class ViewHolder{
		public TextView tvName;
		public TextView tvCode;
		public TextView tvMoveTop;
	}
}
