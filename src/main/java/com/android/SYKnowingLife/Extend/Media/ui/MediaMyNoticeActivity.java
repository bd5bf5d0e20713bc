/*
 * Shows a "my notices" screen with three fixed tabs. Each tab is a MediaMyNoticeFragment that
 * learns its position from a bundle argument. The title bar's left button closes the screen. Its
 * right button requests the notice site list, stores it in the local database and then opens
 * MediaNoticePublishOneActivity. Success, empty content, a failed database insert and a network
 * failure all open that publish screen, passing joinedSiteList as the "mediaSiteList" extra.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.FixedTabViewPager;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.DataBase.MediaDBOperation;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSiteData;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
*@Description:我的公告界面
*/
public class MediaMyNoticeActivity extends BaseActivity{
	/**
	 * Bundle key for the tab position; MediaMyNoticeFragment reads its position back with this
	 * same key.
	 */
	protected static final String FRAGMENT_TAG = "fragmentTag";
	/**
	 * Array order fixes tab order: index 0, 1 and 2 become the fragment positions, and each
	 * fragment picks its request by that position.
	 */
	private int[] titleArray = new int[]{R.string.fragment_media_mine_survey,R.string.fragment_media_mine_article,R.string.fragment_media_mine_sale};
	/**
	 * Starts empty and is replaced only after a successful database insert, so the publish screen
	 * receives an empty list until one has succeeded.
	 */
	private ArrayList<MciMediaSite> joinedSiteList = new ArrayList<MciMediaSite>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewPager(containerView.getContentLayout());
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, true);
		// The right-hand text is the button that triggers onRightClick and the site-list request.
		setTitleBarText("",getResources().getString(R.string.media_my_notice),"发表文章");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}
	private void loadViewPager(LinearLayout container){
		FixedTabViewPager tabViewPager = new FixedTabViewPager(mContext);
		int selectColorId = R.color.top_tab_select_color_blue;
		int unSelectColorId = R.color.top_tab_unselect_color_gray;
		
		int selectColor = mContext.getResources().getColor(selectColorId);
		ColorBar colorBar = new ColorBar(mContext, selectColor, 8);
		
		tabViewPager.setScrollBar(colorBar);
		tabViewPager.setIndicatorColorId(selectColorId, unSelectColorId);
		// The 3 matches the number of entries in titleArray.
		tabViewPager.setViewPager(3, true);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		tabViewPager.setAdapter(adapter);
		
		// -1 is MATCH_PARENT, so the pager fills the content layout in both directions.
		container.addView(tabViewPager, new LinearLayout.LayoutParams(-1, -1));
	}
	@Override
	public void onLeftClick() {
		this.finish();
	}
	@Override
	public void onMiddleClick() {
	}
	@Override
	public void onRightClick() {		
		// The result arrives later through onSuccess or onFailed, since mWebService is passed as
		// both callbacks.
		this.getSiteListFromNet();
	}
	
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Responses with any other tag are ignored here.
		if(mTag.toString().equals("GetNoticeSiteList")){
			Type zipType = new TypeToken<MciMediaSiteData>() {}.getType();
			if(response.getContent() != null){
				// The content is cast to MciMediaSiteData right after this call, so it must hold
				// that type once parsed.
				RequestHelper.pharseZipResult(response, zipType);
				MciMediaSiteData mSiteData = (MciMediaSiteData) response.getContent();
				// The server message is kept as the last fetch time, and getSiteListFromNet sends
				// it with the next request.
				if(response.getMsg() != null)
					SharedPreferencesUtil.setStringValueByKey("mediaInfoLastGetTime", response.getMsg());
				//将数据存到本地数据库
				if(MediaDBOperation.insertOrUpdateMediaSiteData(mSiteData,0)){
					// Reached only when the insert succeeds. It reads back with the same 0 used
					// for the insert. A failed insert opens the publish screen with the list
					// already held.
					joinedSiteList = MediaDBOperation.getMediaSite(null, 0);
					Intent intent = new Intent();
					intent.putExtra("mediaSiteList", joinedSiteList);
					startKLActivity(MediaNoticePublishOneActivity.class, intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("mediaSiteList", joinedSiteList);
					startKLActivity(MediaNoticePublishOneActivity.class, intent);
				}
			}else{
				// With no content, the publish screen opens with whatever list is already held.
				Intent intent = new Intent();
				intent.putExtra("mediaSiteList", joinedSiteList);
				startKLActivity(MediaNoticePublishOneActivity.class, intent);
			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// After the error toast the publish screen still opens, so the right button leads there
		// whether the request succeeds or fails.
		ToastUtils.showMessage(errorMsg);
		Intent intent = new Intent();
		intent.putExtra("mediaSiteList", joinedSiteList);
		startKLActivity(MediaNoticePublishOneActivity.class, intent);
	}
	//从网络获取站点列表
	private void getSiteListFromNet(){
		// Before any successful fetch has stored a time, an empty string is sent.
		String lastGetMediaListTime = SharedPreferencesUtil.getStringValueByKey("mediaInfoLastGetTime", "");
		ArrayList<String> siteCodeList = new ArrayList<String>();
		String psCoulmnName[] = MediaWebParam.paraGetMediaSiteCoulmn;
		// Values are positional and must line up with the names in paraGetMediaSiteCoulmn; the
		// site code list is sent empty.
		Object[] values = {siteCodeList,"1911",lastGetMediaListTime,KLApplication.getMobileParamInstence().getFSerialNo()};
		KLApplication.getInstance_2().doRequest(mContext, "GetNoticeSiteList",psCoulmnName, values, mWebService,mWebService);
	}
	/**
	 * Supplies one tab label and one fragment per position, both sized by titleArray.
	 */
	private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return titleArray.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// A recycled tab view is reused, and only its text and styling are reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
			}	
			TextView textView = (TextView) convertView;		
			textView.setText(titleArray[position]);
			WindowManager wm = (WindowManager) ((Activity)mContext).getWindowManager();
			// Tabs share the screen width equally; for example, a 1080 px display gives each of
			// the 3 tabs 360 px.
			int width = wm.getDefaultDisplay().getWidth();
			textView.setWidth(width/getCount());
			textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Each call builds a fresh fragment whose only argument is its position under
			// FRAGMENT_TAG.
			MediaMyNoticeFragment fragment = new MediaMyNoticeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(FRAGMENT_TAG, position);
			fragment.setArguments(bundle);
			return fragment;
		}
	}


}
