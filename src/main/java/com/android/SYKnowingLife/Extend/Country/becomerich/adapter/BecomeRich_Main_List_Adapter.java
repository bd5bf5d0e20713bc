/*
 * Binds MciHvRichQuickList entries to rows showing an image, a title, attention and comment counts
 * and a tag name, and opens BecomeRich_Detail_Activity for the tapped entry. getView reuses rows
 * through the Holder stored as each row's tag. The same Holder carries the entry id that onClick
 * reads back from the clicked row.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRichQuickList;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Detail_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BecomeRich_Main_List_Adapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	/**
	 * Held by reference and read directly by getCount and getView, so callers change it and then
	 * notify the adapter.
	 */
	private List<MciHvRichQuickList> mList;
	
	public BecomeRich_Main_List_Adapter(Context mcontext,List<MciHvRichQuickList> mlist){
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
		// A new row is inflated only when there is no recycled one; otherwise its stored Holder
		// skips the findViewById lookups.
		if(convertView==null){
			holder=new Holder();
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.becomerich_main_list_item, null);
			holder.BecomeRich_IV=(ImageView) convertView.findViewById(R.id.BecomeRich_IV);
			holder.BecomeRich_Title_TV=(TextView) convertView.findViewById(R.id.BecomeRich_Title_TV);
			holder.BecomeRich_attention_TV=(TextView) convertView.findViewById(R.id.BecomeRich_attention_TV);
			holder.BecomeRich_comment_TV=(TextView) convertView.findViewById(R.id.BecomeRich_comment_TV);
			holder.BecomeRich_info_Tag_TV=(TextView) convertView.findViewById(R.id.BecomeRich_info_Tag_TV);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		MciHvRichQuickList mFinanceList=mList.get(position);
		// 无图片地址时隐藏图片
		if(mFinanceList.getFTitleImg()!=null) {
			// A recycled row may have been hidden for an entry without an image, so visibility is
			// set again here.
			holder.BecomeRich_IV.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mFinanceList.getFTitleImg(), holder.BecomeRich_IV, ImageLoaderUtil.getInstance().getDisplayOptions(5, R.drawable.xfxc_icon01));
		}else{
			holder.BecomeRich_IV.setVisibility(View.GONE);
		}
		holder.BecomeRich_Title_TV.setText(mFinanceList.getFTitle());
		// Appending "" turns the counts into text; an int passed to setText would be read as a
		// string resource id.
		holder.BecomeRich_attention_TV.setText(mFinanceList.getFAttentionCount()+"");
		holder.BecomeRich_comment_TV.setText(mFinanceList.getFRemarkCount()+"");
		holder.BecomeRich_info_Tag_TV.setText(mFinanceList.getFTagName());
		// Rewritten on every bind, so a recycled row always opens the entry it now shows.
		holder.financeListId=mFinanceList.getId();
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// v is the row view, whose tag is the Holder set in getView.
		Holder holder=(Holder) v.getTag();
		Intent intent=new Intent();
		intent.putExtra("id",holder.financeListId);
		intent.setClass(context, BecomeRich_Detail_Activity.class);
		context.startActivity(intent);
	}
	class Holder{
		ImageView BecomeRich_IV;
		TextView BecomeRich_Title_TV;
		TextView BecomeRich_attention_TV;
		TextView BecomeRich_comment_TV;
		TextView BecomeRich_info_Tag_TV;
		String financeListId;
	}

}
