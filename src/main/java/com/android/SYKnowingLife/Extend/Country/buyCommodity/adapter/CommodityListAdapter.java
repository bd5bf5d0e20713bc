/*
 * Binds a list of collection entries to rows of half-screen height, each showing a title image, a
 * title, and either a collection count or a price depending on the entry's collection type.
 * getView inflates each row once, caches its views in a Holder kept in the view tag, and fills
 * them from the entry at that position. It also attaches a click handler that opens one of two
 * detail activities with the entry's id. The optional type from the constructor only changes which
 * marker image a type 0 entry shows.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryDetailActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryProductDetailActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciMyCollectionsList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommodityListAdapter extends BaseAdapter{
	
	private Context context;
	private List<MciMyCollectionsList> mList ;
	/**
	 * Defaults to 0 when the two-argument constructor is used; getView only tests it against 2.
	 */
	private int type;
	public CommodityListAdapter(Context context,List<MciMyCollectionsList> mList) {
		this.context = context;
		this.mList = mList;
	}
	public CommodityListAdapter(Context context,List<MciMyCollectionsList> mList, int type) {
		this.context = context;
		this.mList = mList;
		this.type = type;
	}
	@Override
	public int getCount() {
		// The list is held by reference, so a caller that changes it must call
		// notifyDataSetChanged for the rows to follow.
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
		// A row is built only when no recycled view is offered; later calls reuse the Holder from
		// the tag, so findViewById and the height setup run once per inflated row.
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commodity_list_item, null);
			View gray = convertView.findViewById(R.id.privisional_list_item_gray);
			gray.setVisibility(View.VISIBLE);
			holder.rll = (RelativeLayout) convertView.findViewById(R.id.privisional_list_item_rl);
			// The height is fixed when the row is created from getHight, so reused rows keep it
			// without recomputing.
			holder.rll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHight()));
			holder.rl = (ImageView) convertView.findViewById(R.id.privisional_list_item_rl1);
			holder.imgSpecile = (ImageView) convertView.findViewById(R.id.img_specile);
			holder.attention = (TextView) convertView.findViewById(R.id.privisional_list_item_tv_attention);
			holder.imgAttention = (ImageView) convertView.findViewById(R.id.img_attention);
			holder.comment = (TextView) convertView.findViewById(R.id.privisional_list_item_tv_comment);
			holder.title = (TextView) convertView.findViewById(R.id.privisional_list_item_tv_title);
			holder.distance = (TextView) convertView.findViewById(R.id.privisional_list_item_tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final MciMyCollectionsList mciHvBrandItem = mList.get(position);
		ImageLoader.getInstance().displayImage(mciHvBrandItem.getFTitleImgUrl(), holder.rl, ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
		// Collection type 0 shows a count in the distance field; any other value shows a price in
		// the red_price color, e.g. a price of 12.5 gives "¥12.5".
		if (mciHvBrandItem.getFCollectionType() == 0) {
			if (type==2) {
				holder.imgAttention.setVisibility(View.INVISIBLE);
			}else {
				holder.imgSpecile.setVisibility(View.VISIBLE);
			}
			// This runs after the type 2 check, so a positive count shows imgAttention again even
			// when type 2 hid it. A count of 3 shows the marker and the text "3"; a count of 0 or
			// less hides both.
			if (mciHvBrandItem.getFCollections()>0) {
				holder.imgAttention.setVisibility(View.VISIBLE);
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(mciHvBrandItem.getFCollections()+"");
				holder.distance.setTextColor(context.getResources().getColor(R.color.media_special_title_color_pressed));
			}else {
				holder.imgAttention.setVisibility(View.INVISIBLE);
				holder.distance.setVisibility(View.INVISIBLE);
			}
		}else {
			//商品
			holder.imgAttention.setVisibility(View.GONE);
			holder.imgSpecile.setVisibility(View.INVISIBLE);
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText("¥"+mciHvBrandItem.getFPrice());
			holder.distance.setTextColor(context.getResources().getColor(R.color.red_price));
		}
		holder.title.setText(mciHvBrandItem.getFTitle()+"");
		// The id is stored on the holder so the click handler can read it back through the view
		// tag instead of from the position.
		holder.id = mciHvBrandItem.getId();
		// A new listener is set on every bind, replacing the one left by the row's previous entry.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag();
				
					//品牌名片
					if (mciHvBrandItem.getFCollectionType() == 0) {
						Intent intent = new Intent();
						intent.putExtra("id", holder.id);
						intent.setClass(context, CountryIndustryDetailActivity.class);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent();
						intent.putExtra("id", holder.id);
						intent.setClass(context, CountryIndustryProductDetailActivity.class);
						context.startActivity(intent);
					}
				
			}
		});
		return convertView;
	}
	private int getHight(){
		// Precondition: the context must be an Activity, or the cast throws ClassCastException.
		// The integer math gives 540 for a width of 1080, and also 540 for 1081.
		return ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 1/2;
	}
	class Holder {
		TextView attention;
		TextView comment;
		TextView title;
		TextView distance;
		ImageView imgSpecile;
		ImageView imgAttention;
		RelativeLayout rll;
		ImageView rl;
		String id;
	}
}
