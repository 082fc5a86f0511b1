package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A gathering's rows of one table: content://authority/gatherings/#/table (code 1) lists them, an
 * int "limit" query parameter caps the list, and /# (code 2) is one row by id. Changes notify the
 * list, which the rows' cursors watch.
 */
public abstract class AbstractProvider extends ContentProvider {
  static final int LIST = 1;
  static final int ITEM = 2;

  abstract UriMatcher getUriMatcher();

  abstract String getPrimaryTableName();

  /**
   * What a query of the primary table reads from; a provider whose rows join another table
   * overrides it.
   */
  String getTables() {
    return getPrimaryTableName();
  }

  /**
   * The order of a query of the primary table that gives none; null keeps the table's order.
   */
  String getDefaultSortOrder() {
    return null;
  }

  /**
   * # matches only digits, so path segment 1 is always a gathering id, and segment 3 of an item is
   * always a row id.
   */
  static UriMatcher createUriMatcher(String authority, String table) {
    UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(authority, "gatherings/#/" + table, LIST);
    uriMatcher.addURI(authority, "gatherings/#/" + table + "/#", ITEM);
    return uriMatcher;
  }

  static Uri contentUri(String authority, long gatheringId, String table) {
    return Uri.parse("content://" + authority + "/gatherings/" + gatheringId + "/" + table);
  }

  /**
   * Becomes SQLite's LIMIT, so ?limit=5 returns at most five rows.
   */
  static Uri withLimit(Uri uri, int limit) {
    return uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
  }

  @Override
  public boolean onCreate() {
    // No setup happens here, since the database is fetched on each call.
    return true;
  }

  int match(Uri uri) {
    int code = getUriMatcher().match(uri);
    if (code == UriMatcher.NO_MATCH) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return code;
  }

  String table(Uri uri) {
    // Segment 2 is the table: in gatherings/1/events it is events.
    return uri.getPathSegments().get(2);
  }

  String where(Uri uri, int code, String selection, List<String> args) {
    String table = table(uri);
    // The gathering id goes first and the row id second, ahead of the caller's arguments, matching
    // the order of the ? marks.
    args.add(0, uri.getPathSegments().get(1));
    String where = table + ".gathering_id = ?";
    if (code == ITEM) {
      args.add(1, uri.getLastPathSegment());
      where += " AND " + table + "._id = ?";
    }
    // The caller's selection is bracketed, so an OR inside it cannot bypass the gathering filter.
    return selection == null ? where : where + " AND (" + selection + ")";
  }

  static List<String> args(String[] selectionArgs) {
    return selectionArgs == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(selectionArgs));
  }

  /**
   * The list every row of the gathering's primary table belongs to.
   */
  Uri listUri(Uri uri) {
    // A change to a secondary table's rows still notifies the primary table's list.
    return contentUri(uri.getAuthority(), Long.parseLong(uri.getPathSegments().get(1)), getPrimaryTableName());
  }

  void notifyChange(Uri uri) {
    getContext().getContentResolver().notifyChange(listUri(uri), null);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    int code = match(uri);
    List<String> args = args(selectionArgs);
    String where = where(uri, code, selection, args);
    // Only the primary table gets the joined tables and the default order. Other tables are
    // queried alone.
    boolean primary = table(uri).equals(getPrimaryTableName());
    // The limit query parameter is passed as text, and null means no limit.
    Cursor cursor = Database.get(getContext()).getReadableDatabase().query(primary ? getTables() : table(uri), projection, where,
        args.toArray(new String[0]), null, null, sortOrder == null && primary ? getDefaultSortOrder() : sortOrder, uri.getQueryParameter("limit"));
    // Watches the list URI, so any change in the gathering's primary table reloads this cursor,
    // even an item's cursor.
    cursor.setNotificationUri(getContext().getContentResolver(), listUri(uri));
    return cursor;
  }

  /**
   * Adds the row to the gathering, or replaces the row with its id.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    match(uri);
    // The gathering id comes from the URI and overrides any id in the values. The caller's values
    // object is changed.
    values.put("gathering_id", Long.parseLong(uri.getPathSegments().get(1)));
    // CONFLICT_REPLACE deletes and reinserts a row with the same key. An error gives id -1.
    long id = Database.get(getContext()).getWritableDatabase().insertWithOnConflict(table(uri), null, values,
        android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    notifyChange(uri);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    List<String> args = args(selectionArgs);
    String where = where(uri, match(uri), selection, args);
    int count = Database.get(getContext()).getWritableDatabase().update(table(uri), values, where, args.toArray(new String[0]));
    // Notifies even when no row changed.
    notifyChange(uri);
    return count;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    List<String> args = args(selectionArgs);
    String where = where(uri, match(uri), selection, args);
    int count = Database.get(getContext()).getWritableDatabase().delete(table(uri), where, args.toArray(new String[0]));
    notifyChange(uri);
    return count;
  }

  @Override
  public String getType(Uri uri) {
    // No MIME type is given for either URI form.
    return null;
  }
}
