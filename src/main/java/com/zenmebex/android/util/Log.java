/*
 * Sends throwables to logcat as warnings under one shared tag.
 */
package com.zenmebex.android.util;

public class Log {
  static final String TAG = "Gathering";

  public static void printStackTrace(Throwable throwable) {
    android.util.Log.w(TAG, throwable);
  }
}
