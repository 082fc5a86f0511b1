/*
 * Base screen that shows one swipeable page per row of a cursor, remembers the last chosen tab per
 * feature, and shows a single message page when there are no rows. onCreate builds the adapter and
 * fills it through updateTabs, which takes a cursor from the subclass's queryTabs and hands it to
 * the adapter. The adapter watches that cursor and calls updateTabs again on any change.
 * Subclasses supply the rows through queryTabs and one page per row through getTabFragment. The
 * adapter owns the cursor and closes it when it swaps in a new one and in onDestroy.
 */
package com.zenmebex.android.activities;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.util.PreferencesHelper;
import com.zenmebex.android.util.UI;

import java.util.Locale;

public abstract class TabBarActivity extends FeatureActivity {

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.container)
	ViewPager viewPager;

	@BindView(R.id.tabs)
	TabLayout tabLayout;

	@BindView(R.id.action_button)
	FloatingActionButton actionButton;

	SectionsPagerAdapter sectionsPagerAdapter;
	/**
	 * Kept so that onDestroy can remove this same listener instance.
	 */
	TabLayout.OnTabSelectedListener tabChangeListener;

	public TabBarActivity(@NonNull String featureType, boolean autoTracking) {
		super(featureType, autoTracking);
	}

	public TabBarActivity(long featureId, @NonNull String featureType,
			boolean autoTracking) {
		super(featureId, featureType, autoTracking);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());

		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		setupActionBar();

		sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Tabs are built from the adapter's page titles, so the adapter must be attached before
		// setupWithViewPager.
		viewPager.setAdapter(sectionsPagerAdapter);

		tabLayout.setupWithViewPager(viewPager);
		updateTabs();
		// Runs after updateTabs has created the tabs; with no tabs yet, getTabAt would return null
		// and nothing would be selected.
		selectSavedTab();
		// Stores the position on each selection under the key from tabPositionIdentifier. It is
		// added after selectSavedTab, so restoring the saved tab does not write it back.
		tabChangeListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				PreferencesHelper preferencesHelper = getGDApplication().getPreferences();
				if (featureType != null) {
					preferencesHelper.put(tabPositionIdentifier(), tab.getPosition());
				}
				preferencesHelper.commit();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};

		tabLayout.addOnTabSelectedListener(tabChangeListener);
	}

	@Override
	protected void onDestroy() {
		// Closing the cursor also unregisters the content observer, so no further updateTabs calls
		// arrive while the activity is torn down.
		tabLayout.removeOnTabSelectedListener(tabChangeListener);
		sectionsPagerAdapter.closeCursor();
		super.onDestroy();
	}

	int getContentViewId() {
		return R.layout.activity_tab_bar;
	}

	@Override
	protected void applyDesignCustomizations() {
		super.applyDesignCustomizations();
		ColorMap colors = getCurrentDesign().getColors();
		tabLayout.setBackgroundColor(colors.getColor("button_bg"));
		int textColor = colors.getColor(ColorMap.TextColor.BUTTON);
		tabLayout.setSelectedTabIndicatorColor(textColor);
		// The same color is used for normal and selected text, so only the indicator marks the
		// chosen tab.
		tabLayout.setTabTextColors(textColor, textColor);
		actionButton.setBackgroundTintList(ColorStateList.valueOf(colors.getColor("button_bg")));
	}

    String tabPositionIdentifier() {
        // One key per feature: featureType "news" with featureId 5 gives "news-5-TabPosition".
        // Locale.US keeps the number in ASCII digits on any device locale.
        return String.format(Locale.US, "%s-%d-TabPosition", featureType, featureId);
    }

	protected void selectSavedTab() {
        PreferencesHelper preferencesHelper = getGDApplication().getPreferences();

		int lastTabPosition = 0;

		if (featureType != null) {
			// Without a featureType no key is read, and the first tab is chosen.
			lastTabPosition = preferencesHelper.getInt(tabPositionIdentifier());
		}

		// A saved position past the current tabs, such as 3 after the rows shrank to two, gives
		// null here, and the selection is left alone.
		TabLayout.Tab tab = tabLayout.getTabAt(lastTabPosition);

		if (tab != null) {
			tab.select();
		}
	}

	/**
	 * Page shown when the cursor is null or empty. The message travels in the arguments under
	 * "message", which NullTabFragment reads when it builds its view.
	 */
	public Fragment getNullFragment() {
		NullTabFragment nullTabFragment = new NullTabFragment();
		Bundle args = new Bundle(1);
		args.putString("message", getMessageForEmptyTabs());
		nullTabFragment.setArguments(args);
		return nullTabFragment;
	}

	/**
	 * Override this to customize the message that is displayed when there are no tabs.
	 * @return The string to display
	 */
	protected String getMessageForEmptyTabs() {
		return getString(R.string.no_items);
	}

	void updateTabs() {
		// Called from onCreate and from the content observer. Each call runs a new query, and the
		// adapter closes the previous cursor.
		sectionsPagerAdapter.swapCursor(queryTabs());
	}

	/**
	 * The cursor is already moved to this tab's row, so an implementation can read further columns
	 * from it.
	 */
	abstract Fragment getTabFragment(String tabIdentifier, String tabLabel, Cursor cursor);

	abstract Cursor queryTabs();

	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Built with the adapter in onCreate, so its Handler is bound to the main thread and
		 * onChange runs there.
		 */
		ContentObserver contentObserver = new ContentObserver();
		@Nullable private Cursor cursor;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page on
			// notifyDataSetChanged, so a swapped cursor leaves no stale pages.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment tabFragment;
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToPosition(position);
				String tabIdentifier = cursor.getString(cursor.getColumnIndex("tab_identifier"));
				String title = cursor.getString(cursor.getColumnIndex("tab_label"));
				tabFragment = getTabFragment(tabIdentifier, title, cursor);
			} else {
				tabFragment = getNullFragment();
			}
			return tabFragment;
		}

		@Override
		public int getCount() {
			// A cursor with 0 rows still yields 1 page, for the null fragment; 4 rows yield 4
			// pages.
			return cursor == null || cursor.getCount() == 0 ? 1 : cursor.getCount();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The single null page gets an empty title, and swapCursor hides its tab bar.
			String title = "";
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToPosition(position);
				title = cursor.getString(cursor.getColumnIndex("tab_label"));
			}
			return title;
		}

		public void swapCursor(@Nullable Cursor cursor) {
			// closeCursor unregisters the observer from the old cursor before closing it, so only
			// the new cursor sends change notices.
			closeCursor();
			this.cursor = cursor;
			if (this.cursor != null) {
				this.cursor.registerContentObserver(contentObserver);

				// If we are showing the NULL fragment, go ahead and just hide the tab bar
				tabLayout.setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
			}
			notifyDataSetChanged();
		}

		public void closeCursor() {
			// A cursor that is already closed is skipped, but the reference is still cleared.
			if (cursor != null && !cursor.isClosed()) {
				cursor.unregisterContentObserver(contentObserver);
				cursor.close();
			}
			cursor = null;
		}
	}

	class ContentObserver extends android.database.ContentObserver {
		public ContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateTabs();
		}
	}

	public static class NullTabFragment extends com.zenmebex.android.Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.null_tab_fragment, container, false);
			TextView emptyTextView = (TextView) root.findViewById(android.R.id.empty);
			// Requires the arguments set by getNullFragment.
			emptyTextView.setText(getArguments().getString("message"));
			UI.setTextColor(getGatheringDesign().getColors(), emptyTextView, ColorMap.TextColor.BODY);
			return root;
		}
	}
}
