/*
 * Sets up, once per process, the app-wide state that screens reach through their Activity. It
 * reads the app's configuration, builds a preferences helper and an identification over one
 * private preferences file, then starts the gathering sync service. The visitor's language is read
 * statically, so a screen can apply it while it is still attaching its context.
 */
package com.zenmebex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenmebex.android.data.Identification;
import com.zenmebex.android.data.configuration.AppConfiguration;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.services.GatheringSyncService;
import com.zenmebex.android.util.PreferencesHelper;

import java.io.IOException;

public class Application extends android.app.Application {
  public static final String PREFERENCES = "application";
  public static final String LANGUAGE = "language";

  AppConfiguration appConfiguration;
  PreferencesHelper preferences;
  Identification identification;

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      // A configuration that can't be read ends start-up with an IllegalStateException carrying
      // the IOException, since every screen reaches the active gathering through this object.
      appConfiguration = new AppConfiguration(this);
    } catch (IOException e) {
      throw new IllegalStateException("The app's configuration can't be read", e);
    }
    // Both helpers share this one private file, the same file getLanguage reads and
    // LanguageSelectionActivity writes.
    SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
    preferences = new PreferencesHelper(this, sharedPreferences);
    identification = new Identification(sharedPreferences);
    startService(new Intent(this, GatheringSyncService.class));
  }

  /**
   * The language the visitor chose, or null for the device's.
   */
  public static String getLanguage(Context context) {
    // Static and given a Context, so Activity.attachBaseContext can call it with the base context
    // it receives.
    return context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(LANGUAGE, null);
  }

  public AppConfiguration getAppConfiguration() {
    return appConfiguration;
  }

  public Gathering getActiveGathering() {
    // Delegates to the configuration, so it is usable only after onCreate has set it.
    return appConfiguration.getActiveGathering();
  }

  public PreferencesHelper getPreferences() {
    return preferences;
  }

  public Identification getIdentification() {
    return identification;
  }
}
