/*
 * Binds the user's comments to rows showing the original title prefixed with "[原文]", the comment
 * text and a shortened time, and opens BecomeRich_Detail_Activity for the entry each comment
 * belongs to. Rows are reused through a Holder kept as the row tag. That Holder also carries the
 * id that onClick sends.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvMyCommentRichQuickList;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Detail_Activity;

import java.util.List;

public class BecomeRich_MyComment_List_Adapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<MciHvMyCommentRichQuickList> mList;
	
	public BecomeRich_MyComment_List_Adapter(Context mcontext,List<MciHvMyCommentRichQuickList> mlist){
		this.context=mcontext;
		this.mList=mlist;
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
		
		Holder holder;
		// Inflates only when no row is recycled; a recycled row brings its Holder back through
		// getTag.
		if(convertView==null){
			holder=new Holder();
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.becomerich_mycomment_list_item, null);
			holder.BecomeRich_myComm_Title_TV=(TextView) convertView.findViewById(R.id.BecomeRich_myComm_Title_TV);
			holder.BecomeRich_myComm_info_TV=(TextView) convertView.findViewById(R.id.BecomeRich_myComm_info_TV);
			holder.BecomeRich_myComm_time_TV=(TextView) convertView.findViewById(R.id.BecomeRich_myComm_time_TV);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		MciHvMyCommentRichQuickList mFinanceList=mList.get(position);
		holder.BecomeRich_myComm_Title_TV.setText("[原文]"+mFinanceList.getFTitle());
		holder.BecomeRich_myComm_info_TV.setText(mFinanceList.getFComment());
		// Drops everything from the last colon on, e.g. "10:25:30" becomes "10:25"; the time must
		// be non-null and contain a colon, or the substring call throws.
		String time=mFinanceList.getFTime();
		int index=time.lastIndexOf(":");
		time = time.substring(0, index);
		holder.BecomeRich_myComm_time_TV.setText(time);
		// FBID is what the detail screen receives as its "id" extra; it is rewritten on every bind
		// so recycled rows open the right entry.
		holder.financeListId=mFinanceList.getFBID();
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// v is the clicked row, whose tag is the Holder filled in getView.
		Holder holder=(Holder) v.getTag();
		Intent intent=new Intent();
		intent.putExtra("id",holder.financeListId);
		intent.setClass(context, BecomeRich_Detail_Activity.class);
		context.startActivity(intent);
	}
	class Holder{
		TextView BecomeRich_myComm_Title_TV;
		TextView BecomeRich_myComm_info_TV;
		TextView BecomeRich_myComm_time_TV;
		String financeListId;
	}

}
