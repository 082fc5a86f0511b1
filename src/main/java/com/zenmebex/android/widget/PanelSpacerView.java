/*
 * Fills vertical space in a panel stack with a transparent view whose height comes from the
 * panel's row count, using PanelView's row-based sizing.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;

public class PanelSpacerView extends PanelView {
    public PanelSpacerView(Context context) {
        super(context);
    }

    public PanelSpacerView(Context context, PhonePanel myPanel, ViewGroup root, ColorMap colors) {
        super(context, myPanel, root, colors);

        super.setHeightInRows(myPanel.height);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }
}
