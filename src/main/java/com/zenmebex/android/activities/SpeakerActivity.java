/*
 * Shows a speaker: the id comes from the speaker_id extra, the portrait from the photo_url column,
 * the row from the speaker provider.
 */
package com.zenmebex.android.activities;

import android.net.Uri;

import com.zenmebex.android.data.providers.SpeakerProvider;

public class SpeakerActivity extends PersonActivity {

  public SpeakerActivity() {
    super("speaker_id", "photo_url");
  }

  @Override
  Uri getPersonUri(long gatheringId, long id) {
    return SpeakerProvider.getContentUri(gatheringId, id);
  }
}
