package com.zenmebex.android.data;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonParser;
import com.zenmebex.android.Activity;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.PhotoMapping;
import com.zenmebex.android.data.mappings.SimpleMapping;
import com.zenmebex.android.util.Log;

import java.io.IOException;
import java.net.URI;

/**
 * Fetches one of the gathering's resources from the server and stores its records.
 */
public class FetchResource {
  final Activity activity;
  final String resourceType;

  public FetchResource(Activity activity, String resourceType) {
    this.activity = activity;
    this.resourceType = resourceType;
  }

  /**
   * Gets the resource's list, newest first and at most limit records when a limit is given, and
   * stores it through the mapping.
   */
  public static void fetch(Context context, Gathering gathering, String resource, Integer limit, SimpleMapping mapping) throws IOException {
    URI uri = gathering.getConfiguration().getResourceUri(resource);
    if (limit != null) {
      // Appended as text, so the resource URI must have no query yet. A limit of 20 gives
      // /gatherings/1/photos?limit=20.
      uri = URI.create(uri + "?limit=" + limit);
    }
    // Blocks on the network, so it must run off the main thread. The body must be a JSON array.
    mapping.store(context, gathering, JsonParser.parseString(gathering.getEndpoint().get(uri)).getAsJsonArray());
  }

  /**
   * An inner class, so it uses the outer activity and resource type and holds the outer instance
   * while it runs.
   */
  public class FetchPhotos extends AsyncTask<Void, Void, Void> {
    final Integer limit;

    public FetchPhotos() {
      this.limit = null;
    }

    public FetchPhotos(int limit) {
      this.limit = limit;
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // A network or HTTP failure is only logged. The stored rows stay as they were and nothing
        // reports the failure.
        fetch(activity, activity.getActiveGathering(), resourceType, limit, new PhotoMapping());
      } catch (IOException e) {
        Log.printStackTrace(e);
      }
      return null;
    }
  }
}
