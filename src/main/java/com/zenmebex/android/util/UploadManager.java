/*
 * Uploads dirty check-ins on one static background thread, so two uploads never run at once.
 * upload reads every row of the active gathering whose dirty_at is set. It posts each one to the
 * gathering's check_ins resource and clears dirty_at when the server answers with success.
 */
package com.zenmebex.android.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenmebex.android.Application;
import com.zenmebex.android.api.GsonRequestBody;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.CheckInProvider;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Response;

/**
 * Sends the check-ins marked dirty to the server; a row stays dirty until the server took it.
 */
public class UploadManager {
  static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
  static final String[] CHECK_IN_COLUMNS = {"_id", "attendee_id", "kind", "resource_id", "checked_in_at", "dirty_at"};

  public static Future<?> scheduleUpload(Context context) {
    // Only the application context is captured, because upload casts it to Application and the
    // task may outlive the caller.
    final Context application = context.getApplicationContext();
    return EXECUTOR.submit(new Runnable() {
      @Override
      public void run() {
        upload(application);
      }
    });
  }

  static void upload(Context context) {
    Gathering gathering = ((Application) context).getActiveGathering();
    ContentResolver resolver = context.getContentResolver();
    Uri uri = CheckInProvider.getContentUri(gathering.getId());
    try (Cursor cursor = resolver.query(uri, CHECK_IN_COLUMNS, "dirty_at IS NOT NULL", null, null)) {
      while (cursor.moveToNext()) {
        CursorHelper row = new CursorHelper(cursor);
        Map<String, Object> checkIn = new LinkedHashMap<>();
        checkIn.put("attendee_id", row.getLong("attendee_id"));
        checkIn.put("kind", row.getString("kind"));
        checkIn.put("resource_id", row.getLong("resource_id"));
        checkIn.put("checked_in_at", row.getString("checked_in_at"));
        // One POST per row, with the response closed by try-with-resources. A failing status
        // leaves the row dirty for the next upload, while an IOException ends the whole run and
        // leaves the later rows dirty too.
        try (Response response = gathering.getEndpoint().post(gathering.getConfiguration().getResourceUri("check_ins"),
            GsonRequestBody.createFromObject(checkIn))) {
          if (response.isSuccessful()) {
            ContentValues clean = new ContentValues(1);
            clean.putNull("dirty_at");
            // Clears dirty_at only if it still holds the value read before the POST. A row read
            // with dirty_at A and marked again as B during the request matches no row here, so it
            // stays dirty and is sent again.
            resolver.update(ContentUris.withAppendedId(uri, row.getLong("_id")), clean, "dirty_at = ?",
                new String[]{row.getString("dirty_at")});
          }
        }
      }
    } catch (IOException e) {
      Log.printStackTrace(e);
    }
  }
}
