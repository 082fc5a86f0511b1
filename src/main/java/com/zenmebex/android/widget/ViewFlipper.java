/*
 * Subclasses the platform ViewFlipper and adds nothing; its attribute constructor lets layout XML
 * inflate it.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewFlipper extends android.widget.ViewFlipper {

  public ViewFlipper(Context context) {
    super(context);
  }

  public ViewFlipper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
