/*
 * Rotates an image banner automatically. startRoll installs the page-change listener and adapter
 * once, then posts ViewPagerTask after the interval. The task advances currentItem modulo the page
 * count and sends a handler message. The handler shows that page and calls startRoll again, so the
 * loop repeats until stopRoll, a touch or detachment clears the handler queue. Pages come from
 * resource ids or URIs, whichever setter ran last. The page-change listener keeps currentItem, the
 * title, the dots and the counter in step with the visible page.
 */
package com.EvlaTix.Core.Widget.ViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaTix.Core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class BannerViewPager extends ViewPager {

	private Context context;

	private String TAG = "RollViewPager";

	/**
	 * Indicator views indexed like the pages; when null, the counter text is used instead.
	 */
	private ArrayList<View> dots = null;

	// 选中显示resid
	private int dot_focus_resId;

	// 未选中显示resid
	private int dot_normal_resId;

	/**
	 * Index of the current page: advanced by ViewPagerTask, overwritten by onPageSelected and
	 * passed to the click callback.
	 */
	private int currentItem;

	private ArrayList<String> uriList;

	private int[] resImageIds;

	/**
	 * Selects the page source for getCount, instantiateItem and ViewPagerTask: true reads
	 * resImageIds, false reads uriList.
	 */
	private boolean isShowResImage = false;

	// ViewPager对应标题view，可为null，不显示
	private TextView title;

	private TextView num;

	// 标题
	private ArrayList<String> titles;

	// 计数
	private ArrayList<Integer> nums;

	private DisplayImageOptions displayImageOptions;

	// 开始轮播图切换
	public void startRoll() {

		// The guard sets up the adapter and listener only once, because the handler calls
		// startRoll on every tick.
		if (!hasSetAdapter) {
			hasSetAdapter = true;
			this.setOnPageChangeListener(new MyOnPageChangeListener());
			this.setAdapter(new ViewPagerAdapter());
		}

		// Pending ticks are not removed here, so each extra call adds another tick to the queue.
		handler.postDelayed(viewPagerTask, interval);
	}

	// 轮播间隔
	private int interval = 5 * 1000;

	// 触摸时按下的时间
	private long start = 0;

	ViewPagerTask viewPagerTask;
	MyOnTouchListener myOnTouchListener;

	// 消息处理
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// setCurrentItem fires onPageSelected when the page changes, which updates the
			// indicators; startRoll then schedules the next tick.
			BannerViewPager.this.setCurrentItem(currentItem);

			startRoll();

		}
	};

	private boolean hasSetAdapter = false;

	public BannerViewPager(Context context, ArrayList<View> dots,
			int dot_focus_resId, int dot_normal_resId,
			OnPagerClickCallback onPagerClickCallback) {
		super(context);
		this.context = context;
		this.dots = dots;
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
		this.onPagerClickCallback = onPagerClickCallback;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();

		// These defaults apply only with the first constructor; the second takes the caller's
		// options as given.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_default)
				// loading图
				.showImageForEmptyUri(R.drawable.banner_default)
				// 空URI图
				.showImageOnFail(R.drawable.banner_default)
				// 错误URL图
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.cacheOnDisk(true)
				// 存储到硬盘
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(1)) // 设置圆角
				.build();

	}

	public BannerViewPager(Context context, ArrayList<View> dots,
			int dot_focus_resId, int dot_normal_resId,
			OnPagerClickCallback onPagerClickCallback,
			DisplayImageOptions displayImageOptions) {
		super(context);
		this.context = context;
		this.dots = dots;
		this.dot_focus_resId = dot_focus_resId;
		this.dot_normal_resId = dot_normal_resId;
		this.onPagerClickCallback = onPagerClickCallback;
		this.displayImageOptions = displayImageOptions;
		viewPagerTask = new ViewPagerTask();
		myOnTouchListener = new MyOnTouchListener();

	}

	private OnPagerClickCallback onPagerClickCallback;

	public interface OnPagerClickCallback {

		public void onPagerClick(int index);
	}

	public interface OnShowVideoPlayCallBack {
		public void onShowVideo(ImageView imageView, int position);
	}

	private OnShowVideoPlayCallBack onShowVideoPlayCallback = null;

	public void setOnShowVideoPlayCallBack(OnShowVideoPlayCallBack callback) {
		this.onShowVideoPlayCallback = callback;
	}

	/**
	 * 暂停轮播
	 */
	public void stopRoll() {
		// Restamping the time means a later ACTION_UP measures its tap window from this pause.
		start = System.currentTimeMillis();
		// Passing null clears every pending tick and message, so the roll stays paused until
		// startRoll runs.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * getCount and the task read this list directly, so in URI mode it must be non-null before
	 * startRoll.
	 */
	public void setUriList(ArrayList<String> list) {

		this.isShowResImage = false;

		this.uriList = list;

	}

	public void setResImageIds(int[] resImageIds) {

		this.isShowResImage = true;

		this.resImageIds = resImageIds;

	}

	public void setTitle(TextView title, ArrayList<String> titles) {
		this.title = title;
		this.titles = titles;
		// The first title is set here because ViewPager does not fire onPageSelected for the
		// initial page.
		if (null != title && null != titles && titles.size() > 0)
			title.setText(titles.get(0));
	}

	public void setNum(TextView num, ArrayList<Integer> nums) {
		this.num = num;
		this.nums = nums;
		if (null != num && null != nums && nums.size() > 0) {
			// Shows the first entry over the list size in two font colours; for nums [3, 4, 5],
			// nums.get(0) is 3 and size is 3, giving 3/3.
			String pagerNum = "<font color=\"#09b992\" \">"
					+ String.valueOf(nums.get(0))
					+ "</font><font color=\"#ffffff\">/" + nums.size()
					+ "</font>";
			num.setText(Html.fromHtml(pagerNum));
		}
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null array or list in the active mode throws here.
			return isShowResImage ? resImageIds.length : uriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Each page inflates a fresh item and gets the shared touch listener, so touching any
			// page pauses and resumes the roll.
			View view = View.inflate(context, R.layout.viewpager_item, null);
			((ViewPager) container).addView(view);
			view.setOnTouchListener(myOnTouchListener);

			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			if (isShowResImage) {
				imageView.setImageResource(resImageIds[position]);
			} else {
				
				// Position indexes the list directly, from 0 to count minus one, with no
				// wrap-around.
				ImageLoader.getInstance().displayImage(uriList.get(position),
						imageView, displayImageOptions,null);
			}

			// The caller receives each page's videoBtn view and position, so it can decide per
			// page what that view shows.
			if (null != onShowVideoPlayCallback) {
				ImageView videoImage = (ImageView) view
						.findViewById(R.id.videoBtn);
				onShowVideoPlayCallback.onShowVideo(videoImage, position);
			}
			return view;
		}
	}

	public class ViewPagerTask implements Runnable {

		@Override
		public void run() {

			// Uses the same source choice as getCount, so the wrap point matches the adapter.
			int count = isShowResImage ? resImageIds.length : uriList.size();

			// An empty source stops the roll: no message is sent, so no further tick is scheduled.
			if (count == 0)
				return;

			// Wraps to the first page: with 4 pages, index 3 becomes (3 + 1) % 4 = 0.
			currentItem = (currentItem + 1) % (count);

			// The page change is not applied here; handleMessage applies it and reschedules.
			handler.obtainMessage().sendToTarget();

		}
	}

	public class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Pressing pauses the roll and stamps the press time for the tap test.
				start = System.currentTimeMillis();

				handler.removeCallbacksAndMessages(null);

				break;

			case MotionEvent.ACTION_UP:

				// 按下时间较短视为点击
				if (System.currentTimeMillis() - start <= 400) {

					// A press down at 1000 ms and up at 1300 ms gives 300, which is at most 400,
					// so currentItem is reported as tapped.
					if (null != onPagerClickCallback) {
						onPagerClickCallback.onPagerClick(currentItem);

					}
				}

				// Every release restarts the roll, whether tap or swipe.
				startRoll();

				break;
			case MotionEvent.ACTION_MOVE:
				// Drops only the pending task, which ACTION_DOWN normally already cleared.
				handler.removeCallbacks(viewPagerTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				// When the pager takes over a swipe, the page view gets a cancel; the roll
				// restarts as on release, without the tap check.
				startRoll();
				break;
			}

			// Consuming the event lets this listener keep receiving the MOVE and UP events.
			return true;
		}
	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Previous page index, so only its dot is reset; starts at 0, the page shown first.
		 */
		int oldPosition = 0;

		/**
		 * This method will be invoked when the current page is scrolled
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */

		@Override
		public void onPageSelected(int position) {

			currentItem = position;

			if (title != null) {
				// Titles are indexed by page position, so once a title view is set, titles must
				// cover every page.
				title.setText(titles.get(position));
			}

			if (dots != null && dots.size() > 0) {
				dots.get(position).setBackgroundResource(dot_focus_resId);
				dots.get(oldPosition).setBackgroundResource(dot_normal_resId);
			}

			// The counter shows only without dots; for page 2 of nums [7, 8, 9], it reads 9/3.
			if (dots == null && num != null) {

				String pagerNum = "<font color=\"#09b992\" \">"
						+ nums.get(position) + "</font><font color=\"#ffffff\">/"
						+ nums.size() + "</font>";
				num.setText(Html.fromHtml(pagerNum));
			}

			oldPosition = position;
		}

		/**
		 * This method will be invoked when the scroll state changes.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	protected void onDetachedFromWindow() {

		// Clearing the queue on detach stops ticks from running for a view no longer on screen.
		handler.removeCallbacksAndMessages(null);

		super.onDetachedFromWindow();
	}

}
