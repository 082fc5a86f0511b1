/*
 * Runs syncs one after another on a single background thread. Each sync refreshes the active
 * gathering's configuration from its endpoint, then fetches photos and the nine provider resources
 * into the app. Screens register through GatheringSyncServiceConnection, and tell posts the start
 * and stop notices to the main thread. A sync can be requested both by startService, through
 * onStartCommand, and by a bound connection; the executor runs the requests in order.
 */
package com.zenmebex.android.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenmebex.android.Application;
import com.zenmebex.android.data.FetchResource;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.PhotoMapping;
import com.zenmebex.android.data.mappings.ResourceMapping;
import com.zenmebex.android.data.providers.AttendeeProvider;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.data.providers.MemberProvider;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.data.providers.SiteMapProvider;
import com.zenmebex.android.data.providers.SocialFeedProvider;
import com.zenmebex.android.data.providers.SpeakerProvider;
import com.zenmebex.android.data.providers.TermProvider;
import com.zenmebex.android.data.providers.TweetProvider;
import com.zenmebex.android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Brings the gathering's configuration and resources from the server into the app, one sync at a
 * time, and tells the bound connections when a sync starts and stops.
 */
public class GatheringSyncService extends Service {
  /**
   * A single thread, so a second sync waits until the first has finished.
   */
  final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Notices are delivered on the main looper, the thread on which onServiceConnected adds
   * connections, so the connections list is read there.
   */
  final Handler handler = new Handler(Looper.getMainLooper());
  final List<GatheringSyncServiceConnection> connections = new ArrayList<>();

  public class LocalBinder extends Binder {
    public GatheringSyncService getService() {
      return GatheringSyncService.this;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind returns a fresh binder that only hands back this service instance; it serves
    // clients in the same process.
    return new LocalBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    sync();
    // START_NOT_STICKY: if the process is killed, the system does not restart the service to redo
    // the sync.
    return START_NOT_STICKY;
  }

  void addConnection(GatheringSyncServiceConnection connection) {
    connections.add(connection);
  }

  void removeConnection(GatheringSyncServiceConnection connection) {
    connections.remove(connection);
  }

  /**
   * Returns the Future so a caller can wait for this sync. An IOException is logged, and the
   * stopped notice is still sent.
   */
  public Future<?> sync() {
    return executor.submit(new Runnable() {
      @Override
      public void run() {
        tell(true);
        try {
          syncGathering();
        } catch (IOException e) {
          Log.printStackTrace(e);
        }
        tell(false);
      }
    });
  }

  void tell(final boolean started) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Iterates a copy, so a connection that removes itself inside its callback does not
        // disturb the loop.
        for (GatheringSyncServiceConnection connection : new ArrayList<>(connections)) {
          if (started) {
            connection.onSyncStarted(GatheringSyncService.this);
          } else {
            connection.onSyncStopped(GatheringSyncService.this);
          }
        }
      }
    });
  }

  void syncGathering() throws IOException {
    Application application = (Application) getApplication();
    Gathering gathering = application.getActiveGathering();
    // Fetches /gatherings/{id} from the gathering's own endpoint, e.g. "/gatherings/12" for id 12,
    // and installs the result as the active gathering. The next line reads it back so the fetches
    // below use the fresh configuration.
    application.getAppConfiguration().setActiveGathering(gathering.getEndpoint().get(URI.create("/gatherings/" + gathering.getId())));
    gathering = application.getActiveGathering();
    long id = gathering.getId();
    // Photos use PhotoMapping. The other resources share ResourceMapping, keyed by their provider
    // URI.
    FetchResource.fetch(this, gathering, "photos", null, new PhotoMapping());
    Uri[] resources = {AttendeeProvider.getContentUri(id), EventProvider.getContentUri(id), MessageProvider.getContentUri(id),
        TweetProvider.getContentUri(id), MemberProvider.getContentUri(id), SpeakerProvider.getContentUri(id),
        SiteMapProvider.getContentUri(id), TermProvider.getContentUri(id), SocialFeedProvider.getContentUri(id)};
    for (Uri resource : resources) {
      // The URI's last path segment serves as the resource name, so each list URI has to end in
      // its table name, such as attendees. An IOException from any fetch ends the sync here, and
      // the remaining resources wait for the next sync.
      FetchResource.fetch(this, gathering, resource.getLastPathSegment(), null, new ResourceMapping(resource));
    }
  }
}
