/*
 * Shows a member: the id comes from the member_id extra, the portrait from the image_url column,
 * the row from the member provider.
 */
package com.zenmebex.android.activities;

import android.net.Uri;

import com.zenmebex.android.data.providers.MemberProvider;

public class MemberActivity extends PersonActivity {

  public MemberActivity() {
    super("member_id", "image_url");
  }

  @Override
  Uri getPersonUri(long gatheringId, long id) {
    return MemberProvider.getContentUri(gatheringId, id);
  }
}
