/*
 * Builds an EventListLoader for the day given in the arguments and feeds its adapter to the list.
 * Search text and term filter changes are written into one shared query bundle, and the loader is
 * restarted with it. Tapping a row opens PersonCheckInActivity with the row id as event_id.
 */
package com.zenmebex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenmebex.android.SupportListFragment;
import com.zenmebex.android.action_providers.ISearchActionObserver;
import com.zenmebex.android.activities.PersonCheckInActivity;
import com.zenmebex.android.activities.TermFilterActivity;
import com.zenmebex.android.data.loaders.EventListLoader;

/**
 * The events of a day, or of all days when none is given, narrowed by the search text and the
 * term filter; a tap opens the check-in of the event.
 */
public class EventListFragment extends SupportListFragment implements ISearchActionObserver, TermFilterActivity.ITermFilterListener {
  static final String DAY = "day";

  /**
   * Holds the SEARCH and TERMS keys together; each callback overwrites only its own key, so a new
   * search keeps the active filter and a new filter keeps the search.
   */
  final Bundle query = new Bundle();
  EventListLoader loader;
  int loaderId;

  public static EventListFragment newInstance(String day) {
    EventListFragment fragment = new EventListFragment();
    Bundle args = new Bundle(1);
    args.putString(DAY, day);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loader = new EventListLoader(getActivity(), getActiveGathering(), getArguments().getString(DAY));
    setListAdapter(loader.getAdapter());
    loaderId = generateLoaderId();
    // The query bundle is passed as the loader's arguments, so any search or filter stored before
    // this point is applied on the first load.
    getLoaderManager().initLoader(loaderId, query, loader);
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    // Passes the clicked row's adapter id as the event_id extra.
    startActivity(new Intent(getActivity(), PersonCheckInActivity.class).putExtra("event_id", id));
  }

  @Override
  public void onSearchTextChanged(String searchText) {
    query.putString(EventListLoader.SEARCH, searchText);
    reload();
  }

  @Override
  public void onFilterChanged(long[] resourceHashesFilter) {
    query.putLongArray(EventListLoader.TERMS, resourceHashesFilter);
    reload();
  }

  void reload() {
    // Search or filter callbacks can arrive before onActivityCreated creates the loader; the value
    // is still kept in query and is picked up by initLoader.
    if (loader != null) {
      getLoaderManager().restartLoader(loaderId, query, loader);
    }
  }
}
