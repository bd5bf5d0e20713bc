/*
 * Hosts one of three HTML5 pages (selected by the "type" intent extra) in a WebView and links that
 * page to the native title bar, back handling and photo picking. The page is reached through a
 * login URL that carries the stored token, and the page configures the title bar by calling the
 * "Navigator" JavaScript interface. When the page asks for a file, a choice window starts either
 * the camera or the gallery. onActivityResult then answers the pending WebView callback exactly
 * once. Title-bar clicks and the back key either call page JavaScript functions, walk WebView
 * history or close the activity.
 */
package com.android.SYKnowingLife.Extend.Country.diary.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.webBean.initPar;
import com.android.SYKnowingLife.Extend.User.view.GetPhotoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiaryActivity extends BaseActivity {

	/**
	 * Target file for the camera's full-size image; kept across activity recreation through
	 * onSaveInstanceState so the camera result can still find it.
	 */
	private File photoFile;
	private String imgPath;
	private final int FILECHOOSER_RESULTCODE = 1;
	private static final int CAMERA_CAPTURE = 2;
	/**
	 * True once the user picked camera or gallery, so the choice window's dismiss listener does
	 * not cancel the pending upload callback.
	 */
	private boolean flag = false;
	/**
	 * Pending upload callbacks: the single-Uri one comes from the openFileChooser overloads, the
	 * array one from onShowFileChooser; each is nulled after it is answered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;
	private boolean isForAndrouid5 = false;

	private WebView mWebView;
	/**
	 * 0 = work diaries, 1 = performance, 2 = officer home; any other value shows an error title
	 * and loads no page.
	 */
	private int type = -1;
	private int from;
	private initPar info;

	private final String[] actions = { "diary.fresh" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo path first, since the camera app may have caused this activity to be
		// recreated before onActivityResult runs.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		type = getIntent().getIntExtra("type", -1);
		View view = loadContentView(R.layout.diary_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(false);
		showTitleBar(true, true, false);
		if (type == 0) {
			setTitleBarText("", "工作日志", "");
			// Only the work-diary page listens for the "diary.fresh" broadcast that reloads the
			// page.
			registerReceiver(actions);
		} else if (type == 1) {
			setTitleBarText("", "量化考核", "");
		} else if (type == 2) {
			setTitleBarText("", "我的日志", "");
		} else {
			setTitleBarText("", "出错", "");
		}

		setLeftBackgroundResource(R.drawable.btn_bar_back);
		
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getPath());
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Reloads the current page so it reflects changes made elsewhere, such as a diary added in
		// DiaryAddActivity.
		if ("diary.fresh".equals(intent.getAction())) {
			if (mWebService != null) {
				mWebView.reload();
			}
		}
	}

	// 结果回调
	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.diary_wv);

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true); // 设置支持Js脚本
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Before KitKat, images stay off until onPageFinished turns them on, so text renders
		// before image decoding.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}

		mWebView.setWebViewClient(new webViewClient());
		mWebView.setWebChromeClient(new myWebChromeClient());
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Pages call Navigator.NavigatorInit(json) to set up the native title bar.
		mWebView.addJavascriptInterface(new Navigator(), "Navigator");
	}

	private void initData() {

		// Each page goes through getUrl, so the server logs in with the token and then redirects
		// to the page.
		if (type == 0) {
			mWebView.loadUrl(getUrl("Html5Pages/VillageOfficer/WorkDiaries.html"));
		} else if (type == 1) {
			mWebView.loadUrl(getUrl("Html5Pages/VillageOfficer/Performance.html"));
		} else if(type == 2) {
			mWebView.loadUrl(getUrl("Html5Pages/VillageOfficer/VillageOfficerHome.html?Entrance=app"));
		}
	}

	private String getUrl(String url) {
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		// For example, "Html5Pages/VillageOfficer/Performance.html" becomes
		// ".../Official/Login?token=" + stored token +
		// "&returnUrl=/Html5Pages/VillageOfficer/Performance.html"; the token is "" when none is
		// stored.
		return "http://portal.example"+ "/Official/Login?token=" + authorization + "&returnUrl=/" + url;
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the WebView before the activity's own teardown.
		mWebView.stopLoading();
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onLeftClick() {
		// When from is 2, the back button walks WebView history and closes the activity at the
		// first page; otherwise the page's leftClickfun handles it.
		if (from == 2) {
			if (this.mWebView != null) {
				if (this.mWebView.canGoBack()) {
					this.mWebView.goBack();
				} else {
					finish();
				}
			}
		} else {
			loadJSFunction("leftClickfun(0)");
		}
	}

	@Override
	public void onMiddleClick() {
		// A middle type of 1 makes the middle title a page action: a midContent of "save" runs
		// "javascript:save()".
		if (info.ismidType() == 1) {
			loadJSFunction(info.getmidContent() + "()");
		}
	}

	@Override
	public void onRightClick() {
		loadJSFunction("rightClickfun(0)");
	}

	public void loadJSFunction(String function) {
		// Loading a "javascript:" URL runs the script in the current page instead of navigating
		// away.
		mWebView.loadUrl("javascript:" + function);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The null-URL case is tested first because the branches below call contains on the URL.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView.getUrl() == null)) {
			finish();
			return false;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (mWebView.getUrl().contains("WorkDiaries.html") || mWebView
						.getUrl().contains("Performance.html"))) {
			finish();
			return false;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& mWebView.getUrl().contains("VillageOfficerHome.html") && type == 2) {
			finish();
			return false;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.mWebView.canGoBack()) {
			this.mWebView.goBack();
			// Returning true consumes the key so the activity does not also finish.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	protected class myWebChromeClient extends WebChromeClient {

		/**
		 * Not overrides: older WebView versions find these openFileChooser overloads by signature
		 * and call them for file inputs.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			showChoiceWin();
		}

		// For Lollipop 5.0+ Devices
		@TargetApi(21)
		@Override
		public boolean onShowFileChooser(WebView mWebView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true commits this activity to answer filePathCallback, which
			// onActivityResult or the dismiss listener does.
			isForAndrouid5 = true;
			mUploadMessageForAndroid5 = filePathCallback;
			showChoiceWin();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			showChoiceWin();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			showChoiceWin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (isForAndrouid5) {
				if (null == mUploadMessageForAndroid5)
					return;
				// A cancelled or empty pick still answers, with an empty array, so the page's file
				// input is not left waiting.
				Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
						: intent.getData();
				if (result != null) {
					mUploadMessageForAndroid5
							.onReceiveValue(new Uri[] { result });
				} else {
					mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
				}
				mUploadMessageForAndroid5 = null;
			} else {
				if (null == mUploadMessage)
					return;
				Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
						: intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == CAMERA_CAPTURE) {
			// With EXTRA_OUTPUT many camera apps return no intent, so the path falls back to
			// photoFile.
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri == null) {
					uri = Uri.fromFile(photoFile);
				}
				Log.v("CAMERA_CAPTURE", uri.toString());
				// Below API 17 the path is looked up through managedQuery, otherwise through a
				// plain ContentResolver query.
				if (Integer.parseInt(android.os.Build.VERSION.SDK) < 17) // 17 是4.2
				{
					String img_path = getRealPathFromURIByManagedQuery(uri);
					if (img_path != null) {
						imgPath = img_path;
					}
				} else {
					String img_path = getRealPathFromURI(uri);
					if (img_path != null) {
						imgPath = img_path;
					}
				}
			} else {
				String img_path = photoFile.getPath();
				if (img_path != null) {
					imgPath = img_path;
				}
			}
			if (isForAndrouid5) {
				if (mUploadMessageForAndroid5 == null) {
					return;
				}
				// A missing or zero-length file counts as no photo, and the page gets an empty
				// answer.
				if (imgPath != null && new File(imgPath).exists()
						&& new File(imgPath).length() > 0) {
					Bitmap head = BitmapFactory.decodeFile(imgPath);
					// The photo is decoded and inserted into MediaStore, and the resulting content
					// Uri is what the page receives, not the file path.
					Uri uritempFile = Uri
							.parse(MediaStore.Images.Media.insertImage(
									getContentResolver(), head, null, null));
					mUploadMessageForAndroid5.onReceiveValue(new Uri[] { uritempFile });
				} else {
					mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
				}
				mUploadMessageForAndroid5 = null;

			} else {
				if (mUploadMessage == null) {
					return;
				}
				if (imgPath != null && new File(imgPath).exists()
						&& new File(imgPath).length() > 0) {
					Bitmap head = BitmapFactory.decodeFile(imgPath);
					Uri uritempFile = Uri
							.parse(MediaStore.Images.Media.insertImage(
									getContentResolver(), head, null, null));
					mUploadMessage.onReceiveValue(uritempFile);
				} else {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			}
		}
	}

	class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ("http://back/".equals(url) || "http://back".equals(url)) {
				finish();
			} else if ("http://newwd/".equals(url)
					|| "http://newwd".equals(url)) {
				startKLActivity(DiaryAddActivity.class, new Intent());
			} else {
				view.loadUrl(url);
				return true;
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Enables images deferred by initView once the first page finishes.
			if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
				mWebView.getSettings().setLoadsImagesAutomatically(true);
			}
		}
	}

	private class Navigator {

		@JavascriptInterface
		public void NavigatorInit(final String json) {
			// JavaScript interface calls arrive on a WebView background thread, so the title-bar
			// changes are posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LogUtil.e("zhang", "json:" + json);
					// The JSON is parsed into initPar; a parse that yields null hides the title
					// bar.
					info = JsonUtil.json2Obj(json, initPar.class);
					if (info != null) {
						setTitleBarVisible(true);
						showTitleBar(true, true, true);
						setLeftBackgroundResource(R.drawable.btn_bar_back);
						if (TextUtils.isEmpty(info.getTitle())) {
							// Empty title or right text is replaced with "" so the title bar gets
							// no null text.
							info.setTitle(""); // 默认零件显示
						}
						if (TextUtils.isEmpty(info.getrightContent())) {
							info.setrightContent(""); // 默认零件显示
						}
						setTitleBarText("", info.getTitle(),
								info.getrightContent());
					} else {
						setTitleBarVisible(false);
					}

				}
			});
		}
	}

	private void showChoiceWin() {
		// Reset for each request; the button handlers set it before dismissing so the dismiss
		// listener leaves the callback for onActivityResult.
		flag = false;
		final GetPhotoView getPhotoView = new GetPhotoView(
				DiaryActivity.this, getResources().getString(
						R.string.select_from_camera), getResources()
						.getString(R.string.select_from_storage));
		getPhotoView.show();
		getPhotoView.getPhotoByCamera
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						flag = true;
						takePhotoFromCamera();
						getPhotoView.dismiss();
					}
				});

		getPhotoView.getPhotoByStorage
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						flag = true;
						takePhotoFromGallery();
						getPhotoView.dismiss();
					}
				});

		getPhotoView.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissing without a choice answers the pending callback with an empty result,
				// so the page can ask for a file again.
				if (!flag) {
					flag = true;
					if (isForAndrouid5) {
						if (mUploadMessageForAndroid5 == null)
							return;
						mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
						mUploadMessageForAndroid5 = null;
					} else {
						if (mUploadMessage == null)
							return;
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}
			}
		});
	}

	private void takePhotoFromCamera() {
		// Needs mounted external storage because the photo goes to DCIM/Camera; otherwise only a
		// toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 拍照
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 指定存储路径，这样就可以保存原图了
			photoFile = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + getPhotoFileName());
			// EXTRA_OUTPUT makes the camera write the full-size image to photoFile instead of
			// returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, CAMERA_CAPTURE);
		} else {
			Toast.makeText(DiaryActivity.this, "No SDCard",Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal, giving "IMG_" + 8-digit date + "_" + 6-digit time + ".jpg";
		// two shots in the same second share a name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void takePhotoFromGallery() {
		// 调本地相册
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// Gallery picks come back under FILECHOOSER_RESULTCODE and take the plain-Uri branch of
		// onActivityResult.
		startActivityForResult(
				Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);
	}

	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		// A null cursor, as for a file Uri built from photoFile, falls back to the Uri's own path.
		if (cursor == null) {
			return contentUri.getPath();
		}
		// An empty cursor leaves res null, so the caller keeps its earlier imgPath.
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		try {
			cursor.close();
		} catch (Exception e) {

		}
		return res;
	}

	public String getRealPathFromURIByManagedQuery(Uri uri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// The managed cursor belongs to the activity's lifecycle.
		Cursor cursor = managedQuery(uri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		if (cursor == null) {
			return uri.getPath();
		}
		int actual_image_column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		res = cursor.getString(actual_image_column_index);
		try {
			// From API 14 on, the managed cursor is not closed here.
			if (Integer.parseInt(Build.VERSION.SDK) < 14) //14 是4.0
			{
				cursor.close();
			}
		} catch (Exception e) {

		}
		return res;
	}
}
