/*
 * Gives list fragments the same reach as the app's other fragments: each call casts the host to
 * the app's Activity and forwards to it, so it holds only while attached to one.
 */
package com.zenmebex.android;

import android.support.v4.app.ListFragment;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.configuration.GatheringDesign;

/**
 * Base of the app's list fragments: reaches the gathering through its Activity.
 */
public class SupportListFragment extends ListFragment {

  Activity getGDActivity() {
    return (Activity) getActivity();
  }

  public GatheringDesign getGatheringDesign() {
    return getGDActivity().getGatheringDesign();
  }

  public Gathering getActiveGathering() {
    return getGDActivity().getActiveGathering();
  }

  public Gathering getGathering() {
    return getActiveGathering();
  }

  public int generateLoaderId() {
    // Shares the host's counter, so this fragment's loaders and the host's never get the same id.
    return getGDActivity().generateLoaderId();
  }
}
