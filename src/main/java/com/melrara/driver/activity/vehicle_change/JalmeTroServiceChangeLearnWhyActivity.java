/*
 * Shows why a service change request was returned, using an agent comment and a time passed in by
 * the caller, and lets the driver withdraw the request. The delete icon opens a yes/no dialog;
 * confirming calls the API to remove the service change, and on success the screen closes. A
 * progress dialog covers the network call. The callbacks that touch views or navigate first check
 * isDestroyed, so they do nothing once the activity is gone.
 */
package com.melrara.driver.activity.vehicle_change;

import app.api.JalmeTroApi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.Callback;
import app.prefs.SessionCache;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

public class JalmeTroServiceChangeLearnWhyActivity extends BaseActivity {

    /**
     * Both extras are shown as plain text. A missing extra leaves the field null, which setText
     * displays as empty text.
     */
    private String agentComment;
    private String lastUpdated;

    TextView reasonText, timeText;
    MaterialButton reSubmitButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
     */
    public static Intent newIntent(Context context, String agent_comment, String last_updated) {
        Intent intent = new Intent(context, JalmeTroServiceChangeLearnWhyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AGENT_COMMENT", agent_comment);
        intent.putExtra("LAST_UPDATED", last_updated);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_service_change_learn_why);

        Intent intent = getIntent();
        if (intent != null) {
            agentComment = intent.getStringExtra("AGENT_COMMENT");
            lastUpdated = intent.getStringExtra("LAST_UPDATED");
        }

        ImageView btn_back_learn_more = (ImageView) findViewById(R.id.go_back);
        btn_back_learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reasonText = findViewById(R.id.txt_reason_des);
        timeText = findViewById(R.id.txt_time);
        reSubmitButton = findViewById(R.id.btn_re_submit);

        Typeface typeFaceBook = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        reasonText.setTypeface(typeFaceBook);
        timeText.setTypeface(typeFaceBook);
        reSubmitButton.setTypeface(typeFaceBook);

        // Re-submit only closes this screen, returning to whatever started it.
        reSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reasonText.setText(agentComment);
        timeText.setText(lastUpdated);


        ImageView btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDeleteConfirmation();
            }
        });

    }


    /**
     * Wraps the yes_no_dialog layout in a dialog styled NewDialog_Missed. It is cancelable, so the
     * back key closes it without running either button's action.
     */
    public Dialog createDialog(Context context) {

        final View dialogView = View.inflate(context, R.layout.yes_no_dialog, null);

        final Dialog dialog = new Dialog(context, R.style.NewDialog_Missed);

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        return dialog;
    }


    /**
     * Fills the shared yes/no layout with removal text. btn_no (acc_done) only dismisses, while
     * btn_yes (acc_edit) dismisses and then starts the removal request.
     */
    public void showDeleteConfirmation() {
        final Dialog dialog = createDialog(JalmeTroServiceChangeLearnWhyActivity.this);

        dialog.show();
        final MaterialButton acc_done = (MaterialButton) dialog.findViewById(R.id.btn_no);
        final MaterialButton acc_edit = (MaterialButton) dialog.findViewById(R.id.btn_yes);

        final TextView txtHeader = (TextView) dialog.findViewById(R.id.txt_message);
        final TextView txtDetails = (TextView) dialog.findViewById(R.id.message);


        txtHeader.setText(R.string.srr_remove);
        txtDetails.setText(R.string.confirm_delete);

        acc_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        acc_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the confirmation is gone before submitRequest opens its
                // progress dialog.
                dialog.dismiss();
                submitRequest();
            }
        });

    }


    private void submitRequest() {
        // Indeterminate and shown at once. It is dismissed in onSessionEnded, onSuccess, onFinish
        // and onError, but only if the activity has not been destroyed.
        final ProgressDialog progressDialog = ProgressDialog.show(JalmeTroServiceChangeLearnWhyActivity.this, "", "Loading...", true);

        JalmeTroApi jalmeTroApi = new JalmeTroApi(JalmeTroServiceChangeLearnWhyActivity.this);
        jalmeTroApi.removeServiceChange(new Callback<String>() {
            @Override
            public void onSessionEnded() {

                // The same guard appears in the other callbacks that touch the UI, because the
                // response can arrive after the user has left the screen.
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // session is no longer valid: disconnect, clear local data and restart from launch
                MqttManager.disconnect(JalmeTroServiceChangeLearnWhyActivity.this);
                SessionCache.clearAll(JalmeTroServiceChangeLearnWhyActivity.this);

                startActivity(LaunchActivity.createIntent(JalmeTroServiceChangeLearnWhyActivity.this));
                finish();

            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String success_message) {
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success the server's message is shown and the screen closes.
                showToast(success_message, 1);

                finish();
            }

            @Override
            public void onFinish() {
                // Only dismisses the progress dialog; it shows no message and does no navigation.
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The screen stays open after an error, so the driver can try delete again.
                showToast(error, 1);
            }
        });
    }
}
