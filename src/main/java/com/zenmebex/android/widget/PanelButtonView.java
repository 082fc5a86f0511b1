/*
 * Shows one feature as a tappable button, with its tinted icon above its label and a red count
 * badge that a cursor loader keeps current. The three-argument constructor builds the icon and
 * label and registers this view as loader callbacks. setSize must then build the nested layouts
 * that hold them. onLoadFinished reads the count and swaps the badge inside containerLayout, so a
 * badge can only appear once setSize has run. The context is cast to the app's Activity class both
 * here and when the loader is created.
 */
package com.zenmebex.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.activities.FeatureActivity;
import com.zenmebex.android.data.configuration.Feature;
import com.zenmebex.android.util.BroadcastUtils;
import com.zenmebex.android.util.UI;

import java.util.Random;

@SuppressLint({"ViewConstructor", "ClickableViewAccessibility"})
public class PanelButtonView extends RelativeLayout implements LoaderManager.LoaderCallbacks<Cursor> {

    // The feature this button stands for, read by openFeature and onCreateLoader; only the
    // three-argument constructor sets it.
    Feature feature;

    ImageView icon;
    TextView label;

    RelativeLayout containerLayout;

    // The badge shown now and its anchor, replaced on each delivery.
    View invisibleBadgeItem;
    TextView badgeItem;

    // Leaves feature, icon and label unset and registers no loader, so setSize, openFeature and
    // onCreateLoader need the other constructor.
    public PanelButtonView(Context context) {
        super(context);
    }

    public PanelButtonView(Context context, Feature feature, int primaryTextColor) {
        super(context);

        this.feature = feature;

        removeAllViews();

        int iconResId = feature.getIconDrawableId(this.getContext());
        icon = new ImageView(this.getContext());
        icon.setImageResource(iconResId);

        // SRC_ATOP paints the text colour over the drawable's opaque pixels, so the icon keeps its
        // shape but takes the label's colour.
        icon.getDrawable().setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);

        label = new TextView(context);
        label.setMaxLines(2);
        label.setTextColor(primaryTextColor);
        label.setGravity(Gravity.CENTER);
        label.setText(feature.getLabel());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeature();
            }
        });

        // Each button asks the host Activity for its own loader id, because initLoader returns an
        // existing loader for an id already in use. It then calls back onCreateLoader and later
        // onLoadFinished.
        final int loaderId = ((Activity) this.getContext()).generateLoaderId();
        ((Activity) this.getContext()).getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    // Sends the local ACTION_SWITCH_FEATURE broadcast first, then starts the feature's activity
    // with its type and id as extras.
    void openFeature() {
        Intent swapFeatures = new Intent();
        swapFeatures.setAction(FeatureActivity.ACTION_SWITCH_FEATURE);
        BroadcastUtils.sendLocal(getContext(), swapFeatures);

        Intent goToFeature = new Intent(getContext(), feature.getActivityClass());
        goToFeature.putExtra("feature_type", feature.getType());
        goToFeature.putExtra("feature_id", feature.getId());
        getContext().startActivity(goToFeature);
    }

    // Sizes this view to sizex by sizey and puts a vertically centred container with 8dp top
    // padding inside it. The icon area is half of sizey minus 18dp: with sizey 200px at density 2,
    // 18dp is 36px, insetHeight is 164 and the icon area is 82px. The icon and label are given new
    // parents here, so this runs once per button; a second call would throw from addView.
    @SuppressWarnings("deprecation")
    public void setSize(int sizex, int sizey) {
        int insetHeight = sizey - UI.dpToPx(this.getContext(), 18);

        //noinspection SuspiciousNameCombination
        LayoutParams generalSize = new LayoutParams(sizex, sizey);

        this.setLayoutParams(generalSize);

        containerLayout = new RelativeLayout(this.getContext());
        containerLayout.setPadding(0, UI.dpToPx(getContext(), 8), 0, 0);

        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerLayout.setLayoutParams(containerLayoutParams);

        RelativeLayout iconLayout = new RelativeLayout(this.getContext());
        @SuppressWarnings("SuspiciousNameCombination")
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, insetHeight / 2);

        // Random id so the label layout can be placed below the icon layout
        iconLayout.setId(new Random().nextInt(20001) + 12000);

        iconLayout.setLayoutParams(iconLayoutParams);

        iconLayout.addView(icon);

        //noinspection SuspiciousNameCombination
        LayoutParams iconParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Keeps the icon at the bottom of its area, just above the label.
        iconParams.addRule(ALIGN_PARENT_BOTTOM);

        icon.setLayoutParams(iconParams);


        RelativeLayout labelLayout = new RelativeLayout(this.getContext());
        @SuppressWarnings("SuspiciousNameCombination")
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The BELOW rule works only because iconLayout was given an id above.
        labelLayoutParams.addRule(BELOW, iconLayout.getId());


        labelLayout.setLayoutParams(labelLayoutParams);

        labelLayout.addView(label);

        //noinspection SuspiciousNameCombination
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, 99);
        label.setLayoutParams(labelParams);

        containerLayout.addView(iconLayout);
        containerLayout.addView(labelLayout);

        // containerLayout exists only from here on, so badges delivered earlier are built but not
        // shown.
        this.addView(containerLayout);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The loader comes from the feature, scoped to the application's active gathering; the id
        // and bundle are ignored.
        return feature.createBadgeLoader(getContext(), ((Activity) this.getContext()).getGDApplication().getActiveGathering());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first column of the first row is read; an empty cursor or a count of "0" shows
        // no badge, and removes the one shown before.
        String numberCount = null;
        if (data.moveToFirst()) {
            numberCount = data.getString(0);
        }
        if ("0".equals(numberCount)) {
            numberCount = null;
        }
        if (containerLayout != null) {
            containerLayout.removeView(invisibleBadgeItem);
            containerLayout.removeView(badgeItem);
        }

        // With a first value of "3" a badge reading 3 is added; with "0" or no rows nothing is
        // added.
        if (numberCount != null) {
            LayoutParams badgeInvisibleItemLayoutParams = new LayoutParams(0, 0);
            badgeInvisibleItemLayoutParams.addRule(CENTER_IN_PARENT);

            // Invisible centered anchor; the badge is placed to its right
            invisibleBadgeItem = new View(this.getContext());
            // RIGHT_OF can place the badge only against a view that has an id.
            invisibleBadgeItem.setId(new Random().nextInt(32001) + 32000);

            LayoutParams badgeItemLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            badgeItemLayout.setMargins(UI.dpToPx(this.getContext(), 6), UI.dpToPx(this.getContext(), 10), 0, 0);
            // The badge sits to the right of the zero-sized centred anchor, moved 6dp right and
            // 10dp down.
            badgeItemLayout.addRule(RIGHT_OF, invisibleBadgeItem.getId());
            GradientDrawable badgeShapeDrawable = new GradientDrawable();
            badgeShapeDrawable.setColor(Color.RED);
            // A 50px radius rounds the ends of the short red background into a pill.
            badgeShapeDrawable.setCornerRadius(50);

            badgeItem = new TextView(this.getContext());
            badgeItem.setPadding(UI.dpToPx(this.getContext(), 4), UI.dpToPx(this.getContext(), 1), UI.dpToPx(this.getContext(), 4), UI.dpToPx(this.getContext(), 2));
            badgeItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            badgeItem.setTypeface(Typeface.DEFAULT_BOLD);
            badgeItem.setBackgroundDrawable(badgeShapeDrawable);

            badgeItem.setTextColor(Color.WHITE);

            badgeItem.setText(numberCount);

            // If setSize hasn't run yet, the new badge is kept in the fields but not attached.
            if (containerLayout != null) {
                containerLayout.addView(invisibleBadgeItem, badgeInvisibleItemLayoutParams);
                containerLayout.addView(badgeItem, badgeItemLayout);
            }
        }
    }

    // Does nothing, so the last badge stays shown.
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
