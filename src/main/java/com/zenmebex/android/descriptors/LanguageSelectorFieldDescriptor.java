/*
 * Adds a tappable row to an edit form that opens LanguageSelectionActivity rather than editing a
 * value in place. It holds no field value, saves no instance state, and reports "full_name" as its
 * column whatever name it was built with. addAndBindView inflates the row, may insert a divider,
 * attaches the click handler, and then applies the gathering's text colours.
 */
package com.zenmebex.android.descriptors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.activities.LanguageSelectionActivity;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.GatheringDesign;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;

import java.util.HashMap;
import java.util.Map;

public class LanguageSelectorFieldDescriptor extends EditFieldDescriptor {
  public LanguageSelectorFieldDescriptor(String columnName, int viewGroupId) {
    super(columnName, R.layout.edit_language_descriptor, viewGroupId);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {

  }

  @Override
  public Object getFieldValue() {
    return null;
  }

  @Override
  protected void bindView(final Context context, GatheringDesign gatheringDesign, View descriptorView, String label) {

      // context is final so the anonymous listener can capture it, and each tap starts a new
      // activity from that context.
      descriptorView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(context, LanguageSelectionActivity.class);
            context.startActivity(intent);
          }
      });
  }

  @Override
  public boolean addAndBindView(Context context, GatheringDesign gatheringDesign, ViewGroup parentView, CursorHelper record, boolean displayDivider) {
    String label = context.getResources().getString(R.string.edit);
    ViewGroup viewGroup = (ViewGroup) parentView.findViewById(viewGroupId);
    View descriptorView = createView(LayoutInflater.from(context), viewGroup);
    // A divider is added only when asked for and when the group already has children, so the first
    // row never gets a divider above it.
    if (displayDivider && (viewGroup.getChildCount() > 0)) {
      // The divider line is wrapped in a vertical LinearLayout with 4dp side padding, which insets
      // it from both edges.
      LinearLayout container = new LinearLayout(context);
      container.setPadding(UI.dpToPx(context, 4), 0, UI.dpToPx(context, 4), 0);
      container.setOrientation(LinearLayout.VERTICAL);

      int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.list_divider_height);
      int dividerColor = context.getResources().getColor(R.color.list_divider);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
      View view = new View(context);
      view.setBackgroundColor(dividerColor);
      view.setLayoutParams(params);
      container.addView(view);

      viewGroup.addView(container);
    }
    bindView(context, gatheringDesign, descriptorView, label);
    viewGroup.addView(descriptorView);
    // The context must be the app's Activity subclass, or this cast throws ClassCastException.
    Activity activity = (Activity) context;
    Map<Integer, ColorMap.TextColor> textColors = new HashMap<>();
    textColors.put(R.id.label, ColorMap.TextColor.TERTIARY);
    textColors.put(R.id.edit_label, ColorMap.TextColor.ACTION);

    // Tints label with the tertiary colour and edit_label with the action colour from the
    // activity's gathering design.
    UI.setTextColors(activity.getGatheringDesign().getColors(), descriptorView, textColors);
    return true;
  }

  @Override
  public String getColumnName() {
    // Replaces the column passed to the constructor with a fixed name.
    return "full_name";
  }
}
