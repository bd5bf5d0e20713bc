/*
 * Hosts a two-tab recommendation screen. It has a view pager whose pages are RecommendMainFragment
 * instances, a keyword box shown only on the second tab, and a title-bar dropdown of tags fetched
 * from the Tour/GetHvTourTags endpoint. Keyword edits, search actions and tag picks all funnel
 * into refreshData. That method updates the most recently created fragment and sends a local
 * "recommend.refresh" broadcast carrying the keyword and tag id. The tag list starts empty and is
 * filled by the request callback, always with a leading entry whose id is empty. A click on the
 * container opens RecommentMyActivity for a logged-in user and otherwise asks the user to log in.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.HvCustomTags;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.WebEntity.RecommendWEbParam;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.adapter.PopupwindowListViewAdapter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommentMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Last fragment built by getFragmentForPage. It is overwritten each time the pager asks for a
	 * page, so it need not be the page on screen, and refreshData does nothing while it is still
	 * null.
	 */
	private RecommendMainFragment mFragment;

	/**
	 * Tab labels; their count sets both the pager's page count and each tab's width.
	 */
	private String[] titleArray = { "附近", "人气" };

	private BaseChildContainerView mContainerView;
	private List<HvCustomTags> popList;
	private PopupwindowListViewAdapter popAdapter;
	private ListView popListView;
	private PopupWindow popupWindow;
	/**
	 * Index into popList of the highlighted tag. onItemClick clears that entry's flag before
	 * marking the new one, and onMiddleClick re-marks it when it is within the list.
	 */
	private int popupWindowSelect = 0;

	/**
	 * Position of the most recently created page, passed to the fragment's setColumnId on every
	 * refresh.
	 */
	private int type = 0;
	/**
	 * Tag id sent with keyword edits. It is empty until a tag is picked, and the leading popup
	 * entry also carries an empty id.
	 */
	private String tagsID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContainerView = new BaseChildContainerView(this);
		addContainer(mContainerView);

		initTitleBar();
		initView();

		// The tag request is sent after initView, so popList and popAdapter already exist when the
		// callback fills them.
		getTagsData();
	}

	private void initTitleBar() {
		setContentLayoutVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "乡游推荐", "");
		setTitleBarVisible(true);
		setProgressBarVisible(false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setMiddleBackgroundResource(R.drawable.icon_tab_contact);
	}

	/**
	 * 初始化资源
	 */
	private void initView() {
		popList = new ArrayList<HvCustomTags>();
		popAdapter = new PopupwindowListViewAdapter(RecommentMainActivity.this,
				popList);
		// The popup is built after the adapter because it binds popAdapter to its list view.
		showPopupWindow();

		mContainerView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each keystroke refreshes with the current tag id, whereas the search action
				// below sends an empty tag id.
				refreshData(mContainerView.getEtKeyWords().getText()
						.toString(), tagsID);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mContainerView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isSend = false;
				// Matches either the keyboard's search action or an Enter key event; event can be
				// null for plain IME actions, hence the check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					refreshData(mContainerView.getEtKeyWords().getText()
							.toString(), "");
					HideInputToken(mContainerView);
					isSend = true;
				}
				return isSend;
			}
		});
		mContainerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserUtil.getInstance().isLogin()) {
					startKLActivity(RecommentMyActivity.class, new Intent());
				} else {
					KLApplication.getInstance_2().pleaseLogin(
							RecommentMainActivity.this);
				}
			}
		});
		mContainerView.loadViewPager(mContainerView.getContentContainers(),
				new ViewPagerAdapter(getSupportFragmentManager()), titleArray);
		mContainerView.setOnIndicatorPageChangeListener(new BaseChildContainerView.OnIndicatorPageChangeListener() {

			@Override
			public void OnIndicatorPageChangeListener(int preItem,
					int currentItem) {
				// Page 0 hides the keyword box and any other page shows it; with two titles, only
				// page 1 shows it.
				if (currentItem == 0) {
					mContainerView.setVisibleEditText(false);
				} else {
					mContainerView.setVisibleEditText(true);
				}

			}
		});

		// Starts hidden, matching the rule the listener applies to page 0.
		mContainerView.setVisibleEditText(false);
	}

	/**
	 * Supplies one tab view and one fragment per entry in titleArray.
	 */
	private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titleArray.length;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titleArray[position]);
			WindowManager wm = (WindowManager) ((Activity) mContext)
					.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			// Each tab gets an equal share of the screen width; for example, 1080 px over 2 titles
			// gives 540 px each.
			textView.setWidth(width / this.getCount());
			textView.setTextColor(getResources().getColor(
					R.color.tab_top_selector_white));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Builds a fresh fragment on each call and records it in mFragment and its position in
			// type. The fragment gets the current keyword text, and its fragmentTag argument
			// carries the same position.
			mFragment = new RecommendMainFragment();
			Bundle bundle = new Bundle();
			type = position;
			bundle.putInt("fragmentTag", position);
			mFragment.setColumnId(position, mContainerView.getEtKeyWords()
					.getText().toString());
			mFragment.setArguments(bundle);

			return mFragment;
		}
	}

	/**
	 * 展示popupWindow
	 */
	private void showPopupWindow() {
		View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.commodity_site_select_popupwindow, null);
		popupWindow = new PopupWindow(contentView);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup is one third of the screen wide, for example 360 px on a 1080 px display, and
		// is focusable and closes on outside touches.
		int width = wm.getDefaultDisplay().getWidth();
		popupWindow.setWidth(width / 3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popListView = (ListView) contentView.findViewById(R.id.popupwindow_lv);
		popListView.setAdapter(popAdapter);
		popListView.setOnItemClickListener(this);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_window_site_select_column_background));
		popupWindow.setOutsideTouchable(true);
	}

	private void getTagsData() {

		// The tag request carries no parameters. Its reply is recognised in onSuccess and onFailed
		// by the action name set below.
		Object[] values = new Object[] {};
		String url = RequestHelper.appendNewApiUrl("Tour/GetHvTourTags");
		String sToken = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String requestStr = RequestHelper.getJsonParamByObject(
				RecommendWEbParam.paraGetRecommentTagsList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, requestStr, sToken, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("Tour/GetHvTourTags");
		mRequest.doRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the highlight from the old tag to the tapped one, puts its name in the title bar,
		// and refreshes with its id before closing the popup.
		popList.get(popupWindowSelect).setSelect(false);
		popList.get(position).setSelect(true);
		popupWindowSelect = position;
		popAdapter.notifyDataSetChanged();

		setTitleBarText("", popList.get(position).getFName(), "");
		tagsID = popList.get(position).getFTID();
		refreshData(mContainerView.getEtKeyWords().getText().toString(), tagsID);
		popupWindow.dismiss();

	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Tour/GetHvTourTags")) {
			// The content is unpacked by RequestHelper.pharseZipResult as a List<HvCustomTags> and
			// then read back from the same response.
			Type zipType = new TypeToken<List<HvCustomTags>>() {
			}.getType();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				List<HvCustomTags> ptTags = (List<HvCustomTags>) response
						.getContent();
				// A leading entry with an empty id goes first, so picking it sends an empty tag
				// id.
				HvCustomTags alltag = new HvCustomTags();
				alltag.setFTID("");
				alltag.setFName("乡游推荐");

				// With tags, the list is rebuilt from scratch; with none, only the leading entry
				// is appended to whatever the list holds.
				if (ptTags != null && ptTags.size() > 0) {
					popList.clear();
					popList.add(alltag);
					popList.addAll(ptTags);
					popAdapter.notifyDataSetChanged();

				} else {

					popList.add(alltag);
					popAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Tour/GetHvTourTags")) {
			// On failure the popup still gets the leading entry, and a toast reports that the tags
			// did not load.
			HvCustomTags alltag = new HvCustomTags();
			alltag.setFTID("");
			alltag.setFName("乡游推荐");

			popList.add(alltag);
			popAdapter.notifyDataSetChanged();
			showToast("标签数据加载失败");
		}

	}

	@Override
	public void onLeftClick() {
		// Hides the keyboard before finishing.
		HideInputToken(mContainerView);
		finish();

	}

	@Override
	public void onMiddleClick() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// More than six entries caps the popup at 600 px tall; six or fewer let it wrap its
		// content.
		if (popList.size() > 6) {
			popupWindow.setHeight(600);
		} else {
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Re-marks the selected tag only when the index is inside the list; for example, index 0
		// with an empty list is skipped.
		if (popList.size() - 1 >= popupWindowSelect) {
			popList.get(popupWindowSelect).setSelect(true);
			popAdapter.notifyDataSetChanged();
		}
		// Drops below the title bar shifted right by a third of the screen width, so the
		// one-third-wide popup spans the middle third when the title bar starts at the left edge.
		popupWindow.showAsDropDown(containerView.getTitleBar(), width / 3, 0);

	}

	@Override
	public void onRightClick() {
	}

	/**
	 * 刷新数据
	 * 
	 * @param keyWordss
	 */
	private void refreshData(String keyWordss, String rid) {
		// Once the pager has built a fragment, this updates that fragment's column and keyword
		// directly. It then broadcasts locally so receivers of recommend.refresh get the keyword
		// and tag id as the keyword and rID extras.
		if (mFragment != null) {
			mFragment.setColumnId(type, keyWordss);
			Intent intent = new Intent("recommend.refresh");
			intent.putExtra("keyword", keyWordss);
			intent.putExtra("rID", rid);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}

	}
}
