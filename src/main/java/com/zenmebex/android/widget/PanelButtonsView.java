/*
 * Lays out one horizontal row of feature buttons. The "buttons" setting holds feature ids, and
 * only the ones that resolve to enabled features contributing navigation are kept. The screen
 * width is split equally among them, and every button gets the panel's height.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;

import com.zenmebex.android.Activity;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Feature;
import com.zenmebex.android.util.UI;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class PanelButtonsView extends PanelView {

    public PanelButtonsView(Context context) {
        super(context);
    }

    public PanelButtonsView(Context context, PhonePanel phonePanel, ViewGroup root, ColorMap colorMap) {
        super(context, phonePanel, root, colorMap);
        setOrientation(HORIZONTAL);

        // The pixel height worked out from the row count is reused as each button's height.
        int panelHeight = setHeightInRows(phonePanel.height);

        JsonArray buttonArray = new JsonArray();

        // A missing setting leaves the array empty, and no buttons are added.
        if (getSettingValue("buttons") != null) {
            buttonArray = getSettingValue("buttons").getAsJsonArray();
        }

        // Keep only enabled features that contribute to navigation
        List<Feature> buttons = new ArrayList<>(buttonArray.size());
        for (int i = 0; i < buttonArray.size(); i++) {
            long featureId = buttonArray.get(i).getAsLong();
            Feature feature = getFeature(featureId);

            if (feature != null && feature.isContributeNavigation()) {
                buttons.add(feature);
            }
        }

        int marginsOffset = 0;

        // With margin_right set, 16dp comes off the width shared by the buttons.
        if (myPanel.margin_right) {
            marginsOffset = UI.dpToPx(context, 16);
        }

        Point size = new Point();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(size);

        for (int i = 0; i < buttons.size(); i++) {
            PanelButtonView buttonView = new PanelButtonView(context, buttons.get(i), this.primaryTextColor);
            // On a 1080px screen at density 2 with margin_right, (1080 - 32) / 4 gives 262px for
            // each of four buttons, and integer division drops the rest. With no buttons the loop
            // doesn't run, so nothing is divided.
            buttonView.setSize((size.x - marginsOffset) / buttons.size(), panelHeight);
            this.addView(buttonView);
        }
    }

    /**
     * Looks the id up among the active gathering's enabled features; the constructor's null check
     * skips ids this lookup doesn't find.
     */
    Feature getFeature(long featureId) {
        return ((Activity) root.getContext()).getGDApplication().getActiveGathering().getConfiguration().getFeatures().getEnabled().get(featureId);
    }

}
