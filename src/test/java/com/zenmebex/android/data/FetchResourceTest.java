/*
 * Checks that the home photos panel fetches photos from the server and stores them in the photo
 * provider. The server runs on a temporary data directory seeded with three photos and one image
 * file. A configuration with the panel limit lowered to two is set before home is built. The test
 * waits for the panel's pager to show the server's image. It then reads the stored rows to see how
 * authors, comments and media objects were mapped.
 */
package com.zenmebex.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenmebex.android.Application;
import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.activities.HomePhonePanelActivity;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.widget.PanelPhotoView;
import com.zenmebex.android.widget.WebImageView;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FetchResourceTest {
  /**
   * Written with single quotes, which are swapped for double quotes before writing, so no value
   * may contain an apostrophe. Photo 1 has no author or media, photo 2 has an author, an image and
   * three comments, and photo 3 has a null author and a video.
   */
  static final String PHOTOS = "{'photos': ["
      + "{'id': 1, 'small_image_url': '/files/photo.png', 'created_at': '2016-06-10T15:00:00Z', 'media_objects': [], 'comments': []},"
      + "{'id': 2, 'small_image_url': '/files/photo.png', 'created_at': '2016-06-10T16:00:00Z', 'author': {'name': 'Ana'},"
      + " 'media_objects': [{'kind': 'image', 'image': {'url': '/files/photo.png'}}], 'comments': [{'id': 5, 'author': {'name': 'Ben'},"
      + " 'text': 'Great start!'}, {'id': 6, 'author': {}, 'text': 'Nice'}, {'id': 7, 'text': 'Fine'}]},"
      + "{'id': 3, 'small_image_url': '/files/photo.png', 'created_at': '2016-06-10T17:00:00Z', 'author': null, 'comments': [],"
      + " 'media_objects': [{'kind': 'video', 'video': {'url': '/files/choir.mp4', 'keyframe_url': '/files/photo.png'}}]}]}";

  @Test
  public void photosPanelFetchesTheNewestPhotosThroughPhotoMapping() throws Exception {
    File data = Files.createTempDirectory("data").toFile();
    // The server reads its seed data from seed.json in the data directory.
    Files.writeString(new File(data, "seed.json").toPath(), PHOTOS.replace('\'', '"'));
    Files.createDirectory(new File(data, "files").toPath());
    // The image comes from the standard test data so that /files/photo.png resolves for all three
    // photos.
    Files.copy(new File(TestApp.DATA, "files/photo.png").toPath(), new File(data, "files/photo.png").toPath());
    // The standard configuration is used, but the seed is this temporary directory.
    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, data);
    try {
      // A configuration whose photos panel shows two photos, as a sync would have brought it.
      ((Application) RuntimeEnvironment.getApplication()).getAppConfiguration()
          .setActiveGathering(Files.readString(TestApp.CONFIGURATION.toPath()).replace("\"value\": 12", "\"value\": 2"));
      // Home is built after the configuration change so that its panels follow the two-photo
      // limit.
      HomePhonePanelActivity activity = Robolectric.buildActivity(HomePhonePanelActivity.class).setup().get();
      ViewGroup panels = (ViewGroup) activity.findViewById(R.id.scroll_panels);
      PanelPhotoView panel = null;
      // Keeps the last PanelPhotoView among the panel children.
      for (int i = 0; i < panels.getChildCount(); i++) {
        panel = panels.getChildAt(i) instanceof PanelPhotoView ? (PanelPhotoView) panels.getChildAt(i) : panel;
      }
      ViewPager pager = (ViewPager) panel.findViewById(R.id.view_pager);
      // The thumbnail shows the server's 80 px photo in place of the 48 px placeholder.
      TestApp.waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0
          && ((BitmapDrawable) ((WebImageView) pager.getChildAt(0).findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth() == 80);

      // Only the newest two came, as the panel's limit asks.
      String[] columns = {"_id", "recent_comments", "video_url", "author_name"};
      // Sorting by _id puts photo 2 before photo 3; photo 1, the oldest, was never fetched.
      try (Cursor rows = activity.getContentResolver().query(PhotoProvider.getContentUri(1), columns, null, null, "_id")) {
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(2, rows.getLong(0));
        // Comments 5, 6 and 7 are flattened into one string in order; only Ben's has an author
        // name, and the other two carry only an id and text.
        assertEquals("5|Ben||Great start!|||6|Nice|||7|Fine", rows.getString(1));
        // An image media object leaves video_url empty.
        assertNull(rows.getString(2));
        assertEquals("Ana", rows.getString(3));
        rows.moveToNext();
        // Photo 3's empty comment list is stored as null.
        assertNull(rows.getString(1));
        // The video's own URL fills video_url.
        assertEquals("/files/choir.mp4", rows.getString(2));
        // A null author leaves author_name null.
        assertNull(rows.getString(3));
        assertFalse(rows.moveToNext());
      }
    } finally {
      server.stop();
    }
  }
}
