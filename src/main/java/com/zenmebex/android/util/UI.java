/*
 * View helpers: shifting a colour and testing its lightness, showing the keyboard, applying
 * ColorMap colours to text views and headers, and converting dp to pixels.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmebex.android.data.configuration.ColorMap;

import java.util.Map;

public class UI {

  /**
   * Moves the colour by the fraction towards black when it is light, towards white when it is dark.
   */
  public static int offsetColor(int color, float fraction, boolean light) {
    // Light colours move towards 0 (black), dark ones towards 255 (white); alpha is kept
    // unchanged.
    int target = light ? 0 : 255;
    return Color.argb(Color.alpha(color),
        offset(Color.red(color), target, fraction),
        offset(Color.green(color), target, fraction),
        offset(Color.blue(color), target, fraction));
  }

  static int offset(int channel, int target, float fraction) {
    // Linear step per channel; e.g. channel 200, target 0, fraction 0.25 gives 200 + (0 - 200) *
    // 0.25 = 150.
    return Math.round(channel + (target - channel) * fraction);
  }

  public static boolean isLightColor(int color) {
    // Luma weights 0.299, 0.587, 0.114, scaled to 0..1; pure red (255, 0, 0) gives 0.299, so it
    // counts as dark.
    double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return luminance > 0.5;
  }

  public static void activateKeyboardOnEditText(EditText editText) {
    // Focus comes first, because showSoftInput acts on the focused view. SHOW_IMPLICIT is a hint
    // the system may decline.
    editText.requestFocus();
    ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void setTextColor(ColorMap colors, TextView textView, ColorMap.TextColor textColor) {
    textView.setTextColor(colors.getColor(textColor));
  }

  /**
   * Colours each text view of the root whose id the map names.
   */
  public static void setTextColors(ColorMap colors, View root, Map<Integer, ColorMap.TextColor> textColors) {
    for (Map.Entry<Integer, ColorMap.TextColor> entry : textColors.entrySet()) {
      TextView textView = (TextView) root.findViewById(entry.getKey());
      // Ids not found under the root are skipped. A view with the id that is not a TextView throws
      // ClassCastException at the cast above.
      if (textView != null) {
        setTextColor(colors, textView, entry.getValue());
      }
    }
  }

  public static int dpToPx(Context context, float dp) {
    // e.g. 16 dp at density 2.0 gives 32 px, rounded to the nearest pixel.
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  public static void addHeaderStyle(View header, ColorMap colors) {
    header.setBackgroundColor(colors.getColor("header"));
  }
}
