/*
 * Shows the social feed of the active gathering. A SocialFeedListLoader supplies both the list
 * adapter and the loader callbacks, so rows appear in the StaticListView once the loader manager
 * starts it. The options menu adds a compose action that opens PostComposeActivity.
 */
package com.zenmebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmebex.android.R;
import com.zenmebex.android.data.loaders.SocialFeedListLoader;
import com.zenmebex.android.data.providers.SocialFeedProvider;
import com.zenmebex.android.widget.StaticListView;

/**
 * The social feed of posts and photos, with an action to write a post.
 */
public class PostsActivity extends FeatureActivity {
  StaticListView listView;
  SocialFeedListLoader loader;

  public PostsActivity() {
    super("posts", true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.posts);
    listView = (StaticListView) findViewById(R.id.list);
    loader = new SocialFeedListLoader(this, getActiveGathering(), SocialFeedProvider.getContentUri(getActiveGathering().getId()));
    // The adapter is attached before initLoader, so data delivered at once already has a list to
    // fill.
    listView.setAdapter(loader.getAdapter());
    getSupportLoaderManager().initLoader(generateLoaderId(), null, loader);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.posts, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_compose) {
      startActivity(new Intent(this, PostComposeActivity.class));
      return true;
    }
    // Other items, the up arrow among them, go to FeatureActivity.
    return super.onOptionsItemSelected(item);
  }
}
