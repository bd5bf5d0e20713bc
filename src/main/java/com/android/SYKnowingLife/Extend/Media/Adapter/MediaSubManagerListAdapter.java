/*
 * Shows one of two site lists, chosen by the type fixed at construction: 0 for subscribed sites, 1
 * for recommended ones. notifyDataSetChange loads only the list that matches that type, and
 * getCount, getItem and getView read that same list. Each row shows a round avatar, a name, a memo
 * and a subscribe icon. A tap on the icon or on the row layout passes the bound site to the
 * BookSiteClick listener, which must be set before the user can tap. Any other type value gives a
 * count of zero.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciNoticeSite;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MediaSubManagerListAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;
	// 显示图片的配置
	private DisplayImageOptions displayImageOptions;

	/**
	 * Receives the site for both kinds of tap; it is called without a null check.
	 */
	private BookSiteClick bookSiteClick;

	// 已经订阅的地址
	private List<MciNoticeSite> mHasSubNoticeSite = new ArrayList<MciNoticeSite>();
	// 推荐地址
	private List<MciNoticeSite> mRecommandNoticeSite = new ArrayList<MciNoticeSite>();

	/**
	 * Callback for subscribe taps; the site passed is the one bound to the tapped row.
	 */
	public interface BookSiteClick {
		// 订阅点击回调
		public void onBookSite(MciNoticeSite noticeSite);

	}

	public BookSiteClick getBookSiteClick() {
		return bookSiteClick;
	}

	public void setBookSiteClick(BookSiteClick bookSiteClick) {
		this.bookSiteClick = bookSiteClick;
	}

	/**
	 * Chosen once in the constructor; 0 and 1 are the only values the switches handle.
	 */
	private int type;

	public MediaSubManagerListAdapter(Context context, int type) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
		// 显示图片的配置
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xfxc_icon_default)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.xfxc_icon_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.xfxc_icon_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(200)) // 设置成圆角图片
				.build();

	}

	/**
	 * 通知刷新
	 * type 0:表示当前需要刷新的是已经订阅的地址 1：表示需要刷新的是推荐的地址
	 * 
	 * @param mciNoticeSites
	 */
	public void notifyDataSetChange(List<MciNoticeSite> mciNoticeSites) {
		// A null or empty argument clears the held list instead of storing it, so counts never
		// read null. If the held list is one a caller passed earlier, that caller's list is
		// emptied as well; a non-empty argument is stored by reference.
		switch (type) {
		case 0:
			if (mciNoticeSites == null || mciNoticeSites.size() <= 0) {
				mHasSubNoticeSite.clear();
			} else {
				mHasSubNoticeSite = mciNoticeSites;
			}
			this.notifyDataSetChanged();
			break;
		case 1:
			if (mciNoticeSites == null || mciNoticeSites.size() <= 0) {
				mRecommandNoticeSite.clear();
			} else {
				mRecommandNoticeSite = mciNoticeSites;
			}
			this.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		switch (type) {
		case 0:
			count = mHasSubNoticeSite.size();
			break;
		case 1:
			count = mRecommandNoticeSite.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		MciNoticeSite object = null;
		switch (type) {
		case 0:
			object = mHasSubNoticeSite.get(position);
			break;
		case 1:
			object = mRecommandNoticeSite.get(position);
			break;
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.media_slid_recom_fragment_list_item, null);
			holder.imageUser = (ImageView) convertView.findViewById(R.id.media_slid_site_list_item_site_pic);
			holder.ivIsBooked = (ImageView) convertView.findViewById(R.id.media_slid_site_is_booked);
			holder.tvName = (TextView) convertView.findViewById(R.id.media_slid_site_list_item_site_name);
			holder.tvMemo = (TextView) convertView.findViewById(R.id.media_slid_site_list_item_site_describe);
			holder.llBook = (LinearLayout) convertView.findViewById(R.id.media_slid_site_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is always replaced, because getView runs only when getCount is above
		// zero, which requires type 0 or 1.
		MciNoticeSite itemMciNoticeSite = new MciNoticeSite();
		switch (type) {
		case 0:
			itemMciNoticeSite = mHasSubNoticeSite.get(position);
			break;
		case 1:
			itemMciNoticeSite = mRecommandNoticeSite.get(position);
			break;
		}
		// A null or empty URL passes null to the loader, which then shows the empty-URI default
		// and clears any recycled avatar.
		if (itemMciNoticeSite.getFHeadURL() != null && !itemMciNoticeSite.getFHeadURL().equals("")) {
			ImageLoader.getInstance().displayImage(itemMciNoticeSite.getFHeadURL(), holder.imageUser,
					displayImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imageUser, displayImageOptions);
		}
		holder.tvName.setText(itemMciNoticeSite.getFName());
		holder.tvMemo.setText(itemMciNoticeSite.getFMemo());
		// The icon shows the subscribed drawable when FIsBook is true and the add drawable
		// otherwise.
		if (itemMciNoticeSite.isFIsBook()) {
			holder.ivIsBooked.setBackgroundResource(R.drawable.icon_smartinfo_rec);
		} else {
			holder.ivIsBooked.setBackgroundResource(R.drawable.icon_list_add);
		}
		// 订阅按钮点击
		holder.ivIsBooked.setTag(itemMciNoticeSite);
		// The site travels in the view's tag, set on each bind, so a recycled row reports its
		// current item rather than an older one.
		holder.ivIsBooked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MciNoticeSite site = (MciNoticeSite) v.getTag();
				bookSiteClick.onBookSite(site);
			}
		});

		// 给LinearLayout添加点击事件
		holder.llBook.setTag(itemMciNoticeSite);
		// The whole row layout sends the same callback as the icon, so either tap behaves the
		// same.
		holder.llBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MciNoticeSite site = (MciNoticeSite) v.getTag();
				bookSiteClick.onBookSite(site);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView imageUser;
		TextView tvName;
		TextView tvMemo;
		ImageView ivIsBooked;
		LinearLayout llBook;
	}

}
