/*
 * Writes each page view's name, title and path as one info line to the Android log.
 */
package com.zenmebex.android.util;

/**
 * Analytics: logs each page view.
 */
public class UserTracker {

  public static void pageView(String name, String title, String path) {
    android.util.Log.i("UserTracker", String.format("page view %s (%s) %s", name, title, path));
  }
}
