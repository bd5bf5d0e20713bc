/*
 * Sets APPS_ROOT_DIR to the app's external files directory, or to the internal files directory
 * when external storage returns null, and creates the directory if missing. APPS_ROOT_DIR stays
 * empty until initFileAccess runs.
 */
package com.android.SYKnowingLife.Core.Utils;

import com.android.SYKnowingLife.Base.BaseApplication;

import java.io.File;

/**
 * 应用文件目录
 */
public class FileAccessor {

	/** 应用根目录，initFileAccess 后有效 */
	public static String APPS_ROOT_DIR = "";

	/**
	 * 确定并创建应用根目录（优先外部存储的应用目录）
	 */
	public static void initFileAccess() {
		BaseApplication app = BaseApplication.getInstance();
		File root = app.getExternalFilesDir(null);
		if (root == null) {
			root = app.getFilesDir();
		}
		if (!root.exists()) {
			root.mkdirs();
		}
		APPS_ROOT_DIR = root.getAbsolutePath();
	}
}
