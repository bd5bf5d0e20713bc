/*
 * Binds a list of MciVillageInfoItem to list rows that show a title, an optional title image, the
 * publisher name and a short publish time. getView reuses recycled rows through a ViewHolder. It
 * switches margins and padding depending on whether the item has an image URL. It colours the
 * title by a read flag that SharedPreferences stores under the item's FNID joined to the current
 * user id, and it passes row clicks to onListItemClickListener. Images load through Universal
 * Image Loader, and a static URI list lets each image fade in only the first time it is shown.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.Adapter;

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
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoItem;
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

public class AroundCountryListAdapter extends BaseAdapter  {
	/**
	 * Held by reference and indexed directly by getCount, getItem and getView, so it must not be
	 * null; changes made to it appear only after setmNoticeRowList or notifyDataSetChanged.
	 */
	private List<MciVillageInfoItem> mNoticeRowList;
	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions displayImageOptions;
	/**
	 * Each adapter has its own listener, but the set of URIs that have already faded in is static
	 * and shared by all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private onListItemClickListener listItemClickListener;

	public AroundCountryListAdapter(Context c,
			List<MciVillageInfoItem> mNoticeRowList,onListItemClickListener lis) {
		mContext = c;
		this.mNoticeRowList = mNoticeRowList;
		inflater = LayoutInflater.from(mContext);
		// The same placeholder drawable covers loading, an empty URI and failure; RGB_565 uses 2
		// bytes per pixel instead of 4, and the corners are rounded with a 1-pixel radius.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detailpic_no).showImageForEmptyUri(R.drawable.detailpic_no)
				.showImageOnFail(R.drawable.detailpic_no).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
		listItemClickListener = lis;
	}

	/**
	 * Swaps the backing list and redraws; passing null makes the next getCount throw.
	 */
	public void setmNoticeRowList(List<MciVillageInfoItem> mNoticeRowList) {
		this.mNoticeRowList = mNoticeRowList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mNoticeRowList.size();
	}

	@Override
	public MciVillageInfoItem getItem(int postion) {
		return mNoticeRowList.get(postion);
	}

	@Override
	public long getItemId(int positiom) {
		// The id is the position, so ids do not stay with an item when the list changes.
		return positiom;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflates without a parent; the casts below need mLeft to sit in a RelativeLayout and
			// mCount in a LinearLayout in this layout, or they throw ClassCastException.
			view = inflater.inflate(R.layout.around_country_list_item, null);
			holder.mTiltePhoto= (ImageView) view
					.findViewById(R.id.around_country_list_item_img);
			holder.mTitle = (TextView) view
					.findViewById(R.id.around_country_list_item_title);
			holder.mLeft=(LinearLayout) view.findViewById(R.id.around_country_list_item_left);
			holder.mCount = (TextView) view
					.findViewById(R.id.around_country_list_item_remark_count);
			holder.mTime = (TextView) view
					.findViewById(R.id.time);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final MciVillageInfoItem mediaNotice = mNoticeRowList.get(position);
		// Both branches set every margin and padding they touch, because a recycled row may still
		// carry the other branch's values: with no image, mLeft gets a 12dp right margin and the
		// image is hidden; with an image, mCount takes the 12dp margin and a 5dp top padding
		// instead.
		if(StringUtils.isEmpty(mediaNotice.getFTitleImgUrl())){			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mLeft.getLayoutParams(); 
			params.rightMargin = dp2px(12);
			holder.mLeft.setLayoutParams(params);
			holder.mTiltePhoto.setVisibility(View.GONE);			
			LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams)holder.mCount.getLayoutParams();
			paramsName.rightMargin=0;
			holder.mCount.setLayoutParams(paramsName);
			holder.mCount.setPadding(0, 0, 0, 0);
			holder.mTime.setPadding(0, 0, 0, 0);
		}
		else{
			// Loading is asynchronous; the placeholder shows until the bitmap arrives.
			ImageLoader.getInstance().displayImage(
					mediaNotice.getFTitleImgUrl() == null ? "" : mediaNotice
							.getFTitleImgUrl(), holder.mTiltePhoto,
					displayImageOptions, animateFirstListener);
			holder.mTiltePhoto.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mLeft.getLayoutParams(); 
			params.rightMargin = 0;
			holder.mLeft.setLayoutParams(params);
			LinearLayout.LayoutParams paramsName = (LinearLayout.LayoutParams)holder.mCount.getLayoutParams();
			paramsName.rightMargin=dp2px(12);
			holder.mCount.setLayoutParams(paramsName);
			holder.mCount.setPadding(0, dp2px(5), 0, 0);
			holder.mTime.setPadding(0, dp2px(5), 0, 0);
		}
		holder.mTitle.setText(mediaNotice.getFTitle());
		// String.valueOf turns a null publisher name into the text "null".
		holder.mCount.setText(String.valueOf(mediaNotice.getFPubName()));
		String time = DateUtil.getShortTimeForDate(mediaNotice.getFPubTime());
		holder.mTime.setText(time);
		// A read item is drawn in the pressed colour and an unread one in the default colour; both
		// cases are set so that recycled rows are reset.
		if(getReadStauts(mediaNotice.getFNID())){
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
		}
		else{
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
		}
		// A new listener is attached on every bind, so after recycling the captured position and
		// item match the row's current data.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listItemClickListener!=null){
					listItemClickListener.onListItemSelected(position, mediaNotice);
				}
			}
		});
		return view;
	}

	public interface onListItemClickListener {
		public void onListItemSelected(int pos,
				MciVillageInfoItem mediaNotice);
	}
	
	private class ViewHolder {
		ImageView mTiltePhoto;
		TextView mTitle;
		LinearLayout mLeft;
		TextView mCount;
		TextView mTime;
	}
	
	/**
	 * Converts dp to pixels by the display density and truncates to int, e.g. 12dp gives 24px at
	 * density 2.0 and 18px at 1.5.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, mContext.getResources().getDisplayMetrics());
	}
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every listener in the process and synchronized for access from loader threads;
		 * entries are only added here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped; only the first completed load of a URI fades in over 500
			// ms, and later loads of that URI, such as when scrolling back, appear at once.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * 根据FNID和当前用户, 判断该条目在SharedPreferences中是否标记为已读.
	 */
	private boolean getReadStauts(String FNID) {
		// The key is FNID followed directly by the user id, e.g. "n1" and "u9" give "n1u9"; a
		// missing key yields false, so the item counts as unread.
		return SharedPreferencesUtil.getBooleanValueByKey(FNID
				+ UserUtil.getFUID(), false);
	}
}
