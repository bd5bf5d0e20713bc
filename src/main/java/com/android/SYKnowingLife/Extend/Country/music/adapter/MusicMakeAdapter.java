/*
 * Binds a list of SongsCompose records to list rows, one row per record in the constructor's list.
 * getView inflates musicmake_item only when no recycled view is given, keeps its three views in a
 * Holder tag, and then fills the row from the record at that position: FRegion with a fixed
 * request label, the apply time, and a state icon.
 */
package com.android.SYKnowingLife.Extend.Country.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.music.bean.SongsCompose;

import java.util.List;

public class MusicMakeAdapter extends BaseAdapter {

	public List<SongsCompose> mList;
	public Context mContext;
	
	public MusicMakeAdapter(Context context,List<SongsCompose> mList){
		this.mContext = context;
		this.mList = mList;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if(view == null){
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.musicmake_item, null);
			holder.img = (ImageView)view.findViewById(R.id.mm_img);
			holder.tvTitle = (TextView)view.findViewById(R.id.mm_title);
			holder.tvCountry = (TextView)view.findViewById(R.id.mm_time);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		SongsCompose s = mList.get(position);
		String str = s.getFRegion()+","+"申请村歌制作";
		holder.tvTitle.setText(str);
		String time= s.getFApplyTime();
		// Drops everything after the last space, so a "date time" string keeps only its date part.
		// With no space, or a space only at index 0, the text is shown whole.
		if(time.lastIndexOf(" ")>0){
			time = time.substring(0,time.lastIndexOf(" "));
		}
		holder.tvCountry.setText(time);
		// States 0, 1 and 2 pick the mm_c, mm_r and mm_s backgrounds. Any other value sets none,
		// so a recycled row keeps the icon it showed before.
		int state = s.getFAState();
		if(state == 0){
			holder.img.setBackgroundResource(R.drawable.mm_c);
		}else if(state == 1){
			holder.img.setBackgroundResource(R.drawable.mm_r);
		}else if(state == 2){
			holder.img.setBackgroundResource(R.drawable.mm_s);
		}
		return view;
	}
	
	class Holder{
		ImageView img;
		TextView tvTitle;
		TextView tvCountry;
	}

}
