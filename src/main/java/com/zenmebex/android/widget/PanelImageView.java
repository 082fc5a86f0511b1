/*
 * Shows a paging image carousel. setupData fills imageData from the "images" setting, and the
 * pager height is the tallest height any image needs at the width available. Each page is a
 * WebImageView that opens its link in another app when it has one. When there are several images,
 * the current page is saved to shared preferences on detach and restored in the constructor, keyed
 * by the panel's row.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.util.PreferencesHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class PanelImageView extends PanelPagingView {
    List<ImageData> imageData;

    /**
     * Keyed by row, so image panels on different rows keep separate page indexes.
     */
    private String pageIndexKey;

    public PanelImageView(Context context) {
        super(context);
    }

    public PanelImageView(Context context, PhonePanel phonePanel, ViewGroup root, ColorMap colorMap) {
        super(context, phonePanel, root, colorMap, 1.0f);

        // getHeightOfPager walks imageData and reads this view's layout params, so both must be
        // set by this point.
        super.setHeightInPixels(getHeightOfPager(context));

        pageIndexKey = "panelImageIndex-" + phonePanel.row;

        // The index is restored only when there is more than one page, and only if it is below the
        // item count, so an index saved for a longer list is ignored.
        if (getNumberOfItems() > 1) {
            PreferencesHelper helper = new PreferencesHelper(this.getContext(), this.getContext().getSharedPreferences("application", Context.MODE_PRIVATE));

            int pageIndexValue = helper.getInt(pageIndexKey);

            if (getNumberOfItems() > pageIndexValue) {
                viewPager.setCurrentItem(pageIndexValue, false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Saves the page shown when the view leaves the window, under the same key the constructor
        // reads.
        if (getNumberOfItems() > 1) {
            int currentPageIndex = viewPager.getCurrentItem();

            PreferencesHelper helper = new PreferencesHelper(this.getContext(), this.getContext().getSharedPreferences("application", Context.MODE_PRIVATE));

            helper.put(pageIndexKey, currentPageIndex);

            helper.commit();
        }
    }

    /**
     * Uses the shorter screen side minus this view's positive left and right margins, so the
     * result is the same in portrait and landscape. Each image needs ceil(width / aspect ratio),
     * and the largest is returned. On a 1080x1920 screen with no margins, a 1200x600 image (ratio
     * 2) needs 540 and an 800x800 one needs 1080, so the result is 1080. An empty list gives 0.
     */
    int getHeightOfPager(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeightInPixels = metrics.heightPixels;
        int screenWidthInPixels = metrics.widthPixels;

        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) getLayoutParams();

        int pagerMargins = 0;

        if (layout.rightMargin > 0) {
            pagerMargins += layout.rightMargin;
        }

        if (layout.leftMargin > 0) {
            pagerMargins += layout.leftMargin;
        }

        float suggestedHeight = 0;

        float availableScreenWidth = Math.min(screenWidthInPixels, screenHeightInPixels) - pagerMargins;

        for (int i = 0; i < imageData.size(); i++) {
            ImageData image = imageData.get(i);

            suggestedHeight = (float) Math.max(suggestedHeight, Math.ceil(availableScreenWidth / image.aspectRatio()));
        }

        return (int) suggestedHeight;
    }

    /**
     * Holds one entry of "images": url, width and height are read unconditionally, while link
     * stays null when it is absent or JSON null.
     */
    class ImageData {

        public String url;
        public float width;
        public float height;
        public String link;

        public ImageData(JsonObject value) {

            this.url = value.get("url").getAsString();

            this.width = value.get("width").getAsFloat();
            this.height = value.get("height").getAsFloat();

            if (value.get("link") != JsonNull.INSTANCE && value.get("link") != null) {
                this.link = value.get("link").getAsString();
            }
        }

        float aspectRatio() {
            return width / height;
        }
    }

    @Override
    void setupData(PhonePanel phonePanel) {
        // Adds to imageData rather than replacing it.
        if (imageData == null) {
            imageData = new ArrayList<>();
        }

        JsonElement imageDataJson = getSettingValue("images");

        if (imageDataJson != null) {
            JsonArray imageArray = imageDataJson.getAsJsonArray();

            for (int i = 0; i < imageArray.size(); i++) {
                ImageData data = new ImageData((JsonObject) imageArray.get(i));
                imageData.add(data);
            }
        }
    }

    @Override
    public boolean fadeAnimation() {
        boolean fade = true;

        if (getSettingValue("fade") != null) {
            fade = getSettingValue("fade").getAsBoolean();
        }

        return fade;
    }

    @Override
    int getNumberOfItems() {
        // Returns 0 before setupData has created the list.
        return imageData == null ? 0 : imageData.size();
    }

    /**
     * Builds an image that fills its parent. With a link, a tap sends an ACTION_VIEW intent for
     * it.
     */
    public WebImageView createImage(final Context context, String url, final String link) {
        WebImageView imageView = new WebImageView(context);
        imageView.setImageURL(url);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (link != null) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageManager packageManager = context.getPackageManager();
                    assert packageManager != null;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // Starting the intent only when an activity resolves it avoids
                    // ActivityNotFoundException; otherwise a toast says there is no browser app.
                    if (intent.resolveActivity(packageManager) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.no_browser_app, Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        return imageView;
    }

    @Override
    ViewGroup generateView(ViewGroup unused, int position) {
        LinearLayout layout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        ImageData data = imageData.get(position);

        WebImageView image = createImage(this.getContext(), data.url, data.link);

        layout.addView(image);

        return layout;
    }
}
