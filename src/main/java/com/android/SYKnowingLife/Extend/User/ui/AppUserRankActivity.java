/*
 * Shows a points leaderboard: onCreate sets up the title bar with the progress bar on and the
 * content hidden, binds the list and sends the GetSysUserRankList request. onSuccess parses the
 * zipped response into MciUserRankList entries, adds a footer for the current user only when there
 * are more than 50, and then sets the adapter. Either callback then swaps the progress bar for the
 * content.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUserRankList;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.AppUserRankListAdapter;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 积分排行榜
 * 
 */
public class AppUserRankActivity extends BaseActivity {
	private ListView lvContext;
	private AppUserRankListAdapter mAdapter;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		loadContentView(R.layout.app_user_rank_activity);
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "排行榜", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		initView();
		initDate();
	}

	private void initView() {
		lvContext = (ListView) findViewById(R.id.main_fragment_app_center_user_rank_list);
	}

	private void initDate() {
		// The activity's own mWebService is passed for both callback roles, so the reply comes
		// back through onSuccess or onFailed with the tag "GetSysUserRankList".
		KLApplication.getInstance_2().doRequest(mContext,
				"GetSysUserRankList",
				UserWebParam.paraGetSysUserRankList, null, mWebService,
				mWebService);

	}

	/**
	 * 获得底部视图并填充对应的值,添加底部view
	 */
	private void addFooterViewToListView(
			final List<MciUserRankList> userRankList) {
		LinearLayout FooterView = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.app_user_rank_footer_view, null);
		TextView tvMyRanking = (TextView) FooterView
				.findViewById(R.id.main_fragement_app_center_user_rank_myself_topping_line);
		tvMyRanking.setText("我的排名：");
		ImageView ivDown = (ImageView) FooterView
				.findViewById(R.id.main_fragement_app_center_footer_user_rank_pic);
		TextView tvTopNumber = (TextView) FooterView
				.findViewById(R.id.main_fragement_app_center_user_rank_myself_topping);
		TextView tvCoin = (TextView) FooterView
				.findViewById(R.id.main_fragement_app_center_user_rank_myself_coin);
		tvCoin.setText("当前积分：");
		TextView tvCoinNumber = (TextView) FooterView
				.findViewById(R.id.main_fragement_app_center_user_rank_myself_coin_count);
		TextView tvRanking = (TextView) FooterView
				.findViewById(R.id.main_fragement_app_center_footer_user_rank_top);
		// Each pass overwrites the same footer views, so what stays visible is the last entry in
		// the list.
		for (int i = 0; i < userRankList.size(); i++) {
			// A zero rank change sets no arrow, leaving whatever image the footer layout starts
			// with.
			if (userRankList.get(i).getFRankVar() > 0) {
				ivDown.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_ranking_uparrow));
			} else if (userRankList.get(i).getFRankVar() < 0) {
				ivDown.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_ranking_downarrow));
			}
			// Rank 0 means not ranked and shows that text; ranks above 999 are capped, so 1200
			// displays as "999+", while 42 displays as "42".
			if (userRankList.get(i).getFRank() == 0) {
				tvTopNumber.setText("榜上无名");
			} else if (userRankList.get(i).getFRank() > 999) {
				tvTopNumber.setText("999+");
			} else {
				tvTopNumber.setText(userRankList.get(i).getFRank() + "");
			}
			tvCoinNumber.setText(userRankList.get(i).getFScore() + "");
			tvRanking
					.setText(StringUtils.fromatPhoneNumber(String
							.valueOf(userRankList.get(i).getFRankVar()))
							+ "");
		}
		// Passing false makes the footer non-selectable; it is added before setAdapter runs in
		// onSuccess, which older ListView versions require for footers.
		lvContext.addFooterView(FooterView, null, false);
	}

	private void setAdapter(List<MciUserRankList> userRankList) {
		mAdapter = new AppUserRankListAdapter(this, userRankList);
		mAdapter.getFilter().filter("");
		lvContext.setTextFilterEnabled(true);
		lvContext.setAdapter(mAdapter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetSysUserRankList")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciUserRankList>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				List<MciUserRankList> userRankList = (List<MciUserRankList>) response
						.getContent();
				// The footer is only built for lists of 51 entries or more; a list of exactly 50
				// gets none.
				if (userRankList.size() > 50) {
					addFooterViewToListView(userRankList);
				}
				setAdapter(userRankList);
			}
		}
		// Runs for every tag and even when content is null, so the spinner is cleared after any
		// successful reply.
		setProgressBarVisible(false);
		setContentLayoutVisible(true);

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Failure only clears the progress bar; the list stays empty and no message is shown.
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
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
}
