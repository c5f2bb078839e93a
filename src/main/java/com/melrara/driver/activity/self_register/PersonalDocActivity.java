/*
 * Runs the driver self-registration step that collects personal documents: a profile photo,
 * driving licence images with number and expiry, national ID images and number, and a billing
 * proof image. Image paths and typed values live under string keys in one shared map, which the
 * image-card helpers also receive. The next button only submits once every key in the required set
 * for the current mode is present. The REQUEST_ID intent extra chooses between a full pass, where
 * all cards show and cached values are restored, and a single-document edit reached from the
 * summary. On submit, the map is turned into a request body with a stage number and an operations
 * list and sent through the repository, whose callback picks the next screen.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;
import app.callback.Callback;
import app.config.EventTracker;
import app.imageupload.ProgressStepsHolder;
import app.imageupload.SelfRegisterImageCard;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import com.github.dhaval2404.imagepicker.ImagePicker;
import dialog.SrrPicInstructionsDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PersonalDocActivity extends AppCompatActivity {

    //// request ids
    private final int requestProfile = 0;
    /**
     * These request codes tag each image pick so onActivityResult can route the returned Uri to
     * its card; requestProfile above is code 0, and the numbers do not follow screen order.
     */
    private final int requestLicenseFront = 1;
    private final int requestLicenseBack = 5;
    private final int requestNicFront = 2;
    private final int requestNicBack = 3;
    private final int requestBillingProof = 4;

    //// set fields
    private final Set<String> requiredKeys = new HashSet<>();
    /**
     * Keys present here mark what the user has supplied: DC_ keys hold image paths and SR_ keys
     * hold text values. updateNextButtonState compares its key set with requiredKeys, which
     * onCreate fills once from REQUEST_ID. The add methods read it to build the request, and
     * saveAllValues persists it.
     */
    private HashMap<String, String> uploadedValues = new HashMap<>();

    ///// helpers
    SelfRegisterImageCard profilePhotoHelper;
    /**
     * There is one card helper per image slot. In onCreate each is given the same map, next button
     * card and required set.
     */
    SelfRegisterImageCard licenseFrontHelper;
    SelfRegisterImageCard licenseBackHelper;
    SelfRegisterImageCard nicFrontHelper;
    SelfRegisterImageCard nicBackHelper;
    SelfRegisterImageCard billingProofHelper;

    ////// layouts
    LinearLayout profilePhotoLayout;
    LinearLayout licenseFrontLayout;
    LinearLayout licenseBackLayout;
    LinearLayout nicFrontLayout;
    LinearLayout nicBackLayout;
    LinearLayout billingProofLayout;
    LinearLayout nextButtonLayout;

    //// cards
    CardView nextButtonCard;
    CardView profilePhotoCard;
    CardView licenseCard;
    CardView nicCard;
    CardView billingProofCard;
    CardView topCard;

    //// fields
    EditText licenseNumField;
    EditText nicNumField;
    CheckBox noExpiryCheckBox;
    TextInputLayout licenseExpiryLayout;
    AutoCompleteTextView licenseExpiryField;

    //////// buttons
    ImageView artImage, backButton, summaryBackButton, profileImage, questionMarkIcon;

    ///// toolbars
    Toolbar toolbar, summaryToolbar;
    ////// progress
    LinearLayout progressLayout;
    /**
     * Hidden until a tap on the next button finds required entries missing; nothing in this class
     * hides it again.
     */
    TextView errorText;
    TextView helpText, continueText;
    LinearLayout helpLayout;

    //// datepickers
    DatePickerDialog.OnDateSetListener dateSetListener;

    //// event trackers
    AnalyticsLogger analyticsTracker;
    /**
     * Used only by the next button to log this step with the cached country code, phone, language,
     * reference id and app version.
     */
    EventTracker registrationApi;

    //// variables for screen behaviour
    private int requestId = -1;


    /**
     * Adds the billing proof only when an image path is stored under its key. If the full pass has
     * no billing proof, the operation and the body entry are both left out rather than sent as
     * null.
     */
    private void addBillingProof(HashMap<String, Object> body, ArrayList<String> operations) {
        if (uploadedValues.get("DC_DRIVER_BILLING_PROOF") != null) {
            operations.add("UPDATE_BILLING_PROOF");
            HashMap<String, Object> billingProofObj = new HashMap<>();
            billingProofObj.put("image_url", uploadedValues.get("DC_DRIVER_BILLING_PROOF"));
            body.put("billing_proof", billingProofObj);
        }
    }

    /**
     * Always adds its operation and copies the licence values as they stand. It calls equals on
     * SR_LICENSE_EXP, so it expects that key to be present. For REQUEST_ID 1 and for the full pass
     * that key is in the required set, and the next button only submits once every required key
     * exists.
     */
    private void addDrivingLicense(HashMap<String, Object> body, ArrayList<String> operations) {
        operations.add("UPDATE_DRIVING_LICENSE");
        HashMap<String, Object> drivingLicenseObj = new HashMap<>();
        drivingLicenseObj.put("front_image_url", uploadedValues.get("DC_DRIVER_LICENSE_FR"));
        drivingLicenseObj.put("rear_image_url", uploadedValues.get("DC_DRIVER_LICENSE_BK"));
        drivingLicenseObj.put("driving_license_number", uploadedValues.get("SR_LICENSE_NUM"));
        // "none" is the marker stored by the no-expiry checkbox; any other value is sent as the
        // date text built by the date listener.
        if (!uploadedValues.get("SR_LICENSE_EXP").equals("none")) {
            drivingLicenseObj.put("has_expiration_date", true);
            drivingLicenseObj.put("expiration_date", uploadedValues.get("SR_LICENSE_EXP"));
        } else {
            drivingLicenseObj.put("has_expiration_date", false);
        }

        body.put("driving_license", drivingLicenseObj);
    }

    /**
     * The NIC number is always copied, but each side image is added only when present, because the
     * full pass does not require NIC images and may submit without them.
     */
    private void addNic(HashMap<String, Object> body, ArrayList<String> operations) {
        operations.add("UPDATE_NIC");
        HashMap<String, Object> nicObj = new HashMap<>();
        nicObj.put("nic_number", uploadedValues.get("SR_NIC_NUM"));
        if (uploadedValues.get("DC_NIC_FR") != null) {
            nicObj.put("front_image_url", uploadedValues.get("DC_NIC_FR"));
        }
        if (uploadedValues.get("DC_NIC_BK") != null) {
            nicObj.put("rear_image_url", uploadedValues.get("DC_NIC_BK"));
        }
        body.put("nic", nicObj);
    }

    /**
     * Always adds its operation; both modes that call it list DC_DRIVER_PROFILE as a required key,
     * so the path is present by the time submission is allowed.
     */
    private void addProfilePicture(HashMap<String, Object> body, ArrayList<String> operations) {
        operations.add("UPDATE_PROFILE_PICTURE");
        HashMap<String, Object> profileObj = new HashMap<>();
        profileObj.put("image_url", uploadedValues.get("DC_DRIVER_PROFILE"));
        body.put("profile_picture", profileObj);
    }

    //// update the submit button.
    private boolean updateNextButtonState() {
        // Checks key presence only, not values, so an empty string under a required key still
        // counts. The false branch only dims the card and does not disable it, so taps still reach
        // the click handler, which uses the false return to highlight missing entries.
        if (uploadedValues.keySet().containsAll(requiredKeys)) {
            nextButtonCard.setAlpha(1);
            nextButtonCard.setEnabled(true);
            return true;
        } else {
            nextButtonCard.setAlpha(0.5f);
            return false;
        }
    }

    /**
     * Reloads values cached by an earlier pass into both the widgets and uploadedValues, then
     * refreshes the button. It runs only on the full pass, at the end of onCreate after every
     * listener is registered, so setting text and checking the box here also fire those listeners.
     */
    private void restoreSavedValues() {

        /////// load images
        SelfRegisterImageCard[] helpers = new SelfRegisterImageCard[]{profilePhotoHelper, licenseFrontHelper,
                licenseBackHelper, nicFrontHelper, nicBackHelper, billingProofHelper};

        // The helper, key and request-code arrays are parallel, so index i in each must describe
        // the same slot; for example, index 3 is the NIC front card, DC_NIC_FR and
        // requestNicFront.
        String[] imageKeys = new String[]{"DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE_FR", "DC_DRIVER_LICENSE_BK", "DC_NIC_FR",
                "DC_NIC_BK", "DC_DRIVER_BILLING_PROOF"};
        int[] reqCodes = new int[]{requestProfile, requestLicenseFront, requestLicenseBack, requestNicFront, requestNicBack,
                requestBillingProof};

        for (int i = 0; i < imageKeys.length; i++) {
            String imgPath = SessionCache.getString(imageKeys[i], this);
            // An empty cached string means nothing was saved for that slot, so the card keeps its
            // empty state and the key stays out of the map.
            if (!imgPath.isEmpty()) {
                helpers[i].restoreWithData(imgPath, imageKeys[i], reqCodes[i]);
                uploadedValues.put(imageKeys[i], imgPath);
            }
        }

        // Setting text fires the number fields' TextWatchers, which also write the map; the
        // explicit put is what records the expiry field, which has no watcher.
        EditText[] fields = new EditText[]{licenseNumField, licenseExpiryField, nicNumField};
        String[] fieldKeys = new String[]{"SR_LICENSE_NUM", "SR_LICENSE_EXP", "SR_NIC_NUM"};
        for (int i = 0; i < fieldKeys.length; i++) {
            String value = SessionCache.getString(fieldKeys[i], this);
            if (!value.isEmpty()) {
                fields[i].setText(value);
                uploadedValues.put(fieldKeys[i], value);
            }
        }

        // Runs after the field loop, which has just written "none" into the expiry field. This
        // block clears that text and checks the box, whose listener stores "none" again and greys
        // out the date input.
        if (SessionCache.getString("SR_LICENSE_EXP", this).equals("none")) {
            licenseExpiryField.setText("");
            licenseExpiryLayout.setEnabled(false);
            licenseExpiryLayout.setAlpha(0.5f);
            noExpiryCheckBox.setChecked(true);
        }

        // Needed because restored values may already satisfy the required set; a returning user
        // with every required image and field cached sees a fully opaque button at once.
        updateNextButtonState();

    }

    /**
     * Writes each map entry to the session cache under the same key, which is where
     * restoreSavedValues looks later. Keys no longer in the map are left as they are in the cache.
     * It is called only after a successful full-pass submit.
     */
    private void saveAllValues() {
        for (String key : uploadedValues.keySet()) {
            SessionCache.putString(key, uploadedValues.get(key), this);
        }
    }

    //// marks the last character of the label in red
    private void setRequiredLabel(String title, TextView titleView) {
        // The span covers index length-1 up to length, so a 6-character title colours only index
        // 5; the title must be non-empty for the start index to be valid.
        Spannable word = new SpannableString(title);
        word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.srr_alert_red)), title.length() - 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(word, TextView.BufferType.SPANNABLE);
    }

    /**
     * Only the profile photo goes through this instruction dialog, which receives the helper and
     * the request code that onActivityResult matches on.
     */
    private void openImagePicker(SelfRegisterImageCard helper, int requestId) {
        SrrPicInstructionsDialog picInsDialog = new SrrPicInstructionsDialog(helper, requestId);
        picInsDialog.show(getSupportFragmentManager(), picInsDialog.getTag());
    }

    //////////////////////////////////////////////////////////////////////// submit APi

    private void submitDocuments() {

        // Shown before the request is built; the callback branches for session expiry, success,
        // finish and error each dismiss it.
        ProgressDialog progressDialog = ProgressDialog.show(this,
                "", "Loading...", true);

        HashMap<String, Object> body = new HashMap<>();
        ArrayList<String> operations = new ArrayList();

        // A requestId below zero means the full pass and sends stage 2; any single-document edit
        // sends stage 8.
        if (requestId < 0) {
            body.put("stage", 2);
        } else {
            body.put("stage", 8);
        }

        // SR_REF_ID must hold a decimal integer; otherwise parseInt throws NumberFormatException
        // before any request is made.
        body.put("reference_id", Integer.parseInt(SessionCache.getString("SR_REF_ID", this)));

        // These cases use the REQUEST_ID numbering from onCreate (0 profile, 1 licence, 2 NIC, 3
        // billing), not the picker request codes, so 3 here means billing proof. Any other value
        // runs all four builders in the order profile, licence, NIC, billing.
        switch (requestId) {
            // profile photo only
            case 0:
                addProfilePicture(body, operations);
                break;
            //drivers license only
            case 1:
                addDrivingLicense(body, operations);
                break;
            //nic only
            case 2:
                addNic(body, operations);
                break;
            //billing proof only
            case 3:
                addBillingProof(body, operations);
                break;

            default:
                addProfilePicture(body, operations);
                addDrivingLicense(body, operations);
                addNic(body, operations);
                addBillingProof(body, operations);
                break;
        }

        // Added after the builders so the list holds every operation they appended; for example, a
        // full pass without billing proof sends three entries.
        body.put("operations", operations);

        ////// submit values to the server
        SelfRegisterRepository srRepository = new SelfRegisterRepository(this);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSessionExpired() {
                // The dialog is dismissed first, then the MQTT connection is dropped and all
                // cached session data cleared, before the launch screen starts and this activity
                // finishes.
                progressDialog.dismiss();
                MqttManager.disconnect(PersonalDocActivity.this);
                SessionCache.clearAll(PersonalDocActivity.this);
                startActivity(LaunchActivity.createIntent(PersonalDocActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                progressDialog.dismiss();
                // Single-document edits return to the summary screen. Only the full pass persists
                // its values and records this step under SR_DONE_SC before moving on to vehicle
                // service selection. Neither branch finishes this activity.
                if (requestId > -1) {
                    startActivity(new Intent(PersonalDocActivity.this, DocSummaryActivity.class));
                } else {
                    saveAllValues();
                    SessionCache.putString("SR_DONE_SC", "SR_PERSONAL_DOC_SC", PersonalDocActivity.this);
                    startActivity(new Intent(PersonalDocActivity.this, SelectVehicleServiceActivity.class));
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                // The server message is shown as-is and the screen stays open with its values
                // intact, so the next button can be tapped again.
                Toast.makeText(PersonalDocActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
        srRepository.updateDriverInfo(callback, body);

    }

    //////////////////////////////////////////////////////////////////////// Activity methods

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK. Each request code previews the picked Uri in its own
        // card under the key that the submit builders read; for example, requestNicBack fills the
        // card for DC_NIC_BK.
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();
            switch (requestCode) {
                case requestProfile:
                    profilePhotoHelper.previewPickedImage(fileUri, "DC_DRIVER_PROFILE", requestProfile);
                    break;
                case requestLicenseFront:
                    licenseFrontHelper.previewPickedImage(fileUri, "DC_DRIVER_LICENSE_FR", requestLicenseFront);
                    break;
                case requestLicenseBack:
                    licenseBackHelper.previewPickedImage(fileUri, "DC_DRIVER_LICENSE_BK", requestLicenseBack);
                    break;
                case requestNicFront:
                    nicFrontHelper.previewPickedImage(fileUri, "DC_NIC_FR", requestNicFront);
                    break;
                case requestNicBack:
                    nicBackHelper.previewPickedImage(fileUri, "DC_NIC_BK", requestNicBack);
                    break;
                case requestBillingProof:
                    billingProofHelper.previewPickedImage(fileUri, "DC_DRIVER_BILLING_PROOF", requestBillingProof);
                    break;
            }
        } else if (resultCode == 64) {
            // picker reported an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any other result code only shows this toast; no card or map entry changes.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        //// back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_personal_document_upload);

        //////////////////////////// get layouts
        profilePhotoLayout = findViewById(R.id.one);
        licenseFrontLayout = findViewById(R.id.two);
        licenseBackLayout = findViewById(R.id.driving_license_bk_lay);
        nicFrontLayout = findViewById(R.id.nic_front);
        nicBackLayout = findViewById(R.id.nic_back);
        billingProofLayout = findViewById(R.id.billing_proof);
        ////////////////////// get cards
        nextButtonCard = findViewById(R.id.next_btn);
        licenseNumField = findViewById(R.id.license_num_et);
        licenseExpiryField = findViewById(R.id.license_exp_et);
        noExpiryCheckBox = findViewById(R.id.checkBox);
        licenseExpiryLayout = findViewById(R.id.license_exp_til);
        nicNumField = findViewById(R.id.nic_num_et);

        profilePhotoCard = findViewById(R.id.profile_photo_cv);
        licenseCard = findViewById(R.id.driving_license_cv);
        nicCard = findViewById(R.id.nic_cv);
        billingProofCard = findViewById(R.id.billing_proof_cv);
        nextButtonLayout = findViewById(R.id.next_btn_lay);
        ///////////////////////////get icons
        artImage = findViewById(R.id.art_iv);
        ////////////// toolbars
        toolbar = findViewById(R.id.id_toolbar);
        summaryToolbar = findViewById(R.id.id_toolbar_summary);
        summaryBackButton = findViewById(R.id.go_back_iv_summary);
        topCard = findViewById(R.id.top_cv);
        backButton = findViewById(R.id.go_back_iv);
        ////////////////////////// get cards
        nextButtonCard = findViewById(R.id.next_btn);
        progressLayout = findViewById(R.id.progress_item);

        profileImage = findViewById(R.id.imageView32);
        ////// error
        errorText = findViewById(R.id.textView7);
        helpText = findViewById(R.id.textView39);
        questionMarkIcon = findViewById(R.id.question_mark_iv);
        continueText = findViewById(R.id.continue_tv);
        helpLayout = findViewById(R.id.help_lay);

        ////////////////// event tracking
        analyticsTracker = new AnalyticsLogger(this);
        registrationApi = new EventTracker(this);

        ////////////////////////////////////// variables

        requestId = getIntent().getIntExtra("REQUEST_ID", -1);

        // Each case makes its card visible and fills requiredKeys before the helpers below are
        // built, since those helpers receive this same set.
        switch (requestId) {
            case 0:
                profilePhotoCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList(new String[]{"DC_DRIVER_PROFILE"}));
                break;
            case 1:
                licenseCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList(new String[]{"DC_DRIVER_LICENSE_FR", "DC_DRIVER_LICENSE_BK",
                        "SR_LICENSE_NUM", "SR_LICENSE_EXP"}));
                break;
            case 2:
                nicCard.setVisibility(View.VISIBLE);
                // A NIC-only edit requires both images but not the number, while the full pass
                // below requires the number but neither image.
                requiredKeys.addAll(Arrays.asList(new String[]{"DC_NIC_FR", "DC_NIC_BK"}));
                break;
            case 3:
                billingProofCard.setVisibility(View.VISIBLE);
                requiredKeys.addAll(Arrays.asList(new String[]{"DC_DRIVER_BILLING_PROOF"}));
                break;

            // all
            default:
                continueText.setText(getResources().getString(R.string.login_continue_btn));
                helpLayout.setVisibility(View.VISIBLE);

                // Billing proof and NIC images are left out, so on the full pass they can be
                // skipped.
                requiredKeys.addAll(Arrays.asList(new String[]{"DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE_FR",
                        "DC_DRIVER_LICENSE_BK",
                        "SR_LICENSE_NUM", "SR_LICENSE_EXP", "SR_NIC_NUM"}));

                // Which earlier stage disables the back button depends on whether a company id is
                // cached: without one it happens when SR_LAST_STAGE is 3, with one when it is 1.
                // SR_LAST_STAGE must be numeric for parseInt.
                if (SessionCache.getString("SR_COMPANY_ID", this).isEmpty()) {
/////////////////////////////////// forcefully disable back button when moving to the step
                    if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 3) {
                        backButton.setAlpha(0.5f);
                        backButton.setEnabled(false);
                    }
                } else {
                    if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 1) {
                        backButton.setAlpha(0.5f);
                        backButton.setEnabled(false);
                    }
                }
                profilePhotoCard.setVisibility(View.VISIBLE);
                licenseCard.setVisibility(View.VISIBLE);
                nicCard.setVisibility(View.VISIBLE);
                billingProofCard.setVisibility(View.VISIBLE);
                artImage.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                topCard.setVisibility(View.VISIBLE);

                break;
        }

        ///////////////// initiate image card holderss
        profilePhotoHelper = new SelfRegisterImageCard(profilePhotoLayout, uploadedValues, nextButtonCard,
                requiredKeys, this);
        // All six helpers share one uploadedValues map, the next button card and the requiredKeys
        // set, so each sees the same keys this activity writes.
        licenseFrontHelper = new SelfRegisterImageCard(licenseFrontLayout, uploadedValues, nextButtonCard,
                requiredKeys, this);
        licenseBackHelper = new SelfRegisterImageCard(licenseBackLayout, uploadedValues, nextButtonCard,
                requiredKeys, this);
        nicFrontHelper = new SelfRegisterImageCard(nicFrontLayout, uploadedValues, nextButtonCard,
                requiredKeys, this);
        nicBackHelper = new SelfRegisterImageCard(nicBackLayout, uploadedValues, nextButtonCard,
                requiredKeys, this);
        billingProofHelper = new SelfRegisterImageCard(billingProofLayout, uploadedValues, nextButtonCard,
                requiredKeys, this);

        RegisterPhoneActivity.bindLanguagePicker(profileImage, this);
        RegisterPhoneActivity.bindHelpWithLabel(questionMarkIcon, helpText,
                "SR_PERSONAL_DOC_SC", this);
        new ProgressStepsHolder(progressLayout, 50, this);

        /////////////////////////////// set click listeners
        nextButtonCard.setAlpha(0.5f);

        //////// profile photo
        setRequiredLabel(getResources().getString(R.string.srr_profile_photo_req), profilePhotoHelper.titleView);
        // Only the profile photo opens the instruction dialog first; every other card calls
        // pickImage directly with its own request code.
        profilePhotoHelper.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker(profilePhotoHelper, requestProfile);
            }
        });
/////// driving license
        setRequiredLabel(getResources().getString(R.string.srr_driving_license_fr_req),
                licenseFrontHelper.titleView);
        licenseFrontHelper.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                licenseFrontHelper.pickImage(requestLicenseFront);
            }
        });
        setRequiredLabel(getResources().getString(R.string.srr_driving_license_bk_req),
                licenseBackHelper.titleView);
        licenseBackHelper.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                licenseBackHelper.pickImage(requestLicenseBack);
            }
        });
        /////////// nic
        nicFrontHelper.titleView.setText(getResources().getString(R.string.srr_nic_front_req));
        // The NIC and billing titles are set as plain text, without the red last character given
        // to the profile and licence labels above.
        nicFrontHelper.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicFrontHelper.pickImage(requestNicFront);
            }
        });

        nicBackHelper.titleView.setText(getResources().getString(R.string.srr_nic_rear_req));
        nicBackHelper.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nicBackHelper.pickImage(requestNicBack);
            }
        });

        billingProofHelper.titleView.setText(getResources().getString(R.string.srr_billing_proof_title));
        billingProofHelper.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingProofHelper.pickImage(requestBillingProof);
            }
        });

        //////////////////////////// set text field listeners
        licenseNumField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    // The length check runs on the raw text, so whitespace-only input still stores
                    // the key; "  " is stored as an empty string after trim.
                    uploadedValues.put("SR_LICENSE_NUM", charSequence.toString().trim());
                } else {
                    // Removing the key makes updateNextButtonState treat the number as missing
                    // again.
                    uploadedValues.remove("SR_LICENSE_NUM");
                }
                updateNextButtonState();
                // The cast relies on the EditText sitting two levels inside its TextInputLayout;
                // resetting to white clears the red fill that the next button sets for missed
                // entries.
                TextInputLayout lic = (TextInputLayout) licenseNumField.getParent().getParent();
                lic.setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        licenseExpiryLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show date picker
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // dateSetListener is read when the icon is tapped, not when this listener is
                // registered, so assigning it further down in onCreate still works.
                DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalDocActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth, dateSetListener, year, month, day);
                // set min date
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // The minimum is the current moment, so no day before today can be chosen as an
                // expiry.
                datePicker.setMinDate(calendar.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        // Tapping the field itself opens the same picker, so both entry points deliver through
        // dateSetListener.
        licenseExpiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalDocActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth,
                        dateSetListener, year, month, day);
                // set min date
                DatePicker datePicker = datePickerDialog.getDatePicker();
                datePicker.setMinDate(calendar.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1. Month 2 and day 7 give the
                // year followed by "-03-07".
                String date = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                licenseExpiryField.setText(date);
                // The expiry field has no TextWatcher, so the map is updated here directly.
                uploadedValues.put("SR_LICENSE_EXP", date);
                updateNextButtonState();
                TextInputLayout lic = (TextInputLayout) licenseExpiryField.getParent().getParent();
                lic.setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        };

        noExpiryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores the "none" marker that addDrivingLicense turns into
                // has_expiration_date false, and greys out the date input.
                if (isChecked) {
                    uploadedValues.put("SR_LICENSE_EXP", "none");
                    licenseExpiryField.setText("");
                    licenseExpiryLayout.setEnabled(false);
                    licenseExpiryLayout.setAlpha(0.5f);
                    updateNextButtonState();
                } else {
                    // Unchecking copies whatever the field holds. Right after a check that text is
                    // empty, so the key stays present with an empty value until a date is picked.
                    uploadedValues.put("SR_LICENSE_EXP", licenseExpiryField.getText().toString().trim());
                    licenseExpiryLayout.setEnabled(true);
                    licenseExpiryLayout.setAlpha(1);
                    updateNextButtonState();

                }
            }
        });

        nicNumField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the licence number: any raw text keeps SR_NIC_NUM present, and an
                // empty field removes it.
                if (charSequence.length() > 0) {
                    uploadedValues.put("SR_NIC_NUM", charSequence.toString().trim());
                } else {
                    uploadedValues.remove("SR_NIC_NUM");
                }
                updateNextButtonState();
                TextInputLayout nic = (TextInputLayout) nicNumField.getParent().getParent();
                nic.setBoxBackgroundColor(getResources().getColor(R.color.white));

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


////////////// handling next button click
        nextButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the required-key check; when it passes, the press and registration
                // details are logged before the request is sent.
                if (updateNextButtonState()) {
                    analyticsTracker.logButtonPress("APP_SR_PERSONAL_DOC");
                    registrationApi.logPersonalDoc(SessionCache.getString("SR_COUNTRY_CODE", PersonalDocActivity.this),
                            SessionCache.getString("SR_PHONE", PersonalDocActivity.this),
                            SessionCache.getString("SR_LANGUAGE", PersonalDocActivity.this),
                            SessionCache.getString("SR_REF_ID", PersonalDocActivity.this),
                            SessionCache.getString("APP_VERSION", PersonalDocActivity.this));

                    submitDocuments();

                } else {
                    //// go through field values and set the layout to invalid
                    String[] requiredImageKeys = new String[]{"DC_DRIVER_PROFILE", "DC_DRIVER_LICENSE_FR", "DC_DRIVER_LICENSE_BK"};
                    SelfRegisterImageCard[] allHelpers = new SelfRegisterImageCard[]{profilePhotoHelper, licenseFrontHelper,
                            licenseBackHelper};
                    for (int i = 0; i < requiredImageKeys.length; i++) {
                        if (uploadedValues.get(requiredImageKeys[i]) == null) {
                            allHelpers[i].showInvalidBorder();
                        }
                    }

                    String[] requiredFieldKeys = new String[]{"SR_LICENSE_NUM", "SR_LICENSE_EXP", "SR_NIC_NUM"};
                    EditText[] allFields = new EditText[]{licenseNumField, licenseExpiryField, nicNumField};
                    for (int i = 0; i < requiredFieldKeys.length; i++) {
                        if (uploadedValues.get(requiredFieldKeys[i]) == null) {
                            // The red fill stays until that field's TextWatcher or the date
                            // listener sets the box back to white.
                            TextInputLayout returnField = (TextInputLayout) allFields[i].getParent().getParent();
                            returnField.setBoxBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                        }
                    }

                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        //////// go back from summary
        summaryBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the summary without submitting anything.
                startActivity(new Intent(PersonalDocActivity.this, DocSummaryActivity.class));
            }
        });

        ///// normal buttons
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination follows the same company-id split used in onCreate: with a
                // cached company id it opens personal info, otherwise referral registration.
                if (!SessionCache.getString("SR_COMPANY_ID", PersonalDocActivity.this).isEmpty()) {
                    startActivity(new Intent(PersonalDocActivity.this, PersonalInfoActivity.class));
                } else {
                    startActivity(new Intent(PersonalDocActivity.this, ReferralRegisterActivity.class));
                }
            }
        });

        // In single-document mode the summary toolbar replaces the step progress, and nothing is
        // restored from the cache. Values are reloaded only on the full pass, after all the
        // listeners above exist.
        if (requestId > -1) {
            summaryToolbar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            // restore values saved earlier
            restoreSavedValues();
        }
    }
}
