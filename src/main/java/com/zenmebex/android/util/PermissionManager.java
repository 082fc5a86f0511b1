/*
 * Requests the camera permission only when it is not yet granted. The answer comes back to the
 * activity's onRequestPermissionsResult with the given request code; when the permission is
 * already granted, no callback follows.
 */
package com.zenmebex.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {

  public static void requestCameraPermission(Activity activity, int requestCode) {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }
  }
}
