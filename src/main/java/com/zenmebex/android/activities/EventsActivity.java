package com.zenmebex.android.activities;

import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.fragments.EventListFragment;

/**
 * The agenda: a tab for each day of events, with search and a filter by terms over all days.
 */
public class EventsActivity extends SearchableFilterableTabBarActivity<EventListFragment> {

  public EventsActivity() {
    super("events", "events", R.menu.events, true);
  }

  /**
   * Every tab, a day or the search list, gets its own EventListFragment keyed by tab identifier.
   */
  @Override
  Fragment getTabFragment(String tabIdentifier, String tabLabel, Cursor cursor) {
    return EventListFragment.newInstance(tabIdentifier);
  }

  /**
   * One row for each day, the first event of the day standing for it.
   */
  @Override
  Cursor queryTabs() {
    // Selection arguments are strings, so the id is passed as text.
    String gatheringId = String.valueOf(getActiveGathering().getId());
    // The subquery keeps the lowest _id of each day, giving one row per day, ordered by day. For
    // example, events 3 and 4 on one day and 7 on the next give rows 3 and 7.
    return getContentResolver().query(EventProvider.getContentUri(getActiveGathering().getId()),
        new String[]{"_id", "day AS tab_identifier", "day_label AS tab_label"},
        "_id IN (SELECT MIN(_id) FROM events WHERE gathering_id = ? GROUP BY day)", new String[]{gatheringId}, "day");
  }

  @Override
  protected EventListFragment getSearchFragment() {
    // A null day gives the list over all days, which search uses.
    return EventListFragment.newInstance(null);
  }
}
