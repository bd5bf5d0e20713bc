/*
 * Shows a paged list of recommended sites, together with counts of organisations and villages,
 * fetched through KLApplication's doRequest under the tag GetHvHotSites. onSuccess parses the
 * response into MciHvHotSites, renders both counts as HTML and either replaces or extends mList,
 * which the adapter shares. Tapping an item needs a login; it sends GetHvSiteInfo for that site's
 * code. The reply is copied into a SiteListItem and opened in SiteDetailActivity. isLoading and
 * isRefresh coordinate the pulls, and totalNum limits how far pull-up can page.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoSearch;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteDetailActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteSearchListActivity2;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciHvHotSites;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciHvSite;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.RecomendVillageAndSocialAdapter;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 村圈子、村街推荐页面
 * 
 * 
 */
public class RecomendVillageAndSocial extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private RecomendVillageAndSocialAdapter mAdapter;
	private View view;
	private MciHvHotSites info;

	private String lastGetTime;
	private int page = 1;
	private int pageSize = 20;
	private String villageId;
	/**
	 * The adapter is given this same list instance, so it is only ever changed in place.
	 */
	private List<MciHvSite> mList;

	private boolean isLoading = false;
	private boolean isRefresh = true;
	private TextView tvVnum, tvSnum;// 村圈子的个数，村街的个数
	// 查询返回总个数,村落个数,村街个数
	private int totalNum, vNum, sNum;
	/**
	 * The first action reloads the list; the second closes this screen.
	 */
	private String[] actions = { "myhotelclct.refresh", "setSite1" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned content view is hidden when the response has no site list and shown again
		// when one arrives.
		view = loadContentView(R.layout.recomend_village_social);

		initView();
		initData();
		getData();
		registerReceiver(actions);
		setListener();
	}

	private void setListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Logged-out users are sent to login; otherwise the site code is requested, and
				// the reply is handled in the GetHvSiteInfo branch of onSuccess.
				if (!UserUtil.getInstance().isLogin()) {
					KLApplication.getInstance_2().pleaseLogin(
							RecomendVillageAndSocial.this);
				} else {
					MciHvSite temp1 = (MciHvSite) parent
							.getItemAtPosition(position);
					String scode = temp1.getFScode();
					KLApplication.getInstance_2().doRequest(
							RecomendVillageAndSocial.this,
							"GetHvSiteInfo",
							UserWebParam.paraGetHvSiteInfo,
							new Object[] { scode }, mWebService, mWebService);
				}
			}
		});
	}

	@Override
	protected void handleReceiver(Context context,
			Intent intent) {
		super.handleReceiver(context, intent);
		if ("myhotelclct.refresh".equals(intent.getAction())) {
			onPullDownToRefresh(mListView);
		}else if("setSite1".equals(intent.getAction())){
			finish();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {

		mList = new ArrayList<MciHvSite>();
		mAdapter = new RecomendVillageAndSocialAdapter(this, mList);
		mListView.setAdapter(mAdapter);

	}

	private void initView() {
		showTitleBar(true, true, true);
		setTitleBarVisible(true);
		setTitleBarText("", "他们也在用", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_search);

		tvSnum = (TextView) findViewById(R.id.recomend_village_social_socialNum);
		tvVnum = (TextView) findViewById(R.id.recomend_village_social_villageNum);

		mListView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// The content stays hidden behind the progress bar until a response or failure reverses
		// both calls.
		setContentLayoutVisible(false);
		setProgressBarVisible(true);

	}

	private void getData() {
		// A constant 0 is sent ahead of page and pageSize in the request values.
		int type = 0;
		KLApplication.getInstance_2().doRequest(this, "GetHvHotSites",
				UserWebParam.paraGetHvHotSites, new Object[] { type, page,
						pageSize }, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {

		if (mTag.equals("GetHvHotSites")) {
			if (response.getContent() != null) {
				Type type = new TypeToken<MciHvHotSites>() {
				}.getType();
				RequestHelper.pharseZipResult(response, type);

				info = (MciHvHotSites) response.getContent();

				// This early-return branch repeats the finishing steps of the common block below,
				// because returning skips that block; mList is left as it was.
				if (info == null || info.getFSiteList() == null) {
					view.setVisibility(View.GONE);
					showToast("暂时还没有推荐的数据哦~");
					isLoading = false;
					dimissDialog();
					setProgressBarVisible(false);
					setContentLayoutVisible(true);
					mListView.onRefreshComplete();
					return;
				} else {
					view.setVisibility(View.VISIBLE);
					List<MciHvSite> items = info.getFSiteList();

					sNum = info.getFSiteCount();
					vNum = info.getFVillageCount();
					// Example: 5 organisations and 12 villages give totalNum 17, so pull-up keeps
					// paging while fewer than 17 rows are loaded.
					totalNum = sNum + vNum;

					// Html.fromHtml renders the count enlarged, with a small label below it on the
					// next line.
					String st = new String(
							"<font color='#09b992'><big><big>" + sNum
									+ "</big></big></font>"
									+ "<br/><font color='#999999'><small>组织</small></font>");
					tvSnum.setText(Html.fromHtml(st));

					String vt = new String(
							"<font color='#09b992'><big><big>" + vNum
									+ "</big></big></font>"
									+ "<br/><font color='#999999'><small>村庄</small></font>");
					tvVnum.setText(Html.fromHtml(vt));

					if (isRefresh) {
						mList.clear();
						if (items != null && items.size() > 0) {
							mList.addAll(items);

							// A refresh page shorter than pageSize means nothing follows: 8 rows
							// out of 20 sets NOMORE.
							if (items.size() < pageSize) {
								mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
							} else {
								mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						if (items != null && items.size() > 0) {
							mList.addAll(items);
							mAdapter.notifyDataSetChanged();

							mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
						} else {
							showToast("没有更多数据");

							mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
						}
					}
				}
			} else {
				// A null content shows this toast and still falls through to the common finishing
				// steps.
				showToast("没有更多数据");
			}
			isLoading = false;
			dimissDialog();

			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			mListView.onRefreshComplete();
			// This toast can appear in addition to an earlier "no more" toast when the list is
			// still empty.
			if (mList.size() == 0) {
				showToast("没有数据哦~");
			}

		} else if (mTag.equals("GetHvSiteInfo")) {
			if (response.getContent() != null) {

				Type type = new TypeToken<MciSiteInfoSearch>() {
				}.getType();
				RequestHelper.pharseZipResult(response, type);

				MciSiteInfoSearch Mitem = (MciSiteInfoSearch) response
						.getContent();
				// The detail screen takes a serializable SiteListItem, so each field from the
				// search result is copied across one by one.
				SiteListItem item = new SiteListItem();
				item.setFSCode(Mitem.getFSCode());
				item.setFName(Mitem.getFName());
				// The memo is copied, trimmed, only when it is non-null and non-empty; otherwise
				// the item keeps its own default.
				if (Mitem.getFMemo() != null && !Mitem.getFMemo().equals("")) {
					item.setFMemo(Mitem.getFMemo().trim());
				}
				item.setFHeadURL(Mitem.getFHeadURL());
				item.setFHeadBigURL(Mitem.getFHeadBigURL());
				item.setFJoinNeedField(Mitem.getFJoinNeedField());
				item.setFRecommCode(Mitem.getFRecommCode());
				item.setFVerifyCode(Mitem.getFVerifyCode());
				item.setFRecType(Mitem.getFRecType());
				item.setFCreator(Mitem.getFCreator());
				item.setFHasIntro(Mitem.getFHasIntro());
				item.setFIsGroupSite(Mitem.getFIsGroupSite());
				item.setFIsRealAudit(Mitem.getFIsRealAudit());
				item.setFRegionName(Mitem.getFRegionName());
				item.setFSiteType(Mitem.getFSiteType());
				item.setFDirLastGetTime(Mitem.getFDirLastGetTime());
				item.setFMemberLastGetTime(Mitem.getFMemberLastGetTime());
				item.setFLinkEmail(Mitem.getFLinkEmail());
				item.setFLinkPerson(Mitem.getFLinkPerson());
				item.setFLinkPhone(Mitem.getFLinkPhone());
				item.setFAppVerCode(Mitem.getFAppVerCode());
				item.setFIsUserBind(Mitem.isFIsUserBind());
				item.setFUserBindState(Mitem.getFUserBindState());
				item.setFIsJoined(Mitem.isFIsJoined());

				// The screen starts only while mContext is set; otherwise the parsed result is
				// dropped.
				if (mContext != null) {
					Intent toDetail = new Intent(mContext,
							SiteDetailActivity.class);
					toDetail.putExtra("isGone", true);
					Bundle bdl = new Bundle();
					bdl.putSerializable("site_detail_activity_show", item);
					toDetail.putExtras(bdl);
					startActivity(toDetail);
				}

			}
		}

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

		if (mTag.equals("GetHvHotSites")) {
			ToastUtils.showMessage(errorMsg);
			// Only a failed load-more steps the page back, and never below 1; a failed page 2
			// returns to 1.
			if (!isRefresh && page > 1) {
				page--;
			}
			isLoading = false;
			mListView.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
			mListView.showProgressBar(false);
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

		// Searching needs a login, just like opening an item.
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(this);
		} else {
			startKLActivity(SiteSearchListActivity2.class, new Intent());
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			page = 1;
			isRefresh = true;
			// Set here because getData does not check or set the flag; this blocks a second pull
			// while the request runs.
			isLoading = true;

			mListView.setRefreshing();
			getData();

			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat Sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String label = this.getResources().getString(
					R.string.xlistview_header_last_time)
					+ Sdf.format(date);
			mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					label);

		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		if (!isLoading) {
			// Once every counted site is loaded, no request is sent; onRefreshComplete closes the
			// pull footer.
			if (mList.size() < totalNum) {

				page++;
				isRefresh = false;
				isLoading = true;
				mListView.setRefreshing();
				mListView.showProgressBar(true);
				getData();

			} else {
				showToast("没有更多数据");
				mListView.onRefreshComplete();
			}

		}
	}

}
