/*
 * Lists language names from a resource array; a tap stores the code at the same position as the
 * shared language preference and closes the screen. The base Activity reads that preference in
 * attachBaseContext, so only screens created afterwards appear in the new language.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.Application;
import com.zenmebex.android.R;

/**
 * Lists the languages the app offers; the one picked is kept, and the screens made from then on
 * are in it.
 */
public class LanguageSelectionActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.list);
    // language_codes and language_names must have the same order and length, because one list
    // position indexes both.
    final String[] codes = getResources().getStringArray(R.array.language_codes);
    ListView listView = (ListView) findViewById(android.R.id.list);
    listView.setAdapter(ArrayAdapter.createFromResource(this, R.array.language_names, android.R.layout.simple_list_item_1));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // commit writes synchronously, so the code is stored before finish and before the next
        // screen's attachBaseContext reads it.
        getSharedPreferences(Application.PREFERENCES, MODE_PRIVATE).edit().putString(Application.LANGUAGE, codes[position]).commit();
        finish();
      }
    });
  }
}
