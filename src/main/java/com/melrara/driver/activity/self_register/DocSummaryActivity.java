/*
 * Shows the review status of each uploaded self-registration document and lets the driver reopen
 * rejected ones. onCreate binds the views, wires the three collapsible sections and builds four
 * index-aligned arrays describing eleven document rows. It then calls loadDocumentStatus with the
 * stored location or a fixed fallback pair. The server's key-to-status map decides each row's
 * visibility, icon and text, and only rejected rows get click handlers. The stage number under
 * SR_LAST_STAGE decides whether the back arrow, next button and progress bar are usable, and the
 * next button records progress and moves on to AboutMeActivity.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;
import app.callback.Callback;
import app.config.EventTracker;
import app.imageupload.ProgressStepsHolder;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import response.CountriesResponse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.util.HashMap;

import location.LocationStore;

import app.location.LocationState;

public class DocSummaryActivity extends AppCompatActivity {
    ImageView personalInfoShowIv, personalInfoHideIv, vehicleDetailsShowIv,
            vehicleDetailsHideIv, vehicleOwnerDetailsShowIv, vehicleOwnerDetailsHideIv;
    LinearLayout personalInfoLay, vehicleDetailsLay, vehicleOwnerDetailsLay, profilePhoto,
            drivingLicense, nid, billingProof, revLicense, vehicleInsurance, vehicleRegDoc, affidavit,
            vehiclePhotos, ownerNic, noObjLetter;
    CardView personalInfoCv, vehicleDetailsCv, vehicleOwnerDetailsCv, nextBtn;
    LinearLayout progressItem;
    /**
     * Rows, titles, request ids and server keys share one index: entry i of each array describes
     * the same document, so all four must keep the same order and length. onSuccess relies on
     * fixed positions, with 0 to 3 being personal documents and 7 being the vehicle pictures.
     */
    LinearLayout[] documentViews;
    String[] documentTitles;
    int[] requestIds;
    String[] documentKeys;
    ImageView goBackIv, logoIv, questionMarkIv;
    LinearLayout mainLay;
    TextView helpTv;
    AnalyticsLogger analytics;
    EventTracker registrationSubmitter;
    /**
     * Maps document key to status string; it is replaced by each successful load and is null until
     * the first response arrives.
     */
    HashMap<String, String> statusMap;

    /**
     * Requests RETRIEVE_DOCUMENTS_STATUS data for the given coordinates and renders it into the
     * rows; the success callback indexes the arrays built in onCreate directly, so they must
     * already exist.
     */
    private void loadDocumentStatus(double latitude, double longitude) {
        // Indeterminate dialog that covers the screen until one of the dismissing callbacks runs.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        SelfRegisterRepository stageDataFetcher = new SelfRegisterRepository(this);

        // Fetch data from the API
        stageDataFetcher.fetchOnboardingData(new Callback<CountriesResponse>() {
            @Override
            public void onUnauthorized() {
                // The dialog is dismissed before finish() so it is not left attached to a closing
                // activity.
                progressDialog.dismiss();
                // Drop the current session and return to the launch screen
                MqttManager.disconnect(DocSummaryActivity.this);

                SessionCache.clearAll(DocSummaryActivity.this);
                startActivity(LaunchActivity.createIntent(DocSummaryActivity.this));
                // finish() removes this screen so the launch screen is not stacked over it.
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(CountriesResponse response) {
                progressDialog.dismiss();
                statusMap = response.getDocumentStatuses();

                // The owner section appears when the response carries either owner document key,
                // whatever its status; with neither key present, the whole card is hidden.
                if (statusMap.containsKey("DC_OWNER_NIC") ||
                        statusMap.containsKey("DC_NOC_LETTER")) {
                    vehicleOwnerDetailsCv.setVisibility(View.VISIBLE);
                } else {
                    vehicleOwnerDetailsCv.setVisibility(View.GONE);
                }

                // A row whose key is absent or mapped to null is hidden; every other row gets its
                // title and one of three looks. Matching is exact and case-sensitive: only
                // "Approved" and "Rejected" are recognised, and any other string, an empty one
                // included, shows as pending.
                for (int i = 0; i < documentViews.length; i++) {
                    View view = documentViews[i];

                    // Each row layout holds its own status_iv, title_tv and status_tv, so the
                    // lookups are scoped to the row rather than to the activity.
                    ImageView statusIv = view.findViewById(R.id.status_iv);
                    TextView titleTv = view.findViewById(R.id.title_tv);
                    TextView statusTv = view.findViewById(R.id.status_tv);

                    if (statusMap.get(documentKeys[i]) == null) {
                        view.setVisibility(View.GONE);
                    } else {
                        titleTv.setText(documentTitles[i]);
                        if (statusMap.get(documentKeys[i]).equals("Approved")) {
                            statusIv.setImageResource(R.drawable.ic_check_circle_outlined);
                            statusTv.setText(getResources().getString(R.string.srr_approved));
                        } else if (statusMap.get(documentKeys[i]).equals("Rejected")) {
                            statusIv.setImageResource(R.drawable.ic_report_problem_24_px);
                            statusTv.setText(getResources().getString(R.string.srr_rejected));
                        } else {
                            statusTv.setText(getResources().getString(R.string.srr_pending_approval));
                            statusIv.setImageResource(R.drawable.ic_access_time_24_px_orange);
                        }
                    }
                }

                // Personal
                for (int i = 0; i < 4; i++) {
                    // Indexes 0 to 3 are the driver's own documents, and a rejected one opens
                    // PersonalDocActivity with its request id. Example: {"DC_NIC":"Rejected"}
                    // makes row 2 clickable and sends REQUEST_ID 2. Approved or pending rows get
                    // no listener, so tapping them does nothing.
                    if (statusMap.get(documentKeys[i]) != null) {
                        View view = documentViews[i];
                        // Copied into a final local so the anonymous listener can capture it.
                        final int requestId = requestIds[i];
                        if (statusMap.get(documentKeys[i]).equals("Rejected")) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(DocSummaryActivity.this,
                                            PersonalDocActivity.class);
                                    i.putExtra("REQUEST_ID", requestId);
                                    startActivity(i);
                                }
                            });
                        }
                    }
                }

                // Vehicle
                for (int i = 4; i < documentViews.length; i++) {
                    // Index 7 (vehicle pictures) is skipped here because it opens a different
                    // screen below. Indexes 8 to 10, the owner documents and the affidavit, also
                    // go to VehicleDocActivity because they sit after 4 in the arrays.
                    if (i != 7) {
                        if (statusMap.get(documentKeys[i]) != null) {
                            View view = documentViews[i];
                            final int requestId = requestIds[i];
                            if (statusMap.get(documentKeys[i]).equals("Rejected")) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(DocSummaryActivity.this,
                                                VehicleDocActivity.class);
                                        i.putExtra("REQUEST_ID", requestId);
                                        startActivity(i);
                                    }
                                });
                            }
                        }
                    }
                }

                // Rejected vehicle pictures reopen VehicleDetailsActivity with request id 7, the
                // same value requestIds[7] holds.
                if (statusMap.get(documentKeys[7]) != null) {
                    if (statusMap.get(documentKeys[7]).equals("Rejected")) {
                        vehiclePhotos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(DocSummaryActivity.this, VehicleDetailsActivity.class);
                                i.putExtra("REQUEST_ID", 7);
                                startActivity(i);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {
                // dismiss has no effect on a dialog that is already dismissed, so repeating it
                // after onSuccess or onError raises no error.
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                // Handle error response
                progressDialog.dismiss();
                // The server's message is shown as is, and the rows keep whatever state they had,
                // which on the first load is the layout's defaults.
                Toast.makeText(DocSummaryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, latitude, longitude,
                new String[] {"RETRIEVE_DOCUMENTS_STATUS"});
    }

    /**
     * Swallows the system back action, so the driver can only leave through the on-screen back
     * arrow or the next button.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_document_summary);

        personalInfoShowIv = findViewById(R.id.personal_info_show_iv);
        personalInfoHideIv = findViewById(R.id.personal_info_hide_iv);
        personalInfoLay = findViewById(R.id.personal_info_lay);
        personalInfoCv = findViewById(R.id.personal_info_cv);

        vehicleDetailsShowIv = findViewById(R.id.vehicle_details_show_iv);
        vehicleDetailsHideIv = findViewById(R.id.vehicle_details_hide_iv);
        vehicleDetailsLay = findViewById(R.id.vehicle_details_lay);
        vehicleDetailsCv = findViewById(R.id.vehicle_details_cv);

        vehicleOwnerDetailsShowIv = findViewById(R.id.vehicle_owner_details_show_iv);
        vehicleOwnerDetailsHideIv = findViewById(R.id.vehicle_owner_details_hide_iv);
        vehicleOwnerDetailsLay = findViewById(R.id.vehicle_owner_details_lay);
        vehicleOwnerDetailsCv = findViewById(R.id.vehicle_owner_details_cv);

        profilePhoto = findViewById(R.id.profile_photo);
        drivingLicense = findViewById(R.id.driving_license);
        nid = findViewById(R.id.nid);
        billingProof = findViewById(R.id.billing_proof);

        revLicense = findViewById(R.id.rev_license);
        vehicleInsurance = findViewById(R.id.vehicle_insurance);
        vehicleRegDoc = findViewById(R.id.vehicle_reg_doc);
        affidavit = findViewById(R.id.affidavit);
        vehiclePhotos = findViewById(R.id.vehicle_photos);

        ownerNic = findViewById(R.id.owner_nic);
        noObjLetter = findViewById(R.id.no_obj_letter);

        nextBtn = findViewById(R.id.next_btn);



        goBackIv = findViewById(R.id.go_back_iv);

        progressItem = findViewById(R.id.progress_item);

        logoIv = findViewById(R.id.imageView32);
        mainLay = findViewById(R.id.main_lay);

        helpTv = findViewById(R.id.textView39);
        questionMarkIv = findViewById(R.id.question_mark_iv);

        analytics = new AnalyticsLogger(this);
        registrationSubmitter = new EventTracker(this);
        // SR_LAST_STAGE must hold a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise and onCreate fails. At stage 6 the back arrow is dimmed
        // and disabled. At stage 8 the next button and progress bar are hidden, which leaves the
        // back arrow leading to login.
        int s = Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this));

        if (s == 6) {
            goBackIv.setAlpha(0.5f);
            goBackIv.setEnabled(false);
        } else if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 8) {
            nextBtn.setVisibility(View.GONE);
            progressItem.setVisibility(View.GONE);
        }

        RegisterPhoneActivity.bindLanguagePicker(logoIv, this);
        RegisterPhoneActivity.bindHelpWithLabel(questionMarkIv, helpTv, "SR_DOC_SUMMARY_SC", this);

        new ProgressStepsHolder(progressItem, 88, this);

        // Each section has a show and hide icon pair with one of them visible at a time; each
        // click swaps the pair and toggles the section body.
        personalInfoShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalInfoHideIv.setVisibility(View.VISIBLE);
                personalInfoShowIv.setVisibility(View.GONE);
                // The transition must begin before the visibility change so the framework captures
                // the old layout and animates the opening; starting it afterwards would apply the
                // change without animation.
                TransitionManager.beginDelayedTransition(mainLay, new AutoTransition());
                personalInfoLay.setVisibility(View.VISIBLE);
            }
        });

        personalInfoHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalInfoHideIv.setVisibility(View.GONE);
                personalInfoShowIv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(mainLay, new AutoTransition());
                personalInfoLay.setVisibility(View.GONE);
            }
        });

        vehicleDetailsShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleDetailsHideIv.setVisibility(View.VISIBLE);
                vehicleDetailsShowIv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(mainLay, new AutoTransition());
                vehicleDetailsLay.setVisibility(View.VISIBLE);
            }
        });

        vehicleDetailsHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleDetailsHideIv.setVisibility(View.GONE);
                vehicleDetailsShowIv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(mainLay, new AutoTransition());
                vehicleDetailsLay.setVisibility(View.GONE);
            }
        });

        vehicleOwnerDetailsShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleOwnerDetailsHideIv.setVisibility(View.VISIBLE);
                vehicleOwnerDetailsShowIv.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(mainLay, new AutoTransition());
                vehicleOwnerDetailsLay.setVisibility(View.VISIBLE);
            }
        });

        vehicleOwnerDetailsHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleOwnerDetailsHideIv.setVisibility(View.GONE);
                vehicleOwnerDetailsShowIv.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(mainLay, new AutoTransition());
                vehicleOwnerDetailsLay.setVisibility(View.GONE);
            }
        });

        // Built before loadDocumentStatus is called so the response handler finds all four arrays
        // filled.
        documentViews = new LinearLayout[] {
                profilePhoto, drivingLicense, nid, billingProof, revLicense, vehicleInsurance,
                vehicleRegDoc, vehiclePhotos, ownerNic, noObjLetter, affidavit
        };

        // Entries 2 and 8 use the same national identity card string; they are told apart by key
        // (DC_NIC versus DC_OWNER_NIC) and by the card they sit in.
        documentTitles = new String[] {
                getResources().getString(R.string.srr_profile_photo),
                getResources().getString(R.string.srr_driving_license),
                getResources().getString(R.string.srr_national_identity_card),
                getResources().getString(R.string.srr_billing_proof),
                getResources().getString(R.string.srr_vehicle_revenue_license),
                getResources().getString(R.string.srr_vehicle_insurance),
                getResources().getString(R.string.srr_vehicle_registration_doc),
                getResources().getString(R.string.srr_vehicle_pictures),
                getResources().getString(R.string.srr_national_identity_card),
                getResources().getString(R.string.srr_no_objection_cert),
                getResources().getString(R.string.srr_affidavit_document),
        };

        // Each id equals its own index.
        requestIds = new int[] {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
        };

        documentKeys = new String[] {
                "DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE", "DC_NIC", "DC_DRIVER_BILLING_PROOF",
                "DC_REVENUE_LICENSE", "DC_INSURANCE", "DC_VEHICLE_REGISTRATION", "DC_VEHICLE",
                "DC_OWNER_NIC", "DC_NOC_LETTER", "DC_AFFIDAVIT"
        };

        // Use the stored location when it is valid, otherwise a default position
        LocationState ls = LocationStore.getLastLocation(DocSummaryActivity.this);

        // Only positive latitude and longitude are accepted, so a missing location or one with a
        // zero or negative component falls back to the fixed pair.
        if (ls != null && ls.latitude > 0 && ls.longitude > 0) {
            loadDocumentStatus(ls.latitude, ls.longitude);
        } else {
            loadDocumentStatus(6.9271, 79.8612);
        }

        // Logs the analytics tap and a doc-summary event built from registration values in
        // SessionCache, stores SR_DOC_SUMMARY_SC under SR_DONE_SC, then opens AboutMeActivity.
        // This screen is not finished, so it stays beneath the new one.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("APP_SR_DOC_SUMMARY");

                registrationSubmitter.logDocSummary(SessionCache.getString("SR_COUNTRY_CODE", DocSummaryActivity.this),
                        SessionCache.getString("SR_PHONE", DocSummaryActivity.this),
                        SessionCache.getString("SR_LANGUAGE", DocSummaryActivity.this),
                        SessionCache.getString("SR_REF_ID", DocSummaryActivity.this),
                        SessionCache.getString("SR_SERVICE_TYPE", DocSummaryActivity.this),
                        SessionCache.getString("APP_VERSION", DocSummaryActivity.this));
                SessionCache.putString("SR_DONE_SC", "SR_DOC_SUMMARY_SC", DocSummaryActivity.this);

                startActivity(new Intent(DocSummaryActivity.this, AboutMeActivity.class));
            }
        });

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stage at click time: stage 8 leads to UsernameLoginActivity and any
                // other stage back to VehicleDocActivity. At stage 6 this listener never fires
                // because the arrow was disabled in onCreate.
                if(Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", DocSummaryActivity.this)) == 8){
                    startActivity(new Intent(DocSummaryActivity.this, UsernameLoginActivity.class));
                } else {
                    startActivity(new Intent(DocSummaryActivity.this, VehicleDocActivity.class));
                }
            }
        });
    }

}
