/*
 * Base of the screens of one configured feature. onCreate takes the feature id from the feature_id
 * extra when the constructor left it 0, shows the up arrow and titles the screen with the
 * feature's label. It also listens for local ACTION_SWITCH_FEATURE broadcasts, which finish the
 * screen, until onDestroy. Design colours are applied in onPostCreate, once the subclass has built
 * its views. When autoTracking is on, every onStart records a page view under the feature type.
 */
package com.zenmebex.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zenmebex.android.Activity;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Feature;
import com.zenmebex.android.util.UserTracker;

import java.util.Locale;

/**
 * A screen of one feature: titled with the feature's label, coloured by the design, and closed when
 * another feature is opened.
 */
public class FeatureActivity extends Activity {
  /**
   * Any local broadcast with this action closes every feature screen that is still registered.
   */
  public static final String ACTION_SWITCH_FEATURE = "com.zenmebex.android.SWITCH_FEATURE";

  protected String featureType;
  protected long featureId;
  protected ActionBar actionBar;
  final boolean autoTracking;

  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
   * receiver outlives the screen and finish is called on a destroyed activity.
   */
  final BroadcastReceiver switchFeatureReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  public FeatureActivity(String featureType, boolean autoTracking) {
    this(0, featureType, autoTracking);
  }

  public FeatureActivity(long featureId, String featureType, boolean autoTracking) {
    this.featureId = featureId;
    this.featureType = featureType;
    this.autoTracking = autoTracking;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An id given to the constructor wins; 0 means take it from the intent, which itself falls
    // back to 0.
    if (featureId == 0) {
      featureId = getIntent().getLongExtra("feature_id", 0);
    }
    actionBar = getSupportActionBar();
    // setupActionBar needs actionBar set first; with no action bar it does nothing, so the title
    // stays unchanged.
    setupActionBar();
    LocalBroadcastManager.getInstance(this).registerReceiver(switchFeatureReceiver, new IntentFilter(ACTION_SWITCH_FEATURE));
  }

  /**
   * Runs after the subclass's onCreate, so the design reaches the views it made.
   */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    applyDesignCustomizations();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (autoTracking) {
      // The title is read here, after setupActionBar may have set it to the feature label.
      // Example: feature type "messages" in gathering 12 gives the path /gatherings/12/messages,
      // and Locale.US keeps the digits in ASCII whatever language the visitor chose.
      UserTracker.pageView(featureType, String.valueOf(getTitle()),
          String.format(Locale.US, "/gatherings/%d/%s", getActiveGathering().getId(), featureType));
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistered before super.onDestroy, matching the registration made after super.onCreate.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(switchFeatureReceiver);
    super.onDestroy();
  }

  protected void setupActionBar() {
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // A feature type with no configured entry leaves the title as it was.
      Feature feature = getGatheringConfiguration().getFeatures().get(featureType);
      if (feature != null) {
        setTitle(feature.getLabel());
      }
    }
  }

  protected void applyDesignCustomizations() {
    ColorMap colors = getCurrentDesign().getColors();
    // The "bg" colour fills the whole window behind the content, and "header" fills the action bar
    // when there is one.
    getWindow().getDecorView().setBackgroundColor(colors.getColor("bg"));
    if (actionBar != null) {
      actionBar.setBackgroundDrawable(new ColorDrawable(colors.getColor("header")));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow just closes this screen and returns to whatever opened it, rather than
    // navigating to a parent screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
