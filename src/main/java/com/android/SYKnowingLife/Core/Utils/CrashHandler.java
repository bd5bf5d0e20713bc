/*
 * Singleton handler for uncaught exceptions. initCrashHandler installs it and keeps the previous
 * default handler. On a crash it logs the error, appends the time, thread name and stack trace to
 * crash.log in the app files directory, and then passes the exception to the previous handler.
 * initCrashHandler must run before any crash, because the handler reads the context it stores.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把异常写入 crash.log 后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void initCrashHandler(Context context) {
		// Keeps the application context, so the singleton does not hold on to an Activity.
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping a second registration keeps mDefaultHandler from pointing at this instance,
		// which would make uncaughtException call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		try {
			// The FileWriter opens in append mode, so every crash adds to the log instead of
			// replacing it.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
			writer.println(DateUtil.currentDateTimeToString() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			Log.e("CrashHandler", "write crash log failed", e);
		}
		if (mDefaultHandler != null) {
			// Passing the exception on lets the previous default handler finish the crash as it
			// normally would.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
