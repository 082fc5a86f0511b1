/*
 * Tab bar screen with a search menu item, where a ViewAnimator shows child 0 normally and child 1,
 * the search fragment, while searching. onCreate puts the subclass's fragment into the search
 * container; the options menu is inflated from menuResourceId and a SearchActionProvider forwards
 * queries to that fragment. Expanding or collapsing the search item sets the searching flag and
 * calls updateDisplayedChild, which hides the tabs and switches children.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewAnimator;

import butterknife.BindView;

import com.zenmebex.android.R;
import com.zenmebex.android.action_providers.ISearchActionObserver;
import com.zenmebex.android.action_providers.SearchActionProvider;

public abstract class SearchableTabBarActivity<T extends Fragment & ISearchActionObserver>
  extends TabBarActivity {

  @BindView(R.id.view_animator) ViewAnimator viewAnimator;

  boolean searching = false;
  T searchFragment;
  int menuResourceId;

  public SearchableTabBarActivity(long featureId, String featureResourceType, int menuResourceId, boolean isDefaultActivityForLink) {
    super(featureId, featureResourceType, isDefaultActivityForLink);
    this.menuResourceId = menuResourceId;
  }

  public SearchableTabBarActivity(String featureResourceType, int menuResourceId, boolean isDefaultActivityForLink) {
    super(featureResourceType, isDefaultActivityForLink);
    this.menuResourceId = menuResourceId;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fetched once and stored so the menu and subclasses use the same fragment instance that is
    // placed in the layout.
    searchFragment = getSearchFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction().replace(R.id.search_fragment, searchFragment).commit();
  }

  @Override
  int getContentViewId() {
    return R.layout.activity_searchable_tab_bar;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(menuResourceId, menu);

    // Runs after inflation because it looks up inflated items; subclasses override it to add their
    // own items after calling super.
    initializeOptionsMenu(menu);

    return super.onCreateOptionsMenu(menu);
  }

  protected void initializeOptionsMenu(Menu menu) {
    MenuItem searchMenuItem = menu.findItem(R.id.action_search);
    SearchActionProvider searchActionProvider = new SearchActionProvider(this, searchMenuItem);
    searchActionProvider.setSearchObserver(searchFragment);
    searchActionProvider.setHint(R.string.hint_search);
    // Returning true from both callbacks lets the item expand and collapse.
    searchActionProvider.setOnActionExpandListener(new MenuItemCompat.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        searching = true;
        updateDisplayedChild();
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        searching = false;
        updateDisplayedChild();
        return true;
      }
    });
  }

  void updateDisplayedChild() {
    // Reads isSearching rather than the field so subclasses can widen the condition; when it is
    // true, tabs become GONE and child 1 shows, otherwise tabs are VISIBLE and child 0 shows.
    tabLayout.setVisibility(isSearching() ?
      View.GONE :
      View.VISIBLE);
    viewAnimator.setDisplayedChild(isSearching() ? 1 : 0);
  }

  protected boolean isSearching() {
    return searching;
  }

  /**
   * Called from onCreate after the superclass's onCreate; the result must be a fragment that also
   * observes search actions.
   */
  protected abstract T getSearchFragment();

}
