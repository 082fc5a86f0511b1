/*
 * Checks that the photo list shows rows newest first, shapes each row from its columns, and opens
 * the chosen photo. Two photo rows go into the provider before PhotosActivity starts. The test
 * waits for both list rows, then checks their texts, colours and which views are shown. Last, it
 * clicks a row and reads the intent that was started.
 */
package com.zenmebex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.activities.PhotoActivity;
import com.zenmebex.android.activities.PhotosActivity;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.util.DateFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PhotoListFragmentTest {

  @Test
  public void listsPhotosNewestFirstAndOpensOne() {
    // 330000 ms is five and a half minutes back, and the assertions expect "5 minutes ago". The
    // half minute keeps the text off a minute boundary while the test runs.
    String created = DateFormats.getServerFormat().format(new Date(System.currentTimeMillis() - 330000));
    // The comments follow the feed's id|name||text form and are joined by "|||". The second
    // comment has no name, so the row is expected to read "Ben Great start!" and then "Nice" on a
    // new line.
    PhotoHeaderFragmentTest.insert(PhotoProvider.getContentUri(1), 1, "created_at", created, "author_name", "Ana Lopez", "author_link", "/gatherings/1/attendees/1", "author_photo_url", "/files/person.png",
        "short_text", "Opening", "original_image_url", "/files/photo.png", "recent_comments", "5|Ben||Great start!|||6|Nice", "comment_count", "2");
    // This row has a title and a video, and a stale "7|Old" comment with comment_count "0". The
    // assertions expect neither the comment nor the author name "Bo" to show.
    PhotoHeaderFragmentTest.insert(PhotoProvider.getContentUri(1), 2, "created_at", created, "author_name", "Bo", "title", "Choir rehearsal", "author_photo_url", "/files/person.png",
        "original_image_url", "/files/photo.png", "video_url", "/files/choir.mp4", "recent_comments", "7|Old", "comment_count", "0");
    PhotosActivity activity = Robolectric.buildActivity(PhotosActivity.class).setup().get();
    ListView list = (ListView) activity.findViewById(android.R.id.list);
    // Waits until both rows are laid out instead of asserting right after setup.
    TestApp.waitFor(() -> list.getChildCount() == 2);

    // Both rows share one created_at, and the row inserted with id 2 is expected on top.
    View titled = list.getChildAt(0);
    View authored = list.getChildAt(1);
    assertEquals(Arrays.asList("Choir rehearsal", "5 minutes ago"), TestApp.texts(titled));
    assertEquals(Arrays.asList("Ana Lopez", "5 minutes ago", "Opening", "Ben Great start!\nNice"), TestApp.texts(authored));
    ColorMap colors = activity.getGatheringDesign().getColors();
    // A titled row puts its title in the author-name view in the secondary colour. A row with an
    // author link uses the action colour.
    assertEquals(colors.getColor(ColorMap.TextColor.SECONDARY), ((TextView) titled.findViewById(R.id.photo_author_name)).getCurrentTextColor());
    assertEquals(colors.getColor(ColorMap.TextColor.ACTION), ((TextView) authored.findViewById(R.id.photo_author_name)).getCurrentTextColor());
    // The author photo is hidden for the titled row even though it has an author_photo_url.
    assertEquals(View.GONE, titled.findViewById(R.id.photo_author_photo).getVisibility());
    assertEquals(View.VISIBLE, authored.findViewById(R.id.photo_author_photo).getVisibility());
    assertEquals(View.VISIBLE, titled.findViewById(R.id.play_view).getVisibility());
    assertEquals(View.GONE, authored.findViewById(R.id.play_view).getVisibility());

    // Position 1 is the row inserted with id 1, so the started intent should carry photo_id 1. The
    // default of 0 in getLongExtra would reveal a missing extra.
    shadowOf(list).performItemClick(1);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(PhotoActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(1, opened.getLongExtra("photo_id", 0));
  }
}
