// Stand-in for the ZBar scanner's camera manager (a camera stand-in, no real camera): what it
// "sees" is the code in the scanner screen's starting intent (extra "stub.scan") or else in the
// system property zbar.scan; with neither it sees no code.
package com.android.SYKnowingLife.Zbar.lib.camera;

import android.app.Activity;
import android.content.Context;

public class CameraManager {
	private static CameraManager sCameraManager;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	/** The code in front of the camera of the given screen, or null. */
	public String readCode(Activity activity) {
		String code = activity.getIntent().getStringExtra("stub.scan");
		return code != null ? code : System.getProperty("zbar.scan");
	}
}
