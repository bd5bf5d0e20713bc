/*
 * Shows one cultural hall activity, loaded by the "id" extra, in the article detail layout.
 * onCreate requests the activity; onSuccess parses it into info and fills the title, time and
 * place line, content, image and follow icon. Taps are ignored until info has loaded. The follow
 * button posts the current follow state and flips isMark when that request succeeds. The comment
 * button opens the remark list for this activity.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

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
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHalWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallWebInterface;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 文化活动详情：时间、地点、范围、内容，关注与评论。传入活动 "id"
 */
public class CulturalHallDetailsActivity extends BaseActivity {

	private String id;
	private CulturalHallInfo info;
	/**
	 * Tracks whether the user follows this activity. It starts from IsAttented and is flipped
	 * after each successful follow request, and the follow icon is always set from it.
	 */
	private boolean isMark = false;
	private TextView tvTitle, tvInfo, tvContent;
	private ImageView ivImg, ivAttention;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.becomerich_detail_layout);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "活动详情", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		id = getIntent().getStringExtra("id");
		tvTitle = (TextView) view.findViewById(R.id.becomerich_detail_title);
		tvInfo = (TextView) view.findViewById(R.id.becomerich_detail_info);
		tvContent = (TextView) view.findViewById(R.id.becomerich_detail_content);
		ivImg = (ImageView) view.findViewById(R.id.becomerich_detail_img);
		ivAttention = (ImageView) view.findViewById(R.id.becomerich_detail_attention);
		// The activity is the click listener for both views; onClick treats any view other than
		// the follow icon as the comment button.
		view.findViewById(R.id.becomerich_detail_pl).setOnClickListener(this);
		ivAttention.setOnClickListener(this);
		KLApplication.getInstance_2().doRequest(this, CulturalHallWebInterface.METHOD_Get_HvActiveInfo,
				CulturalHalWebParam.paraGetHvActiveInfo, new Object[] { id }, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		// When the content is null, info stays null, so onClick keeps ignoring taps.
		if (mTag.equals(CulturalHallWebInterface.METHOD_Get_HvActiveInfo) && response.getContent() != null) {
			// The raw content must be parsed into a CulturalHallInfo before the cast on the next
			// line.
			RequestHelper.pharseZipResult(response, new TypeToken<CulturalHallInfo>() {
			}.getType());
			info = (CulturalHallInfo) response.getContent();
			tvTitle.setText(info.getFTitle());
			// Builds two lines: "start 至 end", then the region, the address and, in brackets,
			// FSName followed by 本村 when the show type is 1 and 公开 otherwise.
			tvInfo.setText(info.getFStartTime() + " 至 " + info.getFEndTime() + "\n" + info.getReRName() + " "
					+ info.getFAddress() + "（" + info.getFSName() + "，" + (info.getFShowType() == 1 ? "本村" : "公开") + "）");
			tvContent.setText(info.getFContent());
			ImageLoader.getInstance().displayImage(info.getFTitleImgUrl(), ivImg,
					ImageLoaderUtil.getInstance().getDisplayOptions(R.drawable.xfxc_icon02));
			isMark = info.getIsAttented() == 1;
			ivAttention.setImageResource(isMark ? R.drawable.btn_smartinfo_attention_p : R.drawable.btn_smartinfo_attention);
		} else if (mTag.equals(CulturalHallWebInterface.METHOD_POST_ATTENTION)) {
			// The follow state flips whenever this tag succeeds; the response content is not
			// examined.
			isMark = !isMark;
			showToast(isMark ? "关注成功" : "取消关注成功");
			ivAttention.setImageResource(isMark ? R.drawable.btn_smartinfo_attention_p : R.drawable.btn_smartinfo_attention);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		// This stops clicks from reaching info, or opening the remark list, before the details
		// have loaded.
		if (info == null)
			return;
		if (v.getId() == R.id.becomerich_detail_attention) {
			// Guests are sent to the login prompt and no request is made.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(this);
				return;
			}
			showDialogByStr("请稍后...");
			// Sends the id together with the current state: 1 when already following and 0 when
			// not.
			KLApplication.getInstance_2().doRequest(this, CulturalHallWebInterface.METHOD_POST_ATTENTION,
					BecomeRichWebParam.paraPostHvAttention, new Object[] { id, isMark ? 1 : 0 }, mWebService,
					mWebService);
		} else {
			// The remark list receives the title, the start time as "pubtime", the id as
			// "projectID" and the remark count.
			Intent intent = new Intent(this, CulturalHallRemarkListActivity.class);
			intent.putExtra("title", info.getFTitle());
			intent.putExtra("pubtime", info.getFStartTime());
			intent.putExtra("projectID", id);
			intent.putExtra("FRemarkCount", info.getFRemarkCount());
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onLeftClick() {
		// The left title-bar button closes the screen.
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}
}
