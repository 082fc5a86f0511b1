/*
 * Holds one panel's position, size, colors, margin flags and raw JSON settings in public fields,
 * and orders panels by their row.
 */
package com.zenmebex.android.widget;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;

public class PhonePanel implements Comparable<PhonePanel> {
    public String    id;
    public String    label;
    public String    background_color;
    public String    primary_text_color;
    public double    background_alpha;
    /**
     * Boxed Boolean, so pinned and the margin flags below can be null as well as true or false.
     */
    public Boolean   pinned;
    public int       row;
    public int       column;
    public int       height;
    public int       width;
    public JsonElement settings;
    public Boolean   margin_top;
    public Boolean   margin_bottom;
    public Boolean   margin_left;
    public Boolean   margin_right;
    public String feature_id;

    @Override
    public int compareTo(@NonNull final PhonePanel another) {
        // Compares row alone: row 2 against row 5 gives -1, and equal rows give 0 whatever their
        // columns.
        return (this.row > another.row ? 1 : (this.row < another.row ? -1 : 0));
    }
}
