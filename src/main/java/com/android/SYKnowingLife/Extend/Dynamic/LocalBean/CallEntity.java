package com.android.SYKnowingLife.Extend.Dynamic.LocalBean;

/**
 * A call of the phone's call log (table klCallLog). CallType as in CallLog.Calls: 1 incoming,
 * 2 outgoing, 3 missed; CallTime "yyyy-MM-dd HH:mm:ss"; Duration in seconds.
 */
public class CallEntity {
	private String Contact;
	private String PhoneNum;
	private String Region;
	private String CallTime;
	private String CallType;
	private String Duration;

	public String getContact() {
		return Contact;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}

	public String getRegion() {
		return Region;
	}

	public String getCallTime() {
		return CallTime;
	}

	public String getCallType() {
		return CallType;
	}

	public String getDuration() {
		return Duration;
	}
}
