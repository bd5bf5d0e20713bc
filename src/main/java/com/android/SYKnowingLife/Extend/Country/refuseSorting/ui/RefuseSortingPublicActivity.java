/*
 * Hands out garbage bags to a household identified by a 12-character code, which is either scanned
 * through the inherited camera capture flow or typed into the text field. The family id comes from
 * the launching intent and the bag count from the plus/minus view, and all three go to the
 * GrantBags web request. A scan grants at once via getCodeResult, while typed input needs the
 * button; isLoading stops overlapping requests. On success a confirmation shows and a delayed
 * handler message closes the screen three seconds later. On failure the camera preview is
 * restarted so another scan can be made.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.view.AddAndSubView;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.webEntity.RefuseSortingWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.android.SYKnowingLife.Zbar.lib.camera.CameraManager;
import com.android.SYKnowingLife.Zbar.lib.decode.InactivityTimer;
import com.zbar.lib.CaptureActivity;

/** 
 * 描述： 二维码扫描
 */
public class RefuseSortingPublicActivity extends CaptureActivity {
	private View view;
	private EditText etResult;
	private TextView tvSuccess;
	private AddAndSubView aasv;
	private Button btn;
	/**
	 * Overwritten from the plus/minus view on each grant, so 80 is only the starting value,
	 * matching the setNum call in initView.
	 */
	private int bags=80;//发放改变垃圾袋数
	/**
	 * Set true once the field holds exactly 12 characters; the button grants only while this is
	 * true.
	 */
	private boolean flags = false;//是否可以垃圾袋发放
	private String QRCode;//二维码
	/**
	 * Guards GrantBags against a second request while one is pending; cleared in both onSuccess
	 * and onFailed.
	 */
	private boolean isLoading = false;//是否正在发放

	private String familyId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = loadContentView(R.layout.activity_qr_scan);
		this.setContentLayoutVisible(true);
		this.setProgressBarVisible(false);
		this.setTitleBarVisible(true);
		this.showTitleBar(true, true, false);
		initView();
		this.setTitleBarText("", "垃圾袋发放", "");
		this.setLeftBackgroundResource(R.drawable.btn_bar_back);
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// Sent with every grant; null if the launching intent carries no "familyId" extra.
		familyId = getIntent().getStringExtra("familyId");
	}

	private void initView() {
		
		mContainer = (RelativeLayout) view.findViewById(R.id.capture_containter);
		mCropLayout = (RelativeLayout) view.findViewById(R.id.capture_crop_layout);
		mContainer.setOnClickListener(this);
		
		ImageView mQrLineView =  (ImageView) view.findViewById(R.id.capture_scan_line);
		// Moves the scan line from the top of its parent to 90% of the parent's height, 1.5 s each
		// way, reversing forever because a repeat count of -1 means infinite.
		TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
				0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT,0.9f);

		mAnimation.setDuration(1500);
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		mQrLineView.setAnimation(mAnimation);
		//---------------本页面构成
		etResult = (EditText) view
				.findViewById(R.id.refusesorting_publish_result);
		tvSuccess = (TextView) view
				.findViewById(R.id.refusesorting_publish_success);
		aasv = (AddAndSubView) view.findViewById(R.id.refusesorting_publish_aasv);
		aasv.setButtonBgColor(Color.parseColor("#ffffff"),
				Color.parseColor("#ffffff"));// 加减号背景
		aasv.setButtonTextSize(20, 20);
		aasv.setEditTextLayoutHeight(RefuseSortingPublicActivity.dip2px(this, 35));
		aasv.setEditTextbg(R.drawable.btn_chat_msgedit_n);
		aasv.setNum(80);
		
		btn = (Button) view.findViewById(R.id.refusesorting_publish_btn);
		btn.setOnClickListener(this);
		// 文本满12位时记为二维码并允许发放
		etResult.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = etResult.getText().toString();
				// Only an exact length of 12 enables granting; longer or shorter text leaves flags
				// and QRCode as they were.
				if (str.length() == 12) {
					flags = true;
					// For scanned input the button colour is left alone, because getCodeResult has
					// already sent the grant.
					if (!isFromQ) {
						btn.setBackgroundColor(Color.parseColor("#ffffff"));
					}
					QRCode = str;
					HideInputToken(mContainer);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) view
				.findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The camera opens here only once the preview surface exists; otherwise this activity is
		// registered as the holder's callback.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beeping is turned off in silent or vibrate ringer modes, while vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending close message so that finish is not called on a destroyed activity
		// three seconds later.
		mHandler.removeCallbacksAndMessages(null);
	}
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tvSuccess.setVisibility(View.GONE);
				etResult.setText("");
				// Message 0 is posted 3000 ms after a successful grant; it hides the confirmation,
				// clears the field and closes the screen.
				finish();
				break;

			}
		}
	};

	// 发放垃圾袋
	private void GrantBags() {
		if (!this.isLoading) {
			this.isLoading = true;
			// Reads the plus/minus value at send time, e.g. 80 unless the user changed it; code,
			// count and family id are sent in that order for paraGrantBags.
			bags = aasv.getNum();
			Object[] values = new Object[] {QRCode, bags,familyId };
			KLApplication.getInstance_2().doRequest(mContext, "GrantBags",
					RefuseSortingWebParam.paraGrantBags, values, mWebService,
					mWebService);
		}
	}

	public void onSuccess(java.lang.String mTag, MciResult response) {

		if (mTag.equals("GrantBags")) {
			tvSuccess.setVisibility(View.VISIBLE);
			isLoading = false;
			etResult.setText("");
			etResult.clearFocus();
			btn.setBackgroundColor(Color.parseColor("#e4e4e4"));
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	};

	public void onFailed(java.lang.String mTag, java.lang.String errorMsg) {
		if (mTag.equals("GrantBags")) {
			// handler is the inherited capture handler; restart_preview resumes scanning so a code
			// can be scanned again after a failed grant.
			handler.sendEmptyMessage(R.id.restart_preview);
			isLoading = false;
		}
		if (errorMsg != null) {
			this.showToast(errorMsg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_containter:
			etResult.setText("");
			etResult.clearFocus();
			HideInputToken(mContainer);
			//如果已经打开，手动关闭软键盘
			break;
		case R.id.refusesorting_publish_btn:
			if (flags) {
				// Pressing the button after a scan does nothing, because the scan already
				// triggered the grant.
				if (!isFromQ) {
					GrantBags();// 垃圾袋发放
				}
			}
			break;
		}
		super.onClick(v);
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

	private boolean isFromQ = false;

	@Override
	public void getCodeResult(String result) {
		// Marks the input as scanned, so the button and the text watcher's colour change no longer
		// act on it.
		isFromQ = true;
		etResult.setText(result + "");
		QRCode = result + "";
		// If a request is already pending, GrantBags ignores this scan.
		GrantBags();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; e.g. 35 dp at density 2.0
		// gives 70.5, which becomes 70, and at density 1.5 gives 53.0, which becomes 53.
		return (int) (dpValue * scale + 0.5f);
	}
}
