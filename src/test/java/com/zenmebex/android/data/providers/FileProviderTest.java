/*
 * Checks the file provider's temporary media files and content URI mapping. External storage is
 * pointed at the parent of the pictures directory, so new files land in it. The test creates image
 * and video files, maps new and existing image files to content URIs and back, and then deletes a
 * file to see a lookup fail.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

  @Test
  public void makesTempFilesInPicturesAndMapsUrisToThem() throws Exception {
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs();
    // The provider's files go under this root, which is the parent of the public pictures
    // directory.
    ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());

    File image = FileProvider.getTempFileForImage();
    File other = FileProvider.getTempFileForImage();
    File video = FileProvider.getTempFileForVideo();
    // Each call makes a new file, so two image calls never return the same one.
    assertNotEquals(image, other);
    for (File file : new File[] {image, other, video}) {
      assertEquals(pictures, file.getParentFile());
      assertTrue(file.isFile());
      // Each file exists on disk right away and is empty.
      assertEquals(0, file.length());
    }
    assertTrue(image.getName().startsWith("GD_") && image.getName().endsWith(".jpg"));
    assertTrue(video.getName().startsWith("GD_") && video.getName().endsWith(".mp4"));

    // The overload without a file creates a new image file and returns its content URI.
    Uri uri = FileProvider.getUriForImageFile(RuntimeEnvironment.getApplication());
    assertEquals("content", uri.getScheme());
    assertEquals("com.losninos.gd.ycec2016.fileprovider", uri.getAuthority());
    File made = FileProvider.getImageFileForUri(uri);
    assertTrue(made.isFile() && made.getName().endsWith(".jpg"));

    // The overload given a file URI maps that existing file, so the lookup returns the same file.
    Uri forImage = FileProvider.getUriForImageFile(RuntimeEnvironment.getApplication(), Uri.fromFile(image));
    assertEquals(image, FileProvider.getImageFileForUri(forImage));

    image.delete();
    // Once the file is gone, the lookup throws instead of returning a path.
    assertThrows(FileNotFoundException.class, () -> FileProvider.getImageFileForUri(forImage));
  }
}
