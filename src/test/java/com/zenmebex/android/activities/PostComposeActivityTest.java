/*
 * Walks the post compose screen through identification, client-side validation and three server
 * answers. The screen first sends an unidentified visitor to the identification screen. That
 * screen is driven by hand until it accepts a name and an email. Posting is then tried against a
 * normal server, a moderated one and no server at all. Each case is judged by the toast text and
 * by whether the compose screen finishes.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PostComposeActivityTest {

  /**
   * The post button is found by position as the third child of the body field's parent, so a
   * layout change that moves it breaks this helper.
   */
  static void tapPost(PostComposeActivity activity, String text) {
    activity.bodyEditText.setText(text);
    ((ViewGroup) activity.bodyEditText.getParent()).getChildAt(2).performClick();
  }

  /** A new compose screen, once its post's answer shows as a toast. */
  static PostComposeActivity post(String text, int toast) {
    PostComposeActivity activity = Robolectric.buildActivity(PostComposeActivity.class).setup().get();
    tapPost(activity, text);
    // The answer comes back later, so the test waits until the latest toast text equals the
    // expected string resource.
    TestApp.waitFor(() -> activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    return activity;
  }

  @Test
  public void identifiesThenPostsAndTellsTheAnswer() throws Exception {
    ActivityController<PostComposeActivity> controller = Robolectric.buildActivity(PostComposeActivity.class).setup();
    PostComposeActivity activity = controller.get();
    // With no identification yet, setup starts the identification screen at once.
    assertEquals(VisitorIdentificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // The compose screen is paused and stopped as it would be under the identification screen.
    controller.pause().stop();

    VisitorIdentificationActivity identification = Robolectric.buildActivity(VisitorIdentificationActivity.class).setup().get();
    identification.nameEditText.setText("Ana");
    // A whitespace-only email counts as missing.
    identification.emailEditText.setText(" ");
    identification.findViewById(R.id.identify).performClick();
    assertEquals(activity.getString(R.string.required), identification.emailEditText.getError());
    // After a rejected attempt the visitor is still unidentified and the screen stays open.
    assertFalse(activity.getGDApplication().getIdentification().isAuthenticated() || identification.isFinishing());
    identification.emailEditText.setText("ana@example.org");
    identification.findViewById(R.id.identify).performClick();
    assertTrue(activity.getGDApplication().getIdentification().isAuthenticated() && identification.isFinishing());

    // Back on the compose screen: an empty text raises the keyboard again and sends nothing.
    controller.restart().resume();
    // Once identified, resuming starts no identification screen again.
    assertNull(shadowOf(activity).getNextStartedActivity());
    InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden first so that the check below shows the empty post raised it.
    keyboard.hideSoftInputFromWindow(activity.bodyEditText.getWindowToken(), 0);
    tapPost(activity, "");
    TestApp.settle();
    assertTrue(shadowOf(keyboard).isSoftInputVisible() && activity.bodyEditText.hasFocus());
    // No toast means no post was sent.
    assertNull(ShadowToast.getLatestToast());

    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, TestApp.DATA);
    try {
      assertTrue(post("Hello all", R.string.post_saved).isFinishing());
      // The server stored the post with its text as a JSON field.
      assertTrue(server.records("posts").toString().contains("{\"text\":\"Hello all\""));
    } finally {
      server.stop();
    }

    File moderated = File.createTempFile("moderated", ".json");
    moderated.deleteOnExit();
    // Makes a copy of the configuration with moderation turned on; the swap needs the exact text
    // "moderated": false in that file.
    Files.writeString(moderated.toPath(), Files.readString(TestApp.CONFIGURATION.toPath()).replace("\"moderated\": false", "\"moderated\": true"));
    server = TestApp.startServer(moderated, TestApp.DATA);
    try {
      assertTrue(post("Held back", R.string.moderated_posts_message).isFinishing());
    } finally {
      server.stop();
    }

    // With no server running, the post fails with the error toast and the screen stays open.
    assertFalse(post("Nobody hears", R.string.post_submission_error).isFinishing());
  }
}
