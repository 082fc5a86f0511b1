/*
 * Builds a title panel from its settings: an optional icon taken from the first entry of the
 * images setting, and up to three text lines. Each part is hidden with GONE when its setting is
 * missing, JSON null or empty, so the panel shrinks to what is present. Line one takes its colour
 * from the panel's primary_text_color, and lines two and three take the secondary and tertiary
 * entries of the colour map.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class PanelTitleView extends PanelView {
    public PanelTitleView(Context context) {
        super(context);
    }

    public PanelTitleView(Context context, PhonePanel myPhonePanel, ViewGroup root, ColorMap colors) {
        super(context, myPhonePanel, root, colors);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot set to true adds the layout inside this view and returns
        // this view, which is then searched for the child ids below.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.panel_title_view, this,
                true);

        WebImageView imageView = (WebImageView) linearLayout.findViewById(R.id.icon);
        // A missing "images" setting, or one set to JSON null, hides the icon below.
        JsonObject images = panelSettings.get("images") instanceof JsonObject
                ? panelSettings.getAsJsonObject("images") : null;
        if (images != null) {
            // Both a missing value key and an explicit JSON null hide the icon.
            if (images.get("value") == null || images.get("value") == JsonNull.INSTANCE)
                imageView.setVisibility(View.GONE);
            else {
                JsonArray imagesValue = images.get("value")
                        .getAsJsonArray();
                if (imagesValue.size() > 0) {
                    // Only the first image is used, and its url member must be a string.
                    JsonObject image = (JsonObject) imagesValue.get(0);
                    if (image != null) {
                        imageView.setImageURL(image.get("url")
                                .getAsString());
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty array also hides the icon.
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView lineOne = (TextView) linearLayout.findViewById(R.id.first_line);
        TextView lineTwo = (TextView) linearLayout.findViewById(R.id.second_line);
        TextView lineThree = (TextView) linearLayout.findViewById(R.id.third_line);

        String line = null;

        // getSettingValue already returns null for a missing or null value, so only the empty
        // string needs its own check.
        JsonElement lineElement = getSettingValue("line_one");
        if (lineElement != null)
            line = lineElement.getAsString();

        if (line == null || line.isEmpty()) {
            lineOne.setVisibility(View.GONE);
        } else {
            // Parses the panel's colour string here instead of using the cached primaryTextColor;
            // both come from the same field.
            lineOne.setTextColor(Color.parseColor(myPhonePanel.primary_text_color));
            lineOne.setVisibility(View.VISIBLE);
            lineOne.setText(line);
        }

        lineElement = getSettingValue("line_two");
        // Reset so that a missing line_two does not reuse the text of line one.
        line = null;
        if (lineElement != null)
            line = lineElement.getAsString();

        if (line == null || line.isEmpty()) {
            lineTwo.setVisibility(View.GONE);
        } else {
            lineTwo.setTextColor(colors.getColor(ColorMap.TextColor.SECONDARY.colorName));
            lineTwo.setVisibility(View.VISIBLE);
            lineTwo.setText(line);
        }

        lineElement = getSettingValue("line_three");
        // Reset again so that line_three cannot show an earlier line's text.
        line = null;
        if (lineElement != null)
            line = lineElement.getAsString();

        if (line == null || line.isEmpty()) {
            lineThree.setVisibility(View.GONE);
        } else {
            lineThree.setTextColor(colors.getColor(ColorMap.TextColor.TERTIARY.colorName));
            lineThree.setVisibility(View.VISIBLE);
            lineThree.setText(line);
        }
    }
}
