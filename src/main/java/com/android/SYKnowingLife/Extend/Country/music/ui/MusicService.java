/*
 * Plays the shared playlist held in MusicUtil through one static MediaPlayer, driven by local
 * broadcasts. A "chagemusic" broadcast rebuilds the player for MusicUtil.musicPosition,
 * "com.sleep.close" releases it, and "com.musiclist.searchlrc" starts a lyric download. Playback
 * is reported back with "music.play" and "music.stop" broadcasts and the MusicUtil.isPlaying and
 * isPrepare flags. nextmusic only moves the position and broadcasts "chagemusic", which the Start
 * receiver turns into playback, and a phone-state listener pauses playback during calls.
 * Everything registered in onCreate is unregistered in onDestroy.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.SYKnowingLife.Core.Utils.FileCache;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.music.bean.LyricStatue;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现所有音频的一般播放控制逻辑
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class MusicService extends Service implements Runnable {
	// Static so other classes can reach the current player; null whenever no track is loaded or
	// after release.
	public static MediaPlayer player;
	private boolean isClose = false;
	private Close close;
	private Start start;
	private SearchLrc s;
	private MobliePhoneStateListener phoneListener;

	Handler handler = new Handler();
	Handler mHandler = new Handler();

	// Duration of the prepared track in milliseconds, read in onPrepared.
	long total;
	// Marks that a call paused playback, so the idle state resumes only what a call paused, not a
	// pause made by the user.
	static boolean isbusy = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@TargetApi(9)
	@Override
	public void onCreate() {
		this.register();
		super.onCreate();
	}

	// Registers the call-state listener and the three local receivers; onDestroy removes each of
	// them.
	private void register() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		phoneListener = new MobliePhoneStateListener();
		telManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		close = new Close();
		IntentFilter filter22 = new IntentFilter("com.sleep.close");
		LocalBroadcastManager.getInstance(this).registerReceiver(close,
				filter22);

		start = new Start();
		IntentFilter filterstart = new IntentFilter("chagemusic");
		LocalBroadcastManager.getInstance(this).registerReceiver(start,
				filterstart);

		s = new SearchLrc();
		IntentFilter fs = new IntentFilter("com.musiclist.searchlrc");
		LocalBroadcastManager.getInstance(this).registerReceiver(s, fs);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	protected void nextmusic() {
		// Mode 2 picks a random index; Math.random() is below 1, so with 5 songs a draw of 0.73
		// gives (int)(3.65) = 3, always within 0 to size-1.
		if (MusicUtil.circulationType == 2) {
			MusicUtil.musicPosition = (int) (Math.random() * MusicUtil.musicList
					.size());
			// With an empty list the random index is 0, and 0 > -1 sets it back to 0.
			if (MusicUtil.musicPosition > MusicUtil.musicList.size() - 1) {
				MusicUtil.musicPosition = 0;
			} else if (MusicUtil.musicPosition < 0) {
				MusicUtil.musicPosition = MusicUtil.musicList.size() - 1;
			}
		} else {
			// Mode 1 leaves the position unchanged, so the same song is broadcast again.
			if (MusicUtil.circulationType != 1) {
				MusicUtil.musicPosition++;
				// Past the last song the position is clamped to the last index and "music.stop" is
				// sent instead of wrapping to the start.
				if (MusicUtil.musicPosition > MusicUtil.musicList.size() - 1) {
					MusicUtil.musicPosition = MusicUtil.musicList.size() - 1;
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							new Intent("music.stop"));
					return;
				} else if (MusicUtil.musicPosition < 0) {
					MusicUtil.musicPosition = MusicUtil.musicList.size() - 1;
				}
			}
		}
		// The chosen song travels as the "music" extra, but the Start receiver plays from
		// MusicUtil.musicPosition.
		if (MusicUtil.musicList.size() > 0) {
			MciHvVillageSongsListInfo m = MusicUtil.musicList
					.get(MusicUtil.musicPosition);
			MusicUtil.music = m;
			// 播放下一首
			Intent intent = new Intent("chagemusic");
			intent.putExtra("music", MusicUtil.music);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			MusicUtil.isPlaying = false;
		}

	}

	private void playMusic(int Position) {
		// Any previous player is reset and released first, so only one MediaPlayer exists at a
		// time.
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
		// Stays false until PrepareListener runs for the new player.
		MusicUtil.isPrepare = false;
		if (MusicUtil.musicList.size() <= 0) {
			ToastUtils.showMessage("播放列表为空");
			return;
		}
		MciHvVillageSongsListInfo m = MusicUtil.musicList.get(Position);
		MusicUtil.music = m;
		String url = m.getFSongPath();
		Uri myUri = Uri.parse(url);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(getApplicationContext(), myUri);
			// Preparation is asynchronous; playback starts in PrepareListener, not here.
			player.prepareAsync();
			player.setOnPreparedListener(new PrepareListener());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Only an IOException clears the player and broadcasts "music.stop"; the other caught
			// exceptions are logged and the listeners below are still attached.
			e.printStackTrace();
			ToastUtils.showMessage("播放出错");
			player.release();
			player = null;
			MusicUtil.isPlaying = false;
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent("music.stop"));
			return;
		}
		player.setOnCompletionListener(new OnCompletionListener());
		player.setOnErrorListener(new OnErrorListener());
	}

	@Override
	public void onDestroy() {
		// Released before the receivers go away so no track keeps playing after the service ends.
		if (player != null) {
			player.release();
			player = null;
		}
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_NONE);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(close);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(s);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(start);
		player = null;
		MusicUtil.isPlaying = false;
		super.onDestroy();
	}

	private final class PrepareListener implements
			MediaPlayer.OnPreparedListener {
		/**
		 * Starts playback and then sets both flags, so other code sees isPrepare true only once
		 * audio is running.
		 */
		public void onPrepared(MediaPlayer mp) {
			player.start();
			MusicUtil.isPlaying = true;
			MusicUtil.isPrepare = true;
			if (MusicUtil.music != null) {

				MusicUtil.musicPath = MusicUtil.music.getFSongPath();
			}
			try {
				total = player.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
			/** 播放 */
			LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(
					new Intent("music.play"));
		}
	}

	// Returning false makes MediaPlayer also call the completion listener, which moves on through
	// MusicControl.
	private final class OnErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			ToastUtils.showMessage("播放出错");
			if (player != null) {
				player.reset();
				player.release();
				player = null;
			}

			MusicUtil.isPlaying = false;
			LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(
					new Intent("music.stop"));
			return false;
		}
	}

	private class OnCompletionListener implements
			MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Track advancing is handled by MusicControl rather than by this service's nextmusic.
			MusicControl.getInstance(MusicService.this).nextMusic();
		}
	}

	@Override
	public void run() {
	}

	private class MobliePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
			// Ringing and off-hook are treated alike; playback is paused only if it was actually
			// playing.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (player != null && MusicUtil.isPlaying) {
					player.pause();
					LocalBroadcastManager.getInstance(MusicService.this)
							.sendBroadcast(new Intent("music.stop"));
					isbusy = true;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Resumes only when a call caused the pause, then clears the mark.
				if (player != null && MusicUtil.isPlaying && isbusy) {
					player.start();
					LocalBroadcastManager.getInstance(MusicService.this)
							.sendBroadcast(new Intent("music.play"));
					isbusy = false;
				}
				break;
			}
		}
	}

	public class Start extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The intent's extras are ignored; the track index comes from the shared MusicUtil
			// state.
			MusicService.this.playMusic(MusicUtil.musicPosition);
		}

	}

	public class Close extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try {
				if (player != null) {
					player.release();
					player = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MusicUtil.isPlaying = false;

		}
	}

	private class SearchLrc extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Relies on MusicUtil.music having been set by a previous playMusic or nextmusic.
			DownLrc task = new DownLrc(MusicUtil.music.getFLyric() + "",
					MusicUtil.music.getFSName());
			task.execute();
		}

	}

	public class DownLrc extends AsyncTask<Void, Integer, String> {

		public String mUrl = "";
		String Name = "";
		/**
		 * Lyric files are stored in a fixed folder under external storage.
		 */
		private String mDownloadFileDir = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/evlatix/lrc/";

		public DownLrc(String url, String name) {
			mUrl = url;
			this.Name = name;
		}

		@Override
		protected void onPreExecute() {
			try {
				// The flag is raised here and lowered in onPostExecute, so it spans the whole
				// download.
				LyricStatue.downloading = true;
			} catch (Exception e) {
			}

			super.onPreExecute();
		}

		@SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(Void... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			RandomAccessFile raf = null;
			try {
				// The remote size is fetched first so a complete local copy can be detected
				// without downloading.
				long total = FileCache.getNetFileSize(mUrl);
				URL url = new URL(mUrl);
				long size = 0;
				int currentLength = 0;
				int preciousProgress = 0;

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("GET");

				File upgradeDir = new File(mDownloadFileDir);
				if (!upgradeDir.exists())
					upgradeDir.mkdirs();
				// "song.mp3" becomes "song.lrc", and a name without the extension, such as "song",
				// gets ".lrc" appended.
				Name = Name.replace(".mp3", ".lrc");
				if (!Name.endsWith(".lrc"))
					Name = Name + ".lrc";
				File upgrade = new File(upgradeDir, Name);
				// A name such as "../x.lrc" resolves outside the lyric folder and makes the task
				// return null without writing.
				if (!upgrade.getCanonicalPath().startsWith(
						upgradeDir.getCanonicalPath() + File.separator))
					return null;
				// 已下载完成
				long fileLength = upgrade.length();
				size = fileLength;
				// When the local file already matches the remote size, its path is returned and no
				// connection is made.
				if (fileLength == total)
					return upgrade.getAbsolutePath();
				Log.i("ok", "执行中");

				// 开始断点下载
				conn.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
				conn.connect();
				is = conn.getInputStream();

				// "rws" mode writes content and metadata synchronously, and the seek below appends
				// after the existing bytes.
				raf = new RandomAccessFile(upgrade, "rws");
				byte[] temp = new byte[1024 * 60];
				raf.seek(fileLength);
				while ((currentLength = is.read(temp, 0, temp.length)) > 0) {
					raf.write(temp, 0, currentLength);

					size += currentLength;
					int progress = (int) (size * 100 / total);
					if (progress - preciousProgress > 0) {
						preciousProgress = progress;

					}
				}
				raf.close();
				raf = null;
				return upgrade.getAbsolutePath();
			} catch (MalformedURLException e) {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
					}
				}
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e1) {
					}
				}
			} catch (IOException e) {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
					}
				}
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e1) {
					}
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
					}

				}
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e1) {
					}
				}
			}
			// Reached only after a caught exception, so a null result means nothing usable was
			// produced.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Broadcast on every outcome, including a null result, and the path itself is not put
			// in the intent.
			Intent intent = new Intent("com.cn.musicserviceplayer");

			LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(
					intent);

			try {

				LyricStatue.downloading = false;
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}

	}

	// Posts to the URL in params[0], reads the "lrc" field of the first "result" element, and
	// returns "" on a non-200 status or any exception.
	public class GetJsonLrc extends AsyncTask<String, Integer, String> {

		String name = "";

		public GetJsonLrc(String name) {
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			String lrcurl = "";
			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(params[0]);

				HttpResponse httpResponse = null;

				httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String jsonString = EntityUtils.toString(
							httpResponse.getEntity(), "utf-8");
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray array = jsonObject.getJSONArray("result");
					for (int i = 0; i < 1; i++) {
						JSONObject objectJson = array.getJSONObject(i);
						lrcurl = objectJson.getString("lrc");
					}
					return lrcurl;
				}

			} catch (Exception e) {
				lrcurl = "";
			}

			return lrcurl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only results longer than 5 characters are treated as a URL, and that lyric is saved
			// under this task's name.
			if (result.length() > 5) {
				MusicService.DownLrc task = new MusicService.DownLrc(result,
						name);
				task.execute();
			}

		}
	}

}
