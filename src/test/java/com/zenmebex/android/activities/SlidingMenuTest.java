/*
 * Checks the home screen's navigation drawer. The test opens the drawer from the home button and
 * reads each entry's label and icon. It then picks an entry to see which screens close and which
 * one starts. Finally it checks that a badge changed while home was paused shows the latest count
 * after resume. A gathering server runs for the whole test and stops in the finally block.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

  @Test
  public void drawerListsNavigationFeaturesAndOpensOne() throws Exception {
    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, TestApp.DATA);
    try {
      ActivityController<HomePhonePanelActivity> controller = Robolectric.buildActivity(HomePhonePanelActivity.class).setup();
      HomePhonePanelActivity home = controller.get();
      // Lets setup's queued work finish before the drawer state is read.
      TestApp.settle();
      assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
      // clickMenuItem returns true only when the activity handled the home item.
      assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
      // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would.
      for (int i = 0; i < 20; i++) {
        // Twenty 50 ms steps advance the main looper 1 second, long enough for the drawer to
        // finish opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        home.drawerLayout.computeScroll();
      }
      assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));

      List<String> labels = new ArrayList<>();
      List<Integer> icons = new ArrayList<>();
      // Each drawer child is one feature entry; its texts and its icon's resource are collected in
      // order.
      for (int i = 0; i < home.slidingMenu.getChildCount(); i++) {
        ViewGroup container = (ViewGroup) home.slidingMenu.getChildAt(i);
        labels.addAll(TestApp.texts(container));
        // The icon sits three levels down, at the first child each time, so a layout change breaks
        // this path.
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
      }
      assertEquals(List.of("Agenda", "Photos", "Posts", "Messages", "Profile"), labels);
      assertEquals(List.of(R.drawable.icon_events, R.drawable.icon_photos, R.drawable.icon_posts,
          R.drawable.icon_messages, R.drawable.icon_profile), icons);

      // A separate Photos screen is open so the test can see whether picking another feature
      // closes it.
      PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class).setup().get();
      // Child 4 is Profile, the fifth entry.
      home.slidingMenu.getChildAt(4).performClick();
      TestApp.settle();
      assertTrue(photos.isFinishing());
      assertFalse(home.isFinishing());
      Intent intent = shadowOf(home).getNextStartedActivity();
      assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals("profile", intent.getStringExtra("feature_type"));
      // The intent names the feature by type "profile" and id 6.
      assertEquals(6, intent.getLongExtra("feature_id", 0));

      // A badge that changed meanwhile is shown once, with the count of now.
      ContentValues message = new ContentValues();
      message.put("subject", "New");
      // Each insert is followed by settle, so the two change notifications arrive one at a time
      // while home is running.
      for (int i = 0; i < 2; i++) {
        home.getContentResolver().insert(MessageProvider.getContentUri(1), message);
        TestApp.settle();
      }
      // Pausing and resuming home makes it show the badge afresh.
      controller.pause().resume();
      TestApp.settle();
      // Child 3 is the Messages entry, whose badge now counts both new messages.
      assertEquals(List.of("Messages", "2"), TestApp.texts(home.slidingMenu.getChildAt(3)));
    } finally {
      server.stop();
    }
  }
}
