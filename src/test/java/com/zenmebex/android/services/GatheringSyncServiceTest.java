/*
 * Checks that a sync replaces the home screen's configuration with the server's and rebuilds the
 * panels. A local GatheringServer serves an edited copy of the test configuration. The activity
 * first shows the old title, then shows the new one after sync() completes.
 */
package com.zenmebex.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.ViewGroup;

import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;
import com.zenmebex.android.activities.HomePhonePanelActivity;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatheringSyncServiceTest {

  @Test
  public void syncRebuildsTheHomeScreenFromTheServersConfiguration() throws Exception {
    // The server's configuration renames the title and turns the spacer into a kind the app skips.
    File configuration = File.createTempFile("gathering", ".json");
    Files.writeString(configuration.toPath(), Files.readString(TestApp.CONFIGURATION.toPath())
        .replace("YCEC 2016", "Synced gathering").replace("\"id\": \"spacer\"", "\"id\": \"gone\""));
    // The server gets the edited configuration together with the shared test data folder.
    GatheringServer server = TestApp.startServer(configuration, TestApp.DATA);
    try {
      Application application = RuntimeEnvironment.getApplication();
      GatheringSyncService service = Robolectric.buildService(GatheringSyncService.class).create().get();
      // Robolectric hands this binder to any bindService call for the service's component, so the
      // activity binds to this created instance.
      shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, GatheringSyncService.class), service.onBind(null));
      HomePhonePanelActivity activity = Robolectric.buildActivity(HomePhonePanelActivity.class).setup().get();
      // Lets the first load finish, so the old title is asserted against a settled screen.
      TestApp.settle();
      assertTrue(TestApp.texts(activity.getWindow().getDecorView()).contains("YCEC 2016"));

      // sync() returns a future, and get() blocks until the sync ends, rethrowing its failure.
      service.sync().get();
      // The messages the flat mapping stored show, and the panels are rebuilt once from the new configuration.
      TestApp.waitFor(() -> TestApp.texts(activity.getWindow().getDecorView()).contains("Slides"));
      List<String> texts = TestApp.texts(activity.getWindow().getDecorView());
      assertTrue(texts.contains("Synced gathering"));
      assertFalse(texts.contains("YCEC 2016"));
      // Counts the panels after the rebuild. The panel whose id became "gone" is expected to add
      // none.
      assertEquals(5, ((ViewGroup) activity.findViewById(R.id.scroll_panels)).getChildCount());
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop();
    }
  }
}
