/*
 * Tells every registered OnMessageChange which session changed. Observers are called from the last
 * registered to the first while the observer list lock is held.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.database.Observable;

/**
 * 通知所有观察者某个会话的消息已变化
 */
public class MessageObservable extends Observable<OnMessageChange> {

	public void notifyChanged(String session) {
		synchronized (mObservers) {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onMessageChange(session);
			}
		}
	}
}
