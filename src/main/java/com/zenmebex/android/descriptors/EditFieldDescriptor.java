package com.zenmebex.android.descriptors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmebex.android.data.configuration.GatheringDesign;
import com.zenmebex.android.util.CursorHelper;

/**
 * One field of an edit form: a view made from its layout, added to the form's view group, that
 * edits the record's column.
 */
public abstract class EditFieldDescriptor {
  protected final String columnName;
  protected final int layoutId;
  protected final int viewGroupId;

  /**
   * viewGroupId names the group in the form that receives this field's view.
   */
  public EditFieldDescriptor(String columnName, int layoutId, int viewGroupId) {
    this.columnName = columnName;
    this.layoutId = layoutId;
    this.viewGroupId = viewGroupId;
  }

  public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
    // attachToRoot is false, so the group only supplies layout parameters. The caller must add the
    // returned view itself.
    return inflater.inflate(layoutId, viewGroup, false);
  }

  public String getColumnName() {
    return columnName;
  }

  public abstract void onSaveInstanceState(Bundle outState);

  public abstract void onRestoreInstanceState(Bundle savedInstanceState);

  /**
   * The value the field now holds for columnName, read when the form is collected.
   */
  public abstract Object getFieldValue();

  protected abstract void bindView(Context context, GatheringDesign gatheringDesign, View descriptorView, String label);

  /**
   * Adds the field's view, shown from the record, to the view group in the parent view.
   */
  public abstract boolean addAndBindView(Context context, GatheringDesign gatheringDesign, ViewGroup parentView,
      CursorHelper record, boolean displayDivider);
}
