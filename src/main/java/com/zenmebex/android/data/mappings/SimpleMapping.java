/*
 * Writes a JSON array from the server into content providers. Each element is read as a record and
 * inserted at the URI the subclass gives for its class, followed by inserts of any records it
 * carries for other classes. The context supplies both the resolver and the resources passed to
 * each record's conversion.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zenmebex.android.data.configuration.Gathering;

import java.util.List;
import java.util.Map;

/**
 * Stores the records of a server list, each read as the record class, in the provider its
 * content URI names.
 */
public abstract class SimpleMapping {
  static final Gson GSON = new Gson();

  final Class<? extends IJsonRecord> recordClass;

  public SimpleMapping(Class<? extends IJsonRecord> recordClass) {
    this.recordClass = recordClass;
  }

  public abstract Uri getContentUri(Class<? extends IJsonRecord> clazz, Gathering gathering);

  IJsonRecord read(JsonElement element) {
    // Gson needs recordClass to be a concrete class it can build.
    return GSON.fromJson(element, recordClass);
  }

  public void store(Context context, Gathering gathering, JsonArray records) {
    ContentResolver resolver = context.getContentResolver();
    for (JsonElement element : records) {
      IJsonRecord record = read(element);
      // Records are inserted one by one, not in a batch, so a failure partway leaves the earlier
      // rows stored.
      resolver.insert(getContentUri(recordClass, gathering), record.toContentValues(context.getResources(), gathering));
      Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> associated = record.getAssociatedRecords();
      // A null map means the record carries nothing else; each class key gets its own URI.
      if (associated != null) {
        for (Map.Entry<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> entry : associated.entrySet()) {
          for (IJsonRecord associatedRecord : entry.getValue()) {
            resolver.insert(getContentUri(entry.getKey(), gathering), associatedRecord.toContentValues(context.getResources(), gathering));
          }
        }
      }
    }
  }
}
