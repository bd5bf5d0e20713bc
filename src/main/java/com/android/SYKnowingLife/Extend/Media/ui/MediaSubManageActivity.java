/*
 * Hosts three tabs in a fixed-tab view pager: subscribed, recommended and interest tags. The first
 * two use MediaSubManagerFragment with a type argument, and the third uses
 * MediaInterestTagFragment. When the static isChangedBook flag is set, onDestroy clears it and
 * sends a local "mediaSiteRefresh" broadcast.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.FixedTabViewPager;

/**
 * 已订阅和推荐管理页面
 */
public class MediaSubManageActivity extends BaseActivity {
	/**
	 * Static so it can be set without a reference to this activity. onDestroy reads it and resets
	 * it.
	 */
	public static boolean isChangedBook = false;// 标识书架（已订阅）是否发生变化
	public static boolean isRefreshBookSite = false;// 标识站点是否需要刷新
	/**
	 * Sets both the tab count and the tab order, and must match the positions handled in
	 * getFragmentForPage.
	 */
	private int[] titleArray = { R.string.fragment_media_submanager_hasSub, R.string.fragment_media_mine_recommend ,
			R.string.fragment_media_mine_interesttag};

	/**
	 * 翻页类型，或fragment类型
	 * 
	 */
	public enum FRAGMENTTYPE {
		/**
		 * Pages receive the ordinal under "FRAGMENTTYPE", so reordering these constants changes
		 * the numbers they read.
		 */
		HASSUB, RECOMMED, INTRESTTAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBar();
		// The title bar is set first, then the pager is added to the base content layout before
		// that layout is made visible.
		loadViewPager(containerView.getContentLayout());
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isChangedBook) {
			// Cleared before broadcasting so a later instance does not send it again for the same
			// change.
			isChangedBook = false;
			Intent intent = new Intent("mediaSiteRefresh");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

	}

	/**
	 * 设置标题栏
	 */
	private void setTitleBar() {
		showTitleBar(true, true, false);
		setTitleBarText("", "智媒体订阅管理", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	/**
	 * 加载viewpager
	 */
	private void loadViewPager(LinearLayout container) {
		FixedTabViewPager tabViewPager = new FixedTabViewPager(mContext);

		int selectColorId = R.color.app_base_background_green;
		int unSelectColorId = R.color.top_tab_unselect_color_gray;
		int selectColor = mContext.getResources().getColor(selectColorId);
		ColorBar scrollBar = new ColorBar(mContext, selectColor, 8);
		tabViewPager.setScrollBar(scrollBar);// 设置滚动条
		// 选中和未选中的文字或者背景色
		tabViewPager.setIndicatorColorId(selectColorId, unSelectColorId);
		// Uses the title count, so adding a tab only needs a new title and a matching case in
		// getFragmentForPage.
		tabViewPager.setViewPager(titleArray.length, true);

		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		tabViewPager.setAdapter(adapter);

		container.addView(tabViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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

	private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager arg0) {
			super(arg0);
		}

		@Override
		public int getCount() {
			return titleArray.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {

			// Reuses a recycled tab view, and the cast below needs the root of tab_top to be a
			// TextView.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.tab_top, container, false);
			}

			TextView textView = (TextView) convertView;
			textView.setText(titleArray[position]);
			WindowManager wm = (WindowManager) ((Activity) mContext).getWindowManager();

			int width = wm.getDefaultDisplay().getWidth();
			// Tabs share the display width equally, so 1080 pixels over three tabs gives 360 each.
			textView.setWidth(width / this.getCount());
			textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
			textView.setBackgroundResource(R.drawable.bg_smartinfo_title);

			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Bundle bundle = new Bundle();
			Fragment fragment = null;

			// Positions 0 and 1 share one fragment class and differ only by type. Any position
			// past 2 gets a plain Fragment with an empty bundle.
			if (position == 0) {
				fragment = new MediaSubManagerFragment();
				bundle.putInt("FRAGMENTTYPE", FRAGMENTTYPE.HASSUB.ordinal());
			} else if (position == 1) {
				fragment = new MediaSubManagerFragment();
				bundle.putInt("FRAGMENTTYPE", FRAGMENTTYPE.RECOMMED.ordinal());
			} else if(position == 2){
				fragment = new MediaInterestTagFragment();
				bundle.putInt("FRAGMENTTYPE", FRAGMENTTYPE.INTRESTTAG.ordinal());
			} else {
				fragment = new Fragment();
			}

			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
