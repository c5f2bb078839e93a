/*
 * Runs the referral-code step of self-registration. On creation it binds the views, fetches the
 * referrals list for the phone held in SessionCache, and keeps the Add button enabled only while
 * the code field has text. Add submits the typed code with stage 3 and the stored reference id. A
 * valid code opens a success dialog that can move on to PersonalDocActivity, and a rejected one
 * opens an invalid-code dialog. Both network methods share one callback shape: a progress dialog,
 * error handling, and a full session reset with a return to the launch screen when the server
 * reports the user as unauthenticated.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.callback.Callback;
import app.config.EventTracker;

import adapters.ReferralCodesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.imageupload.ProgressStepsHolder;

import app.tracking.AnalyticsLogger;

import app.data.referral.ReferralInfo;

import app.prefs.SessionCache;

public class ReferralRegisterActivity extends AppCompatActivity {

    RecyclerView inviteesList;
    EditText codeInput;
    MaterialButton addButton;
    ImageButton copyButton;
    LinearLayout skipLayout;
    ImageView backIcon;
    LinearLayout progressLayout;
    ImageView languageIcon;
    ImageView helpIcon;


    AnalyticsLogger analytics;
    EventTracker registrationApi;

    /**
     * Fetches the referral entries for the given phone and fills the RecyclerView with them; on
     * error only a toast is shown and the list stays empty.
     */
    private void loadInvitees(String phone){
        String message = "Loading...";

        // The dialog is already visible before the request is sent. Every callback path dismisses
        // it, and dismissing a dialog that is no longer showing has no effect.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", message, true);

        SelfRegisterRepository api = new SelfRegisterRepository(this);
        Callback<ArrayList<ReferralInfo>> apiCallbacks = new Callback<ArrayList<ReferralInfo>>() {
            @Override
            public void onSuccess(ArrayList<ReferralInfo> referralArr) {

                progressDialog.dismiss();
                // A new adapter is built on each successful load. It receives the code field and
                // this activity as well as the list.
                ReferralCodesAdapter referralCodesAdapter = new ReferralCodesAdapter(referralArr, codeInput, ReferralRegisterActivity.this);
                inviteesList.setHasFixedSize(true);
                inviteesList.setLayoutManager(new LinearLayoutManager(ReferralRegisterActivity.this));
                inviteesList.setAdapter(referralCodesAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(ReferralRegisterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUnauthenticated() {
                progressDialog.dismiss();
                // Unauthenticated handling disconnects MQTT, wipes every cached session value,
                // opens the launch screen and finishes this activity so it cannot be returned to.
                MqttManager.disconnect(ReferralRegisterActivity.this);
                SessionCache.clearAll(ReferralRegisterActivity.this);
                startActivity(LaunchActivity.createIntent(ReferralRegisterActivity.this));
                finish();
            }

            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onRequestEnd() {
                progressDialog.dismiss();
            }
        };
        api.fetchReferrals(apiCallbacks, phone);
    }


    /**
     * Sends the code for validation. The request map carries the phone, the raw code, the fixed
     * stage number 3 and the stored reference id.
     */
    private void submitReferral(String phone, String referral_code){
        String message = "Loading...";

        ProgressDialog progressDialog = ProgressDialog.show(this, "", message, true);


        final HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("referral_code", referral_code);
        params.put("stage", 3);
        // SR_REF_ID must be stored as an integer string; otherwise parseInt throws
        // NumberFormatException before any request is made.
        params.put("reference_id", Integer.parseInt(SessionCache.getString("SR_REF_ID", ReferralRegisterActivity.this)));

        SelfRegisterRepository api = new SelfRegisterRepository(this);
        Callback<String[]> apiCallbacks = new Callback<String[]>() {
            @Override
            public void onSuccess(String[] messages) {

                progressDialog.dismiss();
                // The success payload must have at least two entries; index 0 and index 1 fill the
                // two placeholders of the success message.
                String fnMessage = messages[0];
                String lnMessage = messages[1];
                showSuccessDialog(fnMessage, lnMessage);

            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                // Any error string from validation is replaced by the fixed invalid-referral
                // dialog, so the server's message is not shown.
                showInvalidReferralDialog();
            }

            @Override
            public void onUnauthenticated() {
                progressDialog.dismiss();
                MqttManager.disconnect(ReferralRegisterActivity.this);
                SessionCache.clearAll(ReferralRegisterActivity.this);
                startActivity(LaunchActivity.createIntent(ReferralRegisterActivity.this));
                finish();
            }

            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onRequestEnd() {
                progressDialog.dismiss();
            }
        };
        api.validateReferral(apiCallbacks, params);
    }

    private void showInvalidReferralDialog(){
        final Dialog dialog = new Dialog(ReferralRegisterActivity.this);
        dialog.setContentView(R.layout.fragment_srr_referral_invalid_alert);

        LinearLayout stayOnlineLay= dialog.findViewById(R.id.stay_online_lay);

        stayOnlineLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The transparent window background lets the dialog layout draw its own shape without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void showSuccessDialog(String fnMessage, String lnMessage){
        final Dialog dialog = new Dialog(ReferralRegisterActivity.this);
        dialog.setContentView(R.layout.fragment_srr_referral_success_alert);

        TextView des = dialog.findViewById(R.id.textView40);
        MaterialButton button = dialog.findViewById(R.id.btn_boost_navigate);
        LinearLayout stayOnlineLay= dialog.findViewById(R.id.stay_online_lay);

            // String.format fills the resource's placeholders in order: first the message at index
            // 0, then the one at index 1.
            des.setText(String.format(getResources().getString(R.string.srr_referral_success_des), fnMessage, lnMessage));

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Moving on to the document step leaves this dialog open and this activity on
                    // the back stack.
                    startActivity(new Intent(ReferralRegisterActivity.this, PersonalDocActivity.class));
                }
            });

        stayOnlineLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * An empty override swallows the system back press, so the only way back is the back icon,
     * when it is enabled.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_referral);

        inviteesList = findViewById(R.id.recycler_invitees);
        codeInput = findViewById(R.id.simpleEditText);
        addButton = findViewById(R.id.btn_add);
        copyButton = findViewById(R.id.img_btn_copy);
        skipLayout = findViewById(R.id.skip_btn);
        backIcon = findViewById(R.id.go_back_iv);
        progressLayout = findViewById(R.id.progress_item);
        languageIcon = findViewById(R.id.imageView32);
        helpIcon = findViewById(R.id.question_mark_iv);


        analytics = new AnalyticsLogger(this);
        registrationApi = new EventTracker(this);

        //Disable Back Button if at Reg Step 1
        if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", ReferralRegisterActivity.this))==1){
            // At stage 1 the icon is dimmed and disabled, so its listener that opens
            // PersonalInfoActivity cannot fire. SR_LAST_STAGE must parse as an integer or onCreate
            // throws.
            backIcon.setAlpha(0.5f);
            backIcon.setEnabled(false);
        }

        // Language picker and Help icon
        RegisterPhoneActivity.bindLanguagePicker(languageIcon, this);
        RegisterPhoneActivity.bindHelpIcon(helpIcon, "SR_REFERRAL_SC", this);
        // The new instance is not kept; only its constructor runs, with this screen's progress
        // layout.
        new ProgressStepsHolder(progressLayout, 38, this);

        // Add starts disabled because the field starts empty; the text watcher below changes this
        // on every edit.
        addButton.setEnabled(false);
        addButton.setAlpha(.5f);


        // SR_PHONE is written by RegisterPhoneActivity only after an OTP request succeeds.
        loadInvitees(SessionCache.getString("SR_PHONE", this));


        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // Any non-empty text enables Add, including whitespace only; the code is later
                // sent untrimmed.
                if( arg0.length() > 0 ) {
                    addButton.setEnabled(true);
                    addButton.setAlpha(1);
                } else {
                    addButton.setEnabled(false);
                    addButton.setAlpha(.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the text watcher with length 0, which disables Add
                // again.
                codeInput.setText("");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both trackers are called before the request, so the event is recorded even if
                // validation later fails.
                analytics.logButtonPress("APP_SR_REFERRAL_ADD");
                registrationApi.logReferralAdd(SessionCache.getString("SR_COUNTRY_CODE", ReferralRegisterActivity.this),
                        SessionCache.getString("SR_PHONE", ReferralRegisterActivity.this),
                        SessionCache.getString("SR_LANGUAGE", ReferralRegisterActivity.this),
                        SessionCache.getString("APP_VERSION", ReferralRegisterActivity.this)
                );
                submitReferral(SessionCache.getString("SR_PHONE", ReferralRegisterActivity.this), codeInput.getText().toString());
            }
        });

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip records the same analytics key and tracker call as Add. It then opens
                // PersonalDocActivity without submitting anything.
                analytics.logButtonPress("APP_SR_REFERRAL_ADD");
                registrationApi.logReferralAdd(SessionCache.getString("SR_COUNTRY_CODE", ReferralRegisterActivity.this),
                        SessionCache.getString("SR_PHONE", ReferralRegisterActivity.this),
                        SessionCache.getString("SR_LANGUAGE", ReferralRegisterActivity.this),
                        SessionCache.getString("APP_VERSION", ReferralRegisterActivity.this)
                );
                startActivity(new Intent(ReferralRegisterActivity.this, PersonalDocActivity.class));
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(ReferralRegisterActivity.this, PersonalInfoActivity.class));
            }
        });

    }

}
