/*
 * Adds term filtering to the searchable tab bar screen. A TermFilterDelegate is created in each
 * constructor with this activity as a listener, and onCreate also registers the search fragment
 * once the superclass has created it. The filter menu item is wired through a loader in
 * initializeOptionsMenu, filter results come back through onActivityResult, and an active filter
 * counts as searching so the search view stays shown.
 */
package com.zenmebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmebex.android.R;
import com.zenmebex.android.action_providers.ISearchActionObserver;

public abstract class SearchableFilterableTabBarActivity<T extends Fragment & ISearchActionObserver & TermFilterActivity.ITermFilterListener>
  extends SearchableTabBarActivity<T> implements TermFilterActivity.ITermFilterListener {

  TermFilterActivity.TermFilterDelegate termFilterDelegate;
  String filterResourceType;

  /**
   * Both constructors differ only in passing featureId; termResourceType becomes the filter type
   * used for the menu item and the filter activity.
   */
  public SearchableFilterableTabBarActivity(String featureResourceType, String termResourceType, int menuResourceId, boolean isDefaultActivityForLink) {
    super(featureResourceType, menuResourceId, isDefaultActivityForLink);
    this.filterResourceType = termResourceType;

    this.termFilterDelegate = new TermFilterActivity.TermFilterDelegate(this);
    this.termFilterDelegate.addListener(this);
  }

  public SearchableFilterableTabBarActivity(long featureId, String featureResourceType, String termResourceType, int menuResourceId, boolean isDefaultActivityForLink) {
    super(featureId, featureResourceType, menuResourceId, isDefaultActivityForLink);
    this.filterResourceType = termResourceType;

    this.termFilterDelegate = new TermFilterActivity.TermFilterDelegate(this);
    this.termFilterDelegate.addListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    termFilterDelegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must follow super.onCreate, which assigns searchFragment; before that the field is null.
    termFilterDelegate.addListener(searchFragment);
  }

  @Override
  protected void initializeOptionsMenu(Menu menu) {
    super.initializeOptionsMenu(menu);

    TermFilterActivity.FilterMenuItemManager filterMenuItemManager = new TermFilterActivity.FilterMenuItemManager(this, termFilterDelegate, menu, getActiveGathering().getId(), filterResourceType);

    // The manager acts as loader callbacks, so the filter item is set up when its data loads.
    getSupportLoaderManager().initLoader(generateLoaderId(), null, filterMenuItemManager);
  }

  /**
   * The hashes are not used here; the fragment receives them through its own listener
   * registration, and this only recomputes which child is shown.
   */
  public void onFilterChanged(long[] resourceHashesFilter) {
    updateDisplayedChild();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean processed;
    switch (item.getItemId()) {
      case R.id.action_term_filter:
        // The chosen terms return via onActivityResult, which forwards them to the delegate.
        termFilterDelegate.startActivity(filterResourceType);
        processed = true;
        break;
      default:
        processed = super.onOptionsItemSelected(item);
        break;
    }
    return processed;
  }

  @Override
  protected boolean isSearching() {
    // Keeps the tab bar hidden and the search child shown while a filter is active, even after the
    // search item collapses.
    return termFilterDelegate.isFiltered || super.isSearching();
  }
}
