/*
 * Content provider for a gathering's photos table. The static helpers build the list URI, the URI
 * of one photo, and a list URI capped at a row count, and the overrides name the matcher and
 * table.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class PhotoProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.PhotoProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "photos");

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "photos");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  /**
   * An int second argument selects this limit overload, a long selects the row overload; e.g.
   * getContentUri(7, 10) caps the list at ten photos.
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
    return "photos";
  }
}
