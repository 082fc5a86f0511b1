/*
 * Each getter looks up the column index by name and throws IllegalArgumentException when the
 * column is not in the projection. The cursor must already be positioned on a row.
 */
package com.zenmebex.android.util;

import android.database.Cursor;

/**
 * Reads the cursor's current row by column name.
 */
public class CursorHelper {
  final Cursor cursor;

  public CursorHelper(Cursor cursor) {
    this.cursor = cursor;
  }

  public String getString(String column) {
    return cursor.getString(cursor.getColumnIndexOrThrow(column));
  }

  public long getLong(String column) {
    return cursor.getLong(cursor.getColumnIndexOrThrow(column));
  }

  /**
   * Any nonzero integer counts as true; e.g. 2 reads as true and 0 as false.
   */
  public boolean getBoolean(String column) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
  }
}
