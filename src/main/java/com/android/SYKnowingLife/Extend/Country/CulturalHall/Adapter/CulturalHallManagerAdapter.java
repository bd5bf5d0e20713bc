/*
 * Binds a list of cultural hall activity records to a management list, one row per record, with
 * its image, title, time span, place and either a visibility label or attention and comment
 * counts. getView fills a cached Holder per row and stores the record's id, name and state in it,
 * so that onClick can later open the publish screen or the details screen for that row. A tap on
 * the row's action icon does not open anything here; it posts a Message to the Handler given in
 * the constructor and leaves the action to the screen that owns that Handler. The context must be
 * an Activity, because row height is taken from its window.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallPublishActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CulturalHallManagerAdapter extends BaseAdapter implements View.OnClickListener{
	
	private List<CulturalHallInfo> mList;
	private Context mContext;
	/**
	 * Shared by all rows: it holds the state of whichever record was bound or tapped last, not one
	 * per row.
	 */
	private int state ;
	private Handler mHandler;
	
	public CulturalHallManagerAdapter(Context mContext ,List<CulturalHallInfo> mList ,Handler mHandler) {
		this.mContext = mContext;
		this.mList = mList;
		this.mHandler = mHandler;
	}
	
	/**
	 * Replaces the list reference instead of copying into it, so later addList calls append to the
	 * caller's new list.
	 */
	public void notifyDataSetChanged(List<CulturalHallInfo> mList ) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the list currently held, which is the caller's own list object, then redraws.
	 */
	public void addList(List<CulturalHallInfo> mList) {
		this.mList.addAll(mList);
		notifyDataSetChanged();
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
		
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null ){
			holder = new Holder();
			// On a fresh inflate, loadView also fixes the row height; recycled rows keep that
			// height and only get new data.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.culturalhall_manager_list_item, null);
			loadView(holder ,convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		final CulturalHallInfo info = (CulturalHallInfo)mList.get(position);
		
		imageLoader(info.getFTitleImgUrl(), holder ,R.drawable.xfxc_icon02);
		
		// The row's own copies of id, state and name are what onClick reads, so they must be set
		// on every bind, or a recycled row would open the previous record.
		holder.id = info.getId();
		holder.state = info.getFState();
		holder.sName = info.getFSName();
		
		String fsName = info.getFSName();
		// Builds "region name", a space and the place name, then wraps the place-name part in a
		// green font tag so Html.fromHtml shows it highlighted; with no place name the text is
		// shown plain.
		String addressName = getAddressName(info.getReRName(), fsName);
		holder.address.setText(Html.fromHtml(fsName == null ? addressName : addressName.replace(fsName, "<font color='#09b992'>" + fsName + "</font>")));
		holder.time.setText(getTime(info.getFStartTime())+" 至 "+getTime(info.getFEndTime()));
		holder.title.setText(info.getFTitle());
		state = info.getFState();
		// The action icon depends on state: 1 gets the delete image, 2 the suspend image, any
		// other value the write image.
		if(state == 1) {
			holder.del.setBackgroundResource(R.drawable.btn_smartinfo_delete);
		}else if(state == 2) {
			holder.del.setBackgroundResource(R.drawable.btn_smartinfo_suspend);
		}else {
			holder.del.setBackgroundResource(R.drawable.btn_smartinfo_write);
		}
		
		// This must run before the count block below, which may override ll's visibility again for
		// states other than 1.
		isVisibleView(holder, state);
		if(info.getFShowType() == 0){
			holder.fanwei.setText("公开");
		}else if(info.getFShowType() == 1){
			holder.fanwei.setText("本村");
		}
		// For states other than 1, a row with no attention and no comments hides the counts area
		// as INVISIBLE, keeping its space so row layouts line up; otherwise each count and its
		// icon are shown only when non-zero.
		if(state != 1 && info.getFAttentionCount()==0 && info.getFRemarkCount() ==0){
			holder.ll.setVisibility(View.INVISIBLE);
		}else if(state != 1) {
			holder.ll.setVisibility(View.VISIBLE);
			if(info.getFAttentionCount()!=0){
				holder.attention.setVisibility(View.VISIBLE);
				holder.ivAttention.setVisibility(View.VISIBLE);
				holder.attention.setText(info.getFAttentionCount()+"");
			}else {
				holder.attention.setVisibility(View.GONE);
				holder.ivAttention.setVisibility(View.GONE);
			}
			if(info.getFRemarkCount()!=0){
				holder.comment.setVisibility(View.VISIBLE);
				holder.ivComment.setVisibility(View.VISIBLE);
				holder.comment.setText(info.getFRemarkCount()+"");
			}else {
				holder.comment.setVisibility(View.GONE);
				holder.ivComment.setVisibility(View.GONE);
			}
		}
		
		holder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				state = info.getFState();
				// The owner's Handler receives what = 1, the record id in obj and its state in
				// arg1, and decides what the action means.
				Message msg = Message.obtain();
				msg.obj = info.getId();
				msg.arg1 = state;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		
		
		// The adapter itself is the row click listener; it finds the record through the Holder tag
		// set above.
		convertView.setOnClickListener(this);
		
		return convertView;
	}
	
	private void loadView(Holder holder ,View convertView) {
		holder.rl = (RelativeLayout)convertView.findViewById(R.id.culturalhall_list_item_rl);
		// Height is half the screen width, giving a 2:1 box that matches the 2:1 crop done in
		// imageLoader.
		holder.rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHight()));
		
		holder.img = (ImageView)convertView.findViewById(R.id.culturalhall_list_item_img);
		holder.title = (TextView)convertView.findViewById(R.id.culturalhall_list_item_tv_title);
		holder.time = (TextView)convertView.findViewById(R.id.culturalhall_list_item_tv_time);
		holder.address = (TextView)convertView.findViewById(R.id.culturalhall_list_item_tv_address);
		holder.ll=(LinearLayout)convertView.findViewById(R.id.culturalhall_list_item_ll);
		holder.attention = (TextView)convertView.findViewById(R.id.culturalhall_list_item_tv_attention);
		holder.comment = (TextView)convertView.findViewById(R.id.culturalhall_list_item_tv_comment);
		holder.fanwei = (TextView)convertView.findViewById(R.id.culturalhall_list_item_tv_fanwei);
		holder.del = (ImageView)convertView.findViewById(R.id.culturalhall_list_item_tv_del);
		holder.ivAttention=(ImageView)convertView.findViewById(R.id.culturalhall_list_item_img_attention);
		holder.ivComment=(ImageView)convertView.findViewById(R.id.culturalhall_list_item_img_comment);
	}
	
	/**
	 * Crops the loaded bitmap to a 2:1 shape and rounds its corners by 5 before showing it. A wide
	 * image keeps its height: 800x300 becomes 600x300. A narrower one keeps its width: 400x300
	 * becomes 400x200. If loading gives no bitmap, or cropping or rounding throws
	 * IllegalArgumentException, the image set by the loader stays in place.
	 */
	private void imageLoader(String url ,final Holder holder ,int defaultImage) {
		ImageLoader.getInstance().displayImage(
				url,
				holder.img,
			ImageLoaderUtil.getInstance().getDisplayOptions(defaultImage),
			new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view,
							loadedImage);
					try {
						if (loadedImage == null) {
							return;
						}
						Bitmap newBmp ;
						Bitmap OldBmp ;
						if(loadedImage.getWidth()>= loadedImage.getHeight()*2){
							OldBmp = ThumbnailUtils.extractThumbnail(loadedImage, loadedImage.getHeight()*2, loadedImage.getHeight());
						}else {
							OldBmp = ThumbnailUtils.extractThumbnail(loadedImage, loadedImage.getWidth(), loadedImage.getWidth()/2);
						}
						newBmp = BitmapUtils.roundCorners(OldBmp, 5);
						((ImageView) view).setImageBitmap(newBmp);
					} catch (IllegalArgumentException ex) {
					}
				}
			});
	}
	
	/**
	 * Cuts the last colon and everything after it, so "10:30:00" becomes "10:30"; a null value is
	 * returned unchanged.
	 */
	private String getTime(String time) {
		String startTime = time;
		if(time!=null){
			int indexOf = time.lastIndexOf(":");
			startTime =  time.substring(0, indexOf);
		}
		return startTime;
	}
	
	
	/**
	 * Keeps only the text after the first dot when that dot is not at index 0, so "A.B" becomes
	 * "B" and ".B" stays ".B", then appends a space and the place name.
	 */
	private String getAddressName(String rerName ,String fsName) {
		String rname = rerName;
		int indexOf = rname.indexOf(".");
		if(indexOf > 0){
			 rname = rname.substring(indexOf+1, rname.length()); 
		}
		String address = rname+" "+fsName;
		return address;
	}
	
	/**
	 * State 1 shows the visibility label and removes the counts area with GONE; any other state
	 * shows the counts area and removes the label.
	 */
	private void isVisibleView(Holder holder , int state ) {
		if(state == 1) {
			holder.fanwei.setVisibility(View.VISIBLE);
			holder.ll.setVisibility(View.GONE);
		}else {
			holder.ll.setVisibility(View.VISIBLE);
			holder.fanwei.setVisibility(View.GONE);
		}
	}
	
	private int getHight() {
		return ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()*1/2;
	}
	@Override
	public void onClick(View v) {
		// Reads the Holder that getView stored as the row's tag, so the id, name and state are
		// those of the record bound last to this row.
		Holder holder = (Holder)v.getTag();
		Intent intent = new Intent();
		intent.putExtra("id", holder.id);
		intent.putExtra("sname", holder.sName);
		if(holder.state == 1){
			// A state-1 record opens the publish screen, with a stored flag that tells it the call
			// came from the manager list; any other state opens the details screen in manager mode
			// 1.
			SharedPreferencesUtil.setBooleanValueByKey("isFromActivityManager", true);
			intent.setClass(mContext, CulturalHallPublishActivity.class);
		}else {
			intent.putExtra("isManagerType", 1);
			intent.setClass(mContext, CulturalHallDetailsActivity.class);
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Caches a row's views together with the record fields needed at click time.
	 */
	class Holder {
		RelativeLayout rl;
		ImageView img ,del,ivAttention,ivComment;
		TextView title,time,address,attention,comment ,fanwei;
		LinearLayout ll ;
		String id ,sName;
		int state ;
	} 
}
