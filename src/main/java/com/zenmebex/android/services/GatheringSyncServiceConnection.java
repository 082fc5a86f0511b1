/*
 * Ties a screen's binding to the service's list of listeners. bindToService starts the bind;
 * onServiceConnected registers with the service and may ask for a sync; unbindFromService
 * deregisters before it unbinds. Subclasses receive the two notices on the main thread.
 */
package com.zenmebex.android.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenmebex.android.Activity;

/**
 * Binds a screen to the sync service to hear when syncs start and stop; with syncOnConnect it
 * also asks for a sync once bound.
 */
public abstract class GatheringSyncServiceConnection implements ServiceConnection {
  final Activity activity;
  final boolean syncOnConnect;
  /**
   * Null until connected, and again after an unbind or a disconnect.
   */
  GatheringSyncService service;

  public GatheringSyncServiceConnection(Activity activity, boolean syncOnConnect) {
    this.activity = activity;
    this.syncOnConnect = syncOnConnect;
  }

  public void bindToService() {
    activity.bindService(new Intent(activity, GatheringSyncService.class), this, Context.BIND_AUTO_CREATE);
  }

  public void unbindFromService() {
    // Deregisters first, so no further notice reaches a screen that is unbinding.
    if (service != null) {
      service.removeConnection(this);
      service = null;
    }
    activity.unbindService(this);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    // Any other binder type is ignored and leaves service null.
    if (binder instanceof GatheringSyncService.LocalBinder) {
      service = ((GatheringSyncService.LocalBinder) binder).getService();
      service.addConnection(this);
      if (syncOnConnect) {
        service.sync();
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Only drops the reference. A later reconnect calls onServiceConnected again, which registers
    // this connection anew.
    service = null;
  }

  protected abstract void onSyncStarted(GatheringSyncService syncService);

  protected abstract void onSyncStopped(GatheringSyncService syncService);
}
