/*
 * Hosts the village-song screen: three tab fragments in one container plus a mini-player bar fed
 * by broadcasts from MusicService. onCreate registers the broadcast actions and starts the
 * service. handleReceiver updates the bar's title, image and play icon, and records the track
 * duration. A background thread started in onResume posts a tick every 100 ms to handler2, which
 * moves the seek bar from the player's position. onDestroy stops the service, ends the polling and
 * nulls the handler.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.RoundImageView;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MusicMainActivity extends BaseActivity{
	/**
	 * Broadcast actions registered in onCreate and dispatched in handleReceiver; a string here
	 * only has an effect if handleReceiver has a matching branch.
	 */
	private String[] actions = new String[] { "ShowSeekbar", "chagemusic",
			"music.play", "music.stop", "musicchangestate" };

	private TextView mtvqk, mtvback, mtvwd, mtvzz;

	private MusicMyFragment mMusicMyFragment;
	private MusicListFragment mMusicListFragment;
	private MusicMakeFragment mMusicMakeFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	
	private RelativeLayout mrl;
	private RoundImageView mimgView;
	private TextView mtvTitle, mtvCountry;
	private ImageView mivPlay, mivNext;
	private SeekBar mSeekBar;
	/**
	 * Set on the main thread in onDestroy and read by the polling thread, hence volatile; once
	 * true the loop ends after at most one more 100 ms sleep.
	 */
	private volatile boolean isexit=false;
	private Thread pollThread;
	/**
	 * Track duration in milliseconds, read from the player on each music.play broadcast; while it
	 * is 0 the poll keeps the bar at 0, which also keeps the division in handler2 from running.
	 */
	private long total=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musicmain);
		initView();
		registerReceiver(actions);
		// The service is started here and stopped in onDestroy, so its lifetime follows this
		// activity.
		startService(new Intent(MusicMainActivity.this,MusicService.class));
	}


	@Override
	protected void handleReceiver(Context context, Intent intent){
		super.handleReceiver(context,intent);
		if("ShowSeekbar".equals(intent.getAction())){
			// The mini-player bar stays hidden until the first ShowSeekbar broadcast, which also
			// sets the shared MusicUtil.isShow flag.
			mrl.setVisibility(View.VISIBLE);

			MciHvVillageSongsListInfo music=(MciHvVillageSongsListInfo) intent.getSerializableExtra("music");
			mtvTitle.setText(music.getFSName()+"");
			mtvCountry.setText(music.getFVName()+"");
			ImageLoader.getInstance().displayImage(music.getFImgs(), mimgView);
			MusicUtil.isShow=true;
		}
		else if("chagemusic".equals(intent.getAction())){
			MciHvVillageSongsListInfo music=(MciHvVillageSongsListInfo) intent.getSerializableExtra("music");
			mtvTitle.setText(music.getFSName()+"");
			mtvCountry.setText(music.getFVName()+"");
			ImageLoader.getInstance().displayImage(music.getFImgs()+"", mimgView);
			// A new song restarts the bar at 0; the next poll tick then moves it from the new
			// position.
			mSeekBar.setProgress(0);
			mSeekBar.invalidate();
		}
		else if("music.play".equals(intent.getAction())){
			mivPlay.setImageResource(R.drawable.s_pause);;
			// The duration is read only here, so total stays 0 until a play broadcast has arrived.
			total = MusicService.player.getDuration();
		}
		else if("music.stop".equals(intent.getAction())){
			mivPlay.setImageResource(R.drawable.s_play);;
		}
		else if("musicchangestate".equals(intent.getAction())){
			// The icon follows the shared MusicUtil.isPlaying flag rather than any extra on the
			// intent.
			if(MusicUtil.isPlaying){
				mivPlay.setImageResource(R.drawable.s_pause);;
			}
			else{
				mivPlay.setImageResource(R.drawable.s_play);;
			}
		}

	}

	private void initView() {
		mtvqk = (TextView) findViewById(R.id.middleBtn);
		mtvqk.setOnClickListener(this);
		mtvback = (TextView) findViewById(R.id.leftBtn);
		mtvback.setOnClickListener(this);
		mtvwd = (TextView) findViewById(R.id.publish_next);
		mtvwd.setOnClickListener(this);
		mtvzz = (TextView) findViewById(R.id.rightBtn);
		mtvzz.setOnClickListener(this);
		
		mrl=(RelativeLayout) findViewById(R.id.mmp_rl);
		mrl.setOnClickListener(this);
		mimgView=(RoundImageView) findViewById(R.id.mmp_icon);
		mtvTitle=(TextView) findViewById(R.id.mmp_title);
		mtvCountry=(TextView) findViewById(R.id.mmp_country);
		
		mivPlay=(ImageView) findViewById(R.id.mmp_play);
		mivPlay.setOnClickListener(this);
		mivNext=(ImageView) findViewById(R.id.mmp_next);
		mivNext.setOnClickListener(this);
		mSeekBar = (SeekBar) findViewById(R.id.mmp_seekBar);

		fragmentManager = getSupportFragmentManager();
		
		// The bar only displays progress: it is disabled and has no thumb, so it cannot be
		// dragged.
		mSeekBar.setEnabled(false);
		mSeekBar.setThumb(null);
		
		// The list fragment (index 1) is the tab shown on entry.
		setChoiceItem(1);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs each time the activity returns; the alive check keeps a single polling
		// thread, which runs until onDestroy and not only until onPause.
		if(pollThread!=null&&pollThread.isAlive())
			return;
		pollThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Polls playback progress every 100 ms until the activity is destroyed
				while(!isexit){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The field is copied into a local so the null check and the send use the same
					// reference, because onDestroy sets handler2 to null on the main thread.
					Handler h=handler2;
					if(h!=null)
					h.sendEmptyMessage(1);
				}
				
			}
		});
		pollThread.start();
		
	}
	/**
	 * Built during construction on the main thread and with no explicit looper, so handleMessage
	 * runs there and may update views.
	 */
	volatile Handler handler2=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(MusicService.player!=null&&total>0){
					if(MusicUtil.isPlaying){
						// Progress is position times 1000 divided by duration, e.g. 30000 ms into
						// a 120000 ms track gives 250. Paused playback leaves the bar where it is.
						mSeekBar.setProgress((int) (MusicService.player.getCurrentPosition()*1000/total));
						mSeekBar.invalidate();
					}
				}
				else{
					// With no player or no known duration yet, the bar is reset to 0.
					mSeekBar.setProgress(0);
					mSeekBar.invalidate();
				}

				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		// Sends a local "com.sleep.close" broadcast, stops the service and calls MusicUtil.relese
		// before the polling is shut down.
		Intent intent=new Intent("com.sleep.close");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		stopService(new Intent(MusicMainActivity.this,MusicService.class));
		MusicUtil.relese();
		isexit=true;
		// Pending ticks are dropped and the field nulled so that a last loop iteration of the
		// polling thread sends nothing.
		handler2.removeCallbacksAndMessages(null);
		handler2=null;
		super.onDestroy();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.publish_next:
			// The tab at index 0 needs a logged-in user; otherwise the login prompt is shown and
			// the current tab stays.
			if(UserUtil.getInstance().isLogin()){
				settitleSize();
				mtvwd.setTextSize(20);
				setChoiceItem(0);
			}
			else{
				KLApplication.getInstance_2().pleaseLogin(this);
			}
			break;
		case R.id.rightBtn:
			settitleSize();
			mtvzz.setTextSize(20);
			setChoiceItem(2);
			break;
		case R.id.middleBtn:
			settitleSize();
			mtvqk.setTextSize(20);
			setChoiceItem(1);
			break;
		case R.id.mmp_rl:
			startActivity(new Intent(MusicMainActivity.this, MusicPlayActivity.class));
			overridePendingTransition(R.anim.musicplay_open, 0);
			break;
		case R.id.mmp_next:
			// MusicUtil.operation is set to 3 for next and to 1 for play/pause before or after the
			// MusicControl call.
			MusicUtil.operation=3;
			MusicControl.getInstance(MusicMainActivity.this).nextMusic();
			break;
		case R.id.mmp_play:
			// The icon is switched at once, before MusicControl acts and before any
			// musicchangestate broadcast arrives.
			if(MusicService.player!=null&&MusicUtil.isPlaying){
				mivPlay.setImageResource(R.drawable.s_play);;
				MusicControl.getInstance(MusicMainActivity.this).stopMusic();
			}
			else{
				mivPlay.setImageResource(R.drawable.s_pause);;
				MusicControl.getInstance(MusicMainActivity.this).startMusic();
			}
			MusicUtil.operation=1;
			break;
		default:
			break;
		}

	}


	@Override
	public void onLeftClick() {
		// When MusicUtil.type is 2, going back clears the search by broadcast and returns to the
		// list tab instead of closing.
		if(MusicUtil.type==2){
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("clearSearch"));
			settitleSize();
			mtvqk.setTextSize(20);
			setChoiceItem(1);
		}
		else
			finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(MusicUtil.type==2){
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("clearSearch"));
				settitleSize();
				mtvqk.setTextSize(20);
				setChoiceItem(1);
				// Returning without calling super keeps the default back handling from closing the
				// activity.
				return false;
			}
			else
				finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * All three title labels go back to size 17; each caller then enlarges the selected one to 20.
	 */
	private void settitleSize() {
		mtvqk.setTextSize(17);
		mtvwd.setTextSize(17);
		mtvzz.setTextSize(17);
	}

	/**
	 * Each fragment is created and added to R.id.mm_fl on first use, then only shown or hidden, so
	 * its state survives tab switches. An index outside 0 to 2 commits a transaction that just
	 * hides all tabs.
	 */
	public void setChoiceItem(int index) {
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (mMusicMyFragment == null) {
				mMusicMyFragment = new MusicMyFragment();
				transaction.add(R.id.mm_fl, mMusicMyFragment);
			} else {
				transaction.show(mMusicMyFragment);
			}
			break;
		case 1:
			if (mMusicListFragment == null) {
				mMusicListFragment = new MusicListFragment();
				transaction.add(R.id.mm_fl, mMusicListFragment);
			} else {
				transaction.show(mMusicListFragment);
			}
			break;
		case 2:
			if (mMusicMakeFragment == null) {
				mMusicMakeFragment = new MusicMakeFragment();
				transaction.add(R.id.mm_fl, mMusicMakeFragment);
			} else {
				transaction.show(mMusicMakeFragment);
			}
			break;
		}
		transaction.commit();
	}
	/**
	 * Only fragments already created are hidden; ones never shown are still null and skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(mMusicMyFragment != null){
			transaction.hide(mMusicMyFragment);
		}
		if(mMusicListFragment != null){
			transaction.hide(mMusicListFragment);
		}
		if(mMusicMakeFragment != null){
			transaction.hide(mMusicMakeFragment);
		}
	}
}
