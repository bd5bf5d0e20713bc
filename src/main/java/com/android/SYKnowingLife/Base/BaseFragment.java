/*
 * Fragment counterpart of BaseActivity. onCreate captures the host activity, a
 * LocalBroadcastManager and a WebService that reports to this fragment; onCreateView builds one
 * BaseMainContainerView and returns it on every later call; onActivityCreated then calls
 * findViews. Subclasses fill the content area through loadContentView, which wires the views named
 * in a public ids field to the no-op listener methods. setUserVisibleHint drives lazy loading,
 * calling onVisible and so the abstract lazyLoad whenever the fragment becomes visible. onDestroy
 * unregisters the receiver, dismisses the dialog and detaches from the web service.
 */
package com.android.SYKnowingLife.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Base.Views.BaseMainContainerView;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.OnTitleBarListener;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener, WebService.NetListener, OnTitleBarListener {

	/**
	 * Mirrors the last value seen by setUserVisibleHint.
	 */
	protected boolean isVisible;

	protected static final String FRAGMENT_TAG = "fragmentTag";

	protected BaseMainContainerView containerView;
	protected WebService mWebService;
	/**
	 * Host activity captured in onCreate; null before that, and returned by getApplicationContext.
	 */
	protected Activity mContext;
	/**
	 * Last inflater passed to onCreateView; loadContentView builds its own from mContext instead.
	 */
	protected LayoutInflater inflater;
	protected LocalBroadcastManager broadCast;

	/**
	 * Created by the first registerReceiver call; null if nothing was registered, which onDestroy
	 * tolerates by swallowing exceptions.
	 */
	private FragmentReceiver fragmentReceiver;

	private ProgressDialog mpDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Captured here, so every helper that uses mContext needs onCreate to have run first.
		mContext = getActivity();

		broadCast = LocalBroadcastManager.getInstance(mContext);

		mWebService = new WebService(mContext, this);
	}

	/**
	 * Hook for subclasses; runs only once, when the container is first built.
	 */
	protected void onCreateView(Bundle savedInstanceState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The container is kept across view recreation, so a later onCreateView returns the same
		// object with its earlier content and skips the hook.
		if (containerView == null) {
			containerView = new BaseMainContainerView(mContext, this);
			onCreateView(savedInstanceState);
		}

		return containerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so findViews can look up views inside the container.
		findViews();
	}
	
	/**
	 * 获得要显示的view
	 */
	public void findViews(){
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public void onUpdate() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onHide() {

	}

	public void onShow() {

	}

	/**
	 * Same wiring as BaseActivity.setListener, but private, and ids missing from layoutview are
	 * skipped without logging.
	 */
	private void setListener(View layoutview) {

		try {
			Field field = getClass().getField("ids");
			int[] ids = (int[]) field.get(this);

			if (ids == null || ids.length <= 0)
				return;

			for (int id : ids) {
				View view = layoutview.findViewById(id);
				if (view == null)
					continue;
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returns the host activity captured in onCreate, not the application context; it is null
	 * before onCreate.
	 */
	public Context getApplicationContext() {
		return mContext;
	}

	public View loadContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(layoutResID,
				containerView.getContentLayout(), false);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// setContentView appends, so repeated calls stack views in the content layout.
		setContentView(view);
		setListener(view);
		return view;
	}

	protected BaseMainContainerView getBaseContainerView() {
		return containerView;
	}

	public LinearLayout getLinearLayout() {
		return containerView.getContentLayout();
	}

	protected void setContentView(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		containerView.getContentLayout().addView(view);
	}

	public void showTitleBar(boolean isShowLeft, boolean isShowMiddle,
			boolean isShowRight) {
		containerView.showTitleBar(isShowLeft, isShowMiddle, isShowRight);
	}

	public void setTitleBarText(String left, String middle, String right) {
		// Builds a container on demand if none exists yet; string concatenation turns a null
		// argument into the text "null", for example setTitleBarText(null, "Home", "") shows
		// "null" on the left.
		if (containerView == null) {
			LogUtil.e("error", "containerView is null");
			containerView = new BaseMainContainerView(mContext, this);
		}
		containerView.getLeftTitleBar().setText("" + left);
		containerView.getMiddleTitleBar().setText("" + middle);
		containerView.getRightTitleBar().setText("" + right);
	}

	public void setLeftBackgroundResource(int resid) {
		if (resid != 0)
			containerView.setLeftBackgroundResource(resid);
	}

	public void setRightBackgroundResource(int resid) {
		if (resid != 0)
			containerView.setRightBackgroundResource(resid);
	}

	public void setMiddleBackgroundResource(int resid) {
		if (resid != 0)
			containerView.setMiddleBackgroundResource(resid);
	}

	public void setContainerViewVisible(boolean isTitleBarVisible,
			boolean isProgressBarVisible, boolean isContentLayoutVisible) {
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
	 * After the standard detach, reflection sets the support Fragment's private
	 * mChildFragmentManager field to null; if that field is absent or inaccessible, the reflection
	 * error is rethrown as a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onDestroy() {
		try {
			// Any exception here is ignored without logging.
			broadCast.unregisterReceiver(fragmentReceiver);
		} catch (Exception e) {
		}

		dimissDialog();

		// The listener is detached before the reference is dropped, so code reaching mWebService
		// afterwards finds null.
		mWebService.setmNetListener(null);
		mWebService = null;
		super.onDestroy();
	}

	/**
	 * 注册集合中的所有广播
	 * 
	 * @param actionArray
	 *            需要注册的广播
	 */

	protected final void registerReceiver(String actionArray[]) {

		// Same rules as BaseActivity.registerReceiver: a null array does nothing, and one receiver
		// instance serves every call.
		if (actionArray == null)
			return;
		IntentFilter intentfilter = new IntentFilter();
		for (String str : actionArray) {
			intentfilter.addAction(str);
		}

		if (fragmentReceiver == null) {
			fragmentReceiver = new FragmentReceiver();
		}

		broadCast.registerReceiver(fragmentReceiver, intentfilter);
	}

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
	protected void startKLActivity(Class<? extends Activity> clazz,
			Intent intent) {
		// Does nothing before onCreate; the target class is set on the caller's intent and the
		// host activity starts it.
		if (mContext != null) {
			intent.setClass(mContext, clazz);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 处理注册的广播
	 * 
	 * @param context
	 * @param intent
	 */

	protected void handleReceiver(Context context, Intent intent) {
	}

	private class FragmentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with no action are dropped.
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}
	}

	/**
	 * 懒加载相关
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.i("---setUserVisibleHint-------", "setUserVisibleHint执行");
		// Reads the hint back after super stores it, so the branch follows isVisibleToUser; every
		// call with true runs lazyLoad again, not only the first.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	/**
	 * May be called repeatedly, once per switch to visible, so implementations must tolerate
	 * repeats.
	 */
	protected abstract void lazyLoad();

	protected void onInvisible() {
	}

	protected void sendEmptyMessage(Handler mHandler, int message) {
		// A null handler is ignored.
		if (mHandler != null)
			mHandler.sendEmptyMessage(message);
	}
	
	public void showDialogByStr(String strContent) {
		dimissDialog();
		// getApplicationContext here is the override that returns the host activity; back does not
		// cancel the dialog, and it is shown without checking whether the activity is finishing.
		mpDialog = new ProgressDialog(getApplicationContext());
		// 设置进度条风格，风格为圆形
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		mpDialog.setMessage(strContent);
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpDialog.setCancelable(false);

		mpDialog.show();
	}

	public void dimissDialog() {
		try {
			// As in BaseActivity, mpDialog is nulled only when it was showing.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
				mpDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same labels as BaseActivity.setTextLabel: refresh wording for isUp and load wording
	 * otherwise, with the last-updated label set only for isUp.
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

	/**
	 * Empty defaults for the web service callbacks, so subclasses override only what they use.
	 */
	@Override
	public void onSuccess(String mTag, MciResult response) {
		
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		
	}
	
	/**
	 * Uses the host activity as the formatting context; saves the formatted time under key and
	 * returns it.
	 */
	public String getTimeText(String key) {
		String sLastUpdatedText = DateUtils.formatDateTime(
				getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		SharedPreferencesUtil.setStringValueByKey(key, sLastUpdatedText);
		return sLastUpdatedText;
	}

	/**
	 * Forces the keyboard shown for view, then hides it from view's window; it needs the fragment
	 * attached, since getActivity supplies the service.
	 */
	public void HideInputToken(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
