/*
 * Content provider for a gathering's events table. The static helpers build the list URI and the
 * URI of one event, and the overrides tell AbstractProvider which matcher and table serve them.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class EventProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.EventProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "events");

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "events");
  }

  /**
   * Appends the event's row id to the gathering's list URI; e.g. gathering 7 and event 3 give the
   * list URI followed by /3.
   */
  public static Uri getContentUri(long gatheringId, long id) {
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "events";
  }
}
