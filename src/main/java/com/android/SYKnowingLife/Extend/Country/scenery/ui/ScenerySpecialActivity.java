/*
 * Shows a paged, pull-to-refresh waterfall list of scenery items for one selected tag, and a
 * title-bar popup for switching tags. onCreate only requests the tag list. The list is fetched
 * when a tag is picked, when the "scenery.refresh" broadcast arrives, or when onResume finds a
 * handoff flag in shared preferences; each of these goes through onRefresh, which resets paging
 * and calls getData. Results come back in onSuccess or onFailed, told apart by action name, and
 * the list branch either replaces or appends rows depending on isRefresh.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvSceneryList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.PLA.view.ImageFetcher;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebParams;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.ScenerypopListAdapter;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.StaggeredAdapter;
import com.android.SYKnowingLife.Extend.Country.scenery.view.PullWallFallList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 专题
 */
public class ScenerySpecialActivity extends BaseActivity implements
		View.OnClickListener, PullWallFallList.IXListViewListener, AdapterView.OnItemClickListener {

	private ImageView attentionImageView,emptyImageView;
	private TextView tagTextView;
	private TextView numTextView;
	private PopupWindow popupWindow;
	private ListView popListView;
	private ScenerypopListAdapter popAdapter;
	private List<MciHvTag> popList;
	/**
	 * True when the next list response should replace the rows, false when it should append a
	 * page; set by onRefresh and onLoadMore just before getData.
	 */
	private boolean isRefresh = true;
	private boolean isFirstGet = true;
	/**
	 * Cleared once a page returns fewer than size items, or none; onLoad then closes the footer
	 * and disables pull-to-load-more until the next refresh sets it true again.
	 */
	private boolean isHasData = true;
	private String id ;
	/**
	 * One-based page number sent with each list request; onLoadMore increments it before
	 * requesting, and onFailed rolls it back for a failed load-more.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Index into popList of the last chosen tag, used by onMiddleClick to mark the highlighted
	 * row.
	 */
	private int popupWindowSelect = 0;
	private List<MciHvSceneryList> rList;
	private String name = "";
	private PullWallFallList mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private Handler mHandler;
	/**
	 * Set by getData and reset in onSuccess/onFailed, so at most one list request is in flight;
	 * calls made meanwhile are dropped.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.scenery_special_layout);
		setTitleBarVisible(true);
		showTitleBar(true, true, true);
		mHandler = new Handler();
		initView(view);
		setTitleBarText("", "魅力风景", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setMiddleBackgroundResource(R.drawable.icon_tab_contact);
		setRightBackgroundResource(R.drawable.btn_bar_publish);
		registerReceiver(new String[] { "scenery.refresh" });
		getHvSceneryTagsToSys();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		if ("scenery.refresh".equals(intent.getAction())) {
			onRefresh();
		}
	}

	private void initView(View view){
		rList = new ArrayList<MciHvSceneryList>();
		popList = new ArrayList<MciHvTag>();
		// popAdapter must exist before showPopupWindow, which attaches it to the popup's ListView;
		// popList starts empty and fills when the tag response arrives.
		popAdapter = new ScenerypopListAdapter(this, popList);
		attentionImageView = (ImageView) findViewById(R.id.scenery_special_iv_attention);
		attentionImageView.setOnClickListener(this);
		showPopupWindow();
		tagTextView = (TextView) findViewById(R.id.scenery_special_tv_bq);
		numTextView = (TextView) findViewById(R.id.scenery_special_tv_num);
		emptyImageView = (ImageView) findViewById(R.id.scenery_special_empty);
		mAdapterView = (PullWallFallList) findViewById(R.id.scenery_special_list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(this, rList, false);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mAdapterView.setEmptyView(emptyImageView);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
	}

	/**
	 * Builds the popup once; it is only shown later from onMiddleClick. Being focusable and
	 * outside-touchable lets a tap elsewhere close it.
	 */
	private void showPopupWindow() {
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commodity_site_select_popupwindow , null);
		popupWindow = new PopupWindow(view);
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		// One third of the screen width; onMiddleClick offsets it by the same amount so it sits in
		// the middle third.
		popupWindow.setWidth(width / 3);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popListView = (ListView) view.findViewById(R.id.popupwindow_lv);
		popListView.setAdapter(popAdapter);
		popListView.setOnItemClickListener(this);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_window_site_select_column_background));
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses position directly as an index into popList, which backs the popup adapter. The
		// refresh runs 500 ms later, after id has been set here.
		popAdapter.notifyDataSetChanged();
		String TagsName = popList.get(position).getFName();
		String tagsID = popList.get(position).getFTID();
		setTitleBarText("", TagsName, "");
		tagTextView.setText(TagsName);
		this.id = tagsID;
		onRefresh();
		popupWindowSelect = position;
		popupWindow.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One-shot handoff from another screen: the flag and both stored values are cleared right
		// after reading, so the list reloads only once per hand-off. Without the flag, resuming
		// does not request the list.
		boolean isGetData = SharedPreferencesUtil.getBooleanValueByKey("isSpecialgetdate", false);
		if (isGetData) {
			SharedPreferencesUtil.setBooleanValueByKey("isSpecialgetdate", false);
			id = SharedPreferencesUtil.getStringValueByKey("sceneryTagId", null);
			name = SharedPreferencesUtil.getStringValueByKey("sceneryTagName", null);
			SharedPreferencesUtil.setStringValueByKey("sceneryTagId", null);
			SharedPreferencesUtil.setStringValueByKey("sceneryTagName", null);
			// If no tag id was stored, the id and name come from the launching intent's "id" and
			// "name" extras instead.
			if(id == null){
				Intent intent = getIntent();
				id = intent.getStringExtra("id");
				name = intent.getStringExtra("name");
			}
			setTitleBarText("", name, "");
			tagTextView.setText(name);
			onRefresh();
		}
	}

	private void getHvSceneryTagsToSys() {
		// The body is built from these fixed values and SceneryWebParams.paraGetHvSceneryTags; the
		// action name set below is what onSuccess matches on.
		Object[] values = { 0, 1, 8 };
		String url = RequestHelper.appendNewApiUrl("Scenery/GetHvSceneryTags");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraGetHvSceneryTags,values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class,
				mWebService, mWebService);
		mRequest.setActionName("Scenery/GetHvSceneryTags");
		mRequest.doRequest();
	}

	private void getData() {
		if (!isLoading) {
			isLoading = true;
			// Sends the current tag id with the page number and page size; page and isRefresh must
			// be set by the caller first.
			Object[] values = { id, page, size };
			String url = RequestHelper.appendNewApiUrl("Scenery/GetHvSpecialSceneryList");
			String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraGetHvSpecialSceneryList,values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					url, postBody, authorization,MciResult.class,
					mWebService, mWebService);
			mRequest.setActionName("Scenery/GetHvSpecialSceneryList");
			mRequest.doRequest();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Tag results are appended to popList, which the popup adapter shares, so the popup shows
		// them on its next display.
		if (mTag.equals("Scenery/GetHvSceneryTags")) {
			Type zipType = new TypeToken<List<MciHvTag>>() {}.getType();
			if(response.getContent() != null){
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvTag> mlInfos = (List<MciHvTag>) response.getContent();
				if(mlInfos != null && mlInfos.size() > 0){
					popList.addAll(mlInfos);
					popAdapter.notifyDataSetChanged();
				}
			}
		}else if (mTag.equals("Scenery/GetHvSpecialSceneryList")) {
			dimissDialog();
			Type zipType = new TypeToken<List<MciHvSceneryList>>() {}.getType();
			if(response.getContent() != null){
				// The content is decoded in place by pharseZipResult before being cast to the list
				// type.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvSceneryList> mList = (List<MciHvSceneryList>) response.getContent();
				String msg = response.getMsg();
				// The response message is shown as the total count, followed by the scenery-count
				// suffix.
				numTextView.setText(msg + "个风景");
				// Example with size 10: a refresh returning 7 items replaces the rows with those 7
				// and clears isHasData, so onLoad disables loading more. A later page returning 10
				// items is appended and keeps isHasData true.
				if (isRefresh) {
					if (mList != null && mList.size() > 0) {
						emptyImageView.setVisibility(View.GONE);
						mAdapterView.setFootViewVisiable(true);
						rList.clear();
						rList.addAll(mList);
						mAdapter.notifyDataSetChanged();
						if (mList.size() < size)
							isHasData = false;
					} else {
						rList.clear();
						emptyImageView.setVisibility(View.VISIBLE);
						mAdapterView.setFootViewVisiable(false);
						mAdapter.notifyDataSetChanged();
						isHasData = false;
					}
				} else {
					if (mList != null && mList.size() > 0) {
						rList.addAll(mList);
						mAdapter.notifyDataSetChanged();
						if (mList.size() < size)
							isHasData = false;
					} else {
						isHasData = false;
						Toast.makeText(this, "没有更多", Toast.LENGTH_LONG).show();
					}
				}
			}else{
				// Null content is treated as an empty result: the count becomes zero, the rows are
				// cleared and the empty image is shown.
				numTextView.setText("0个风景");
				rList.clear();
				emptyImageView.setVisibility(View.VISIBLE);
				mAdapterView.setFootViewVisiable(false);
				mAdapter.notifyDataSetChanged();
				isHasData = false;
			}
			// isLoading is reset only after the indicators are settled, so the next getData call
			// can go through.
			onLoad();
			isFirstGet = false;
			isLoading = false;
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		} 	
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Scenery/GetHvSpecialSceneryList")) {
			dimissDialog();
			isLoading = false;
			// A failed load-more lowers page again, so the next attempt re-requests the same page;
			// a failed refresh leaves it at 1.
			if (!isRefresh) {
				page = page - 1;
			}
			onLoad();
			mAdapterView.stopRefresh(isHasData);
			mAdapterView.stopLoadMore(isHasData);
			if (!isHasData) {
				mAdapterView.closeLoadMore();
				mAdapterView.setPullLoadEnable(false);
			}	
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		}
		// Any error message is toasted, for both the tag request and the list request.
		if(errorMsg != null){
			showToast(errorMsg);
		}
	}

	@Override
	public void onRefresh() {
		// The 500 ms delay also defers the state reset. If a request is still in flight, getData
		// does nothing, even though page and the flags have already been reset.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogByStr("请稍后...");
				isRefresh = true;
				isHasData = true;
				page = 1;
				mAdapterView.setPullLoadEnable(true);
				getData();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// While a request is running, this only stops the footer indicator and leaves page
				// unchanged, so no page is skipped.
				if (isLoading) {
					mAdapterView.stopLoadMore(isHasData);
					return;
				}
				isRefresh = false;
				page = page + 1;
				getData();
			}
		}, 500);
	}

	/**
	 * Called after every list response. With no more data, the footer is closed and pull-to-load
	 * disabled; otherwise only the footer's loading indicator is stopped.
	 */
	private void onLoad() {
		dimissDialog();
		mAdapterView.stopRefresh(isHasData);
		if (!isHasData) {
			mAdapterView.closeLoadMore();
			mAdapterView.setPullLoadEnable(false);
		} else {
			mAdapterView.stopLoadMore(isHasData);
		}
		mAdapterView.setRefreshTime(new Date().toLocaleString());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.scenery_special_iv_attention:
			// Opens SceneryMyActivity for a logged-in user; otherwise the application's login
			// prompt is shown.
			if (UserUtil.getInstance().isLogin()) {
				intent = new Intent();
				startKLActivity(SceneryMyActivity.class, intent);
			} else {
				KLApplication.getInstance_2().pleaseLogin(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		// Skips the highlight while the tags have not loaded: with an empty popList the check is
		// -1 >= 0, which is false. The popup still opens, but empty.
		if (popList.size() - 1 >= popupWindowSelect) {
			for (MciHvTag tag : popList) {
				tag.setSelect(false);
			}
			popList.get(popupWindowSelect).setSelect(true);
			popAdapter.notifyDataSetChanged();
		}
		// On a 1080-pixel-wide screen the popup is 360 wide and offset 360, so it spans 360 to 720
		// below the title bar.
		popupWindow.showAsDropDown(containerView.getTitleBar(), width / 3, 0);

	}

	@Override
	public void onRightClick() {
		// Publishing needs a logged-in user; otherwise the same login prompt as the attention icon
		// is shown.
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(this);
		} else {
			startKLActivity(SceneryPublishActivity.class, new Intent());
		}
	}
}
