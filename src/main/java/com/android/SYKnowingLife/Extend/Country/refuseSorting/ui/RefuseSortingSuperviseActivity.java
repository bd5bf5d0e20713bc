/*
 * Scans a QR code with the inherited ZBar capture flow and turns the decoded text into a
 * GetGarbageRule request. onCreate loads the layout, initView wires the container, crop frame and
 * moving scan line, then the camera manager and inactivity timer are set up. onResume starts the
 * camera at once if the surface still exists, or waits for surfaceCreated. getCodeResult keeps the
 * code and requests the rules. On success the rules go as JSON, with the code, to
 * RefuseSortingSuperviseNextActivity and this screen closes; on failure the preview is restarted,
 * any reason is shown and the screen closes too.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageRule;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.webEntity.RefuseSortingWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.android.SYKnowingLife.Zbar.lib.camera.CameraManager;
import com.android.SYKnowingLife.Zbar.lib.decode.InactivityTimer;
import com.google.gson.reflect.TypeToken;
import com.zbar.lib.CaptureActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 描述：扫二维码监督垃圾分类
 */
public class RefuseSortingSuperviseActivity extends CaptureActivity {
	private View view;
	private EditText etResult;
	private LinearLayout llResult;
	private TextView tvTips;
	private String QCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = loadContentView(R.layout.activity_qr_scan);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView();
		setTitleBarText("", "我要监督", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// 扫描二维码
		// ZBar
		CameraManager.init(getApplication()); // 初始化二维码扫描摄像头区域所需实体类
		hasSurface = false; // 是否初始化成功，摄像头实体
		inactivityTimer = new InactivityTimer(this);// 定时器
	}

	private void initView() {
		mContainer = (RelativeLayout) view
				.findViewById(R.id.capture_containter);
		mCropLayout = (RelativeLayout) view
				.findViewById(R.id.capture_crop_layout);

		ImageView mQrLineView = (ImageView) view
				.findViewById(R.id.capture_scan_line);
		// Moves the scan line from the top of its parent to 90% of its height.
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		mAnimation.setDuration(1500);
		// A repeat count of -1 loops forever, and REVERSE makes the line bounce back up instead of
		// jumping to the top.
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		mQrLineView.setAnimation(mAnimation);

		etResult = (EditText) view
				.findViewById(R.id.refusesorting_publish_result);
		// The result field and result panel stay hidden, so this screen shows only the camera
		// preview and the tip text.
		etResult.setVisibility(View.GONE);

		llResult = (LinearLayout) view.findViewById(R.id.ll_result);
		llResult.setVisibility(View.GONE);

		tvTips = (TextView) view.findViewById(R.id.tips);
		tvTips.setText("将二维码放入框内可实现监督职责");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) view
				.findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍舊存在；
			// surfaceCreated()不会呼叫，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// 仅在响铃模式下播放提示音
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off; the
		// flag must be set before initBeepSound runs.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	private void GetGarbageRule(String code) {
		// The scanned code goes in slot 0 and 20 in slot 1; slot 2 stays null.
		Object parameters[] = new Object[3];
		parameters[0] = code;
		parameters[1] = 20;
		KLApplication.getInstance_2().doRequest(mContext, "GetGarbageRule",
				RefuseSortingWebParam.paraGetGarbageRule, parameters,
				mWebService, mWebService);

	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetGarbageRule")) {
			Type type = new TypeToken<List<MciHvGarbageRule>>() {
			}.getType();
			// When content is null nothing happens, and the scanner stays open.
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, type);
				List<MciHvGarbageRule> mList = (List<MciHvGarbageRule>) response
						.getContent();
				Bundle params = new Bundle();
				// The next screen has to read the rules JSON under "list" and the code under
				// "QCode", both inside the extra "bundle".
				params.putString("list", JsonUtil.toJson(mList));
				params.putString("QCode", QCode);
				Intent intent = new Intent();
				intent.putExtra("bundle", params);
				startKLActivity(RefuseSortingSuperviseNextActivity.class,intent);
				// Finishing after the start removes the scanner from the back stack.
				finish();
			}
		}
	}

	@Override
	public void onFailed(String mTag, String reason) {
		// Sends restart_preview to the decode handler, if it exists, before the screen closes.
		if (handler != null) {
			handler.sendEmptyMessage(R.id.restart_preview);
		}
		if(reason != null){
			showToast(reason);
		}
		finish();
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

	@Override
	public void getCodeResult(String result) {
		// Kept in a field because onSuccess needs it later to pass on to the next screen.
		QCode = result;
		GetGarbageRule(result);
	}
}
