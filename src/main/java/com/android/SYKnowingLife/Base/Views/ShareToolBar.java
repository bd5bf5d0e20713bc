/*
 * Panel with share buttons (QQ, Qzone, WeChat, Moments, copy link) and three font-size buttons.
 * Every button click goes to onClick, which turns it into a call on onSharePanelCallBack.
 * setOnSharePanelCallBack supplies the callback and the Activity and picks which halves are
 * visible. Until it is called, clicks do nothing. postShare uses the stored Activity to send a
 * share through the ShareManager singleton.
 */
package com.android.SYKnowingLife.Base.Views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.android.EvlaTix.sy.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 类描述：分享面板 分享到QQ、QQ空间、微信、朋友圈，复制链接，以及字号设置(小14、中18、大22)
 * 
 */
public class ShareToolBar extends LinearLayout implements View.OnClickListener {

	private Activity mActivity;
	private onSharePanelCallBack callBack;
	private View shareLayout;
	private View fontLayout;

	public ShareToolBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.share_tool_bar, this);
		shareLayout = findViewById(R.id.share_tool_bar_share);
		fontLayout = findViewById(R.id.share_tool_bar_font);
		// Every button listed here reports to this view's onClick. A new button needs both an id
		// here and a branch there.
		int[] ids = { R.id.share_tool_bar_qq, R.id.share_tool_bar_qzone, R.id.share_tool_bar_wechat,
				R.id.share_tool_bar_moments, R.id.share_tool_bar_copy, R.id.share_tool_bar_font_small,
				R.id.share_tool_bar_font_middle, R.id.share_tool_bar_font_large };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * @param showSetting
	 *            是否显示字号设置
	 * @param showShare
	 *            是否显示分享
	 */
	public void setOnSharePanelCallBack(Activity activity, onSharePanelCallBack callBack, boolean showSetting,
			boolean showShare) {
		// Call this before postShare, which passes the stored Activity on to ShareManager.
		this.mActivity = activity;
		this.callBack = callBack;
		fontLayout.setVisibility(showSetting ? VISIBLE : GONE);
		shareLayout.setVisibility(showShare ? VISIBLE : GONE);
	}

	public void postShare(SHARE_MEDIA platform, String title, String content, String url, UMImage image,
			ShareManager.SharedCallBack sharedCallBack) {
		ShareManager.getInstance().postShared(mActivity, platform, title, content, url, image, sharedCallBack);
	}

	@Override
	public void onClick(View v) {
		// With no callback set, every click is dropped.
		if (callBack == null)
			return;
		int id = v.getId();
		if (id == R.id.share_tool_bar_qq) {
			callBack.onShareCallBack(SHARE_MEDIA.QQ);
		} else if (id == R.id.share_tool_bar_qzone) {
			callBack.onShareCallBack(SHARE_MEDIA.QZONE);
		} else if (id == R.id.share_tool_bar_wechat) {
			callBack.onShareCallBack(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.share_tool_bar_moments) {
			callBack.onShareCallBack(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.share_tool_bar_copy) {
			callBack.onCopyUrl();
		} else if (id == R.id.share_tool_bar_font_small) {
			// The sizes 14, 18 and 22 are passed as plain ints; the callback decides their unit.
			callBack.onSettingFont(14);
		} else if (id == R.id.share_tool_bar_font_middle) {
			callBack.onSettingFont(18);
		} else if (id == R.id.share_tool_bar_font_large) {
			callBack.onSettingFont(22);
		}
	}

	public interface onSharePanelCallBack {
		void onShareCallBack(SHARE_MEDIA platform);

		void onSettingFont(int size);

		void onCopyUrl();
	}
}
