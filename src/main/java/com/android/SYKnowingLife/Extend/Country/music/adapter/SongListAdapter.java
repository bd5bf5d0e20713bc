/*
 * Shows MciHvVillageSongsListInfo items as song rows and marks the song held in MusicUtil.music.
 * getView inflates or reuses a row and its Holder, then hands it to setData, which loads the cover
 * image, two text lines, highlight colours and the MV icon. updateView and updateVierw let a
 * caller recolour rows already on screen without rebuilding the adapter; both end in setData.
 */
package com.android.SYKnowingLife.Extend.Country.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SongListAdapter extends BaseAdapter{

	
	private List<MciHvVillageSongsListInfo> mList;
	private Context mContext;
	
	public SongListAdapter(Context context,List<MciHvVillageSongsListInfo> mList){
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
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		if(view == null){
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.musiclist_item, null);
			holder.img = (ImageView)view.findViewById(R.id.mi_icon);
			holder.tvTitle = (TextView)view.findViewById(R.id.mi_title);
			holder.tvCountry = (TextView)view.findViewById(R.id.mi_country);
			holder.ivmv = (ImageView)view.findViewById(R.id.mi_mv);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		setData(holder,position);
		return view;
	}
	
	/**
	 * The +"" turns a null field into the text "null". Colours change only while MusicUtil.music
	 * is set: the row whose Id equals its Id gets #f9811e on both lines, and other rows get a dark
	 * title and a grey second line. With no current song, a row keeps whatever colours it already
	 * had.
	 */
	private void setData(Holder holder,int position){
		MciHvVillageSongsListInfo info = mList.get(position);
		ImageLoader.getInstance().displayImage(info.getFImgs()+"", holder.img, ImageLoaderUtil.getInstance().getDisplayOptions(5, R.drawable.s_icon));
		holder.tvTitle.setText(info.getFSName()+"");
		holder.tvCountry.setText(info.getFVName()+"");
		if(MusicUtil.music!=null){
			if(info.getId().equals(MusicUtil.music.getId())){
				int c = Color.parseColor("#f9811e");
				holder.tvTitle.setTextColor(c);
				holder.tvCountry.setTextColor(c);
			}else{
				int c = Color.parseColor("#202020");
				holder.tvTitle.setTextColor(c);
				c = Color.parseColor("#999999");
				holder.tvCountry.setTextColor(c);
			}
		}
		// The MV icon is shown only when FMVPath is non-empty, and hidden with GONE so it takes no
		// space.
		if(StringUtils.isEmpty(info.getFMVPath())){
			holder.ivmv.setVisibility(View.GONE);
		}else{
			holder.ivmv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the selected or normal colours on a live row, then calls setData. While MusicUtil.music
	 * is set, setData repaints the colours by Id match, so that match decides the final colour
	 * over isSelect. Null views and views without a Holder tag are skipped.
	 */
	public void updateView(final View view, final int index, boolean isSelect){
		if (view != null) {
			Holder holder = (Holder) view.getTag();
			if (holder != null) {
				holder.img = (ImageView)view.findViewById(R.id.mi_icon);
				holder.tvTitle = (TextView)view.findViewById(R.id.mi_title);
				holder.tvCountry = (TextView)view.findViewById(R.id.mi_country);
				if(isSelect){
					int c = Color.parseColor("#f9811e");
					holder.tvTitle.setTextColor(c);
					holder.tvCountry.setTextColor(c);
				}else{
					int c = Color.parseColor("#202020");
					holder.tvTitle.setTextColor(c);
					c = Color.parseColor("#999999");
					holder.tvCountry.setTextColor(c);
				}
				setData(holder, index);
			}
		}
	}
	
	/**
	 * Maps each adapter index to a list child as index + list_header - first visible position. For
	 * example, with one header and first visible position 3, index 3 is child 1. getChildAt gives
	 * null for rows off screen, and updateView skips those.
	 */
	public void updateVierw(ListView list,int list_header){
		for(int i=0;i<getCount();i++){
			int position = list.getFirstVisiblePosition();
			View view = list.getChildAt(i+list_header-position);
			updateView(view, i, false);
		}
	}
	/**
	 * 保存歌曲信息
	 */
	class Holder{
		ImageView img;
		ImageView ivmv;
		TextView tvTitle;
		TextView tvCountry;
	}

}
