/*
 * Creates a SearchView and makes it the action view of the given menu item, so it replaces the
 * item's plain look. Both typing and submitting are routed to one ISearchActionObserver, and a
 * hint and an expand listener can be set on the same item.
 */
package com.zenmebex.android.action_providers;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

/**
 * Puts a search view in a menu item and hands what is typed in it to an observer.
 */
public class SearchActionProvider {
  final Activity activity;
  final MenuItem menuItem;
  final SearchView searchView;

  public SearchActionProvider(Activity activity, MenuItem menuItem) {
    this.activity = activity;
    this.menuItem = menuItem;
    this.searchView = new SearchView(activity);
    MenuItemCompat.setActionView(menuItem, searchView);
  }

  public void setSearchObserver(final ISearchActionObserver observer) {
    // A new call replaces the listener, so only the last observer set hears the text.
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // A submit reports the whole query as a change would; returning true marks it handled, so
        // the SearchView does not run its default submit action.
        observer.onSearchTextChanged(query);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        observer.onSearchTextChanged(newText);
        return true;
      }
    });
  }

  public void setHint(int hintId) {
    // The hint is a string resource resolved through the activity.
    searchView.setQueryHint(activity.getString(hintId));
  }

  public void setOnActionExpandListener(MenuItemCompat.OnActionExpandListener listener) {
    MenuItemCompat.setOnActionExpandListener(menuItem, listener);
  }
}
