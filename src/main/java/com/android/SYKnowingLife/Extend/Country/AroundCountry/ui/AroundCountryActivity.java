/*
 * Shows village information columns as a paged indicator view under a title bar. On creation it
 * hides the content, shows a progress bar and posts a request carrying the last fetch time and the
 * stored token. The success callback merges the returned columns into a JSON list cached in shared
 * preferences. Both success and failure then redraw from that cache, so a failed request still
 * shows the last saved columns. The cached list is written with a "全部" entry first, and deleted
 * columns are left out. The right title button opens the user's notices only when logged in.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoCol;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.ui.MediaMyNoticeActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.android.SYKnowingLife.Core.Utils.StringUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AroundCountryActivity extends BaseActivity {
	/**
	 * Class simple name, used as the prefix of the preferences key that holds the cached column
	 * list.
	 */
	private final String Tag = this.getClass().getSimpleName();

	/**
	 * Current indicator view; it is replaced on each refresh and cleared by releaseIndicatorView.
	 */
	private AroundCountryIndicatorView aCountryIndicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleBar();
		initData();
	}

	private void initData() {
		// Content stays hidden with the progress bar shown until refreshVillageInfoCols runs,
		// which happens whether the request succeeds or fails.
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		getHvVillageInfoCols();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void setTitleBar() {
		showTitleBar(true, true, true);
		setTitleBarText("", "新农头条", "我的智媒体");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	/**
	 * Builds a fresh indicator view, loads it as content and feeds it the columns; it does nothing
	 * when mContext is null. The caller releases any earlier view first, so only one stays in the
	 * content layout.
	 */
	private synchronized void addIndicatorView(
			List<MciVillageInfoCol> columnSiteList) {
		Log.e("MediaNoticeFragment", "addIndicatorView");
		if (mContext != null) {
			aCountryIndicatorView = new AroundCountryIndicatorView(mContext);
			loadContentView(aCountryIndicatorView);
			aCountryIndicatorView.initIndicatorViewPager(
					getSupportFragmentManager(), columnSiteList);
		}
	}

	/**
	 * Merges a response into the cached list, or seeds the cache when it is empty, and writes the
	 * result back as JSON under the Tag-prefixed key.
	 */
	private void saveHvVillageInfoCols(List<MciVillageInfoCol> mciVillageInfoCols) {
		String strVillageInfoCols =SharedPreferencesUtil.getStringValueByKey(Tag+ "VillageInfoCols","");
		if (!StringUtils.isEmpty(strVillageInfoCols)) {
			// Merge the received columns into the cached ones
			List<MciVillageInfoCol> mVillageInfoCols = (List<MciVillageInfoCol>) JsonUtil.json2Any(
							strVillageInfoCols,
							new TypeToken<List<MciVillageInfoCol>>() {
							}.getType());
			// Reset after each received column. A received column with no cached match is
			// appended unless it is deleted.
			boolean isHas = false;
			// Each received column is matched to a cached one by FSCID. A deleted match removes
			// the cached entry; otherwise its name and order are copied over. The break right
			// after the match keeps the removal from shifting later indexes in the loop. For
			// example, cache [全部, A] and received [A renamed, B new] become [全部, A renamed, B]
			// before sorting.
			for (int i = 0; i < mciVillageInfoCols.size(); i++) {
				for (int j = 0; j < mVillageInfoCols.size(); j++) {
					if (mciVillageInfoCols.get(i).getFSCID()
							.equals(mVillageInfoCols.get(j).getFSCID())) {
						if (mciVillageInfoCols.get(i).isFIsDeleted()) {
							mVillageInfoCols.remove(j);
						} else {
							mVillageInfoCols.get(j).setFSCID(
									mciVillageInfoCols.get(i).getFSCID());
							mVillageInfoCols.get(j).setFName(
									mciVillageInfoCols.get(i).getFName());
							mVillageInfoCols.get(j).setFOrder(
									mciVillageInfoCols.get(i).getFOrder());
						}
						isHas = true;
						break;
					}
				}
				if (!isHas && !mciVillageInfoCols.get(i).isFIsDeleted()) {
					mVillageInfoCols.add(mciVillageInfoCols.get(i));
				}
				isHas = false;
			}

			// Index 0 holds the 全部 entry from the previous save; dropping it keeps it out of the
			// sort so it can be put back at the front below.
			mVillageInfoCols.remove(0);
			// Sorting then reversing leaves the columns in descending natural order of
			// MciVillageInfoCol.
			Collections.sort(mVillageInfoCols);
			Collections.reverse(mVillageInfoCols);

			// The 全部 entry goes back at index 0 after sorting, so it stays first whatever its
			// order value.
			MciVillageInfoCol mciVillageInfoCol = new MciVillageInfoCol();
			mciVillageInfoCol.setFName("全部");
			mciVillageInfoCol.setFSCID("00000000-0000-0000-0000-000000000000");
			mciVillageInfoCol.setFIsDeleted(false);
			mVillageInfoCols.add(0, mciVillageInfoCol);
			SharedPreferencesUtil.setStringValueByKey(Tag
					+ "VillageInfoCols",
					JsonUtil.toJson(mVillageInfoCols));
		} else {
			// First save: the 全部 entry is put in front of the received list itself. Deleted
			// columns are then stripped through the iterator, which allows removal during
			// traversal. This list is not sorted.
			MciVillageInfoCol mciVillageInfoCol = new MciVillageInfoCol();
			mciVillageInfoCol.setFName("全部");
			mciVillageInfoCol
					.setFSCID("00000000-0000-0000-0000-000000000000");
			mciVillageInfoCol.setFIsDeleted(false);
			mciVillageInfoCols.add(0, mciVillageInfoCol);
			Iterator<MciVillageInfoCol> tmpIterator = mciVillageInfoCols
					.iterator();
			while (tmpIterator.hasNext()) {
				MciVillageInfoCol villageInfoCol = tmpIterator.next();
				if (villageInfoCol.isFIsDeleted()) {
					tmpIterator.remove();
				}
			}
			SharedPreferencesUtil.setStringValueByKey(Tag
					+ "VillageInfoCols",
					JsonUtil.toJson(mciVillageInfoCols));
		}
	}

	/**
	 * Asks for column changes since the time saved under aCInfoLastGetTime, or sends an empty
	 * string when none was saved, and authorizes with the stored token. The action name set here
	 * is the tag that onSuccess and onFailed compare.
	 */
	private void getHvVillageInfoCols() {
		String aClastGetTime = SharedPreferencesUtil.getStringValueByKey(
				"aCInfoLastGetTime", "");
		Object[] values = { aClastGetTime };

		String url = RequestHelper.appendNewApiUrl("VillageInfo/GetHvVillageInfoCols");
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String postBody = RequestHelper.getJsonParamByObject(MediaWebParam.paraGetHvVillageInfoCols, values);

		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("VillageInfo/GetHvVillageInfoCols");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.toString().equals("VillageInfo/GetHvVillageInfoCols")) {
			Type zipType = new TypeToken<List<MciVillageInfoCol>>() {
			}.getType();
			if (response.getContent() != null) {
				// Converts the returned content to the column list type given here, which the cast
				// below relies on.
				RequestHelper.pharseZipResult(response, zipType);

				// The response message is kept as the time sent with the next request.
				if (response.getMsg() != null) {
					SharedPreferencesUtil.setStringValueByKey(
							"aCInfoLastGetTime", response.getMsg());
				}

				List<MciVillageInfoCol> mciVillageInfoCols = (List<MciVillageInfoCol>) response
						.getContent();

				saveHvVillageInfoCols(mciVillageInfoCols);
			}
			// Runs even when there is no content, so the cached columns still get shown.
			refreshVillageInfoCols();
		}

	}

	/**
	 * Parses the cache on the calling thread and touches views only inside runOnUiThread. A null
	 * or empty list shows the tips image instead of content.
	 */
	private synchronized void refreshVillageInfoCols() {
		String strVillageInfoCols = SharedPreferencesUtil.getStringValueByKey(Tag+ "VillageInfoCols","");
		final List<MciVillageInfoCol> villageInfoCols = (List<MciVillageInfoCol>) JsonUtil.json2Any(
				strVillageInfoCols,
				new TypeToken<List<MciVillageInfoCol>>() {
				}.getType());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setProgressBarVisible(false);
				if (villageInfoCols != null && villageInfoCols.size() > 0) {
					getContainerView().getTipsImageView().setVisibility(View.GONE);
					setContentLayoutVisible(true);
					releaseIndicatorView();
					addIndicatorView(villageInfoCols);
				} else {
					getContainerView().getTipsImageView().setVisibility(View.VISIBLE);
					setContentLayoutVisible(false);
				}
			}
		});
	}

	/**
	 * Removes the current indicator from the content layout and clears the field. If an exception
	 * is thrown, it is printed and the field stays set.
	 */
	private void releaseIndicatorView() {
		if(aCountryIndicatorView!=null){
			try {
				getContainerView().getContentLayout().removeView(aCountryIndicatorView);
				aCountryIndicatorView=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Shows the error, then falls back to whatever columns are cached.
		if (mTag.toString().equals("VillageInfo/GetHvVillageInfoCols")) {
			ToastUtils.showMessage(errorMsg);
			refreshVillageInfoCols();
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
		// Only a logged-in user reaches the notice screen; anyone else gets the login prompt.
		if(UserUtil.getInstance().isLogin()){
			startKLActivity(MediaMyNoticeActivity.class, new Intent());
		}else{
			KLApplication.getInstance_2().pleaseLogin(mContext);
		}
	}
}
