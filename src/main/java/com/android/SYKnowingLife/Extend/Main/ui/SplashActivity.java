/*
 * Shows the cover image whose URL is stored under Constant.S_WELCOME_IMAGE, then opens
 * AppMainActivity after SPLASH_TIME and finishes itself. The jump is posted in onResume and
 * removed in onPause, so leaving the screen cancels it and coming back restarts the full wait.
 */
package com.android.SYKnowingLife.Extend.Main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 启动页：显示封面图(GetCoverPopularize 保存的图片)，稍后进入主界面
 */
public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds, as postDelayed expects.
	 */
	private static final int SPLASH_TIME = 2000;
	private final Handler mHandler = new Handler();
	private final Runnable mLaunchRunnable = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, AppMainActivity.class));
			// Finishing removes the splash from the back stack, so Back on the main screen does
			// not return here.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		String imageUrl = SharedPreferencesUtil.getStringValueByKey(Constant.S_WELCOME_IMAGE, "");
		// With no stored URL, or with the ImageLoader not yet initialised, the layout's own image
		// stays.
		if (!TextUtils.isEmpty(imageUrl) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findViewById(R.id.splash_image));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(mLaunchRunnable, SPLASH_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without this, the jump would still fire while the app is in the background.
		mHandler.removeCallbacks(mLaunchRunnable);
	}
}
