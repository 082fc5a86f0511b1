package com.zenmebex.android.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.util.CursorHelper;

/**
 * One kind of announcement on the home screen; it builds its views once and shows a row each time
 * it is bound.
 */
public abstract class AnnouncementView extends LinearLayout {

  public AnnouncementView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    // Runs from the constructor, before a subclass's own field initializers have run.
    buildView();
  }

  protected abstract void buildView();

  /**
   * May be called many times on the same views, once for each row shown.
   */
  public abstract void bindView(CursorHelper cursorHelper);

  public abstract void setColors(ColorMap colors);
}
