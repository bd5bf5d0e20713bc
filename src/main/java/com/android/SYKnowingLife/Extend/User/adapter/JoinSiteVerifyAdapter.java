/*
 * Feeds an expandable list in which each group is a site's join audit and its children are that
 * site's join applicants. Group rows show the site name with its code, the applicant count, and an
 * arrow for the expanded state. Each child bind sorts the group's applicant list in place by
 * descending join-time string before reading the applicant at childPosition, so child positions
 * refer to that sorted order. Each child's confirm button opens JoinSiteVerifyUserInfoActivity
 * with the whole group and both positions.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.RoundImageView;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciSiteJoinApply;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciSiteJoinAudit;
import com.android.SYKnowingLife.Extend.User.ui.JoinSiteVerifyUserInfoActivity;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 验证加入站点-adapter
 */
public class JoinSiteVerifyAdapter extends BaseExpandableListAdapter {
	/**
	 * An Activity rather than a plain Context, because rows are inflated through its layout
	 * inflater and the confirm button starts an activity from it.
	 */
	private Activity context;
	private List<MciSiteJoinAudit> list;
	/**
	 * One loader per adapter, created with the activity, serves every child row's head image.
	 */
	private AsyncImageLoader ImageLoader;
	public JoinSiteVerifyAdapter(Activity context, List<MciSiteJoinAudit> list) {
		this.context = context;
		this.list = list;
		ImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getLJoinUsers().size();
	}

	// 返回一级(分组)列表的数据
	@Override
	public Object getGroup(int groupPosition) {

		return list.get(groupPosition);
	}

	// 返回二级(子)列表的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return list.get(groupPosition).getLJoinUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not stay stable when the lists change.
		return false;
	}

	// 绘制组件视图布局在取组件数据时调用
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows keep no holder, so their views are looked up on every bind.
		if (convertView == null)

		{
			convertView = context.getLayoutInflater().inflate(
					R.layout.join_site_verify_list_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.groupName_img);

		TextView tvSiteName = (TextView) convertView
				.findViewById(R.id.groupName_review);
		tvSiteName.setText(list.get(groupPosition).getFSiteName()+"("+list.get(groupPosition).getFSCode()+")");
		TextView tvNumberCount = (TextView) convertView
				.findViewById(R.id.groupCount_review);
		tvNumberCount.setText("["+list.get(groupPosition).getLJoinUsers().size() + "]");

		// isExpanded true,表示展开，需更换图标为收起
		if (isExpanded) {
			iv.setImageResource(R.drawable.ic_downarrow_nor);
		} else {
			iv.setImageResource(R.drawable.ic_rightarrow_nor);
		}

		return convertView;
	}

	// 绘制子项视图布局在取子项数据时调用
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			view = context.getLayoutInflater().inflate(
					R.layout.join_site_verify_childe_list_item, null);
		}
		// 列表排序
		System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
		// The legacy merge sort requested just above does not throw when a comparator breaks its
		// contract, whereas TimSort can.
		new SortComparator();
		// comp1 compares join-time strings with p2 before p1, so larger strings come first. The
		// sort then rearranges the group's own list, and getChild and the detail activity see that
		// order.
		Comparator<MciSiteJoinApply> comp1 =new
				Comparator<MciSiteJoinApply>(){
					public int compare(MciSiteJoinApply p1,MciSiteJoinApply p2)
					{
				return  p2.getFJoinTime().compareTo(p1.getFJoinTime());
					}
				};


		// Because the sort runs before the child is read, childPosition indexes the sorted list;
		// every child bind repeats the sort.
		Collections.sort(list.get(groupPosition).getLJoinUsers(), comp1);
		String  name= list.get(groupPosition).getLJoinUsers()
				.get(childPosition).getFName();
		String number = list.get(groupPosition).getLJoinUsers()
				.get(childPosition).getFMobiCode();
		String company = list.get(groupPosition).getLJoinUsers()
				.get(childPosition).getFCompany();
	    RoundImageView userPhoto = (RoundImageView) view.findViewById(R.id.join_site_verfity_user_photo);
		// 装载图片
 		ImageLoader.LoadImage(userPhoto, list.get(groupPosition).getLJoinUsers()
 				.get(childPosition).getFHeadURL(),R.drawable.icon_user_h2, 100, 100, 10);

		TextView userName=(TextView) view.findViewById(R.id.join_site_verfity_user_name);
		userName.setText(name);

		TextView userPhoneNumber=(TextView) view.findViewById(R.id.join_site_verfity_user_phone);
		userPhoneNumber.setText(number);

		TextView txt_ChildCompany=(TextView) view.findViewById(R.id.join_site_verfity_user_company);
		txt_ChildCompany.setText(company);

		Button btCheck=(Button) view.findViewById(R.id.join_site_verfity_ok);
		// A new listener is set on each bind, so a recycled button always carries this row's group
		// and child positions.
		btCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(context, JoinSiteVerifyUserInfoActivity.class);
				Bundle b=new Bundle();
				// The whole group is sent, cast to Serializable, with the child index under
				// position and the group index under upposition.
				b.putSerializable("item", (Serializable) list.get(groupPosition));
				b.putInt("position", childPosition);
				b.putInt("upposition", groupPosition);
				it.putExtras(b);
				context.startActivity(it);
				
			}
		});

		return view;
	}

	// 是否选定子项
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected; the confirm button handles taps.
		return false;
	}
	/**
	 * Compares two applicants by join times parsed through DateUtil, with b before a, so later
	 * times sort first. For example, with a at 5 and b at 9, Long.compare(9, 5) is positive and a
	 * goes after b. If parsing throws, any value not yet reached stays 0: an unparsable b leaves
	 * both at 0, and the pair compares equal.
	 */
	public class SortComparator implements Comparator
	{
		public int compare(Object lhs, Object rhs)
		{
			 MciSiteJoinApply a=(MciSiteJoinApply) lhs;
			 MciSiteJoinApply b=(MciSiteJoinApply) rhs;
            String oldTime = b.getFJoinTime();
            String newTime = a.getFJoinTime();
            long minDate=0;
            long maxDate=0;
            try {
                 Date dataTIME = DateUtil.stringToDate(oldTime);
				minDate = DateUtil.dateToLong(dataTIME);
				Date dataTime = DateUtil.stringToDate(newTime);
				 maxDate = DateUtil.dateToLong(dataTime);
            } catch (ParseException e) {
				e.printStackTrace();
			}
            int nowDate = Long.compare(minDate, maxDate);

          return nowDate;
		}

		
	}
	class ViewHolder
	{
	}
}
