package com.zenmebex.android.action_providers;

/**
 * Hears the text typed into a search action.
 */
public interface ISearchActionObserver {
  /**
   * Gets the whole current text on each edit and on submit, not just the change.
   */
  void onSearchTextChanged(String searchText);
}
