/*
 * Screen where a driver changes the account email. It receives the current profile as a serialized
 * extra, prefills the field, and keeps the update button disabled while the trimmed text is empty.
 * Tapping update checks the text against a pattern; if it passes, the text is sent through
 * ProfileDomain behind a progress dialog. Success writes the email into the same profile object
 * and opens ContactDetailsActivity with it. An expired session logs the driver out to
 * LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.callback.Callback;
import app.prefs.SessionCache;

import java.util.regex.Pattern;

public class EditEmailActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView go_back;

    @BindView(R.id.account_holder_edt)
    TextInputEditText email_et;

    @BindView(R.id.update_cv)
    CardView update_cv;

    @BindView(R.id.incorrect_email_tv)
    TextView incorrect_email_tv;

    /**
     * Profile passed in under "ProfileDataObj"; on success it is updated in place and forwarded,
     * so the next screen shows the new email.
     */
    private ProfileResponse profileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_email);

        // ButterKnife.bind finds the matching _ViewBinding class, so it must follow setContentView
        // for the ids to resolve.
        ButterKnife.bind(this);

        // Starts disabled. The watcher below is attached after the prefill, so setText does not
        // re-enable the button, and it stays off until the text is edited.
        disableUpdateButton();

        Intent incomingIntent = getIntent();

        if (incomingIntent != null) {
            profileData = (ProfileResponse) incomingIntent.getSerializableExtra("ProfileDataObj");

            if (profileData != null && profileData.getEmail() != null) {
                email_et.setText(profileData.getEmail());
            }
        }

        email_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty: "  " disables the button, " a" enables
                // it.
                if (s.toString().trim().isEmpty()) {
                    disableUpdateButton();
                } else {
                    enableUpdateButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        update_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same trimmed text is validated and sent, so surrounding spaces never reach
                // the server.
                if (isValidEmail(email_et.getText().toString().trim())) {
                    incorrect_email_tv.setVisibility(View.GONE);
                    updateEmail(email_et.getText().toString().trim());
                } else {
                    incorrect_email_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void disableUpdateButton() {
        update_cv.setAlpha(0.5f);
        update_cv.setEnabled(false);
    }

    private void enableUpdateButton() {
        update_cv.setAlpha(1);
        update_cv.setEnabled(true);
    }

    private boolean isValidEmail(String email) {
        return Pattern.compile("[a-zA-Z0-9\\-_\\.]++@[a-zA-Z0-9\\-_]++(\\.[a-zA-Z\\-_]++)++").matcher(email).matches();
    }

    private void updateEmail(String email) {

        // Indeterminate and opened before the request; the result callbacks dismiss it, while
        // onComplete shows it again.
        final ProgressDialog progressDialog = ProgressDialog.show(EditEmailActivity.this, "", "Loading...", true);
        // Sends the field name "email" and the new value for the driver id. The id string is
        // parsed to int while the arguments are built, so a non-numeric id throws
        // NumberFormatException before the request goes out.
        new ProfileDomain(EditEmailActivity.this).changePassword(new Callback() {
            @Override
            public void onSessionExpired() {
                // Every callback other than onComplete returns early once the activity is
                // destroyed, leaving the dialog and screen untouched.
                if (EditEmailActivity.this.isDestroyed()) return;
                progressDialog.dismiss();
                // Logout order: drop the MQTT connection, wipe the session cache, then open
                // LaunchActivity and close this screen.
                MqttManager.disconnect(EditEmailActivity.this);
                SessionCache.clearAll(EditEmailActivity.this);
                startActivity(LaunchActivity.createIntent(EditEmailActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                if (EditEmailActivity.this.isDestroyed()) return; progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (EditEmailActivity.this.isDestroyed()) return;
                progressDialog.dismiss();
                EditEmailActivity.this.showToast(message, 1);
            }

            @Override
            public void onSuccess(Object result) {
                if (EditEmailActivity.this.isDestroyed()) return;
                progressDialog.dismiss();
                profileData.setEmail(email);
                EditEmailActivity.this.startActivity(ContactDetailsActivity.createIntent(EditEmailActivity.this).
                        putExtra("ProfileDataObj", profileData)
                        .putExtra("operation", "CHANGES_SAVED"));
            }
        }, Integer.parseInt(SessionCache.getDriverId(EditEmailActivity.this)), "email", email);
    }
}
