/*
 * Describes one configured feature as Gson reads it and ties it to the Android side: the icon name
 * becomes a drawable resource id, and the type picks the activity that shows it, with the home
 * panel activity for any other type. The badge loader starts a load each time loading starts and
 * yields an empty one-column cursor, so this feature shows no badge.
 */
package com.zenmebex.android.data.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.zenmebex.android.activities.EventsActivity;
import com.zenmebex.android.activities.HomePhonePanelActivity;
import com.zenmebex.android.activities.MessagesActivity;
import com.zenmebex.android.activities.PhotosActivity;
import com.zenmebex.android.activities.PostsActivity;
import com.zenmebex.android.activities.ProfileActivity;

/**
 * One feature of the gathering: a screen of a type, with its label and icon.
 */
public class Feature {
  long id;
  String type;
  String label;
  String icon;
  boolean enabled;
  /**
   * Named as in the server's JSON so Gson fills it by field name.
   */
  boolean contribute_navigation;

  public long getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public String getLabel() {
    return label;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isContributeNavigation() {
    return contribute_navigation;
  }

  public int getIconDrawableId(Context context) {
    // getIdentifier returns 0 when no drawable has the icon's name.
    return context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
  }

  public Class<? extends android.app.Activity> getActivityClass() {
    // A null type makes the string switch throw NullPointerException.
    switch (type) {
      case "events":
        return EventsActivity.class;
      case "photos":
        return PhotosActivity.class;
      case "posts":
        return PostsActivity.class;
      case "messages":
        return MessagesActivity.class;
      case "profile":
        return ProfileActivity.class;
      default:
        return HomePhonePanelActivity.class;
    }
  }

  /**
   * Loads the feature's badge count as the first column of the first row; a feature without a
   * badge loads no rows.
   */
  public Loader<Cursor> createBadgeLoader(Context context, Gathering gathering) {
    return new AsyncTaskLoader<Cursor>(context) {
      @Override
      protected void onStartLoading() {
        // Forcing is needed because an AsyncTaskLoader does not start loading on its own and has
        // no cached result to deliver.
        forceLoad();
      }

      @Override
      public Cursor loadInBackground() {
        return new MatrixCursor(new String[]{"count"});
      }
    };
  }
}
