/*
 * Collects a self-registering driver's personal details (name, date of birth, gender, phones,
 * email, address, city and vehicle ownership) and submits them to the self-registration backend.
 * Each input's listener calls isFormValid, which keeps Next dimmed until an ownership option and
 * every required field are filled. Gender, city and ownership choices are written to SessionCache
 * as soon as they are picked, while the text fields are written only after a successful submit.
 * onCreate attaches all listeners before restoring earlier values from SessionCache, so restored
 * text passes through the same watchers. On success the flow moves to the personal-documents or
 * referral screen, depending on whether a company id is stored; an expired session clears the
 * cache and returns to launch.
 */
package com.melrara.driver.activity.self_register;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.api.SelfRegisterRepository;
import app.callback.Callback;
import app.config.EventTracker;
import app.imageupload.ProgressStepsHolder;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.signup.adapters.RequiredDocAdapter;
import app.tracking.AnalyticsLogger;

import response.CountriesResponse;

import tripdata.CityItem;
import tripdata.ServiceInfo;

import location.LocationStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PersonalInfoActivity extends AppCompatActivity {

    EditText firstNameEt, lastNameEt, secondaryPhoneEt, emailEt, address1Et, address2Et;
    AutoCompleteTextView dobEt, genderEt, cityEt;
    RadioGroup ownerRadioGroup;
    TextView requiredDocsLink, helpLabel, errorTextView;
    CardView nextButton;
    ImageView goBackIcon, headerIcon, questionMarkIcon;
    TextInputLayout dobInputLayout;
    LinearLayout progressItem;
    /**
     * Fields that must be non-blank after trimming; secondary phone and email are left out, so
     * both are optional for validation.
     */
    EditText[] requiredEditTexts;
    /**
     * Mirrors the ownership radio choice; it picks which document lists the dialog shows and is
     * sent as is_vehicle_owner.
     */
    boolean isOwner;
    /**
     * Set only when a city is picked from the dropdown or restored from SR_CITY, and sent as the
     * city id; typing free text into the city field leaves it unchanged.
     */
    String selectedCityId;
    AnalyticsLogger analytics;
    EventTracker registrar;

    /**
     * Assigned further down in onCreate than the two date-of-birth click handlers, but those
     * handlers read this field only when clicked, by which time it is set.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_personal_info);

        firstNameEt = findViewById(R.id.first_name_et);
        lastNameEt = findViewById(R.id.last_name_et);
        dobEt = findViewById(R.id.dob_et);
        genderEt = findViewById(R.id.gender_et);
        secondaryPhoneEt = findViewById(R.id.secondary_mobile_et);
        emailEt = findViewById(R.id.email_et);
        address1Et = findViewById(R.id.address_line_1_et);
        address2Et = findViewById(R.id.address_line_2_et);
        cityEt = findViewById(R.id.city_et);
        ownerRadioGroup = findViewById(R.id.owner_rg);
        requiredDocsLink = findViewById(R.id.textView37);
        nextButton = findViewById(R.id.next_btn);
        goBackIcon = findViewById(R.id.go_back_iv);
        dobInputLayout = findViewById(R.id.dob_et_til);
        headerIcon = findViewById(R.id.imageView32);
        helpLabel = findViewById(R.id.textView39);
        questionMarkIcon = findViewById(R.id.question_mark_iv);
        errorTextView = findViewById(R.id.textView7);

        analytics = new AnalyticsLogger(this);
        registrar = new EventTracker(this);

        // Both helpers live on RegisterPhoneActivity; the screen key passed here is also the value
        // stored under SR_DONE_SC after a successful submit.
        RegisterPhoneActivity.bindLanguagePicker(headerIcon, this);
        RegisterPhoneActivity.bindHelpWithLabel(questionMarkIcon, helpLabel, "SR_PERSONAL_INFO_SC", this);

        progressItem = findViewById(R.id.progress_item);
        new ProgressStepsHolder(progressItem, 25, this);

        // The order here is also the order in which blank fields are highlighted when Next is
        // pressed on an incomplete form.
        requiredEditTexts = new EditText[] {firstNameEt, lastNameEt, dobEt, genderEt, address1Et, address2Et, cityEt};
        // Next starts dimmed but still clickable; the click handler decides what happens.
        nextButton.setAlpha(0.5f);

        // Restricts typed or pasted name text to the characters AlphaNumericInputFilter accepts.
        firstNameEt.setFilters(new InputFilter[] { new AlphaNumericInputFilter() });
        firstNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Resets the box to white, which clears the red missed-entry highlight set by the Next
            // handler; the double getParent assumes the field sits two levels below its
            // TextInputLayout.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextInputLayout) firstNameEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        lastNameEt.setFilters(new InputFilter[] { new AlphaNumericInputFilter() });
        lastNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextInputLayout) lastNameEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        // Sets the process-wide default locale, which the String.format calls that build the date
        // of birth then use, so its digits come out as plain ASCII.
        Locale.setDefault(Locale.UK);

        // The calendar end icon and a tap on the field itself both open the same picker, starting
        // at today's date.
        dobInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        PersonalInfoActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth,
                        dateSetListener, year, month, date
                );
                // Capping the picker at the current moment stops a future date of birth from being
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        PersonalInfoActivity.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth,
                        dateSetListener, year, month, date
                );

                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        // Built as a named listener so both picker entry points share one formatter.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                // DatePicker months are zero-based, so the picker's month index 0 with day 7 is
                // written as "-01-07" after the year, giving the yyyy-MM-dd text that is submitted
                // as dob.
                month = month + 1;
                String justDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);
                dobEt.setText(justDate);
                isFormValid();
                ((TextInputLayout) dobEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        };

        // The order of this list matters: the item-click handler maps id 0 to "M" and id 1 to "F".
        ArrayList<String> genders = new ArrayList<>();
        genders.add(getResources().getString(R.string.srr_male));
        genders.add(getResources().getString(R.string.srr_female));

        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, genders);
        genderEt.setAdapter(genderAdapter);
        // A threshold of 1000 characters means typed text practically never triggers filtering, so
        // the full list is offered rather than a narrowed one.
        genderEt.setThreshold(1000);

        genderEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ArrayAdapter uses an item's position as its id, so 0 is the male entry and 1 the
                // female one; only the stored code, not the shown label, is submitted as gender.
                if (l == 0) {
                    SessionCache.putString("SR_GENDER", "M", PersonalInfoActivity.this);
                } else if (l == 1) {
                    SessionCache.putString("SR_GENDER", "F", PersonalInfoActivity.this);
                }
            }
        });

        genderEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextInputLayout) genderEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        // The country code narrows the city list built further down.
        String countryCode = SessionCache.getString("SR_COUNTRY_CODE", PersonalInfoActivity.this);

        secondaryPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        // The email watcher does nothing, since email does not take part in validation.
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        address1Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextInputLayout) address1Et.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        address2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextInputLayout) address2Et.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        // Cities come from the countries payload cached under SR_COUNTRIES, filtered to the
        // registration country.
        ArrayList<CityItem> cities = CountriesResponse.filterCities(SessionCache.getString("SR_COUNTRIES", this), countryCode);
        ArrayAdapter<CityItem> cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities);
        cityEt.setAdapter(cityAdapter);
        cityEt.setThreshold(1000);
        cityEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCityId = cities.get(i).getId();
                // The city id is persisted immediately, unlike the text fields, so it survives
                // even if the submit later fails.
                SessionCache.putString("SR_CITY", cities.get(i).getId(), PersonalInfoActivity.this);
                ((TextInputLayout) cityEt.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.white));
            }
        });

        // Validity only checks that the city text is non-blank, not that it matches a listed city.
        cityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isFormValid();
            }
        });

        // Any checked id other than owner_rb counts as not-owner; the choice is persisted at once
        // and validity is re-checked.
        ownerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.owner_rb) {
                    isOwner = true;
                    SessionCache.putString("SR_IS_OWNER", "true", PersonalInfoActivity.this);
                } else {
                    isOwner = false;
                    SessionCache.putString("SR_IS_OWNER", "false", PersonalInfoActivity.this);
                }
                isFormValid();
            }
        });

        requiredDocsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed fallback coordinates, used whenever no usable last location is stored.
                double sriLanka_lat = 6.9271;
                double sriLanka_lng = 79.8612;

                LocationState loc = LocationStore.getLastLocation(PersonalInfoActivity.this);

                // Both coordinates must be strictly positive, so a stored location with latitude
                // 0, or any negative latitude or longitude, also falls back to the fixed point.
                if (loc != null && loc.latitude > 0 && loc.longitude > 0) {
                    fetchRequiredDocs(loc.latitude, loc.longitude);
                } else {
                    fetchRequiredDocs(sriLanka_lat, sriLanka_lng);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is re-checked here because the button is never disabled again once
                // enabled, so an incomplete form can still reach this handler.
                if (isFormValid()) {
                    analytics.logButtonPress("APP_SR_PERSONAL_INFO");

                    // The analytics event and the registration log run before the network call, so
                    // they are recorded even if the submit fails.
                    registrar.logPersonalInfo(
                            SessionCache.getString("SR_COUNTRY_CODE", PersonalInfoActivity.this),
                            SessionCache.getString("SR_PHONE", PersonalInfoActivity.this),
                            SessionCache.getString("SR_LANGUAGE", PersonalInfoActivity.this),
                            SessionCache.getString("APP_VERSION", PersonalInfoActivity.this));

                    submitPersonalInfo();
                } else {
                    // Only the text fields are highlighted; a missing ownership choice shows just
                    // the shared error text.
                    for (EditText et : requiredEditTexts) {
                        if (et.getText().toString().trim().isEmpty()) {
                            ((TextInputLayout) et.getParent().getParent()).setBoxBackgroundColor(getResources().getColor(R.color.srr_missed_entry_red));
                        }
                    }
                    errorTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The system back press does nothing on this screen; this icon opens DocumentListActivity
        // as a new activity rather than finishing this one.
        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PersonalInfoActivity.this, DocumentListActivity.class));
            }
        });

        // Runs last so restored values fire the watchers and listeners attached above.
        restoreFormFromPrefs(cities);
    }

    /**
     * Returns whether the form can be submitted, and updates the button as a side effect: an
     * ownership option must be checked and every field in requiredEditTexts must be non-blank
     * after trimming.
     */
    private boolean isFormValid() {
        boolean isAllRequiredDataEntered = true;

        // RadioGroup reports -1 when nothing is checked; in that case the text fields are not
        // examined at all.
        if (ownerRadioGroup.getCheckedRadioButtonId() < 0) {
            isAllRequiredDataEntered = false;
        } else {
            for (EditText et : requiredEditTexts) {
                if (et.getText().toString().trim().isEmpty()) {
                    isAllRequiredDataEntered = false;
                    break;
                }
            }
        }

        if (isAllRequiredDataEntered) {
            // Only ever enables the button; the invalid branch changes its alpha alone.
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setAlpha(0.5f);
        }

        return isAllRequiredDataEntered;
    }

    /**
     * Shows a blocking progress dialog, asks the backend for onboarding data with the
     * required-documents operation for the given point, and on success opens the documents dialog.
     */
    private void fetchRequiredDocs(double latitude, double longitude) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        new SelfRegisterRepository(this).fetchOnboardingData(new Callback<CountriesResponse>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // An expired session disconnects MQTT, wipes every cached value and restarts from
                // the launch screen, finishing this activity so it is not left in the back stack.
                MqttManager.disconnect(PersonalInfoActivity.this);

                SessionCache.clearAll(PersonalInfoActivity.this);

                startActivity(LaunchActivity.createIntent(PersonalInfoActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(CountriesResponse response) {
                progressDialog.dismiss();

                // The progress dialog is dismissed before the documents dialog opens so the two do
                // not overlap.
                showRequiredDocsDialog(response.getRequiredDocs());
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                // The backend's error text is shown as given in a short toast.
                progressDialog.dismiss();
                Toast.makeText(PersonalInfoActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, latitude, longitude, new String[] {"RETRIEVE_REQUIRED_DOCUMENTS"});
    }

    /**
     * Fills the form from SessionCache; the key array must stay in the same order as the fields
     * array, and the same pairing is repeated in saveFormToPrefs.
     */
    private void restoreFormFromPrefs(final ArrayList<CityItem> cities) {
        EditText[] editTexts = new EditText[] {firstNameEt, lastNameEt, dobEt, secondaryPhoneEt, emailEt, address1Et, address2Et};
        String[] strings = new String[] {"SR_FIRST_NAME", "SR_LAST_NAME", "SR_DOB", "SR_SECONDARY_PHONE", "SR_EMAIL", "SR_ADDRESS_1", "SR_ADDRESS_2"};

        for (int i = 0; i < editTexts.length; i++) {
            // Each setText fires that field's watcher, so restored values also clear highlights
            // and re-run validation.
            editTexts[i].setText(SessionCache.getString(strings[i], PersonalInfoActivity.this));
        }

        // Only the exact codes "M" and "F" restore a label; any other stored value leaves the
        // gender field blank.
        String gender = SessionCache.getString("SR_GENDER", PersonalInfoActivity.this);
        if (gender.equals("M")) {
            genderEt.setText(getResources().getString(R.string.srr_male));
        } else if (gender.equals("F")) {
            genderEt.setText(getResources().getString(R.string.srr_female));
        }

        String cityId = SessionCache.getString("SR_CITY", PersonalInfoActivity.this);
        // The stored id is looked up in the filtered list, so a city from another country is not
        // restored and selectedCityId stays unset.
        for (CityItem city : cities) {
            if (city.getId().equals(cityId)) {
                cityEt.setText(city.getName());
                selectedCityId = city.getId();
            }
        }

        // Checking a radio button here also fires the ownership listener, which rewrites the same
        // value to SessionCache.
        String isOwner = SessionCache.getString("SR_IS_OWNER", PersonalInfoActivity.this);
        if (isOwner.equals("true")) {
            ownerRadioGroup.check(R.id.owner_rb);
            this.isOwner = true;
        } else if (isOwner.equals("false")) {
            ownerRadioGroup.check(R.id.not_owner_rb);
            this.isOwner = false;
        }

        isFormValid();
    }

    /**
     * Expects at least two lists: index 1 is always shown as the owner list, and index 0 is added
     * in a second section only for non-owners.
     */
    private void showRequiredDocsDialog(final ArrayList<ServiceInfo>[] requiredDocs) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.fragment_srr_required_docs);

        RecyclerView ownerRV = dialog.findViewById(R.id.owner_rv);
        RecyclerView notOnerRV = dialog.findViewById(R.id.not_owner_rv);
        LinearLayout dialogNotOwnerLL = (LinearLayout) dialog.findViewById(R.id.not_owner_lay);
        TextView dialogButtonTV = (TextView) dialog.findViewById(R.id.textView69);

        RequiredDocAdapter ownerAdapter = new RequiredDocAdapter(requiredDocs[1]);
        ownerRV.setHasFixedSize(true);
        ownerRV.setLayoutManager(new LinearLayoutManager(this));
        ownerRV.setAdapter(ownerAdapter);

        // The not-owner section is made visible here only; for owners its visibility is left as
        // the layout sets it.
        if (!isOwner) {
            RequiredDocAdapter notOwnerAdapter = new RequiredDocAdapter(requiredDocs[0]);
            notOnerRV.setHasFixedSize(true);
            notOnerRV.setLayoutManager(new LinearLayoutManager(this));
            notOnerRV.setAdapter(notOwnerAdapter);
            dialogNotOwnerLL.setVisibility(View.VISIBLE);
        }

        dialogButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds the nested request map, with contact details inside personal info inside the
     * top-level map, and sends it as an update-personal-info operation at stage 1.
     */
    private void submitPersonalInfo() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        HashMap<String, Object> contactDetails = new HashMap<>();
        // A blank secondary phone is left out of the request, while a blank email is still sent as
        // an empty string.
        if (!secondaryPhoneEt.getText().toString().trim().isEmpty())
            contactDetails.put("secondary_phone", secondaryPhoneEt.getText().toString().trim());
        contactDetails.put("email", emailEt.getText().toString().trim());
        contactDetails.put("address1", address1Et.getText().toString().trim());
        contactDetails.put("address2", address2Et.getText().toString().trim());
        contactDetails.put("city", selectedCityId);

        HashMap<String, Object> personalInfo = new HashMap<>();
        // company_id is sent only when one is stored, and Integer.parseInt requires the stored
        // value to be a decimal integer string.
        if (!SessionCache.getString("SR_COMPANY_ID", PersonalInfoActivity.this).isEmpty())
           personalInfo.put("company_id", Integer.parseInt(SessionCache.getString("SR_COMPANY_ID", PersonalInfoActivity.this)));
        personalInfo.put("first_name", firstNameEt.getText().toString().trim());
        personalInfo.put("last_name", lastNameEt.getText().toString().trim());
        personalInfo.put("dob", dobEt.getText().toString().trim());
        // Gender is read from the cached code set by the dropdown, not from the visible label.
        personalInfo.put("gender", SessionCache.getString("SR_GENDER", PersonalInfoActivity.this));
        personalInfo.put("contact_details", contactDetails);
        // Sent as a boolean, while SessionCache keeps the same flag as the text "true" or "false".
        personalInfo.put("is_vehicle_owner", isOwner);
        personalInfo.put("country_code", SessionCache.getString("SR_COUNTRY_CODE_NUM", PersonalInfoActivity.this));

        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("mobile_number", SessionCache.getString("SR_PHONE", PersonalInfoActivity.this));
        objectHashMap.put("operations", new String[] {"UPDATE_PERSONAL_INFO"});
        objectHashMap.put("personal_info", personalInfo);
        objectHashMap.put("stage", 1);

        new SelfRegisterRepository(this).updateDriverInfo(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                MqttManager.disconnect(PersonalInfoActivity.this);

                SessionCache.clearAll(PersonalInfoActivity.this);

                startActivity(LaunchActivity.createIntent(PersonalInfoActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();

                // Marks this screen as done and keeps the response body as the reference id for
                // later steps.
                SessionCache.putString("SR_DONE_SC", "SR_PERSONAL_INFO_SC", PersonalInfoActivity.this);
                SessionCache.putString("SR_REF_ID", response , PersonalInfoActivity.this);

                // Text fields are cached only after the backend accepts them, so a failed submit
                // does not overwrite earlier saved values.
                saveFormToPrefs();

                // A stored company id skips the referral step and goes straight to the personal
                // documents screen; this activity is not finished in either case.
                if (!SessionCache.getString("SR_COMPANY_ID", PersonalInfoActivity.this).isEmpty()) {
                    startActivity(new Intent(PersonalInfoActivity.this, PersonalDocActivity.class));
                } else {
                    startActivity(new Intent(PersonalInfoActivity.this, ReferralRegisterActivity.class));
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(PersonalInfoActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, objectHashMap);
    }

    /**
     * Writes the trimmed text of each field under its key; gender and city are not written here
     * because their pickers already stored them.
     */
    private void saveFormToPrefs() {
        EditText[] editTexts = new EditText[] {firstNameEt, lastNameEt, dobEt, secondaryPhoneEt, emailEt, address1Et, address2Et};
        String[] strings = new String[] {"SR_FIRST_NAME", "SR_LAST_NAME", "SR_DOB", "SR_SECONDARY_PHONE", "SR_EMAIL", "SR_ADDRESS_1", "SR_ADDRESS_2"};

        for (int i = 0; i < editTexts.length; i++) {
            SessionCache.putString(strings[i], editTexts[i].getText().toString().trim(), PersonalInfoActivity.this);
        }

        if (isOwner) {
            SessionCache.putString("SR_IS_OWNER", "true", PersonalInfoActivity.this);
        } else {
            SessionCache.putString("SR_IS_OWNER", "false", PersonalInfoActivity.this);
        }
    }

    /**
     * Accepts an inserted chunk only when every character is an ASCII letter, a digit, a space or
     * a character from the Devanagari block U+0900 to U+097F.
     */
    public class AlphaNumericInputFilter implements InputFilter{

        public  CharSequence filter ( CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
            // A deletion arrives as an empty source and is let through unchanged.
            if(source.equals("")){ // for backspace
                return source;
            }
            // The whole chunk is tested at once, so pasting "Ann-Marie" inserts nothing because of
            // the hyphen.
            if(source.toString().matches("^[a-zA-Z0-9\\u0900-\\u097F ]*$")){
                return source;
            }
            // Returning an empty string drops the inserted text and leaves the existing text as it
            // was.
            return "";
        }
    }
}
