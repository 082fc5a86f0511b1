/*
 * Creates uniquely named empty JPEG and MP4 files in the shared public Pictures directory and
 * exposes them as content URIs through the support FileProvider. getImageFileForUri maps such a
 * URI back to a file in that directory by its last path segment.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProvider extends android.support.v4.content.FileProvider {

  @NonNull
  public static File getTempFileForImage() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // createTempFile adds random digits after this prefix, so two calls in the same second still
    // get distinct names. The file is created empty on disk at once, and an IOException is thrown
    // if the directory cannot be written.
    String imageFileName = "GD_" + timeStamp + "_";
    File storageDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES);

    return File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    );
  }

  public static File getTempFileForVideo() throws IOException {
    // Create a video file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String fileName = "GD_" + timeStamp + "_";
    // Videos also go into the Pictures directory, not the Movies directory.
    File storageDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES);

    return File.createTempFile(
        fileName,  /* prefix */
        ".mp4",         /* suffix */
        storageDir      /* directory */
    );
  }
    @NonNull
    public static Uri getUriForImageFile(Context context) throws IOException {
        // Each call creates a fresh empty image file. The authority must match the provider's
        // manifest declaration, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.losninos.gd.ycec2016.fileprovider", getTempFileForImage());
    }

    public static Uri getUriForImageFile(Context context, Uri fileUri) throws IOException {
        // Treats the URI's path component as a filesystem path, which fits file URIs.
        File file = new File(fileUri.getPath());
        return FileProvider.getUriForFile(context, "com.losninos.gd.ycec2016.fileprovider", file);
    }

  @NonNull
  public static File getImageFileForUri(Uri uri) throws FileNotFoundException {
    File storageDir = Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_PICTURES);

    // Only the last path segment is used, so the file is looked up directly inside Pictures
    // whatever the URI's other segments are.
    File imageFile = new File(storageDir, uri.getLastPathSegment());
    if (!imageFile.exists()) {
      throw new FileNotFoundException(imageFile.getAbsolutePath());
    }
    return imageFile;
  }
}
