package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenmebex.android.R;
import com.zenmebex.android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that shows the image at a URL, loaded off the main thread; a URL without a host is
 * on the app's server.
 */
public class WebImageView extends ImageView {
  /**
   * Two threads, so at most two images load at a time across all these views.
   */
  static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

  String url;

  public WebImageView(Context context) {
    super(context);
  }

  public WebImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public String getImageURL() {
    return url;
  }

  public void setImageURL(String url) {
    setImageURL(url, null);
  }

  /**
   * Shows the placeholder, when there is one, until the image has come.
   */
  public void setImageURL(final String url, Drawable placeholder) {
    this.url = url;
    if (placeholder != null) {
      setImageDrawable(placeholder);
    }
    // With no URL nothing loads, and any load still running is dropped because the URLs no longer
    // match.
    if (url == null) {
      return;
    }
    // Resolved against server_url, so a path without a host goes to the app's server and a full
    // URL stays as it is.
    final String address = URI.create(getContext().getString(R.string.server_url)).resolve(url).toString();
    LOADER.execute(new Runnable() {
      @Override
      public void run() {
        try (InputStream in = new java.net.URL(address).openStream()) {
          final Bitmap bitmap = BitmapFactory.decodeStream(in);
          post(new Runnable() {
            @Override
            public void run() {
              // Shows only the latest URL: a load that ends after the view was given another URL
              // is dropped, and so is an image that failed to decode.
              if (url.equals(WebImageView.this.url) && bitmap != null) {
                setImageBitmap(bitmap);
              }
            }
          });
        } catch (IOException | IllegalArgumentException e) {
          // A failed load leaves the view as it was.
          Log.printStackTrace(e);
        }
      }
    });
  }
}
