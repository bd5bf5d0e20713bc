/*
 * Binds a list of MciMediaNoticeRow records to rows built from media_notice_list_item_2, reusing
 * inflated rows through a ViewHolder kept in each view's tag. Each bind sets the title, remark
 * count, short publish time, video badge and read or unread title colour, and either loads the
 * title image or collapses its slot to zero width. Images go through the shared ImageLoader with
 * rounded, cached options, and a static listener fades in each URL only the first time it is
 * shown. Read state is looked up in SharedPreferences under a key built from the notice ID and the
 * user ID. Row clicks are passed to the callback given to the constructor.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MediaListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MciMediaNoticeRow> mNoticeRowList;
	private LayoutInflater inflater ;
	/**
	 * Uses the detailpic_no drawable while loading and for empty or failed URLs, caches in memory
	 * and on disk, decodes to RGB_565 and rounds corners with radius 1.
	 */
	private DisplayImageOptions displayImageOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private onListItemClickListener listItemClickListener;
	
	public MediaListAdapter(Context context,List<MciMediaNoticeRow> alist,onListItemClickListener lis) {
		mContext = context;
		mNoticeRowList = alist;
		this.inflater = LayoutInflater.from(mContext);
		this.displayImageOptions = new  DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.detailpic_no)
		.showImageForEmptyUri(R.drawable.detailpic_no).showImageOnFail(R.drawable.detailpic_no)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
		.considerExifParams(true).displayer(new RoundedBitmapDisplayer(1)).build();
		listItemClickListener = lis;
	}
	
	/**
	 * Keeps the caller's list reference as given, then asks the list view to rebind every visible
	 * row.
	 */
	public void setmNoticeRowList(List<MciMediaNoticeRow> alist){
		this.mNoticeRowList = alist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null for getCount, getItem and getView to work.
		return mNoticeRowList.size();
	}
	
	@Override
	public MciMediaNoticeRow getItem(int postion){
		return mNoticeRowList.get(postion);
	}

	@Override
	public long getItemId(int positiom) {
		return positiom;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if(view ==null){
			holder = new ViewHolder();
			// Inflated with no parent, so the casts below to RelativeLayout.LayoutParams depend on
			// the image and the left column sitting inside a RelativeLayout in the layout file.
			view = inflater.inflate(R.layout.media_notice_list_item_2, null);
            holder.mTiltePhoto = (ImageView) view.findViewById(R.id.media_list_notice_item_img);
            holder.mTitle = (TextView) view.findViewById(R.id.media_list_item_new_title);

            holder.mVideo = (ImageView) view.findViewById(R.id.media_list_item_video);
            holder.mPic = (ImageView) view.findViewById(R.id.media_list_item_pic);
            holder.mCountPic = (ImageView) view.findViewById(R.id.media_list_item_comment);
            holder.mCount = (TextView) view.findViewById(R.id.media_list_item_remark_count);
            holder.mTime = (TextView) view.findViewById(R.id.time);
            holder.mLeft = (LinearLayout) view.findViewById(R.id.media_list_notice_item_left);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final MciMediaNoticeRow mediaNotice = mNoticeRowList.get(position);
		// Both branches rewrite visibility, width and margin because a recycled row may still hold
		// the other case's values. INVISIBLE alone would keep the space, so the width is also set
		// to 0.
		if (StringUtils.isEmpty(mediaNotice.getFTitleImgUrl())) {
			holder.mTiltePhoto.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mTiltePhoto.getLayoutParams(); 
            params.width = 0; 
            holder.mTiltePhoto.setLayoutParams(params); 
            RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) holder.mLeft.getLayoutParams(); 
            paramsLeft.rightMargin = 0;
            holder.mLeft.setLayoutParams(paramsLeft);
		}else{
			ImageLoader.getInstance().displayImage(
					mediaNotice.getFTitleImgUrl() == null ? "" : mediaNotice.getFTitleImgUrl(),
							holder.mTiltePhoto, displayImageOptions, animateFirstListener);
			holder.mTiltePhoto.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) holder.mLeft.getLayoutParams();
			// For example, at density 2.0 this is a 24 px margin beside a 180 px wide image.
			paramsLeft.rightMargin = dp2px(12);
			holder.mLeft.setLayoutParams(paramsLeft);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mTiltePhoto.getLayoutParams(); 
            params.width = dp2px(90); 
            holder.mTiltePhoto.setLayoutParams(params); 
		}
		
        holder.mTitle.setText(mediaNotice.getFTitle());
        holder.mCount.setText(String.valueOf(mediaNotice.getFRemarkCount()));
		String time = DateUtil.getShortTimeForDate(mediaNotice.getFPubTime());
        holder.mTime.setText(time);
		// A notice counts as read only when the stored flag for this notice and user is true;
		// otherwise it gets the default colour.
		if(getReadStauts(mediaNotice.getFNID())){
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
		}else
		{
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
		}
        
		if(mediaNotice.getFContentHasVideo())
			holder.mVideo.setVisibility(View.VISIBLE);
		else
			holder.mVideo.setVisibility(View.GONE);
		
		// A zero count hides both the comment icon and the number rather than showing "0".
		if(mediaNotice.getFRemarkCount()==0){
			holder.mCountPic.setVisibility(View.GONE);
			holder.mCount.setVisibility(View.GONE);
		}else
		{
			holder.mCountPic.setVisibility(View.VISIBLE);
			holder.mCount.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on every bind so that a recycled view reports its current position
		// and row, not the ones from its earlier binding.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listItemClickListener!=null)
					listItemClickListener.onListItemSelected(position,mediaNotice);
			}
		});
		return view;
	}

	/**
	 * The value is truncated to an int; for example, 12 dp at density 1.5 gives 18 px.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
	}
	
	private class ViewHolder{
        ImageView mTiltePhoto;

        TextView mTitle;

        ImageView mVideo;
        ImageView mPic;

        ImageView mCountPic;
        TextView mCount;

        TextView mTime;

        LinearLayout mLeft;

	}
	
	/**
	 * The URI list is static and synchronized, so it is shared by every adapter and loader thread
	 * and grows by one entry per distinct URI for the life of the process.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI fades in over 500 ms; later loads of the
				// same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	public interface onListItemClickListener{
		public void onListItemSelected(int position,MciMediaNoticeRow mediaNotice);
	}

	 /**
	  * The key is the notice ID joined directly to the user ID. When no value is stored, the
	  * default false means the notice is shown as unread.
	  */
	 private boolean getReadStauts(final String FNID){
			return SharedPreferencesUtil.getBooleanValueByKey(FNID+UserUtil.getFUID(), false);
	 }
	
}
