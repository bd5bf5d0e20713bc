/*
 * List adapter for picking people. Each MciUserList row shows a name with the search text
 * highlighted, a group name, an avatar and a check mark, and the first row of each letter group
 * shows a letter header. The shown list is held by reference and swapped by updateListView. The
 * selection is a private copy filled by setSelectList. getView inflates a row and hands its holder
 * to setData, which updateView also calls to refresh a single visible row. Headers come from the
 * first character of each entry's sort letters, through the SectionIndexer methods.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.SelectPersonView;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonListAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context mContext;

	/**
	 * The rows shown; it is kept by reference, not copied, and replaced by updateListView.
	 */
	private List<MciUserList> siteMemberDetailData;

	/**
	 * Selected entries, copied in by setSelectList. contains decides each check mark, so
	 * MciUserList equality decides which rows look selected.
	 */
	private List<MciUserList> sList;

	private  AsyncImageLoader ImageLoader;

	/**
	 * Builds round-rect text avatars for entries without a head image.
	 */
	private TextDrawable.IBuilder mDrawableBuilder;

	public SelectPersonListAdapter(Context context, List<MciUserList> siteMemberDetails) {
		this.mContext = context;
		this.siteMemberDetailData = siteMemberDetails;
		sList = new ArrayList<MciUserList>();
		ImageLoader = new AsyncImageLoader(context);		
		mDrawableBuilder =
				TextDrawable.builder()
				.roundRect(100);
				
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old check marks
	 * until the adapter is refreshed.
	 */
	public void setSelectList(List<MciUserList> sList) {
		this.sList.clear();
		this.sList.addAll(sList);
	}
	public void updateListView(List<MciUserList> siteMemberDetailList) {
		this.siteMemberDetailData = siteMemberDetailList;
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element equal to the argument from the shown list, then redraws.
	 */
	public void remove(SiteMemberDetail siteMemberDetail) {
		siteMemberDetailData.remove(siteMemberDetail);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return siteMemberDetailData.size();
	}

	@Override
	public Object getItem(int position) {
		return siteMemberDetailData.get(position);
	}

	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberItemViewHolder memberItemViewHolder = null;
		if (convertView != null && convertView.getTag() == memberItemViewHolder && convertView.getTag() != null) {
			memberItemViewHolder = (MemberItemViewHolder) convertView.getTag();
		} else {
			// Inflates the row and keeps its child views in a holder set as the view's tag, for
			// setData and updateView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personselect_list_item, null);
			memberItemViewHolder = new MemberItemViewHolder();
			memberItemViewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			memberItemViewHolder.tvName = (TextView) convertView
					.findViewById(R.id.site_usermember_collect_sort_list_item_name_tv);
			memberItemViewHolder.tvJob = (TextView) convertView
					.findViewById(R.id.site_usermember_collect_sort_list_item_fjob_tv);
			memberItemViewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.site_usermember_collect_sort_list_item_image_iv);
			memberItemViewHolder.ivMoreIcon = (ImageView) convertView
					.findViewById(R.id.site_usermember_collect_sort_list_item_more_iv);
			convertView.setTag(memberItemViewHolder);	
		}
		setData(memberItemViewHolder, position);
		return convertView;
	}

	public void setData(MemberItemViewHolder v, int position) {
		MciUserList siteMemberDetail = siteMemberDetailData.get(position);

		// Appending "" turns a null name into the text "null" instead of throwing.
		String originalText = siteMemberDetail.getFName()+"";
		// searchWords is matched as plain text. Each match is wrapped in a red font tag and rendered as
		// HTML, e.g. name "张三" with search "三" shows "三" in red.
		String searchWords = SelectPersonView.searchWords;
		v.tvName.setText(Html.fromHtml(searchWords == null ? originalText : originalText.replace(searchWords, "<font color='#FF0000'>" + searchWords + "</font>")));
		v.tvJob.setText(siteMemberDetail.getFGName());
		v.ivIcon.setTag(siteMemberDetail);

		if(StringUtils.isEmpty(siteMemberDetail.getHeadUrl())) {
			// The avatar text is the last two characters of the filtered name, or the only one.
			// For example, a filtered "张三丰" gives "三丰", "李" gives "李", and an empty result leaves
			// start at 0 and gives "".
			String titleHead = StringUtils.StringFilterAll(siteMemberDetail.getFName()+"");
			int start = 0;
			if(titleHead.length() >= 2) {
				start = titleHead.length() - 2;
			} else if(titleHead.length() >= 1) {
				start = titleHead.length() - 1;
			}

			int color = R.color.site_member_blue;
			// Avatar colours cycle by row position. For example, row 5 gives 5 % 4 = 1, which is
			// purple. The default case is not reached for non-negative positions.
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
			TextDrawable drawable = mDrawableBuilder.build(titleHead.substring(start, titleHead.length())
					,mContext.getResources().getColor(color));
			v.ivIcon.setImageDrawable(drawable);
		} else {
			// Loads the head image from its URL into the icon, with icon_user_h2 set as the
			// placeholder.
			ImageLoader.LoadImage(v.ivIcon, siteMemberDetail.getHeadUrl(), R.drawable.icon_user_h2, 80, 80, 100);
		}
		if (sList.contains(siteMemberDetail)) {
			v.ivMoreIcon.setBackgroundResource(R.drawable.icon_smartinfo_checked);
		} else {
			v.ivMoreIcon.setBackgroundResource(R.drawable.icon_memberrel_unselect);
		}
		// The header shows only on the first row of its group. For example, with sort letters A,
		// A, B, rows 0 and 2 show "A" and "B" and row 1 hides its header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			v.alpha.setVisibility(View.VISIBLE);
			v.alpha.setText(siteMemberDetail.getSortLetters());
		} else {
			v.alpha.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes one row in place. The view must come from getView, so that its tag is a holder.
	 * The child views are looked up again before setData fills them.
	 */
	public void updateView(View convertView, int position) {
		if(convertView != null) {
			MemberItemViewHolder v = (MemberItemViewHolder) convertView.getTag();
			v.alpha = (TextView) convertView.findViewById(R.id.alpha);
			v.tvName = (TextView) convertView.findViewById(R.id.site_usermember_collect_sort_list_item_name_tv);
			v.tvJob= (TextView) convertView.findViewById(R.id.site_usermember_collect_sort_list_item_fjob_tv);
			v.ivIcon = (ImageView) convertView.findViewById(R.id.site_usermember_collect_sort_list_item_image_iv);
			v.ivMoreIcon = (ImageView) convertView.findViewById(R.id.site_usermember_collect_sort_list_item_more_iv);
			setData(v, position);
		}
	}

	/**
	 * Scans from the top for the first row whose uppercased first sort character equals the
	 * section code. It returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = siteMemberDetailData.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section is the character code of the entry's first sort letter, e.g. "B" gives 66. An
	 * empty sort-letters string makes charAt throw.
	 */
	public int getSectionForPosition(int position) {
		return siteMemberDetailData.get(position).getSortLetters().charAt(0);
	}

	/**
	 * No section labels are supplied.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	private class MemberItemViewHolder {
		TextView alpha;
		TextView tvName;
		TextView tvJob;
		ImageView ivIcon,
							ivMoreIcon;
	}
}
