/*
 * Collects a username and a dialling prefix from a country picker, sends them in one auth check,
 * and routes the driver by which callback fires: a notice opens the password screen, a warning
 * opens the contact screen, a cancel styles the username field as an error, and errors or failures
 * show a snackbar or toast. onCreate binds the views and preselects the picker from the SIM or
 * network country. It also wires a text watcher that enables the continue button and resets the
 * error look when the field is emptied. The button and the keyboard Done/Enter action both read
 * the trimmed text and call submitUsername, which owns a progress dialog that the routing
 * callbacks dismiss.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;

import app.analytics.CleverTapWrapper;
import app.api.AuthDomain;
import app.callback.DetailedCallback;
import app.config.SnackbarHelper;

import java.util.Locale;

public class UsernameLoginActivityCopy extends AppCompatActivity {
    @BindView(R.id.login_username_et)
    EditText loginUsernameEt;

    @BindView(R.id.login_continue_un_btn)
    MaterialButton loginContinueUnBtn;


    @BindView(R.id.username_tv)
    TextView usernameTv;
    @BindView(R.id.unerror_view)
    TextView unerrorView;
    @BindView(R.id.un_view)
    View unView;
    @BindView(R.id.un_newlogin_back)
    ImageView unNewloginBack;

    /**
     * Last trimmed username; the button path and the editor-action path both write it just before
     * calling submitUsername.
     */
    private String username;

    /**
     * Created in onCreate and used only by the continue-button click, so a keyboard submission
     * pushes no analytics event.
     */
    private CleverTapWrapper analytics;


    private void submitUsername(final String username) {
        // Indeterminate dialog that blocks the screen until one of the outcome callbacks dismisses
        // it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);


        final DriverAuthUsername request = new DriverAuthUsername();
        request.setUsername(username);

        //country code integration
        CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.user_login_country_code_picker);
        String countryCode = ccp.getSelectedCountryNameCode();
        // The prefix is "+" followed by the picker's numeric code, so a picker code of 977 is
        // stored as "+977".
        String code = "+" + ccp.getSelectedCountryCode();
        request.setCountry_code(code);

        // The listener captures this same request object, so a later picker change rewrites its
        // prefix through that reference.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String code = ccp.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + code);
                request.setCountry_code("+" + code);
                Log.e("ESOS", "CCP ADDED CC " + request.getCountry_code());
            }
        });

        // Outcomes arrive on separate callbacks: onNotice opens the password screen, onWarning the
        // contact screen, onCancel flags the field, and onError and onFailure report the message;
        // each of these five dismisses the dialog first.
        new AuthDomain(this).checkUsername(new DetailedCallback() {
            @Override
            public void onNotice(String message) {
                dialog.dismiss();
                startActivity(PasswordLoginActivity.createIntent(UsernameLoginActivityCopy.this));
            }

            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {
                dialog.show();

            }

            @Override
            public void onSuccess(Object message) {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                SnackbarHelper.showErrorSneaker(UsernameLoginActivityCopy.this, "Error", message);
            }

            @Override
            public void onCancel() {
                // The driver stays on this screen with the field styled as an error; the styling
                // stays until the field is emptied.
                updateErrorState("username");
                dialog.dismiss();
            }

            @Override
            public void onWarning(String message) {
                dialog.dismiss();
                startActivity(ContactLoginActivity.createIntent(UsernameLoginActivityCopy.this));
            }

            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                Toast.makeText(UsernameLoginActivityCopy.this, message, Toast.LENGTH_SHORT).show();
            }
        }, request);
    }

    /**
     * Only a state that matches "username" as a whole shows the error label, the underline view
     * and the red title. Any other value hides them, restores the dark title colour and also
     * disables and dims the continue button.
     */
    private void updateErrorState(String state) {

        if (state.matches("username")) {
            unerrorView.setVisibility(View.VISIBLE);
            unView.setVisibility(View.VISIBLE);
            usernameTv.setTextColor(ContextCompat.getColor(this, R.color.red));

        } else {
            unerrorView.setVisibility(View.GONE);
            unView.setVisibility(View.GONE);
            usernameTv.setTextColor(Color.parseColor("#000b38"));
            // Trace: clearing the field makes onTextChanged enable the button at alpha 1.0 and
            // then call this with "reset", so the button ends disabled at alpha 0.5 and an empty
            // field cannot be submitted.
            loginContinueUnBtn.setEnabled(false);
            loginContinueUnBtn.setAlpha(0.5f);

        }
    }

    // Returns the SIM (or network) country, used to preselect the country code picker
    public String getSimCountryCode(Context context) {
        // The SIM country is tried first. A value counts only if it has exactly two characters,
        // and it is lowercased, so "NP" becomes "np". Any exception from the lookup is swallowed
        // and null is returned.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns ISO 3166-1 Alpha-2 country code if available or null if not
            String countryCodeValue = telephonyManager.getSimCountryIso();
            if (countryCodeValue != null && countryCodeValue.length() == 2) {
                return countryCodeValue.toLowerCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // Reached only when the SIM value is missing or not two characters long and the
                // phone type isn't CDMA; the same two-character check applies.
                countryCodeValue = telephonyManager.getNetworkCountryIso();
                if (countryCodeValue != null && countryCodeValue.length() == 2) {
                    return countryCodeValue.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        // Null means neither source gave a two-character code, and onCreate then leaves the picker
        // at its default country.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_login);
        ButterKnife.bind(this);

        // Starts disabled so nothing can be submitted until the driver types; the text watcher
        // enables it.
        loginContinueUnBtn.setEnabled(false);
        analytics = new CleverTapWrapper(this);

        CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.user_login_country_code_picker);
        if (getSimCountryCode(this) != null) {
            // The picker takes an uppercase name code, so "np" from the lookup is passed as "NP".
            ccp.setCountryForNameCode(getSimCountryCode(this).toUpperCase());
        }

        unNewloginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        loginUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables the button, deletions included.
                loginContinueUnBtn.setEnabled(true);
                loginContinueUnBtn.setAlpha(1.0f);


                // Only a fully empty field resets the error look and disables the button again.
                if (s.length() == 0) {
                    updateErrorState("reset");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginContinueUnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.pushEvent("REG_FLOW_LOGIN_CONTINUE");
                // Trimmed so that leading or trailing spaces are never sent as part of the
                // username.
                username = loginUsernameEt.getText().toString().trim();
                submitUsername(username);
            }
        });

        loginUsernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits only while the button is enabled, on a hardware Enter key event or the
                // IME Done action, so after a reset the keyboard path cannot send an empty field.
                if (loginContinueUnBtn.isEnabled() && ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))) {
                    username = loginUsernameEt.getText().toString().trim();
                    submitUsername(username);
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });


    }


}
