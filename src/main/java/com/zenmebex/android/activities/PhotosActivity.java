/*
 * Shows the photos feature as a PhotoListFragment in the content view, with page views tracked.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import com.zenmebex.android.fragments.PhotoListFragment;

public class PhotosActivity extends FeatureActivity {

  public PhotosActivity() {
    super("photos", true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Added only on first creation; after recreation the fragment manager restores it.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment()).commit();
    }
  }
}
