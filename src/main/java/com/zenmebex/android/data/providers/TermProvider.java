/*
 * Content provider for a gathering's terms table. It offers only the list URI; the overrides give
 * AbstractProvider the matcher and the table name.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class TermProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.TermProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "terms");

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "terms");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "terms";
  }
}
