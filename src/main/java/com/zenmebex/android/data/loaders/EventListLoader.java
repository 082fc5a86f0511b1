/*
 * Builds the event list query and its coloured adapter for one gathering. prepareQuery collects
 * the columns, filters and order that SimpleCursorAdapterLoader joins into a CursorLoader query,
 * and createAdapter binds the name, time and location views. A null day lists every day and shows
 * day_time in the time view instead of the time alone. Search and terms come from the loader args,
 * each filter becomes one clause, and the clauses are joined with AND.
 */
package com.zenmebex.android.data.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;

import com.zenmebex.android.R;
import com.zenmebex.android.data.ColoredCursorAdapter;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The events of one day, or of all days with the day shown; the args may narrow them by a search
 * text in the name and by terms, any of which an event must have.
 */
public class EventListLoader extends SimpleCursorAdapterLoader {
  public static final String SEARCH = "search";
  public static final String TERMS = "terms";

  /**
   * EVENT_VIEW_IDS pairs with either display column list by position, so both lists must keep
   * three columns in the same roles.
   */
  public static final String[] EVENTS_PROJECTION = {"_id", "name", "time", "location"};
  public static final String[] EVENT_DISPLAY_COLUMNS = {"name", "time", "location"};
  public static final String[] SPEAKER_EVENT_DISPLAY_COLUMNS = {"name", "day_time", "location"};
  public static final int[] EVENT_VIEW_IDS = {R.id.name, R.id.time, R.id.location};
  public static final Map<Integer, ColorMap.TextColor> EVENT_LIST_TEXT_COLORS = new HashMap<>();
  static {
    EVENT_LIST_TEXT_COLORS.put(R.id.name, ColorMap.TextColor.PRIMARY);
    EVENT_LIST_TEXT_COLORS.put(R.id.time, ColorMap.TextColor.SECONDARY);
    EVENT_LIST_TEXT_COLORS.put(R.id.location, ColorMap.TextColor.TERTIARY);
  }

  final Gathering gathering;
  final String day;

  public EventListLoader(Context context, Gathering gathering, String day) {
    super(context, R.layout.event_list_item, EventProvider.getContentUri(gathering.getId()));
    this.gathering = gathering;
    this.day = day;
  }

  @Override
  protected SimpleCursorAdapter createAdapter(Context context, int layout) {
    // The cursor starts null; onLoadFinished swaps the loaded one in.
    return new ColoredCursorAdapter(gathering.getDesign().getColors(), EVENT_LIST_TEXT_COLORS, context, layout, null,
        day == null ? SPEAKER_EVENT_DISPLAY_COLUMNS : EVENT_DISPLAY_COLUMNS, EVENT_VIEW_IDS);
  }

  @Override
  protected SimpleCursorAdapter.ViewBinder createViewBinder() {
    // With no view binder, SimpleCursorAdapter sets each column's text as it is.
    return null;
  }

  @Override
  protected void prepareQuery(Bundle args, List<String> projectionList, List<String> whereClauseList,
      List<String> whereArgsList, List<String> sortOrderList) {
    // day_time is always projected, even when the adapter for one day binds time instead.
    projectionList.addAll(Arrays.asList(ArrayUtils.append(EVENTS_PROJECTION, "day_time")));
    // Arguments are added in the same order as their clauses, since placeholders are bound by
    // position.
    if (day != null) {
      whereClauseList.add("day = ?");
      whereArgsList.add(day);
    }
    if (args != null && !TextUtils.isEmpty(args.getString(SEARCH))) {
      whereClauseList.add("name LIKE ?");
      // The text is a bound argument with % on both sides, so "cof" matches "Coffee break" as a
      // substring.
      whereArgsList.add("%" + args.getString(SEARCH) + "%");
    }
    long[] terms = args == null ? null : args.getLongArray(TERMS);
    if (terms != null && terms.length > 0) {
      List<String> anyTerm = new ArrayList<>();
      // Each term adds one argument wrapped in commas. For terms 3 and 12 the clause is "term_ids
      // LIKE ? OR term_ids LIKE ?" with "%,3,%" and "%,12,%". This finds a term only where
      // term_ids stores ids with commas around each, and 3 does not match inside 13.
      for (long term : terms) {
        anyTerm.add("term_ids LIKE ?");
        whereArgsList.add("%," + term + ",%");
      }
      // The OR group becomes a single where entry, which the base class wraps in parentheses
      // before joining with AND, so it cannot take in the day or search clause.
      whereClauseList.add(TextUtils.join(" OR ", anyTerm));
    }
    // Day first, then time, so the list of all days groups each day's events in time order.
    sortOrderList.add("day");
    sortOrderList.add("time");
  }
}
