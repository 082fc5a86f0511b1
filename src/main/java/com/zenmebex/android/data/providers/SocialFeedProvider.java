/*
 * Content provider for a gathering's social_feed table. It offers only the list URI; the overrides
 * give AbstractProvider the matcher and the table name.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class SocialFeedProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.SocialFeedProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "social_feed");

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "social_feed");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "social_feed";
  }
}
