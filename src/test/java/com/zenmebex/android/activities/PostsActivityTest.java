/*
 * Checks the social feed list: it shows the ten newest rows of the provider, followed by a "Read
 * more" row. After a new row arrives and the list binds again, the same shape still holds. Rows
 * are seeded through the provider for gathering 1, with posts and commented photos alternating.
 * Each visible row is compared by its texts. The compose menu item is checked last.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.SocialFeedProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {

  /** Row i of the feed, i minutes after noon: a post when odd, a commented photo when even. */
  static void insert(int i) {
    ContentValues row = new ContentValues();
    // Odd i makes a post row and even i makes a photo row; for example, 11 is a post and 10 is a
    // photo.
    row.put("kind", i % 2 == 0 ? "photo" : "post");
    row.put("author_name", "Author " + i);
    row.put("short_text", "Text " + i);
    // Minutes are zero-padded, so i = 5 gives "2016-06-10T12:05:00Z" and a larger i is newer.
    row.put("created_at", String.format("2016-06-10T12:%02d:00Z", i));
    if (i % 2 == 0) {
      row.put("original_image_url", "/files/photo.png");
      // This comment string shows in the row as "Ben Great start!", as the check in assertFeed
      // expects.
      row.put("comments", "5|Ben||Great start!");
    }
    RuntimeEnvironment.getApplication().getContentResolver().insert(SocialFeedProvider.getContentUri(1), row);
  }

  /** Rows alternate with dividers. */
  static View row(PostsActivity activity, int position) {
    // Row views sit at even child indexes with dividers between them; position 10, the "Read more"
    // row, is child 20.
    return activity.listView.getChildAt(2 * position);
  }

  static void assertFeed(PostsActivity activity, int newest) {
    // 10 rows, 9 dividers between them, one before "Read more", and "Read more" itself make 21
    // children.
    assertEquals(21, activity.listView.getChildCount());
    for (int i = 0; i < 10; i++) {
      // Rows run newest first: with newest = 11, positions 0 to 9 hold rows 11 down to 2, and row
      // 1 stays hidden.
      int n = newest - i;
      assertEquals(n % 2 == 0 ? List.of("Author " + n, "Jun 10, 2016", "Text " + n, "Ben Great start!")
          : List.of("Author " + n, "Jun 10, 2016", "Text " + n), TestApp.texts(row(activity, i)));
    }
    assertEquals(List.of("Read more"), TestApp.texts(row(activity, 10)));
  }

  @Test
  public void feedShowsTenNewestThenReadMoreAlsoWhenBoundAgain() {
    for (int i = 1; i <= 11; i++) {
      insert(i);
    }
    PostsActivity activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
    // The feed loads asynchronously, so the test waits for the first views.
    TestApp.waitFor(() -> activity.listView.getChildCount() > 0);
    assertFeed(activity, 11);
    // Row 0 is post 11, and its author photo has a drawable.
    assertNotNull(((ImageView) row(activity, 0).findViewById(R.id.post_author_photo)).getDrawable());
    // Row 1 is photo 10, whose photo view is shown.
    assertTrue(row(activity, 1).findViewById(R.id.photo_image).isShown());

    // The list rebinds when the provider changes; the top row no longer showing "Author 11" shows
    // that row 12 arrived.
    insert(12);
    TestApp.waitFor(() -> !TestApp.texts(row(activity, 0)).contains("Author 11"));
    assertFeed(activity, 12);

    // The compose action opens the post compose screen.
    shadowOf(activity).clickMenuItem(R.id.action_compose);
    assertEquals(PostComposeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
