/*
 * Content provider for a gathering's check_ins table. UploadManager reads the dirty rows and
 * clears them through getContentUri, and the overrides hand AbstractProvider the matcher and the
 * table name.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class CheckInProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.CheckInProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "check_ins");

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "check_ins");
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "check_ins";
  }
}
