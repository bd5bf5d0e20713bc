/*
 * Shows one rich-guide article given by the "id" extra and lets the user follow or unfollow it and
 * open its comments. The article is loaded through NewApiRequestHelper with a JSON body and the
 * stored token; the follow toggle goes through the app's shared request path. Clicks do nothing
 * until the article has loaded. A response message of "1" shows the comment icon variant that
 * marks new comments. Follow state lives in isMark and is flipped locally when the toggle request
 * succeeds.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRichQuickList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallRemarkListActivity;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebInterface;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 致富经文章详情：正文、关注（喜欢）与取消、评论。传入文章 "id"
 */
public class BecomeRich_Detail_Activity extends BaseActivity {

	/**
	 * Used for the load request, the follow request and the comment screen's projectID.
	 */
	private String id;
	/**
	 * Null until the load succeeds; onClick uses it to ignore clicks before then.
	 */
	private MciHvRichQuickList info;
	/**
	 * Starts from the server's follow flag and is flipped only after a successful toggle.
	 */
	private boolean isMark = false;
	private TextView tvTitle, tvInfo, tvContent;
	private ImageView ivImg, ivComment, ivAttention;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.becomerich_detail_layout);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "致富经", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		id = getIntent().getStringExtra("id");
		tvTitle = (TextView) view.findViewById(R.id.becomerich_detail_title);
		tvInfo = (TextView) view.findViewById(R.id.becomerich_detail_info);
		tvContent = (TextView) view.findViewById(R.id.becomerich_detail_content);
		ivImg = (ImageView) view.findViewById(R.id.becomerich_detail_img);
		ivComment = (ImageView) view.findViewById(R.id.becomerich_detail_pl);
		ivAttention = (ImageView) view.findViewById(R.id.becomerich_detail_attention);
		ivComment.setOnClickListener(this);
		ivAttention.setOnClickListener(this);
		getData();
	}

	private void getData() {
		// 列表页关闭时记下的时间：此后有新评论时评论图标带提示
		String lastGetTime = SharedPreferencesUtil.getStringValueByKey("GetHvRichQuickInfo" + "lastGetTime", "");
		String url = RequestHelper.appendNewApiUrl(BecomeRichWebInterface.METHOD_Get_HvRichQuickInfo);
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(BecomeRichWebParam.paraGetHvRichQuickInfo,
				new Object[] { id, lastGetTime });
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, token,
				MciResult.class, mWebService, mWebService);
		// The action name is the tag that onSuccess matches against.
		mRequest.setActionName(BecomeRichWebInterface.METHOD_Get_HvRichQuickInfo);
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals(BecomeRichWebInterface.METHOD_Get_HvRichQuickInfo)) {
			// With no content nothing is shown and info stays null, so both buttons remain
			// inactive.
			if (response.getContent() == null)
				return;
			RequestHelper.pharseZipResult(response, new TypeToken<MciHvRichQuickList>() {
			}.getType());
			info = (MciHvRichQuickList) response.getContent();
			tvTitle.setText(info.getFTitle());
			tvInfo.setText(info.getFTagName() + "  " + info.getFPubTime());
			tvContent.setText(info.getFContent());
			ImageLoader.getInstance().displayImage(info.getFTitleImg(), ivImg,
					ImageLoaderUtil.getInstance().getDisplayOptions(R.drawable.xfxc_icon02));
			// Message "1" selects the comments icon variant; any other message selects the plain
			// one.
			ivComment.setImageResource("1".equals(response.getMsg()) ? R.drawable.btn_smartinfo_comments
					: R.drawable.btn_smartinfo_comment);
			isMark = info.getIsAttented() == 1;
			refreshFollowToIcon();
		} else if (mTag.equals(BecomeRichWebInterface.METHOD_POST_ATTENTION)) {
			dimissDialog();
			// The state is toggled locally instead of reloaded: starting unfollowed, the request
			// sends 0, success sets isMark to true and shows the follow toast.
			isMark = !isMark;
			showToast(isMark ? "关注成功" : "取消关注成功");
			refreshFollowToIcon();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// A failed follow shows a generic toast and then the error message if there is one; a
		// failed load shows only the error message.
		if (mTag.equals(BecomeRichWebInterface.METHOD_POST_ATTENTION))
			showToast("操作失败");
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		if (info == null)
			return;
		if (v.getId() == R.id.becomerich_detail_attention) {
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(this);
				return;
			}
			showDialogByStr("请稍后...");
			// 发送当前状态：1 已关注（取消），0 未关注（关注）
			KLApplication.getInstance_2().doRequest(this, BecomeRichWebInterface.METHOD_POST_ATTENTION,
					BecomeRichWebParam.paraPostHvAttention, new Object[] { id, isMark ? 1 : 0 }, mWebService,
					mWebService);
		} else if (v.getId() == R.id.becomerich_detail_pl) {
			// Opening the comments resets the icon to the plain variant.
			ivComment.setImageResource(R.drawable.btn_smartinfo_comment);
			Intent intent = new Intent(this, CulturalHallRemarkListActivity.class);
			intent.putExtra("title", info.getFTitle());
			intent.putExtra("pubtime", info.getFPubTime());
			intent.putExtra("projectID", id);
			intent.putExtra("FRemarkCount", info.getFRemarkCount());
			// The title, publish time, article id and comment count fill the comment screen's
			// header and starting total.
			startActivityForResult(intent, 0);
		}
	}

	private void refreshFollowToIcon() {
		// The "_p" drawable shows the followed state.
		ivAttention.setImageResource(isMark ? R.drawable.btn_smartinfo_attention_p : R.drawable.btn_smartinfo_attention);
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
