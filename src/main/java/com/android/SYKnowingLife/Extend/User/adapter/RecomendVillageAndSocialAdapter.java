/*
 * Binds MciHvSite records to rows showing name, remark, organisation code and a circular head
 * image. getView fills the text fields and then requests the image with ImageLoader.loadImage,
 * handing over a CusImageloadListener that writes the result into the row's image view itself.
 * Because rows are recycled, the image view is tagged with the site it shows, and the listener
 * drops any callback once that tag has changed. This stops a slow download from landing on a row
 * that now shows another site. Sites with no head URL load a bundled drawable through the loader's
 * drawable scheme instead.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.CircleImageView;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciHvSite;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 推荐的乡村和社团类的适配器
 */
public class RecomendVillageAndSocialAdapter extends BaseAdapter {
	private String keyWord = "";
	private Context mContext;
	private List<MciHvSite> mList;
	private String  errorUrl;
	public RecomendVillageAndSocialAdapter(Context context,
			List<MciHvSite> list) {
		this.mContext = context;
		this.mList = list;
		// Wraps the icon_group resource id in the loader's drawable URI scheme, so the fallback
		// goes through the same loadImage path as remote URLs.
		errorUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String
				.valueOf(R.drawable.icon_group));
	}

	/**
	 * Replaces the list reference itself, so later addList calls append to this new list.
	 */
	public void notifyDataSetChanged(List<MciHvSite> list, String key) {
		this.mList = list;
		keyWord = key;
		notifyDataSetChanged();
	}

	public void addList(List<MciHvSite> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		Holder holder;
		// The first inflation finds the four child views through loadView and caches them as the
		// tag; recycled views reuse that Holder.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.recomend_village_social_item, null);
			loadView(view, holder);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		MciHvSite info = mList.get(arg0);
		holder.tvName.setText(info.getFName());
		holder.tvAddress.setText(info.getFRemark());
		holder.tvNum.setText("组织号码:  " + info.getFScode());
		String url;
		// A null or empty head URL falls back to errorUrl.
		if(info.getFHeadURL() != null && !info.getFHeadURL().equals("")){
			url = info.getFHeadURL();
		}else{
			url = errorUrl;
		}
		// The tag must be set before the listener is built, because its constructor captures the
		// current tag as the site it belongs to.
		holder.img.setTag(info);
		ImageLoader.getInstance().loadImage(url, new CusImageloadListener(holder.img));
		return view;
	}

	class Holder {
		CircleImageView img;
		TextView tvName, tvAddress, tvNum;
		
	}

	/**
	 * Called once per inflated row, before the Holder is stored as the view's tag.
	 */
	private void loadView(View view, Holder holder) {
		holder.img = (CircleImageView) view.findViewById(R.id.myOrder_img_icon_iv);
		holder.tvName = (TextView) view.findViewById(R.id.myOrderNmuber_tv);
		holder.tvAddress = (TextView) view.findViewById(R.id.myOrderData_tv);
		holder.tvNum = (TextView) view.findViewById(R.id.myOrderDetails_tv);
	}
	/**
	 * While the image view still shows the same site, shows icon_group when loading starts, is
	 * cancelled or fails. Only a successful load replaces it with the bitmap.
	 */
	class CusImageloadListener extends SimpleImageLoadingListener{
		private CircleImageView imgv;
		private Object expectedTag;
		public CusImageloadListener(CircleImageView imgv) {
			this.imgv = imgv;
			this.expectedTag = imgv.getTag();
		}
		private boolean isCurrent() {
			// Identity comparison: a recycled view rebound to another MciHvSite carries a
			// different object, so callbacks from the earlier request are ignored.
			return imgv.getTag() == expectedTag;
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (!isCurrent()) return;
			imgv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_group));
		}
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (!isCurrent()) return;
			imgv.setImageBitmap(loadedImage);
			
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (!isCurrent()) return;
			imgv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_group));
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (!isCurrent()) return;
			imgv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_group));
		}
		
	}
}
