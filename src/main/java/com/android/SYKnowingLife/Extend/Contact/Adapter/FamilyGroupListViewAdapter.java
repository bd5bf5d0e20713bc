/*
 * Binds family field items to read-only rows: FType 0 and 1 show the trimmed value as text, and
 * FType 2 loads the value as an image URL through Universal Image Loader into a square cell.
 * Tapping an image opens ImageViewsActivity with that single image. Data arrives through
 * notifyDataSetChanged(list), and all instances share one static square size computed from screen
 * width in the constructor.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Views.ImageViewsActivity;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FamilyGroupListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MciHvFamilyItem> mList;
	private DisplayMetrics dm;
	// 图片显示
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 显示图片初始化
	private DisplayImageOptions options;
	private WindowManager wm;
	/**
	 * Square side of screenWidth / 4 - 70 pixels, so 1080 gives 200; it is static, so each new
	 * adapter overwrites the size that all of them use.
	 */
	private static FrameLayout.LayoutParams params; //需要考虑屏幕宽度

	/**
	 * The context must be an Activity for the metrics cast; empty or failed URIs fall back to the
	 * xfxc_icon01 drawable.
	 */
	public FamilyGroupListViewAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<MciHvFamilyItem>();
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.xfxc_icon01)
		.showImageOnFail(R.drawable.xfxc_icon01).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(1)).build();
		this.wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int WIDTH = screenWidth / 4 - 70;
		params = new FrameLayout.LayoutParams(WIDTH, WIDTH);
	}

	/**
	 * Stores the caller's list object and rebinds; getCount needs it to be non-null.
	 */
	public synchronized void notifyDataSetChanged(List<MciHvFamilyItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MciHvFamilyItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// FType 0 and 1 take the text branch and 2 the image branch; other values leave the row as
		// it was.
		int FType = getItem(position).getFType();
		Holder holder;
		// Inflated without a parent; the three child views are cached in a Holder tag for reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.family_details_listview_item, null);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.family_details_listview_item_content);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.family_details_listview_item_imgview);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.family_details_listview_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		switch (FType) {
		case 0:// 标题
		case 1:// 单行
		{
			Holder holder1 = (Holder) convertView.getTag();
			// Calls trim on the value directly, so text rows need a non-null value.
			holder1.tvAddress.setText(getItem(position).getFValue().trim()
					.toString());
			holder1.tvName.setText(getItem(position).getFName());
			holder1.tvAddress.setVisibility(View.VISIBLE);
			holder1.imageView.setVisibility(View.GONE);
			// Removes the image listener so a row recycled from an image row no longer opens a
			// viewer.
			holder1.imageView.setOnClickListener(null);
		}

			break;
		case 2:// 图片
		{
			// The URL goes to the loader unchanged with no file-scheme wrapping, and the click
			// listener gets a new single-image list built from this row.
			String url = getItem(position).getFValue();
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(url, holder.imageView,
					options, animateFirstListener);
			holder.tvName.setText(getItem(position).getFName());
			holder.tvAddress.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setOnClickListener(new onImgClickListener(
					getImageList(position)));
		}
			break;
		}
		return convertView;
	}

	/**
	 * One-element list holding id "0", the row's name and its value as the URL.
	 */
	private ArrayList<NoticeImage> getImageList(int position) {
		ArrayList<NoticeImage> clickImages = new ArrayList<NoticeImage>();
		NoticeImage image = new NoticeImage();
		image.setId("0");
		image.setName(getItem(position).getFName());
		image.setUrl(getItem(position).getFValue());
		clickImages.add(image);
		return clickImages;
	}

	/**
	 * Launches ImageViewsActivity with the list under images and a start index of 0.
	 */
	private class onImgClickListener implements View.OnClickListener {

		ArrayList<NoticeImage> clickImages;

		public onImgClickListener(ArrayList<NoticeImage> clickImages) {
			this.clickImages = clickImages;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ImageViewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", 0);
			bundle.putParcelableArrayList("images", clickImages);
			intent.putExtras(bundle);
			mContext.startActivity(intent);

		}

	}

	/**
	 * 图片监听类
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Separate from the edit adapter's list of the same name; it is shared by every listener
		 * of this class and only grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades the image in over 100 ms only on a URI's first load with a bitmap.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Child views of one row, kept as the row's tag.
	 */
	static final class Holder {
		TextView tvAddress;
		TextView tvName;
		ImageView imageView;
	}
}
