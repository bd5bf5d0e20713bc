/*
 * Binds a list of site members to the rows of a list view grouped by letter. Each row shows the
 * member's name, job and an activation marker. The head image is either loaded from the member's
 * head URL or drawn as a coloured tile holding the last two characters of the filtered name. The
 * section-index methods key on the first character of each member's sort letters, and getView uses
 * them to show the letter header only on the first row of each group, so the list must already be
 * ordered by those letters. Tapping the head image passes the large image URL to a registered
 * listener. Tapping the more icon reads the site's remark setting from the local contact database
 * and opens the member detail screen.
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
import com.android.SYKnowingLife.Extend.Contact.DataBase.Columns.SiteInfoColumns;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class SiteMemberSortAdapter extends BaseAdapter implements SectionIndexer{

	/**
	 * The adapter holds the caller's list rather than a copy, so remove() changes that same list
	 * and updateListView() replaces it.
	 */
	private List<SiteMemberDetail> siteMemberDetailData;
	private Activity mContext;
	private AsyncImageLoader ImageLoader;
	/**
	 * Configured once with roundRect(100), so every initials tile has the same shape and only its
	 * text and colour differ from row to row.
	 */
	private TextDrawable.IBuilder mDrawableBuilder;
	
	/**
	 * Must be set before a row that has a head URL is tapped, because the click handler calls it
	 * without checking for null.
	 */
	private OnImageHeadClickListener onImageHeadClickListener;
	
	public OnImageHeadClickListener getOnImageHeadClickListener() {
		return onImageHeadClickListener;
	}
	public void setOnImageHeadClickListener(
			OnImageHeadClickListener onImageHeadClickListener) {
		this.onImageHeadClickListener = onImageHeadClickListener;
	}
	public SiteMemberSortAdapter(Activity c, List<SiteMemberDetail> siteMemberDetails){
		this.mContext = c;
		this.siteMemberDetailData = siteMemberDetails;
		this.ImageLoader = new AsyncImageLoader(c);
		this.mDrawableBuilder = TextDrawable.builder().roundRect(100);
	}
	
	/**
	 * The new list should already be sorted by sort letters, otherwise the section headers will
	 * not fall on the first row of each group.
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
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.site_member_sort_list_item_layout, null);
		 	memberItemViewHolder = new MemberItemViewHolder();
		 	memberItemViewHolder.alpha = (TextView)convertView.findViewById(R.id.alpha);
		 	memberItemViewHolder.tvName = (TextView)convertView.findViewById(R.id.site_member_sort_list_item_name_tv);
		 	memberItemViewHolder.tvJob = (TextView)convertView.findViewById(R.id.site_member_sort_list_item_fjob_tv);
		 	memberItemViewHolder.ivIcon = (ImageView)convertView.findViewById(R.id.site_member_sort_list_item_image_iv);
		 	memberItemViewHolder.ivMoreIcon = (ImageView)convertView.findViewById(R.id.site_member_sort_list_item_more_iv);
		 	memberItemViewHolder.flImageHead = (FrameLayout)convertView.findViewById(R.id.site_member_sort_list_item_head_fl);
		 	memberItemViewHolder.tvisfa = (ImageView) convertView.findViewById(R.id.site_member_isfa);
		 	// Storing the holder as the view's tag lets the else branch get the child views back
		 	// without calling findViewById again.
		 	convertView.setTag(memberItemViewHolder);
		}else{
			memberItemViewHolder = (MemberItemViewHolder)convertView.getTag();
		}
		 
		final SiteMemberDetail siteMemberDetail = (SiteMemberDetail)this.siteMemberDetailData.get(position);
		if(siteMemberDetail.getFName() != null)
			memberItemViewHolder.tvName.setText(siteMemberDetail.getFName());
		if(siteMemberDetail.getFJob() !=null)
		memberItemViewHolder.tvJob.setText(siteMemberDetail.getFJob());		
		memberItemViewHolder.ivIcon.setTag(siteMemberDetail);	
		// The marker shows only when the activation value is exactly 1; any other value hides it.
		if (siteMemberDetail.getFActivited() == 1) {
			memberItemViewHolder.tvisfa.setVisibility(View.VISIBLE);
		} else {
			memberItemViewHolder.tvisfa.setVisibility(View.GONE);
		}
		memberItemViewHolder.flImageHead.setTag(siteMemberDetail);
		// Every row's icon, head frame and more icon carry the member as their tag, and the
		// more-icon click handler reads the member back from there.
		memberItemViewHolder.ivMoreIcon.setTag(siteMemberDetail);		
		// A non-empty name with an empty head URL gets an initials tile, and a non-empty head URL
		// goes to the image loader; when both are empty, neither branch runs.
		if(!siteMemberDetail.getFName().equals("") && siteMemberDetail.getFHeadURL().equals("")){
			String subTitle = StringUtils.StringFilterAll(siteMemberDetail.getFName());
			// Keeps at most the last two characters: a filtered "ABCD" gives a start of 2 and the
			// text "CD", one character gives a start of 0 and the whole string, and an empty
			// result also stays at 0, which gives empty text.
			int substart = 0;
			if(subTitle.length() >= 2){
				substart = subTitle.length()-2;
			}else if(subTitle.length() >= 1){
				substart = subTitle.length()-1;
			}
			int color = R.color.site_member_blue;
			// The colour follows the row position, not the member: positions 0, 4 and 8 are blue,
			// 5 is purple, 6 is pink and 7 is orange, so a member's tile colour changes when the
			// list order changes.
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
			// getColor turns the colour resource id into a colour value before the builder draws
			// the text on it.
			TextDrawable drawable = mDrawableBuilder.build(subTitle.substring(substart, subTitle.length()), mContext.getResources().getColor(color));
			memberItemViewHolder.ivIcon.setImageDrawable(drawable);
		}else if(!siteMemberDetail.getFHeadURL().equals("")){
			// The loader gets the small head URL and icon_user_h2 as its default drawable; the
			// remaining numbers are passed as written.
			this.ImageLoader.LoadImage(memberItemViewHolder.ivIcon, siteMemberDetail.getFHeadURL(), R.drawable.icon_user_h2, 80, 80, 100.0F);
			memberItemViewHolder.ivIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The listener gets the large head URL, not the small one shown in the row.
					onImageHeadClickListener.onImageHeadClick(siteMemberDetail.getFHeadBigURL());
				}
			});
		}
		memberItemViewHolder.ivMoreIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toDetail = new Intent(mContext, SiteMemberDetailInfoActivity.class);
				Bundle bdl = new Bundle();
				SiteMemberDetail siteMemberItem = (SiteMemberDetail)v.getTag();
				boolean fIsOpenRemark=true;
				// The site row is looked up by site code. If several rows come back, the last
				// one's FIsOpenRemark decides; if none come back, the flag stays true.
				Cursor siteCursor=ContactSQLManager.getInstance().getSiteInfoBySCode(siteMemberItem.getFSCode());
				while(siteCursor.moveToNext()){
					if(siteCursor.getInt(siteCursor.getColumnIndex(SiteInfoColumns.FIsOpenRemark))==1){
						fIsOpenRemark=true;
					}else{
						fIsOpenRemark=false;
					}
				}
				siteCursor.close();
				if(fIsOpenRemark){
					// Remarks count as open only if the site allows them and the member-level
					// lookup by site code and FSDID also returns true.
					fIsOpenRemark = ContactSQLManager.getInstance().getFIsOpenRemarkBySCodeAndFSDID(siteMemberItem.getFSCode(),siteMemberItem.getFSDID());
				}
				siteMemberItem.setFIsOpenRemark(fIsOpenRemark);
				// The detail screen gets the member, with its remark flag now set, as a
				// Serializable under this key.
				bdl.putSerializable("site_member_detailinfo_activity_show", siteMemberItem);
				toDetail.putExtras(bdl);
				mContext.startActivity(toDetail);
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
		// Scans from the top and returns the first match, or -1 when there is none. This scan runs
		// for every row that is bound, so its cost grows with the list size.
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
		// Each member needs non-empty sort letters, because an empty string makes charAt(0) throw.
		return siteMemberDetailData.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * Holds one row's child views; alpha is the letter header shown above the first row of each
	 * group.
	 */
	private class MemberItemViewHolder{
		public TextView alpha;
		public TextView tvName;
		public TextView tvJob;
		public ImageView ivIcon;
		public ImageView tvisfa;
		public FrameLayout flImageHead;
		public ImageView ivMoreIcon;
	}
	/**
	 * 响应接口，照片点击
	 */
	public interface OnImageHeadClickListener{
		public void onImageHeadClick(String imagePath);
	}
}
