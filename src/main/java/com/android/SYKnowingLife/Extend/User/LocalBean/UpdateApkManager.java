/*
 * checkUpdateInfo parses info[0] as an integer and compares it with
 * KLApplication.getCurrentVersion. When the server's version is newer, it builds one AppBaseDialog
 * whose listener dismisses it on either button and opens the app_download_page URL on the positive
 * one. The dialog field is assigned before show, and the listener reads it only on a click.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.KLApplication;

/**
 * 版本更新：服务器上的版本号大于本机版本号时提示更新。FStatusCode 为 1 时必须更新（旧版本在
 * FPlanStopTime 停用），只能点“立即更新”。更新即打开下载页。模式 "All" 为启动时的自动检查，
 * 其它模式（设置中手动检查）在已是最新版本时也给出提示。
 *
 * @param info {FVersionNo, FVersionName, FUpdateLog, FStatusCode, FPlanStopTime}
 */
public class UpdateApkManager {

	private Context mContext;
	private String[] info;
	private String mode;
	private AppBaseDialog dialog;

	public UpdateApkManager(Context context, String[] info, String mode) {
		this.mContext = context;
		this.info = info;
		this.mode = mode;
	}

	public void checkUpdateInfo() {
		// An equal version counts as current: with a local version of 12, a server value of 12
		// returns here and 13 shows the dialog. A non-numeric info[0] makes parseInt throw.
		if (Integer.parseInt(info[0]) <= KLApplication.getCurrentVersion()) {
			if (!"All".equals(mode))
				ToastUtils.showMessage("当前已是最新版本");
			return;
		}
		String title = "发现新版本 " + info[1];
		String msg = info[2];
		AppBaseDialog.DialogListener listener = new AppBaseDialog.DialogListener() {
			@Override
			public void onPositive() {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.app_download_page)));
				// NEW_TASK lets a Context that is not an activity start the download page.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			@Override
			public void onNegative() {
				dialog.dismiss();
			}
		};
		// The forced case compares the string "1". It gets a one-button dialog that back cannot
		// dismiss, with the stop time from info[4] added to the message.
		if ("1".equals(info[3])) {
			dialog = new AppBaseDialog(mContext, title, R.style.MyDialog,
					msg + "\n当前版本将于" + info[4] + "停止使用，请更新", "立即更新", listener);
			dialog.setCancelable(false);
		} else {
			dialog = new AppBaseDialog(mContext, title, R.style.MyDialog, msg, "立即更新", "以后再说", listener);
		}
		dialog.show();
	}
}
