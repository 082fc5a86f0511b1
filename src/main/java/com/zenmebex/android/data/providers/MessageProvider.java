/*
 * Serves a gathering's messages together with their view records. The join in getTables gives each
 * message row the viewed_at of its message_views row, or null when none exists. A second path,
 * registered in the static block, lets getViewsUri address message_views under the same authority.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * The gathering's messages, each joined with its row of message_views once it has been viewed;
 * views are recorded through getViewsUri.
 */
public class MessageProvider extends AbstractProvider {
  public static String AUTHORITY = "com.losninos.gd.ycec2016.MessageProvider";
  public static UriMatcher URI_MATCHER = createUriMatcher(AUTHORITY, "messages");
  static {
    // Registers the views path under the same LIST code as the messages. getViewsUri builds these
    // URIs through contentUri, so the two must keep the same path shape.
    URI_MATCHER.addURI(AUTHORITY, "gatherings/#/message_views", LIST);
  }

  public static Uri getContentUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "messages");
  }

  public static Uri getContentUri(long gatheringId, long id) {
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

  /**
   * Overload picked by the type of the second argument: getContentUri(7, 5) gives at most five
   * messages, while getContentUri(7, 5L) gives the message with id 5.
   */
  public static Uri getContentUri(long gatheringId, int limit) {
    return withLimit(getContentUri(gatheringId), limit);
  }

  public static Uri getViewsUri(long gatheringId) {
    return contentUri(AUTHORITY, gatheringId, "message_views");
  }

  @Override
  String getTables() {
    // LEFT JOIN keeps the messages that have no view row yet.
    return "messages LEFT JOIN message_views ON message_views.message_id = messages._id";
  }

  /**
   * Newest first, as the announcements rotate them.
   */
  @Override
  String getDefaultSortOrder() {
    return "sent_at DESC";
  }

  @Override
  UriMatcher getUriMatcher() {
    return URI_MATCHER;
  }

  @Override
  String getPrimaryTableName() {
    return "messages";
  }
}
