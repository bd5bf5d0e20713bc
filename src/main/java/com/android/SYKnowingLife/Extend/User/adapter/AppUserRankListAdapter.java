/*
 * Shows a ranking of users as list rows and narrows it through a Filter. The constructor only
 * stores the caller's list as the full list, and the shown list starts empty, so rows appear only
 * after a filter pass publishes. That pass drops unranked users and those ranked past 50, then
 * makes the shown list the same object as the full one. getView reads each row from the shown list
 * through a ViewHolder kept in the row's tag, and colors the row by rank, by rank change and by
 * whether it belongs to the signed-in user.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.RoundImageView;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUserRankList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.view.GradeView;
import com.android.SYKnowingLife.Extend.User.view.ShowImageView;

import java.util.ArrayList;
import java.util.List;

public class AppUserRankListAdapter extends BaseAdapter implements Filterable
{
	/**
	 * Rows behind getCount, getItem and getView; this list is empty until publishResults replaces
	 * it with the filtered full list.
	 */
	private List<MciUserRankList> userRankList = new ArrayList<MciUserRankList>();
	private List<MciUserRankList>alluserRankList=new ArrayList<MciUserRankList>();
	private Context mContext;

	public AppUserRankListAdapter(Context mContext,
			List<MciUserRankList> userRankList)
	{
		this.mContext = mContext;
		// The caller's list is kept, not copied, so the removals in the filter pass shrink the
		// caller's list as well.
		this.alluserRankList=userRankList;
		
	}

	@Override
	public int getCount()
	{
		return userRankList.size();
	}

	@Override
	public Object getItem(int postion)
	{
		return userRankList.get(postion);
	}

	@Override
	public long getItemId(int postion)
	{
		return postion;
	}

	@Override
	public synchronized View getView(int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder mHolder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.app_user_rank_list_item, null);
			// 获取排名
			mHolder.tv = (TextView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_chart_topping_line);
			// 获取头像
			mHolder.userRankImage = (RoundImageView) convertView
					.findViewById(R.id.main_fragement_app_center_roundimage_user_rank_image);
			// 获取用户名字
			mHolder.chartTopping = (TextView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_chart_topping_name);
			mHolder.chartToppingNumber = (TextView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_chart_topping_number);
			mHolder.nickName = (TextView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_nick_user_name);
			// 获取等级
			mHolder.score = (GradeView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_score_and_task);
			mHolder.rlChartTopping = (RelativeLayout) convertView
					.findViewById(R.id.main_fragment_app_center_user_rank_area);
			mHolder.ivPic = (ImageView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_pic);
			mHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.main_fragement_app_center_user_rank_top);
			convertView.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A positive rank change shows an up arrow and a red number, zero hides both, and a
		// negative change shows a down arrow and a green number; each branch sets visibility
		// itself because a recycled row may still carry the previous row's state.
		if (userRankList.get(position).getFRankVar() > 0)
		{
			mHolder.ivPic.setVisibility(View.VISIBLE);
			mHolder.tvNumber.setVisibility(View.VISIBLE);
			mHolder.ivPic.setImageResource(R.drawable.ic_ranking_uparrow);
			mHolder.tvNumber.setTextColor(mContext
					.getResources()
					.getColor(R.color.app_user_rank_red_color));
			mHolder.tvNumber.setText(Html.fromHtml(userRankList.get(position)
					.getFRankVar() + ""));
		} else if (userRankList.get(position).getFRankVar() == 0)
		{
			mHolder.ivPic.setVisibility(View.GONE);
			mHolder.tvNumber.setVisibility(View.GONE);
		} else
		{
			mHolder.ivPic.setImageResource(R.drawable.ic_ranking_downarrow);
			mHolder.tvNumber.setText(StringUtils
					.fromatPhoneNumber(String.valueOf(userRankList.get(
							position).getFRankVar())) + "");
			mHolder.tvNumber.setTextColor(mContext
					.getResources()
					.getColor(R.color.app_user_rank_green));
			// These are made visible again because a recycled row may have hidden them in the
			// zero-change branch.
			mHolder.ivPic.setVisibility(View.VISIBLE);
			mHolder.tvNumber.setVisibility(View.VISIBLE);
		}
		// Ranks 1, 2 and 3 each get their own background color; every other rank, including 0,
		// gets text_background.
		if (userRankList.get(position).getFRank() == 1)
		{
			mHolder.rlChartTopping.setBackgroundColor(mContext.getResources()
					.getColor(R.color.red));
		} else if (userRankList.get(position).getFRank() == 2)
		{
			mHolder.rlChartTopping.setBackgroundColor(mContext.getResources()
					.getColor(R.color.media_font_color_yellow));
		} else if (userRankList.get(position).getFRank() == 3)
		{
			mHolder.rlChartTopping.setBackgroundColor(mContext.getResources()
					.getColor(R.color.yellow_n));
		} else
		{
			mHolder.rlChartTopping.setBackgroundColor(mContext.getResources()
					.getColor(R.color.text_background));
		}
		mHolder.tv.setText(userRankList.get(position).getFRank() + "");
		ShowImageView showImage = new ShowImageView(mContext);
		showImage.setPicture(mHolder.userRankImage, userRankList
				.get(position).getFHeadURL(), R.drawable.icon_user_xfxc2);
		// The name is colored only when a user is signed in: crimson for that user's own row and
		// black for all others. With no user info the color stays as the recycled view had it.
		int fguid = userRankList.get(position).getFUID();
		int userguid=0;
		if(UserUtil.getInstance().getUserInfo()!=null)
		{
			userguid = UserUtil.getInstance().getUserInfo().getFUID();
			if (fguid==(userguid))
			{
				mHolder.chartTopping.setTextColor(Color.parseColor("#DC143C"));
			}else {
				mHolder.chartTopping.setTextColor(Color.parseColor("#000000"));
			}
		}
		mHolder.chartTopping.setText(userRankList.get(position)
				.getFUserName());
		mHolder.nickName.setText(userRankList.get(position)
				.getOUserGrade().getFName());
		// The score is shown as plain text, and the crown, sun, moon and star counts go to the
		// GradeView; getOUserGrade must return non-null here.
		mHolder.chartToppingNumber.setText(userRankList.get(position).getFScore() + "");
		mHolder.score.setParam(userRankList.get(position).getOUserGrade().getFCrownCount(), userRankList.get(position).getOUserGrade().getFSunCount(), 
				userRankList.get(position).getOUserGrade().getFMoonCount(), userRankList.get(position).getOUserGrade().getFStarCount());

		return convertView;
	}

	/**
	 * Holds the row's child views found at inflation, so getView skips findViewById on recycled
	 * rows.
	 */
	class ViewHolder
	{
		// 头像
		RoundImageView userRankImage;
		// 用户名
		TextView chartTopping;
		// 分数
		TextView chartToppingNumber;
		// 排名
		TextView tv;

		// 等级图标
		GradeView score;
		// 等级名称
		TextView nickName;
		// 背景
		RelativeLayout rlChartTopping;
		// 箭头
		ImageView ivPic;
		// 排名变化
		TextView tvNumber;
	}

	@Override
	public Filter getFilter()
	{
		
		Filter filter = new Filter()
		{

			// No matching happens off the UI thread: an empty result is returned and all work is
			// done in publishResults. The constraint must be non-null, since toString is called on
			// it.
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				constraint.toString();
				FilterResults result = new FilterResults();
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results)
			{
				// The lists are changed here, on the UI thread, so getView never sees them
				// change mid-layout.
				if (results != null)
				{
				// 去掉无排名及排名在50之后的用户
				for(int i=0;i<alluserRankList.size();i++){
					if(alluserRankList.get(i).getFRank()==0)
					{
						alluserRankList.remove(i);
						// Stepping i back rechecks the element that the removal shifted into slot
						// i. For example, ranks [0, 0, 3] become [0, 3], then at i = 0 again
						// become [3], and 3 is kept.
						i--;
					}
					else if( alluserRankList.get(i).getFRank()>50){
						alluserRankList.remove(i);
						i--;
					}
				}
				userRankList.clear();
				// From here the shown list and the full list are one object, and the result count
				// is that list's size.
				userRankList =(List<MciUserRankList>) alluserRankList;
				results.values = userRankList;
				results.count = userRankList.size();
				}
				// A non-empty result refreshes the rows; an empty or missing one tells the list
				// view its data is invalid.
				if (results != null && results.count > 0)
				{
					notifyDataSetChanged();
				} else
				{
					notifyDataSetInvalidated();
				}

			}

		};
		return filter;
	}

}
