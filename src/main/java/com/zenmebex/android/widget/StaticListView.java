/*
 * Shows every adapter item as a plain child view instead of recycling rows, and rebuilds all
 * children whenever the adapter reports a change. setAdapter registers an AdapterDataSetObserver
 * and runs the first build. onChanged then adds an optional header, up to maxCountToShow item rows
 * with a divider view between each pair, and an optional footer. Header, footer, divider color and
 * row limit are read only during a rebuild, so setters called after setAdapter show on the next
 * change. Row clicks go to an OnListItemClickListener with the position and the adapter's item id.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.Application;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.AppConfiguration;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.configuration.GatheringConfiguration;
import com.zenmebex.android.data.configuration.GatheringDesign;
import com.zenmebex.android.util.UI;

public class StaticListView extends LinearLayout {
	public static interface OnListItemClickListener {
		void onListItemClick(StaticListView parent, View view, int position, long id);
	}

	/**
	 * Keeps the column names given at construction so that swapCursor can map them to indices in
	 * each new cursor.
	 */
	public static class SimpleCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter {
		final String[] originalFrom;
		
		public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			this(context, layout, c, from, to, 0);
		}

		public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			originalFrom = from;
		}

		@Override
		public Cursor swapCursor(Cursor c) {
			// Resolves each stored column name in the incoming cursor before the superclass takes
			// it; a name the cursor lacks makes getColumnIndexOrThrow throw
			// IllegalArgumentException.
			if (c != null) {
				final int count = originalFrom.length;

				// Reuses the existing index array when its length already matches the number of
				// names.
				if ((mFrom == null) || (mFrom.length != count)) {
					mFrom = new int[count];
				}
				for (int i = 0; i < count; i++) {
					mFrom[i] = c.getColumnIndexOrThrow(originalFrom[i]);
				}
			} else {
				// With no cursor there are no column positions to keep.
				mFrom = null;
			}
			return super.swapCursor(c);
		}
	}

	/**
	 * Each change discards and recreates every child; getView is always called with a null
	 * convertView, so no item view is reused.
	 */
	class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Clears the old header, rows, dividers and footer before adding them again.
			removeAllViews();
			final int count = adapter.getCount();

			// An empty adapter shows the footer alone, with no header and no divider.
			if (count <= 0) {
				if (footer != null) 
					addView(footer);
				return;
			}

			// The header is built only after setHeaderAndBorder has supplied a title, and that
			// call also supplies the colors that are read below.
			if (headerTitle != null) {
				LinearLayout header = new LinearLayout(getContext());
				header.setOrientation(LinearLayout.HORIZONTAL);
				header.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				header.setMinimumHeight(28);

				ImageView headerIcon = new ImageView(getContext());
				LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				iconLayout.width = UI.dpToPx(getContext(), 28);
				iconLayout.height = UI.dpToPx(getContext(), 28);
				iconLayout.gravity = Gravity.CENTER;
				headerIcon.setLayoutParams(iconLayout);
				headerIcon.setPadding(UI.dpToPx(getContext(), 5), 5, 0, UI.dpToPx(getContext(), 2));
				headerIcon.setImageResource(headerIconId);
				header.addView(headerIcon);

				UI.addHeaderStyle(header, colors);

				TextView newTitle = new TextView(getContext());
				newTitle.setTextSize(16F);
				newTitle.setText(headerTitle);
				newTitle.setPadding(UI.dpToPx(getContext(), 8), UI.dpToPx(getContext(), 4), 0, UI.dpToPx(getContext(), 4));

				// Picks gray text and icon tint for a light header color and white for a dark one.
				// The icon's drawable is tinted in place, so headerIconId must name a drawable.
				if (UI.isLightColor(colors.getColor("header"))) {
					newTitle.setTextColor(getResources().getColor(R.color.gray));
					Drawable commentDrawable = headerIcon.getDrawable();
					commentDrawable.setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);
				} else {
					newTitle.setTextColor(getResources().getColor(R.color.white));
					Drawable commentDrawable = headerIcon.getDrawable();
					commentDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
				}

				header.addView(newTitle);
				addView(header);
			}

			final int listDividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
			int dividerColor = getResources().getColor(R.color.list_divider);
			// -1 is the marker for no override, so passing -1 (opaque white as an ARGB int) keeps
			// the resource color.
			if (dividerOverride != -1) {
				dividerColor = dividerOverride;
			}
			// One LayoutParams instance is shared by every divider created in this pass.
			ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listDividerHeight);

			// Stops at the smaller of the item count and the limit; for example, 10 items with a
			// limit of 3 show positions 0 to 2 with two dividers.
			for (int i = 0; i < count && i < maxCountToShow; i++) {
				// Copied to a final local so that each row's click listener captures its own
				// index.
				final int position = i;

				// Dividers go only between rows, never above the first one.
				if (position > 0) {
					View divider = new View(getContext());
					divider.setId(R.id.separator_line);
					divider.setBackgroundColor(dividerColor);
					divider.setLayoutParams(dividerLayoutParams);
					addView(divider);
				}

				LinearLayout layout = new LinearLayout(getContext());
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener field and the item id are read when the click happens, so a
						// listener set after the build still receives clicks.
						if (onItemClickListener != null) {
							onItemClickListener.onListItemClick(StaticListView.this, v, position,
									adapter.getItemId(position));
						}
					}
				});
				addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				View view = adapter.getView(i, null, StaticListView.this);
				layout.addView(view);
			}

			// A footer gets a divider above it only when there is at least one item, because the
			// empty case returned earlier.
			if (footer != null) {
				View divider = new View(getContext());
				divider.setId(R.id.separator_line);
				divider.setBackgroundColor(dividerColor);
				divider.setLayoutParams(dividerLayoutParams);
				addView(divider);
				addView(footer);
			}
		}
	}

	ListAdapter adapter;
	ColorMap colors;
	/**
	 * Created once and moved between adapters, so one observer is registered at a time.
	 */
	DataSetObserver dataSetObserver;
	View footer;
	String headerTitle;
	int headerIconId;
	/**
	 * Integer.MAX_VALUE means no limit on the number of rows shown.
	 */
	int maxCountToShow = Integer.MAX_VALUE;
	OnListItemClickListener onItemClickListener;
	int dividerOverride = -1;

	public StaticListView(Context context) {
		super(context);
	}

	public StaticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDividerColorOverride(int color) {
		dividerOverride = color;
	}

	public void setMaxCountToShow(int maxCountToShow) {
		this.maxCountToShow = maxCountToShow;
	}

	public void setFooter(View inFooter) {
		// Detaches the old footer if it is attached; the new footer appears only at the next
		// rebuild.
		if (footer != null && footer.getParent() != null) {
			removeView(footer);
		}
		footer = inFooter;
	}

	public Activity getActivity() {
		// Assumes the view's context is this app's Activity subclass; any other context throws
		// ClassCastException.
		return (Activity) getContext();
	}

	public Application getGDApplication() {
		return (Application) getActivity().getApplication();
	}

	/**
	 * These configuration getters all go through the Activity cast above, then the application's
	 * active gathering.
	 */
	protected AppConfiguration getAppConfiguration() {return getGDApplication().getAppConfiguration();}
	protected Gathering getGathering() {return getGDApplication().getActiveGathering();}
	protected GatheringConfiguration getGatheringConfiguration() {return getGathering().getConfiguration();}
	protected GatheringDesign getGatheringDesign() {return getGathering().getDesign();}

	/**
	 * Only stores the values; call it before setAdapter, or wait for a data change, for the header
	 * to appear.
	 */
	public void setHeaderAndBorder(String headerTitle, ColorMap colors, int iconId) {
		this.headerTitle = headerTitle;
		this.colors = colors;
		this.headerIconId = iconId;
	}

	public void setAdapter(ListAdapter listAdapter) {
		// Moves the single observer from the old adapter to the new one, then builds at once. A
		// null listAdapter throws at registerDataSetObserver.
		if (dataSetObserver == null) {
			dataSetObserver = new AdapterDataSetObserver();
		}
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = listAdapter;
		adapter.registerDataSetObserver(dataSetObserver);
		dataSetObserver.onChanged();
	}

	public void setOnItemClickListener(OnListItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public Object getItemAtPosition(int position) {
		// Returns null when there is no adapter or the position is negative; positions past the
		// count go to the adapter unchecked.
		return (adapter == null || position < 0) ? null : adapter.getItem(position);
	}
}
