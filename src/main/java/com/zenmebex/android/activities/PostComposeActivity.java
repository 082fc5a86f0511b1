/*
 * Lets an authenticated visitor write a text post for the active gathering and send it to the
 * server. onCreate builds the view and tints its text from the gathering's background color.
 * onStart sends unauthenticated users to identification, otherwise opens the keyboard, and records
 * a page view. onSubmitPost starts ComposePostTask, which shows a progress dialog, posts the text
 * as the request body off the main thread, then toasts a message chosen by the status code. The
 * progressDialog field is shared between the task and onPause, which dismisses it.
 */
package com.zenmebex.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.api.GsonRequestBody;
import com.zenmebex.android.util.Log;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.util.UserTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Locale;

import okhttp3.Response;

public class PostComposeActivity extends FeatureActivity {

  TextView newPostLabel;
  EditText bodyEditText;

  ProgressDialog progressDialog;

  public PostComposeActivity() {
    super("posts", true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.post_compose_view);
    newPostLabel = (TextView) findViewById(R.id.new_post_label);
    bodyEditText = (EditText) findViewById(R.id.body_edit_text);

    // The three colors differ only in the fraction passed to UI.offsetColor (0.4 for the hint, 0.7
    // for the label, 0.9 for the typed body), each also given whether the background is light.
    int backgroundColor = getGatheringDesign().getColors().getColor("bg");

    int hintTextOffsetColor = UI.offsetColor(backgroundColor, 0.4f, UI.isLightColor(backgroundColor));
    bodyEditText.setHintTextColor(hintTextOffsetColor);

    int labelTextOffsetColor = UI.offsetColor(backgroundColor, 0.7f, UI.isLightColor(backgroundColor));
    newPostLabel.setTextColor(labelTextOffsetColor);

    int bodyTextOffsetColor = UI.offsetColor(backgroundColor, 0.9f, UI.isLightColor(backgroundColor));
    bodyEditText.setTextColor(bodyTextOffsetColor);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // The page view below is recorded in both branches, including when the user is redirected.
    if(!getGDApplication().getIdentification().isAuthenticated()) {
      startActivity(new Intent(this, VisitorIdentificationActivity.class));
    } else {
      UI.activateKeyboardOnEditText(bodyEditText);
    }

    UserTracker.pageView("posts/new", "New Post",
      String.format(Locale.US,"/apps/%d/gatherings/%d/posts/new", 2465, this.getActiveGathering().getId()));
  }

  @Override
  public void onPause() {
    super.onPause();
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(bodyEditText.getWindowToken(), 0);
    // Nulling the field after dismissing means the task's own null check skips the dialog if the
    // post finishes after the screen paused.
    if (progressDialog != null && progressDialog.isShowing())
      progressDialog.dismiss();
    progressDialog = null;
  }

  public void onSubmitPost(View v) {
    // Only an empty body is refused; whitespace-only text is not empty to TextUtils.isEmpty and is
    // sent.
    if (TextUtils.isEmpty(bodyEditText.getText())) {
      UI.activateKeyboardOnEditText(bodyEditText);
    } else {
      new ComposePostTask().execute(new PostParams(bodyEditText.getText().toString()));
    }
  }

  /**
   * Holder serialized by GsonRequestBody as the post request body, so its field name shapes the
   * JSON sent.
   */
  static class PostParams {
    String text;

    PostParams(String text) {
      this.text = text;
    }
  }

  class ComposePostTask extends AsyncTask<PostParams, Void, Integer> {

    Context appContext;
    Activity activity;

    ComposePostTask() {
      // The application context is kept for the result toast, which is shown after the screen may
      // already have finished.
      this.appContext = getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      this.activity = PostComposeActivity.this;
      progressDialog = ProgressDialog.show(PostComposeActivity.this,
          null, getString(R.string.saving) + "...", true, false);
    }

    protected Integer doInBackground(PostParams... params) {
      // Stays 0 if the request throws IOException, which sends onPostExecute to the error branch.
      Integer statusCode = 0;
      Response postResponse = null;
      try {
        URI postsUri = getGatheringConfiguration().getResourceUri("posts");
        postResponse = getActiveGathering().getEndpoint().post(postsUri, GsonRequestBody.createFromObject(params[0]));
        statusCode = postResponse.code();
      } catch(IOException e) {
        Log.printStackTrace(e);
      } finally {
        // Closing the body in finally releases the response whether or not reading the code
        // succeeded.
        if (postResponse != null)
          postResponse.body().close();
      }
      return statusCode;
    }

    protected void onPostExecute(Integer statusCode) {
      if(progressDialog != null && progressDialog.isShowing())
        progressDialog.dismiss();

      String text;

      // 201 means saved and 200 means the post awaits moderation; both close the screen. Any other
      // code, including 0 from a failed request, shows the error toast and leaves the screen open
      // with the text kept.
      switch (statusCode) {
        case HttpURLConnection.HTTP_CREATED:
          if (activity != null) {
            PostComposeActivity.this.finish();
          }
          text = appContext.getResources().getString(R.string.post_saved);
          break;

        case HttpURLConnection.HTTP_OK:
          if (activity != null) {
            PostComposeActivity.this.finish();
          }
          text = appContext.getResources().getString(R.string.moderated_posts_message);
          break;

        default:
          text = appContext.getResources().getString(R.string.post_submission_error);
      }
      Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }
  }
}
