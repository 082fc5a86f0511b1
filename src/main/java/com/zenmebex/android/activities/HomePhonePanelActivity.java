/*
 * Builds the home screen from the home configuration, tearing down and rebuilding all panel views
 * on every resume and every time a background sync stops. Panels come from the configuration's
 * sorted list and go into either the pinned strip or the scrolling column according to their
 * pinned flag, each becoming a view subclass chosen by its id. The scrolling column gets bottom
 * padding equal to the pinned strip's height, recomputed whenever the strip's layout changes. The
 * nested sync monitor is bound in onStart and unbound in onStop.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.HomeFeature;
import com.zenmebex.android.services.GatheringSyncService;
import com.zenmebex.android.services.GatheringSyncServiceConnection;
import com.zenmebex.android.widget.PanelButtonsView;
import com.zenmebex.android.widget.PanelImageView;
import com.zenmebex.android.widget.PanelMessageView;
import com.zenmebex.android.widget.PanelPhotoView;
import com.zenmebex.android.widget.PanelSpacerView;
import com.zenmebex.android.widget.PanelTitleView;
import com.zenmebex.android.widget.PanelTweetView;
import com.zenmebex.android.widget.PanelView;
import com.zenmebex.android.widget.PhonePanel;
import com.zenmebex.android.widget.WebImageView;

import java.util.ArrayList;
import java.util.List;

// This activity loads a layout file that has a scrollview and two linear layouts. It then
// dynamically populates panel views based on the data available in a home configuration object
public class HomePhonePanelActivity extends SlidingMenuActivity {
  FrameLayout rootView;
  ScrollView scrollView;
  LinearLayout scrollPanels;
  LinearLayout pinnedPanels;
  SyncMonitor syncMonitor;

  /**
   * Panel views made by addPanel; emptied on each reload together with both containers.
   */
  List<PanelView> views = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_phone);
    setTitle("");
    rootView = (FrameLayout)findViewById(R.id.home_phone_root);
    scrollView = (ScrollView)findViewById(R.id.scroll_view);
    scrollPanels = (LinearLayout)findViewById(R.id.scroll_panels);
    pinnedPanels = (LinearLayout)findViewById(R.id.pinned_panels);
    // Height is only known after layout, so the padding set from addPanels can be stale until this
    // callback runs again with the measured strip.
    pinnedPanels.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updatePinnedView();
      }
    });
    // Created here but only bound in onStart, so syncs are watched just while the activity is
    // started.
    syncMonitor = new SyncMonitor(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilding on every resume picks up configuration changes made while the screen was hidden.
    reloadPanels();
  }

  void reloadPanels() {
    // Removing before adding keeps a reload from stacking a second copy of every panel.
    removePanels();
    HomeFeature homeFeature = this.getHomeFeature();
    WebImageView backgroundImageView = (WebImageView)findViewById(R.id.background_image);
    backgroundImageView.setImageURL(homeFeature.getHomeBackgroundImage().getUrl());
    // True crops the image to fill the whole area; false scales it to fit entirely, which may
    // leave empty bands.
    if (homeFeature.getHomeBackgroundFill()) {
      backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      backgroundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    rootView.setBackgroundColor(getGatheringDesign().getColors().getColor("home_background"));
    addPanels();
  }

  // Recursively detaches background drawable callbacks and removes all child views
  private void unbindDrawables(View view) {
    if (view.getBackground() != null) {
      // Dropping the callback stops the drawable from holding on to a view that is about to be
      // thrown away.
      view.getBackground().setCallback(null);
    }
    if (view instanceof ViewGroup) {
      // Children are unbound before removeAllViews, because after removal the child count is zero
      // and they could no longer be reached.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        unbindDrawables(((ViewGroup) view).getChildAt(i));
      }
      ((ViewGroup) view).removeAllViews();
    }
  }

  void removePanels() {
    views.clear();
    unbindDrawables(scrollPanels);
    unbindDrawables(pinnedPanels);
  }

  void addPanels() {
    HomeFeature homeFeature = this.getHomeFeature();
    List<PhonePanel> panels = homeFeature.getSortedPanels();
    // Each container keeps the relative order given by getSortedPanels.
    for(int i = 0; i < panels.size(); ++i) {
      PhonePanel panel = panels.get(i);
      if (panel.pinned) {
        addPinnedPanel(panel);
      } else {
        addScrollPanel(panel);
      }
    }
    updatePinnedView();
  }

  void updatePinnedView() {
    if (pinnedPanels.getChildCount() > 0) {
      // For example, a pinned strip 120 px tall gives the scroll column 120 px of bottom padding
      // so its last panel can scroll clear of the strip.
      int height = pinnedPanels.getHeight();
      pinnedPanels.setVisibility(View.VISIBLE);
      scrollPanels.setPadding(0, 0, 0, height);

    } else {
      pinnedPanels.setVisibility(View.GONE);
    }
  }

  void addPinnedPanel(PhonePanel panel) {
    this.addPanel(pinnedPanels, panel);
  }

  void addScrollPanel(PhonePanel panel) {
    this.addPanel(scrollPanels, panel);
  }

  void addPanel(ViewGroup root, PhonePanel panel) {
    //  Create the appropriate view subclass for the panel kind
    switch(panel.id) {
      case "titles":
        PanelTitleView panelTitleView = new PanelTitleView(root.getContext(), panel, root, getGatheringDesign().getColors());
        views.add(panelTitleView);
        break;
      case "messages":
        PanelMessageView panelMessageView = new PanelMessageView(root.getContext(), panel, root,  getGatheringDesign().getColors());
        views.add(panelMessageView);
        break;
      case "photos":
        PanelPhotoView panelPhotoView = new PanelPhotoView(root.getContext(), panel, root,  getGatheringDesign().getColors());
        views.add(panelPhotoView);
        break;
      case "twitter":
        PanelTweetView panelTweetView = new PanelTweetView(root.getContext(), panel, root,  getGatheringDesign().getColors());
        views.add(panelTweetView);
        break;
      case "buttons":
        PanelButtonsView panelButtonsView = new PanelButtonsView(root.getContext(), panel, root,  getGatheringDesign().getColors());
        views.add(panelButtonsView);
        break;
      case "images":
        PanelImageView panelImageView = new PanelImageView(root.getContext(), panel, root,  getGatheringDesign().getColors());
        views.add(panelImageView);
        break;
      case "spacer":
        PanelSpacerView panelSpacerView = new PanelSpacerView(root.getContext(), panel, root,  getGatheringDesign().getColors());
        views.add(panelSpacerView);
        break;
    }
  }

  @Override
  public String getNotePath() {
    return "home";
  }

  @Override
  public String getNoteTitle() {
    return "Home";
  }

  @Override
  protected void onStart() {
    super.onStart();
    syncMonitor.bindToService();
  }

  @Override
  protected void onStop() {
    super.onStop();
    syncMonitor.unbindFromService();
  }

  /**
   * Rebuilds the panels when a sync finishes so freshly synced configuration shows up; sync start
   * is ignored.
   */
  public class SyncMonitor extends GatheringSyncServiceConnection {
    protected Activity activity;

    public SyncMonitor(Activity activity) {
      super(activity, false);
      this.activity = activity;
    }

    @Override
    protected void onSyncStarted(GatheringSyncService syncService) {}

    @Override
    protected void onSyncStopped(GatheringSyncService syncService) {
      reloadPanels();
    }

  }

}
