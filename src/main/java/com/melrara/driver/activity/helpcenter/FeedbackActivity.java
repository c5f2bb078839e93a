/*
 * Collects a free-text description of one help-center issue and sends it through
 * ComplaintRepository.submitComplaintNote, together with the issue id read from the launching
 * intent. The submit button is usable only while the text box holds at least one character, and a
 * counter shows the current length. A successful send returns RESULT_OK to the caller with
 * HIDE_THUMBS set to true. Closing returns RESULT_CANCELED. If the session has ended, the stored
 * session is cleared and the launch screen is opened.
 */
package com.melrara.driver.activity.helpcenter;

import app.api.ComplaintRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

public class FeedbackActivity extends BaseActivity {
    private TextInputEditText issueEditText;
    private TextView charCountView;
    private MaterialButton submitButton;
    private ImageView closeButton;
    private int subCategoryIssueId;
    private Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_feedback);
        context = this;
        Intent intent = getIntent();
        // The value is -1 when the caller passed no id, and that -1 is still sent to the
        // repository unchanged.
        subCategoryIssueId = intent.getIntExtra("SUB_CATEGORY_ISSUE_ID", -1);
        charCountView = findViewById(R.id.char_count_tv);
        // The 500 is display text only; the watcher below shows it but never limits the length of
        // the text.
        charCountView.setText("0" + "/" + "500");
        submitButton = findViewById(R.id.submit_btn);
        // The button starts disabled because the box is empty, and only the text watcher turns it
        // on.
        submitButton.setEnabled(false);
        issueEditText = findViewById(R.id.describe_issue_et);
        issueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables first, then disables again if the box is empty; for example, deleting
                // the last character gives length 0, which greys the button to alpha 0.5.
                submitButton.setEnabled(true);
                submitButton.setAlpha(1f);
                if (s.length() == 0) {
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.5f);
                }
                // Typing 12 characters shows "12/500".
                charCountView.setText(String.valueOf(s.length()) + "/" + "500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every submission from this screen sends feedback as false.
                submitFeedback(false, issueEditText.getText().toString());
            }
        });
        closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                setResult(Activity.RESULT_CANCELED, result);
                finish();
            }
        });
    }

    /**
     * The dialog is shown on the UI thread right away and is closed by each outcome callback
     * except onComplete.
     */
    private void submitFeedback(boolean feedback, String note) {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ComplaintRepository complaintRepository = new ComplaintRepository(context);
        complaintRepository.submitComplaintNote(new Callback<String>() {
            @Override
            public void onSessionEnded() {
                // Dismisses the dialog before the session is cleared and the activity finishes, so
                // no dialog outlives the screen.
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                // Shows the same dialog again instead of dismissing it.
                progressDialog.show();


            }

            @Override
            public void onSuccess(String success) {
                progressDialog.dismiss();
                Intent intent = new Intent();
                // The caller receives HIDE_THUMBS as true only on success; a cancel returns an
                // empty intent.
                intent.putExtra("HIDE_THUMBS", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // Shows the repository's error text exactly as received.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, subCategoryIssueId, feedback, note);
    }
}
