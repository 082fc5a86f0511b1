/*
 * Loads a drawable, with an optional theme, through the support library's ResourcesCompat, so the
 * same call works on older and newer API levels.
 */
package com.zenmebex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

public class ApiCompatability {

  public static Drawable getDrawable(Context context, int id, Resources.Theme theme) {
    return ResourcesCompat.getDrawable(context.getResources(), id, theme);
  }
}
