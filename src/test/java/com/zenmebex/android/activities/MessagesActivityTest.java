/*
 * Checks that the home screen's Messages tile shows a badge counting unviewed messages and that
 * viewing one lowers it. Two messages are inserted into the provider for gathering 1, and home is
 * built, then paused and stopped while the list and detail screens run. Home is then restarted so
 * that the badge is read again. Robolectric does not launch activities on its own, so each started
 * intent is captured and built by hand.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.MessageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

  /**
   * Writes one message row for gathering 1 through the content resolver; no _id is given, so the
   * provider's own id is used.
   */
  static void insert(String subject, String sender, String sentAt, String body) {
    ContentValues row = new ContentValues();
    row.put("subject", subject);
    row.put("sender_name", sender);
    row.put("sent_at", sentAt);
    row.put("body", body);
    RuntimeEnvironment.getApplication().getContentResolver().insert(MessageProvider.getContentUri(1), row);
  }

  /** The fourth tile of the pinned buttons panel: features 2, 3, 4, 5 (messages), 6. */
  static View messagesButton(HomePhonePanelActivity home) {
    return ((ViewGroup) home.pinnedPanels.getChildAt(0)).getChildAt(3);
  }

  /** The home badge counts unviewed messages; the list is newest first, in the gathering's zone. */
  @Test
  public void viewedMessageLeavesTheBadge() {
    insert("Welcome!", "Organizers", "2016-06-10T14:00:00Z", "<p>Registration opens at <b>8:00</b>.</p>");
    insert("Slides", "Dr. Rosa Diaz", "2016-06-10T15:30:00Z", "The slides are online.");
    ActivityController<HomePhonePanelActivity> homeController = Robolectric.buildActivity(HomePhonePanelActivity.class).setup();
    HomePhonePanelActivity home = homeController.get();
    // The badge count arrives after setup, so the test waits until the tile shows both its label
    // and its number.
    TestApp.waitFor(() -> TestApp.texts(messagesButton(home)).size() == 2);
    assertEquals(List.of("Messages", "2"), TestApp.texts(messagesButton(home)));
    messagesButton(home).performClick();
    // A click only records the intent in Robolectric, so the message list is built from that
    // captured intent.
    Intent intent = shadowOf(home).getNextStartedActivity();
    // Home is paused and stopped as it would be under the list screen, so the later restart makes
    // it read the count again.
    homeController.pause().stop();
    MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    ListView list = (ListView) messages.findViewById(android.R.id.list);
    // List rows bind after loading, so wait until both messages have views.
    TestApp.waitFor(() -> list.getChildCount() == 2);
    // The first row's texts and the second row's subject: "Slides" (15:30 UTC) comes before
    // "Welcome!" (14:00 UTC) and shows as 10:30, five hours behind UTC.
    assertEquals(List.of("Slides", "Dr. Rosa Diaz", "10:30 - 10 Jun 2016", "The slides are online.", "Welcome!"),
        TestApp.texts(list).subList(0, 5));
    // Opens the newest message, "Slides", which leaves only "Welcome!" unviewed.
    list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
    MessageActivity message = Robolectric.buildActivity(MessageActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
    assertEquals(List.of("Slides", "Dr. Rosa Diaz", "10:30 - 10 Jun 2016", "The slides are online."),
        TestApp.texts(message.findViewById(android.R.id.content)));
    // Bringing home back makes it count again: 2 messages minus the 1 viewed gives the badge "1".
    homeController.restart().resume();
    TestApp.waitFor(() -> TestApp.texts(messagesButton(home)).size() == 2);
    assertEquals(List.of("Messages", "1"), TestApp.texts(messagesButton(home)));
  }
}
