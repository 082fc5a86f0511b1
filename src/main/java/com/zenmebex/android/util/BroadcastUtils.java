/*
 * Delivers an intent only to receivers registered with this process's LocalBroadcastManager, not
 * system-wide.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtils {

  public static void sendLocal(Context context, Intent intent) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
