/*
 * Shows an attendee: the id comes from the attendee_id extra, the portrait from the photo_url
 * column, the row from the attendee provider.
 */
package com.zenmebex.android.activities;

import android.net.Uri;

import com.zenmebex.android.data.providers.AttendeeProvider;

public class AttendeeActivity extends PersonActivity {

  public AttendeeActivity() {
    super("attendee_id", "photo_url");
  }

  @Override
  Uri getPersonUri(long gatheringId, long id) {
    return AttendeeProvider.getContentUri(gatheringId, id);
  }
}
