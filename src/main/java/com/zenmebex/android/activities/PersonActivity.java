/*
 * Shows one person of the active gathering by name and portrait. Each subclass supplies the id
 * extra, the photo column and the provider URI. onCreate queries the full name and photo URL, then
 * sets the title, the name view and the image; when no row comes back, nothing is filled in.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.widget.WebImageView;

/**
 * A person of the gathering, by the id its extra names: name and portrait.
 */
public abstract class PersonActivity extends Activity {
  /**
   * Intent extra holding the person's id; if it is missing, 0 is used.
   */
  final String idExtra;
  /**
   * Column holding the picture URL, which differs by provider.
   */
  final String photoColumn;

  PersonActivity(String idExtra, String photoColumn) {
    this.idExtra = idExtra;
    this.photoColumn = photoColumn;
  }

  /**
   * Builds the content URI of one person from the gathering id and the person id.
   */
  abstract Uri getPersonUri(long gatheringId, long id);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.person);
    Uri uri = getPersonUri(getActiveGathering().getId(), getIntent().getLongExtra(idExtra, 0));
    // try-with-resources closes the cursor even if a view lookup throws.
    try (Cursor cursor = getContentResolver().query(uri, new String[]{"full_name", photoColumn}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        CursorHelper person = new CursorHelper(cursor);
        setTitle(person.getString("full_name"));
        ((TextView) findViewById(R.id.name)).setText(person.getString("full_name"));
        ((WebImageView) findViewById(R.id.photo)).setImageURL(person.getString(photoColumn));
      }
    }
  }
}
