/*
 * Connects a LoaderManager to a cursor adapter. onCreateLoader lets the subclass fill the
 * projection, where, argument and sort lists, then builds a CursorLoader on the fixed URI from
 * them, and finished or reset loads swap the cursor in and out of the adapter. The adapter is made
 * on first use, so getAdapter can be called before or after loading starts and returns the same
 * instance.
 */
package com.zenmebex.android.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rows of a content URI into a cursor adapter; a subclass makes the adapter and says
 * what the query asks for.
 */
public abstract class SimpleCursorAdapterLoader implements LoaderManager.LoaderCallbacks<Cursor> {
  final Context context;
  final int layout;
  final Uri uri;
  SimpleCursorAdapter adapter;

  public SimpleCursorAdapterLoader(Context context, int layout, Uri uri) {
    this.context = context;
    this.layout = layout;
    this.uri = uri;
  }

  protected abstract SimpleCursorAdapter createAdapter(Context context, int layout);

  protected abstract SimpleCursorAdapter.ViewBinder createViewBinder();

  protected abstract void prepareQuery(Bundle args, List<String> projectionList, List<String> whereClauseList,
      List<String> whereArgsList, List<String> sortOrderList);

  /**
   * createAdapter and createViewBinder run once, on the first call from any of the three callers;
   * a null binder is accepted.
   */
  public SimpleCursorAdapter getAdapter() {
    if (adapter == null) {
      adapter = createAdapter(context, layout);
      adapter.setViewBinder(createViewBinder());
    }
    return adapter;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    List<String> projection = new ArrayList<>();
    List<String> where = new ArrayList<>();
    List<String> whereArgs = new ArrayList<>();
    List<String> sortOrder = new ArrayList<>();
    prepareQuery(args, projection, where, whereArgs, sortOrder);
    // Each where entry is wrapped in parentheses and joined with AND, so ["day = ?", "a OR b"]
    // gives "(day = ?) AND (a OR b)". An empty where list gives null, which reads every row, and
    // an empty sort list leaves the order to the provider.
    return new CursorLoader(context, uri, projection.toArray(new String[0]),
        where.isEmpty() ? null : "(" + TextUtils.join(") AND (", where) + ")",
        whereArgs.toArray(new String[0]), sortOrder.isEmpty() ? null : TextUtils.join(", ", sortOrder));
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // swapCursor does not close the old cursor, which the loader still owns.
    getAdapter().swapCursor(data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    getAdapter().swapCursor(null);
  }
}
