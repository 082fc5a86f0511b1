package com.zenmebex.android.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;

/**
 * Stand-in for the sign-in service: the visitor gives a name and an email, which are kept on this
 * device; an empty field is refused.
 */
public class VisitorIdentificationActivity extends Activity {
  EditText nameEditText;
  EditText emailEditText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.visitor_identification);
    nameEditText = (EditText) findViewById(R.id.name);
    emailEditText = (EditText) findViewById(R.id.email);
  }

  /**
   * Called from the layout's click handler. The fields are checked in order, so only the first
   * empty one shows the error, and nothing is stored until both hold text.
   */
  public void onIdentify(View view) {
    // Trimmed, so a field of only spaces counts as empty.
    String name = nameEditText.getText().toString().trim();
    String email = emailEditText.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      nameEditText.setError(getString(R.string.required));
    } else if (TextUtils.isEmpty(email)) {
      emailEditText.setError(getString(R.string.required));
    } else {
      getGDApplication().getIdentification().identify(name, email);
      finish();
    }
  }
}
