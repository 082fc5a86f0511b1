package com.zenmebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmebex.server.GatheringServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the server stand-in on the app's server address, waiting for work off the
 * main thread, and the texts a screen shows.
 */
public class TestApp {
  /**
   * Relative paths, so the tests must run from the module directory.
   */
  public static final File CONFIGURATION = new File("src/main/assets/gathering.json");
  public static final File DATA = new File("stubs/server/data");

  public static GatheringServer startServer(File configuration, File data) throws IOException {
    int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
    GatheringServer server = new GatheringServer(port, configuration, data);
    server.start();
    return server;
  }

  /**
   * Adds a row through the app's content resolver, from column and value pairs.
   */
  public static void insert(Uri uri, Object... pairs) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < pairs.length; i += 2) {
      // Pairs must be even in number. Each value is stored as text, and a null value becomes
      // "null".
      values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
    }
    RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
  }

  /**
   * Runs the main thread's work until the condition holds, giving background work time to post.
   */
  public static void waitFor(BooleanSupplier condition) {
    // Gives up after 10 s.
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      // Runs pending main-thread work first, so a condition that is already met returns without
      // sleeping.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      sleep(20);
    }
  }

  /**
   * Lets loaders and other background work finish: runs the main thread's work until nothing has
   * reached it for 300 ms, or for 5 s at the most.
   */
  public static void settle() {
    // 250 rounds of 20 ms cap the wait at 5 s, and 15 quiet rounds in a row make 300 ms.
    for (int i = 0, quiet = 0; i < 250 && quiet < 15; i++) {
      // Checked before idling, so a round counts as quiet only when nothing was waiting.
      quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
      shadowOf(Looper.getMainLooper()).idle();
      sleep(20);
    }
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // An interrupted wait fails the test.
      throw new AssertionError(e);
    }
  }

  /**
   * The texts of the shown text views under the view, in layout order.
   */
  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  static void collect(View view, List<String> texts) {
    // Hidden views and empty texts are left out, so lists hold only what the screen shows.
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
