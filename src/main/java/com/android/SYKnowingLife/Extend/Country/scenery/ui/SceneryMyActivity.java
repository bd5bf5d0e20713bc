/*
 * Shows three tabs, titled from titleArray, in a BaseChildContainerView pager under a title bar
 * with back and publish buttons. Each tab page is a SceneryMyFragment that receives its tab index
 * both as its column id and as the "fragmentTag" argument. The publish button opens
 * SceneryPublishActivity only for a logged-in user and otherwise asks the user to log in.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

/**
 * 我的乡村足迹
 * 
 */
public class SceneryMyActivity extends BaseActivity {

	private BaseChildContainerView mContainerView;
	/**
	 * Holds the fragment most recently created by getFragmentForPage; each call replaces it.
	 */
	private SceneryMyFragment mFragment;
	/**
	 * The array order fixes each tab's index, 0 to 2, which is passed on to its fragment.
	 */
	private String[] titleArray = new String[] { "原创", "喜欢", "评论" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContainerView = new BaseChildContainerView(this);
		addContainer(mContainerView);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		setContentLayoutVisible(true);
		setTitleBarVisible(true);
		setProgressBarVisible(false);
		showTitleBar(true, true, true);
		setTitleBarText("", "我的风景", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_publish);
	}

	private void initView() {
		// Hides the container's user icon and edit text, then loads the pager with these titles.
		mContainerView.setIconUserVisible(false);
		mContainerView.setVisibleEditText(false);
		mContainerView.loadViewPager(mContainerView.getContentContainers(),
				new ViewPagerAdapter(getSupportFragmentManager()), titleArray);
	}

	/**
	 * This activity sends no requests of its own, so both callbacks are empty.
	 */
	@Override
	public void onSuccess(String mTag, MciResult response) {

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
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
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2()
					.pleaseLogin(SceneryMyActivity.this);
		} else {
			startKLActivity(SceneryPublishActivity.class, new Intent());
		}
	}

	private class ViewPagerAdapter extends
			IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Three tabs, one per title.
			return titleArray.length;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A given tab view is reused, but its text, width and colours are reset on every call.
			// Each tab gets an equal share of the screen; for example, 1080 / 3 = 360 px.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titleArray[position]);
			WindowManager windowManager = ((Activity) mContext)
					.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int width = display.getWidth();
			textView.setWidth(width / getCount());
			textView.setTextColor(getResources().getColor(
					R.color.tab_top_selector_white));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is built on each call, and the tab index is passed both through
			// setColumnId and as the "fragmentTag" argument.
			mFragment = new SceneryMyFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("fragmentTag", position);
			mFragment.setColumnId(position);
			mFragment.setArguments(bundle);
			return mFragment;
		}
	}

}
