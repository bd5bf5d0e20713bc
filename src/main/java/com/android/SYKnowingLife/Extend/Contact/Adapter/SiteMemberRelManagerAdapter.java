/*
 * Lists site member relations, showing each one's name, memo and head image along with delete and
 * change-memo buttons. getView fills a row and passes button taps to the SiteMemberRelWidgetClick
 * callback with the row position. The callback's owner then acts on the list, which can be
 * replaced through setSiteMemberRelList. A callback must be set before any button is tapped,
 * because the handlers call it without a check.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberRelItem;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class SiteMemberRelManagerAdapter extends BaseAdapter {

	public List<SiteMemberRelItem> getSiteMemberRelList() {
		return siteMemberRelList;
	}

	/**
	 * Replaces the backing list; getCount and getView read the new list from then on, and the
	 * adapter does not notify its view here.
	 */
	public void setSiteMemberRelList(List<SiteMemberRelItem> siteMemberRelList) {
		this.siteMemberRelList = siteMemberRelList;
	}

	public SiteMemberRelWidgetClick getClick() {
		return click;
	}

	public void setClick(SiteMemberRelWidgetClick click) {
		this.click = click;
	}

	private Activity mContext;
	private List<SiteMemberRelItem> siteMemberRelList;
	private AsyncImageLoader ImageLoader;

	/**
	 * Receives button taps; it is read when a tap happens, not when the row is bound.
	 */
	private SiteMemberRelWidgetClick click;

	public SiteMemberRelManagerAdapter(Activity context, List<SiteMemberRelItem> siteMemberRelList) {
		this.mContext = context;
		this.siteMemberRelList = siteMemberRelList;
		ImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return siteMemberRelList.size();
	}

	@Override
	public Object getItem(int position) {
		return siteMemberRelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a null convertView is inflated; otherwise the holder stored as the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.site_member_rel_manager_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.site_member_rel_manager_list_image_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.site_member_rel_manager_list_name_tv);
			holder.tvMemo = (TextView) convertView.findViewById(R.id.site_member_rel_manager_list_memo_tv);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.site_member_rel_manager_del_tv);
			holder.tvChangeMemo = (TextView) convertView.findViewById(R.id.site_member_rel_manager_changememo_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SiteMemberRelItem siteMemberRelItem = siteMemberRelList.get(position);
		holder.tvName.setText(siteMemberRelItem.getFName());
		// An empty memo is shown as "无"; getFMemo is expected to return a non-null value.
		if (siteMemberRelItem.getFMemo().isEmpty() && siteMemberRelItem.getFMemo().equals("")) {
			holder.tvMemo.setText("无");
		} else {
			holder.tvMemo.setText(siteMemberRelItem.getFMemo());
		}
		// Every row goes through the image loader, even when the slave head URL is empty.
		ImageLoader.LoadImage(holder.ivIcon, siteMemberRelItem.getFSlaveHeadURL(), R.drawable.icon_user_h2, 80, 80,
				100);

		// Listeners are replaced on every bind so a recycled row reports its current position, not
		// the one it was first built for.
		holder.tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.onDeleteSiteMemberRel(position);
			}
		});

		holder.tvChangeMemo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.onChangeMemo(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvMemo;
		TextView tvDelete;
		TextView tvChangeMemo;
	}

	/**
	 * Both methods receive the row position in the current list, so the owner must look up the
	 * item before it changes that list.
	 */
	public interface SiteMemberRelWidgetClick {

		void onDeleteSiteMemberRel(int positon);

		void onChangeMemo(int position);
	}

}
