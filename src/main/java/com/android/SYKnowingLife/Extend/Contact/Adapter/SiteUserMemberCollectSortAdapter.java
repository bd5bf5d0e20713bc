/*
 * Binds a list of collected site members to rows grouped by letter, with name, job and a head
 * image. The head image is either loaded from the head URL or drawn as a coloured tile of the last
 * two filtered name characters, cycled through four colours by row position. The section methods
 * key on the first character of each member's sort letters, and getView uses them to show a letter
 * header only on the first row of each group. Tapping the head image passes the large image URL to
 * a listener. Tapping the more icon marks the member as collected, reads the site's type from the
 * local contact database, and opens one of two detail screens.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.XFXCSiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class SiteUserMemberCollectSortAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * The adapter holds the caller's list by reference, so remove() changes that list and
	 * updateListView() replaces it.
	 */
	private List<SiteMemberDetail> siteMemberDetailData;
	private Activity mContext;
	private AsyncImageLoader ImageLoader;
	/**
	 * Configured once with roundRect(100), so every initials tile shares one shape.
	 */
	private TextDrawable.IBuilder mDrawableBuilder;
	
	/**
	 * Must be set before a row with a head URL is tapped, because the image click calls it without
	 * a null check.
	 */
	private OnWidgetClickListener onWidgetClickListener;
	
	public OnWidgetClickListener getOnWidgetClickListener() {
		return onWidgetClickListener;
	}
	
	public void setOnWidgetClickListener(
			OnWidgetClickListener onWidgetClickListener) {
		this.onWidgetClickListener = onWidgetClickListener;
	}
	
	public SiteUserMemberCollectSortAdapter(Activity c, List<SiteMemberDetail> siteMemberDetails){
		this.mContext = c;
		this.siteMemberDetailData = siteMemberDetails;
		this.ImageLoader = new AsyncImageLoader(c);
		this.mDrawableBuilder = TextDrawable.builder().roundRect(100);
	}
	
	/**
	 * The new list has to be sorted by sort letters for the headers to mark the start of each
	 * group.
	 */
	public void updateListView(List<SiteMemberDetail> siteMemberDetailList){
		this.siteMemberDetailData = siteMemberDetailList;
		notifyDataSetChanged();
	}
	
	public void remove(SiteMemberDetail siteMemberDetail){
		this.siteMemberDetailData.remove(siteMemberDetail);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.siteMemberDetailData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.siteMemberDetailData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MemberItemViewHolder memberItemViewHolder = null;
		if (convertView == null || convertView.getTag() != memberItemViewHolder || convertView.getTag() == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.site_usermember_collect_sort_list_item_layout, null);
		 	memberItemViewHolder = new MemberItemViewHolder();
		 	memberItemViewHolder.alpha = (TextView)convertView.findViewById(R.id.alpha);
		 	memberItemViewHolder.tvName = (TextView)convertView.findViewById(R.id.site_usermember_collect_sort_list_item_name_tv);
		 	memberItemViewHolder.tvJob = (TextView)convertView.findViewById(R.id.site_usermember_collect_sort_list_item_fjob_tv);
		 	memberItemViewHolder.ivIcon = (ImageView)convertView.findViewById(R.id.site_usermember_collect_sort_list_item_image_iv);
		 	memberItemViewHolder.ivMoreIcon = (ImageView)convertView.findViewById(R.id.site_usermember_collect_sort_list_item_more_iv);
		 	memberItemViewHolder.flImageHead = (FrameLayout)convertView.findViewById(R.id.site_usermember_collect_sort_list_item_head_fl);
		 	// The holder is kept in the tag so the else branch can get the child views back
		 	// directly.
		 	convertView.setTag(memberItemViewHolder);
		}else{
			memberItemViewHolder = (MemberItemViewHolder)convertView.getTag();
		}
		 
		final SiteMemberDetail siteMemberDetail = (SiteMemberDetail)this.siteMemberDetailData.get(position);
		// Name and job are set without a null check here, and the name is later compared with
		// equals, so each member needs a non-null name.
		memberItemViewHolder.tvName.setText(siteMemberDetail.getFName());
		memberItemViewHolder.tvJob.setText(siteMemberDetail.getFJob());
		memberItemViewHolder.ivIcon.setTag(siteMemberDetail);
		memberItemViewHolder.flImageHead.setTag(siteMemberDetail);
		// The more-icon click handler reads its member back from this tag.
		memberItemViewHolder.ivMoreIcon.setTag(siteMemberDetail);
		
		// A non-empty name with an empty head URL gets a tile, a non-empty head URL gets the image
		// loader, and when both are empty neither branch runs.
		if(!siteMemberDetail.getFName().equals("") && siteMemberDetail.getFHeadURL().equals("")){
			String subTitle = StringUtils.StringFilterAll(siteMemberDetail.getFName());
			int substart = 0;
			// At most the last two characters are kept: "ABCD" starts at 2 and gives "CD", a
			// single character starts at 0, and an empty result stays at 0 and gives empty text.
			if(subTitle.length() >= 2){
				substart = subTitle.length()-2;
			}else if(subTitle.length() >= 1){
				substart = subTitle.length()-1;
			}
			
			int color = R.color.site_member_blue;
			// The colour depends on position: position 0 is blue, 1 purple, 2 pink and 3 orange,
			// then the cycle repeats, so position 9 is purple.
			switch (position % 4) {
			case 0:
				color = R.color.site_member_blue;
				break;
			case 1:
				color = R.color.site_member_purple;
				break;
			case 2:
				color = R.color.site_member_pink;
				break;
			case 3:
				color = R.color.site_member_orange;
				break;
			default:
				color = R.color.site_member_blue;
				break;
			}
			
			TextDrawable drawable = mDrawableBuilder.build(subTitle.substring(substart, subTitle.length()), mContext.getResources().getColor(color));
			memberItemViewHolder.ivIcon.setImageDrawable(drawable);
		}else if(!siteMemberDetail.getFHeadURL().equals("")){
			// Passes the small head URL with icon_user_h2 as the default drawable; the other
			// numbers are passed as written.
			this.ImageLoader.LoadImage(memberItemViewHolder.ivIcon, siteMemberDetail.getFHeadURL(), R.drawable.icon_user_h2, 80, 80, 100.0F);
			
			memberItemViewHolder.ivIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Forwards the large head URL, not the small one shown.
					onWidgetClickListener.onImageHeadClick(siteMemberDetail.getFHeadBigURL());
				}
			});
		}
		
		memberItemViewHolder.ivMoreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SiteMemberDetail siteMemberDetail = (SiteMemberDetail)v.getTag();
				// This sets the flag on the list item itself, so it stays set on that member for
				// later binds and screens.
				siteMemberDetail.setFIsCollect(true);
				int type=0;
				// Reads the "type" column of the site looked up by site code; the last row wins,
				// and with no rows the type stays 0.
				Cursor siteinfoCursor = ContactSQLManager.getInstance().getSiteInfoBySCode(siteMemberDetail.getFSCode());
				while(siteinfoCursor.moveToNext()){
					type=siteinfoCursor.getInt(siteinfoCursor.getColumnIndex("type"));
				}
				siteinfoCursor.close();
				// Type 6 opens the other detail screen directly and skips the remark lookup, so
				// the remark flag is never set on that path.
				if(type==6){
					Intent toDetail = new Intent(mContext, XFXCSiteMemberDetailInfoActivity.class);
					Bundle bdl = new Bundle();
					bdl.putSerializable("site_member_detailinfo_activity_show", siteMemberDetail);
					toDetail.putExtras(bdl);
					mContext.startActivity(toDetail);
				}else{				
			
				Intent toDetail = new Intent(mContext, SiteMemberDetailInfoActivity.class);
				Bundle bdl = new Bundle();
				boolean fIsOpenRemark=true;
				// Same rule as in the other branch's remark check: if several rows come back, the
				// last one's FIsOpenRemark decides, and if none come back, remarks stay open.
				Cursor siteCursor=ContactSQLManager.getInstance().getSiteInfoBySCode(siteMemberDetail.getFSCode());
				while(siteCursor.moveToNext()){
					if(siteCursor.getInt(siteCursor.getColumnIndex("FIsOpenRemark"))==1){
						fIsOpenRemark=true;
					}else{
						fIsOpenRemark=false;
					}
				}
				siteCursor.close();
				if(fIsOpenRemark){
					// Remarks stay open only when both the site setting and the member-level
					// lookup by site code and FSDID allow them.
					fIsOpenRemark = ContactSQLManager.getInstance().getFIsOpenRemarkBySCodeAndFSDID(siteMemberDetail.getFSCode(),siteMemberDetail.getFSDID());
				}
				siteMemberDetail.setFIsOpenRemark(fIsOpenRemark);
				// Both detail screens receive the member under the same extra key.
				bdl.putSerializable("site_member_detailinfo_activity_show", siteMemberDetail);
				toDetail.putExtras(bdl);
				mContext.startActivity(toDetail);
			}
			}
		});
		
		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			memberItemViewHolder.alpha.setVisibility(View.VISIBLE);
			memberItemViewHolder.alpha.setText(siteMemberDetail.getSortLetters());
		} else {
			memberItemViewHolder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Scans from the start and returns the first match, or -1 when there is none. The scan is
		// repeated for each row bound, so cost grows with the list length.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = siteMemberDetailData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Each member needs non-empty sort letters, because charAt(0) throws on an empty string.
		return siteMemberDetailData.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * Holds a row's child views; alpha is the letter header.
	 */
	private class MemberItemViewHolder{
		public TextView alpha;
		public TextView tvName;
		public TextView tvJob;
		public ImageView ivIcon;
		public FrameLayout flImageHead;
		public ImageView ivMoreIcon;
	}
	
	/**
	 * 响应接口
	 */
	public interface OnWidgetClickListener{
		/**
		 * Gets the large head image URL of the tapped row.
		 */
		public void onImageHeadClick(String imagePath);
	}
}
