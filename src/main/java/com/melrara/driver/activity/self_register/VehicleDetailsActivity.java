/*
 * Collects a driver's vehicle entries (plate, make, model, year, colour) and three vehicle photos
 * during self-registration, then sends them to the server. Each entry is gathered into savedValues
 * under a session-cache key. Text watchers, dropdown picks and the shared image cards add or
 * remove these keys, and refreshNextButton compares the map with requiredKeys to light the next
 * button. onCreate reads REQUEST_ID, picks the required keys and the visible sections, loads
 * dropdown data through loadSupportingVehicles, and on a first pass restores earlier entries from
 * SessionCache. A tap on the next button either submits through submitVehicleDetails or paints
 * every missing entry red.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

import app.config.EventTracker;
import app.callback.Callback;
import app.imageupload.ProgressStepsHolder;
import app.imageupload.SelfRegisterImageCard;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import response.CountriesResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;
import location.LocationStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VehicleDetailsActivity extends AppCompatActivity {

    /**
     * Read from the REQUEST_ID extra, with -1 when none is given. The code treats 7 as
     * photos-only, -7 as a full first pass with the back arrow disabled, and any value above -1 as
     * a return from the summary screen.
     */
    int requestId = -1;
    ImageView goBackSummaryImage, supportImage, goBackImage, questionMarkImage, artImage;
    EventTracker registrationApi;
    AnalyticsLogger analytics;
    CardView vehicleInfoCard, vehiclePicturesCard, nextButton, topCard;
    LinearLayout frontItemLayout, sideItemLayout, interiorItemLayout, nextButtonLayout, helpLayout, progressLayout;
    TextView helpTitleText, continueText, errorText, plateExampleText, plateNoteText;
    Toolbar toolbar, summaryToolbar;
    EditText plateNumberInput;
    AutoCompleteTextView makeInput, modelInput, yearInput, colorInput;
    SelfRegisterImageCard frontCard, sideCard, interiorCard;
    /**
     * The three indexes fill photoIndexes in card order and equal the request codes 0, 1 and 2
     * handled in onActivityResult. The type constants are the SR_SERVICE_TYPE values that choose
     * the sample images in onCreate.
     */
    private final int frontIndex = 0, sideIndex = 1, interiorIndex = 2, tukType = 1, miniType = 2,
            vanType = 3, truckType = 4, bikeType = 5, bikeDeliveryType = 6;
    /**
     * Session-cache keys that must all be present in savedValues before the step counts as
     * complete. onCreate fills this set once according to requestId, and each image card is handed
     * the same set.
     */
    private final Set<String> requiredKeys = new HashSet<>();
    /**
     * Holds the current trimmed entry for each key. A key is removed when its field is cleared, so
     * the presence of a key alone means the entry is filled. The same map instance goes to the
     * image cards, so their changes are seen by refreshNextButton.
     */
    private HashMap<String, String> savedValues = new HashMap<>();
    /**
     * Models for the currently chosen make. The make watcher repoints this to the server's list
     * for that make.
     */
    ArrayList<String> modelList = new ArrayList<>();
    ArrayAdapter<String> modelAdapter;
    /**
     * Assigned in onCreate before restoreSavedValues reads it, and indexed in the same front,
     * side, interior order as the cards.
     */
    int[] photoIndexes;

    /**
     * Completeness is only a key-set check: every key in requiredKeys must exist in savedValues,
     * whatever its value. When entries are missing, the button is only dimmed to half opacity and
     * is not disabled here, so a tap still reaches the click handler, which highlights the gaps.
     * The boolean is returned so that handler can reuse the check.
     */
    private boolean refreshNextButton() {
        if (savedValues.keySet().containsAll(requiredKeys)) {
            nextButton.setAlpha((float) 1.0);
            nextButton.setEnabled(true);
            return true;
        } else {
            nextButton.setAlpha((float) 0.5);
            return false;
        }
    }

    private void restoreSavedValues() {
        EditText[] editTexts = {plateNumberInput, makeInput, modelInput, yearInput, colorInput};
        SelfRegisterImageCard[] imageCards = {frontCard, sideCard, interiorCard};
        // The first five keys match editTexts by position and the last three match imageCards,
        // which is why the second loop reads index i + 5. For example, i = 1 there reads
        // DC_VEHICLE_SD for sideCard.
        String[] editTextKeys = {"SR_VEHICLE_PLATE_NUM", "SR_VEHICLE_MAKE", "SR_VEHICLE_MODEL",
                "SR_VEHICLE_YEAR", "SR_VEHICLE_COLOR", "DC_VEHICLE_FR", "DC_VEHICLE_SD", "DC_VEHICLE_IN"};
        for (int i = 0; i < 5; i++) {
            String key = editTextKeys[i];
            EditText et = editTexts[i];
            String value = SessionCache.getString(key, VehicleDetailsActivity.this);
            // Empty cached values are skipped, so an unanswered field stays out of savedValues and
            // keeps the button dimmed. Setting the plate text also fires its watcher, which
            // already exists at this point and stores the trimmed value under the same key.
            if (!value.isEmpty()) {
                et.setText(value);
                savedValues.put(key, value);
            }
        }
        for (int i = 0; i < 3; i++) {
            String key = editTextKeys[i + 5];
            SelfRegisterImageCard imageCard = imageCards[i];
            String value = SessionCache.getString(key, VehicleDetailsActivity.this);
            if (!value.isEmpty()) {
                // The card gets the stored value together with its key and photo index, so it can
                // show the earlier photo in place of the empty picker.
                imageCard.restoreWithData(value, key, photoIndexes[i]);
                savedValues.put(key, value);
            }
        }
        // Checked once after all restored entries are in the map, so a fully restored form lights
        // the button at once.
        refreshNextButton();
    }

    /**
     * Asks the server for onboarding data near the given coordinates, naming the two operations it
     * needs, and builds the dropdowns and the plate rules from the reply. A modal progress dialog
     * covers the screen until a callback dismisses it.
     */
    private void loadSupportingVehicles(double latitude, double longitude) {
        ProgressDialog progressDialog = ProgressDialog.show(VehicleDetailsActivity.this, "", "Loading...", true);
        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        repository.fetchOnboardingData(new Callback<CountriesResponse>() {
            @Override
            public void onSessionExpired() {
                // On an expired session, the MQTT connection is closed and the whole session cache
                // is cleared before returning to the launch screen. finish removes this screen
                // from the back stack.
                progressDialog.dismiss();
                MqttManager.disconnect(VehicleDetailsActivity.this);
                SessionCache.clearAll(VehicleDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleDetailsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(CountriesResponse response) {
                progressDialog.dismiss();
                HashMap<String, ArrayList<String>> vehicleDetailsList = response.getModelsByMake();
                // Make suggestions are the keys of the make-to-models map, so their order follows
                // HashMap iteration, not any sort.
                ArrayList<String> vehicleMakeList = new ArrayList<>(vehicleDetailsList.keySet());
                ArrayAdapter<String> makeAdapter = new ArrayAdapter<String>(VehicleDetailsActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, vehicleMakeList);
                makeInput.setAdapter(makeAdapter);
                // With a threshold of 1, suggestions appear after the first typed character.
                makeInput.setThreshold(1);
                // The fields are refilled from savedValues before the make and model watchers are
                // attached, so the screen keeps showing the entries that will be submitted.
                makeInput.setText(savedValues.get("SR_VEHICLE_MAKE"), false);
                modelInput.setText(savedValues.get("SR_VEHICLE_MODEL"), false);
                yearInput.setText(savedValues.get("SR_VEHICLE_YEAR"), false);
                colorInput.setText(savedValues.get("SR_VEHICLE_COLOR"), false);
                makeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An all-whitespace entry counts as empty and removes the key, so the step
                        // stays incomplete.
                        if (s.toString().trim().isEmpty()) {
                            savedValues.remove("SR_VEHICLE_MAKE");
                        } else {
                            // Saving a value also resets the box from the red missing-entry colour
                            // that the next button handler may have set.
                            savedValues.put("SR_VEHICLE_MAKE", s.toString().trim());
                            ((TextInputLayout) makeInput.getParent().getParent())
                                    .setBoxBackgroundColor(getResources().getColor(R.color.white));
                            // A known make swaps the model suggestions and clears the chosen model
                            if (vehicleDetailsList.containsKey(s.toString().trim())) {
                                // Only a make that matches a key exactly after trimming loads new
                                // models. An unknown make keeps the previous suggestions and the
                                // current model text.
                                modelList = vehicleDetailsList.get(s.toString().trim());
                                modelAdapter.clear();
                                modelAdapter.addAll(modelList);
                                modelAdapter.notifyDataSetChanged();
                                // Clearing the model text fires the model watcher, which removes
                                // SR_VEHICLE_MODEL. A model chosen for another make is therefore
                                // not kept, and the step is incomplete until a new model is
                                // entered.
                                modelInput.setText("");
                            }
                        }
                        refreshNextButton();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // Created over the modelList field. The make watcher later clears and refills this
                // adapter with the chosen make's models.
                modelAdapter = new ArrayAdapter<>(VehicleDetailsActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, modelList);
                modelInput.setAdapter(modelAdapter);
                modelInput.setThreshold(1);
                modelInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().trim().isEmpty()) {
                            savedValues.remove("SR_VEHICLE_MODEL");
                        } else {
                            savedValues.put("SR_VEHICLE_MODEL", s.toString().trim());
                            ((TextInputLayout) modelInput.getParent().getParent())
                                    .setBoxBackgroundColor(getResources().getColor(R.color.white));
                        }
                        refreshNextButton();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                ArrayList<Integer> yearList = response.getYears();
                ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<Integer>(VehicleDetailsActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, yearList);
                yearInput.setAdapter(yearAdapter);
                yearInput.setThreshold(1);
                // The year is stored only when a suggestion is picked. Typed text that is never
                // picked is not saved, so SR_VEHICLE_YEAR stays missing. The picked Integer is
                // turned into a string because savedValues and the cache hold strings.
                yearInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        savedValues.put("SR_VEHICLE_YEAR", Integer.toString(yearList.get(position)));
                        refreshNextButton();
                        ((TextInputLayout) yearInput.getParent().getParent())
                                .setBoxBackgroundColor(getResources().getColor(R.color.white));
                    }
                });
                ArrayList<String> colorList = response.getColors();
                ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(VehicleDetailsActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, colorList);
                colorInput.setAdapter(colorAdapter);
                colorInput.setThreshold(1);
                // The colour is likewise saved only on a pick. It is not in requiredKeys, so it
                // never blocks the next button and is not among the highlighted entries.
                colorInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        savedValues.put("SR_VEHICLE_COLOR", colorList.get(position));
                        refreshNextButton();
                    }
                });
                // Plate rules come from the country stored under SR_COUNTRY_CODE. When the
                // response has no entry for that code, the plate field gets no length or pattern
                // limit and no example text.
                String countryCode = SessionCache.getString("SR_COUNTRY_CODE", VehicleDetailsActivity.this);
                if (response.getCountry(countryCode) != null) {
                    final CountriesResponse.Country countriesResponseItem = response.getCountry(countryCode);
                    String examplePhoneNum = countriesResponseItem.getPlateExample();
                    int maxLength = countriesResponseItem.getPlateMaxLength();
                    final String pattern = countriesResponseItem.getPlatePattern();
                    String note = countriesResponseItem.getPlateNote();
                    plateExampleText.setText(getResources().getString(R.string.srr_phone_eg) + examplePhoneNum);
                    // An empty note hides its view instead of leaving a blank line under the
                    // example.
                    if (note.isEmpty()) {
                        plateNoteText.setVisibility(View.GONE);
                    } else {
                        plateNoteText.setText(note);
                    }
                    // Limit the plate number length and drop input that does not match the country pattern
                    plateNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength),
                            new InputFilter() {
                                @Override
                                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                    // Each edit is tested on its own: source is only the inserted
                                    // text (one typed character, or a whole pasted string), and
                                    // String.matches needs the pattern to match all of it. A chunk
                                    // that fails is dropped whole. The length filter comes first
                                    // in the array.
                                    return source.toString().matches(pattern) ? source : "";
                                }
                            }});
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                // A failure only shows the message. The dropdowns get no adapters and the plate
                // field keeps no limits until the screen loads again.
                progressDialog.dismiss();
                Toast.makeText(VehicleDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, latitude, longitude, new String[]{"RETRIEVE_SUPPORTING_VEHICLES", "RETRIEVE_COUNTRIES"});
    }

    /**
     * Back presses are ignored without calling super, so this screen is left only through the
     * arrow images or a successful submit.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Writes every entry now in savedValues to SessionCache. Keys removed from the map are not
     * cleared from the cache.
     */
    private void saveValues() {
        for (String key : savedValues.keySet()) {
            SessionCache.putString(key, savedValues.get(key), VehicleDetailsActivity.this);
        }
    }

    /**
     * Colours only the last character of the title red, and shows the note on a second line at
     * three-quarters size in grey. For example, a 13-character title gets its red span from 12 to
     * 13. The title must be non-empty, or the span would start at -1. The note may be empty, as it
     * is for the side photo.
     */
    private void setTitleWithNote(TextView tv, String title, String note) {
        SpannableString ss1 = new SpannableString(title);
        SpannableString ss2 = new SpannableString(note);
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.srr_alert_red)),
                title.length() - 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new RelativeSizeSpan(0.75f), 0, note.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vi_grey)), 0, note.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(TextUtils.concat(ss1, "\n", ss2));
    }

    /**
     * Builds a nested request: the top level holds stage, reference_id, operations and
     * vehicle_details. vehicle_details carries the text entries and a vehicle_pictures map of the
     * three photo values. The result goes through updateDriverInfo with a modal progress dialog.
     */
    private void submitVehicleDetails() {
        ProgressDialog progressDialog = ProgressDialog.show(VehicleDetailsActivity.this, "", "Loading...", true);
        SelfRegisterRepository repository = new SelfRegisterRepository(this);
        HashMap<String, Object> requestDataSet = new HashMap<>();
        // Negative request ids, including -7, send stage 5, and every other id sends stage 8.
        if (requestId < 0) {
            requestDataSet.put("stage", 5);
        } else {
            requestDataSet.put("stage", 8);
        }
        // SR_REF_ID must hold an integer string, or Integer.parseInt throws before any request is
        // made.
        requestDataSet.put("reference_id", Integer.parseInt(SessionCache.getString("SR_REF_ID", this)));
        requestDataSet.put("operations", new String[]{"UPDATE_VEHICLE_DETAILS"});
        HashMap<String, Object> vehicleDetails = new HashMap<>();
        HashMap<String, String> vehiclePictures = new HashMap<>();
        // The next button calls this only after the required-key check passes, so plate, make,
        // model and year are present here. The colour may be null because it is not required. The
        // year string must parse as an integer.
        if (requestId != 7) {
            // The plate is uppercased only in the request. The cached copy keeps the case it was
            // typed in.
            vehicleDetails.put("license_plate_number", savedValues.get("SR_VEHICLE_PLATE_NUM").toUpperCase());
            vehicleDetails.put("make", savedValues.get("SR_VEHICLE_MAKE"));
            vehicleDetails.put("model", savedValues.get("SR_VEHICLE_MODEL"));
            vehicleDetails.put("year_of_manufacture", Integer.parseInt(savedValues.get("SR_VEHICLE_YEAR")));
            vehicleDetails.put("color", savedValues.get("SR_VEHICLE_COLOR"));
            vehiclePictures.put("front_view_image_url", savedValues.get("DC_VEHICLE_FR"));
            vehiclePictures.put("side_view_image_url", savedValues.get("DC_VEHICLE_SD"));
            vehiclePictures.put("interior_view_image_url", savedValues.get("DC_VEHICLE_IN"));
            vehicleDetails.put("vehicle_pictures", vehiclePictures);
        } else {
            // Request 7 sends only the picture map, matching its photos-only required set.
            vehiclePictures.put("front_view_image_url", savedValues.get("DC_VEHICLE_FR"));
            vehiclePictures.put("side_view_image_url", savedValues.get("DC_VEHICLE_SD"));
            vehiclePictures.put("interior_view_image_url", savedValues.get("DC_VEHICLE_IN"));
            vehicleDetails.put("vehicle_pictures", vehiclePictures);
        }
        requestDataSet.put("vehicle_details", vehicleDetails);
        repository.updateDriverInfo(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(VehicleDetailsActivity.this);
                SessionCache.clearAll(VehicleDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(VehicleDetailsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                // Any requestId above -1 returns to the summary. Values are saved and the step is
                // marked done only on the first pass.
                if (requestId > -1) {
                    startActivity(new Intent(VehicleDetailsActivity.this, DocSummaryActivity.class));
                } else {
                    saveValues();
                    SessionCache.putString("SR_DONE_SC", "SR_VEHICLE_DETAILS_SC", VehicleDetailsActivity.this);
                    startActivity(new Intent(VehicleDetailsActivity.this, VehicleDocActivity.class));
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                Toast.makeText(VehicleDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, requestDataSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // data is read only on RESULT_OK. Request codes 0, 1 and 2 equal frontIndex, sideIndex
            // and interiorIndex, and any other code is ignored.
            Uri fileUri = data.getData();
            switch (requestCode) {
                case 0:
                    // The card previews the picked URI under its own key and index, and the card
                    // background returns to white to clear any red missing-entry highlight.
                    frontCard.previewPickedImage(fileUri, "DC_VEHICLE_FR", frontIndex);
                    CardView cardView = frontCard.rootLayout.findViewById(R.id.c_cv);
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    sideCard.previewPickedImage(fileUri, "DC_VEHICLE_SD", sideIndex);
                    CardView cardView2 = sideCard.rootLayout.findViewById(R.id.c_cv);
                    cardView2.setCardBackgroundColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    interiorCard.previewPickedImage(fileUri, "DC_VEHICLE_IN", interiorIndex);
                    CardView cardView3 = interiorCard.rootLayout.findViewById(R.id.c_cv);
                    cardView3.setCardBackgroundColor(getResources().getColor(R.color.white));
                    break;
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // ImagePicker reports its own failure through RESULT_ERROR with a message in data. Any
            // other non-OK result is treated as a cancel.
            Toast.makeText(VehicleDetailsActivity.this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(VehicleDetailsActivity.this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_vehicle_info);
        plateNumberInput = findViewById(R.id.vehicle_plate_num_et);
        makeInput = findViewById(R.id.make_et);
        modelInput = findViewById(R.id.model_et);
        yearInput = findViewById(R.id.year_et);
        colorInput = findViewById(R.id.color_et);
        nextButton = findViewById(R.id.next_btn);
        frontItemLayout = findViewById(R.id.front_item);
        sideItemLayout = findViewById(R.id.side_item);
        interiorItemLayout = findViewById(R.id.interior_item);
        vehicleInfoCard = findViewById(R.id.vehicle_information_cv);
        vehiclePicturesCard = findViewById(R.id.vehicle_pictures_cv);
        nextButtonLayout = findViewById(R.id.next_btn_lay);
        artImage = findViewById(R.id.art_iv);
        toolbar = findViewById(R.id.id_toolbar);
        summaryToolbar = findViewById(R.id.id_toolbar_summary);
        goBackSummaryImage = findViewById(R.id.go_back_iv_summary);
        topCard = findViewById(R.id.top_cv);
        goBackImage = findViewById(R.id.go_back_iv);
        helpTitleText = findViewById(R.id.textView39);
        questionMarkImage = findViewById(R.id.question_mark_iv);
        progressLayout = findViewById(R.id.progress_item);
        supportImage = findViewById(R.id.imageView32);
        errorText = findViewById(R.id.textView7);
        helpLayout = findViewById(R.id.help_lay);
        continueText = findViewById(R.id.continue_tv);
        plateExampleText = findViewById(R.id.plate_no_eg_tv);
        plateNoteText = findViewById(R.id.plate_no_note_tv);
        analytics = new AnalyticsLogger(this);
        registrationApi = new EventTracker(this);
        Intent intent = getIntent();
        requestId = intent.getIntExtra("REQUEST_ID", -1);
        // Request 7 only asks for the vehicle pictures
        if (requestId != 7) {
            continueText.setText(getResources().getString(R.string.login_continue_btn));
            requiredKeys.addAll(Arrays.asList("SR_VEHICLE_PLATE_NUM",
                    "SR_VEHICLE_MAKE", "SR_VEHICLE_MODEL", "SR_VEHICLE_YEAR",
                    "DC_VEHICLE_FR", "DC_VEHICLE_SD", "DC_VEHICLE_IN"));
            // Request -7 keeps the full form but dims and disables the arrow that returns to
            // service selection.
            if (requestId == -7) {
                goBackImage.setAlpha((float) 0.5);
                goBackImage.setEnabled(false);
            }
            vehicleInfoCard.setVisibility(View.VISIBLE);
            vehiclePicturesCard.setVisibility(View.VISIBLE);
            nextButtonLayout.setVisibility(View.VISIBLE);
            artImage.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            topCard.setVisibility(View.VISIBLE);
        } else {
            // For request 7, only the pictures card is made visible here, and the other sections
            // keep their layout visibility.
            vehiclePicturesCard.setVisibility(View.VISIBLE);
            requiredKeys.addAll(Arrays.asList("DC_VEHICLE_FR", "DC_VEHICLE_SD", "DC_VEHICLE_IN"));
        }
        RegisterPhoneActivity.bindLanguagePicker(supportImage, VehicleDetailsActivity.this);
        RegisterPhoneActivity.bindHelpWithLabel(questionMarkImage, helpTitleText, "SR_VEHICLE_DETAILS_SC", VehicleDetailsActivity.this);
        new ProgressStepsHolder(progressLayout, 75, VehicleDetailsActivity.this);
        // Starts dimmed. restoreSavedValues or a later watcher brightens it once every required
        // key is present.
        nextButton.setAlpha((float) 0.5);

        // Attached before restoreSavedValues runs at the end of onCreate, so restoring the plate
        // text also records it in savedValues.
        plateNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().trim().isEmpty()) {
                    savedValues.put("SR_VEHICLE_PLATE_NUM", charSequence.toString().trim());
                } else {
                    savedValues.remove("SR_VEHICLE_PLATE_NUM");
                }
                refreshNextButton();
                ((TextInputLayout) plateNumberInput.getParent().getParent())
                        .setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        LocationState userLocation = LocationStore.getLastLocation(this);
        // A location is used only when both coordinates are above zero. A missing location, or any
        // other, falls back to the fixed coordinates.
        if (userLocation != null && userLocation.latitude > 0 && userLocation.longitude > 0) {
            loadSupportingVehicles(userLocation.latitude, userLocation.longitude);
        } else {
            loadSupportingVehicles(6.9271, 79.8612); // Default location (Colombo)
        }
        int serviceType;
        // An empty SR_SERVICE_TYPE gives -1, which selects the placeholder border images in the
        // default case. A non-empty value must parse as an integer.
        if (!SessionCache.getString("SR_SERVICE_TYPE", VehicleDetailsActivity.this).isEmpty()) {
            serviceType = Integer.parseInt(SessionCache.getString("SR_SERVICE_TYPE", VehicleDetailsActivity.this));
        } else {
            serviceType = -1;
        }
        int[] images;
        // Each array lists the front, side and third-view sample drawables in card order. Van and
        // truck reuse a mini interior image, and both bike types share one set.
        switch (serviceType) {
            case tukType:
                images = new int[]{R.drawable.vi_tuk_ex_front, R.drawable.vi_tuk_ex_left, R.drawable.vi_tuk_in_back};
                break;
            case miniType:
                images = new int[]{R.drawable.vi_mini_ex_front, R.drawable.vi_mini_ex_left, R.drawable.vi_mini_in_back};
                break;
            case vanType:
                images = new int[]{R.drawable.vi_van_ex_front, R.drawable.vi_van_ex_left, R.drawable.vi_mini_in_front};
                break;
            case truckType:
                images = new int[]{R.drawable.vi_truck_ex_front, R.drawable.vi_truck_ex_left, R.drawable.vi_mini_in_front};
                break;
            case bikeType:
            case bikeDeliveryType:
                images = new int[]{R.drawable.vi_bike_d_ex_front, R.drawable.vi_bike_d_ex_left, R.drawable.vi_bike_d_ex_rear};
                break;
            default:
                images = new int[]{R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border, R.drawable.white_rounded_grey_border};
        }
        String interiorTitle = getResources().getString(R.string.srr_attach_interior_photo);
        String interiorNote = getResources().getString(R.string.vi_must_show_passesnger_seat);
        // Only bike delivery relabels the third card as a back photo with its own note. Its key
        // stays DC_VEHICLE_IN.
        if (serviceType == bikeDeliveryType) {
            interiorTitle = getResources().getString(R.string.srr_attach_back);
            interiorNote = getResources().getString(R.string.vi_must_show_rare_des);
        }
        String[] titles = {getResources().getString(R.string.srr_attach_front),
                getResources().getString(R.string.srr_attach_side_view_photo), interiorTitle};
        // The side card gets an empty note, which setTitleWithNote accepts as a zero-length span.
        String[] notes = {getResources().getString(R.string.vi_must_show_des), "", interiorNote};
        photoIndexes = new int[]{frontIndex, sideIndex, interiorIndex};
        // All three cards share savedValues, nextButton and requiredKeys with this activity, so a
        // card can record its photo and update the button against the same state.
        frontCard = new SelfRegisterImageCard(frontItemLayout, savedValues, nextButton, requiredKeys, VehicleDetailsActivity.this);
        sideCard = new SelfRegisterImageCard(sideItemLayout, savedValues, nextButton, requiredKeys, VehicleDetailsActivity.this);
        interiorCard = new SelfRegisterImageCard(interiorItemLayout, savedValues, nextButton, requiredKeys, VehicleDetailsActivity.this);
        SelfRegisterImageCard[] cards = {frontCard, sideCard, interiorCard};
        for (int i = 0; i < 3; i++) {
            // The final copies let each click listener keep its own card and index after the loop
            // moves on.
            final SelfRegisterImageCard card = cards[i];
            final int index = photoIndexes[i];
            card.imageView.setImageResource(images[i]);
            ImageView sampleImage = card.rootLayout.findViewById(R.id.sample_image_iv);
            sampleImage.setImageResource(images[i]);
            setTitleWithNote(card.titleView, titles[i], notes[i]);
            card.addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.pickImage(index);
                }
            });
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Completeness is checked again on tap because the dimmed button is not disabled
                // by this class. The two tracking calls run before the request is sent.
                if (refreshNextButton()) {
                    analytics.logButtonPress("APP_SR_VEHICLE_DETAILS");
                    registrationApi.logVehicleDetails(SessionCache.getString("SR_COUNTRY_CODE", VehicleDetailsActivity.this),
                            SessionCache.getString("SR_PHONE", VehicleDetailsActivity.this),
                            SessionCache.getString("SR_LANGUAGE", VehicleDetailsActivity.this),
                            SessionCache.getString("SR_REF_ID", VehicleDetailsActivity.this),
                            SessionCache.getString("SR_SERVICE_TYPE", VehicleDetailsActivity.this),
                            SessionCache.getString("APP_VERSION", VehicleDetailsActivity.this));
                    submitVehicleDetails();
                } else {
                    // Highlight every missing entry
                    String[] editTextKeys = {"SR_VEHICLE_PLATE_NUM", "SR_VEHICLE_MAKE", "SR_VEHICLE_MODEL", "SR_VEHICLE_YEAR"};
                    EditText[] editTexts = {plateNumberInput, makeInput, modelInput, yearInput};
                    for (int j = 0; j < 4; j++) {
                        String key = editTextKeys[j];
                        EditText et = editTexts[j];
                        // Among the text fields, only plate, make, model and year are checked,
                        // since colour is optional. A missing key reads as null.
                        if (savedValues.get(key) == null) {
                            ((TextInputLayout) et.getParent().getParent())
                                    .setBoxBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                        }
                    }
                    String[] imageCardKeys = {"DC_VEHICLE_FR", "DC_VEHICLE_SD", "DC_VEHICLE_IN"};
                    SelfRegisterImageCard[] imageCards = {frontCard, sideCard, interiorCard};
                    for (int k = 0; k < 3; k++) {
                        String key = imageCardKeys[k];
                        SelfRegisterImageCard card = imageCards[k];
                        if (savedValues.get(key) == null) {
                            CardView cardView = card.rootLayout.findViewById(R.id.c_cv);
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                        }
                    }
                    // The error text is shown here, and nothing in this class hides it again.
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        goBackSummaryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VehicleDetailsActivity.this, DocSummaryActivity.class));
            }
        });

        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VehicleDetailsActivity.this, SelectVehicleServiceActivity.class));
            }
        });

        // A return from the summary shows the summary toolbar and hides the progress steps. Saved
        // values are restored only on a first pass, and that must run after the cards and
        // photoIndexes above exist.
        if (requestId > -1) {
            summaryToolbar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            restoreSavedValues();
        }
    }
}
