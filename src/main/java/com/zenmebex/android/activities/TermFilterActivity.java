/*
 * Shows the terms of the resource type named by the resource_type extra as a multiple-choice list
 * sorted by name. The ids passed in term_ids are checked in advance, and apply returns the checked
 * ids as the result. TermFilterDelegate starts this screen for a result with its current filter;
 * on RESULT_OK it stores the returned ids and tells its listeners. FilterMenuItemManager loads
 * that type's term ids and, using the delegate's isFiltered, decides whether the filter menu item
 * is shown.
 */
package com.zenmebex.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.TermProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the terms of a resource type to check; applying returns the ids of the checked ones.
 */
public class TermFilterActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
  public static final String RESOURCE_TYPE = "resource_type";
  public static final String TERM_IDS = "term_ids";
  /**
   * Tags this screen's result in the caller's onActivityResult; the delegate ignores results with
   * other codes.
   */
  static final int REQUEST_CODE = 7301;

  ListView listView;
  SimpleCursorAdapter adapter;

  public interface ITermFilterListener {
    /**
     * Receives the term ids the filter screen returned; an empty array means no filter.
     */
    void onFilterChanged(long[] resourceHashesFilter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.term_filter);
    listView = (ListView) findViewById(android.R.id.list);
    // Multiple choice lets getCheckedItemIds return the _id of each checked row, because a cursor
    // adapter's ids are stable.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    // Created without a cursor and with no flags; the loader supplies and manages the cursor.
    adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, null,
        new String[]{"name"}, new int[]{android.R.id.text1}, 0);
    listView.setAdapter(adapter);
    getSupportLoaderManager().initLoader(generateLoaderId(), null, this);
  }

  /**
   * Takes a View so a click can call it. The result is the _id of each checked row, or an empty
   * array when none is checked.
   */
  public void onApply(View view) {
    setResult(RESULT_OK, new Intent().putExtra(TERM_IDS, listView.getCheckedItemIds()));
    finish();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Selects only terms of the requested type, sorted by name.
    return new CursorLoader(this, TermProvider.getContentUri(getActiveGathering().getId()), new String[]{"_id", "name"},
        "resource_type = ?", new String[]{getIntent().getStringExtra(RESOURCE_TYPE)}, "name");
  }

  /**
   * Checks the terms the current filter holds.
   */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    adapter.swapCursor(data);
    // Example: ids {4, 9} in the intent against loaded rows 2, 4, 7 check only position 1; id 9
    // matches no row.
    long[] checked = getIntent().getLongArrayExtra(TERM_IDS);
    // With no ids passed in, every row stays unchecked.
    for (int i = 0; checked != null && i < adapter.getCount(); i++) {
      for (long termId : checked) {
        if (adapter.getItemId(i) == termId) {
          // Rows are only checked, never unchecked, so a row checked earlier stays checked after a
          // reload.
          listView.setItemChecked(i, true);
        }
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Lets go of the old cursor before the loader closes it.
    adapter.swapCursor(null);
  }

  /**
   * Opens the filter screen for an activity and hands the terms chosen there to its listeners.
   */
  public static class TermFilterDelegate {
    /**
     * The owning activity must forward its onActivityResult calls here, or results never reach the
     * listeners.
     */
    final android.app.Activity activity;
    final List<ITermFilterListener> listeners = new ArrayList<>();
    /**
     * Starts empty and is sent with each opening, so earlier choices are shown checked again.
     */
    long[] filter = new long[0];
    /**
     * Public so FilterMenuItemManager can keep the menu item visible while a filter is set.
     */
    public boolean isFiltered;

    public TermFilterDelegate(android.app.Activity activity) {
      this.activity = activity;
    }

    public void addListener(ITermFilterListener listener) {
      // No duplicate check: a listener added twice hears each change twice.
      listeners.add(listener);
    }

    public void startActivity(String resourceType) {
      activity.startActivityForResult(new Intent(activity, TermFilterActivity.class)
          .putExtra(RESOURCE_TYPE, resourceType).putExtra(TERM_IDS, filter), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // A cancelled screen or another request code keeps the old filter and tells no one.
      if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
        filter = data.getLongArrayExtra(TERM_IDS);
        // Example: applying with nothing checked returns an empty array, so isFiltered becomes
        // false and listeners receive the empty array.
        isFiltered = filter.length > 0;
        for (ITermFilterListener listener : listeners) {
          listener.onFilterChanged(filter);
        }
      }
    }
  }

  /**
   * Shows the filter menu item while there are terms of the type, or a filter to clear.
   */
  public static class FilterMenuItemManager implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Keeps the filter menu item in step with the delegate: it needs the host activity, the menu
     * that holds the item, and the gathering and resource type whose terms it counts.
     */
    final android.app.Activity activity;
    final TermFilterDelegate delegate;
    final Menu menu;
    final long gatheringId;
    final String resourceType;

    public FilterMenuItemManager(android.app.Activity activity, TermFilterDelegate delegate, Menu menu, long gatheringId, String resourceType) {
      this.activity = activity;
      this.delegate = delegate;
      this.menu = menu;
      this.gatheringId = gatheringId;
      this.resourceType = resourceType;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Only the row count matters here, so just _id is queried.
      return new CursorLoader(activity, TermProvider.getContentUri(gatheringId), new String[]{"_id"},
          "resource_type = ?", new String[]{resourceType}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // Example: with no terms of the type and no filter set, the item is hidden; a filter still
      // set keeps it visible even with zero terms, so the filter can be cleared. The menu must
      // contain action_term_filter.
      menu.findItem(R.id.action_term_filter).setVisible(data.getCount() > 0 || delegate.isFiltered);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
  }
}
