/*
 * Generic server reply with a success flag, a message, a Content value and a Zip flag. Content is
 * typed Object, so callers must cast or convert it themselves.
 */
package com.android.SYKnowingLife.Base.Net.WebEntity;

/**
 * 服务器返回结果的统一封装：Success 是否成功，Msg 提示信息，Content 业务数据，Zip 数据是否压缩
 */
public class MciResult {

	private boolean Success;
	private String Msg;
	private Object Content;
	private boolean Zip;

	public boolean getSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public Object getContent() {
		return Content;
	}

	public void setContent(Object content) {
		Content = content;
	}

	public boolean getZip() {
		return Zip;
	}

	public void setZip(boolean zip) {
		Zip = zip;
	}
}
