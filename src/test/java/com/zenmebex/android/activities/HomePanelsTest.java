/*
 * Exercises the home screen's panels under Robolectric against the bundled configuration. Before
 * calling setup on the shared controller, each test changes panel settings, stored preferences or
 * the active configuration, and fills the providers with messages, photos, tweets and speakers. It
 * then lets background loading settle before reading views. A panel is found by its id among the
 * sorted panels, and its view is taken at the same index from the activity's view list. rebuild
 * pauses and resumes the screen so it builds its panels again, and timed page rotation is driven
 * by advancing the main looper's clock.
 */
package com.zenmebex.android.activities;

import static com.zenmebex.android.TestApp.insert;
import static com.zenmebex.android.TestApp.settle;
import static com.zenmebex.android.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.gson.JsonParser;
import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.data.providers.SpeakerProvider;
import com.zenmebex.android.data.providers.TweetProvider;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.PhonePanel;
import com.zenmebex.android.widget.WebImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {
  /**
   * A fresh controller per test; the activity exists before setup, which lets a test edit panels
   * or preferences first.
   */
  ActivityController<HomePhonePanelActivity> home = Robolectric.buildActivity(HomePhonePanelActivity.class);
  HomePhonePanelActivity a = home.get();

  /**
   * Opens the home screen on three messages, two photos and two tweets.
   */
  void start() {
    // Speaker 4's photo is what a message by that speaker shows as its icon.
    insert(SpeakerProvider.getContentUri(1), "_id", 4, "photo_url", "a.png");
    // The three messages get ids 1 to 3 in insert order: Hello with no author, an attendee's
    // message without a subject, and Choir by speaker 4, the newest.
    insert(MessageProvider.getContentUri(1), "subject", "Hello", "sent_at", "2016-06-10T14:00:00Z", "body", "<b>Hi</b>");
    insert(MessageProvider.getContentUri(1), "sent_at", "2016-06-10T20:00:00Z", "author_kind", "attendee", "author_id", 7);
    insert(MessageProvider.getContentUri(1), "subject", "Choir", "sender_name", "Rosa", "sent_at", "2016-06-11T03:00:00Z", "author_kind", "speaker", "author_id", 4);
    // Photo i is created on 2016-06-1i, so 2.png is the newer one; tweet i has id 740+i and screen
    // name yci, for example 742 and yc2 for i = 2.
    for (int i = 1; i <= 2; i++) {
      insert(PhotoProvider.getContentUri(1), "small_image_url", i + ".png", "created_at", "2016-06-1" + i);
      insert(TweetProvider.getContentUri(1), "tweet_id", 740 + i, "author_name", "YCEC", "screen_name", "yc" + i, "text", "<b>Go</b>", "time", i + "h");
    }
    home.setup();
    settle();
  }

  /**
   * Linear search over the sorted panels by id; returns null when nothing matches.
   */
  PhonePanel panel(String id) {
    for (PhonePanel panel : a.getHomeFeature().getSortedPanels()) {
      if (panel.id.equals(id)) return panel;
    }
    return null;
  }

  /**
   * Replaces a panel's settings; Gson's parseString is lenient, so the tests' unquoted keys and
   * single quotes parse.
   */
  void settings(String id, String json) {
    panel(id).settings = JsonParser.parseString(json);
  }

  /**
   * Relies on a.views being in the same order as the sorted panels.
   */
  ViewGroup shown(String id) {
    return a.views.get(a.getHomeFeature().getSortedPanels().indexOf(panel(id)));
  }

  ViewPager pages(String id) {
    return shown(id).findViewById(R.id.view_pager);
  }

  /**
   * Pausing and resuming makes the screen rebuild its panels from the current settings, and settle
   * lets their loads finish.
   */
  void rebuild() {
    home.pause().resume();
    settle();
  }

  Intent started() {
    return shadowOf(a).getNextStartedActivity();
  }

  /**
   * A missing extra reads as 0, which fails any check for a real id.
   */
  void opened(Class<?> screen, String extra, long id) {
    Intent intent = started();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    assertEquals(id, intent.getLongExtra(extra, 0));
  }

  /**
   * The toast the app shows when no activity can open a link.
   */
  void toasted() {
    assertEquals(a.getString(R.string.no_browser_app), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void panelsGoByRowToTheirAreaAndAreRebuiltOnResume() throws Exception {
    // Row -1 puts the spacer ahead of every other panel in the scrolling area, while the buttons
    // panel goes to the pinned area.
    panel("spacer").row = -1;
    home.setup();
    assertEquals("PanelSpacerView", a.scrollPanels.getChildAt(0).getClass().getSimpleName());
    assertEquals("PanelButtonsView", a.pinnedPanels.getChildAt(0).getClass().getSimpleName());
    // The scrolling area ends with padding as tall as the pinned area.
    assertEquals(a.pinnedPanels.getHeight(), a.scrollPanels.getPaddingBottom());
    ImageView background = (ImageView) a.findViewById(R.id.background_image);
    assertEquals(ImageView.ScaleType.CENTER_CROP, background.getScaleType());
    assertEquals(0xFFE8EEF4, ((ColorDrawable) a.rootView.getBackground()).getColor());
    // The replace needs the exact text fill": true in the bundled file; without it nothing changes
    // and the scale check below cannot pass.
    String json = Files.readString(TestApp.CONFIGURATION.toPath()).replace("fill\": true", "fill\": false");
    a.getGDApplication().getAppConfiguration().setActiveGathering(json);
    rebuild();
    assertEquals(ImageView.ScaleType.FIT_CENTER, background.getScaleType());
    // There are seven panels after the rebuild, six of them scrolling, so one is pinned.
    assertEquals(List.of(7, 6), List.of(a.views.size(), a.scrollPanels.getChildCount()));
  }

  @Test
  public void titlesShowTheIconAndTheLinesThatAreSet() {
    home.setup();
    // The bundled icon is a path without a host, kept as given.
    assertEquals("/files/logo.png", shown("titles").<WebImageView>findViewById(R.id.icon).getImageURL());
    // An empty image list hides the icon, and an empty line three adds no text because texts()
    // skips empty views.
    settings("titles", "{images: {value: []}, line_one: {value: 'Hi'}, line_three: {value: ''}}");
    rebuild();
    assertEquals(View.GONE, shown("titles").findViewById(R.id.icon).getVisibility());
    assertEquals(List.of("Hi"), texts(shown("titles")));
    // Null images and lines act like absent ones: only line two, Bye, shows.
    settings("titles", "{images: null, line_one: null, line_two: {value: 'Bye'}}");
    rebuild();
    assertEquals(View.GONE, shown("titles").findViewById(R.id.icon).getVisibility());
    assertEquals(List.of("Bye"), texts(shown("titles")));
  }

  @Test
  public void messagesShowTheNewestWithTheirTimeAndAuthor() {
    start();
    ViewPager pages = pages("messages");
    // Choir, the newest, is page 0. Its 03:00Z on 11 Jun shows as 22:00 on 10 Jun, five hours
    // behind, the same offset that turns Hello's 14:00Z into 09:00.
    assertEquals(List.of("Choir", "Rosa", "22:00 - 10 Jun 2016"), texts(pages.getChildAt(0)));
    assertEquals("a.png", pages.getChildAt(0).<WebImageView>findViewById(R.id.headericon).getImageURL());
    // Page 1, the attendee's message, falls back to the profile icon.
    ImageView unknown = pages.getChildAt(1).findViewById(R.id.headericon);
    assertEquals(R.drawable.icon_profile, shadowOf(unknown.getDrawable()).getCreatedFromResId());
    // Tapping page 0 opens message 3, Choir.
    pages.getChildAt(0).performClick();
    opened(MessageActivity.class, "message_id", 3);
  }

  @Test
  public void photosShowTheNewestThumbnails() {
    start();
    ViewPager pages = pages("photos");
    // Newest first: 2.png, dated the 12th, leads and photo 1 is page 1.
    assertEquals("2.png", pages.getChildAt(0).<WebImageView>findViewById(R.id.photo).getImageURL());
    pages.getChildAt(1).findViewById(R.id.rootview).performClick();
    opened(PhotoActivity.class, "photo_id", 1);
    // A photo that comes later is made a page of its own, first.
    insert(PhotoProvider.getContentUri(1), "small_image_url", "3.png", "created_at", "2016-06-13");
    // From here on, pages are found by tag, the position each one carries: tag 0 is the new 3.png,
    // and photo 1 has moved to tag 2.
    settle();
    assertEquals("3.png", pages.findViewWithTag(0).<WebImageView>findViewById(R.id.photo).getImageURL());
    pages.findViewWithTag(2).findViewById(R.id.rootview).performClick();
    opened(PhotoActivity.class, "photo_id", 1);
  }

  @Test
  public void tweetsOpenTheirLinksOrSayNoAppCanOpenThem() {
    start();
    // The first page is tweet 742, and the <b> markup is gone from its text.
    View page = pages("twitter").getChildAt(0);
    assertEquals(List.of("YCEC", "@yc2", "Go", "2h"), texts(page));
    List<String> links = new ArrayList<>();
    for (int id : new int[] {R.id.twitter_name, R.id.reply, R.id.retweet, R.id.favorite}) {
      page.findViewById(id).performClick();
      // Only what follows the first 20 characters of each opened link is compared; all four links
      // point at tweet 742 or at its author yc2.
      links.add(started().getDataString().substring(20));
    }
    assertEquals(List.of("yc2", "intent/tweet?in_reply_to=742", "intent/retweet?tweet_id=742", "intent/like?tweet_id=742"), links);
    // With activity checks on, a link that no installed app handles cannot start, so the favourite
    // tap falls back to the toast.
    shadowOf(a.getApplication()).checkActivities(true);
    page.findViewById(R.id.favorite).performClick();
    toasted();
  }

  @Test
  public void buttonsShareTheWidthAndCountUnviewedMessages() {
    // Four ids are listed, yet the shown texts are only Messages, its count of 3 unviewed
    // messages, and Agenda.
    settings("buttons", "{buttons: {value: [1, 5, 2, 99]}}");
    start();
    ViewGroup buttons = shown("buttons");
    assertEquals(List.of("Messages", "3", "Agenda"), texts(buttons));
    // Each button gets half of the display width less 16 dp; with 480 px and 16 dp at a density of
    // 2, that is (480 - 32) / 2 = 224 px.
    int width = a.getWindowManager().getDefaultDisplay().getWidth() - UI.dpToPx(a, 16);
    assertEquals(width / 2, buttons.getChildAt(1).getWidth());
    // A message that comes while the screen is open replaces the count; a count of none removes it.
    insert(MessageProvider.getContentUri(1), "subject", "Later");
    settle();
    assertEquals(List.of("Messages", "4", "Agenda"), texts(buttons));
    // Recording a view for each of messages 1 to 4 leaves none unviewed, and the count disappears.
    for (int i = 1; i <= 4; i++) {
      insert(MessageProvider.getViewsUri(1), "message_id", i);
    }
    settle();
    assertEquals(List.of("Messages", "Agenda"), texts(buttons));
  }

  @Test
  public void imagesFitTheTallestAndKeepTheirPage() {
    // Even with 2 stored under panelImageIndex-1, the pager opens on page 0.
    a.getSharedPreferences("application", 0).edit().putInt("panelImageIndex-1", 2).commit();
    home.setup();
    assertEquals(0, pages("images").getCurrentItem());
    View images = shown("images");
    // Height is the width over 1.5, rounded up: a width of 300 px gives 200, and 301 px gives 201.
    assertEquals((int) Math.ceil(images.getWidth() / 1.5), images.getHeight());
    View banner = ((ViewGroup) pages("images").getChildAt(0)).getChildAt(0);
    // With no app for the banner's link, the tap shows the toast.
    banner.performClick();
    toasted();
    // Once a browser resolves that exact view intent, the same tap starts it.
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/program")), browser);
    banner.performClick();
    assertEquals("https://example.org/program", shadowOf(a).getNextStartedActivity().getDataString());
    // The page chosen on screen survives the rebuild.
    pages("images").setCurrentItem(1);
    rebuild();
    assertEquals(1, pages("images").getCurrentItem());
  }

  @Test
  public void spacerIsATransparentGapOfItsRows() {
    home.setup();
    View spacer = shown("spacer");
    // Colour 0 is fully transparent.
    assertEquals(0, ((ColorDrawable) spacer.getBackground()).getColor());
    // Half the spacer's height equals a third of the buttons panel's height in whole pixels; for
    // example, 100 and 150 px both give 50.
    assertEquals(spacer.getHeight() / 2, shown("buttons").getHeight() / 3);
  }

  @Test
  public void emptySettingsTakeTheDefaultsAndNoItemsShowNothing() {
    // Empty settings for five panels.
    for (String id : List.of("messages", "photos", "twitter", "buttons", "images")) {
      settings(id, "{}");
    }
    home.setup();
    settle();
    // Empty providers give no pages and no buttons, and the announcement flipper is hidden.
    assertEquals(List.of(0, 0, 0, 0, 0), counts());
    assertEquals(View.GONE, a.findViewById(R.id.announcements).getVisibility());
    // Thirteen rows of each kind; the defaults then cap messages at 8, photos at 12 and tweets at
    // 10, while images and buttons stay empty.
    for (int i = 0; i < 13; i++) {
      insert(MessageProvider.getContentUri(1));
      insert(PhotoProvider.getContentUri(1));
      insert(TweetProvider.getContentUri(1), "text", "");
    }
    settle();
    assertEquals(List.of(8, 12, 10, 0, 0), counts());
  }

  @Test
  public void pagesRotateUntilTheScreenCloses() {
    start();
    // Five seconds of looper time turn the messages pager to page 1.
    shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(1, pages("messages").getCurrentItem());
    // After destroy nothing remains scheduled, so the rotation stopped with the screen;
    // Robolectric reports ZERO when the queue is empty.
    home.pause().stop().destroy();
    shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(Duration.ZERO, shadowOf(a.getMainLooper()).getNextScheduledTaskTime());
  }

  /**
   * Order: the pages of messages, photos, twitter and images, then the buttons panel's child
   * count.
   */
  List<Integer> counts() {
    List<Integer> counts = new ArrayList<>();
    for (String id : List.of("messages", "photos", "twitter", "images")) {
      counts.add(pages(id).getAdapter().getCount());
    }
    counts.add(shown("buttons").getChildCount());
    return counts;
  }

  @Test
  public void announcementsRotateMessagesWithoutAuthorThenTweets() {
    start();
    ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.announcements);
    // The flipper starts on Hello, the message without an author, with its time and its body Hi.
    assertEquals(List.of("Hello", "09:00 - 10 Jun 2016", "Hi"), texts(flipper));
    shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
    // Five seconds later a tweet shows, yc1 first, the reverse of the twitter panel's order.
    assertEquals("@yc1", texts(flipper).get(1));
    // Ten more seconds make three steps in all and bring Hello back, so the cycle has three
    // entries.
    shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(10));
    // Tapping it opens message 1.
    flipper.getCurrentView().performClick();
    opened(MessageActivity.class, "message_id", 1);
  }

  @Test
  public void announcementsRotateTheNewestMessagesUpToTheLimit() throws Exception {
    // Messages M1 to M4 are sent from the 11th to the 14th, so M4 is the newest.
    for (int i = 1; i <= 4; i++) {
      insert(MessageProvider.getContentUri(1), "subject", "M" + i, "sent_at", "2016-06-1" + i + "T10:00:00Z");
    }
    // The replace needs this exact text in the bundled file to lower the limit to 2.
    String json = Files.readString(TestApp.CONFIGURATION.toPath()).replace("\"rotating_message_limit\": 5", "\"rotating_message_limit\": 2");
    a.getGDApplication().getAppConfiguration().setActiveGathering(json);
    home.setup();
    settle();
    ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.announcements);
    List<String> subjects = new ArrayList<>();
    // Sampling every 5 s gives M4, M3, M4: only the two newest rotate.
    for (int i = 0; i < 3; i++) {
      subjects.add(texts(flipper).get(0));
      shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
    assertEquals(List.of("M4", "M3", "M4"), subjects);
  }
}
