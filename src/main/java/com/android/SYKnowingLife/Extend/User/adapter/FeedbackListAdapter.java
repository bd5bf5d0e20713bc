/*
 * Binds online feedback entries to rows showing the poster's head image, name and grade counts,
 * the date part of the post time, the content and a reply. A row's views are found once and kept
 * in a Holder on the row's tag. Each bind then rewrites every view, so a recycled row carries
 * nothing from its previous entry. Head images load through the Universal Image Loader singleton.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUserGrade;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciWsOnlineFeedback;
import com.android.SYKnowingLife.Extend.User.view.GradeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	private Context context;
	private List<MciWsOnlineFeedback> mList;
	
	public FeedbackListAdapter(Context context, List<MciWsOnlineFeedback> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.feedback_list_item, null);
			holder.userhead = (ImageView) convertView.findViewById(R.id.feedback_list_userhead);
			holder.userName = (TextView) convertView.findViewById(R.id.feedback_list_username);
			holder.time = (TextView) convertView.findViewById(R.id.feedback_list_time);
			holder.content = (TextView) convertView.findViewById(R.id.feedback_list_content);
			holder.reply = (TextView) convertView.findViewById(R.id.feedback_list_reply);
			holder.score = (GradeView) convertView.findViewById(R.id.feedback_list_user_rank_score_and_task);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		// getMciFeedbackUser is read without a null check, so every entry must carry a feedback
		// user.
		MciWsOnlineFeedback info = mList.get(position);
		// With no head URL the image view is reset to the layout's default head.
		if(info.getMciFeedbackUser().getFHeadURL() != null) {
			ImageLoader.getInstance().displayImage(info.getMciFeedbackUser().getFHeadURL(), holder.userhead);
		}else {
			// Cancelling the pending load first stops a load started for an earlier row from
			// landing on this recycled view.
			ImageLoader.getInstance().cancelDisplayTask(holder.userhead);
			holder.userhead.setImageResource(R.drawable.icon_user_h2);
		}
		holder.userName.setText(info.getMciFeedbackUser().getFUserName());
		// 只显示日期部分
		String time = info.getFTime();
		// The time is cut at its last space, so a value of the form 'D T' shows only 'D'. With no
		// space, lastIndexOf gives -1 and the full value is shown.
		int index = time.lastIndexOf(" ");
		if(index >= 0) {
			time = time.substring(0, index);
		}
		holder.time.setText(time);
		holder.content.setText("业务联系 : " + info.getFContent());
		String content = "回复：";
		String reply = content + info.getFReplyContent();
		// The prefix is prepended, then every occurrence of it is wrapped in a font tag so
		// Html.fromHtml colors it #09b992. replaceAll treats the prefix as a regex, which works
		// here because it has no special characters.
		holder.reply.setText(Html.fromHtml(reply.replaceAll(content, "<font color='#09b992'>" + content+ "</font>")));
		MciUserGrade grade = info.getMciUserGrade();
		if(grade != null) {
			holder.score.setParam(info.getMciUserGrade().getFCrownCount(), info.getMciUserGrade().getFSunCount(), 
					info.getMciUserGrade().getFMoonCount(), info.getMciUserGrade().getFStarCount());
		}else {
			// With no grade, all four counts are set to zero, which clears whatever counts a
			// recycled row showed.
			holder.score.setParam(0, 0, 0, 0);
		}
		
		return convertView;
	}
	
	class Holder {
		ImageView userhead;
		TextView userName;
		TextView time;
		TextView content;
		TextView reply;
		GradeView score;
	}

}
