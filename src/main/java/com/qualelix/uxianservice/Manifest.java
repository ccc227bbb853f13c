/*
 * Holds permission name strings as constants so code can refer to them without repeating the
 * literal text.
 */
package com.qualelix.uxianservice;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.qualelix.uxianservice.permission.JPUSH_MESSAGE";
    public static final String KILL_BACKGROUND_PROCESSES = "android.permission.KILL_BACKGROUND_PROCESSES";
  }
}
