/*
 * Binds the user's MciUserTaskInfo tasks to app_today_task_list_item rows, each showing the task
 * name, the coin and point reward and a pending or completed label. Holders cache child views per
 * recycled row. The adapter reads the caller's list directly, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciUserTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户今日任务数据增加的Adapter
 */
public class TodayTaskAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Scratch value rewritten on every getView call; it carries nothing between rows.
	 */
	private String strName;
	
	private List<MciUserTaskInfo> userTaskInfo = new ArrayList<MciUserTaskInfo>();
	
	public TodayTaskAdapter(Context mContext,List<MciUserTaskInfo> userTaskInfo){
		this.mContext = mContext;
		this.userTaskInfo = userTaskInfo;
		
	}
	
	@Override
	public int getCount() {
		return userTaskInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return userTaskInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder mHolder;
		if(view==null){
			mHolder = new Holder();
			view = LayoutInflater.from(mContext).inflate(R.layout.app_today_task_list_item,null);
			mHolder.taskName = (TextView) view.findViewById(R.id.today_task_list_item_name);
			mHolder.coinsCount = 	(TextView) view.findViewById(R.id.today_task_list_item_add_coins_count);
			mHolder.llNoData = (TextView) view.findViewById(R.id.app_today_task_finsh_or_no);
			view.setTag(mHolder);
			
		}else{
			mHolder = (Holder) view.getTag();
		}
		strName = userTaskInfo.get(position).getFName();
		// Names holding the {AN} placeholder lose their last four characters, the placeholder's
		// length, and get the app_name string appended, e.g. "Share {AN}" becomes "Share " plus
		// the app name.
		if(strName.contains("{AN}")){
			strName = strName.substring(0, strName.length() -4).toString()+mContext.getString(com.EvlaTix.Core.R.string.app_name);
		}
		mHolder.taskName.setText(strName);
		mHolder.coinsCount.setText("金币/积分 + "+userTaskInfo.get(position).getFScore());
		// Status code 0 means pending; any other code shows as completed.
		if(userTaskInfo.get(position).getFStatusCode()==0){
			mHolder.llNoData.setText("待完成");
		}else{
			mHolder.llNoData.setText("已完成");
		}
		
		return view;
	}
	
	class Holder{
		TextView taskName,coinsCount,llNoData;
		
	}

}
