/*
 * Lists topic notices as rows with a title, a cover image, a short publish time and a remark
 * count. Read state is kept in SharedPreferences under each notice id and colours the title on
 * every bind. Tapping a row starts MediaNoticeDetailActivity with the id as the "noticeID" extra,
 * marks the notice read and recolours the row at once. notifyDataSetChanged(list) replaces the
 * data, while addList appends to the list already held.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 专题列表适配器
 */
public class MediaSpecialAdapter extends BaseAdapter {

	private List<MciMediaNoticeRow> list;
	private Context mContext;
	/**
	 * Cover images get disk and memory caching, respect EXIF orientation, use a radius of 1, and
	 * fall back to the detailpic_no drawable.
	 */
	private DisplayImageOptions displayImageOptions;

	public MediaSpecialAdapter(Context context, List<MciMediaNoticeRow> list2) {
		this.mContext = context;
		this.list = list2;
		// 显示图片的配置
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.detailpic_no)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.detailpic_no) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.detailpic_no) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(1)) // 设置成圆角图片
				.build();
	}

	public void notifyDataSetChanged(List<MciMediaNoticeRow> list2) {
		this.list = list2;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends into the same list object the adapter was given, so the caller's list grows too;
	 * that list must be non-null and modifiable.
	 */
	public void addList(List<MciMediaNoticeRow> list2) {
		this.list.addAll(list2);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so it does not identify a notice once the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.media_special_list_item, null);
			loadView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read state is read per bind under the bare notice id. It defaults to false, so notices
		// never opened show as unread.
		boolean isRead = this.getReadStauts(list.get(position).getFNID());
		// Read and unread rows differ only in title colour; time and count share one colour in
		// both cases.
		if (isRead) { // 已读颜色
			holder.title.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_default));
			holder.mTime.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
			holder.mCount.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
			holder.mTime.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
			holder.mCount.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
		}
		// 是否显示视频标志
		if (list.get(position).getFContentHasVideo()) {
			holder.mVideo.setVisibility(View.GONE);
		} else {
			holder.mVideo.setVisibility(View.GONE);
		}
		// 时间
		String time = DateUtil.getShortTimeForDate(list.get(position).getFPubTime());
		holder.mTime.setText(time);
		// 评论
		if (list.get(position).getFRemarkCount() > 0) {
			holder.mRemarkImg.setVisibility(View.VISIBLE);
			holder.mCount.setVisibility(View.VISIBLE);
			holder.mCount.setText(String.valueOf(list.get(position).getFRemarkCount()));
		} else {
			holder.mRemarkImg.setVisibility(View.GONE);
			holder.mCount.setVisibility(View.GONE);
		}
		holder.title.setText(list.get(position).getFTitle());
		// The cover is shown only for a non-empty URL; a null or empty URL hides the image view.
		if (list.get(position).getFTitleImgUrl() != null) { // 图片地址不为空
			if (list.get(position).getFTitleImgUrl().isEmpty()) {
				holder.img.setVisibility(View.GONE);
			} else {
				holder.img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						list.get(position).getFTitleImgUrl() == null ? "" : list.get(position).getFTitleImgUrl(),
						holder.img, displayImageOptions, null);
			}
		} else {
			holder.img.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind and captures this bind's position; the notice id
		// is read from the list at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("noticeID", list.get(position).getFNID());
				intent.setClass(mContext, MediaNoticeDetailActivity.class);
				mContext.startActivity(intent);
				// After marking the notice read, the row is recoloured through its tag (the
				// holder), so the change shows without a rebind. The pressed title colour lasts
				// until the next bind, which uses the default read colour.
				setReadStauts(list.get(position).getFNID());
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.title.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_pressed));
				holder.mTime.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
				holder.mCount.setTextColor(mContext.getResources().getColor(R.color.text_color_pressed));
			}
		});
		return convertView;
	}

	/**
	 * Runs once per inflated row to fill the holder that is then stored as the row's tag.
	 */
	private void loadView(ViewHolder holder, View convertView) {
		holder.img = (ImageView) convertView.findViewById(R.id.media_special_img);
		holder.title = (TextView) convertView.findViewById(R.id.media_special_title);

		holder.mVideo = (ImageView) convertView.findViewById(R.id.media_list_item_video);
		holder.mPic = (ImageView) convertView.findViewById(R.id.media_list_item_pic);
		holder.mRemarkImg = (ImageView) convertView.findViewById(R.id.media_list_item_comment);
		holder.mTime = (TextView) convertView.findViewById(R.id.time);
		holder.mCount = (TextView) convertView.findViewById(R.id.media_list_item_remark_count);
	}

	/**
	 * 设置已读状态
	 */
	private void setReadStauts(String FNID) {
		// Nothing in this adapter sets the flag back to false.
		SharedPreferencesUtil.setBooleanValueByKey(FNID, true);
	}

	/**
	 * 获取已读状态
	 */
	private boolean getReadStauts(String FNID) {
		return SharedPreferencesUtil.getBooleanValueByKey(FNID, false);
	}

	class ViewHolder {

		ImageView img;
		TextView title;
		ImageView mVideo;
		ImageView mPic;
		ImageView mRemarkImg;
		TextView mTime;
		TextView mCount;
	}
}
