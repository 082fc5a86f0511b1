/*
 * Holds the single SQLite file, gathering.db, that the providers share, and creates every table in
 * TABLES the first time it is opened. get hands out one helper per application context, so all
 * callers share the same SQLiteOpenHelper. The schema is at version 1 and onUpgrade does nothing,
 * so a change to TABLES is applied only when the file is created anew.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite database behind all providers; every table keeps the rows of each gathering.
 */
class Database extends SQLiteOpenHelper {
  /**
   * Each entry is the part of a CREATE TABLE statement after the keywords, table name plus column
   * list, and onCreate adds the prefix. Every table carries gathering_id, so rows of several
   * gatherings sit side by side. check_ins alone uses AUTOINCREMENT, so its ids are not reused
   * after a delete; message_views is keyed by message_id rather than _id.
   */
  static final String[] TABLES = {
      "attendees (_id INTEGER PRIMARY KEY, gathering_id INTEGER, full_name TEXT, lead_code TEXT, photo_url TEXT)",
      "check_ins (_id INTEGER PRIMARY KEY AUTOINCREMENT, gathering_id INTEGER, attendee_id INTEGER, kind TEXT, resource_id INTEGER, checked_in_at TEXT, dirty_at TEXT)",
      "events (_id INTEGER PRIMARY KEY, gathering_id INTEGER, name TEXT, day TEXT, day_label TEXT, time TEXT, day_time TEXT, location TEXT, term_ids TEXT)",
      "photos (_id INTEGER PRIMARY KEY, gathering_id INTEGER, text TEXT, title TEXT, short_text TEXT, original_image_url TEXT, small_image_url TEXT, created_at TEXT, comment_count INTEGER, video_url TEXT, author_name TEXT, author_link TEXT, author_photo_url TEXT, recent_comments TEXT)",
      "messages (_id INTEGER PRIMARY KEY, gathering_id INTEGER, author_id INTEGER, author_kind TEXT, sender_name TEXT, subject TEXT, sent_at TEXT, body TEXT)",
      "message_views (message_id INTEGER PRIMARY KEY, gathering_id INTEGER, viewed_at TEXT)",
      "tweets (_id INTEGER PRIMARY KEY, gathering_id INTEGER, tweet_id INTEGER, profile_image_url TEXT, author_name TEXT, screen_name TEXT, text TEXT, time TEXT)",
      "members (_id INTEGER PRIMARY KEY, gathering_id INTEGER, full_name TEXT, image_url TEXT)",
      "speakers (_id INTEGER PRIMARY KEY, gathering_id INTEGER, full_name TEXT, photo_url TEXT)",
      "site_maps (_id INTEGER PRIMARY KEY, gathering_id INTEGER, name TEXT, image_url TEXT)",
      "terms (_id INTEGER PRIMARY KEY, gathering_id INTEGER, resource_type TEXT, name TEXT)",
      "social_feed (_id INTEGER PRIMARY KEY, gathering_id INTEGER, entity_id INTEGER, kind TEXT, original_image_url TEXT, author_name TEXT, author_link TEXT, author_photo_url TEXT, title TEXT, short_text TEXT, created_at TEXT, comments TEXT)"
  };

  /**
   * The shared helper, replaced when get is handed a different application context.
   */
  static Database instance;

  final Context context;

  Database(Context context) {
    super(context, "gathering.db", null, 1);
    this.context = context;
  }

  /**
   * Synchronized so that two threads calling at once cannot each build a helper; only the
   * application context is kept, never a passed-in activity.
   */
  static synchronized Database get(Context context) {
    Context application = context.getApplicationContext();
    // Compares by reference, so a new helper is made only when the application context object
    // itself differs.
    if (instance == null || instance.context != application) {
      instance = new Database(application);
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs only when the database file does not yet exist; the tables have no references between
    // them, so their order does not matter.
    for (String table : TABLES) {
      db.execSQL("CREATE TABLE " + table);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
