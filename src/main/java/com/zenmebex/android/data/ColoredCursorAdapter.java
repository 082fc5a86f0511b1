package com.zenmebex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.util.UI;

import java.util.Map;

/**
 * Colours each row's text views from the design before the columns are bound, so a view binder
 * can still change a colour.
 */
public class ColoredCursorAdapter extends SimpleCursorAdapter {
  final ColorMap colors;
  final Map<Integer, ColorMap.TextColor> textColors;

  /**
   * Flags 0 registers no content observer, so fresh data arrives only through swapCursor.
   */
  public ColoredCursorAdapter(ColorMap colors, Map<Integer, ColorMap.TextColor> textColors, Context context, int layout, Cursor cursor, String[] from, int[] to) {
    super(context, layout, cursor, from, to, 0);
    this.colors = colors;
    this.textColors = textColors;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // Runs before super.bindView, so a colour set by a view binder wins over the design's.
    UI.setTextColors(colors, view, textColors);
    super.bindView(view, context, cursor);
  }
}
