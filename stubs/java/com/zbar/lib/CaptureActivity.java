// Stand-in for the ZBar QR scanner screen (com.zbar.lib.CaptureActivity) over the stand-in camera:
// when the screen resumes (or its preview surface appears) the camera reads its code once and hands
// it to getCodeResult, with a beep and a vibration when playBeep / vibrate are set.
package com.zbar.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Zbar.lib.camera.CameraManager;
import com.android.SYKnowingLife.Zbar.lib.decode.InactivityTimer;

public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	private static final int DECODE = 1;

	protected RelativeLayout mContainer;
	protected RelativeLayout mCropLayout;
	protected boolean hasSurface;
	protected boolean playBeep;
	protected boolean vibrate;
	protected InactivityTimer inactivityTimer;
	/**
	 * Runs the decoding. Any other message (R.id.restart_preview) restarts the preview, which
	 * shows nothing new: the stand-in camera holds one code and has given it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODE) {
				decode();
			}
		}
	};
	private boolean mDecoded;
	private ToneGenerator mBeep;

	/** Called with each decoded text. */
	public abstract void getCodeResult(String result);

	@Override
	protected void onResume() {
		super.onResume();
		// The stand-in camera needs no preview surface.
		handler.sendEmptyMessage(DECODE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(DECODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		if (mBeep != null) {
			mBeep.release();
		}
	}

	protected void initCamera(SurfaceHolder surfaceHolder) {
		handler.sendEmptyMessage(DECODE);
	}

	protected void initBeepSound() {
		if (playBeep && mBeep == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mBeep = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
		}
	}

	private void decode() {
		String code = mDecoded ? null : CameraManager.get().readCode(this);
		if (code == null) {
			return;
		}
		mDecoded = true;
		if (inactivityTimer != null) {
			inactivityTimer.onActivity();
		}
		if (playBeep && mBeep != null) {
			mBeep.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
		}
		if (vibrate) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		}
		getCodeResult(code);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
