/*
 * Checked exception carrying only a message, thrown by Badger.executeBadge.
 */
package com.EvlaTix.Core.Badger.utils;

@Deprecated
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

}
