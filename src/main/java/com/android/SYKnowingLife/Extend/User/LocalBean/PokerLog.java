/*
 * Wraps the card list in a field named Poker, read only through getPoker.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

import java.util.List;

/**
 * 今天的三张翻牌
 */
public class PokerLog {

	private List<PokerInfo> Poker;

	public List<PokerInfo> getPoker() {
		return Poker;
	}
}
