/*
 * Stores a list of flat JSON objects as rows at one content URI, copying each field into a column
 * of the same name. It replaces SimpleMapping's Gson reading with a wrapper over the raw object,
 * so no record class is needed, and every record goes to the URI given at construction.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenmebex.android.data.configuration.Gathering;

import java.util.List;
import java.util.Map;

/**
 * The mapping of a flat resource: each field of a record is the column of its name, and its id
 * the row's _id.
 */
public class ResourceMapping extends SimpleMapping {
  final Uri contentUri;

  public ResourceMapping(Uri contentUri) {
    // Record.class only fills the base field, since read below never uses it.
    super(Record.class);
    this.contentUri = contentUri;
  }

  @Override
  IJsonRecord read(JsonElement element) {
    return new Record(element.getAsJsonObject());
  }

  @Override
  public Uri getContentUri(Class<? extends IJsonRecord> clazz, Gathering gathering) {
    return contentUri;
  }

  static class Record implements IJsonRecord {
    final JsonObject fields;

    Record(JsonObject fields) {
      this.fields = fields;
    }

    public ContentValues toContentValues(Resources resources, Gathering gathering) {
      ContentValues cv = new ContentValues(fields.size());
      for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
        // The server's id becomes the row's _id, so with the provider's replacing insert a record
        // fetched again overwrites its row.
        String column = field.getKey().equals("id") ? BaseColumns._ID : field.getKey();
        if (field.getValue().isJsonNull()) {
          cv.putNull(column);
        } else {
          // A nested object or array makes getAsJsonPrimitive throw IllegalStateException, so only
          // flat records can be stored.
          JsonPrimitive value = field.getValue().getAsJsonPrimitive();
          // Values are stored as strings, with booleans as "1" or "0"; {"id":7,"pinned":true}
          // gives _id "7" and pinned "1".
          cv.put(column, value.isBoolean() ? (value.getAsBoolean() ? "1" : "0") : value.getAsString());
        }
      }
      return cv;
    }

    public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
      // No associated records, so store writes only the row itself.
      return null;
    }
  }
}
