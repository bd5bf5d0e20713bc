/*
 * Abstract base for the contact sub-screens. Subclasses call initTitleBar after loading their
 * layout and get back navigation on the left button. They also inherit a failure handler that
 * closes the progress dialog and shows any error text. onSuccess and the middle and right clicks
 * do nothing here, so each screen overrides only what it uses.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.ImageViewsActivity;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;

import java.util.ArrayList;

/**
 * 通讯录各二级页面的共同部分：返回键标题栏、失败提示、查看大头像
 */
public abstract class ContactBaseActivity extends BaseActivity {

	/** 标题栏：左侧返回，中间标题，right 不为空时显示右侧按钮 */
	protected void initTitleBar(String title, String right) {
		showTitleBar(true, true, right != null);
		setTitleBarText("", title, right == null ? "" : right);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setContainerViewVisible(true, false, true);
	}

	/** 查看大头像 */
	protected void showBigImage(String url) {
		NoticeImage image = new NoticeImage();
		image.setId("0");
		image.setName("");
		image.setUrl(url);
		ArrayList<NoticeImage> images = new ArrayList<NoticeImage>();
		images.add(image);
		Bundle bundle = new Bundle();
		// The viewer gets a one-item list and starts at its only index.
		bundle.putInt("position", 0);
		bundle.putParcelableArrayList("images", images);
		startActivity(new Intent(this, ImageViewsActivity.class).putExtras(bundle));
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// The dialog is closed first so a failed request never leaves the screen blocked. A null
		// message closes it without a toast.
		dimissDialog();
		if (errorMsg != null) {
			ToastUtils.showMessage(errorMsg);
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
	}
}
