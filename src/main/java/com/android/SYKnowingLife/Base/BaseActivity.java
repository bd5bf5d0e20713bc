/*
 * Base screen for subclasses to build on. onCreate registers the activity with KLApplication,
 * makes a BaseMainContainerView the whole window content, and creates a WebService that reports
 * back to this activity. Subclasses call loadContentView to inflate into the container's content
 * area, which also wires the views listed in a public ids field to the no-op listener methods
 * declared here. Title bar and visibility setters forward to the container, registerReceiver
 * routes local broadcasts to handleReceiver, and analytics page timing is paired across onResume
 * and onPause. onDestroy undoes this setup in turn: receiver, dialog, web service listener,
 * keyboard, then the context reference.
 */
package com.android.SYKnowingLife.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Base.Views.BaseMainContainerView;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.OnTitleBarListener;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener, WebService.NetListener, OnTitleBarListener {

	/**
	 * Created in onCreate; the title bar, visibility and content helpers below dereference it
	 * without a null check, so they may only run after super.onCreate.
	 */
	protected BaseMainContainerView containerView;

	/**
	 * Same object as this; cleared at the end of onDestroy, so getRunningActivityName and the
	 * broadcast helpers must not run after destruction.
	 */
	protected Context mContext; // An instance of context.
	protected WebService mWebService;
	/**
	 * Created by the first registerReceiver call and reused by later ones; stays null if nothing
	 * was registered, and onDestroy still tries to unregister it.
	 */
	private InternalReceiver internalReceiver;

	/**
	 * The single progress dialog this activity tracks; replaced by showDialogByStr and cleared by
	 * dimissDialog.
	 */
	private ProgressDialog mpDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// Adds this activity to the application's list; onDestroy removes it by class name, not by
		// instance.
		KLApplication.addActivity(this);

		containerView = new BaseMainContainerView(mContext, this);
		// This activity is passed as the WebService's NetListener, so request results come back to
		// the subclass.
		mWebService = new WebService(mContext, this);

		// The container becomes the whole window content; subclass layouts go into its content
		// layout rather than straight into the window.
		setContentView(containerView);
	}

	protected BaseMainContainerView getContainerView() {
		if (containerView == null)
			new Throwable(new Exception("containerView init failed."));

		return containerView;
	}

	/**
	 * Wires only the views listed in a public int[] field named "ids". getField does not see
	 * private or protected fields. With no such field, or with any exception, nothing is wired and
	 * nothing is reported. An id missing from layoutview is logged and skipped, so ids after it
	 * are still wired.
	 */
	protected void setListener(View layoutview) {

		try {
			// getClass() is the runtime subclass, so getField looks for ids there and in its
			// public supertypes.
			Field field = getClass().getField("ids");
			int[] ids = (int[]) field.get(this);

			if (ids == null || ids.length <= 0)
				return;

			for (int id : ids) {
				View view = layoutview.findViewById(id);
				if (view == null) {
					LogUtil.e("setListener: view not found for id " + id);
					continue;
				}
				// Spinners get item selection only, other adapter views get item click and long
				// click, and plain views get click and long click.
				if (view instanceof AdapterView<?>) {

					if (view instanceof Spinner) {
						((Spinner) view).setOnItemSelectedListener(this);
					} else {
						((AdapterView<?>) view).setOnItemClickListener(this);
						((AdapterView<?>) view)
								.setOnItemLongClickListener(this);
					}

				} else {

					view.setOnClickListener(this);
					view.setOnLongClickListener(this);

				}
			}
		} catch (Exception e) {
		}
	}

	protected void addContainer(View view) {
		// Each call appends, so calling it twice stacks two full-size views in the content
		// LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		containerView.getContentLayout().addView(view);
	}

	public View loadContentView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The content layout is passed only so the layout's root params resolve; attachToRoot is
		// false because addContainer does the adding.
		View view = inflater
				.inflate(layoutId, containerView.getContentLayout(), false);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addContainer(view);
		// Wiring runs on the inflated subtree only, after it is attached.
		setListener(view);
		return view;
	}

	/**
	 * Inflates without attaching or wiring listeners; the caller places the view itself.
	 */
	public View loadContentView(int layoutId, ViewGroup v) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(layoutId, v, false);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * Attaches an already built view without the ids listener wiring.
	 */
	public void loadContentView(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addContainer(view);
	}

	public void setRightTextSize(float size) {
		// A size of 0 leaves the current size unchanged.
		if (size != 0)
			containerView.setRightTextSize(size);
	}

	public void showTitleBar(boolean isShowLeft, boolean isShowMiddle,
			boolean isShowRight) {

		containerView.showTitleBar(isShowLeft, isShowMiddle, isShowRight);
	}

	public void setTitleBarText(String left, String middle, String right) {
		containerView.getLeftTitleBar().setText(left);
		containerView.getMiddleTitleBar().setText(middle);
		containerView.getRightTitleBar().setText(right);
	}

	public void setNextVisible() {
		containerView.setNextVisible();
	}

	public void setLeftBackgroundResource(int resid) {
		// Resource id 0 is ignored, leaving the current background; the right and middle setters
		// below follow the same rule.
		if (resid != 0)
			containerView.setLeftBackgroundResource(resid);
	}

	public TextView getLeftText() {
		return containerView.getLeftTitleBar();
	}

	public TextView getRightText() {
		return containerView.getRightTitleBar();
	}

	public void setRightBackgroundResource(int resid) {
		if (resid != 0)
			containerView.setRightBackgroundResource(resid);
	}

	public void setMiddleBackgroundResource(int resid) {
		if (resid != 0)
			containerView.setMiddleBackgroundResource(resid);
	}

	public void setRightPadding(int left, int top, int right, int botton) {
		containerView.setRightPadding(left, top, right, botton);
	}

	public void setContainerViewVisible(boolean isTitleBarVisible,
			boolean isProgressBarVisible, boolean isContentLayoutVisible) {
		// The three setters run in this order and each forwards to the container.
		setTitleBarVisible(isTitleBarVisible);
		setProgressBarVisible(isProgressBarVisible);
		setContentLayoutVisible(isContentLayoutVisible);
	}

	public void setTitleBarVisible(boolean isVisible) {
		containerView.setTitleBarVisible(isVisible);
	}

	public void setProgressBarVisible(boolean isVisible) {
		containerView.setProgressBarVisible(isVisible);
	}

	public void setContentLayoutVisible(boolean isVisible) {
		containerView.setContentLayoutVisible(isVisible);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Skips the call when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, and
		// also when no view has focus, since hiding needs a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Forces the keyboard shown for view, then asks the input method to hide it from view's
	 * window, using the given view's token rather than the focused view.
	 */
	public void HideInputToken(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 注册集合中的所有广播
	 * 
	 * @param actionArray
	 *            需要注册的广播
	 */

	protected final void registerReceiver(String actionArray[]) {

		// A null array does nothing; an empty array registers a filter with no actions.
		if (actionArray == null)
			return;
		IntentFilter intentfilter = new IntentFilter();
		for (String str : actionArray) {
			intentfilter.addAction(str);
		}

		// One receiver instance serves every call, so all registered actions end up in the same
		// handleReceiver.
		if (internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}

		// LocalBroadcastManager delivers only in-process broadcasts; each call adds another
		// registration of the same receiver, and the single unregister in onDestroy removes them
		// all.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				internalReceiver, intentfilter);
	}

	@Override
	protected void onDestroy() {

		KLApplication.removeActivity(getClass().getName());

		// Any exception from unregistering is logged and teardown continues.
		try {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					internalReceiver);
		} catch (Exception e) {
			LogUtil.e("unregisterReceiver exception");
		}

		dimissDialog();

		// The listener is detached before the reference is dropped; subclass code reaching
		// mWebService after this point finds null.
		mWebService.setmNetListener(null);
		mWebService = null;

		hideSoftInputView();

		mContext = null;
		super.onDestroy();
	}

	/**
	 * No-op listener defaults; subclasses override the ones that match the views they list in ids.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 进入指定的Activity
	 * 
	 * @param clazz
	 *            活动界面的class
	 * @param intent
	 *            传递参数的意图
	 */
	protected void startKLActivity(Class<? extends Activity> clazz, Intent intent) {
		// Sets the target class on the caller's intent, so its extras are kept and the intent
		// object is changed.
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	/**
	 * 处理注册的广播
	 * 
	 * @param context
	 * @param intent
	 */

	protected void handleReceiver(Context context, Intent intent) {
	}

	private class InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with no action are dropped before reaching handleReceiver.
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}
	}

	@Override
	public void onLowMemory() {
		showToast("当前应用已经内存不足，请注意。。。");
		super.onLowMemory();
	}

	/**
	 * Prefers a non-empty middle title; for example, a title of "Settings" is used over the class
	 * name, and an empty title falls back to the class name.
	 */
	private String getPageName() {
		String pageName = getRunningActivityName();
		if (!TextUtils.isEmpty(containerView.getMiddleTitleBar().getText()
				.toString())) {
			pageName = containerView.getMiddleTitleBar().getText().toString();
		}
		return pageName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// AppMainActivity is skipped in both onPause and onResume, so each page start has a
		// matching page end and each onResume a matching onPause.
		if (!getRunningActivityName().equals("AppMainActivity")) {
			MobclickAgent.onPageEnd(getPageName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume hands this activity to KLApplication as its current context.
		KLApplication.setContext(mContext);
		if (!getRunningActivityName().equals("AppMainActivity")) {
			MobclickAgent.onPageStart(getPageName());
			MobclickAgent.onResume(this);
		}
	}

	/**
	 * Takes the text between the last dot and the at sign of mContext.toString(); for example,
	 * "com.android.SYKnowingLife.Foo.AppMainActivity@41a2" yields "AppMainActivity".
	 */
	private String getRunningActivityName() {
		String contextString = mContext.toString();
		return contextString.substring(contextString.lastIndexOf(".") + 1,
				contextString.indexOf("@"));
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void showToast(String msg) {
		ToastUtils.showMessage(msg);
	}

	public void showDialogByStr(String strContent) {
		// Each call dismisses the previous dialog before replacing mpDialog.
		dimissDialog();
		mpDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		mpDialog.setMessage(strContent);
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpDialog.setCancelable(false);
		
		// 设置是否点击外面取消
		mpDialog.setCanceledOnTouchOutside(true);
		// The dialog is built either way but only shown while the activity is not finishing; back
		// does not cancel it, yet a touch outside does.
		if (!this.isFinishing())
			mpDialog.show();
	}

	public void showDialogByRes(int reContent) {
		showDialogByStr(getString(reContent));
	}

	public void dimissDialog() {
		try {
			// mpDialog is nulled only when it was showing; a dialog that was never shown stays
			// referenced until the next showDialogByStr replaces it.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
				mpDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setStringValueByKey(String updateKey) {
		// Stores an empty string under the key plus the user's FUID; for example, updateKey "news"
		// and FUID "42" write "" to "news42".
		SharedPreferencesUtil.setStringValueByKey(updateKey
				+ UserUtil.getFUID(), "");
	}

	/**
	 * isUp selects the refresh wording and isDown the load wording; the last-updated label is set
	 * only for isUp, and only with a prefix when strLastUpdatedText is non-empty, otherwise it is
	 * blank.
	 */
	public static void setTextLabel(PullToRefreshListView pr, boolean isUp,
			boolean isDown, String strLastUpdatedText) {
		String lastTime = "";
		if (!TextUtils.isEmpty(strLastUpdatedText)) {
			lastTime = "上次刷新时间" + strLastUpdatedText;
		}

		pr.getLoadingLayoutProxy(isUp, isDown).setLastUpdatedLabel(
				isUp ? lastTime : "");
		pr.getLoadingLayoutProxy(isUp, isDown).setPullLabel(
				isUp ? "放开即可刷新" : "放开即可加载");
		pr.getLoadingLayoutProxy(isUp, isDown).setRefreshingLabel(
				isUp ? "正在刷新..." : "正在加载");
		pr.getLoadingLayoutProxy(isUp, isDown).setReleaseLabel(
				isUp ? "放开即可刷新" : "放开即可加载");
	}

	public String getTimeText(String key) {
		// Formats the current time with date and time abbreviated, saves it under key and returns
		// it, so the text can be passed to setTextLabel.
		String sLastUpdatedText = DateUtils.formatDateTime(
				getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		SharedPreferencesUtil.setStringValueByKey(key, sLastUpdatedText);
		return sLastUpdatedText;
	}

	/**
	 * The handler must not be null; there is no check here.
	 */
	protected void sendEmptyMessage(Handler mHandler, int message) {
		mHandler.sendEmptyMessage(message);
	}
	
	/**
	 * 设置沉浸式布局带的padding,传入您需要设置
	 * 
	 * @param view
	 *            需要
	 */
	protected void setImmerseLayout(View view) {
		// From KitKat (API 19) up, the status bar becomes translucent and view gets top padding
		// equal to its height; the other paddings are set to 0. On older versions nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = MobileUtils.getStatusBarHeight(getBaseContext());
			view.setPadding(0, statusBarHeight, 0, 0);
		}
	}
}
