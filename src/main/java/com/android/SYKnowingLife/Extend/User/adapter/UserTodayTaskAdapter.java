/*
 * Binds MciUserTaskInfo tasks to user_today_task_list_item rows. Each row shows the task name. A
 * pending task also shows its reward score in a highlight colour, with an icon and an enter arrow.
 * A completed task shows the completed label in another colour, with both images removed from the
 * layout.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciUserTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户新版今日任务
 */
public class UserTodayTaskAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Scratch value rewritten on every getView call.
	 */
	private String strName;
	
	private List<MciUserTaskInfo> userTaskInfo = new ArrayList<MciUserTaskInfo>();
	
	public UserTodayTaskAdapter(Context mContext,List<MciUserTaskInfo> userTaskInfo){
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
			view = LayoutInflater.from(mContext).inflate(R.layout.user_today_task_list_item,null);
			mHolder.taskName = (TextView) view.findViewById(R.id.tt_name);
			mHolder.llNoData = (TextView) view.findViewById(R.id.tt_grade);
			mHolder.icon = (ImageView)view.findViewById(R.id.tt_icon);
			mHolder.enter = (ImageView)view.findViewById(R.id.tt_enter);
			view.setTag(mHolder);
		}else{
			mHolder = (Holder) view.getTag();
		}
		strName = userTaskInfo.get(position).getFName();
		// The last four characters, the length of {AN}, are dropped and app_name appended, e.g.
		// "Open {AN}" becomes "Open " plus the app name.
		if(strName.contains("{AN}")){
			strName = strName.substring(0, strName.length() -4).toString()+mContext.getString(com.EvlaTix.Core.R.string.app_name);
		}
		mHolder.taskName.setText(strName);

		// Status code 0 means pending. Both branches set text, colour and the visibility of both
		// images, so a recycled row never keeps the other state's look.
		if(userTaskInfo.get(position).getFStatusCode()==0){
			// Appending "" turns the score into its decimal string, e.g. 20 becomes "20".
			mHolder.llNoData.setText(userTaskInfo.get(position).getFScore()+"");
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.enter.setVisibility(View.VISIBLE);
			mHolder.llNoData.setTextColor(Color.parseColor("#f96268"));
		}else{
			mHolder.llNoData.setText("已完成");
			// GONE, unlike INVISIBLE, also frees the space the two images took in the row.
			mHolder.icon.setVisibility(View.GONE);
			mHolder.enter.setVisibility(View.GONE);
			mHolder.llNoData.setTextColor(Color.parseColor("#999999"));
		}
		
		return view;
	}
	
	class Holder{
		TextView taskName,llNoData;
		ImageView icon,enter;
	}

}
