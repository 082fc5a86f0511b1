package com.zenmebex.android;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.zenmebex.android.data.configuration.GatheringConfiguration;
import com.zenmebex.android.data.configuration.GatheringDesign;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.configuration.HomeFeature;

import java.util.Locale;

/**
 * Base of the app's screens: reaches the gathering through the application, binds the views of
 * its content and shows it in the language the visitor chose.
 */
public class Activity extends AppCompatActivity {
  /**
   * Counter behind generateLoaderId. Ids start at 1 and are counted per screen instance.
   */
  int lastLoaderId = 0;

  @Override
  protected void attachBaseContext(Context newBase) {
    // The locale is set in attachBaseContext so this screen's resources resolve in the chosen
    // language before any view is inflated. Null keeps the device's configuration.
    String language = Application.getLanguage(newBase);
    if (language != null) {
      // Copies the configuration so the base context's own one stays unchanged.
      Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
      configuration.setLocale(new Locale(language));
      newBase = newBase.createConfigurationContext(configuration);
    }
    super.attachBaseContext(newBase);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding must follow inflation, since ButterKnife looks the views up in the content just set.
    ButterKnife.bind(this);
  }

  public Application getGDApplication() {
    return (Application) getApplication();
  }

  public Gathering getActiveGathering() {
    return getGDApplication().getActiveGathering();
  }

  public GatheringConfiguration getGatheringConfiguration() {
    return getActiveGathering().getConfiguration();
  }

  public GatheringDesign getGatheringDesign() {
    return getActiveGathering().getDesign();
  }

  public GatheringDesign getCurrentDesign() {
    return getGatheringDesign();
  }

  public HomeFeature getHomeFeature() {
    // The "home" entry of the features must be a HomeFeature, or the cast throws.
    return (HomeFeature) getGatheringConfiguration().getFeatures().get("home");
  }

  /**
   * A loader id not used before on this screen.
   */
  public int generateLoaderId() {
    // Pre-increment, so the first id handed out is 1, never 0.
    return ++lastLoaderId;
  }

  /**
   * The view messages such as a Snackbar are shown above.
   */
  public View getAboveContentView() {
    return findViewById(android.R.id.content);
  }

  /**
   * Null unless a subclass overrides it.
   */
  public String getNotePath() {
    return null;
  }

  public String getNoteTitle() {
    return null;
  }
}
