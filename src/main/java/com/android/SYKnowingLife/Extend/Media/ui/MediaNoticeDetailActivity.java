/*
 * Shows one notice that GetNoticeDetail fetches. onCreate builds a list whose non-selectable
 * header holds the title, info line, body, goods link, comments and comment box, with receipts as
 * the list rows, and then requests the detail. onSuccess tells requests apart by tag. The detail
 * reply is parsed into the detail field and drawn by showDetail, while successful comment and
 * collect posts fetch the detail again so counts and collect state update. The detail field stays
 * null until the first fetch with content, so the collect button does nothing before then.
 * onFailed handles all three requests.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.EmoticonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaReceiptListAdapter;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeDetail;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaReceipt;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 智媒体文章详情：正文、评论、收藏、阅读反馈。Extras: noticeID, siteName (optional).
 * Opening it marks the notice read for the current user.
 */
public class MediaNoticeDetailActivity extends BaseActivity {
	private String noticeID;
	private String siteName;
	/**
	 * Null until the first GetNoticeDetail reply with content is parsed, and replaced on every
	 * later fetch.
	 */
	private MciMediaNoticeDetail detail;
	private TextView tvTitle, tvInfo, tvBody, tvGoods, tvRemarks;
	private EditText etRemark;
	private MediaReceiptListAdapter receiptAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noticeID = getIntent().getStringExtra("noticeID");
		siteName = getIntent().getStringExtra("siteName");
		showTitleBar(true, true, true);
		// Until the detail arrives, the title shows the siteName extra, or nothing when the extra
		// is absent.
		setTitleBarText("", siteName == null ? "" : siteName, "收藏");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		ListView listView = (ListView) loadContentView(R.layout.media_notice_detail_layout);
		View header = getLayoutInflater().inflate(R.layout.media_notice_detail_header, listView, false);
		tvTitle = (TextView) header.findViewById(R.id.media_notice_detail_title);
		tvInfo = (TextView) header.findViewById(R.id.media_notice_detail_info);
		tvBody = (TextView) header.findViewById(R.id.media_notice_detail_body);
		tvGoods = (TextView) header.findViewById(R.id.media_notice_detail_goods);
		tvRemarks = (TextView) header.findViewById(R.id.media_notice_detail_remarks);
		etRemark = (EditText) header.findViewById(R.id.media_notice_detail_remark_et);
		tvGoods.setOnClickListener(this);
		header.findViewById(R.id.media_notice_detail_remark_send).setOnClickListener(this);
		// Passing false for isSelectable keeps taps on the article header from being handled as
		// list item clicks, while receipt rows scroll beneath it.
		listView.addHeaderView(header, null, false);
		receiptAdapter = new MediaReceiptListAdapter(new ArrayList<MciMediaReceipt>(), this);
		listView.setAdapter(receiptAdapter);
		// Content stays hidden behind the progress bar until GetNoticeDetail answers, with success
		// or failure.
		setProgressBarVisible(true);
		setContentLayoutVisible(false);

		// 标记已读，列表据此改变标题颜色
		SharedPreferencesUtil.setBooleanValueByKey(noticeID + UserUtil.getFUID(), true);
		// The read flag's key is the notice ID followed by the user ID. For example, notice "N1"
		// and user 25 give "N125", and a guest gives "N10" because getFUID returns "0". The
		// broadcast announces that the flag changed.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("listUpdateReadStatus"));
		getDetail();
	}

	private void getDetail() {
		// The tag is what onSuccess and onFailed receive to tell this request from the comment and
		// collect posts.
		KLApplication.getInstance_2().doRequest(mContext, "GetNoticeDetail", MediaWebParam.paraGetNoticeDetail,
				new Object[] { noticeID }, mWebService, mWebService);
	}

	private void showDetail() {
		// The siteName extra takes precedence over the server's site name. The right button text
		// comes from the collect flag, which onRightClick also reads to choose the direction.
		setTitleBarText("", siteName == null ? detail.getFSiteName() : siteName, detail.isFIsCollect() ? "已收藏" : "收藏");
		tvTitle.setText(detail.getFTitle());
		tvInfo.setText(detail.getFSiteName() + "  " + detail.getFPubTime() + "  评论 " + detail.getFRemarkCount());
		// A missing body gives Html.fromHtml an empty string instead of null.
		tvBody.setText(Html.fromHtml(detail.getFContent() == null ? "" : detail.getFContent()));
		// The goods link is hidden when the detail has no goods URL.
		tvGoods.setVisibility(StringUtils.isEmpty(detail.getFGoodsUrl()) ? View.GONE : View.VISIBLE);
		StringBuilder remarks = new StringBuilder();
		if (detail.getLRemarks() != null) {
			for (MciMediaNoticeDetail.Remark remark : detail.getLRemarks()) {
				// Each comment becomes one line of the form "name：content  time". The newline
				// after the last one is removed by trim below.
				remarks.append(remark.FName).append("：").append(remark.FRemarkContent).append("  ").append(remark.FRemarkTime).append("\n");
			}
		}
		// Face codes that have a face in arr_emoji, such as {:004:}, show as their faces; others stay as typed.
		tvRemarks.setText(remarks.length() == 0 ? "暂无评论" : Html.fromHtml(TextUtils.htmlEncode(remarks.toString().trim())
				.replaceAll("\\{:(" + TextUtils.join("|", getResources().getStringArray(R.array.arr_emoji)).replace("emoji_", "") + "):\\}", EmoticonUtil.formatFaces("$1")).replace("\n", "<br>"), EmoticonUtil.getImageGetter(this), null));
		// Rows are replaced only when the reply carries receipts, so a fetch without them keeps
		// the rows already shown.
		if (detail.getLReceipts() != null) {
			receiptAdapter.setReceiptList(detail.getLReceipts());
		}
	}

	/** Commenting and collecting need a logged-in user; a guest is asked to log in. */
	private boolean checkLogin() {
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2().pleaseLogin(mContext);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Opens MeidaNoticeSoldPageActivity with the goods URL in the "url" extra.
		if (v.getId() == R.id.media_notice_detail_goods) {
			Intent intent = new Intent();
			intent.putExtra("url", detail.getFGoodsUrl());
			startKLActivity(MeidaNoticeSoldPageActivity.class, intent);
		} else if (v.getId() == R.id.media_notice_detail_remark_send && checkLogin()) {
			String content = etRemark.getText().toString().trim();
			if (content.isEmpty()) {
				showToast("请输入评论内容");
				return;
			}
			// This dialog is closed by onSuccess's PostNoticeRemark branch or by onFailed.
			showDialogByStr("正在提交数据，请稍候...");
			KLApplication.getInstance_2().doRequest(mContext, "PostNoticeRemark", MediaWebParam.paraPostNoticeRemark,
					new Object[] { noticeID, content }, mWebService, mWebService);
		}
	}

	@Override
	public void onRightClick() {
		// Sends direction 2 when the last fetched detail is already collected and 1 otherwise.
		// Nothing is sent before a detail has loaded.
		if (detail != null && checkLogin()) {
			KLApplication.getInstance_2().doRequest(mContext, "PostNoticeCollect", MediaWebParam.paraPostNoticeCollect,
					new Object[] { noticeID, detail.isFIsCollect() ? 2 : 1 }, mWebService, mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetNoticeDetail")) {
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			// A reply without content leaves the previous detail, or none, on screen.
			if (response.getContent() != null) {
				// The cast on the next line relies on this call having replaced the response
				// content with an MciMediaNoticeDetail.
				RequestHelper.pharseZipResult(response, new TypeToken<MciMediaNoticeDetail>() {
				}.getType());
				detail = (MciMediaNoticeDetail) response.getContent();
				showDetail();
			}
		} else if (mTag.equals("PostNoticeRemark")) {
			dimissDialog();
			// Clears the box and fetches again, so the new comment and count appear.
			etRemark.setText("");
			showToast("评论成功");
			getDetail();
		} else if (mTag.equals("PostNoticeCollect")) {
			// The toast reads the collect flag from before the fetch, so true means the collect
			// was just removed.
			showToast(detail.isFIsCollect() ? "已取消收藏" : "收藏成功");
			getDetail();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// One handler covers all requests. It closes any dialog and reveals the content, so a
		// failed first load does not leave the progress bar showing. A null message shows no
		// toast.
		dimissDialog();
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		if (errorMsg != null) {
			showToast(errorMsg);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}
}
