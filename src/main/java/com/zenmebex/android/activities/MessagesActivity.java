/*
 * Lists the active gathering's messages. A cursor loader feeds a ColoredCursorAdapter whose rows
 * use the single-message layout, and a tap opens MessageActivity with the row's id. Each finished
 * load replaces the adapter's cursor, and a reset drops it.
 */
package com.zenmebex.android.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.ColoredCursorAdapter;
import com.zenmebex.android.data.providers.MessageProvider;

/**
 * The gathering's messages, newest first; a tap opens one.
 */
public class MessagesActivity extends FeatureActivity implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Must stay in the same order as MESSAGE_VIEW_IDS, since MessageActivity pairs the two arrays by
   * position.
   */
  static final String[] MESSAGE_COLUMNS = {"subject", "sender_name", "sent_at", "body"};
  static final int[] MESSAGE_VIEW_IDS = {R.id.subject, R.id.author, R.id.date, R.id.body};

  SimpleCursorAdapter adapter;

  public MessagesActivity() {
    super("messages", true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.list);
    // Created without a cursor; rows appear once the loader delivers one.
    adapter = new ColoredCursorAdapter(getGatheringDesign().getColors(), MessageActivity.TEXT_COLORS, this,
        R.layout.message_view, null, MESSAGE_COLUMNS, MESSAGE_VIEW_IDS);
    // Every column goes through MessageActivity.showColumn, so the list shows dates and bodies as
    // the single screen does. Returning true tells the adapter to skip its own binding.
    adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
      @Override
      public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        ((TextView) view).setText(MessageActivity.showColumn(MessagesActivity.this, cursor, columnIndex));
        return true;
      }
    });
    ListView listView = (ListView) findViewById(android.R.id.list);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the row's _id, which the loader's projection includes.
        startActivity(new Intent(MessagesActivity.this, MessageActivity.class).putExtra("message_id", id));
      }
    });
    // The id comes from the base screen's counter, so it can't clash with another loader of this
    // screen.
    getSupportLoaderManager().initLoader(generateLoaderId(), null, this);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new CursorLoader(this, MessageProvider.getContentUri(getActiveGathering().getId()),
        new String[]{"_id", "subject", "sender_name", "sent_at", "body"}, null, null, "sent_at DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    adapter.swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Lets go of the old cursor before the loader closes it.
    adapter.swapCursor(null);
  }
}
