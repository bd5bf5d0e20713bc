/*
 * Holds two ints behind getters only, so values come from outside the class's methods.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 一张翻牌：是否已翻开(0 未翻)及翻得的积分
 */
public class PokerInfo {

	private int FIsUsed;
	private int FPoint;

	public int getFIsUsed() {
		return FIsUsed;
	}

	public int getFPoint() {
		return FPoint;
	}
}
