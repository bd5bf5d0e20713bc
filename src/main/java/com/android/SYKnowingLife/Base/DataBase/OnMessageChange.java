/*
 * Receives from MessageObservable the session whose messages changed.
 */
package com.android.SYKnowingLife.Base.DataBase;

/**
 * 会话消息变化的观察者
 */
public interface OnMessageChange {

	void onMessageChange(String session);
}
