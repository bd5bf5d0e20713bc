/*
 * Drives the full-screen player for the song held in the shared MusicUtil state, mirroring
 * playback of MusicService.player. A background thread posts a tick every 100 ms to handler2,
 * which maps the player position onto a seek bar ranging 0–1000; dragging the bar maps back to
 * milliseconds. Broadcasts from the player refresh the title, duration and play icon, and the
 * buttons drive playback through MusicControl and then announce the change with a
 * "musicchangestate" local broadcast. Favourite state is read and toggled by two web requests
 * whose replies arrive in onSuccess, keyed by action name. The cover image is drawn sharp, with a
 * blurred copy behind it.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ShareToolBar;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryRemarkActivity;
import com.android.SYKnowingLife.Extend.Country.music.adapter.MusicPlayAdapter;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.Country.music.webEntity.MusicWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Page changes keep the radio group in step with the pager, and the share callbacks come from the
 * share panel.
 */
public class MusicPlayActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, ShareManager.SharedCallBack {
	private ImageView mivBack, mivlike, mivComment, mivShare, mivPre, mivPlay,
			mivNext, mivbg ,mivmv;
	private TextView mtvTitle, mtvcurrenttime, mtvTime;
	private ViewPager mvp;
	private RadioGroup mrg;
	private SeekBar mSeekBar;
	private LinearLayout mll;
	private MusicPlayAdapter adapter;
	private MusicInfoFragment mMusicInfoFragment;
	private MusicImgFragment mMusicImgFragment;
	private MusicLrcFragment mMusicLrcFragment;
	private List<Fragment> list;
	/**
	 * Registered in onCreate; handleReceiver dispatches on exactly these strings, so any rename
	 * must change both places.
	 */
	private String[] actions = { "chagemusic", "music.play", "music.stop" };// 广播消息
	/**
	 * Set only in onDestroy. Once true, it ends every poll loop for good.
	 */
	private volatile boolean isexit = false;// 线程终止标记
	/**
	 * Each onResume starts a new thread, and the loop exits as soon as this field no longer points
	 * to it. Clearing it in onPause, or replacing it, therefore stops the older thread within one
	 * 100 ms sleep.
	 */
	private volatile Thread pollThread;
	private PopupWindow mPopupWindow;
	private String url = "http://share.example/Platform/VillageSongs/SongShare?fsid=";

	/**
	 * Used as the divisor in the progress math; while it is zero, the tick handler holds the bar
	 * at 0.
	 */
	private int total = 0; // 播放总时间（毫秒）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicplay);
		initView();
		registerReceiver(actions);
		
	}

	/**
	 * 处理广播消息
	 */
	@Override
	protected void handleReceiver(Context mcontext, Intent intent) {
		super.handleReceiver(mcontext, intent);
		// Title and length come from the song in the extra, but MV visibility below is decided
		// from the shared MusicUtil.music.
		if ("chagemusic".equals(intent.getAction())) {
			MciHvVillageSongsListInfo music = (MciHvVillageSongsListInfo) intent
					.getSerializableExtra("music");
			mtvTitle.setText(music.getFSName() + "");
			mtvTime.setText(music.getFLength() + "");
			setbg();
			if (music.isIsCollection()) {
				mivlike.setImageResource(R.drawable.mp_like2);
			} else {
				mivlike.setImageResource(R.drawable.mp_like);
			}
			// Clears the previous song's position so it does not linger until the next tick.
			mSeekBar.setProgress(0);
			mSeekBar.invalidate();
			if (StringUtils.isEmpty(MusicUtil.music.getFMVPath())) {
				mivmv.setVisibility(View.GONE);
			} else {
				mivmv.setVisibility(View.VISIBLE);
			}

		} else if ("music.play".equals(intent.getAction())) {
			mivPlay.setBackgroundResource(R.drawable.mp_pause);
			// Once playback starts, the player's real duration replaces the length text and
			// becomes the divisor for seeking.
			total = MusicService.player.getDuration();
			mtvTime.setText(ToTime.toTime(total));
		} else if ("music.stop".equals(intent.getAction())) {
			mivPlay.setBackgroundResource(R.drawable.mp_play);
		}

	}

	/**
	 * Fragment order is info, image, lyrics; onPageSelected checks the radio button at the same
	 * index, so the radio children must follow this order.
	 */
	private void initView() {
		mMusicInfoFragment = new MusicInfoFragment();
		mMusicImgFragment = new MusicImgFragment();
		mMusicLrcFragment = new MusicLrcFragment();
		list = new ArrayList<Fragment>();
		list.add(mMusicInfoFragment);
		list.add(mMusicImgFragment);
		list.add(mMusicLrcFragment);

		adapter = new MusicPlayAdapter(getSupportFragmentManager(), list);
		mivBack = (ImageView) findViewById(R.id.mp_back);
		mivlike = (ImageView) findViewById(R.id.mp_like);
		mivComment = (ImageView) findViewById(R.id.mp_pl);
		mivShare = (ImageView) findViewById(R.id.mp_share);
		mivPre = (ImageView) findViewById(R.id.mp_pre);
		mivPlay = (ImageView) findViewById(R.id.mp_play);
		mivNext = (ImageView) findViewById(R.id.mp_next);
		mtvTitle = (TextView) findViewById(R.id.mp_name);
		mtvcurrenttime = (TextView) findViewById(R.id.mp_time);
		mtvTime = (TextView) findViewById(R.id.mp_ttime);
		mvp = (ViewPager) findViewById(R.id.mp_viewpager);
		mrg = (RadioGroup) findViewById(R.id.mp_rg);
		mSeekBar = (SeekBar) findViewById(R.id.mp_seekBar);
		mivmv=(ImageView)findViewById(R.id.mp_mv);
		mivmv.setOnClickListener(this);
    
		mivBack.setOnClickListener(this);
		mivlike.setOnClickListener(this);
		mivComment.setOnClickListener(this);
		mivShare.setOnClickListener(this);
		mivPre.setOnClickListener(this);
		mivPlay.setOnClickListener(this);
		mivNext.setOnClickListener(this);
		mvp.setOnPageChangeListener(this);
		mvp.setAdapter(adapter);
		// Set after the adapter so the screen opens on the image page, index 1.
		mvp.setCurrentItem(1);

		mivbg = (ImageView) findViewById(R.id.mp_bg);
		mll = (LinearLayout) findViewById(R.id.mp_bg1);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress runs 0–1000, so the target is progress*total/1000 ms; for example, 250
				// of a 240000 ms song seeks to 60000 ms.
				if (MusicUtil.musicList.size() > 0) {
					if (MusicService.player != null) {
						MusicService.player.seekTo(seekBar.getProgress() * total
								/ 1000);
					}
					mSeekBar.setProgress(seekBar.getProgress());
				} else {
					Toast.makeText(getApplicationContext(), "列表为空，定位失败！",
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for user drags and for the handler's own updates alike, so the time label
				// follows both; progress 375 with total 240000 shows 90000 ms.
				if (MusicUtil.musicList.size() > 0) {
					mSeekBar.setProgress(seekBar.getProgress());
					if (MusicService.player != null) {
						mtvcurrenttime.setText(ToTime.toTime(total * progress
								/ 1000));
					}
				}
			}

		});
		setbg();
		// 获取歌曲总时间
		if (MusicUtil.isPrepare) {
			total = MusicService.player.getDuration();
		}
		// Favourite status is fetched from the server only when type is 3; otherwise the song's
		// own flag is used.
		if(MusicUtil.type==3){
			isMySong();
		}
	}

	/**
	 * 获取当前歌曲是否被当前用户收藏
	 */
	private void isMySong() {
		Object[] values = new Object[1];
		values[0] = MusicUtil.music.getId();

		String mUrl = RequestHelper
				.appendNewApiUrl("VillageSongs/IsMySong");
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String postBody = RequestHelper
				.getJsonParamByObject(
						MusicWebParam.paraIsMySong,values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				mUrl, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		// This action name is the tag onSuccess compares against, so the two must match.
		mRequest.setActionName("VillageSongs/IsMySong");
		mRequest.doRequest();
	}

	/**
	 * 收藏或取消收藏歌曲
	 */
	private void postMySongs() {
		Object[] values = new Object[2];
		values[0] = UserUtil.getFUID();
		values[1] = MusicUtil.music.getId();

		String mUrl = RequestHelper
				.appendNewApiUrl("VillageSongs/PostMySongs");
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String postBody = RequestHelper
				.getJsonParamByObject(
						MusicWebParam.paraPostMySongs,values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				mUrl, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("VillageSongs/PostMySongs");
		mRequest.doRequest();
	}

	@Override
	protected void onResume() {
		// Refreshes the whole screen from the shared state, because the song or play state may
		// have changed while this screen was paused.
		super.onResume();
		if (MusicUtil.music.isIsCollection()) {
			mivlike.setImageResource(R.drawable.mp_like2);
		} else {
			mivlike.setImageResource(R.drawable.mp_like);
		}
		if (MusicUtil.isPlaying) {
			// Only the pause icon is applied here; when nothing is playing, the icon is left as it
			// is.
			mivPlay.setBackgroundResource(R.drawable.mp_pause);
		}
		if (StringUtils.isEmpty(MusicUtil.music.getFMVPath())) {
			mivmv.setVisibility(View.GONE);
		} else {
			mivmv.setVisibility(View.VISIBLE);
		}
		mtvTitle.setText(MusicUtil.music.getFSName() + "");
		mtvTime.setText(MusicUtil.music.getFLength() + "");
		// 开启线程刷新进度条
		pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isexit && pollThread == Thread.currentThread()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Takes a local copy because onDestroy nulls the field on the main thread
					// while this loop runs.
					Handler h = handler2;
					if (h != null) {
						h.sendEmptyMessage(1);
					}
				}

			}
		});
		pollThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Makes the running loop's identity check fail, so it stops posting ticks while the
		// activity is paused.
		pollThread = null;
	}

	/**
	 * Loads the cover into mivbg with mp_bg as placeholder; on success, a blurred copy with radius
	 * 25, the largest ScriptIntrinsicBlur accepts, becomes the background of mll.
	 */
	private void setbg() {
		ImageLoader.getInstance().displayImage(
				MusicUtil.music.getFImgs(),
				mivbg,
				ImageLoaderUtil.getInstance().getDisplayOptions(
						R.drawable.mp_bg), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							mivbg.setImageBitmap(loadedImage);
							blur(loadedImage, mll, 25f);
						}

					}
				});
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the activity, so
	 * ticks from the poll thread are handled on the UI thread.
	 */
	volatile Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (MusicService.player != null && total > 0) {
					if (MusicUtil.isPrepare) {
						// 更新进度条（进度范围0-1000）
						mSeekBar.setProgress(((MusicService.player
								.getCurrentPosition() * 1000) / total));
						mSeekBar.invalidate();
					}
				} else {
					// With no player or an unknown duration, the bar is held at the start.
					mSeekBar.setProgress(0);
					mSeekBar.invalidate();
				}
				break;
			}
		}
	};

	/**
	 * 结束时清除handle消息
	 */
	protected void onDestroy() {
		// Order matters here: the flag stops the loop, pending ticks are dropped, and nulling the
		// field stops any further posts.
		isexit = true;
		handler2.removeCallbacksAndMessages(null);
		handler2 = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mp_back:
			MusicPlayActivity.this.finish();
			break;
		case R.id.mp_like:
			// Favouriting requires a logged-in user; otherwise the login prompt is shown.
			if (UserUtil.getInstance().isLogin()) {
				postMySongs();
			} else {
				KLApplication.getInstance_2().pleaseLogin(MusicPlayActivity.this);
			}

			break;
		case R.id.mp_mv: //播放mv 
			// 暂停当前歌曲后调用外部播放器播放mv
			if(MusicService.player != null && MusicUtil.isPlaying){
				mivPlay.setBackgroundResource(R.drawable.mp_play);
				MusicControl.getInstance(this).stopMusic();
			}
			// Uses the same operation value and broadcast as the play/pause button.
			MusicUtil.operation = 1;
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("musicchangestate"));
			
			// Hands the MV path to whatever app handles video/mp4 viewing.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(MusicUtil.music.getFMVPath());  
			intent.setDataAndType(uri, "video/mp4");  
			startActivity(intent);
			
			
			break;
		case R.id.mp_share:
			showPopupWindow();
			break;
		case R.id.mp_pl:
			Intent intent1 = new Intent(MusicPlayActivity.this,CountryIndustryRemarkActivity.class);
			// Type 4 with the song name and id opens the comment screen for this song.
			intent1.putExtra("type", 4);
			intent1.putExtra("siteName", MusicUtil.music.getFSName());
			intent1.putExtra("id", MusicUtil.music.getId());
			startActivity(intent1);
			break;
		case R.id.mp_pre:
			// Previous sets operation 4 and next sets 3, before the control call.
			MusicUtil.operation = 4;
			MusicControl.getInstance(this).previousMusic();

			break;
		case R.id.mp_play:
			// Toggles playback on the shared flag and sets the icon right away, without waiting
			// for the service's broadcast.
			if (MusicService.player != null && MusicUtil.isPlaying) {
				mivPlay.setBackgroundResource(R.drawable.mp_play);
				MusicControl.getInstance(this).stopMusic();
			} else {
				mivPlay.setBackgroundResource(R.drawable.mp_pause);
				MusicControl.getInstance(this).startMusic();
			}
			MusicUtil.operation = 1;
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("musicchangestate"));
			break;
		case R.id.mp_next:
			MusicUtil.operation = 3;
			MusicControl.getInstance(this).nextMusic();
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Branches on the action name set when each request was built.
		if (mTag.equals("VillageSongs/PostMySongs")) {
				// The toast and icon follow the flag's previous value, since toggling means the
				// server reversed it.
				if (MusicUtil.music.isIsCollection()) {
					showToast("取消收藏成功");
					MusicUtil.music.setIsCollection(false);
					mivlike.setImageResource(R.drawable.mp_like);
				} else {
					showToast("收藏成功");
					MusicUtil.music.setIsCollection(true);
					mivlike.setImageResource(R.drawable.mp_like2);
				}
		}else if (mTag.equals("VillageSongs/IsMySong")) {
			// The cast below relies on pharseZipResult leaving a Boolean in the response content.
			if (response.getContent() != null) {
				// 解析Json转化对象
				Type zipType = new TypeToken<Boolean>() {
				}.getType();
				if (response.getContent() != null) {
					RequestHelper.pharseZipResult(response, zipType);
					boolean islike = (Boolean) response.getContent();
					if (islike) {
						MusicUtil.music.setIsCollection(true);
						mivlike.setImageResource(R.drawable.mp_like2);
					} else {
						MusicUtil.music.setIsCollection(false);
						mivlike.setImageResource(R.drawable.mp_like);
					}
				}
			}
		}

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Failures only show the message; the like icon and flag stay unchanged.
		if (errorMsg != null) {
			showToast(errorMsg);
		}

	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Page index maps directly onto radio child index: 0 info, 1 image, 2 lyrics.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) mrg.getChildAt(position)).setChecked(true);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
    public void finish() {
        // The transition is overridden right after finish, with no enter animation and the close
        // animation for this screen.
        super.finish();
        // 退出时播放关闭动画
        overridePendingTransition(0, R.anim.musicplay_close);
    }
	
	
	/**
	 * 分享当前歌曲
	 */

	private void showPopupWindow() {
		// Shares the song's name, image and a link made of the share URL plus the song id; copying
		// the link puts the same URL on the clipboard.
		final ShareToolBar shareToolBar = new ShareToolBar(this);
		shareToolBar.setOnSharePanelCallBack(this,
				new ShareToolBar.onSharePanelCallBack() {

					@Override
					public void onShareCallBack(SHARE_MEDIA platform) {
						UMImage umImage = new UMImage(mContext,
								MusicUtil.music.getFImgs());
						shareToolBar.postShare(platform, "我觉得这首歌很好听，大家快来听听呀"
								+ MusicUtil.music.getFSName(),
								MusicUtil.music.getFSName(), url+MusicUtil.music.getId(),
								umImage, MusicPlayActivity.this);
					}

					// 设置字体大小回调
					@Override
					public void onSettingFont(int tag) {

					}

					// 复制链接
					@Override
					public void onCopyUrl() {
						// Uses the android.content ClipboardManager and its plain-text setText.
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(url+MusicUtil.music.getId());
						showToast("歌曲链接复制成功");

					}
				}, false, true);

		mPopupWindow = new PopupWindow(shareToolBar);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background drawable set, so a tap outside the
		// popup dismisses it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mp_popwindow_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored to the root background view at the bottom centre, spanning full width.
		mPopupWindow.showAtLocation((View) findViewById(R.id.mp_bg), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}


	@Override
	public void onSharedComplete() {

	}

	/**
	 * Copies the bitmap, shifted by the view's left and top, into an ARGB_8888 buffer and blurs it
	 * in place with RenderScript. It then crops the result to the screen size below the status bar
	 * and sets it as the view's background.
	 */
	private void blur(Bitmap bkg, View view, float radius) {
		Bitmap overlay = Bitmap.createBitmap(
				(int) (bkg.getWidth()),
				(int) (bkg.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Negative offsets shift the image by the view's position; a view 48 px from the top draws
		// the bitmap 48 px higher.
		canvas.drawBitmap(bkg, -view.getLeft(),
				-view.getTop(), null);
		RenderScript rs = RenderScript.create(this);
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
				overlayAlloc.getElement());
		blur.setInput(overlayAlloc);
		blur.setRadius(radius);
		blur.forEach(overlayAlloc);
		overlayAlloc.copyTo(overlay);
		 // extractThumbnail scales and centre-crops the result to screen width by screen height
		 // minus the status bar.
		 Bitmap OldBmp = ThumbnailUtils.extractThumbnail(overlay, MobileUtils.getWidth(this),
	                MobileUtils.getHight(this)-MobileUtils.getStatusBarHeight(this));
		view.setBackground(new BitmapDrawable(getResources(), OldBmp));
		// Releases the RenderScript context created for this one blur.
		rs.destroy();
	}
}
