/*
 * Collects vehicle-change documents from a driver, lets them attach photos and expiry dates, and
 * sends them all in one upload request. onCreate reads the launch intent and decides which
 * documents are needed. With no DocumentStatusesResponse extra it asks for the full set; otherwise
 * it asks only for entries whose status is "REJECTED", prefilling those cards with the stored
 * image URL and expiry date. Each document card is a JalmeTroImageCard that starts the image
 * picker with its own request code, and onActivityResult routes the picked Uri back to the
 * matching card by that code. validateAndSubmit reads the need flags set in onCreate, builds one
 * UploadDocumentRequest per needed document and hands the list to uploadDocuments. On success the
 * activity clears a session flag and finishes; if the session has ended it disconnects, clears the
 * session cache and returns to the launch screen.
 */
package com.melrara.driver.activity.vehicle_change;

import app.api.JalmeTroApi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.imageupload.JalmeTroImageCard;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.jalmeTro.UploadDocumentRequest;
import com.melrara.driver.repository.api.response.jalmeTro.DocumentStatusesResponse;

import com.github.dhaval2404.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Screen state lives in fields: the need flags chosen once in onCreate, the image cards built
 * around layout sections, and the prefill values taken from rejected documents. onCreate creates
 * the cards and the date listeners, and the Next button's click listener is only registered there,
 * so validateAndSubmit and the card clicks work on objects that onCreate has already set up.
 */
public class JalmeTroVehicleDocActivity extends BaseActivity {
    LinearLayout interiorItem, frontItem, sideItem;
    /**
     * Created only in onCreate's document-list path, and only when the matching front, side or
     * interior picture was rejected, so they stay null otherwise. validateAndSubmit reads them
     * only under needNewFront, needNewSide and needNewInterior, which are set true only in that
     * same path.
     */
    JalmeTroImageCard newVehicleFrontCard, newVehicleSideCard, newVehicleInteriorCard;
    /**
     * Request codes 0 to 9 tie a picker launch to its card: pickImage is given the code,
     * onActivityResult switches on it, and restoreWithData receives the same values (written as
     * literals 0 to 8 in onCreate, plus affidavitRequest). Each code must stay unique, or two
     * cards would receive the same picked image.
     */
    private final int newVehicleFrontRequest = 6;
    private final int newVehicleSideRequest = 7;
    private final int newVehicleInteriorRequest = 8;
    private final int affidavitRequest = 9;



    /**
     * Passed unchanged to every JalmeTroImageCard constructor.
     */
    int maxImages = 4;


    private final int revenueLicenseRequest = 0;
    private final int insuranceRequest = 1;
    private final int registrationRequest = 2;
    private final int ownerNicFrontRequest = 3;
    private final int ownerNicBackRequest = 4;
    private final int noObjectionRequest = 5;
    /**
     * One map shared by every card: each JalmeTroImageCard is given this same instance, and
     * refreshUploadState reads its size.
     */
    private HashMap<String, String> uploadedImages = new HashMap<>();
    LinearLayout ownerLayout;
    LinearLayout nextButtonLayout;
    LinearLayout goBackButton;
    CardView nextButton;

    /**
     * Expiry dates copied from rejected revenue license and insurance entries. They prefill the
     * two expiry inputs and stay "" when the screen is opened without document details.
     */
    private String revenueLicenseExpiry = "";
    private String insuranceExpiry = "";

    /**
     * Which documents the driver must supply. onCreate sets them either from the kind of intent or
     * from the rejected statuses, they decide which cards are shown, and validateAndSubmit uses
     * them to choose what to check and send.
     */
    boolean needRevenueLicense = false;
    boolean needInsurance = false;
    boolean needRegistration = false;
    boolean needAffidavit = false;
    boolean needNoObjection = false;
    boolean needOwnerNicFront = false;
    boolean needOwnerNicRear = false;
    boolean needNewFront = false;
    boolean needNewSide = false;
    boolean needNewInterior = false;

    CardView revenueLicenseCardView;
    CardView insuranceCardView;
    CardView registrationDocCardView;
    CardView ownerNicCardView;
    CardView noObjectionLetterCardView;
    CardView vehiclePicturesCardView;
    CardView affidavitCardView;

    EditText revenueLicenseExpiryInput, insuranceExpiryInput;
    ImageView artImage;
    Toolbar toolbar;
    Toolbar summaryToolbar;
    ImageView goBackImage, goBackSummaryImage;

    /**
     * Image URLs taken from rejected entries in the document details and handed to restoreWithData
     * so each card can show the earlier upload. They stay null for documents that were not
     * rejected.
     */
    private String revenueLicenseIuv;
    private String insuranceIuv;
    private String registrationIuv;
    private String ownerNocIuv;
    private String ownerNicFrontIuv;
    private String ownerNicRearIuv;
    private String newVehicleFrontIuv;
    private String newVehicleSideIuv;
    private String newVehicleInteriorIuv;
    private String affidavitIuv;

    /**
     * Assigned near the end of onCreate, after the expiry inputs' click listeners are registered.
     * Those listeners read the field only when clicked, and by then onCreate has finished and set
     * it.
     */
    DatePickerDialog.OnDateSetListener revenueLicenseDateListener, insuranceDateListener;

    LinearLayout revenueLicenseLayout;
    LinearLayout insuranceLayout;
    LinearLayout vehicleRegistrationLayout;
    LinearLayout ownerNicFrontLayout;
    LinearLayout ownerNicBackLayout;
    LinearLayout noObjectionLetterLayout;
    LinearLayout affidavitLayout;

    /**
     * The seven document cards built in onCreate, one per layout section; validateAndSubmit reads
     * their uploaded URLs.
     */
    JalmeTroImageCard revenueLicenseImageCard, insuranceImageCard, registrationImageCard, ownerNicFrontImageCard, ownerNicBackImageCard, noObjectionImageCard, affidavitImageCard;

    /**
     * Null when launched through createServiceIntent, which sets no DOC_DETAILS extra; this null
     * is what selects the full-document path in onCreate.
     */
    private DocumentStatusesResponse documentDetails;

    /**
     * These defaults hold when an extra is missing: isOwnVehicle reads true for the document-list
     * intent, since createDocIntent does not set IS_OWN_VEHICLE.
     */
    private boolean isOwnVehicle = true;
    private boolean isFromDocumentList = false;
    private String serviceType = "";

    private CleverTapWrapper cleverTapWrapper;
    private AnalyticsLogger analyticsLogger;


    private void refreshUploadState() {
        int progress = uploadedImages.size();
    }

    /**
     * Builds the launch for re-uploading rejected documents. It carries the status response as a
     * Serializable extra and marks the source as the document list, so the back button returns to
     * JalmeTroDocumentsActivity. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static Intent createDocIntent(Context context, DocumentStatusesResponse documents) {
        Intent intent = new Intent(context, JalmeTroVehicleDocActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DOC_DETAILS", documents);
        intent.putExtra("IS_FROM_DOCUMENT_LIST", true);
        return intent;
    }

    /**
     * Builds the launch for a first-time submission. No DOC_DETAILS extra is set, so onCreate asks
     * for the whole document set, adding the owner documents when isOwnVehicle is false.
     * serviceType is kept only to pass back to JalmeTroVehicleDetailsActivity on back navigation.
     */
    public static Intent createServiceIntent(Context context, boolean isOwnVehicle, String serviceType) {
        Intent intent = new Intent(context, JalmeTroVehicleDocActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_OWN_VEHICLE", isOwnVehicle);
        intent.putExtra("IS_FROM_DOCUMENT_LIST", false);
        intent.putExtra("SERVICE_TYPE", serviceType);
        return intent;
    }

    /**
     * Packs one document into an UploadDocumentRequest. The driver id comes from SessionCache as a
     * string and is parsed with Integer.parseInt, so a non-numeric stored id throws
     * NumberFormatException here. Documents without an expiry are passed noExpiry true and an
     * empty expiryDate.
     */
    private UploadDocumentRequest buildUploadRequest(String docType, String imageUrl, boolean noExpiry, String expiryDate, String category) {
        UploadDocumentRequest request = new UploadDocumentRequest();
        request.setCategory(category);
        request.setDocumentType(docType);
        request.setDriverId(Integer.parseInt(SessionCache.getDriverId(this)));
        request.setExpiryDate(expiryDate);
        request.setNoExpiryDate(noExpiry);
        request.setImage(imageUrl);
        return request;
    }

    /**
     * Checks the needed documents in a fixed order and stops at the first missing one, showing a
     * toast, so nothing is sent until every required item is present. Revenue license and
     * insurance also need an expiry date. Registration and affidavit are optional: they are added
     * only if an image was uploaded and never stop the submission. When nothing was added, the
     * list stays empty and no request is made.
     */
    private void validateAndSubmit() {
        ArrayList<UploadDocumentRequest> uploadRequests = new ArrayList<>();

        if (needRevenueLicense) {
            // getUploadedUrl equal to "" means no image yet. The date check comes after it, so a
            // missing image is reported before a missing date.
            if (revenueLicenseImageCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            // The expiry input holds a yyyy-MM-dd string from the date listener or the prefilled
            // value, and its text is sent unchanged.
            if (revenueLicenseExpiryInput.getText().toString().equals("")) {
                showToast("Please select expiry date", Toast.LENGTH_LONG);
                revenueLicenseExpiryInput.requestFocus();
                return;
            }

            // Category is "VEHICLE" for vehicle documents and pictures and "OWNER" for the owner
            // NIC sides and the no objection certificate; both kinds go in the same list.
            uploadRequests.add(buildUploadRequest("REVENUE_LICENSE", revenueLicenseImageCard.getUploadedUrl(), false, revenueLicenseExpiryInput.getText().toString(), "VEHICLE"));
        }

        if (needInsurance) {
            if (insuranceImageCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            if (insuranceExpiryInput.getText().toString().equals("")) {
                showToast("Please select expiry date", Toast.LENGTH_LONG);
                insuranceExpiryInput.requestFocus();
                return;
            }
            uploadRequests.add(buildUploadRequest("VEHICLE_INSURANCE", insuranceImageCard.getUploadedUrl(), false, insuranceExpiryInput.getText().toString(), "VEHICLE"));
        }

        // Optional: a needed registration without an image is simply left out instead of stopping
        // the submission.
        if (needRegistration && !registrationImageCard.getUploadedUrl().equals("")) {
            uploadRequests.add(buildUploadRequest("VEHICLE_REGISTRATION_DOCUMENT", registrationImageCard.getUploadedUrl(), true, "", "VEHICLE"));
        }

        // Owner documents are needed only for a vehicle that is not the driver's own on the full
        // path, or when rejected on the document-list path.
        if (needOwnerNicFront) {
            if (ownerNicFrontImageCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            uploadRequests.add(buildUploadRequest("OWNERS_NIC_FRONT", ownerNicFrontImageCard.getUploadedUrl(), true, "", "OWNER"));
        }

        if (needOwnerNicRear) {
            if (ownerNicBackImageCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            uploadRequests.add(buildUploadRequest("OWNERS_NIC_REAR", ownerNicBackImageCard.getUploadedUrl(), true, "", "OWNER"));
        }

        if (needNoObjection) {
            if (noObjectionImageCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            uploadRequests.add(buildUploadRequest("NO_OBJECTION_CERTIFICATE", noObjectionImageCard.getUploadedUrl(), true, "", "OWNER"));
        }

        // Same optional rule as registration: left out when no image was attached.
        if (needAffidavit && !affidavitImageCard.getUploadedUrl().equals("")) {
            uploadRequests.add(buildUploadRequest("AFFIDAVIT_DOCUMENT", affidavitImageCard.getUploadedUrl(), true, "", "VEHICLE"));
        }

        // These three cards exist only when their flag is true, so the flag check must come before
        // getUploadedUrl.
        if (needNewFront) {
            if (newVehicleFrontCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            uploadRequests.add(buildUploadRequest("NEW_VEHICLE_FRONT_VIEW", newVehicleFrontCard.getUploadedUrl(), true, "", "VEHICLE"));
        }

        if (needNewSide) {
            if (newVehicleSideCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            uploadRequests.add(buildUploadRequest("NEW_VEHICLE_SIDE_VIEW", newVehicleSideCard.getUploadedUrl(), true, "", "VEHICLE"));
        }

        if (needNewInterior) {
            if (newVehicleInteriorCard.getUploadedUrl().equals("")) {
                showToast("Please select an Image", Toast.LENGTH_LONG);
                return;
            }
            uploadRequests.add(buildUploadRequest("NEW_VEHICLE_INTERIOR_VIEW", newVehicleInteriorCard.getUploadedUrl(), true, "", "VEHICLE"));
        }

        // Reached only when every required check above passed; an empty list sends nothing.
        if (uploadRequests.size() > 0) {
            uploadDocuments(uploadRequests);
        }
    }

    /**
     * Sends the whole list through JalmeTroApi and reacts to the callback. onSessionEnded,
     * onFinish and onError return early if the activity is already destroyed, so a closed screen
     * is not updated.
     */
    private void uploadDocuments(ArrayList<UploadDocumentRequest> uploadRequests) {
        // ProgressDialog.show creates and displays the dialog before the call is made. onSessionEnded,
        // onFinish and onError dismiss it only while it is showing.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        JalmeTroApi api = new JalmeTroApi(this);
        api.uploadDocuments(new Callback() {
            @Override
            public void onSessionEnded() {
                // Session is no longer valid: disconnect, clear it and restart from the launch screen
                if (isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The MQTT connection is closed and the session cache cleared before
                // LaunchActivity starts; finish then removes this screen from the back stack.
                MqttManager.disconnect(JalmeTroVehicleDocActivity.this);
                SessionCache.clearAll(JalmeTroVehicleDocActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroVehicleDocActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                if (isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The API's error string is shown as is, and the screen stays open so the driver
                // can tap Next again.
                showToast(error, Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object object) {
                // Writes an empty string under EMGCY_OWNER_FLAG in SessionCache, then closes the
                // screen.
                SessionCache.putString("EMGCY_OWNER_FLAG", "", JalmeTroVehicleDocActivity.this);
                finish();
            }
        }, uploadRequests);
    }

    /**
     * Routes a picker result to the card whose request code started it. With RESULT_OK, the Uri
     * from data is passed to previewPickedImage with a card-specific tag and the same code. A
     * request code outside 0 to 9 matches no case and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case revenueLicenseRequest:
                    revenueLicenseImageCard.previewPickedImage(uri, "VC_REVENUE_LICENSE", revenueLicenseRequest);
                    break;
                case insuranceRequest:
                    insuranceImageCard.previewPickedImage(uri, "VC_INSURANCE", insuranceRequest);
                    break;
                case registrationRequest:
                    registrationImageCard.previewPickedImage(uri, "VC_VEHICLE_REGISTRATION", registrationRequest);
                    break;
                case ownerNicFrontRequest:
                    ownerNicFrontImageCard.previewPickedImage(uri, "VC_OWNER_NIC_FR", ownerNicFrontRequest);
                    break;
                case ownerNicBackRequest:
                    ownerNicBackImageCard.previewPickedImage(uri, "VC_OWNER_NIC_BK", ownerNicBackRequest);
                    break;
                case noObjectionRequest:
                    noObjectionImageCard.previewPickedImage(uri, "VC_NO_LETTER", noObjectionRequest);
                    break;
                case affidavitRequest:
                    affidavitImageCard.previewPickedImage(uri, "VC_AFFIDAVIT_DOC", affidavitRequest);
                    break;
                case newVehicleFrontRequest:
                    newVehicleFrontCard.previewPickedImage(uri, "VC_VEHICLE_FRONT", newVehicleFrontRequest);
                    break;
                case newVehicleSideRequest:
                    newVehicleSideCard.previewPickedImage(uri, "VC_VEHICLE_SIDE", newVehicleSideRequest);
                    break;
                case newVehicleInteriorRequest:
                    newVehicleInteriorCard.previewPickedImage(uri, "VC_VEHICLE_INTER", newVehicleInteriorRequest);
                    break;
            }
        } else if (resultCode == 64) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the launch intent, binds views, builds the image cards and wires clicks. It then
     * chooses the needed documents: all of them when documentDetails is null, otherwise only those
     * with status "REJECTED", prefilling each card it shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_vehicle_doc);

        cleverTapWrapper = new CleverTapWrapper(this);
        analyticsLogger = new AnalyticsLogger(this);

        // Both intent kinds pass through here. For createDocIntent, SERVICE_TYPE is absent, so
        // serviceType becomes null rather than its "" default. For createServiceIntent,
        // DOC_DETAILS is absent, so documentDetails stays null.
        Intent intent = getIntent();
        if (intent != null) {
            documentDetails = (DocumentStatusesResponse) intent.getSerializableExtra("DOC_DETAILS");
            isOwnVehicle = intent.getBooleanExtra("IS_OWN_VEHICLE", true);
            isFromDocumentList = intent.getBooleanExtra("IS_FROM_DOCUMENT_LIST", false);
            serviceType = intent.getStringExtra("SERVICE_TYPE");
        }

        ownerLayout = findViewById(R.id.owner_lay);
        revenueLicenseLayout = findViewById(R.id.revenue_license_lay);
        insuranceLayout = findViewById(R.id.insurance_lay);
        vehicleRegistrationLayout = findViewById(R.id.vehicle_registration_lay);
        ownerNicFrontLayout = findViewById(R.id.owner_nic_front_lay);
        ownerNicBackLayout = findViewById(R.id.owner_nic_back_lay);
        noObjectionLetterLayout = findViewById(R.id.no_obj_letter_lay);
        affidavitLayout = findViewById(R.id.affidavit_lay);
        nextButton = findViewById(R.id.next_btn);

        revenueLicenseExpiryInput = findViewById(R.id.revenue_license_exp_et);
        insuranceExpiryInput = findViewById(R.id.insurance_exp_et);

        revenueLicenseCardView = findViewById(R.id.revenue_license_cv);
        insuranceCardView = findViewById(R.id.insurance_cv);
        registrationDocCardView = findViewById(R.id.registration_doc_cv);

        ownerLayout = findViewById(R.id.owner_lay);
        nextButtonLayout = findViewById(R.id.next_btn_lay);
        goBackButton = findViewById(R.id.go_back_btn);
        artImage = findViewById(R.id.art_iv);
        toolbar = findViewById(R.id.id_toolbar);
        summaryToolbar = findViewById(R.id.id_toolbar_summary);
        goBackSummaryImage = findViewById(R.id.go_back_iv_summary);
        goBackImage = findViewById(R.id.go_back_iv);
        ownerNicCardView = findViewById(R.id.owner_nic_cv);
        noObjectionLetterCardView = findViewById(R.id.no_obj_letter_cv);
        vehiclePicturesCardView = findViewById(R.id.vehicle_pictures_cv);
        affidavitCardView = findViewById(R.id.affidavit_cv);


        frontItem = findViewById(R.id.front_item);
        sideItem = findViewById(R.id.side_item);
        interiorItem = findViewById(R.id.interior_item);

        // Back leads to the screen this one was opened from: the document list for re-uploads, or
        // the vehicle details screen, rebuilt with isOwnVehicle and serviceType, for a first
        // submission.
        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromDocumentList) {
                    startActivity(new Intent(JalmeTroVehicleDocActivity.this, JalmeTroDocumentsActivity.class));
                    finish();
                } else {
                    startActivity(JalmeTroVehicleDetailsActivity.newIntent(JalmeTroVehicleDocActivity.this, isOwnVehicle, serviceType));
                    finish();
                }
            }
        });

        // Each card wraps one layout section and is given the shared uploadedImages map, the Next
        // button and maxImages. The three vehicle-picture cards are not built here; onCreate
        // builds them later, only when their pictures were rejected.
        revenueLicenseImageCard = new JalmeTroImageCard(revenueLicenseLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
        insuranceImageCard = new JalmeTroImageCard(insuranceLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
        registrationImageCard = new JalmeTroImageCard(vehicleRegistrationLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
        ownerNicFrontImageCard = new JalmeTroImageCard(ownerNicFrontLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
        ownerNicBackImageCard = new JalmeTroImageCard(ownerNicBackLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
        noObjectionImageCard = new JalmeTroImageCard(noObjectionLetterLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
        affidavitImageCard = new JalmeTroImageCard(affidavitLayout, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);

        // Owner card titles and pick listeners are set only for a vehicle that is not the driver's
        // own; for an own vehicle the whole owner section is hidden.
        if (this.isOwnVehicle) {
            ownerLayout.setVisibility(View.GONE);
        } else {
            ownerLayout.setVisibility(View.VISIBLE);

            ownerNicFrontImageCard.titleView.setText(getResources()
                    .getString(R.string.srr_owners_nic_front));

            ownerNicFrontImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ownerNicFrontImageCard.pickImage(ownerNicFrontRequest);
                }
            });

            ownerNicBackImageCard.titleView.setText(getResources()
                    .getString(R.string.srr_owners_nic_back));
            ownerNicBackImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ownerNicBackImageCard.pickImage(ownerNicBackRequest);
                }
            });
            noObjectionImageCard.titleView.setText(getResources()
                    .getString(R.string.srr_no_objection_cert));
            noObjectionImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noObjectionImageCard.pickImage(noObjectionRequest);
                }
            });
        }
        revenueLicenseImageCard.titleView.setText(getResources()
                .getString(R.string.srr_vehicle_revenue_license_req));

        revenueLicenseImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revenueLicenseImageCard.pickImage(revenueLicenseRequest);
            }
        });

        insuranceImageCard.titleView.setText(getResources()
                .getString(R.string.srr_vehicle_insurance_req));
        insuranceImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuranceImageCard.pickImage(insuranceRequest);
            }
        });

        registrationImageCard.titleView.setText(getResources()
                .getString(R.string.srr_vehicle_registration_doc_abbre));
        registrationImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationImageCard.pickImage(registrationRequest);
            }
        });

        affidavitImageCard.titleView.setText(getResources()
                .getString(R.string.vc_affidavit_title));
        affidavitImageCard.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                affidavitImageCard.pickImage(affidavitRequest);
            }
        });

        // Opens a date picker that starts at today, and setMinDate blocks any earlier day, so an
        // expiry date cannot be in the past. The listener passed is whatever
        // revenueLicenseDateListener holds at click time.
        revenueLicenseExpiryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        JalmeTroVehicleDocActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth,
                        revenueLicenseDateListener,
                        year, month, day);
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        insuranceExpiryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        JalmeTroVehicleDocActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth,
                        insuranceDateListener,
                        year, month, day);
                dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        revenueLicenseDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Builds yyyy-MM-dd with zero padding. The picker's month is zero-based, so month
                // 2 and day 5 give "-03-05" after the year, while month 10 and day 21 give
                // "-11-21".
                String date = year + "-";
                if ((month + 1) < 10) {
                    date += "0" + (month + 1) + "-";
                } else {
                    date += "" + (month + 1) + "-";
                }

                if (dayOfMonth < 10) {
                    date += "0" + dayOfMonth;
                } else {
                    date += "" + dayOfMonth;
                }

                revenueLicenseExpiryInput.setText(date);
                refreshUploadState();
            }
        };

        insuranceDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Same formatting as the revenue license listener; the result goes to the
                // insurance expiry input.
                String date = year + "-";
                if ((month + 1) < 10) {
                    date += "0" + (month + 1) + "-";
                } else {
                    date += "" + (month + 1) + "-";
                }

                if (dayOfMonth < 10) {
                    date += "0" + dayOfMonth;
                } else {
                    date += "" + dayOfMonth;
                }

                insuranceExpiryInput.setText(date);
                refreshUploadState();
            }
        };

        // Logs the continue event to both analytics objects before validating, so a tap is
        // recorded even when validation stops on a missing item.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleverTapWrapper.pushEvent("VEHICLE_CHANGE_DOCUMENT_DETAILS_CONTINUE");
                analyticsLogger.logButtonPress("VEHICLE_CHANGE_DOCUMENT_DETAILS_CONTINUE");
                validateAndSubmit();
            }
        });

        // Starts from a hidden state, and the branches below show only what is needed. The Next
        // layout stays visible in both branches.
        revenueLicenseCardView.setVisibility(View.GONE);
        insuranceCardView.setVisibility(View.GONE);
        registrationDocCardView.setVisibility(View.GONE);
        ownerNicCardView.setVisibility(View.GONE);
        noObjectionLetterCardView.setVisibility(View.GONE);
        nextButtonLayout.setVisibility(View.VISIBLE);
        artImage.setVisibility(View.GONE);

        // Full-document path: revenue license, insurance, registration and affidavit are needed,
        // and the three owner documents only for a vehicle that is not the driver's own. The
        // new-vehicle picture flags keep their false default, so those cards are never built here.
        // All document cards are made visible, including the owner cards, while ownerLayout's
        // visibility was already set from isOwnVehicle.
        if (documentDetails == null) {
            needRevenueLicense = true;
            needInsurance = true;
            needRegistration = true;
            needAffidavit = true;
            if (!isOwnVehicle) {
                needNoObjection = true;
                needOwnerNicFront = true;
                needOwnerNicRear = true;
            }
            revenueLicenseCardView.setVisibility(View.VISIBLE);
            insuranceCardView.setVisibility(View.VISIBLE);
            registrationDocCardView.setVisibility(View.VISIBLE);
            affidavitCardView.setVisibility(View.VISIBLE);
            ownerNicCardView.setVisibility(View.VISIBLE);
            noObjectionLetterCardView.setVisibility(View.VISIBLE);
            nextButtonLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            needRevenueLicense = false;
            needInsurance = false;
            needRegistration = false;
            needAffidavit = false;
            needNoObjection = false;
            needOwnerNicFront = false;
            needOwnerNicRear = false;
            needNewFront = false;
            needNewSide = false;
            needNewInterior = false;

            // Owner documents in the response make ownerLayout visible, even though isOwnVehicle,
            // which createDocIntent does not set, reads true and hid the layout earlier.
            if (documentDetails.getOwnersDocuments().size() > 0) {
                ownerLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < documentDetails.getOwnersDocuments().size(); i++) {
                    // Each owner entry's type is matched against the three owner document names;
                    // types not listed here are skipped.
                    if (documentDetails.getOwnersDocuments().get(i).getDocumentType().equals("NO_OBJECTION_CERTIFICATE")) {
                        if (documentDetails.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) {
                            needNoObjection = true;
                            ownerNocIuv = documentDetails.getOwnersDocuments().get(i).getImageUrl();
                        }
                    }

                    if (documentDetails.getOwnersDocuments().get(i).getDocumentType().equals("OWNERS_NIC_FRONT")) {
                        if (documentDetails.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) {
                            needOwnerNicFront = true;
                            ownerNicFrontIuv = documentDetails.getOwnersDocuments().get(i).getImageUrl();
                        }
                    }

                    if (documentDetails.getOwnersDocuments().get(i).getDocumentType().equals("OWNERS_NIC_REAR")) {
                        if (documentDetails.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) {
                            needOwnerNicRear = true;
                            ownerNicRearIuv = documentDetails.getOwnersDocuments().get(i).getImageUrl();
                        }
                    }
                }
            }


            // Only the revenue license and insurance take an expiry date from the response;
            // registration and affidavit keep just their image URLs.
            if (documentDetails.getVehicleDocuments().size() > 0) {
                for (int i = 0; i < documentDetails.getVehicleDocuments().size(); i++) {
                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("REVENUE_LICENSE")) {
                        if (documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                            needRevenueLicense = true;
                            revenueLicenseExpiry = documentDetails.getVehicleDocuments().get(i).getExpiryDate();
                            revenueLicenseIuv = documentDetails.getVehicleDocuments().get(i).getImageUrl();
                        }
                    }

                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("VEHICLE_INSURANCE")) {
                        if (documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                            needInsurance = true;
                            insuranceExpiry = documentDetails.getVehicleDocuments().get(i).getExpiryDate();
                            insuranceIuv = documentDetails.getVehicleDocuments().get(i).getImageUrl();
                        }
                    }

                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("VEHICLE_REGISTRATION_DOCUMENT")) {
                        if (documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                            needRegistration = true;
                            registrationIuv = documentDetails.getVehicleDocuments().get(i).getImageUrl();
                        }
                    }
                    if (documentDetails.getVehicleDocuments().get(i).getDocumentType().equals("AFFIDAVIT_DOCUMENT")) {
                        if (documentDetails.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) {
                            needAffidavit = true;
                            affidavitIuv = documentDetails.getVehicleDocuments().get(i).getImageUrl();
                        }
                    }
                }
            }

            // Vehicle pictures come from a separate list in the response and follow the same
            // rejected-only rule.
            if (documentDetails.getVehicleImages().size() > 0) {
                for (int i = 0; i < documentDetails.getVehicleImages().size(); i++) {
                    if (documentDetails.getVehicleImages().get(i).getDocumentType().equals("NEW_VEHICLE_FRONT_VIEW")) {
                        if (documentDetails.getVehicleImages().get(i).getStatus().equals("REJECTED")) {
                            needNewFront = true;
                            newVehicleFrontIuv = documentDetails.getVehicleImages().get(i).getImageUrl();
                        }

                    }
                    if (documentDetails.getVehicleImages().get(i).getDocumentType().equals("NEW_VEHICLE_SIDE_VIEW")) {
                        if (documentDetails.getVehicleImages().get(i).getStatus().equals("REJECTED")) {
                            needNewSide = true;
                            newVehicleSideIuv = documentDetails.getVehicleImages().get(i).getImageUrl();
                        }
                    }
                    if (documentDetails.getVehicleImages().get(i).getDocumentType().equals("NEW_VEHICLE_INTERIOR_VIEW")) {
                        if (documentDetails.getVehicleImages().get(i).getStatus().equals("REJECTED")) {
                            needNewInterior = true;
                            newVehicleInteriorIuv = documentDetails.getVehicleImages().get(i).getImageUrl();
                        }
                    }

                }
            }

            // textView31 is shown when any of revenue license, insurance, registration or the
            // three pictures is needed; affidavit and owner documents on their own leave it
            // hidden.
            TextView dpIn = findViewById(R.id.textView31);
            if (needRevenueLicense || needInsurance || needRegistration || needNewFront || needNewSide || needNewInterior) {
                dpIn.setVisibility(View.VISIBLE);
            } else {
                dpIn.setVisibility(View.GONE);
            }

            // Each needed card is shown, its expiry input is prefilled where it has one, and
            // restoreWithData is called with the rejected image URL, the document type, the card's
            // request code and true.
            if (needRevenueLicense) {
                revenueLicenseCardView.setVisibility(View.VISIBLE);
                revenueLicenseExpiryInput.setText(revenueLicenseExpiry);
                Log.i("DOC_UPLOAD", "revenueLicenseIuv "+ revenueLicenseIuv);
                revenueLicenseImageCard.restoreWithData(revenueLicenseIuv, "REVENUE_LICENSE",0,
                        true);
            }

            if (needInsurance) {
                insuranceCardView.setVisibility(View.VISIBLE);
                insuranceExpiryInput.setText(insuranceExpiry);
                Log.i("DOC_UPLOAD", "insuranceIuv "+ insuranceIuv);
                insuranceImageCard.restoreWithData(insuranceIuv,"VEHICLE_INSURANCE",1,true);
            }
            // Registration and affidavit have no expiry input, so only the card is shown and
            // restored.
            if (needRegistration) {
                registrationDocCardView.setVisibility(View.VISIBLE);
                registrationImageCard.restoreWithData(registrationIuv,"VEHICLE_REGISTRATION_DOCUMENT",2,true);
            }
            if (needAffidavit) {
                affidavitCardView.setVisibility(View.VISIBLE);
                affidavitImageCard.restoreWithData(affidavitIuv,"AFFIDAVIT_DOCUMENT", affidavitRequest,true);
            }
            // The owner NIC card holds both sides. When only one side was rejected the other
            // side's layout is hidden; when both were rejected both stay visible.
            if (needOwnerNicFront) {
                ownerNicCardView.setVisibility(View.VISIBLE);
                ownerNicFrontLayout.setVisibility(View.VISIBLE);
                if (!needOwnerNicRear) {
                    ownerNicBackLayout.setVisibility(View.GONE);
                }
                ownerNicFrontImageCard.restoreWithData(ownerNicFrontIuv,"OWNERS_NIC_FRONT",3,true);
            }

            if (needOwnerNicRear) {
                ownerNicCardView.setVisibility(View.VISIBLE);
                ownerNicBackLayout.setVisibility(View.VISIBLE);
                if (!needOwnerNicFront) {
                    ownerNicFrontLayout.setVisibility(View.GONE);
                }
                ownerNicBackImageCard.restoreWithData(ownerNicRearIuv,"OWNERS_NIC_REAR",4,true);
            }
            if (needNoObjection) {
                noObjectionLetterCardView.setVisibility(View.VISIBLE);
                noObjectionImageCard.restoreWithData(ownerNocIuv,"NO_OBJECTION_CERTIFICATE",5,true);
            }

            String[] vehicleImageDescriptions = {
                    getResources().getString(R.string.vi_attach_front),
                    getResources().getString(R.string.srr_attach_side_view_photo),
                    getResources().getString(R.string.srr_attach_interior_photo)
            };

            // The vehicle-picture cards are created here, only for rejected pictures, around the
            // front, side and interior items, with the same shared map, button and maxImages as
            // the other cards. Their codes 6, 7 and 8 match newVehicleFrontRequest,
            // newVehicleSideRequest and newVehicleInteriorRequest.
            if (needNewFront) {
                vehiclePicturesCardView.setVisibility(View.VISIBLE);
                frontItem.setVisibility(View.VISIBLE);
                newVehicleFrontCard = new JalmeTroImageCard(frontItem, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
                newVehicleFrontCard.restoreWithData(newVehicleFrontIuv,"NEW_VEHICLE_FRONT_VIEW",6,true);
            }

            if (needNewSide) {
                vehiclePicturesCardView.setVisibility(View.VISIBLE);
                sideItem.setVisibility(View.VISIBLE);
                newVehicleSideCard = new JalmeTroImageCard(sideItem, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
                newVehicleSideCard.restoreWithData(newVehicleSideIuv,"NEW_VEHICLE_SIDE_VIEW",7,true);
            }

            if (needNewInterior) {
                vehiclePicturesCardView.setVisibility(View.VISIBLE);
                interiorItem.setVisibility(View.VISIBLE);
                newVehicleInteriorCard = new JalmeTroImageCard(interiorItem, uploadedImages, nextButton, maxImages, JalmeTroVehicleDocActivity.this);
                newVehicleInteriorCard.restoreWithData(newVehicleInteriorIuv,"NEW_VEHICLE_INTERIOR_VIEW",8,true);
            }
        }
    }
}
