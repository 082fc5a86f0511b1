/*
 * Checks that a check-in marked dirty is uploaded only when a server accepts it, and only once.
 * The row is inserted with dirty_at set, and an upload with no server leaves it set. Once a local
 * GatheringServer runs, the upload clears dirty_at, and the server holds exactly one record with
 * the sent fields. A further upload adds nothing.
 */
package com.zenmebex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.CheckInProvider;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

  @Test
  public void dirtyCheckInStaysDirtyUntilTheServerTookIt() throws Exception {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Uri checkIns = CheckInProvider.getContentUri(1);
    ContentValues values = new ContentValues();
    // Attendee 2 and resource 3 are distinct, so the uploaded record's fields can't be swapped
    // unnoticed.
    values.put("attendee_id", 2);
    values.put("kind", "event");
    values.put("resource_id", 3);
    values.put("checked_in_at", "2016-06-10T09:05:00Z");
    // A set dirty_at is what the test treats as pending upload, and dirtyAt reads it back.
    values.put("dirty_at", "2016-06-10T09:05:00Z");
    resolver.insert(checkIns, values);

    // With no server to take it, the row stays dirty.
    UploadManager.scheduleUpload(RuntimeEnvironment.getApplication()).get();
    assertNotNull(dirtyAt(resolver, checkIns));

    // The server starts only now, so the first upload above had nothing to reach.
    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, TestApp.DATA);
    try {
      UploadManager.scheduleUpload(RuntimeEnvironment.getApplication()).get();
      assertNull(dirtyAt(resolver, checkIns));
      // The server's in-memory list holds what it accepted. It also adds its own id and
      // created_at, so only the sent fields are checked.
      List<JsonObject> uploaded = server.records("check_ins");
      assertEquals(1, uploaded.size());
      assertEquals(2, uploaded.get(0).get("attendee_id").getAsLong());
      assertEquals(3, uploaded.get(0).get("resource_id").getAsLong());
      assertEquals("2016-06-10T09:05:00Z", uploaded.get(0).get("checked_in_at").getAsString());

      // A clean row is not sent again.
      UploadManager.scheduleUpload(RuntimeEnvironment.getApplication()).get();
      // Still one record, because the cleared row was not posted again.
      assertEquals(1, server.records("check_ins").size());
    } finally {
      server.stop();
    }
  }

  /**
   * Reads dirty_at from the first row, which in this test is the one inserted check-in.
   */
  static String dirtyAt(ContentResolver resolver, Uri checkIns) {
    try (Cursor cursor = resolver.query(checkIns, new String[]{"dirty_at"}, null, null, null)) {
      cursor.moveToFirst();
      return cursor.getString(0);
    }
  }
}
