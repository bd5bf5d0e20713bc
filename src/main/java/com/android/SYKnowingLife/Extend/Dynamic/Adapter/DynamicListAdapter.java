/*
 * Shows the grouped message rows that the caller supplies. Each row has a sender avatar,
 * organisation, short time, title, content and an unread badge. The caller replaces the whole list
 * through notifyDataSetChanged(list), and getView binds each row from it. A tap opens a detail
 * screen chosen by the message type, then asks NoticeSQLManager to clear the unread marks. Only
 * when rows really changed does it send two local broadcasts, one for the tips count and one to
 * refresh the message list.
 */
package com.android.SYKnowingLife.Extend.Dynamic.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.NoticeSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.WebEntity.MciHvDynamicItem;
import com.android.SYKnowingLife.Extend.Dynamic.ui.DynamicFragment;
import com.android.SYKnowingLife.Extend.Dynamic.ui.SystemNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The messages, one row per sender organisation with its latest message and unread count. A tap
 * marks it read and opens it: an article in the media detail, other messages in the notice
 * detail.
 */
public class DynamicListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 until the first data arrives.
	 */
	private ArrayList<MciHvDynamicItem> list = new ArrayList<MciHvDynamicItem>();

	public DynamicListAdapter(Context context, int type) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it; it must not be null, since
	 * getCount calls size on it.
	 */
	public void notifyDataSetChanged(ArrayList<MciHvDynamicItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MciHvDynamicItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row; every field below is set on each call, so nothing from the
		// previous row stays behind.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_item, parent, false);
		}
		final MciHvDynamicItem item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getFHeadURL(), (ImageView) view.findViewById(R.id.dynamic_item_head),
				ImageLoaderUtil.getInstance().getDisplayOptions(50, R.drawable.icon_user_white));
		((TextView) view.findViewById(R.id.dynamic_item_org)).setText(item.getFOrgName());
		((TextView) view.findViewById(R.id.dynamic_item_time)).setText(DateUtil.getShortTimeForDate(item.getFTime()));
		((TextView) view.findViewById(R.id.dynamic_item_title)).setText(item.getFTitle());
		((TextView) view.findViewById(R.id.dynamic_item_content)).setText(item.getFContent());
		TextView count = (TextView) view.findViewById(R.id.dynamic_item_count);
		count.setText(String.valueOf(item.getFCount()));
		// The badge shows only when the count is above zero; for example FCount 3 shows "3", and 0
		// hides it.
		count.setVisibility(item.getFCount() > 0 ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Type "0" opens the media detail with the notice id and site name; every other
				// type opens the notice detail with the message id.
				if ("0".equals(item.getFType())) {
					intent.setClass(mContext, MediaNoticeDetailActivity.class);
					intent.putExtra("noticeID", item.getFId());
					intent.putExtra("siteName", item.getFOrgName());
				} else {
					intent.setClass(mContext, SystemNoticeDetailActivity.class);
					intent.putExtra("messageId", item.getFId());
				}
				mContext.startActivity(intent);
				// The activity is started first, then the marks are cleared; broadcasts go out
				// only when updateReadStatus reports changed rows, so tapping an already read row
				// sends none.
				if (NoticeSQLManager.getInstance().updateReadStatus(item.getFId()) > 0) {
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(AppMainActivity.ACTION_TIPS_COUNT));
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(DynamicFragment.ACTION_REFRESH));
				}
			}
		});
		return view;
	}
}
