/*
 * Lists point log entries. Each row shows the entry time without its seconds, the content, and the
 * signed point change, colored red for gains and green otherwise. Views are cached in a Holder on
 * the row's tag.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.LocalBean.MemberPointLog;

import java.util.List;

/**
 * 成长明细
 */
public class GradeDetailListAdapter extends BaseAdapter
{

	private Context	mContext;
	private List<MemberPointLog>	mlist;

	public GradeDetailListAdapter(Context context, List<MemberPointLog> list)
	{
		mContext = context;
		mlist = list;
	}
	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if(convertView == null)
		{
			holder = new Holder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gradedetail_item, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.gd_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.gd_content);
			holder.tvGrade = (TextView) convertView.findViewById(R.id.gd_grade);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		MemberPointLog memberPointLog = mlist.get(position);
		
		String fDateTime = memberPointLog.getFDateTime();
		// Cutting at the last colon drops the seconds, so 10:20:30 becomes 10:20. With no colon
		// (-1), or a colon at index 0, the value is left as is.
		int index = fDateTime.lastIndexOf(":");
		if(index > 0) {
			fDateTime = fDateTime.substring(0, index);
		}
		
		holder.tvTime.setText(fDateTime);
		// Positive points get a plus sign and red, as in +5; zero and negative values are shown as
		// they are in green, as in 0 or -3.
		if(memberPointLog.getFPoint() > 0)
		{
			holder.tvGrade.setText("+" + memberPointLog.getFPoint());
			holder.tvGrade.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		else
		{
			holder.tvGrade.setText("" + memberPointLog.getFPoint());
			holder.tvGrade.setTextColor(mContext.getResources().getColor(R.color.green));
		}
		// Appending an empty string turns the content into text for setText, which shows "null"
		// when the content is missing.
		holder.tvContent.setText(memberPointLog.getFContent()+"");
		
		return convertView;
	}
	
	class Holder{
		TextView tvTime;
		TextView tvContent;
		/**
		 * 成长值
		 */
		TextView tvGrade;
	}

}
