/*
 * Is a panel that adds nothing to PanelView: both constructors only pass their arguments on to the
 * superclass.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.zenmebex.android.data.configuration.ColorMap;

public class PanelEmptyResultsView extends PanelView {

    public PanelEmptyResultsView(Context context) {
        super(context);
    }

    public PanelEmptyResultsView(Context context, PhonePanel phonePanel, ViewGroup root, ColorMap colorMap) {
        super(context, phonePanel, root, colorMap);
    }
}
