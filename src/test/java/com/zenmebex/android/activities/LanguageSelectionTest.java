/*
 * Walks the language choice from the profile screen. The form starts with a single language row in
 * set colours, and binding a second row brings a divider. The row opens the picker, and picking
 * position 2 stores fr and closes the picker. The next profile screen then runs in French.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.Application;
import com.zenmebex.android.R;
import com.zenmebex.android.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {

  @Test
  public void languageRowOpensThePickerAndTheChoiceSetsTheLocale() {
    // Setting up the profile gives the form a single row, the language one.
    ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    ViewGroup form = (ViewGroup) profile.findViewById(R.id.form);
    assertEquals(1, form.getChildCount());
    assertEquals(List.of("Language", "Edit"), TestApp.texts(form));
    assertEquals(Color.parseColor("#777777"), ((TextView) form.findViewById(R.id.label)).getCurrentTextColor());
    assertEquals(Color.parseColor("#1565C0"), ((TextView) form.findViewById(R.id.edit_label)).getCurrentTextColor());

    // A second row gets a divider above it; the first never does.
    profile.descriptors[0].addAndBindView(profile, profile.getGatheringDesign(), form, null, true);
    // Two rows plus the divider's holder make three children; the holder is child 1, and the
    // divider is its first child.
    assertEquals(3, form.getChildCount());
    View divider = ((ViewGroup) form.getChildAt(1)).getChildAt(0);
    assertEquals(0xFFDDDDDD, ((ColorDrawable) divider.getBackground()).getColor());

    form.getChildAt(0).performClick();
    Intent intent = shadowOf(profile).getNextStartedActivity();
    assertEquals(LanguageSelectionActivity.class.getName(), intent.getComponent().getClassName());

    LanguageSelectionActivity picker = Robolectric.buildActivity(LanguageSelectionActivity.class, intent).setup().get();
    ListView list = (ListView) picker.findViewById(android.R.id.list);
    // The picker fills its list after start, so the test waits for three rows.
    TestApp.waitFor(() -> list.getChildCount() == 3);
    assertEquals(List.of("English", "Español", "Français"), TestApp.texts(list));
    // Position and id 2 is Français.
    list.performItemClick(list.getChildAt(2), 2, 2);
    assertTrue(picker.isFinishing());
    // getLanguage reads back the stored choice.
    assertEquals("fr", Application.getLanguage(picker));

    // The next screen has the chosen locale and shows the app's own texts in it.
    ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    // A fresh activity gets the French locale, and the form's texts come from the app's French
    // resources.
    assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    assertEquals(List.of("Langue", "Modifier"), TestApp.texts(again.findViewById(R.id.form)));
  }
}
