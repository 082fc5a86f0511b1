/*
 * Base panel view. On construction it adds itself to the given root, then sets its height to wrap
 * content and applies margins, colours and a tinted background shape from the PhonePanel
 * configuration. Subclasses resize it with setHeightInPixels or setHeightInRows and read per-panel
 * options through getSettingValue. The shape helpers choose rounded corners from the margin flags.
 * The colour fields filled by setupColors are used by setupBackground and by subclasses when they
 * style their own children.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.util.UI;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class PanelView extends LinearLayout {
    PhonePanel myPanel;
    ColorMap colors;
    /**
     * Background opacity on the 0 to 255 scale used by Drawable.setAlpha.
     */
    int alpha;
    /**
     * Kept as the configured string and parsed with Color.parseColor each time it is used.
     */
    String backgroundColor;
    int primaryTextColor;
    ViewGroup root;
    JsonObject panelSettings;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, PhonePanel myPanel, ViewGroup root, ColorMap colors) {
        super(context);
        this.root = root;
        this.colors = colors;
        this.myPanel = myPanel;
        this.panelSettings = myPanel.settings.getAsJsonObject();

        // Must come first, because the layout params edited below exist only once root has added
        // this view, and the casts need root to produce LinearLayout params.
        root.addView(this);

        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();

        layoutParams.height = LayoutParams.WRAP_CONTENT;

        this.setLayoutParams(layoutParams);

        this.setupMargins();
        // Colours are set before setupBackground, which reads alpha and backgroundColor.
        this.setupColors(myPanel);
        this.setupBackground(this);

        this.setOrientation(LinearLayout.VERTICAL);
    }

    public int getPanelBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public void setHeightInPixels(int height) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Sizes the panel in rows, each one 24th of the longer of the screen width and the usable
     * height left after the status and action bars. For example, a 1080 x 1920 px screen with 72
     * px and 168 px bars gives 1680, so a row is 70 px and 3 rows are 210 px; the pixel height is
     * also returned.
     */
    public int setHeightInRows(int numberOfRows) {
        Point point = new Point();
        ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay()
                .getSize(point);

        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getContext().getTheme()
                .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int width = point.x;
        int height = point.y - statusBarHeight - actionBarHeight;

        if (height > width) width = height;

        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        // Dividing first truncates the row size, so every row is the same whole number of pixels.
        layoutParams.height = numberOfRows * (width / 24);

        setLayoutParams(layoutParams);

        return numberOfRows * (width / 24);
    }

    void setupColors(PhonePanel myPanel) {
        backgroundColor = myPanel.background_color;
        // background_alpha runs from 0 to 1 and is truncated on scaling, so 0.5 becomes 127.
        alpha = (int) (myPanel.background_alpha * 255.0);
        primaryTextColor = Color.parseColor(myPanel.primary_text_color);
    }

    void setupMargins() {

        LayoutParams params = (LayoutParams) getLayoutParams();

        // Margins are 3 dp vertically and 6 dp horizontally, each applied only when its flag is
        // on.
        final int spaceHeight = 3;
        final int spaceWidth = 6;

        if (myPanel.margin_top)
            params.topMargin = UI.dpToPx(getContext(), spaceHeight);
        else
            params.topMargin = 0;

        if (myPanel.margin_bottom)
            params.bottomMargin = UI.dpToPx(getContext(), spaceHeight);
        else
            params.bottomMargin = 0;

        if (myPanel.margin_right)
            params.rightMargin = UI.dpToPx(getContext(), spaceWidth);
        else
            params.rightMargin = 0;

        if (myPanel.margin_left)
            params.leftMargin = UI.dpToPx(getContext(), spaceWidth);
        else
            params.leftMargin = 0;

        this.setLayoutParams(params);
    }

    /**
     * Rounded corners need both side margins: the top counts as rounded when top, left and right
     * are set, and the bottom likewise. For example, margins on top, left and right only give
     * rounded_rect_top, and any panel without both side margins stays rect.
     */
    int getBackgroundDrawable() {
        int drawable = R.drawable.rect;

        boolean top = (myPanel.margin_top && myPanel.margin_left && myPanel.margin_right);
        boolean bottom = (myPanel.margin_bottom && myPanel.margin_left && myPanel.margin_right);

        if (bottom && top)
            drawable = R.drawable.rounded_rect_all;
        else if (bottom && !top)
            drawable = R.drawable.rounded_rect_bottom;
        else if (top && !bottom)
            drawable = R.drawable.rounded_rect_top;

        return drawable;
    }

    int getLeftHeaderDrawable() {
        int drawable = R.drawable.rect;

        boolean top = (myPanel.margin_top && myPanel.margin_left && myPanel.margin_right);
        boolean bottom = (myPanel.margin_bottom && myPanel.margin_left && myPanel.margin_right);

        if (top && bottom)
            drawable = R.drawable.rounded_rect_left;
        else if (top && !bottom)
            drawable = R.drawable.rounded_rect_top_left;
        else if (bottom && !top)
            drawable = R.drawable.rounded_rect_bottom_left;

        return drawable;
    }

    /**
     * Headers round only their top corners, and only under the same condition as the top of the
     * background.
     */
    int getHeaderDrawable() {
        int drawable = R.drawable.rect;

        boolean top = (myPanel.margin_top && myPanel.margin_left && myPanel.margin_right);

        if (top)
            drawable = R.drawable.rounded_rect_top;

        return drawable;
    }

    /**
     * The SRC_ATOP filter paints the configured colour over the shape, keeping its outline while
     * replacing its colour.
     */
    void setupBackground(View view) {
        view.setBackgroundResource(getBackgroundDrawable());

        Drawable background = view.getBackground();
        background.setAlpha(alpha);
        background.setColorFilter(Color.parseColor(backgroundColor),
                                  PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Settings are objects holding a value member, such as {"displayLimit": {"value": 8}}. Returns
     * that member, or null when the key is missing, is not an object, or its value is absent or
     * JSON null.
     */
    JsonElement getSettingValue(String key) {
        JsonElement element = null;
        if (panelSettings.get(key) instanceof JsonObject) {
            JsonObject settings = panelSettings.get(key)
                    .getAsJsonObject();

            if (settings != null) {
                if (settings.get("value") != null && settings.get("value") != JsonNull.INSTANCE)
                    element = settings.get("value");
            }
        }

        return element;
    }
}
