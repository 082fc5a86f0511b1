/*
 * Checks the photo screen's header and video controls. The first test relies on a running server
 * for a photo missing locally. It follows taps from the photo to the media screen and from the
 * header to the author's profile. The second test uses a local photo with a video and checks that
 * the play button toggles the player. It also checks that pausing the screen releases the player.
 * Screens that taps start are built by hand from the captured intents.
 */
package com.zenmebex.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.activities.PhotoActivity;
import com.zenmebex.android.data.providers.AttendeeProvider;
import com.zenmebex.android.data.providers.MemberProvider;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.data.providers.SpeakerProvider;
import com.zenmebex.android.widget.WebImageView;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoHeaderFragmentTest {

  /**
   * Columns come as name/value pairs after the id; for example, "full_name", "Ana Lopez",
   * "photo_url", "/a.png" gives two columns.
   */
  static void insert(Uri list, long id, String... columns) {
    ContentValues values = new ContentValues();
    values.put("_id", id);
    for (int i = 0; i < columns.length; i += 2) {
      values.put(columns[i], columns[i + 1]);
    }
    RuntimeEnvironment.getApplication().getContentResolver().insert(list, values);
  }

  /** PhotoActivity for the photo, once its header shows the photo's time. */
  static ActivityController<PhotoActivity> showPhoto(long id) {
    ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class,
        new Intent().putExtra("photo_id", id)).setup();
    // A non-empty created-at text shows that the photo has loaded and bound.
    TestApp.waitFor(() -> ((TextView) controller.get().findViewById(R.id.photo_created_at)).length() > 0);
    return controller;
  }

  /** Taps the view and starts the screen the tap asks for. */
  static android.app.Activity open(android.app.Activity from, int viewId) throws Exception {
    from.findViewById(viewId).performClick();
    Intent intent = shadowOf(from).getNextStartedActivity();
    // The target class is looked up by name from the captured intent and built with that intent.
    return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup().get();
  }

  static View content(android.app.Activity activity) {
    // The first child of the content frame is the screen's own root view.
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void fetchesAnUnknownPhotoAndOpensAuthorsImageAndVideo() throws Exception {
    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, TestApp.DATA);
    try {
      // Photo 2 is only on the server: the header fetches it, then shows it and plays its video.
      PhotoActivity video = showPhoto(2).get();
      assertEquals("Choir", video.getTitle());
      List<String> texts = TestApp.texts(content(video));
      assertEquals(Arrays.asList("Choir rehearsal", "Choir"), Arrays.asList(texts.get(0), texts.get(2)));
      // The regex allows Jun 10 or Jun 11; on failure the message is the actual text.
      assertTrue(texts.get(1), texts.get(1).matches("Jun 1[01], 2016"));
      // Tapping the image opens a screen whose root is the player view.
      SimpleExoPlayer player = ((SimpleExoPlayerView) content(open(video, R.id.photo_image))).getPlayer();
      // The media source uses the video path as stored, without a host.
      assertEquals(Uri.parse("/files/choir.mp4"), ((ExtractorMediaSource) player.getMediaSource()).getUri());
      // Playback starts as soon as the screen opens.
      assertTrue(player.getPlayWhenReady());

      // Photo 1 came with it: an image, by an attendee.
      PhotoActivity image = showPhoto(1).get();
      // The image screen's root is a pager whose first page shows the stored image URL.
      ViewGroup pager = (ViewGroup) content(open(image, R.id.photo_image));
      assertEquals("/files/photo.png", ((WebImageView) pager.getChildAt(0)).getImageURL());

      insert(AttendeeProvider.getContentUri(1), 1, "full_name", "Ana Lopez", "photo_url", "/a.png");
      insert(MemberProvider.getContentUri(1), 8, "full_name", "Tom Reyes", "image_url", "/m.png");
      insert(SpeakerProvider.getContentUri(1), 9, "full_name", "Rosa Diaz", "photo_url", "/s.png");
      // Photos 3 and 4 link to member 8 and speaker 9 through their author_link paths.
      insert(PhotoProvider.getContentUri(1), 3, "author_name", "Tom Reyes", "author_link", "/gatherings/1/members/8", "created_at", "2016-06-10T16:00:00Z");
      insert(PhotoProvider.getContentUri(1), 4, "author_name", "Rosa Diaz", "author_link", "/gatherings/1/speakers/9", "created_at", "2016-06-10T16:00:00Z");
      // Each entry holds the photo id, the expected profile name and the expected profile image.
      // The member's image comes from image_url, while the others' come from photo_url.
      String[][] people = {{"1", "Ana Lopez", "/a.png"}, {"3", "Tom Reyes", "/m.png"}, {"4", "Rosa Diaz", "/s.png"}};
      for (String[] person : people) {
        // Tapping each photo's header opens its author's profile.
        android.app.Activity profile = open(showPhoto(Long.parseLong(person[0])).get(), R.id.photo_header);
        assertEquals(person[1], ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals(person[2], ((WebImageView) profile.findViewById(R.id.photo)).getImageURL());
      }
    } finally {
      server.stop();
    }
  }

  @Test
  public void playButtonTogglesThePlayerUntilTheScreenPauses() {
    // Photo 5 exists only locally and has a video, so the play button appears.
    insert(PhotoProvider.getContentUri(1), 5, "text", "Choir", "original_image_url", "/files/photo.png",
        "video_url", "/files/choir.mp4", "created_at", "2016-06-10T16:00:00Z");
    ActivityController<PhotoActivity> controller = showPhoto(5);
    ImageView play = (ImageView) controller.get().findViewById(R.id.play_view);
    SimpleExoPlayerView playerView = (SimpleExoPlayerView) controller.get().findViewById(R.id.photo_video);
    assertEquals(View.VISIBLE, play.getVisibility());

    play.performClick();
    // The player is read after the first tap because it is created by that tap.
    SimpleExoPlayer player = playerView.getPlayer();
    assertEquals(View.VISIBLE, playerView.getVisibility());
    assertShows(R.drawable.video_pause, play, true, player);
    play.performClick();
    assertShows(R.drawable.video_play, play, false, player);
    play.performClick();
    assertShows(R.drawable.video_pause, play, true, player);
    // When playback ends, the icon goes back to play even though playWhenReady stays true.
    player.end();
    assertShows(R.drawable.video_play, play, true, player);
    // Tapping after the end restarts playback, and the player is ready again.
    play.performClick();
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    assertShows(R.drawable.video_pause, play, true, player);

    // Pausing the screen detaches and idles the player, hides its view and resets the icon.
    controller.pause();
    assertNull(playerView.getPlayer());
    assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    assertEquals(View.GONE, playerView.getVisibility());
    assertEquals(R.drawable.video_play, shadowOf(play.getDrawable()).getCreatedFromResId());
  }

  /**
   * The icon is checked by the drawable resource it was loaded from, along with the player's play
   * flag.
   */
  static void assertShows(int icon, ImageView play, boolean playWhenReady, SimpleExoPlayer player) {
    assertEquals(icon, shadowOf(play.getDrawable()).getCreatedFromResId());
    assertEquals(playWhenReady, player.getPlayWhenReady());
  }
}
