/*
 * Collects a driver's vehicle documents during self-registration: images for revenue license,
 * insurance, registration and affidavit, and, for non-owners, owner NIC front and back and a
 * no-objection letter, plus two expiry dates. onCreate reads the REQUEST_ID extra. Values 4, 5, 6,
 * 8, 9 and 10 show one document and fill requiredFields for it. Any other value, including the
 * default -1, runs the full flow with every card. Image cards and date listeners feed the shared
 * documentValues map, and updateNextButton compares its keys with requiredFields. The next button
 * then builds a request body through the add* helpers in submitDocuments. The full flow restores
 * its values from SessionCache and saves them back after a successful submit.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.callback.Callback;
import app.config.EventTracker;
import app.config.LanguageUtils;
import app.imageupload.ProgressStepsHolder;
import app.imageupload.SelfRegisterImageCard;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import tripdata.LanguageFluency;
import response.CountriesResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The activity's fields hold state that several parts share: documentValues and requiredFields are
 * read by updateNextButton and are also handed to each SelfRegisterImageCard, so the cards and
 * this class work on the same map and set.
 */
public class VehicleDocActivity extends AppCompatActivity {
    //Views for whole layout
    LinearLayout ownerLayout;
    CardView revenueLicenseCard, insuranceCard, registrationCard, ownerNicCard, affidavitCard, noObjectionCard;
    LinearLayout nextButtonLayout;
    ImageView artImage;
    ImageView languageIcon;
    LinearLayout helpLayout;
    Toolbar toolbar;
    Toolbar summaryToolbar;
    ImageView goBackSummaryImage;
    ImageView goBackImage;
    CardView nextButton;
    TextView missingFieldsMessage;
    TextView continueText;
    TextView ownerText;

    // Views specific to each sub category
    LinearLayout revenueLicenseLayout, insuranceLayout, registrationLayout, ownerNicFrontLayout, ownerNicBackLayout, nocLayout, affidavitLayout;
    SelfRegisterImageCard revenueLicenseUploader, insuranceUploader, registrationUploader, affidavitUploader, ownerNicFrontUploader, ownerNicBackUploader, nocUploader;
    ImageView questionMarkImage;
    TextView titleText;

    //Sub category views-end

    //Remote logs
    AnalyticsLogger eventTracker;
    EventTracker docSubmitter;
    //Remote logs-end

    int requestId = -1;
    /**
     * Assigned near the end of onCreate, after the click listeners that pass them to
     * DatePickerDialog; this works because those listeners read the field only when tapped.
     */
    DatePickerDialog.OnDateSetListener revenueDateListener, insuranceDateListener;

    // Progress section
    String isOwner;
    LinearLayout progressLayout;
    /**
     * Keys that must all be present in documentValues before the next button counts as ready;
     * filled once in onCreate from REQUEST_ID.
     */
    private final Set<String> requiredFields = new HashSet<>();


    /**
     * Card indexes 0 to 6. Each is passed to pickImage and comes back as requestCode in
     * onActivityResult, so each value must stay unique and match its case label there.
     */
    private final int revenueLicenseIndex = 0;
    private final int insuranceIndex = 1;
    private final int registrationIndex = 2;
    private final int ownerNicFrontIndex = 3;
    private final int ownerNicBackIndex = 4;
    private final int nocIndex = 5;
    private final int affidavitIndex = 6;
    /**
     * Entries collected so far: DC_* keys hold image references that are later sent as image_url,
     * and SR_*_EXP keys hold expiry strings. Readiness checks only whether a key is present, not
     * its value.
     */
    private HashMap<String, String> documentValues = new HashMap<>();

    /**
     * Optional: when no affidavit image is stored, both body and operations stay unchanged.
     */
    private void addAffidavit(HashMap<String, Object> body, ArrayList<String> operations) {
        if (documentValues.get("DC_AFFIDAVIT") != null) {
            operations.add("UPDATE_AFFIDAVIT");
            HashMap<String, Object> docMap = new HashMap<>();
            docMap.put("image_url", documentValues.get("DC_AFFIDAVIT"));
            body.put("affidavit", docMap);
        }
    }

    /**
     * Unlike the optional groups, always adds UPDATE_INSURANCE and an insurance entry; if a key is
     * absent, its value in the map is simply null.
     */
    private void addInsurance(HashMap<String, Object> body, ArrayList<String> operations) {
        operations.add("UPDATE_INSURANCE");
        HashMap<String, Object> docMap = new HashMap<>();
        docMap.put("image_url", documentValues.get("DC_INSURANCE"));
        docMap.put("expiration_date", documentValues.get("SR_VEHICLE_INSURANCE_EXP"));
        body.put("insurance", docMap);
    }

    /**
     * Adds UPDATE_OWNERS_DOCUMENTS once if any of the three owner images exists, and nests only
     * the parts that are present. Example: with only DC_OWNER_NIC_FR set, the body gets
     * owners_documents = {owner_nic: {front_image_url: ...}}, with no rear URL and no
     * no_objection_certificate.
     */
    private void addOwnersDocuments(HashMap<String, Object> body, ArrayList<String> operations) {
        if (documentValues.get("DC_OWNER_NIC_FR") != null || documentValues.get("DC_OWNER_NIC_BK") != null || documentValues.get("DC_NOC_LETTER") != null) {
            operations.add("UPDATE_OWNERS_DOCUMENTS");
            HashMap<String, Object> docMap = new HashMap<>();
            if (documentValues.get("DC_OWNER_NIC_FR") != null || documentValues.get("DC_OWNER_NIC_BK") != null) {
                HashMap<String, Object> ownerNicMap = new HashMap<>();
                if (documentValues.get("DC_OWNER_NIC_FR") != null) {
                    ownerNicMap.put("front_image_url", documentValues.get("DC_OWNER_NIC_FR"));
                }
                if (documentValues.get("DC_OWNER_NIC_BK") != null) {
                    ownerNicMap.put("rear_image_url", documentValues.get("DC_OWNER_NIC_BK"));
                }
                docMap.put("owner_nic", ownerNicMap);
            }
            if (documentValues.get("DC_NOC_LETTER") != null) {
                HashMap<String, Object> nocMap = new HashMap<>();
                nocMap.put("image_url", documentValues.get("DC_NOC_LETTER"));

                docMap.put("no_objection_certificate", nocMap);
            }
            body.put("owners_documents", docMap);
        }
    }

    /**
     * Optional like the affidavit: skipped entirely when no registration image is stored.
     */
    private void addRegistration(HashMap<String, Object> body, ArrayList<String> operations) {
        if (documentValues.get("DC_VEHICLE_REGISTRATION") != null) {
            operations.add("UPDATE_REGISTRATION_DOCUMENT");
            HashMap<String, Object> docMap = new HashMap<>();
            docMap.put("image_url", documentValues.get("DC_VEHICLE_REGISTRATION"));
            body.put("registration_documents", docMap);
        }
    }

    /**
     * Always added, as with insurance, pairing the license image with its expiry date.
     */
    private void addRevenueLicense(HashMap<String, Object> body, ArrayList<String> operations) {
        operations.add("UPDATE_REVENUE_LICENSE");
        HashMap<String, Object> docMap = new HashMap<>();
        docMap.put("image_url", documentValues.get("DC_REVENUE_LICENSE"));
        docMap.put("expiration_date", documentValues.get("SR_REVENUE_LICENSE_EXP"));
        body.put("revenue_license", docMap);
    }

    /**
     * Returns true only when every required key is present, and then shows the button at full
     * opacity and enables it. Otherwise it dims the button to half opacity and returns false,
     * leaving the enabled state as it was. The next button uses this return value as its form
     * check.
     */
    private boolean updateNextButton() {
        boolean doc = false;
        if (documentValues.keySet().containsAll(requiredFields)) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
            doc = true;
        } else {
            nextButton.setAlpha(0.5f);
        }
        return doc;
    }

    /**
     * Restores full-flow values from SessionCache into both the cards and documentValues, then
     * refreshes the button state.
     */
    private void loadSavedDocuments() {
        // The three arrays line up by position, not by index constant: the fourth slot is the
        // affidavit, whose index is 6. The owner entries are placed last so the loop can cut them
        // off.
        SelfRegisterImageCard[] imageCards = {revenueLicenseUploader, insuranceUploader, registrationUploader, affidavitUploader, ownerNicFrontUploader, ownerNicBackUploader, nocUploader};
        String[] imageKeys = {"DC_REVENUE_LICENSE", "DC_INSURANCE", "DC_VEHICLE_REGISTRATION", "DC_AFFIDAVIT", "DC_OWNER_NIC_FR", "DC_OWNER_NIC_BK", "DC_NOC_LETTER"};
        int[] cardIndexes = {revenueLicenseIndex, insuranceIndex, registrationIndex, affidavitIndex, ownerNicFrontIndex, ownerNicBackIndex, nocIndex};
        int length = imageKeys.length;
        // Owners have no owner uploaders, since those cards are created only for non-owners. The
        // loop therefore stops at 7 - 3 = 4 and covers only revenue license, insurance,
        // registration and affidavit.
        if (isOwner.equals("true")) {
            length = imageKeys.length - 3;
        }
        for (int I = 0; I < length; I++) {
            String uri = SessionCache.getString(imageKeys[I], this);
            // An empty string means nothing was saved under that key, so the card stays blank and
            // the key stays absent from documentValues.
            if (!uri.isEmpty()) {
                imageCards[I].restoreWithData(uri, imageKeys[I], cardIndexes[I]);
                documentValues.put(imageKeys[I], uri);
            }
        }

        // Each saved expiry goes into both its text field and documentValues, because readiness
        // checks the map and not the field text.
        String expRevenue = SessionCache.getString("SR_REVENUE_LICENSE_EXP", this);
        if (!expRevenue.isEmpty()) {
            revenueLicenseExpiryField.setText(expRevenue);
            documentValues.put("SR_REVENUE_LICENSE_EXP", expRevenue);
        }
        String expInsurance = SessionCache.getString("SR_VEHICLE_INSURANCE_EXP", this);
        if (!expInsurance.isEmpty()) {
            insuranceExpiryField.setText(expInsurance);
            documentValues.put("SR_VEHICLE_INSURANCE_EXP", expInsurance);
        }

        updateNextButton();
    }

    /**
     * Writes every collected key, images and expiry dates alike, to SessionCache under the same
     * names that loadSavedDocuments reads.
     */
    private void saveAllDocuments() {
        String[] keysArray = documentValues.keySet().toArray(new String[0]);
        for (String key : keysArray) {
            SessionCache.putString(key, documentValues.get(key), this);
        }
    }

    TextInputLayout revenueLicenseExpiryLayout;
    TextInputLayout insuranceExpiryLayout;
    AutoCompleteTextView revenueLicenseExpiryField;
    AutoCompleteTextView insuranceExpiryField;

    /**
     * Colors only the final character of message. For example, a 12-character label gets the span
     * from index 11 to 12. message must not be empty, because a start of -1 is not a valid span
     * position.
     */
    private void highlightRequiredMark(String message, TextView textView) {
        Spannable spannable = new SpannableString(message);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.srr_alert_red)), message.length() - 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Builds the update body from documentValues according to requestId, sends it with
     * SelfRegisterRepository.updateDriverInfo, and handles the outcome in the callback.
     */
    private void submitDocuments() {

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        HashMap<String, Object> body = new HashMap<>();
        ArrayList<String> operations = new ArrayList<>();

        // The full flow (-1) reports stage 6; any single-document request reports stage 8.
        if (requestId < 0) {
            body.put("stage", 6);
        } else {
            body.put("stage", 8);
        }
        // SR_REF_ID must hold a decimal integer; an empty or non-numeric value makes parseInt
        // throw NumberFormatException before anything is sent.
        body.put("reference_id", Integer.parseInt(SessionCache.getString("SR_REF_ID", this)));

        // Each numbered case adds one document group. The default adds all five: revenue license
        // and insurance always, the others only when present. operations lists the UPDATE_*
        // markers in the order the groups were added.
        switch (requestId) {
            case 4:
                addRevenueLicense(body, operations);
                break;
            case 5:
                addInsurance(body, operations);
                break;
            case 6:
                addRegistration(body, operations);
                break;
            case 8:
                addOwnersDocuments(body, operations);
                break;
            // Request 9 sends the no-objection letter inside the owners documents.
            case 9:
                addOwnersDocuments(body, operations);
                break;
            case 10:
                addAffidavit(body, operations);
                break;
            default:
                addRevenueLicense(body, operations);
                addInsurance(body, operations);
                addRegistration(body, operations);
                addAffidavit(body, operations);
                addOwnersDocuments(body, operations);
                break;
        }
        body.put("operations", operations);
        SelfRegisterRepository srRepo = new SelfRegisterRepository(this);
        srRepo.updateDriverInfo(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(VehicleDocActivity.this);
                SessionCache.clearAll(VehicleDocActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleDocActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                // Single-document requests go straight to the summary. The full flow first saves
                // its values and stores SR_VEHICLE_DOC_SC under SR_DONE_SC.
                if (requestId > -1) {
                    startActivity(new Intent(VehicleDocActivity.this, DocSummaryActivity.class));
                } else {
                    saveAllDocuments();
                    SessionCache.putString("SR_DONE_SC", "SR_VEHICLE_DOC_SC", VehicleDocActivity.this);
                    startActivity(new Intent(VehicleDocActivity.this, DocSummaryActivity.class));
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(VehicleDocActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, body);
    }

    /**
     * Builds a popup from the languages cached under UI_LANGUAGES and opens it from languageIcon.
     * Choosing a language stores its code in the default SharedPreferences, SessionCache and
     * LanguageUtils, applies it to the resource configuration, and restarts the app through the
     * application instance and recreate.
     */
    public void setupLanguageMenu(ImageView languageIcon, Context context) {
        PopupMenu popupMenu = new PopupMenu(context, languageIcon);
        revenueLicenseExpiryField = (AutoCompleteTextView) findViewById(R.id.revenue_license_exp_et);
        insuranceExpiryField = (AutoCompleteTextView) findViewById(R.id.insurance_exp_et);

        ArrayList<LanguageFluency> languages = CountriesResponse.parseLanguages(SessionCache.getString("UI_LANGUAGES", context));
        for (int i = 0; i < languages.size(); i++) {
            // Both the item id and the order equal the list position, so getItemId in the click
            // handler indexes straight back into languages.
            popupMenu.getMenu().add(0, i, i, languages.get(i).getName());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                String languageCode = languages.get(itemId).getCode();

                // Store the selected language in SharedPreferences
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("MelraRa_Locale", languageCode);
                editor.apply();
                SessionCache.putString("SR_LANGUAGE", languageCode, context);

                // Update the app locale based on the selected language
                Locale locale = new Locale(languageCode);
                Resources resources = context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = locale;
                resources.updateConfiguration(configuration, displayMetrics);

                LanguageUtils.saveLanguage(languageCode);
                MelraRaApplication.getInstance().restartApp(context);
                ((Activity) context).recreate();

                //Field reset
                revenueLicenseExpiryField.setText("");
                insuranceExpiryField.setText("");
                return true;
            }
        });
        languageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the picked image URI goes to the card whose index equals requestCode;
        // request codes outside 0 to 6 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            final Uri fileUri = data.getData();
            switch (requestCode) {
                case 0:
                    revenueLicenseUploader.previewPickedImage(fileUri, "DC_REVENUE_LICENSE", revenueLicenseIndex);
                    break;
                case 1:
                    insuranceUploader.previewPickedImage(fileUri, "DC_INSURANCE", insuranceIndex);
                    break;
                case 2:
                    registrationUploader.previewPickedImage(fileUri, "DC_VEHICLE_REGISTRATION", registrationIndex);
                    break;
                case 3:
                    ownerNicFrontUploader.previewPickedImage(fileUri, "DC_OWNER_NIC_FR", ownerNicFrontIndex);
                    break;
                case 4:
                    ownerNicBackUploader.previewPickedImage(fileUri, "DC_OWNER_NIC_BK", ownerNicBackIndex);
                    break;
                case 5:
                    nocUploader.previewPickedImage(fileUri, "DC_NOC_LETTER", nocIndex);
                    break;
                case 6:
                    affidavitUploader.previewPickedImage(fileUri, "DC_AFFIDAVIT", affidavitIndex);
                    break;
            }
        } else if (resultCode == 64) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Left empty without calling super, so the system back button does nothing here. The user
     * leaves this screen only through the go-back images or a successful submit.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Binds the views, picks which cards and required keys apply from REQUEST_ID, creates the
     * image cards and wires the listeners. Saved values are restored last, after the cards exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_vehicle_document_upload);

        ownerLayout = findViewById(R.id.owner_lay);
        revenueLicenseLayout = findViewById(R.id.revenue_license_lay);
        insuranceLayout = findViewById(R.id.insurance_lay);
        registrationLayout = findViewById(R.id.vehicle_registration_lay);
        affidavitLayout = findViewById(R.id.affidavit_lay);
        ownerNicFrontLayout = findViewById(R.id.owner_nic_front_lay);
        ownerNicBackLayout = findViewById(R.id.owner_nic_back_lay);
        nocLayout = findViewById(R.id.no_obj_letter_lay);

        nextButton = findViewById(R.id.next_btn);

        revenueLicenseExpiryField = findViewById(R.id.revenue_license_exp_et);
        insuranceExpiryField = findViewById(R.id.insurance_exp_et);

        revenueLicenseCard = findViewById(R.id.revenue_license_cv);
        insuranceCard = findViewById(R.id.insurance_cv);
        registrationCard = findViewById(R.id.registration_doc_cv);
        affidavitCard = findViewById(R.id.affidavit_cv);

        ownerLayout = findViewById(R.id.owner_lay);
        nextButtonLayout = findViewById(R.id.next_btn_lay);
        artImage = findViewById(R.id.art_iv);
        toolbar = findViewById(R.id.id_toolbar);
        summaryToolbar = findViewById(R.id.id_toolbar_summary);
        goBackSummaryImage = findViewById(R.id.go_back_iv_summary);
        goBackImage = findViewById(R.id.go_back_iv);
        ownerNicCard = findViewById(R.id.owner_nic_cv);
        noObjectionCard = findViewById(R.id.no_obj_letter_cv);
        titleText = findViewById(R.id.textView39);
        questionMarkImage = findViewById(R.id.question_mark_iv);
        progressLayout = findViewById(R.id.progress_item);
        revenueLicenseExpiryLayout = findViewById(R.id.revenue_license_exp_til);
        insuranceExpiryLayout = findViewById(R.id.insurance_exp_til);

        languageIcon = findViewById(R.id.imageView32);
        missingFieldsMessage = findViewById(R.id.textView7);
        helpLayout = findViewById(R.id.help_lay);

        continueText = findViewById(R.id.continue_tv);
        ownerText = findViewById(R.id.owner_tv);

        //Remote logs
        this.eventTracker = new AnalyticsLogger(this);
        this.docSubmitter = new EventTracker(this);
        //Remote logs-end

        requestId = getIntent().getIntExtra("REQUEST_ID", -1);
        // Cases 4, 5, 6 and 10 show one vehicle card and hide the owner section. Cases 8 and 9
        // show the owner section with the NIC card or the no-objection card. Any other value is
        // the full flow, showing every card, the progress bar and the main toolbar.
        switch (requestId) {
            case 4:
                revenueLicenseCard.setVisibility(View.VISIBLE);
                requiredFields.addAll(Arrays.asList("DC_REVENUE_LICENSE", "SR_REVENUE_LICENSE_EXP"));
                ownerLayout.setVisibility(View.GONE);
                ownerText.setVisibility(View.GONE);
                break;
            case 5:
                insuranceCard.setVisibility(View.VISIBLE);
                requiredFields.addAll(Arrays.asList("DC_INSURANCE", "SR_VEHICLE_INSURANCE_EXP"));
                ownerLayout.setVisibility(View.GONE);
                ownerText.setVisibility(View.GONE);
                break;
            case 6:
                registrationCard.setVisibility(View.VISIBLE);
                requiredFields.addAll(Arrays.asList("DC_VEHICLE_REGISTRATION"));
                ownerLayout.setVisibility(View.GONE);
                ownerText.setVisibility(View.GONE);
                break;
            case 8:
                ownerLayout.setVisibility(View.VISIBLE);
                ownerNicCard.setVisibility(View.VISIBLE);
                requiredFields.addAll(Arrays.asList("DC_OWNER_NIC_FR", "DC_OWNER_NIC_BK"));
                break;
            case 10:
                affidavitCard.setVisibility(View.VISIBLE);
                requiredFields.addAll(Arrays.asList("DC_AFFIDAVIT"));
                ownerLayout.setVisibility(View.GONE);
                ownerText.setVisibility(View.GONE);
                break;
            case 9:
                ownerLayout.setVisibility(View.VISIBLE);
                noObjectionCard.setVisibility(View.VISIBLE);
                requiredFields.addAll(Arrays.asList("DC_NOC_LETTER"));
                break;
            default:
                continueText.setText(getResources().getString(R.string.login_continue_btn));
                // The full flow requires only the two images and the two expiry dates;
                // registration, affidavit and owner documents stay optional there.
                requiredFields.addAll(Arrays.asList("DC_REVENUE_LICENSE", "DC_INSURANCE", "SR_REVENUE_LICENSE_EXP", "SR_VEHICLE_INSURANCE_EXP"));
                // SR_LAST_STAGE must parse as an integer. When it equals 5, the back arrow is
                // dimmed and disabled, so VehicleDetailsActivity cannot be opened from here.
                if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 5) {
                    goBackImage.setAlpha(0.5f);
                    goBackImage.setEnabled(false);
                }
                revenueLicenseCard.setVisibility(View.VISIBLE);
                insuranceCard.setVisibility(View.VISIBLE);
                registrationCard.setVisibility(View.VISIBLE);
                affidavitCard.setVisibility(View.VISIBLE);
                ownerNicCard.setVisibility(View.VISIBLE);
                noObjectionCard.setVisibility(View.VISIBLE);
                nextButtonLayout.setVisibility(View.VISIBLE);
                artImage.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Called after the expiry fields are bound, because the language handler clears them.
        setupLanguageMenu(languageIcon, this);

        RegisterPhoneActivity.bindHelpWithLabel(questionMarkImage, titleText, "SR_VEHICLE_DOC_SC", this);

        new ProgressStepsHolder(progressLayout, 90, this);

        // Next button starts dimmed
        nextButton.setAlpha(0.5f);
        //Image Uploaders
        revenueLicenseUploader = new SelfRegisterImageCard(revenueLicenseLayout, documentValues, nextButton, requiredFields, this);
        // These cards, like the revenue license card above, receive the same documentValues map,
        // next button and requiredFields set that this activity uses.
        insuranceUploader = new SelfRegisterImageCard(insuranceLayout, documentValues, nextButton, requiredFields, this);
        registrationUploader = new SelfRegisterImageCard(registrationLayout, documentValues, nextButton, requiredFields, this);

        affidavitUploader = new SelfRegisterImageCard(affidavitLayout, documentValues, nextButton, requiredFields, this);

        //Owner NIC uploaders
        isOwner = SessionCache.getString("SR_IS_OWNER", this);
        // Owner cards are created only for non-owners; for owners those uploader fields stay null,
        // which is why loadSavedDocuments trims its arrays.
        if (isOwner.equals("true")) {
            ownerLayout.setVisibility(View.GONE);
        } else {
            // Requests 4, 5, 6 and 10 have already hidden the owner section, so it is shown again
            // only for 8, 9 and the full flow.
            if (requestId != 4 && requestId != 5 && requestId != 6 && requestId != 10) {
                ownerLayout.setVisibility(View.VISIBLE);
            }
            ownerNicFrontUploader = new SelfRegisterImageCard(ownerNicFrontLayout, documentValues, nextButton, requiredFields, this);
            ownerNicBackUploader = new SelfRegisterImageCard(ownerNicBackLayout, documentValues, nextButton, requiredFields, this);
            nocUploader = new SelfRegisterImageCard(nocLayout, documentValues, nextButton, requiredFields, this);

            ownerNicFrontUploader.titleView.setText(getResources().getString(R.string.srr_owners_nic_front));
            // Each card's tap passes that card's own index to pickImage; the same index returns as
            // requestCode in onActivityResult.
            ownerNicFrontUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ownerNicFrontUploader.pickImage(ownerNicFrontIndex);
                }
            });

            ownerNicBackUploader.titleView.setText(getResources().getString(R.string.srr_owners_nic_back));
            ownerNicBackUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ownerNicBackUploader.pickImage(ownerNicBackIndex);
                }
            });

            nocUploader.titleView.setText(getResources().getString(R.string.srr_no_objection_cert));
            nocUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nocUploader.pickImage(nocIndex);
                }
            });

        }

        //Vehicle Doc uploaders
        highlightRequiredMark(getResources().getString(R.string.srr_vehicle_revenue_license_req), revenueLicenseUploader.titleView);
        revenueLicenseUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revenueLicenseUploader.pickImage(revenueLicenseIndex);
            }
        });
        highlightRequiredMark(getResources().getString(R.string.srr_vehicle_insurance_req), insuranceUploader.titleView);
        insuranceUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insuranceUploader.pickImage(insuranceIndex);
            }
        });
        // Registration and affidavit titles are set plainly, without the red final mark that
        // highlightRequiredMark gives the two required documents above.
        registrationUploader.titleView.setText(getResources().getString(R.string.srr_vehicle_registration_doc_abbre));
        registrationUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationUploader.pickImage(registrationIndex);
            }
        });

        affidavitUploader.titleView.setText(getResources().getString(R.string.srr_affidavit_document));
        affidavitUploader.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                affidavitUploader.pickImage(affidavitIndex);
            }
        });

        // Tapping the field or its end icon opens the same picker, starting at today. setMinDate
        // with the current time prevents choosing earlier days. revenueDateListener is read at tap
        // time, after onCreate has assigned it below.
        revenueLicenseExpiryField.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // current year
                int month = c.get(Calendar.MONTH); // current month
                int day = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(VehicleDocActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth, revenueDateListener, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        }));
        revenueLicenseExpiryLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // current year
                int month = c.get(Calendar.MONTH); // current month
                int day = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(VehicleDocActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth, revenueDateListener, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });
        // Same picker as for the revenue license, but the chosen date goes to
        // insuranceDateListener.
        insuranceExpiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // current year
                int month = c.get(Calendar.MONTH); // current month
                int day = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(VehicleDocActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth, insuranceDateListener, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });
        insuranceExpiryLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // current year
                int month = c.get(Calendar.MONTH); // current month
                int day = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(VehicleDocActivity.this, android.R.style.Theme_Holo_Dialog_MinWidth, insuranceDateListener, year, month, day);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        // Turns the picker's zero-based month into a zero-padded string: month index 2 and day 5
        // become -03-05 after the year. The string goes into the field and documentValues, the
        // readiness check runs again, and the box turns white in case validation had colored it
        // red.
        revenueDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month = month + 1;
                String dateString = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                revenueLicenseExpiryField.setText(dateString);
                documentValues.put("SR_REVENUE_LICENSE_EXP", dateString);
                updateNextButton();
                ((TextInputLayout) revenueLicenseExpiryField.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        };

        // Mirrors the revenue listener for the insurance expiry field and its
        // SR_VEHICLE_INSURANCE_EXP key.
        insuranceDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month = month + 1;
                String dateString = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                insuranceExpiryField.setText(dateString);
                documentValues.put("SR_VEHICLE_INSURANCE_EXP", dateString);
                updateNextButton();
                ((TextInputLayout) insuranceExpiryField.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        };

        // updateNextButton doubles as validation. When the form is ready, both loggers record the
        // press and submitDocuments runs; otherwise the missing entries are marked.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Validate the form
                if (updateNextButton()) {
                    //Remote logs
                    eventTracker.logButtonPress("APP_SR_VEHICLE_DOC");
                    // Sends the cached country code, phone, language, reference id, service type
                    // and app version to EventTracker before the submit starts.
                    docSubmitter.logVehicleDoc(SessionCache.getString("SR_COUNTRY_CODE", VehicleDocActivity.this), SessionCache.getString("SR_PHONE", VehicleDocActivity.this), SessionCache.getString("SR_LANGUAGE", VehicleDocActivity.this), SessionCache.getString("SR_REF_ID", VehicleDocActivity.this), SessionCache.getString("SR_SERVICE_TYPE", VehicleDocActivity.this), SessionCache.getString("APP_VERSION", VehicleDocActivity.this));
                    //Remote logs-end
                    submitDocuments();
                } else {
                    // Only the two expiry dates and the two vehicle images are marked red here;
                    // other missing keys show just the message. getParent().getParent() is used
                    // because TextInputLayout wraps its EditText in an inner frame, which makes
                    // the layout its grandparent.
                    String[] keys = {"SR_REVENUE_LICENSE_EXP", "SR_VEHICLE_INSURANCE_EXP"};
                    EditText[] editTexts = {revenueLicenseExpiryField, insuranceExpiryField};
                    TextInputLayout box;
                    for (int I = 0; I < keys.length; I++) {
                        if (documentValues.get(keys[I]) == null) {
                            box = (TextInputLayout) editTexts[I].getParent().getParent();
                            box.setBoxBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                        }
                    }
                    String[] keysArray = {"DC_REVENUE_LICENSE", "DC_INSURANCE"};
                    SelfRegisterImageCard[] imageCards = {revenueLicenseUploader, insuranceUploader};
                    for (int I = 0; I < keysArray.length; I++) {
                        if (documentValues.get(keysArray[I]) == null) {
                            imageCards[I].showInvalidBorder();
                        }
                    }
                    missingFieldsMessage.setVisibility(View.VISIBLE);
                }
            }
        });

        // The summary toolbar's arrow opens DocSummaryActivity and the main toolbar's arrow opens
        // VehicleDetailsActivity; neither calls finish.
        goBackSummaryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VehicleDocActivity.this, DocSummaryActivity.class));
            }
        });

        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VehicleDocActivity.this, VehicleDetailsActivity.class));
            }
        });

        // Single-document requests use the summary toolbar without progress and start empty. Only
        // the full flow restores saved values, which needs the cards created above.
        if (requestId > -1) {
            summaryToolbar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            loadSavedDocuments();
        }


        TextView about_you_tv = (TextView) findViewById(R.id.about_you_tv);
        TextView nid_tv = (TextView) findViewById(R.id.nid_tv);
        // Labels cached in SessionCache replace the layout text only when they are non-empty.
        if (!SessionCache.getString("ui_labels_revenue_license", this).equals(""))
            about_you_tv.setText(SessionCache.getString("ui_labels_revenue_license", this));
        if (!SessionCache.getString("ui_labels_nic", this).equals(""))
            nid_tv.setText(SessionCache.getString("ui_labels_nic", this));
    }
}
