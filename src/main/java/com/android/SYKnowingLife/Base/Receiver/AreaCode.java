/*
 * Immutable holder for one number's location-lookup data. The constructor sets every field once,
 * and the getters only read them.
 */
package com.android.SYKnowingLife.Base.Receiver;

/**
 * 号码的归属地查询信息
 * head：查归属地用的号段，手机号为前7位，固话为区号（如 0571）
 * flag：本地联系人的匹配方式，1 按末4位模糊匹配，2 按号码或 end 匹配，3 按号码精确匹配，4 不查本地联系人
 * number：整理后的号码；end：号码的另一种写法（如去掉区号的固话），可为空
 */
public class AreaCode {

	private String head;
	/**
	 * This is a plain int code, and the constructor does not check it against the values 1 to 4.
	 */
	private int flag;
	private String number;
	private String end;

	public AreaCode(String head, int flag, String number, String end) {
		this.head = head;
		this.flag = flag;
		this.number = number;
		this.end = end;
	}

	public String getHead() {
		return head;
	}

	public int getFlag() {
		return flag;
	}

	public String getNumber() {
		return number;
	}

	public String getEnd() {
		return end;
	}
}
