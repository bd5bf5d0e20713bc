/*
 * Shows a list of site members with a check box for each one, checked when the member's FSMID is
 * in a selection list shared with the caller. getView inflates or reuses a row, fills in name and
 * job, and sets the check box from that list, so changes the caller makes to the list show up once
 * rows are bound again. The avatar is either a loaded head image, a coloured badge made from the
 * name, or a default icon.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SiteMemberRelListAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<SiteMemberDetail> mSelectedSiteMemberList;
	private List<SiteMemberDetail> siteMemberNoRelList;
	/**
	 * Held by reference as the caller passed it; this adapter only reads it.
	 */
	private ArrayList<String> mSelectedFSMID;
	private AsyncImageLoader ImageLoader;
	private TextDrawable.IBuilder mDrawableBuilder;

	public SiteMemberRelListAdapter(Activity context, List<SiteMemberDetail> siteMemberNoRelList,
			ArrayList<String> mSelectedFSMID) {
		this.mContext = context;
		this.siteMemberNoRelList = siteMemberNoRelList;
		this.mSelectedFSMID = mSelectedFSMID;
		ImageLoader = new AsyncImageLoader(context);
		mDrawableBuilder = TextDrawable.builder().roundRect(100);
	}

	@Override
	public int getCount() {
		return siteMemberNoRelList.size();
	}

	@Override
	public Object getItem(int position) {
		return siteMemberNoRelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A recycled view without a tag is inflated again, since its holder cannot be recovered.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.site_member_rel_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.site_member_rel_list_item_image_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.site_member_rel_list_name_tv);
			holder.tvJob = (TextView) convertView.findViewById(R.id.site_member_rel_list_fjob_tv);
			holder.cbCheckBox = (CheckBox) convertView.findViewById(R.id.site_member_rel_list_item_cb);

			holder.flImageHead = (FrameLayout) convertView.findViewById(R.id.site_member_rel_list_item_head_fl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SiteMemberDetail siteMemberDetailItem = siteMemberNoRelList.get(position);
		holder.tvName.setText(siteMemberDetailItem.getFName());
		holder.tvJob.setText(siteMemberDetailItem.getFJob());
		// Both views carry the row's member as their tag, so click handling can find the member
		// from the view.
		holder.ivIcon.setTag(siteMemberDetailItem);
		holder.cbCheckBox.setTag(siteMemberDetailItem);

		int begincolor = 0;
		// The check state is set on every bind so a recycled row does not keep the previous
		// member's state.
		holder.cbCheckBox.setChecked(mSelectedFSMID.contains(siteMemberDetailItem.getFSMID())); // 设置checkbox

		// Expects FName and FHeadURL to be non-null; a member with a name but no head URL gets a
		// text badge.
		if (!siteMemberDetailItem.getFName().equals("") && siteMemberDetailItem.getFHeadURL().equals("")) {
			String strName = "";
			String name = StringUtils.StringFilterAll(siteMemberDetailItem.getFName());
			int beginindex = 0;
			// Badge text is the last two characters of the filtered name, e.g. "王小红" gives "小红",
			// and a one-character name keeps that character.
			if (name.length() >= 2) {
				beginindex = name.length() - 2;
			} else if (name.length() >= 1) {
				beginindex = name.length() - 1;
			}
			// The colour follows the list position: position 6 gives 6 % 4 = 2, pink.
			switch (position % 4) {
			case 0:
				begincolor = R.color.site_member_blue;
				break;
			case 1:
				begincolor = R.color.site_member_purple;
				break;
			case 2:
				begincolor = R.color.site_member_pink;
				break;
			case 3:
				begincolor = R.color.site_member_orange;
				break;
			default:
				begincolor = R.color.site_member_blue;
				break;
			}
			strName = name.substring(beginindex, name.length());
			TextDrawable drawable = mDrawableBuilder.build(strName, mContext.getResources().getColor(begincolor));
			holder.ivIcon.setImageDrawable(drawable);
		} else {
			// When both the name and the head URL are empty, the default icon is shown.
			if (!siteMemberDetailItem.getFHeadURL().equals("")) {
				ImageLoader.LoadImage(holder.ivIcon, siteMemberDetailItem.getFHeadURL(), R.drawable.icon_user_h2, 80,
						80, 100);
			} else {
				holder.ivIcon.setImageResource(R.drawable.icon_user_h2);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		CheckBox cbCheckBox; // checkBox
		ImageView ivIcon; // 头像
		TextView tvName; // 名字
		TextView tvJob; // 职位
		FrameLayout flImageHead;
	}
}
