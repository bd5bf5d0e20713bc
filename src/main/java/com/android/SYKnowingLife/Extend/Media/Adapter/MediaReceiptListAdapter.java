/*
 * Turns a list of MciMediaReceipt records into list rows that show a rounded avatar, a name and a
 * shortened time. The constructor keeps the list and builds one DisplayImageOptions that every row
 * shares. setReceiptList swaps in a new list and asks the view to redraw. getView inflates a row
 * only when no recycled one is given, and finds its views again through the ViewHolder stored in
 * the row's tag.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaReceipt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 资讯阅读反馈列表适配器
 */
public class MediaReceiptListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MciMediaReceipt> receiptList = null;
	/**
	 * Shared by every row: the default account icon shows while loading, for an empty URI and on
	 * failure, and images get corners of radius 20.
	 */
	private DisplayImageOptions displayImageOptions;

	public MediaReceiptListAdapter(List<MciMediaReceipt> receiptList, Context context) {
		this.receiptList = receiptList;
		this.inflater = LayoutInflater.from(context);
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_more_account_defult) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.icon_more_account_defult) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_more_account_defult) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(false)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list appear only after
	 * another notifyDataSetChanged.
	 */
	public void setReceiptList(List<MciMediaReceipt> receiptList) {
		this.receiptList = receiptList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because the count is read straight from it.
		return this.receiptList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.receiptList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		MciMediaReceipt item = this.receiptList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.media_receipt_list_adapter, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView.findViewById(R.id.media_receipt_list_adapter_user_image);

			holder.tvName = (TextView) convertView.findViewById(R.id.media_receipt_list_adapter_name);

			holder.tvTime = (TextView) convertView.findViewById(R.id.media_receipt_list_adapter_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(item.getFName());

		String time = item.getFTime();
		
		// Keeps the first 16 characters, so a 19-character value loses its last 3. A shorter
		// string, or a null one, throws here and the original value is shown unchanged.
		try {
			time = time.substring(0, 16);
		} catch (Exception e) {
			
		}
		
		holder.tvTime.setText(time);

		// A null head URL still goes through the loader, wrapped as a drawable-scheme resource, so
		// a recycled row never keeps the previous person's avatar. An empty but non-null URL takes
		// the first branch and gets the empty-URI default.
		if(item.getFHeadURL() != null ) {
			ImageLoader.getInstance().displayImage(item.getFHeadURL(), holder.imageView, displayImageOptions);
		} else {
			String imageUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_more_account_defult));
			ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayImageOptions);
		}

		return convertView;
	}

	class ViewHolder {

		ImageView imageView;
		TextView tvName;
		TextView tvTime;

	}
}
