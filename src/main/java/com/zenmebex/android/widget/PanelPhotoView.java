/*
 * Shows the newest photos of the active gathering as a horizontal strip of pages, each a little
 * under one third of the screen wide, and opens PhotoActivity with the photo's id when one is
 * tapped. setupData starts a CursorLoader through PhotoLoader and also runs a FetchPhotos task
 * with the same display limit. When the cursor arrives, PhotoLoader rebuilds photosList and calls
 * the inherited reload. getNumberOfItems and generateView then read that list by position.
 * photosList is shared by the loader callbacks, the page builder and the click listeners.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.activities.PhotoActivity;
import com.zenmebex.android.data.FetchResource;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;

import java.util.ArrayList;
import java.util.List;

public class PanelPhotoView extends PanelPagingView {
    /**
     * Created lazily by whichever of getNumberOfItems or the loader callbacks runs first, so it
     * reads as empty rather than null before data arrives.
     */
    List<PanelPhotoData> photosList;
    /**
     * Gap between pages in dp; the width calculation subtracts twice this value.
     */
    final int pageMargin = 6;

    public PanelPhotoView(Context context) {
        super(context);
    }

    public PanelPhotoView(Context context, PhonePanel panel, ViewGroup root, ColorMap colors) {
        super(context, panel, root, colors, 1 / 3f);
        setPageWidth(getAdjustedSizeWithMargin());
        super.setHeightInPixels(UI.dpToPx(context, 120));
        viewPager.setPageMargin(UI.dpToPx(context, pageMargin));
    }

    /**
     * Returns the page width as a fraction of the screen width, so that three pages plus the
     * margin fill the screen. For example, with a 1080 px screen where 12 dp converts to 36 px,
     * (1080 - 36) / 3 = 348 and 348 / 1080 ≈ 0.322.
     */
    float getAdjustedSizeWithMargin() {
        Point size = new Point();
        ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay()
                .getSize(size);

        int margin = UI.dpToPx(getContext(), 2 * pageMargin);
        float viewWidth = (size.x - margin) / 3.0f;

        return viewWidth / size.x;
    }

    @Override
    void setupData(PhonePanel panel) {
        Activity activity = (Activity) getContext();
        // The loader callbacks fill photosList; the launching intent's extras are passed as the
        // loader arguments.
        activity.getSupportLoaderManager().initLoader(activity.generateLoaderId(), activity.getIntent().getExtras(), new PhotoLoader());

        FetchResource fetchResource = new FetchResource(activity, "photos");
        // The fetch uses the same limit that the loader query puts in the content URI.
        fetchResource.new FetchPhotos(getDisplayLimit()).execute();
    }

    public int getDisplayLimit() {
        // Twelve photos unless the panel's displayLimit setting holds a value.
        int limit = 12;
        if (getSettingValue("displayLimit") != null)
            limit = getSettingValue("displayLimit").getAsInt();
        return limit;
    }

    @Override
    public boolean fadeAnimation() {
        return false;
    }

    @Override
    int getNumberOfItems() {
        if (photosList == null) photosList = new ArrayList<PanelPhotoData>();
        return photosList.size();
    }

    @Override
    ViewGroup generateView(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.panel_photo_view, container, false);

        layout.setTag(position);

        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.rootview);
        // The click handler reads the position from this tag rather than from a captured variable.
        linearLayout.setTag(position);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PhotoActivity.class);
                // The photo is looked up when the tap happens, so the id comes from the list as it
                // stands at that moment.
                intent.putExtra("photo_id", photosList.get((Integer) v.getTag()).id);
                getContext().startActivity(intent);
            }
        });

        PanelPhotoData photo = photosList.get(position);
        layout.setBackgroundColor(getResources().getColor(R.color.transparent));

        WebImageView image = (WebImageView) layout.findViewById(R.id.photo);
        image.setImageURL(photo.url);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return layout;
    }

    class PanelPhotoData {
        String url;
        long id;
    }

    class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (photosList == null) photosList = new ArrayList<PanelPhotoData>();

            // Cleared here so that no page is built from rows of an earlier query while the new
            // one runs.
            photosList.clear();

            String[] projection = {"_id, small_image_url"};
            // The query is limited to the active gathering and the display limit through the URI,
            // and ordered newest first by created_at.
            return new CursorLoader(getContext(), PhotoProvider.getContentUri(((Activity) getContext()).getGDApplication()
                    .getActiveGathering()
                    .getId(), getDisplayLimit()), projection, null, null, "created_at DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (photosList == null) photosList = new ArrayList<PanelPhotoData>();

            photosList.clear();

            // For an empty cursor, moveToFirst leaves it after the last row, so the loop is
            // skipped and the list stays empty.
            for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
                PanelPhotoData photo = new PanelPhotoData();

                CursorHelper c = new CursorHelper(data);
                photo.url = c.getString("small_image_url");
                photo.id = c.getLong("_id");

                photosList.add(photo);
            }

            // The flag is raised before reload() so that the inherited refresh sees the list as
            // changed.
            itemsChanged = true;
            reload();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

}
