/*
 * Runs an agent sign-in screen where the user enters a phone number under a country picker and a
 * password, then is sent on to the registration phone screen. onCreate binds the views, fills the
 * picker from a country list in the session cache, chooses a sample phone number and attaches all
 * listeners. The sample number's length gates the login button through updateLoginButtonState,
 * which the text watchers and the country listener call. performLogin sends the entered values to
 * the repository, and each callback outcome dismisses the progress dialog and then stores the
 * company id, shows an error, or clears the session.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.util.HashMap;

import response.CountriesResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class AgentLoginActivity extends AppCompatActivity {

    Spinner loginTypeSpinner;
    ImageView questionMarkIcon, logoImage, goBackButton,showPasswordButton;
    CountryCodePicker countryCodePicker;
    TextView phoneExampleText, invalidLoginText;
    /**
     * passwordInput and passwordEditText are both bound to login_password_et in onCreate, so
     * reading or transforming either one acts on the same field.
     */
    EditText phoneNumberInput,passwordInput, passwordEditText;
    CardView loginButton;
    /**
     * Its length is the exact phone length the login button requires; with the fallback
     * "9809005004" (10 characters) only a 10-character trimmed entry enables login.
     */
    String samplePhoneNumber;
    /**
     * Starts false, so the first tap on the eye button applies PasswordTransformationMethod and
     * sets it true; each later tap swaps both.
     */
    private boolean isPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_agent_login);

        goBackButton  = findViewById(R.id.go_back_iv);
        loginTypeSpinner = findViewById(R.id.spinner);
        logoImage         = findViewById(R.id.imageView32);
        questionMarkIcon  = findViewById(R.id.question_mark_iv);
        countryCodePicker = findViewById(R.id.ccp);
        phoneExampleText  = findViewById(R.id.example);
        phoneNumberInput  = findViewById(R.id.contact_et);
        passwordInput     = findViewById(R.id.login_password_et);
        loginButton       = findViewById(R.id.login_btn);
        passwordEditText  = findViewById(R.id.login_password_et);
        showPasswordButton= findViewById(R.id.showpassword_btn);
        invalidLoginText  = findViewById(R.id.textView7);
        // Shared helpers from RegisterPhoneActivity attach the help popup for this screen's key to
        // the question mark and the language picker to the logo.
        RegisterPhoneActivity.bindHelpIcon(questionMarkIcon, "SR_AGENT_LOGIN_SC", this);
        RegisterPhoneActivity.bindLanguagePicker(logoImage, this);

        JSONArray countries;
        String[] countryNames;

        try {
            // If the cached text fails to parse as a JSON array, the catch substitutes an empty
            // array so the picker setup below still runs, just without the phone example from this
            // block.
            String countriesJson = SessionCache.getString("SR_COUNTRIES", this);
            countries     = new JSONArray(countriesJson);
            countryNames  = CountriesResponse.getCountryCodes(countries);
            samplePhoneNumber = CountriesResponse.getPhoneExample(countries,countryCodePicker.getSelectedCountryNameCode());
            phoneExampleText.setText(getResources().getString(R.string.srr_phone_eg) + samplePhoneNumber);

        } catch (JSONException e) {
            countries     = new JSONArray();
            countryNames  = CountriesResponse.getCountryCodes(countries);
        }

        // The country codes are joined with commas to restrict the picker's list; the default
        // comes from a string resource, and resetToDefaultCountry applies it.
        countryCodePicker.setCustomMasterCountries(TextUtils.join(",", countryNames));
        countryCodePicker.setDefaultCountryUsingNameCode(getResources().getString(R.string.country_code_capitol));
        countryCodePicker.resetToDefaultCountry();
        // Overrides the sample set inside the try: a cached SR_PHONE_EXAMPLE is used unless it is
        // empty, in which case the literal fallback is used.
        if (SessionCache.getStringOrDefault("SR_PHONE_EXAMPLE", "9809005004", this).isEmpty()) {
            samplePhoneNumber = "9809005004";
        } else {
            samplePhoneNumber = SessionCache.getStringOrDefault("SR_PHONE_EXAMPLE",
                    "9809005004",
                    this);
        }
        Log.i("OTP_Sample", samplePhoneNumber + "");
        phoneExampleText.setText(getResources().getString(R.string.srr_phone_eg) + samplePhoneNumber);

        // Copied to a local that is never reassigned, because countries is assigned in both try
        // and catch and cannot be captured by the anonymous listener directly.
        JSONArray finalCountries = countries;
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // A new country can change the sample length, so the example text and the button
                // state are both recomputed.
                samplePhoneNumber = CountriesResponse.getPhoneExample(finalCountries,countryCodePicker.getSelectedCountryNameCode());
                phoneExampleText.setText(getResources().getString(R.string.srr_phone_eg) + samplePhoneNumber);
                updateLoginButtonState();
            }
        });


        // Opens the registration screen without finishing this one.
        goBackButton.setOnClickListener(v -> startActivity(new Intent(AgentLoginActivity.this, RegisterPhoneActivity.class)));

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every phone edit re-checks the length rule for the login button.
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Password edits re-check the button too, since a blank password keeps it
                // disabled.
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        showPasswordButton.setOnClickListener(v -> {
            if (isPasswordVisible) {
                // Show password text
                showPasswordButton.setImageResource(R.drawable.login_activity_visibility);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPasswordVisible = false;
            } else {
                // Mask password text
                showPasswordButton.setImageResource(R.drawable.login_activity_visibility_off);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPasswordVisible = true;
            }
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.srr_create_or_agent_login,
                android.R.layout.simple_spinner_item
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loginTypeSpinner.setAdapter(adapter);
        // Index 1 is this screen's entry; selecting index 0 opens registration and then sets the
        // selection back to 1, while selecting 1 does nothing.
        loginTypeSpinner.setSelection(1);

        loginTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(AgentLoginActivity.this, RegisterPhoneActivity.class));
                    loginTypeSpinner.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Login is only reachable when updateLoginButtonState has enabled the card.
        loginButton.setOnClickListener(v -> performLogin());
    }

    /**
     * Compares trimmed lengths only, not digits: with a 10-character sample, a 9-character phone
     * gives disabled at 0.5 alpha, and 10 characters plus any non-blank password gives enabled at
     * full alpha.
     */
    private void updateLoginButtonState() {

        String phone    = phoneNumberInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (phone.length() == samplePhoneNumber.length() && !password.isEmpty()) {
            loginButton.setEnabled(true);
            loginButton.setAlpha(1.0f);
        } else {
            loginButton.setEnabled(false);
            loginButton.setAlpha(0.5f);
        }
    }

    /**
     * Empty override ignores the system back press, leaving the back arrow and the spinner as the
     * only ways out.
     */
    @Override
    public void onBackPressed() {}

    private void performLogin() {
        // Indeterminate dialog shown with no title while the request runs; each callback branch
        // below dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(
                this, "", "Loading...", true
        );

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", phoneNumberInput.getText().toString().trim());
        // The picker's name code is sent, not the dialing prefix.
        params.put("country_code", countryCodePicker.getSelectedCountryNameCode());
        params.put("password",      passwordInput.getText().toString().trim());

        // A new repository is made for each login attempt; the result arrives only through the
        // callback passed with params.
        SelfRegisterRepository srRepository = new SelfRegisterRepository(this);
        srRepository.loginAgent(new Callback<String>() {

            @Override
            public void onSuccess(String companyId) {
                progressDialog.dismiss();

                // The returned company id is stored before the registration screen opens.
                SessionCache.putString("SR_COMPANY_ID", companyId, AgentLoginActivity.this);
                startActivity(new Intent(AgentLoginActivity.this, RegisterPhoneActivity.class));
            }

            @Override
            public void onComplete() {
                // onComplete shows the same dialog again, and onFinish dismisses it.
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();

                // Only the exact error text "invalid" shows the inline label; any other message is
                // shown as a long toast.
                if (error.equals("invalid"))
                    invalidLoginText.setVisibility(View.VISIBLE);
                else
                    Toast.makeText(AgentLoginActivity.this, error,
                            Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // Drop the session and go back to the launch screen
                MqttManager.disconnect(AgentLoginActivity.this);
                SessionCache.clearAll(AgentLoginActivity.this);

                startActivity(LaunchActivity.createIntent(AgentLoginActivity.this));
                finish();
            }
        }, params);
    }
}
