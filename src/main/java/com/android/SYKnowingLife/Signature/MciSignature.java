/*
 * Holds the ten values of one request signature; they are written only through setters, and the
 * shown code reads them back only in toString.
 */
package com.android.SYKnowingLife.Signature;

/**
 * 每次请求的签名，Json 后 Base64 放在请求头 Signature 中
 */
public class MciSignature {

	/**
	 * Keep the field names as they are: when the object is serialized by field, as Gson does,
	 * these names become the Json keys.
	 */
	private int FCallFrom;
	private int FAppProdCode;
	private String FUID;
	private String FPassword;
	private String FChanCode;
	private String FChanName;
	private String FPushCode;
	private String FSecurityCode;
	private String FTimeStamp;
	private String FParamSign;

	public void setFCallFrom(int FCallFrom) {
		this.FCallFrom = FCallFrom;
	}

	public void setFAppProdCode(int FAppProdCode) {
		this.FAppProdCode = FAppProdCode;
	}

	public void setFUID(String FUID) {
		this.FUID = FUID;
	}

	public void setFPassword(String FPassword) {
		this.FPassword = FPassword;
	}

	public void setFChanCode(String FChanCode) {
		this.FChanCode = FChanCode;
	}

	public void setFChanName(String FChanName) {
		this.FChanName = FChanName;
	}

	public void setFPushCode(String FPushCode) {
		this.FPushCode = FPushCode;
	}

	public void setFSecurityCode(String FSecurityCode) {
		this.FSecurityCode = FSecurityCode;
	}

	public void setFTimeStamp(String FTimeStamp) {
		this.FTimeStamp = FTimeStamp;
	}

	/** 参数串的MD5 */
	public void setFParamSign(String FParamSign) {
		this.FParamSign = FParamSign;
	}

	@Override
	public String toString() {
		// Names only FUID, FChanCode, FTimeStamp and FParamSign, so printing the object leaves out
		// FPassword, FSecurityCode and the other fields.
		return "MciSignature [FUID=" + FUID + ", FChanCode=" + FChanCode + ", FTimeStamp="
				+ FTimeStamp + ", FParamSign=" + FParamSign + "]";
	}
}
