package com.zenmebex.android.data.configuration;

import android.content.Context;

import com.zenmebex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration: the server it talks to and its gathering, which ships as the asset
 * gathering.json and is replaced by the one a sync brings.
 */
public class AppConfiguration {
  static final String FILE_NAME = "gathering.json";

  final Context context;
  final String serverUrl;
  Gathering activeGathering;

  public AppConfiguration(Context context) throws IOException {
    this.context = context;
    this.serverUrl = context.getString(R.string.server_url);
    File synced = new File(context.getFilesDir(), FILE_NAME);
    // A configuration saved by setActiveGathering wins over the bundled asset on every later
    // start.
    try (InputStream in = synced.exists() ? new FileInputStream(synced) : context.getAssets().open(FILE_NAME)) {
      activeGathering = Gathering.fromJson(new String(readAll(in), StandardCharsets.UTF_8), serverUrl);
    }
  }

  static byte[] readAll(InputStream in) throws IOException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // Reads to the end of the stream and holds all of it in memory.
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  public Gathering getActiveGathering() {
    return activeGathering;
  }

  /**
   * Takes a configuration the server sent and keeps it for the next start.
   */
  public void setActiveGathering(String json) throws IOException {
    // Parsed before saving, so JSON that fails to parse leaves both the active gathering and the
    // saved file unchanged.
    activeGathering = Gathering.fromJson(json, serverUrl);
    // Overwrites the saved file. If the write fails, the new gathering stays active only until the
    // next start.
    try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
  }
}
