package com.android.SYKnowingLife.Extend.Country.workManager.ui;

/**
 * Handed to WorkManagerDetailCommentDialog; the screen refreshes its input state when called.
 */
public interface PriorityListener {
	void refreshPriorityUI();
}
