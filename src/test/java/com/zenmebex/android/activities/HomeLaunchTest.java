package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {

  @Test
  public void launcherShowsTheBundledPanels() {
    ActivityController<HomePhonePanelActivity> controller = Robolectric.buildActivity(HomePhonePanelActivity.class).setup();
    HomePhonePanelActivity activity = controller.get();
    assertEquals(7, activity.views.size());
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    System.out.println(texts);
    assertTrue(texts.contains("YCEC 2016"));
  }

  static void collect(View view, List<String> texts) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
