/*
 * Shows why a vehicle-change request needs attention, using the agent comment and last-update time
 * fetched from the document-status endpoint each time the screen resumes. The resubmit button
 * opens JalmeTroDocumentsActivity and closes this screen. The delete icon asks for confirmation,
 * then calls removeVehicle and closes the screen on success. Both network calls follow the same
 * pattern: ignore the callback once the activity is destroyed, then dismiss the progress dialog.
 * On an expired session they disconnect MqttManager, clear SessionCache and restart at
 * LaunchActivity.
 */
package com.melrara.driver.activity.vehicle_change;

import app.analytics.CleverTapWrapper;
import app.api.JalmeTroApi;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jalmeTro.DocumentStatusesResponse;

public class JalmeTroLearnWhyActivity extends BaseActivity {

    /**
     * Filled from the launching intent's extras in onCreate; each stays null if the intent or its
     * extra is absent.
     */
    private String agentComment;
    private String lastUpdated;
    private CleverTapWrapper analytics;
    private AnalyticsLogger eventLogger;

    /**
     * Bound in onCreate, which runs before onResume triggers loadStatus, so the load callbacks can
     * write into them.
     */
    TextView reasonText;
    TextView timeText;
    MaterialButton resubmitButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller start this screen from a non-activity Context; the
     * extra keys must match the ones onCreate reads.
     */
    public static Intent newIntent(Context context, String description, String time) {
        Intent activity = new Intent(context, JalmeTroLearnWhyActivity.class);
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.putExtra("AGENT_COMMENT", description);
        activity.putExtra("LAST_UPDATED", time);
        return activity;
    }


    /**
     * Shows an indeterminate progress dialog that the user cannot cancel, then asks JalmeTroApi
     * for document statuses and fills the reason and time views from the reply.
     */
    private void loadStatus() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        JalmeTroApi jalmeTroApi = new JalmeTroApi(this);
        jalmeTroApi.getDocumentStatuses(new Callback<DocumentStatusesResponse>() {
            @Override
            public void onSessionExpired() {
                // A reply can arrive after the activity is gone, so the guard keeps the callback
                // from touching its dialog or starting activities from a dead window.
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Order matters: disconnect messaging and wipe cached session data before sending
                // the user to LaunchActivity, then finish so back cannot return here.
                MqttManager.disconnect(JalmeTroLearnWhyActivity.this);
                SessionCache.clearAll(JalmeTroLearnWhyActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroLearnWhyActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(DocumentStatusesResponse vehicleDetailsData) {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // The server values replace whatever text the layout held, so the screen
                    // always shows the latest comment and time.
                    reasonText.setText(vehicleDetailsData.getAgentComment());
                    timeText.setText(vehicleDetailsData.getLastUpdated());
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The API's error text is shown as given, for a long duration.
                showToast(error, Toast.LENGTH_LONG);

            }

        });
    }


    /**
     * Calls removeVehicle behind a progress dialog; on success it shows the returned string as a
     * toast and closes the screen.
     */
    private void submitResubmit() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        JalmeTroApi jalmeTroApi = new JalmeTroApi(this);
        jalmeTroApi.removeVehicle(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                MqttManager.disconnect(JalmeTroLearnWhyActivity.this);
                SessionCache.clearAll(JalmeTroLearnWhyActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroLearnWhyActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(String vehicleDetailsData) {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The success payload is a message string, not data, so it goes straight to a
                // toast before finish returns to the previous screen.
                showToast(vehicleDetailsData, Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onFinish() {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showToast(error, Toast.LENGTH_LONG);

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_learn_why);

        analytics = new CleverTapWrapper(this);
        eventLogger = new AnalyticsLogger(this);

        final Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when a key was never put, for example when the screen is
            // started without newIntent.
            agentComment = intent.getStringExtra("AGENT_COMMENT");
            lastUpdated = intent.getStringExtra("LAST_UPDATED");
        }

        ImageView backBtn = findViewById(R.id.go_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reasonText = findViewById(R.id.txt_reason_des);
        timeText = findViewById(R.id.txt_time);
        resubmitButton = findViewById(R.id.btn_re_submit);

        // The typeface is loaded from app assets; createFromAsset throws if the font file is
        // missing.
        Typeface quickFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        reasonText.setTypeface(quickFont);
        timeText.setTypeface(quickFont);
        resubmitButton.setTypeface(quickFont);

        resubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.pushEvent("VEHICLE_CHANGE_WHY_RESUBMIT");
                eventLogger.logButtonPress("VEHICLE_CHANGE_WHY_RESUBMIT");
                // finish removes this screen from the back stack, so back from the documents
                // screen skips it.
                Intent intent = new Intent(JalmeTroLearnWhyActivity.this, JalmeTroDocumentsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView deleteBtn = findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });

    }

    /**
     * Inflates the shared yes/no layout under a custom dialog style; cancelable means back or an
     * outside tap closes it with no action.
     */
    public Dialog createConfirmDialog(final Context context) {
        View view = View.inflate(context, R.layout.yes_no_dialog, null);
        Dialog dialog = new Dialog(context, R.style.NewDialog_Missed);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    public void showDeleteConfirm() {
        final Dialog dialog = createConfirmDialog(this);
        dialog.show();

        final MaterialButton no = dialog.findViewById(R.id.btn_no);
        final MaterialButton yes = dialog.findViewById(R.id.btn_yes);
        final TextView title = dialog.findViewById(R.id.txt_message);
        final TextView txtMsg = dialog.findViewById(R.id.message);

        // The generic layout's title and message are replaced with the remove-vehicle wording.
        title.setText(R.string.srr_remove);
        txtMsg.setText(R.string.confirm_delete);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before submitResubmit opens its own progress dialog, so
                // the two never overlap.
                dialog.dismiss();
                submitResubmit();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, keeps the reason and time current
        // whenever the screen returns to the foreground.
        loadStatus();
    }
}
