/*
 * Shows one photo by placing a PhotoHeaderFragment in the content view, with the photo_id extra as
 * its entity id (0 when absent).
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import com.zenmebex.android.fragments.PhotoHeaderFragment;

/**
 * One photo, by the photo_id extra.
 */
public class PhotoActivity extends FeatureActivity {

  public PhotoActivity() {
    super("photos", false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the fragment manager restores the existing fragment, so a new one is added
    // only on first creation.
    if (savedInstanceState == null) {
      PhotoHeaderFragment fragment = new PhotoHeaderFragment();
      Bundle args = new Bundle(1);
      args.putLong(PhotoHeaderFragment.ENTITY_ID, getIntent().getLongExtra("photo_id", 0));
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
  }
}
