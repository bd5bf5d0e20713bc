/*
 * Shows the cultural hall as a tabbed pager of fragments in one of two modes, chosen by the
 * "isManager" extra read once in onCreate. Browse mode has three columns plus a search box;
 * manager mode has two columns and hides the search box and user icon. Each edit in the search box
 * sends the trimmed keyword as a local broadcast, and a page created later also starts with the
 * current box text. Publishing (right title button) and opening management (a click on the
 * container) both go through checkBind, which needs a logged-in user and a bound site. The bind
 * dialog's positive button broadcasts "setSite", which this activity listens for and answers by
 * finishing.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

/**
 * 文化礼堂：按栏目浏览活动并搜索；带 "isManager" 时为本村活动管理（已发布、待审批）。
 * 右上角发布活动，右下角进入活动管理。
 */
public class CulturalHallMainActivity extends BaseActivity {

	/**
	 * Browse-mode tab labels; a tab's position is also the column id given to its fragment, so
	 * reordering changes which column each tab loads.
	 */
	private String[] titleArray = new String[] { "最新", "本村", "热门" };
	/**
	 * Manager-mode tab labels; position 0 or 1 is passed to the manager fragment as its column id.
	 */
	private String[] managerTitles = new String[] { "已发布", "待审批" };
	private BaseChildContainerView mContainerView;
	/**
	 * The adapter reads this for its page count, labels and fragment type, so it must be set
	 * before loadViewPager runs.
	 */
	private boolean isManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives false, which means browse mode.
		isManager = getIntent().getBooleanExtra("isManager", false);
		mContainerView = new BaseChildContainerView(this);
		addContainer(mContainerView);
		setContentLayoutVisible(true);
		showTitleBar(true, true, true);
		setTitleBarText("", isManager ? "活动管理" : "文化礼堂", "");
		setTitleBarVisible(true);
		setProgressBarVisible(false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_release);
		// The search box and user icon appear only in browse mode.
		mContainerView.setVisibleEditText(!isManager);
		mContainerView.setIconUserVisible(!isManager);
		mContainerView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, deletions included, broadcasts the whole trimmed text, so clearing
				// the box sends an empty keyword.
				Intent intent = new Intent(CulturalHallIntentFilter.culturalHall_search[0]);
				intent.putExtra("keyword", s.toString().trim());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}
		});
		// Container clicks reach onClick, which opens a manager-mode copy of this activity.
		mContainerView.setOnClickListener(this);
		mContainerView.loadViewPager(mContainerView.getContentContainers(),
				new ViewPagerAdapter(getSupportFragmentManager()), isManager ? managerTitles : titleArray);
		// Listening for "setSite" lets handleReceiver close this screen when the bind dialog's
		// positive button is pressed.
		registerReceiver(new String[] { "setSite" });
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// "立即设置" 去首页设置站点
		if ("setSite".equals(intent.getAction()))
			finish();
	}

	/** 发布和管理都要登录并绑定站点 */
	private boolean checkBind() {
		// Login is checked first, so a logged-out user gets only the login prompt and never the
		// bind dialog.
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(mContext);
			return false;
		}
		// The bind flag defaults to false, so an unset preference counts as unbound.
		if (!SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind", false)) {
			KLApplication.getInstance_2().showDialog("温馨提示", getString(R.string.unbind_toast), "立即设置", "稍后设置",
					new AppBaseDialog.DialogListener() {
						@Override
						public void onPositive() {
							// Sends the same action this activity registered for, so this screen
							// finishes as well.
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("setSite"));
							KLApplication.getInstance_2().dismissDialog();
						}

						@Override
						public void onNegative() {
							KLApplication.getInstance_2().dismissDialog();
						}
					});
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Opens a new instance of this class with "isManager" set to true, not a separate screen.
		if (checkBind())
			startKLActivity(CulturalHallMainActivity.class, new Intent().putExtra("isManager", true));
	}

	/**
	 * Page count, tab labels and fragment type all depend on isManager.
	 */
	private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return isManager ? managerTitles.length : titleArray.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
			TextView textView = (TextView) convertView;
			textView.setText(isManager ? managerTitles[position] : titleArray[position]);
			// Tabs share the screen width equally; on a 1080 px display that is 1080 / 3 = 360 px
			// per tab in browse mode and 1080 / 2 = 540 px in manager mode.
			textView.setWidth(((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() / getCount());
			textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Bundle bundle = new Bundle();
			// "fragmentTag" holds the same position that is passed as the column id.
			bundle.putInt("fragmentTag", position);
			if (isManager) {
				CulturalHallMainagerFragment fragment = new CulturalHallMainagerFragment();
				fragment.setColumnId(position);
				fragment.setArguments(bundle);
				return fragment;
			}
			CulturalHallMainFragment fragment = new CulturalHallMainFragment();
			// The keyword is taken from the box when the page is created; later edits reach the
			// page only through the search broadcast.
			fragment.setColumnId(position, mContainerView.getEtKeyWords().getText().toString());
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}

	@Override
	public void onLeftClick() {
		// The keyboard is hidden before finishing so it does not stay on screen.
		HideInputToken(mContainerView);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
		if (checkBind())
			startKLActivity(CulturalHallPublishActivity.class, new Intent());
	}
}
