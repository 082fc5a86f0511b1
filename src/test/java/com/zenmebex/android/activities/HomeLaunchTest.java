package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenmebex.android.TestApp;
import com.zenmebex.android.services.GatheringSyncService;
import com.zenmebex.server.GatheringServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as its launcher does, with the server stand-in and the bundled configuration.
 * Robolectric only records the sync service the app starts, so this does the host's part: it
 * creates the service, answers the home screen's bind with it and runs its start command. Once the
 * sync has ended and the home screen has been rebuilt, it writes a picture of the screen to
 * target/home.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLaunchTest {

  @Test
  public void launcherShowsTheBundledPanels() throws Exception {
    GatheringServer server = TestApp.startServer(TestApp.CONFIGURATION, TestApp.DATA);
    try {
      Application application = RuntimeEnvironment.getApplication();
      // The app starts the sync service at launch; that start intent is reused to build it.
      Intent start = shadowOf(application).getNextStartedService();
      ServiceController<GatheringSyncService> sync = Robolectric.buildService(GatheringSyncService.class, start).create();
      // The home screen's bind is answered with this service's binder.
      shadowOf(application).setComponentNameAndServiceForBindService(start.getComponent(), sync.get().onBind(start));
      HomePhonePanelActivity activity = Robolectric.buildActivity(HomePhonePanelActivity.class).setup().get();
      // The wait below ends when the first panel view has been replaced, which happens after the
      // sync.
      View before = activity.views.get(0);
      sync.startCommand(0, 1);
      TestApp.waitFor(() -> activity.views.get(0) != before);
      TestApp.settle();
      // Seven panels: six in the scroll area and one pinned.
      assertEquals(7, activity.views.size());
      assertEquals(6, activity.scrollPanels.getChildCount());
      assertEquals(1, activity.pinnedPanels.getChildCount());

      View screen = activity.getWindow().getDecorView();
      // The exact 1080 × 1920 size gives the picture a fixed, known layout.
      screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      screen.layout(0, 0, 1080, 1920);
      Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(picture));
      try (FileOutputStream out = new FileOutputStream("target/home.png")) {
        // PNG is lossless, so the quality value has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      List<String> texts = TestApp.texts(screen);
      System.out.println("Home screen (target/home.png): " + texts);
      // containsAll, so extra texts and their order do not matter.
      assertTrue(texts.containsAll(List.of("YCEC 2016", "Welcome to the gathering", "Agenda", "Profile", "Slides", "See you at the opening!")));
    } finally {
      // Stopped in finally, so the port is freed even when an assertion fails.
      server.stop();
    }
  }
}
