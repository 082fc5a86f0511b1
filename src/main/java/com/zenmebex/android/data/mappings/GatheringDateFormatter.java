/*
 * Reformats a server timestamp with a caller's pattern, in the gathering's time zone and the
 * device's locale.
 */
package com.zenmebex.android.data.mappings;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the server's times in the gathering's time zone.
 */
public class GatheringDateFormatter {
  final Gathering gathering;

  public GatheringDateFormatter(Gathering gathering) {
    this.gathering = gathering;
  }

  public String format(String serverTime, String pattern) {
    // A new format on each call means none is shared between threads, which SimpleDateFormat
    // requires.
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
    format.setTimeZone(gathering.getTimeZone());
    return format.format(DateFormats.getDateInMillis(serverTime, DateFormats.getServerFormat()));
  }
}
