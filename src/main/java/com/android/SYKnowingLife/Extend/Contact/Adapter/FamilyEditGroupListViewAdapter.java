/*
 * Binds a list of family field items to editable rows, and each item's FType picks the layout:
 * types 0 and 1 show a text field, and type 2 shows a photo cell loaded through Universal Image
 * Loader. The owner supplies data through notifyDataSetChanged(list) and a FamilyEditGroupClick
 * callback through the setter. Tapping a photo forwards the row position to that callback, while
 * tapping the delete icon clears the item's value in place and rebinds. Photo cells share one
 * static square size computed from screen width in the constructor, and a static list of URIs
 * already shown limits the fade-in to the first load.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Views.ClearEditText;
import com.android.SYKnowingLife.Base.Views.ImageViewsActivity;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FamilyEditGroupListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MciHvFamilyItem> mList;
	/**
	 * Filled from the hosting activity's display in the constructor and read only by dipToPx.
	 */
	private DisplayMetrics dm;
	// 图片显示
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 显示图片初始化
	private DisplayImageOptions options;
	private WindowManager wm;
	/**
	 * Static, so every instance shares one size and each new adapter overwrites it; the side is
	 * screenWidth / 4 - 70 pixels, so a 1080-pixel-wide screen gives a 200 x 200 cell.
	 */
	private static RelativeLayout.LayoutParams params;
	/**
	 * Receives photo taps and must be set before any photo in a type 2 row is tapped, because
	 * OnImageClickListener calls it directly.
	 */
	private FamilyEditGroupClick mFamilyEditGroupClick;

	public FamilyEditGroupClick getmFamilyEditGroupClick() {
		return mFamilyEditGroupClick;
	}

	public void setmFamilyEditGroupClick(
			FamilyEditGroupClick mFamilyEditGroupClick) {
		this.mFamilyEditGroupClick = mFamilyEditGroupClick;
	}

	/**
	 * The context must be an Activity because it is cast to read display metrics. The options show
	 * the add-picture drawable for empty or failed URIs and cache images in memory and on disk.
	 */
	public FamilyEditGroupListViewAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<MciHvFamilyItem>();
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.btn_smartinfo_edit_add_pic)
				.showImageOnFail(R.drawable.btn_smartinfo_edit_add_pic)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
		this.wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int WIDTH = screenWidth / 4 - 70;
		params = new RelativeLayout.LayoutParams(WIDTH, WIDTH);

	}

	/**
	 * Keeps the given list object itself, so later changes to it show on the next rebind; getCount
	 * calls size() on it, so it must not be null.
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
		// Ids are plain positions, so they do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// FType picks the branch below: 0 and 1 bind a text row, 2 binds a photo row, and any
		// other value leaves a recycled row as it was last bound.
		int FType = getItem(position).getFType();
		EditGVHolder holder;
		// Inflates against the parent without attaching, and caches the child views in an
		// EditGVHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new EditGVHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.family_details_edit_listview_item, parent, false);
			holder.tvAddress = (ClearEditText) convertView
					.findViewById(R.id.family_details_edit_listview_item_content);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.family_details_edit_listview_item_name);
			holder.rlImageView = (RelativeLayout) convertView
					.findViewById(R.id.family_details_edit_listview_item_rl);
			holder.flImageView = (FrameLayout) convertView
					.findViewById(R.id.family_details_edit_listview_item_FL);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			holder.ivDel = (ImageView) convertView
					.findViewById(R.id.item_grida_del);
			holder.tvImageView = (TextView) convertView
					.findViewById(R.id.family_details_edit_listview_item_TV);
			convertView.setTag(holder);
		} else {
			holder = (EditGVHolder) convertView.getTag();
		}
		switch (FType) {
		case 0:// 标题
		case 1:// 单行
		{

			// Text input with all characters capitalised and no keyboard suggestions.
			int inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			holder.tvAddress.setInputType(inputType);
			holder.tvName.setText(getItem(position).getFName());
			holder.tvAddress.setVisibility(View.VISIBLE);
			holder.rlImageView.setVisibility(View.GONE);
			// Listeners are dropped because a row recycled from a photo row would still hold
			// listeners bound to that other position.
			holder.ivDel.setOnClickListener(null);
			holder.ivPhoto.setOnClickListener(null);

			// Reads the holder again from the tag; it is the same object assigned to holder above.
			EditGVHolder holder1 = (EditGVHolder) convertView.getTag();
			// The value is trimmed before display. A null or empty value clears the field's text.
			if (getItem(position).getFValue() != null
					&& !StringUtils.isEmpty(getItem(position).getFValue())) {
				holder1.tvAddress.setText(getItem(position).getFValue().trim()
						.toString());
			} else {
				holder1.tvAddress.setText("");
			}

			// Only the first row, and only when its name contains 户名, is locked: it cannot take
			// focus and shows no clear icon. Every other text row resets focus and the clear icon
			// explicitly, because a recycled view may be the one that was locked.
			if (position == 0
					&& getItem(position).getFName().contains(
							"户名")) {
				holder1.tvAddress.setFocusable(false);
				holder1.tvAddress.setClearIconShow(false);
			} else {
				holder1.tvAddress.setFocusable(true);
				holder1.tvAddress.setFocusableInTouchMode(true);
				holder1.tvAddress.setClearIconShow(true);
				holder1.tvAddress.setClearIconDisplay(true);
			}
		}

			break;
		case 2:// 图片
		{

			holder.tvName.setText(getItem(position).getFName());
			holder.tvAddress.setVisibility(View.GONE);
			holder.rlImageView.setVisibility(View.VISIBLE);
			holder.ivPhoto.setAdjustViewBounds(false);
			holder.ivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			// New listeners capture this position and holder on every bind, so a recycled cell
			// always acts on the row it currently shows.
			holder.ivDel.setOnClickListener(new OnClickDelListener(position, holder));
			holder.ivPhoto.setOnClickListener(new OnImageClickListener(position, holder));
			holder.tvAddress.setOnClickListener(null);

			// All photo cells use the shared static square size set in the constructor.
			holder.ivPhoto.setLayoutParams(params);
			String url = getItem(position).getFValue();
			if (url != null && !StringUtils.isEmpty(url)) {
				holder.ivDel.setVisibility(View.VISIBLE);
				holder.tvImageView.setVisibility(View.GONE);
				if (url.contains("http")) {
					ImageLoader.getInstance().displayImage(url, holder.ivPhoto,
							options, animateFirstListener);
				} else {
					ImageLoader.getInstance().displayImage(
							ImageDownloader.Scheme.FILE.wrap(url), holder.ivPhoto, options,
							animateFirstListener);
				}
			} else {
				// With no value, the delete icon is hidden, the placeholder text is shown and the
				// loader is given a drawable-scheme URI built from the given string.
				holder.ivDel.setVisibility(View.GONE);
				holder.tvImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.DRAWABLE.wrap("R.drawable.btn_smartinfo_edit_add_pic"),
						holder.ivPhoto, options, animateFirstListener);
			}

		}
			break;
		}
		return convertView;
	}

	/**
	 * Hides the soft keyboard from the window that holds the given view, and only when the input
	 * method manager reports that it is active.
	 */
	private void closeInputMethod(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = inputMethodManager.isActive();
		if (isOpen) {
			// 如果开启
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 关闭软键盘
		}
	}

	/**
	 * Wraps one row in a single-element list with id "0", the row's name as caption and its value
	 * as URL, in the form onImgClickListener passes under the images key.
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
	 * Opens ImageViewsActivity with the captured list under images and a start index of 0.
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

	// 删除图片事件
	private final class OnClickDelListener implements View.OnClickListener {
		private int position;
		private EditGVHolder holder;

		public OnClickDelListener(int position,EditGVHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		/**
		 * Shows the placeholder and closes the keyboard, then clears the item's value and rebinds,
		 * so getView redraws this row in its empty state with the delete icon hidden.
		 */
		public void onClick(View v) {
			holder.tvImageView.setVisibility(View.VISIBLE);
			closeInputMethod(holder.tvAddress);

			getItem(position).setFValue(null);
			notifyDataSetChanged();
		}

	}

	// 单击图片事件
	private final class OnImageClickListener implements View.OnClickListener {
		private int position;
		private EditGVHolder holder;

		public OnImageClickListener(int position,EditGVHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		/**
		 * Closes the keyboard, hides the placeholder text and passes this row's position to the
		 * owner's callback.
		 */
		public void onClick(View v) {
			closeInputMethod(holder.tvAddress);
			holder.tvImageView.setVisibility(View.GONE);
			mFamilyEditGroupClick.OnGVItemClickListener(position);
		}

	}

	/**
	 * 图片监听类
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener of this class across all
		 * adapters; it only grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A URI fades in over 100 ms the first time it loads with a bitmap, then is recorded
			// so later binds of the same URI appear without animation.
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
	 * Caches one row's child views; stored as the row view's tag.
	 */
	public class EditGVHolder {
		public ClearEditText tvAddress;
		public TextView tvName;
		public RelativeLayout rlImageView;
		public FrameLayout flImageView;
		public ImageView ivPhoto;
		public ImageView ivDel;
		public TextView tvImageView;
	}

	/**
	 * Rounds to the nearest pixel: 15 dip at density 1.5 gives 22.5 + 0.5 = 23.0, which becomes
	 * 23.
	 */
	public int dipToPx(int dip) {
		return (int) (dip * dm.density + 0.5f);
	}
	
	/**
	 * Implemented by the owner to learn which row's photo was tapped.
	 */
	public interface FamilyEditGroupClick {
		public void OnGVItemClickListener(int position);
	}
}
