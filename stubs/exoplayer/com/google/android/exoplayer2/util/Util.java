/*
 * Stand-in for ExoPlayer 2, which no registry here serves: helpers of the player.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {

  public static String getUserAgent(Context context, String applicationName) {
    // ExoPlayer's agent also carries the app version and the library name.
    return applicationName + " (Android " + Build.VERSION.RELEASE + ")";
  }
}
