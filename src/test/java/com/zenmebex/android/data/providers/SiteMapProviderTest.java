/*
 * Checks the site map provider's URI routing. Rows are inserted under two gatherings and then
 * queried by gathering list and by single id. Malformed or unknown paths must be refused with
 * IllegalArgumentException.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteMapProviderTest {
  /**
   * Every insert and query in this test goes through the application's resolver.
   */
  final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  @Test
  public void answersAGatheringsListAndOneByIdAndRefusesUnknownUris() {
    insert(1, 10, "Hall A");
    insert(1, 11, "Hall B");
    insert(2, 12, "Elsewhere");

    assertEquals(List.of("Hall A", "Hall B"), names(SiteMapProvider.getContentUri(1)));
    assertEquals(List.of("Hall B"), names(SiteMapProvider.getContentUri(1, 11)));
    // Row 12 belongs to gathering 2, so asking for it under gathering 1 returns nothing.
    assertEquals(List.of(), names(SiteMapProvider.getContentUri(1, 12)));
    assertEquals(List.of("Elsewhere"), names(SiteMapProvider.getContentUri(2)));

    // These cover another table, a non-numeric id and a path without the gathering prefix.
    for (String path : new String[] {"gatherings/1/photos", "gatherings/1/site_maps/x", "site_maps"}) {
      Uri unknown = Uri.parse("content://" + SiteMapProvider.AUTHORITY + "/" + path);
      assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
    }
  }

  /**
   * image_url is built from the id; for example, 10 gives "/files/10.png".
   */
  void insert(long gatheringId, long id, String name) {
    ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("name", name);
    values.put("image_url", "/files/" + id + ".png");
    resolver.insert(SiteMapProvider.getContentUri(gatheringId), values);
  }

  List<String> names(Uri uri) {
    List<String> names = new ArrayList<>();
    // Sorting by _id keeps the name order fixed, so the lists compare exactly.
    try (Cursor cursor = resolver.query(uri, new String[] {"name"}, null, null, "_id")) {
      while (cursor.moveToNext()) {
        names.add(cursor.getString(0));
      }
    }
    return names;
  }
}
