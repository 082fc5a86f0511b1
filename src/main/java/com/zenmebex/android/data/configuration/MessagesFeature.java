package com.zenmebex.android.data.configuration;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.zenmebex.android.data.providers.MessageProvider;

/**
 * The messages feature; its badge counts the messages not viewed yet.
 */
public class MessagesFeature extends Feature {

  @Override
  public Loader<Cursor> createBadgeLoader(Context context, Gathering gathering) {
    // Relies on the provider's query joining message_views. A message with no view row counts as
    // unviewed, and the count comes back as the single value of one row.
    return new CursorLoader(context, MessageProvider.getContentUri(gathering.getId()),
        new String[]{"COUNT(*)"}, "message_views.message_id IS NULL", null, null);
  }
}
