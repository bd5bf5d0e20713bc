/*
 * Computes an MD5 of the app's first signing certificate once, when the class is first loaded, and
 * keeps it in the public static SecurityCode.
 */
package com.android.SYKnowingLife;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.android.SYKnowingLife.Base.BaseApplication;
import com.android.SYKnowingLife.Core.Utils.StringUtils;

/**
 * 安装包信息。SecurityCode 为安装包签名证书的MD5，随请求签名上送供服务器校验
 */
public class PackageUtil {

	public static String SecurityCode = getSignatureMD5();

	private static String getSignatureMD5() {
		BaseApplication app = BaseApplication.getInstance();
		// If the class loads before an application instance exists, the result is an empty string,
		// and it stays so until SecurityCode is reassigned.
		if (app == null) {
			return "";
		}
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures != null && signatures.length > 0) {
				// Only the first signature is hashed, taken in the hex-character form that
				// toCharsString returns.
				return StringUtils.volleyMD5(signatures[0].toCharsString());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
