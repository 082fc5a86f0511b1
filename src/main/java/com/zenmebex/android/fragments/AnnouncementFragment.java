/*
 * Rotates announcements for the active gathering through a ViewFlipper, showing the next one every
 * 5 seconds; these are messages without an author plus tweets. Two loaders store their cursors in
 * a shared map, and each delivery rebuilds one MergeCursor. flipperRunnable walks that cursor row
 * by row and binds each row to a reused view chosen by its announcement_type. onCreate builds the
 * handler and runnable, onCreateView builds the flipper, and onActivityCreated starts the loaders.
 * onResume posts the runnable, onPause removes it, and each loader delivery cancels and reposts
 * it. MessageView renders message rows and opens MessageActivity on tap.
 */
package com.zenmebex.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.Fragment;
import com.zenmebex.android.R;
import com.zenmebex.android.activities.MessageActivity;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.GatheringDateFormatter;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.data.providers.TweetProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.Log;
import com.zenmebex.android.widget.AnnouncementView;
import com.zenmebex.android.widget.TweetView;
import com.zenmebex.android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementFragment extends Fragment {

  /**
   * Maps the literal announcement_type that each loader puts in its projection to the view class
   * that renders that row.
   */
  static final Map<String, Class<? extends AnnouncementView>> ANNOUNCEMENT_TYPE_MAP = new HashMap<>(2);
  static {
    ANNOUNCEMENT_TYPE_MAP.put("message", MessageView.class);
    ANNOUNCEMENT_TYPE_MAP.put("tweet", TweetView.class);
  }

  /**
   * Holds the latest cursor for each loader id, and the merge cursor is rebuilt from both entries
   * whenever either loader delivers.
   */
  Map<Integer, Cursor> cursors = new HashMap<>(2);

  abstract class AnnouncementLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    Context context;

    AnnouncementLoader(Context context) {
      this.context = context;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      // Pending runs are cancelled first, so only one self-rescheduling chain is left after the
      // repost below.
      flipperHandler.removeCallbacks(flipperRunnable);
      cursors.put(loader.getId(), cursor);
      // Messages always come before tweets. Until the other loader delivers, its entry is null,
      // and MergeCursor skips null cursors. The new cursor starts before its first row, so
      // rotation restarts from the first message.
      mergeCursor = new MergeCursor(new Cursor[] { cursors.get(messageLoaderId), cursors.get(tweetLoaderId) });
      flipperHandler.post(flipperRunnable);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      flipperHandler.removeCallbacks(flipperRunnable);
      // With the merge cursor gone, the next run hides the flipper and stops rescheduling.
      mergeCursor = null;
    }
  }

  ViewFlipper flipper;
  MergeCursor mergeCursor;
  int messageLoaderId;
  int tweetLoaderId;
  Handler flipperHandler;
  Runnable flipperRunnable;
  /**
   * getAvailableView keeps at most two views per type, so four covers the two types.
   */
  List<AnnouncementView> announcementViews = new ArrayList<>(4);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    flipperHandler = new Handler();
    // Shows the next announcement and reschedules itself every 5 seconds
    flipperRunnable = new Runnable() {
      @Override
      public void run() {
        // With no data the flipper is hidden and the runnable does not repost itself. Rotation
        // resumes only when a loader delivers or the fragment resumes.
        if (null == mergeCursor || mergeCursor.isClosed() || mergeCursor.getCount() == 0) {
          flipper.setVisibility(View.GONE);
        } else {
          flipper.setVisibility(View.VISIBLE);

          // moveToNext advances one row, and moveToFirst wraps back after the last row. With 2
          // messages and 3 tweets, positions run 0,1,2,3,4,0 and so on.
          if (!mergeCursor.isClosed() && (mergeCursor.moveToNext() || mergeCursor.moveToFirst())) {
            CursorHelper c = new CursorHelper(mergeCursor);
            Class<? extends AnnouncementView> viewClass = ANNOUNCEMENT_TYPE_MAP.get(c.getString("announcement_type"));
            AnnouncementView announcementView = getAvailableView(viewClass);
            announcementView.bindView(c);
            // The list index equals the flipper child index because createAnnouncementView adds
            // each view to both in the same order.
            flipper.setDisplayedChild(announcementViews.indexOf(announcementView));
            flipperHandler.postDelayed(this, 5000);
          }
        }
      }
    };

  }

  /**
   * Returns a view of the wanted type that is not currently on screen, so the flipper always
   * animates between two different views. A second view of a type is created only when the sole
   * existing one is showing.
   */
  AnnouncementView getAvailableView(Class<? extends AnnouncementView> viewClass) {
    for (AnnouncementView view : announcementViews) {
      if (viewClass.isInstance(view) && view != flipper.getCurrentView()) {
        return view;
      }
    }
    return createAnnouncementView(viewClass);
  }

  AnnouncementView createAnnouncementView(Class<? extends AnnouncementView> viewClass) {
    AnnouncementView view = null;
    try {
      // Needs a public constructor taking only a Context, which MessageView has because it is a
      // static nested class. On any failure the error is logged and null is returned without
      // adding a view.
      view = viewClass.getConstructor(Context.class).newInstance(getActivity());
      view.setColors(getGatheringDesign().getColors());
      announcementViews.add(view);
      flipper.addView(view);
    } catch (Exception e) {
      Log.printStackTrace(e);
    }
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Each loader gets its own generated id, which also keys the cursors map.
    messageLoaderId = generateLoaderId();
    getLoaderManager().initLoader(messageLoaderId, null, new AnnouncementLoader(getActivity()) {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Column aliases give both cursors shared names, such as announcement_type and time, so
        // views read merged rows by one set of names.
        String[] MESSAGE_PROJECTION = new String[] {
          "'message' AS announcement_type",
          "_id",
          "subject",
          "sent_at AS time",
          "body"
        };

        // Only messages with no author are loaded, capped at the home feature's rotating message
        // limit passed in the URI.
        return new CursorLoader(context, MessageProvider.getContentUri(getActiveGathering().getId(),
            getHomeFeature().getRotatingMessageLimit()),
            MESSAGE_PROJECTION, "author_id IS NULL", null, null);
      }
    });

    tweetLoaderId = generateLoaderId();
    getLoaderManager().initLoader(tweetLoaderId, null, new AnnouncementLoader(getActivity()) {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] TWEET_PROJECTION = new String[] {
          "'tweet' AS announcement_type",
          "tweet_id",
          "profile_image_url",
          "author_name",
          "screen_name",
          "text",
          "time"
        };

        return new CursorLoader(getActivity(), TweetProvider.getContentUri(getActiveGathering().getId()), TWEET_PROJECTION, null, null, null);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    flipper = (ViewFlipper) inflater.inflate(R.layout.tweet_fragment, container, false);
    flipper.setInAnimation(getActivity(), android.R.anim.fade_in);
    flipper.setOutAnimation(getActivity(), android.R.anim.fade_out);
    return flipper;
  }

  @Override
  public void onPause() {
    // Stops rotation while paused. onResume posts it again at once, and with no data that first
    // run just hides the flipper.
    flipperHandler.removeCallbacks(flipperRunnable);
    super.onPause();
  }

  @Override
  public void onResume() {
    flipperHandler.post(flipperRunnable);
    super.onResume();
  }

  static class MessageView extends AnnouncementView implements View.OnClickListener {
    public MessageView(Context context) {
      super(context);
    }

    long messageId;
    TextView subjectField;
    TextView timeField;
    TextView bodyField;

    @Override
    protected void buildView() {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.message_announcement, this);
      view.setOnClickListener(this);
      subjectField = (TextView) view.findViewById(R.id.subject);
      timeField = (TextView) view.findViewById(R.id.time);
      bodyField = (TextView) view.findViewById(R.id.body);
    }

    @Override
    public void bindView(CursorHelper c) {
      messageId = c.getLong("_id");
      final String body = c.getString("body");

      subjectField.setText(c.getString("subject"));
      String type = c.getString("announcement_type");
      String time = c.getString("time");

      // Only message rows have their time reformatted with the gathering's date formatter, and
      // other rows show the time string unchanged.
      if(type.equals("message")) {

        Gathering activeGathering = ((Activity)getContext()).getGDApplication().getActiveGathering();
        GatheringDateFormatter formatter = new GatheringDateFormatter(activeGathering);
        String formattedTime = formatter.format(time, getResources().getString(R.string.hour_minute_hyphen_day_month_year));

        timeField.setText(formattedTime);

      } else {
        timeField.setText(time);
      }

      // A null body clears the text, since views are reused.
      if(null != body) {
        // fromHtml followed by toString drops the markup and keeps plain text.
        bodyField.setText(Html.fromHtml(body).toString());
      } else {
        bodyField.setText("");
      }
    }

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(getContext(), MessageActivity.class);
      // messageId is overwritten on every bind, so a tap opens whichever message this reused view
      // currently shows.
      intent.putExtra("message_id", messageId);
      getContext().startActivity(intent);
    }

    @Override
    public void setColors(ColorMap colors) {
      setBackgroundColor(colors.getColor("bg"));
      subjectField.setTextColor(colors.getColor(ColorMap.TextColor.PRIMARY.colorName));
      bodyField.setTextColor(colors.getColor(ColorMap.TextColor.BODY.colorName));
    }
  }
}
