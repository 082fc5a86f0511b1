package com.zenmebex.android.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {

  /**
   * The server's times, e.g. 2016-06-10T09:30:00Z.
   */
  public static DateFormat getServerFormat() {
    // Parsing honours the offset in the text, Z or +02:00. Formatting writes UTC. Each call builds
    // a new format, so one is never shared across threads.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format;
  }

  /**
   * The time in milliseconds, or 0 when the text is missing or not in the format.
   */
  public static long getDateInMillis(String date, DateFormat format) {
    try {
      return date == null ? 0 : format.parse(date).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  /**
   * E.g. "5 minutes ago".
   */
  public static String getTimeAgo(long time) {
    // Resolution is one minute, so times within a minute of now show zero minutes.
    return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
  }
}
