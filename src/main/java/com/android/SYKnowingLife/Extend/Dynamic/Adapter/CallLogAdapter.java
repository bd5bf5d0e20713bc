/*
 * Adapter over CallEntity rows; notifyDataSetChanged(list) swaps in the list and redraws. Each row
 * shows the contact name, or the number when the name is empty, then the number with its region,
 * the call time, and a kind label with the duration in seconds. Tapping a row starts ACTION_DIAL,
 * which opens the dialler with the number but does not place the call.
 */
package com.android.SYKnowingLife.Extend.Dynamic.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Dynamic.LocalBean.CallEntity;

import java.util.ArrayList;

/**
 * The call log: name (or number), number and region, kind, time and length of each call. A tap
 * opens the dialler with the number.
 */
public class CallLogAdapter extends BaseAdapter {
	/**
	 * Index 0 is an empty label, and the type strings "1", "2" and "3" map to the three labels
	 * after it.
	 */
	private static final String[] CALL_TYPES = { "", "来电", "去电", "未接" };
	private Context mContext;
	private ArrayList<CallEntity> list = new ArrayList<CallEntity>();

	public CallLogAdapter(Context context) {
		mContext = context;
	}

	public void notifyDataSetChanged(ArrayList<CallEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CallEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.call_log_list_item, parent, false);
		}
		// Final so the click listener captures this row's entry. The listener is set again on
		// every call, so a recycled row dials its new number.
		final CallEntity call = getItem(position);
		// Only "1" to "3" reach Integer.parseInt, so any other type, null included, gives an empty
		// label instead of an exception. For example, type "3" with 45 seconds gives 未接  45秒.
		String type = call.getCallType();
		((TextView) view.findViewById(R.id.call_log_item_name)).setText(StringUtils.isEmpty(call.getContact()) ? call.getPhoneNum() : call.getContact());
		((TextView) view.findViewById(R.id.call_log_item_number)).setText(call.getPhoneNum() + "  " + (call.getRegion() == null ? "" : call.getRegion()));
		((TextView) view.findViewById(R.id.call_log_item_time)).setText(call.getCallTime());
		((TextView) view.findViewById(R.id.call_log_item_type)).setText(
				("1".equals(type) || "2".equals(type) || "3".equals(type) ? CALL_TYPES[Integer.parseInt(type)] : "") + "  " + call.getDuration() + "秒");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.encode escapes characters such as '#' that would otherwise cut the tel: URI
				// short.
				mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(call.getPhoneNum()))));
			}
		});
		return view;
	}
}
