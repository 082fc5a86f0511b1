package com.zenmebex.android.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zenmebex.android.data.configuration.ColorMap;

public class Strings {

  /**
   * Reads comments as PhotoMapping writes them, id|name||text joined by "|||" with the name and
   * its "||" left out when there is none, into one line each: the name in bold, then the text.
   */
  public SpannableString buildSpannableComments(String comments, int commentCount, ColorMap colorMap) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    // comments must not be null. E.g. "7|Ann||Nice|||8|Great" gives "Ann Nice" with Ann in bold,
    // then a new line with "Great". An empty string gives empty text.
    for (String comment : comments.split("\\|\\|\\|")) {
      // Drops the id up to the first '|'. A comment without any '|' is kept whole.
      String rest = comment.substring(comment.indexOf('|') + 1);
      int nameEnd = rest.indexOf("||");
      if (builder.length() > 0) {
        builder.append('\n');
      }
      if (nameEnd >= 0) {
        int start = builder.length();
        builder.append(rest.substring(0, nameEnd));
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(colorMap.getColor(ColorMap.TextColor.SECONDARY)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(' ');
        rest = rest.substring(nameEnd + 2);
      }
      builder.append(rest);
    }
    return new SpannableString(builder);
  }
}
