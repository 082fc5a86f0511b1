/*
 * Puts each content layout inside a drawer layout. The drawer lists a PanelButtonView for every
 * enabled feature that contributes navigation, coloured by the gathering design. The up button
 * opens the drawer instead of closing the screen.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Feature;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.PanelButtonView;

/**
 * A screen with a drawer that lists the enabled navigation features; a tap opens one as the
 * buttons panel does.
 */
public class SlidingMenuActivity extends Activity {
  DrawerLayout drawerLayout;
  LinearLayout slidingMenu;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The home button is shown, but onOptionsItemSelected makes it open the drawer.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflated without a parent, so it can become the whole content view below.
    drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.sliding_menu, null);
    // attachToRoot true puts the given layout inside the drawer's content frame.
    getLayoutInflater().inflate(layoutResID, (ViewGroup) drawerLayout.findViewById(R.id.content_frame), true);
    // The drawer layout becomes the content view, with the screen's own layout already inside its
    // content frame.
    super.setContentView(drawerLayout);
    slidingMenu = (LinearLayout) drawerLayout.findViewById(R.id.sliding_menu);
    ColorMap colors = getGatheringDesign().getColors();
    slidingMenu.setBackgroundColor(colors.getColor("bg"));
    // Buttons follow the iteration order of the enabled features map.
    for (Feature feature : getGatheringConfiguration().getFeatures().getEnabled().values()) {
      if (feature.isContributeNavigation()) {
        PanelButtonView button = new PanelButtonView(this, feature, colors.getColor(ColorMap.TextColor.PRIMARY));
        // Each button is as wide as the menu's layout width and 72dp tall, converted to pixels for
        // this screen's density.
        button.setSize(slidingMenu.getLayoutParams().width, UI.dpToPx(this, 72));
        slidingMenu.addView(button);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Opens from the start edge, where the drawer sits.
      drawerLayout.openDrawer(GravityCompat.START);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
