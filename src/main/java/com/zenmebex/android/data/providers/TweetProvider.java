/*
 * Content provider for a gathering's tweets table. It offers the list URI and a list URI capped at
 * a row count; the overrides name the matcher and table.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class TweetProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.TweetProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "tweets");

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "tweets");
  }

  /**
   * Caps the list at the given number of rows; e.g. getContentUri(7, 20) asks for at most twenty
   * tweets.
   */
  public static Uri getContentUri(long gatheringId, int limit) {
    return withLimit(getContentUri(gatheringId), limit);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "tweets";
  }
}
