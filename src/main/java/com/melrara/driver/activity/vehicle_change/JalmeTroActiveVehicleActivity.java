/*
 * Shows the driver's active vehicle and the state of its service-change requests, inspection and
 * documents, refreshed from the server each time the screen resumes. onResume calls
 * loadServiceStatus, whose onSuccess callback fills every section of the already inflated layout
 * from one ServiceStatusData response. That response and its services list are kept in the
 * serviceStatus and servicesProvided fields. The edit icon's warning dialog reads those fields
 * later. From that dialog the driver reaches either a pending-request warning or the
 * change-service screen, and other cards link to the inspection, document and learn-why screens.
 */
package com.melrara.driver.activity.vehicle_change;

import app.jalmetro.ui.StringChipAdapter;
import app.analytics.CleverTapWrapper;
import app.api.JalmeTroApi;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.v_inspection.VInspectionHomeActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jalmeTro.v2.ServiceStatusData;

import java.util.ArrayList;

public class JalmeTroActiveVehicleActivity extends BaseActivity {

    /**
     * Starts empty, so the chip list renders with no items when the response has no active
     * vehicle. It is replaced by the active vehicle's list on each successful load and is later
     * handed to the change-service screen as the current selection.
     */
    private ArrayList<String> servicesProvided = new ArrayList<>();
    /**
     * Latest response from getServiceStatus, set at the start of onSuccess; null until the first
     * load succeeds. The change-vehicle dialog and the learn-why button read it.
     */
    private ServiceStatusData serviceStatus;
    private CleverTapWrapper analyticsTracker;
    private AnalyticsLogger eventTracker;
    private TextView titleView;

    /**
     * Only static wiring happens here; all server-dependent content is filled in
     * loadServiceStatus, which runs from onResume, so onCreate never touches response data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_active_vehicle);
        analyticsTracker = new CleverTapWrapper(this);
        eventTracker = new AnalyticsLogger(this);
        titleView = findViewById(R.id.title_tv);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        MaterialButton btnDone = findViewById(R.id.btn_set_active_vehicle);
        btnDone.setTypeface(typeface);

        // The confirm button and the back arrow both just close the screen; nothing is saved from
        // here.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imgGoBack = (ImageView) findViewById(R.id.go_back_vehicle_details);
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reloading on every resume means returning from the change-service, inspection, document or
     * learn-why screens shows fresh status without extra result handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadServiceStatus();
    }

    /**
     * Fetches service status asynchronously and renders it through the callback below; each call
     * creates its own progress dialog, captured by the callback so it can be dismissed on success,
     * finish or error.
     */
    private void loadServiceStatus() {

        // ProgressDialog.show displays the indeterminate dialog immediately, before the request is
        // sent.
        ProgressDialog dialog = ProgressDialog.show(JalmeTroActiveVehicleActivity.this, "", "Loading...", true);

        JalmeTroApi api = new JalmeTroApi(JalmeTroActiveVehicleActivity.this);
        api.getServiceStatus(new Callback<ServiceStatusData>() {

            @Override
            public void onStart() {
                if (isDestroyed()) return;

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Disconnect, clear cached data and restart from the launch screen
                MqttManager.disconnect(JalmeTroActiveVehicleActivity.this);
                SessionCache.clearAll(JalmeTroActiveVehicleActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroActiveVehicleActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(ServiceStatusData data) {
                // Callbacks can arrive after the activity has been finished; returning early
                // avoids touching its views and dialog then. The same guard appears in onFinish
                // and onError.
                if (isDestroyed()) return;

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Everything that reads the response sits in one try block, so any exception from
                // a missing field stops rendering at that point and is reported as a toast by the
                // catch at the end.
                try {

                    serviceStatus = data;

                    // The title, banners, texts and type icon depend on an active vehicle; when it
                    // is null those views keep whatever they showed before, while the status cards
                    // below are still updated.
                    if(serviceStatus.getActiveVehicleDetails() != null) {

                        titleView.setText(serviceStatus.getActiveVehicleDetails().getPlateNumber());

                        LinearLayout layBanners = findViewById(R.id.lay_banners);

                        // Banners appear only when both front inspection image strings are
                        // non-empty, e.g. exterior "x" with interior "" hides the whole row.
                        if(!serviceStatus.getActiveVehicleDetails().getVehicleInspectionFrontExteriorImage().equals("") &&
                                !serviceStatus.getActiveVehicleDetails().getVehicleInspectionFrontInteriorImage().equals("")) {

                            ImageView img_banner1 = findViewById(R.id.img_banner1);
                            ImageView img_banner2 = findViewById(R.id.img_banner2);

                            layBanners.setVisibility(View.VISIBLE);

                            // Each image is loaded separately and only when it parses as a URL, so
                            // a non-empty but malformed value leaves that ImageView with its
                            // layout default while the row stays visible.
                            if(URLUtil.isValidUrl(serviceStatus.getActiveVehicleDetails().getVehicleInspectionFrontExteriorImage())) {
                                Glide.with(JalmeTroActiveVehicleActivity.this)
                                        .load(serviceStatus.getActiveVehicleDetails()
                                                .getVehicleInspectionFrontExteriorImage())
                                        .centerCrop().into(img_banner1);
                            }

                            if(URLUtil.isValidUrl(serviceStatus.getActiveVehicleDetails().getVehicleInspectionFrontInteriorImage())) {
                                Glide.with(JalmeTroActiveVehicleActivity.this)
                                        .load(serviceStatus.getActiveVehicleDetails()
                                                .getVehicleInspectionFrontInteriorImage())
                                        .centerCrop().into(img_banner2);
                            }
                        } else {
                            layBanners.setVisibility(View.GONE);
                        }
                    }

                    final ImageView typeIcon = findViewById(R.id.img_type_icon);

                    ImageView imgEdit = findViewById(R.id.img_edit);
                    // The listener is rebound on every successful load, so the data it passes to
                    // the dialog is always the response that the screen currently shows.
                    imgEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showChangeVehicleWarning(JalmeTroActiveVehicleActivity.this, data);
                        }
                    });

                    TextView txtVehicleType = findViewById(R.id.txt_vehicle_type);
                    TextView txtServiceType = findViewById(R.id.txt_service_type);
                    TextView txtServiceProvidedTitle = findViewById(R.id.txt_service_provided_title);
                    TextView txtPlateNumber = findViewById(R.id.txt_plate_number);
                    final LinearLayout layShowPending = findViewById(R.id.lay_pending);
                    TextView txtPending = findViewById(R.id.txt_pending_reason);

                    // The same asset font is loaded again here and reused for all text views set
                    // up in this callback.
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
                    txtVehicleType.setTypeface(type);
                    txtServiceType.setTypeface(type);
                    txtServiceProvidedTitle.setTypeface(type);
                    txtPlateNumber.setTypeface(type);
                    txtPending.setTypeface(type);

                    // The pending notice mirrors the response flag; the same flag later makes the
                    // change-vehicle dialog show the pending warning instead of opening the
                    // change-service screen.
                    if(serviceStatus.isExistingPendingRequests()) {
                        layShowPending.setVisibility(View.VISIBLE);
                    } else {
                        layShowPending.setVisibility(View.GONE);
                    }

                    LinearLayout layShowRejected = findViewById(R.id.lay_rejected);

                    // The learn-why button is wired only when rejected requests exist, and it
                    // reads serviceStatus when tapped, so it shows the comments of the most recent
                    // load.
                    if(serviceStatus.isExistingRejectedRequests()) {

                        layShowRejected.setVisibility(View.VISIBLE);

                        MaterialButton btnWhy = findViewById(R.id.btn_why);
                        btnWhy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The same event name goes to both analytics wrappers before the
                                // learn-why screen opens.
                                analyticsTracker.pushEvent("VEHICLE_CHANGE_SERVICE_CHANGE_WHY");
                                eventTracker.logButtonPress("VEHICLE_CHANGE_SERVICE_CHANGE_WHY");

                                // Passes the server comments as the explanation; the second
                                // argument is always an empty string from this screen.
                                Intent intent = JalmeTroServiceChangeLearnWhyActivity.newIntent(
                                        JalmeTroActiveVehicleActivity.this,
                                        serviceStatus.getComments(),
                                        "");

                                startActivity(intent);
                            }
                        });
                    } else {
                        layShowRejected.setVisibility(View.GONE);
                    }

                    if(serviceStatus.getActiveVehicleDetails() != null) {

                        // The active vehicle's own list replaces the field; when there is no
                        // active vehicle the previous list is kept and shown in the chips below.
                        servicesProvided = serviceStatus.getActiveVehicleDetails().getServicesProvide();

                        txtVehicleType.setText(serviceStatus.getActiveVehicleDetails().getModel());
                        txtServiceType.setText(serviceStatus.getActiveVehicleDetails().getServiceType());
                        txtPlateNumber.setText(serviceStatus.getActiveVehicleDetails().getPlateNumber());

                        // Unknown service types fall back to the car icon
                        int imgResId = R.drawable.vc_bw_car;

                        // Matching is done on the lower-cased service type, so "TUK" and "tuk"
                        // both select the tuk icon. "mini" and "car" share the car icon.
                        switch (serviceStatus.getActiveVehicleDetails().getServiceType().toLowerCase()) {
                            case "tuk":
                                imgResId = R.drawable.vc_bw_tuk;
                                break;
                            case "mini":
                                imgResId = R.drawable.vc_bw_car;
                                break;
                            case "car":
                                imgResId = R.drawable.vc_bw_car;
                                break;
                            case "van":
                                imgResId = R.drawable.vc_bw_van;
                                break;
                            case "bike":
                                imgResId = R.drawable.vc_bw_bike;
                                break;
                        }

                        typeIcon.setImageResource(imgResId);
                    }

                    final androidx.cardview.widget.CardView cardInspectionPassed = findViewById(R.id.card_inspection_passed);
                    final ImageView imgInspectionStatus = findViewById(R.id.img_ins_status);
                    TextView txtInspectionTitle = findViewById(R.id.txt_inspection_title);
                    TextView txtInspectionDes = findViewById(R.id.txt_inspection_des);

                    txtInspectionTitle.setTypeface(type);
                    txtInspectionDes.setTypeface(type);

                    // Statuses are compared case-sensitively. A status outside the six handled
                    // values changes neither background nor icon, and the title and description
                    // are still set.
                    if (serviceStatus.getVehicleInspectionData() != null) {

                        // APPROVED and PASSED share one background and icon, PENDING and REQUIRED
                        // share another, and REJECTED and FAILED share a third.
                        if (serviceStatus.getVehicleInspectionData().getStatus().equals("APPROVED")) {
                            cardInspectionPassed.setBackgroundColor(Color.parseColor("#ffffff"));
                            imgInspectionStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected_check_green, getApplicationContext().getTheme()));
                        } else if (serviceStatus.getVehicleInspectionData().getStatus().equals("PENDING")) {
                            cardInspectionPassed.setBackgroundColor(Color.parseColor("#fffae5"));
                            imgInspectionStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_clock, getApplicationContext().getTheme()));
                        } else if (serviceStatus.getVehicleInspectionData().getStatus().equals("REJECTED")) {
                            // Only REJECTED, REQUIRED and FAILED make the inspection card open the
                            // inspection screen; the other statuses add no listener in this pass.
                            cardInspectionPassed.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(VInspectionHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardInspectionPassed.setBackgroundColor(Color.parseColor("#feefe2"));
                            imgInspectionStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_rejected, getApplicationContext().getTheme()));
                        } else if (serviceStatus.getVehicleInspectionData().getStatus().equals("REQUIRED")) {
                            cardInspectionPassed.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(VInspectionHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardInspectionPassed.setBackgroundColor(Color.parseColor("#fffae5"));
                            imgInspectionStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_clock, getApplicationContext().getTheme()));
                        }
                        else if (serviceStatus.getVehicleInspectionData().getStatus().equals("FAILED")) {
                            cardInspectionPassed.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(VInspectionHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardInspectionPassed.setBackgroundColor(Color.parseColor("#feefe2"));
                            imgInspectionStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_rejected, getApplicationContext().getTheme()));
                        }
                        else if (serviceStatus.getVehicleInspectionData().getStatus().equals("PASSED")) {
                            cardInspectionPassed.setBackgroundColor(Color.parseColor("#ffffff"));
                            imgInspectionStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected_check_green, getApplicationContext().getTheme()));
                        }

                        txtInspectionTitle.setText(serviceStatus.getVehicleInspectionData().getTitle());
                        txtInspectionDes.setText(serviceStatus.getVehicleInspectionData().getDisplayText());
                    }

                    final androidx.cardview.widget.CardView cardVehicleDocuments = findViewById(R.id.card_vehicle_documents);
                    final ImageView imgDocStatus = findViewById(R.id.img_doc_status);
                    TextView txtDocTitle = findViewById(R.id.txt_vehicle_documents_title);
                    TextView txtDocDes = findViewById(R.id.txt_vehicle_documents_des);

                    txtDocTitle.setTypeface(type);
                    txtDocDes.setTypeface(type);

                    // The document card uses the same colour and icon scheme as the inspection
                    // card, but every one of its four handled statuses opens the document screen.
                    if(serviceStatus.getVehicleDocumentData() != null) {

                        if (serviceStatus.getVehicleDocumentData().getStatus().equals("APPROVED")) {
                            cardVehicleDocuments.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(DocExpHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardVehicleDocuments.setBackgroundColor(Color.parseColor("#ffffff"));
                            imgDocStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected_check_green, getApplicationContext().getTheme()));
                        } else if (serviceStatus.getVehicleDocumentData().getStatus().equals("PENDING")) {
                            cardVehicleDocuments.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(DocExpHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardVehicleDocuments.setBackgroundColor(Color.parseColor("#fffae5"));
                            imgDocStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_clock, getApplicationContext().getTheme()));
                        } else if (serviceStatus.getVehicleDocumentData().getStatus().equals("REJECTED")) {
                            cardVehicleDocuments.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(DocExpHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardVehicleDocuments.setBackgroundColor(Color.parseColor("#feefe2"));
                            imgDocStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_rejected, getApplicationContext().getTheme()));
                        } else if (serviceStatus.getVehicleDocumentData().getStatus().equals("EXPIRES_SOON")) {
                            cardVehicleDocuments.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(DocExpHomeActivity.createIntent(JalmeTroActiveVehicleActivity.this, false));
                                }
                            });
                            cardVehicleDocuments.setBackgroundColor(Color.parseColor("#fffae5"));
                            imgDocStatus.setImageDrawable(getResources().getDrawable(R.drawable.vc_clock, getApplicationContext().getTheme()));
                        }

                        txtDocTitle.setText(serviceStatus.getVehicleDocumentData().getTitle());
                        txtDocDes.setText(serviceStatus.getVehicleDocumentData().getDisplayText());
                    }

                    // Lays out the service-type chips with the flexbox manager so they flow across
                    // the row instead of in a single column.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getApplicationContext());
                    flexboxLayoutManager.setFlexDirection(0);
                    flexboxLayoutManager.setJustifyContent(4);
                    flexboxLayoutManager.setFlexWrap(1);

                    RecyclerView recyclerView = findViewById(R.id.recycler_vehicle_types);
                    recyclerView.setLayoutManager(flexboxLayoutManager);

                    // The adapter gets the list object held in servicesProvided at this moment. A
                    // later load assigns a new list and builds a new adapter, so an old adapter is
                    // never updated in place.
                    StringChipAdapter adapter = new StringChipAdapter(servicesProvided,
                            R.layout.vc_service_type_list_item,
                            getApplicationContext(), false);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {

                    // Shows the exception's class and message to the user; views already updated
                    // before the failure keep their new values.
                    showToast(e.toString(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog created for this request, if it is still showing and the
                // activity is alive.
                if (isDestroyed()) return;

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onError(String err) {
                if (isDestroyed()) return;

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // The server or client error text is shown as-is in a long toast.
                showToast(err, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Tells the driver that a change request is already pending. It is reached only from the
     * change-vehicle dialog's proceed button, when the response flag says a pending request
     * exists.
     */
    private void showPendingRequestWarning(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lay_vc_already_pending_warning,
                (ViewGroup) context.findViewById(R.id.grp_1));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(layout);
        // The dialog is created before its listeners are set so the okay handler can capture and
        // dismiss it.
        final AlertDialog dialog = alertDialogBuilder.create();

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView title = layout.findViewById(R.id.txt_request_pending_title);
        TextView des = layout.findViewById(R.id.txt_request_pending_des);
        TextView okay = layout.findViewById(R.id.btn_okay);

        title.setTypeface(type);
        des.setTypeface(type);
        okay.setTypeface(type);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Clearing the window background leaves only the inflated layout's own background visible.
        // Setting the window layout stretches the dialog to full width, centred, with height
        // following its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Warns before a service change and, on proceed, either shows the pending warning or opens the
     * change-service screen. It takes data from the edit listener, while pending state, service
     * type and help text come from the serviceStatus field; both refer to the same response
     * because the listener is rebound on each load.
     */
    private void showChangeVehicleWarning(Activity context, final ServiceStatusData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lay_vehicle_change_warning_a_v,
                (ViewGroup) context.findViewById(R.id.grp_a_v));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(layout);
        final AlertDialog dialog = alertDialogBuilder.create();

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView title = layout.findViewById(R.id.txt_boost_title);
        TextView des1 = layout.findViewById(R.id.txt_des1);
        TextView des2 = layout.findViewById(R.id.txt_des2);

        title.setTypeface(type);
        des1.setTypeface(type);
        des2.setTypeface(type);

        MaterialButton btnGoBack = layout.findViewById(R.id.btn_go_back);
        MaterialButton btnProceed = layout.findViewById(R.id.btn_proceed);

        btnGoBack.setTypeface(type);
        btnProceed.setTypeface(type);

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning is dismissed first in both branches, so at most one of the two
                // dialogs is on screen.
                dialog.dismiss();

                if(serviceStatus.isExistingPendingRequests()) {
                    showPendingRequestWarning(JalmeTroActiveVehicleActivity.this);
                } else {

                    // Without an active vehicle there is nothing to change, so proceed only closes
                    // the dialog.
                    if(serviceStatus.getActiveVehicleDetails() != null) {
                        String serviceType = serviceStatus.getActiveVehicleDetails().getServiceType();
                        String helpText = serviceStatus.getHelpText();

                        // The change-service screen gets the selectable services and plate from
                        // the response, the current chip list as the existing selection, and the
                        // active service type and help text from serviceStatus.
                        startActivity(JalmeTroChangeServiceActivity.newIntent(JalmeTroActiveVehicleActivity.this,
                                data.getActiveVehicleDetails().getSelectableServices(),
                                servicesProvided,
                                serviceType,
                                data.getActiveVehicleDetails().getPlateNumber(),
                                helpText));
                    }
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.show();
    }
}
