/*
 * Collects a driver's phone number and starts the OTP login flow. onCreate builds the country
 * picker's allowed list and default country from SessionCache values, shows a phone-number
 * example, and wires the button, back arrow and keyboard action. The button and the keyboard's
 * Enter or Done both call requestOtp, which sends the dial code and number through
 * AuthDomain.resetPassword. On success it stores the number and opens OtpLoginActivity. On failure
 * it reveals an error line, which the next keystroke hides again.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;

import app.api.AuthDomain;
import app.callback.Callback;
import app.config.EventTracker;
import response.CountriesResponse;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactLoginActivity extends AppCompatActivity {
    @BindView(R.id.login_contact_btn)
    CardView loginContactBtn;

    @BindView(R.id.login_contact_et)
    EditText loginContactEt;

    @BindView(R.id.contact_login_back)
    ImageView contactLoginBack;

    @BindView(R.id.contacterror_tv)
    TextView contactErrorTv;

    private String phoneNumber;
    /**
     * Parsed country list, kept so that the country-change listener in requestOtp can look up a
     * phone example for the chosen country.
     */
    JSONArray countries;
    String phoneExample;

    @BindView(R.id.example)
    TextView example;

    AnalyticsLogger firstTimeFlags;
    EventTracker loginRequester;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login_phone);
        ButterKnife.bind(this);
        firstTimeFlags = new AnalyticsLogger(this);
        loginRequester = new EventTracker(this);

        CountryCodePicker ccp = findViewById(R.id.contact_login_country_code_picker);

        // This local shadows the field; its parse result is copied into the field further down.
        JSONArray countries;
        String serialisedcountries = SessionCache.getString("SR_COUNTRIES", this);
        String[] countryArray;
        // If the cached string isn't valid JSON, an empty array is used, so the picker list comes
        // from toNameCodes of no entries rather than the activity failing.
        try {
            countries = new JSONArray(serialisedcountries);
            countryArray = CountriesResponse.toNameCodes(countries);
        } catch (JSONException e) {
            countries = new JSONArray();
            countryArray = CountriesResponse.toNameCodes(countries);
        }

        // The picker takes its custom country list as one comma-joined string of the name codes.
        String countryArrayString = TextUtils.join(",", countryArray);
        ccp.setCustomMasterCountries(countryArrayString);

        // resetToDefaultCountry applies the default just set; "NP" is the default argument passed
        // for a missing cached code.
        ccp.setDefaultCountryUsingNameCode(
                SessionCache.getStringOrDefault("SR_COUNTRY_CODE", "NP", this));
        ccp.resetToDefaultCountry();
        String extractedPhoneExample = SessionCache.getStringOrDefault("SR_PHONE_EXAMPLE", "9800000000", this);

        this.phoneExample = extractedPhoneExample;
        // The hint is the localized prefix followed by the example, for instance the prefix plus
        // "9800000000" when no example is cached.
        example.setText(getResources().getString(R.string.srr_phone_eg) +
                extractedPhoneExample);
        this.countries = countries;

        loginContactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error line from a failed request and restores the button to
                // full opacity.
                contactErrorTv.setVisibility(View.GONE);
                loginContactBtn.setAlpha((float) 1.0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics are logged before the request, with the trimmed input, the cached
                // driver id and the app version. The Enter/Done path below skips them and leaves
                // phoneNumber unset.
                firstTimeFlags.logButtonPress("SR_FIRST_TIME_MOBILE");
                loginRequester.logFirstTime(
                        loginContactEt.getText().toString().trim(),
                        SessionCache.getString("SR_DRIVER_ID", ContactLoginActivity.this),
                        SessionCache.getString("APP_VERSION", ContactLoginActivity.this));

                phoneNumber = loginContactEt.getText().toString().trim();
                requestOtp(phoneNumber);
            }
        });

        loginContactEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This fires for a hardware Enter key, when an event is present, or for the soft
                // keyboard's Done action. Returning false leaves the event unconsumed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    requestOtp(loginContactEt.getText().toString().trim());
                }
                return false;
            }

        });
    }

    /**
     * Builds the request from the picker's current dial code with a "+" prefix, so code 44 is sent
     * as "+44". The dialog appears before the call and is dismissed in onError or onSuccess.
     */
    private void requestOtp(String contact) {


        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading...", true);

        CountryCodePicker ccp = findViewById(R.id.contact_login_country_code_picker);

        final DriverAuthResetPw driverAuthResetPw = new DriverAuthResetPw();
        driverAuthResetPw.setCountry_code("+" + ccp.getSelectedCountryCode());
        driverAuthResetPw.setMobile(contact);

        // The listener is attached here rather than in onCreate, so the example hint follows
        // picker changes only after a request has been made. It also writes the new code into this
        // call's request object.
        ccp.setOnCountryChangeListener(
                new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected() {
                        ContactLoginActivity.this.phoneExample =
                                CountriesResponse.getPhoneExample(
                                        ContactLoginActivity.this.countries, ccp.getSelectedCountryNameCode());
                        ContactLoginActivity.this.example.setText(
                                getResources().getString(R.string.srr_phone_eg) +
                                        ContactLoginActivity.this.phoneExample);
                        String cc = ccp.getSelectedCountryCode();
                        Log.e("ESOS", "CCP " + cc);
                        driverAuthResetPw.setCountry_code("+" + cc);
                        Log.e("ESOS", "CCP ADDED CC " + driverAuthResetPw.getCountry_code());
                    }
                }
        );

        new AuthDomain(this).resetPassword(new Callback<Object>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(final String fault) {

                progress.dismiss();
                contactErrorTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object item) {
                progress.dismiss();
                // Caches the field's text as read when the response arrives, under "SR_PHONE". The
                // OTP screen receives the contact that was sent, tagged "CONTACT_LOGIN_FLOW".
                SessionCache.putString("SR_PHONE",loginContactEt.getText().toString().trim() , ContactLoginActivity.this);

                Toast.makeText(ContactLoginActivity.this, item.toString(), Toast.LENGTH_SHORT).show();
                startActivity(OtpLoginActivity.createIntent(ContactLoginActivity.this, contact, "CONTACT_LOGIN_FLOW"));
            }
        }, driverAuthResetPw);
    }

    /**
     * Callers use this to open the screen with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ContactLoginActivity.class);
    }
}
