/*
 * Full-screen viewer that pages through NoticeImage URLs from the intent in a ViewPager, starting
 * at the requested position. instantiateItem creates a fresh ImageView for each page and
 * destroyItem removes it. Tapping an image or the left title button finishes the activity. Both
 * the page listener and the first call go through showIndex, which writes the 1-based index and
 * the total into the middle title.
 */
package com.android.SYKnowingLife.Base.Views;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 类描述：看大图 左右滑动浏览传入的图片(extras: "images" 图片列表, "position" 起始位置)，标题显示"第几张/共几张"，点图片关闭
 * 
 */
public class ImageViewsActivity extends BaseActivity {

	private ArrayList<NoticeImage> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getParcelableArrayListExtra("images");
		// A missing extra becomes an empty list, so the pager has no pages and the title reads
		// 1/0.
		if (images == null) {
			images = new ArrayList<NoticeImage>();
		}
		int position = getIntent().getIntExtra("position", 0);

		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setContainerViewVisible(true, false, true);

		View view = loadContentView(R.layout.image_views_activity);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.image_views_pager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Called after setAdapter so the pager has pages to jump to.
		viewPager.setCurrentItem(position);
		// Set directly because setCurrentItem does not fire onPageSelected when the position is
		// already the current one, such as 0.
		showIndex(position);
	}

	private void showIndex(int position) {
		setTitleBarText("", (position + 1) + "/" + images.size(), "");
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, which is what instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageViewsActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Passes empty_photo to the shared display-option builder.
			ImageLoader.getInstance().displayImage(images.get(position).getUrl(), imageView,
					ImageLoaderUtil.getInstance().getDisplayOptions(R.drawable.empty_photo));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view so the pager holds only the pages it keeps alive.
			container.removeView((View) object);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}
}
