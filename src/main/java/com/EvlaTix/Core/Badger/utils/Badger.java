/*
 * Contract for a badge provider: the launchers it supports, and setting a badge count for a
 * component.
 */
package com.EvlaTix.Core.Badger.utils;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    List<String> getSupportLaunchers();
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;
}
