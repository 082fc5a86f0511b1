/*
 * Gives the app's fragments the gathering, its design, the home feature and loader ids by casting
 * the host to the app's Activity and asking it. Every call needs the fragment to be attached to
 * such an Activity.
 */
package com.zenmebex.android;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.configuration.GatheringDesign;
import com.zenmebex.android.data.configuration.HomeFeature;

/**
 * Base of the app's fragments: reaches the gathering through its Activity.
 */
public class Fragment extends android.support.v4.app.Fragment {

  /**
   * A host of any other activity class makes this cast throw a ClassCastException.
   */
  Activity getGDActivity() {
    return (Activity) getActivity();
  }

  public GatheringDesign getGatheringDesign() {
    return getGDActivity().getGatheringDesign();
  }

  public HomeFeature getHomeFeature() {
    return getGDActivity().getHomeFeature();
  }

  public Gathering getActiveGathering() {
    return getGDActivity().getActiveGathering();
  }

  public Gathering getGathering() {
    return getActiveGathering();
  }

  public int generateLoaderId() {
    // Ids come from the host's counter, so they don't repeat the ids the host itself hands out.
    return getGDActivity().generateLoaderId();
  }
}
