/*
 * A second phone-entry screen on its own layout that requests an OTP through
 * AuthDomain.resetPassword, without cached country data or analytics. onCreate presets the country
 * picker from the SIM or network country found by getSimCountryCode, and wires the button, back
 * arrow and keyboard action to requestOtp. On success requestOtp opens OtpLoginActivity. On
 * failure it turns the label red and shows the error text and a marker view, all of which the next
 * keystroke resets.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;

import app.api.AuthDomain;
import app.callback.Callback;

import java.util.Locale;

public class ContactLoginActivityCopy extends AppCompatActivity {

    @BindView(R.id.login_contact_btn)
    Button loginContactBtn;

    @BindView(R.id.login_contact_et)
    EditText loginContactEt;

    @BindView(R.id.contact_login_back)
    ImageView contactLoginBack;

    @BindView(R.id.contacterror_tv)
    TextView contactErrorTv;

    @BindView(R.id.contact_view)
    View contactView;

    @BindView(R.id.contact_tv)
    TextView contactTv;

    private String phoneNumber;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_login);
        ButterKnife.bind(this);

        CountryCodePicker ccp = findViewById(R.id.contact_login_country_code_picker);

        // The lookup runs twice, and when it returns null the picker keeps its own default. The
        // lowercase code is upper-cased for the picker, so "gb" becomes "GB".
        if (getSimCountryCode(this) != null) {
            ccp.setCountryForNameCode(getSimCountryCode(this).toUpperCase());
        }

        loginContactEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Undoes onError's styling on every edit: the label goes back to its dark colour,
                // the error text and marker are hidden, and the button is made opaque.
                contactTv.setTextColor(Color.parseColor("#000b38"));
                contactErrorTv.setVisibility(View.GONE);
                contactView.setVisibility(View.GONE);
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
                // Only the button path stores phoneNumber; the keyboard path passes the text
                // straight to requestOtp.
                phoneNumber = loginContactEt.getText().toString().trim();
                requestOtp(phoneNumber);
            }
        });

        loginContactEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This fires for an Enter key from a hardware event or for the Done action;
                // returning false leaves the event unconsumed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    requestOtp(loginContactEt.getText().toString().trim());
                }
                return false;
            }

        });
    }

    /**
     * The dial code gets a "+" prefix, so picker code 44 is sent as "+44". The progress dialog is
     * shown up front and dismissed in onError or onSuccess.
     */
    private void requestOtp(String contact) {


        final ProgressDialog progress = ProgressDialog.show(this, "",
                "Loading...", true);

        CountryCodePicker ccp = findViewById(R.id.contact_login_country_code_picker);

        final DriverAuthResetPw driverAuthResetPw = new DriverAuthResetPw();
        driverAuthResetPw.setCountry_code("+" + ccp.getSelectedCountryCode());
        driverAuthResetPw.setMobile(contact);

        // The listener is registered on each request and writes into that call's request object.
        // It only updates the dial code, since this screen has no example hint.
        ccp.setOnCountryChangeListener(
                new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected() {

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
                // The red label, visible error text and marker view together flag the field, and
                // onTextChanged reverses all three.
                contactTv.setTextColor(ContextCompat.getColor(ContactLoginActivityCopy.this, R.color.red));
                contactErrorTv.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object item) {
                progress.dismiss();

                // Shows the server's reply by its toString, then opens the OTP screen with the
                // contact that was sent and the contact-login flow tag.
                Toast.makeText(ContactLoginActivityCopy.this, item.toString(), Toast.LENGTH_SHORT).show();
                startActivity(OtpLoginActivity.createIntent(ContactLoginActivityCopy.this, contact, "CONTACT_LOGIN_FLOW"));
            }
        }, driverAuthResetPw);
    }

    /**
     * Returns a lowercase two-letter country code or null. It uses the SIM's code if that has
     * exactly two characters, or otherwise the network's code, unless the phone type is CDMA,
     * where no network lookup is made. Any exception, including a null TelephonyManager, yields
     * null.
     */
    public String getSimCountryCode(final Context context) {
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE
            );
            final String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
