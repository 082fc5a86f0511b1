/*
 * Puts go into one editor kept for the helper's whole life. getInt reads the stored preferences,
 * so a value put but not yet committed is not seen there.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Collects changes to the preferences until commit.
 */
public class PreferencesHelper {
  final SharedPreferences preferences;
  final SharedPreferences.Editor editor;

  public PreferencesHelper(Context context, SharedPreferences preferences) {
    this.preferences = preferences;
    this.editor = preferences.edit();
  }

  public void put(String key, int value) {
    editor.putInt(key, value);
  }

  public int getInt(String key) {
    // A missing key reads as 0.
    return preferences.getInt(key, 0);
  }

  public void commit() {
    // commit writes synchronously on the calling thread.
    editor.commit();
  }
}
