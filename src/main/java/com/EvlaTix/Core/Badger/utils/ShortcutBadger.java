/*
 * Puts a count on the app's launcher icon by broadcasting it together with the package and class
 * of the app's launch activity. applyCount finds that activity and hands it to the one built-in
 * Badger. The Badger first checks that some receiver listens for the broadcast, and only then
 * sends it. A missing receiver or launch activity comes back as false, not as an exception, and
 * removeCount is applyCount with zero.
 */
package com.EvlaTix.Core.Badger.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the number shown on the app's launcher icon. The count goes out as the
 * BADGE_COUNT_UPDATE broadcast that launchers with badge support listen for.
 */
public final class ShortcutBadger {
	private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
	private static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
	private static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

	/**
	 * A single shared badger with no state; its launcher list is empty, so whether badges work is
	 * decided only by the receiver query at call time.
	 */
	private static final Badger sBadger = new Badger() {
		@Override
		public List<String> getSupportLaunchers() {
			return new ArrayList<String>();
		}

		@Override
		public void executeBadge(Context context, ComponentName componentName, int badgeCount)
				throws ShortcutBadgeException {
			Intent intent = new Intent(INTENT_ACTION);
			intent.putExtra(INTENT_EXTRA_BADGE_COUNT, badgeCount);
			intent.putExtra(INTENT_EXTRA_PACKAGENAME, componentName.getPackageName());
			intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, componentName.getClassName());
			// Querying before sending lets the caller learn that nothing would receive the count,
			// which sendBroadcast alone does not report.
			List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
			if (receivers == null || receivers.isEmpty()) {
				throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
			}
			context.sendBroadcast(intent);
		}
	};

	private ShortcutBadger() {
	}

	/**
	 * Returns false when the app has no launcher activity or no launcher takes badges.
	 */
	public static boolean applyCount(Context context, int badgeCount) {
		// The launch intent names the activity the launcher shows, which is the icon the badge
		// belongs to; without one there is no icon to badge.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent == null || launchIntent.getComponent() == null) {
			return false;
		}
		try {
			sBadger.executeBadge(context, launchIntent.getComponent(), badgeCount);
			return true;
		} catch (ShortcutBadgeException e) {
			return false;
		}
	}

	public static boolean removeCount(Context context) {
		return applyCount(context, 0);
	}
}
