package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;

import com.zenmebex.android.data.configuration.Gathering;

import java.util.List;
import java.util.Map;

/**
 * A record the server sends, as the row it is stored as.
 */
public interface IJsonRecord {
  ContentValues toContentValues(Resources resources, Gathering gathering);

  /**
   * Further records stored after this one, each list under its record class. Null when there are
   * none.
   */
  Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords();
}
