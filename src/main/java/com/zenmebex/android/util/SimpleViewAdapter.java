/*
 * Binds at most one row into fixed text views. Text colours are applied once, in the constructor,
 * and each swapCursor rewrites the text of every mapped view.
 */
package com.zenmebex.android.util;

import android.app.Activity;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmebex.android.data.configuration.ColorMap;

import java.util.Map;

/**
 * Shows the first row of a cursor in the text views of a view group, one column each.
 */
public class SimpleViewAdapter {
  final ViewGroup viewGroup;
  final String[] from;
  final int[] to;

  /**
   * Column from[i] goes into view to[i], so the two arrays must be the same length, and each id
   * must name a TextView in the group.
   */
  public SimpleViewAdapter(Activity activity, ViewGroup viewGroup, ColorMap colors, Map<Integer, ColorMap.TextColor> textColors,
      String[] from, int[] to) {
    this.viewGroup = viewGroup;
    this.from = from;
    this.to = to;
    UI.setTextColors(colors, viewGroup, textColors);
  }

  public void swapCursor(Cursor cursor) {
    // A null or empty cursor clears every mapped view to null text. moveToFirst also moves the
    // cursor back to its first row.
    boolean hasRow = cursor != null && cursor.moveToFirst();
    for (int i = 0; i < to.length; i++) {
      ((TextView) viewGroup.findViewById(to[i])).setText(hasRow ? new CursorHelper(cursor).getString(from[i]) : null);
    }
  }
}
