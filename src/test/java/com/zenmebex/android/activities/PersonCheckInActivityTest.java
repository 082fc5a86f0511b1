/*
 * Checks badge check-in at an event screen. Robolectric's camera shadow stands in for the device
 * camera, and a local gathering server receives the synced rows. Scanned codes go straight into
 * the scanner's registered callback. Check-in rows are then counted through the check-in provider.
 * The steps must run in order because each scan pauses the camera and a finished scan reopens it.
 * The last step checks that a scan finishing after the screen paused leaves the camera closed.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.data.providers.AttendeeProvider;
import com.zenmebex.android.data.providers.CheckInProvider;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/** Badge check-in with Robolectric's camera standing in. */
@RunWith(RobolectricTestRunner.class)
public class PersonCheckInActivityTest {

  @Test
  public void knownBadgeChecksInUnknownDoesNot() throws Exception {
    // The server stops in the finally block so that a failed assertion still frees it.
    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, TestApp.DATA);
    try {
      // Event 7 and attendee 21 with badge code "L-21" are seeded before the screen opens so that
      // both lookups can succeed.
      EventsActivityTest.event(7, "Keynote", "2016-06-10", "Friday", "09:00", "Hall A", "");
      TestApp.insert(AttendeeProvider.getContentUri(1), "_id", 21, "full_name", "Ada Lovelace", "lead_code", "L-21");
      // The shadow reports no cameras until one is added, and the scanner opens camera 0.
      ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
      ActivityController<PersonCheckInActivity> screen = Robolectric.buildActivity(PersonCheckInActivity.class,
          new Intent(RuntimeEnvironment.getApplication(), PersonCheckInActivity.class).putExtra("event_id", 7L)).setup();
      PersonCheckInActivity activity = screen.get();
      EventsActivityTest.assertShows(() -> activity.eventView, "Keynote", "Friday 09:00", "Hall A");

      scan(activity, "L-21");
      TestApp.waitFor(() -> TestApp.texts(activity.getAboveContentView()).contains("Scanned: Ada Lovelace"));
      // The camera reopens once the scan is handled; the next scan needs an open scanner to pause.
      TestApp.waitFor(() -> activity.scanner.getCameraInstance() != null);
      // The row is clean once the server took it.
      TestApp.waitFor(() -> checkIns("dirty_at IS NULL") == 1);
      // The row ties attendee 21 to event 7 as an "event" check-in and carries its time.
      assertEquals(1, checkIns("attendee_id = 21 AND kind = 'event' AND resource_id = 7 AND checked_in_at NOT NULL"));
      // The server holds exactly one check-in record, matching the one local row.
      assertEquals(1, server.records("check_ins").size());

      scan(activity, "L-99");
      TestApp.waitFor(() -> TestApp.texts(activity.getAboveContentView()).contains("Error: Unknown badge id."));
      TestApp.waitFor(() -> activity.scanner.getCameraInstance() != null);
      // An unknown badge only shows an error; the table still holds the single earlier row.
      assertEquals(1, checkIns(null));

      // A scan that ends after the screen left keeps the camera closed until the screen is back.
      scan(activity, "L-21");
      // Pausing right after the scan makes the check-in finish while the screen is away.
      screen.pause();
      // Scanning the same badge again adds a second row rather than reusing the first.
      TestApp.waitFor(() -> checkIns(null) == 2);
      // Runs any work still queued so the camera check below sees the final state.
      TestApp.settle();
      assertNull(activity.scanner.getCameraInstance());
      screen.resume();
      assertNotNull(activity.scanner.getCameraInstance());
    } finally {
      server.stop();
    }
  }

  /** Hands a code to the scanner's callback; the scanner pauses while the code is handled. */
  static void scan(PersonCheckInActivity activity, String code) throws Exception {
    // The callback the activity gave the scanner is kept in a private field of BarcodeView, so
    // reflection reaches it and a result can be fed in without camera frames.
    Field callback = BarcodeView.class.getDeclaredField("callback");
    callback.setAccessible(true);
    ((BarcodeCallback) callback.get(activity.scanner)).barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    // The scanner pauses inside the callback itself, so the camera is already closed when the call
    // returns.
    assertNull(activity.scanner.getCameraInstance());
  }

  /**
   * Counts check-in rows of gathering 1 that match the SQL condition; a null condition counts all
   * rows. The cursor closes when the count is read.
   */
  static int checkIns(String where) {
    try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(CheckInProvider.getContentUri(1), null, where, null, null)) {
      return rows.getCount();
    }
  }
}
