/*
 * Application base that keeps process-wide state in statics: the single instance set in onCreate,
 * a list of open activities, and the context last passed to setContext. addActivity and
 * removeActivity maintain the list, and closeActivities finishes whatever is still in it. Network
 * requests, dialogs and login prompts are left abstract for the concrete application.
 */
package com.android.SYKnowingLife.Base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：保存打开的Activity栈和当前前台的Context，子类提供网络请求和对话框
 */
public abstract class BaseApplication extends Application {

	/**
	 * Null until onCreate has run.
	 */
	protected static BaseApplication instance;

	private static final List<Activity> activityList = new ArrayList<Activity>();

	private static Context mContext;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载器全局初始化
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 按类名移除Activity（不关闭）
	 */
	public static void removeActivity(String className) {
		// Walks backwards so that a removal does not shift an unchecked entry into the current
		// index. Every activity of that class is removed, not just the first one found.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).getClass().getName().equals(className)) {
				activityList.remove(i);
			}
		}
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public static void closeActivities() {
		// Copies and clears the list before finishing anything, so the loop runs over a list that
		// nothing else touches.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 当前前台的Activity，没有时返回应用本身
	 */
	public Context getContext() {
		// Falls back to the application itself when setContext was never called or was given null.
		return mContext != null ? mContext : this;
	}

	public abstract String getFUID();

	public abstract void doRequest(Context mContext, String eventID, String[] arrParaName,
			Object[] arrParaValues, Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener);

	public abstract void cancelRequest(Object tag);

	public abstract void showDialog(String title, String msg, String leftText, String rightText,
			AppBaseDialog.DialogListener dlis);

	public abstract void showDialog(String title, String msg, String rightText,
			AppBaseDialog.DialogListener dlis);

	public abstract void dismissDialog();

	public abstract void pleaseLogin(Context mContext);
}
