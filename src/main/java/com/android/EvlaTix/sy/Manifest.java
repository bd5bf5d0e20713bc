/*
 * Holds this app's custom permission name as a constant string.
 */
package com.android.EvlaTix.sy;

public final class Manifest {
  public static final class permission {
    /**
     * 本APP规定权限
     */
    public static final String sy="getui.permission.GetuiService.com.android.EvlaTix.sy";
  }
}
