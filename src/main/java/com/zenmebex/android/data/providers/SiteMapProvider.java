package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class SiteMapProvider extends AbstractProvider {

  public static String AUTHORITY = "com.losninos.gd.ycec2016.SiteMapProvider";
  public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    // # matches one numeric segment, so gatherings/3/site_maps gives LIST and
    // gatherings/3/site_maps/7 gives ITEM.
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/site_maps", LIST);
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/site_maps/#", ITEM);
  }

  public static Uri getContentUri(long gatheringId) {
    return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/site_maps");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "site_maps";
  }

}
