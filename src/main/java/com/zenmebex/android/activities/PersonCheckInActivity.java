/*
 * Runs a camera badge-scanning screen that checks attendees into one event. On create it requests
 * camera permission on API 23 and above, starts loading the event's details into a header view
 * when an event id was passed, and starts continuous decoding. Each decoded code vibrates the
 * device and starts a background task that pauses the scanner, looks the code up as an attendee
 * lead code, stores a check-in row and schedules an upload. It then shows the outcome in a
 * snackbar and resumes scanning if the screen is still in the foreground.
 */
package com.zenmebex.android.activities;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.loaders.EventListLoader;
import com.zenmebex.android.data.providers.AttendeeProvider;
import com.zenmebex.android.data.providers.CheckInProvider;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.util.ArrayUtils;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.PermissionManager;
import com.zenmebex.android.util.SimpleViewAdapter;
import com.zenmebex.android.util.UploadManager;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.util.Date;
import java.util.List;

public class PersonCheckInActivity extends FeatureActivity {
  @BindView(R.id.scanner) BarcodeView scanner;
  @BindView(R.id.event_view) LinearLayout eventView;

  /**
   * Stays 0 without an event_id extra, and a background check-in only happens when it is above 0,
   * so scans then record nothing and show no message.
   */
  private long eventId;
  // Whether the screen is in the foreground, so a scan that ends after it left keeps the camera
  // closed.
  private boolean resumed;

  SimpleViewAdapter eventViewAdapter;

  public PersonCheckInActivity() {
    super("attendees", false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 23) {
      PermissionManager.requestCameraPermission(this, 103);
    }
    setContentView(R.layout.activity_person_check_in);
    setTitle("Check In");
    if (getIntent().hasExtra("event_id")) {
      eventId = getIntent().getLongExtra("event_id", 0);
      eventViewAdapter = new SimpleViewAdapter(this, eventView, getGatheringDesign().getColors(), EventListLoader.EVENT_LIST_TEXT_COLORS, EventListLoader.SPEAKER_EVENT_DISPLAY_COLUMNS, EventListLoader.EVENT_VIEW_IDS);
      // The intent extras serve as the loader args, so onCreateLoader reads the same event_id from
      // them.
      getLoaderManager().initLoader(1, getIntent().getExtras(), new EventLoader());
    }
    // Decoding keeps firing for every frame that holds a code; the task pauses the scanner first
    // so one badge is not checked in repeatedly.
    scanner.decodeContinuous(new BarcodeCallback() {
      @Override
      public void barcodeResult(BarcodeResult result) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        new CheckInPersonTask(result.getText()).execute();
      }

      @Override
      public void possibleResultPoints(List<ResultPoint> resultPoints) {
      }
    });
  }

  // We use the standard colors
  @Override
  protected void applyDesignCustomizations() {
    super.applyDesignCustomizations();
  }

  @Override
  protected void onPause() {
    // Pausing before clearing the flag keeps a task that finishes during pause from restarting the
    // camera.
    scanner.pause();
    resumed = false;
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    scanner.resume();
  }


  class EventLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      return new CursorLoader(PersonCheckInActivity.this,
          EventProvider.getContentUri(getActiveGathering().getId(), args.getLong("event_id", 0)),
          ArrayUtils.append(EventListLoader.EVENTS_PROJECTION, "day_time"), null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      eventViewAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      // Releases the old cursor so the adapter stops reading a closed one.
      eventViewAdapter.swapCursor(null);
    }
  }

  private class CheckInPersonTask extends AsyncTask<Void, String, Void> {
    private String leadCode;

    public CheckInPersonTask(String leadCode) {
      this.leadCode = leadCode;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      scanner.pause();
    }

    @Override
    protected Void doInBackground(Void... params) {
      String[] projection = {"attendees._id", "full_name"};
      long gatheringId = getActiveGathering().getId();
      Cursor cursor = getContentResolver().query(AttendeeProvider.getContentUri(gatheringId), projection,
          "lead_code = ?", new String[]{leadCode}, null);
      // Both a result cursor and a chosen event are needed; otherwise the cursor is only closed.
      if (cursor != null && eventId > 0) {
        // If several attendees share the lead code, only the first row is checked in.
        if (cursor.moveToFirst()) {
          CursorHelper c = new CursorHelper(cursor);
          String fullName = c.getString("full_name");
          publishProgress(String.format("Scanned: %s", fullName));

          // checked_in_at and dirty_at share one timestamp; the dirty mark flags the new row for
          // the scheduled upload.
          String currentDate = DateFormats.getServerFormat().format(new Date());
          final ContentValues values = new ContentValues(5);
          values.put("attendee_id", c.getLong("_id"));
          values.put("kind", "event");
          values.put("resource_id", eventId);
          values.put("checked_in_at", currentDate);
          values.put("dirty_at", currentDate);
          getContentResolver().insert(CheckInProvider.getContentUri(gatheringId), values);

          UploadManager.scheduleUpload(PersonCheckInActivity.this);
        } else {
          publishProgress("Error: Unknown badge id.");
        }
        cursor.close();
      } else if (cursor != null) {
        cursor.close();
      }
      return null;
    }

    /** Shows the scan's outcome on the UI thread, where views are made. */
    @Override
    protected void onProgressUpdate(String... message) {
      // The indefinite snackbar stays until dismissed or replaced by the next scan's message.
      Snackbar.make(getAboveContentView(), message[0], Snackbar.LENGTH_INDEFINITE).show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // Resumes scanning after the task ends, whether the badge was found or not, unless the
      // screen has left the foreground; onResume resumes it then.
      if (resumed) {
        scanner.resume();
      }
    }
  }
}
