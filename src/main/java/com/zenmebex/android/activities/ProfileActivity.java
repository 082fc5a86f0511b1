/*
 * Builds the profile form from field descriptors. Each descriptor adds and binds its own view
 * inside the content view using the gathering design. Only the language selector is listed.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zenmebex.android.R;
import com.zenmebex.android.descriptors.EditFieldDescriptor;
import com.zenmebex.android.descriptors.LanguageSelectorFieldDescriptor;

/**
 * The visitor's profile: a form of field descriptors, the language among them.
 */
public class ProfileActivity extends FeatureActivity {
  /**
   * Fields are added in this array's order.
   */
  final EditFieldDescriptor[] descriptors = {new LanguageSelectorFieldDescriptor("language", R.id.form)};

  public ProfileActivity() {
    super("profile", true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile);
    ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
    for (EditFieldDescriptor descriptor : descriptors) {
      descriptor.addAndBindView(this, getGatheringDesign(), content, null, true);
    }
  }
}
