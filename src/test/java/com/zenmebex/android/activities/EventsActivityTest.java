/*
 * Drives the agenda screen under Robolectric with rows written through the event and term
 * providers, some before the activity starts and some while it is open, so the screen has to pick
 * them up as it reloads. Each check polls the main looper through TestApp until the shown texts
 * match, because loading finishes on other threads. The first test covers the day tabs, the row
 * colour, the tap through to check-in and the tab remembered per feature id. The second covers
 * search and the term filter, which both switch the screen to its search list and hide the tabs.
 */
package com.zenmebex.android.activities;

import static com.zenmebex.android.TestApp.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.data.providers.TermProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Supplier;

/** The agenda: day tabs, search and the term filter. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

  /**
   * TestApp.insert stores every value as a string. day_time joins label and time, as in "Friday
   * 09:00", which is the line the search list shows, and term_ids keeps the ids between commas, as
   * in ",1,2,".
   */
  static void event(int id, String name, String day, String label, String time, String place, String terms) {
    insert(EventProvider.getContentUri(1), "_id", id, "name", name, "day", day, "day_label", label, "time", time,
        "day_time", label + " " + time, "location", place, "term_ids", terms);
  }

  /** Saturday's event has the lowest id and Friday's come in reverse time order. */
  static void insertEvents() {
    // Keynote carries term 1 (Talks), Lunch term 2 (Meals) and the closing keynote both, which the
    // filter test relies on.
    event(1, "Closing keynote", "2016-06-11", "Saturday", "17:00", "Hall", ",1,2,");
    event(2, "Lunch", "2016-06-10", "Friday", "12:00", "Patio", ",2,");
    event(3, "Keynote", "2016-06-10", "Friday", "09:00", "Hall", ",1,");
  }

  /**
   * Gets the fragment for the position from the pager adapter and returns its view; callers pass
   * this as a Supplier so every poll looks it up again.
   */
  static View page(EventsActivity activity, int position) {
    return ((Fragment) activity.sectionsPagerAdapter.instantiateItem(activity.viewPager, position)).getView();
  }

  /**
   * setup() takes the activity through create, start and resume; settle then lets its background
   * loads deliver before any check.
   */
  static EventsActivity start(Intent intent) {
    EventsActivity activity = Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
    TestApp.settle();
    return activity;
  }

  @Test
  public void dayTabsSavedTabAndEmptyPage() {
    Intent agenda = new Intent(RuntimeEnvironment.getApplication(), EventsActivity.class).putExtra("feature_id", 2L);
    EventsActivity activity = start(agenda);
    // With no events the tab strip is hidden and the view animator shows only the empty-list text.
    assertEquals(View.GONE, activity.tabLayout.getVisibility());
    assertShows(() -> activity.viewAnimator, "There are no items yet.");

    // Rows added after start must reach the open screen. Friday lists Keynote before Lunch
    // although Lunch has the lower id, so rows follow their time. Saturday comes second although
    // its event has the lowest id.
    insertEvents();
    assertShows(() -> page(activity, 0), "Keynote", "09:00", "Hall", "Lunch", "12:00", "Patio");
    assertShows(() -> page(activity, 1), "Closing keynote", "17:00", "Hall");
    assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
    assertEquals(List.of("Friday", "Saturday"), TestApp.texts(activity.tabLayout));
    View friday = page(activity, 0);
    // The event name is drawn in #212121.
    assertEquals(Color.parseColor("#212121"), ((TextView) friday.findViewById(R.id.name)).getCurrentTextColor());

    // Tapping Lunch starts check-in with event_id 2, Lunch's own id.
    shadowOf((ListView) friday.findViewById(android.R.id.list)).clickFirstItemContainingText("Lunch");
    Intent checkIn = shadowOf(activity).getNextStartedActivity();
    assertEquals(PersonCheckInActivity.class.getName(), checkIn.getComponent().getClassName());
    assertEquals(2L, checkIn.getLongExtra("event_id", 0));

    // Selecting Saturday is remembered: a fresh screen for feature 2 opens on page 1, while one
    // for feature 3 still opens on page 0, so the choice is kept per feature id.
    activity.tabLayout.getTabAt(1).select();
    assertEquals(1, start(agenda).viewPager.getCurrentItem());
    assertEquals(0, start(new Intent(agenda).putExtra("feature_id", 3L)).viewPager.getCurrentItem());
  }

  @Test
  public void searchAndTermFilterNarrowAllDays() {
    // Term 5 belongs to photos, so with no events term yet the filter action stays hidden; adding
    // two events terms makes it appear once the terms load.
    insertEvents();
    Uri terms = TermProvider.getContentUri(1);
    insert(terms, "_id", 5, "resource_type", "photos", "name", "Gallery");
    EventsActivity activity = start(null);
    MenuItem filterItem = activity.toolbar.getMenu().findItem(R.id.action_term_filter);
    assertFalse(filterItem.isVisible());
    insert(terms, "_id", 1, "resource_type", "events", "name", "Talks");
    insert(terms, "_id", 2, "resource_type", "events", "name", "Meals");
    TestApp.waitFor(filterItem::isVisible);

    MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
    search.expandActionView();
    assertSearchShown(activity, true);
    // With an empty query all three events are listed, three texts each (name, day and time,
    // place), making 9.
    TestApp.waitFor(() -> TestApp.texts(activity.searchFragment.getView()).size() == 9);
    ((SearchView) search.getActionView()).setQuery("keyn", false);
    // "keyn" matches Keynote and Closing keynote regardless of case, and they come in day order,
    // Friday before Saturday, while Lunch drops out.
    assertShows(activity.searchFragment::getView, "Keynote", "Friday 09:00", "Hall", "Closing keynote", "Saturday 17:00", "Hall");
    // Collapsing the search returns to the tabs.
    search.collapseActionView();
    assertSearchShown(activity, false);

    // Meals starts unchecked. Checking it switches to the search list with only the events whose
    // term_ids hold 2, so Keynote, with only term 1, is left out.
    assertFalse(toggleMeals(activity));
    assertSearchShown(activity, true);
    assertShows(activity.searchFragment::getView, "Lunch", "Friday 12:00", "Patio", "Closing keynote", "Saturday 17:00", "Hall");
    // Unchecking Meals brings the tabs back, and the search list refills with all three events.
    assertTrue(toggleMeals(activity));
    assertSearchShown(activity, false);
    TestApp.waitFor(() -> activity.searchFragment.getListAdapter().getCount() == 3);
  }

  /** Waits for the view to show the texts, else says what it shows. */
  static void assertShows(Supplier<View> view, String... texts) {
    // waitFor gives up after 10 s; the repeated assertEquals then fails with the expected and
    // shown lists side by side rather than a bare timeout.
    try {
      TestApp.waitFor(() -> List.of(texts).equals(TestApp.texts(view.get())));
    } catch (AssertionError timeout) {
      assertEquals(List.of(texts), TestApp.texts(view.get()));
    }
  }

  /**
   * Search on means the tabs are gone and the animator's second child is shown; search off means
   * the tabs are visible and the first child is shown.
   */
  static void assertSearchShown(EventsActivity activity, boolean search) {
    assertEquals(search ? View.GONE : View.VISIBLE, activity.tabLayout.getVisibility());
    assertEquals(search ? 1 : 0, activity.viewAnimator.getDisplayedChild());
  }

  /** Taps Meals on the filter screen and hands its result back; tells if Meals was checked. */
  static boolean toggleMeals(EventsActivity activity) {
    // The filter screen is started for a result, and its intent is used to build a real
    // TermFilterActivity.
    shadowOf(activity).clickMenuItem(R.id.action_term_filter);
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    TermFilterActivity filter = Robolectric.buildActivity(TermFilterActivity.class, request).setup().get();
    // Only the events terms are listed, sorted by name: Meals comes first though Talks was added
    // earlier, and the photos term Gallery is absent. So position 0 is Meals, and it is read
    // before the tap toggles it.
    assertShows(() -> filter.listView, "Meals", "Talks");
    boolean wasChecked = filter.listView.isItemChecked(0);
    shadowOf(filter.listView).clickFirstItemContainingText("Meals");
    filter.findViewById(R.id.apply).performClick();
    // Hands the filter's result intent back to the agenda as RESULT_OK for the same request, as
    // the system would after apply.
    shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    return wasChecked;
  }
}
