/*
 * Shows one message of the active gathering. It queries the message by the message_id extra, fills
 * the four message views in order, then inserts a view record stamped with the current time in the
 * server's date format. The list screen reuses this class's column formatting and text colours, so
 * a message looks the same in both places.
 */
package com.zenmebex.android.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.mappings.GatheringDateFormatter;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.UI;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One message, by the message_id extra; showing it records it as viewed.
 */
public class MessageActivity extends FeatureActivity {
  /**
   * Maps each message view id to its text colour role; MessagesActivity's adapter uses the same
   * map for its rows.
   */
  static final Map<Integer, ColorMap.TextColor> TEXT_COLORS = new HashMap<>();
  static {
    TEXT_COLORS.put(R.id.subject, ColorMap.TextColor.PRIMARY);
    TEXT_COLORS.put(R.id.author, ColorMap.TextColor.SECONDARY);
    TEXT_COLORS.put(R.id.date, ColorMap.TextColor.TERTIARY);
    TEXT_COLORS.put(R.id.body, ColorMap.TextColor.BODY);
  }

  public MessageActivity() {
    super("messages", false);
  }

  /**
   * A message column as the screens show it: the sent time in the gathering's zone, the body
   * without its markup.
   */
  static CharSequence showColumn(Activity activity, Cursor cursor, int columnIndex) {
    // Every column is read as a string, whatever it holds, before being formatted by name.
    String value = cursor.getString(columnIndex);
    switch (cursor.getColumnName(columnIndex)) {
      case "sent_at":
        // The stored time string is reformatted by the gathering's date formatter using the
        // hour_minute_hyphen_day_month_year string resource as its pattern.
        return new GatheringDateFormatter(activity.getActiveGathering()).format(value,
            activity.getString(R.string.hour_minute_hyphen_day_month_year));
      case "body":
        // A null body stays null; otherwise the HTML is parsed and only its text is kept.
        return value == null ? null : Html.fromHtml(value).toString();
      default:
        return value;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_view);
    long gatheringId = getActiveGathering().getId();
    long messageId = getIntent().getLongExtra("message_id", 0);
    try (Cursor cursor = getContentResolver().query(MessageProvider.getContentUri(gatheringId, messageId),
        MessagesActivity.MESSAGE_COLUMNS, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        // Cursor column i is MESSAGE_COLUMNS[i], so this loop relies on MESSAGE_VIEW_IDS keeping
        // the same order: subject, author, date, body.
        for (int i = 0; i < MessagesActivity.MESSAGE_VIEW_IDS.length; i++) {
          ((TextView) findViewById(MessagesActivity.MESSAGE_VIEW_IDS[i])).setText(showColumn(this, cursor, i));
        }
        // A view is recorded only when the message was found; an unknown id inserts nothing.
        ContentValues view = new ContentValues(2);
        view.put("message_id", messageId);
        view.put("viewed_at", DateFormats.getServerFormat().format(new Date()));
        getContentResolver().insert(MessageProvider.getViewsUri(gatheringId), view);
      }
    }
    // Colours are applied after the texts, across every mapped view inside the content view.
    UI.setTextColors(getGatheringDesign().getColors(), findViewById(android.R.id.content), TEXT_COLORS);
  }
}
