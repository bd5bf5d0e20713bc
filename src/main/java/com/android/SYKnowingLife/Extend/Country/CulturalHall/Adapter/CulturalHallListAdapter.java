/*
 * Lists cultural hall activities, showing each one's title image, title with the search term
 * highlighted, start and end time, place, and follow and remark counts. Each row carries its
 * activity id as its view tag, and the adapter itself is the click listener, opening the detail
 * screen for the tagged id. notifyDataSetChanged swaps in a new list and search term, and addList
 * appends a page to the current list.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文化礼堂活动列表：标题中的搜索词标红，点一行打开活动详情
 */
public class CulturalHallListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<CulturalHallInfo> mList;
	/**
	 * An empty search term turns highlighting off.
	 */
	private String queryName = "";

	public CulturalHallListAdapter(Context mContext, List<CulturalHallInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * The list reference is replaced, not copied, so later pages are appended into this caller's
	 * list.
	 */
	public void notifyDataSetChanged(List<CulturalHallInfo> mList, String queryName) {
		this.mList = mList;
		this.queryName = queryName;
		notifyDataSetChanged();
	}

	public void addList(List<CulturalHallInfo> mList) {
		this.mList.addAll(mList);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The delete and range views are hidden and the click listener is attached only when a
			// row is first created, because recycled rows keep those settings.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.culturalhall_manager_list_item, null);
			convertView.findViewById(R.id.culturalhall_list_item_tv_del).setVisibility(View.GONE);
			convertView.findViewById(R.id.culturalhall_list_item_tv_fanwei).setVisibility(View.GONE);
			convertView.setOnClickListener(this);
		}
		CulturalHallInfo info = mList.get(position);
		// The tag is set on every bind so that a recycled row opens the activity it now shows.
		convertView.setTag(info.getId());
		ImageLoader.getInstance().displayImage(info.getFTitleImgUrl(),
				(ImageView) convertView.findViewById(R.id.culturalhall_list_item_img),
				ImageLoaderUtil.getInstance().getDisplayOptions(5, R.drawable.xfxc_icon02));
		// Appending "" turns a null title into the text "null" instead of throwing an exception.
		String title = info.getFTitle() + "";
		// Pattern.quote makes the search term match literally, and quoteReplacement stops a "$" or
		// "\" in the term from being read as a group reference. For example, "a$b" in a title with
		// the search term "a$b" becomes "<font color='#FF0000'>a$b</font>".
		if (!StringUtils.isEmpty(queryName))
			title = title.replaceAll(Pattern.quote(queryName),
					Matcher.quoteReplacement("<font color='#FF0000'>" + queryName + "</font>"));
		((TextView) convertView.findViewById(R.id.culturalhall_list_item_tv_title)).setText(Html.fromHtml(title));
		((TextView) convertView.findViewById(R.id.culturalhall_list_item_tv_time)).setText(
				cut(info.getFStartTime()) + " 至 " + cut(info.getFEndTime()));
		((TextView) convertView.findViewById(R.id.culturalhall_list_item_tv_address)).setText(
				Html.fromHtml(info.getReRName() + " <font color='#09b992'>" + info.getFSName() + "</font>"));
		((TextView) convertView.findViewById(R.id.culturalhall_list_item_tv_attention)).setText(info.getFAttentionCount() + "");
		((TextView) convertView.findViewById(R.id.culturalhall_list_item_tv_comment)).setText(info.getFRemarkCount() + "");
		return convertView;
	}

	/** 时间去掉秒："2016-06-01 09:30:00" 显示为 "2016-06-01 09:30" */
	private String cut(String time) {
		// A null time, or one with no colon, is returned unchanged. Otherwise everything from the
		// last colon onward is removed, so "09:30" becomes "09".
		return time == null || time.lastIndexOf(":") < 0 ? time : time.substring(0, time.lastIndexOf(":"));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, CulturalHallDetailsActivity.class);
		// The id comes from the tag set in getView, so the listener shared by all rows still knows
		// which activity was tapped.
		intent.putExtra("id", (String) v.getTag());
		mContext.startActivity(intent);
	}
}
