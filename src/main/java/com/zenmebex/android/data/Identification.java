package com.zenmebex.android.data;

import android.content.SharedPreferences;

/**
 * Who the visitor said they are, kept on this device; a visitor who gave a name and an email counts
 * as identified.
 */
public class Identification {
  static final String NAME = "identification_name";
  static final String EMAIL = "identification_email";

  final SharedPreferences preferences;

  public Identification(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Both keys must exist. identify always writes the two of them together.
   */
  public boolean isAuthenticated() {
    return preferences.contains(NAME) && preferences.contains(EMAIL);
  }

  public void identify(String name, String email) {
    // commit writes synchronously, so the caller waits until the values are stored.
    preferences.edit().putString(NAME, name).putString(EMAIL, email).commit();
  }
}
