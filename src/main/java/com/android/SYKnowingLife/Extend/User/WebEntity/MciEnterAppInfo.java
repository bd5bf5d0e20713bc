/*
 * Wraps one MciVersionInfo with version number, name, update log, status code and planned stop
 * time, read through getters only.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * 启动信息（GetSysVersion）：最新版本
 */
public class MciEnterAppInfo {

	private MciVersionInfo OVersionInfo;

	public MciVersionInfo getOVersionInfo() {
		return OVersionInfo;
	}

	/**
	 * Declared static, so it can be created without an outer instance. Its five fields follow the
	 * order of the info array that UpdateApkManager takes.
	 */
	public static class MciVersionInfo {
		private int FVersionNo;
		private String FVersionName;
		private String FUpdateLog;
		private int FStatusCode;
		private String FPlanStopTime;

		public int getFVersionNo() {
			return FVersionNo;
		}

		public String getFVersionName() {
			return FVersionName;
		}

		public String getFUpdateLog() {
			return FUpdateLog;
		}

		public int getFStatusCode() {
			return FStatusCode;
		}

		public String getFPlanStopTime() {
			return FPlanStopTime;
		}
	}
}
