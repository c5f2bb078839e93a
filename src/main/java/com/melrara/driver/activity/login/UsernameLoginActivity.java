/*
 * Lets a driver log in by username, with the country code defaulting to the one from the device's
 * SIM or network. Continue, or Enter or Done on the keyboard, sends the trimmed username to
 * checkUsername, and the callback's outcome picks the next step. onNotice logs analytics and calls
 * checkUsernameForOtp, which asks whether password login is enabled and then opens the OTP screen.
 * onWarning stores the username and opens the contact login screen, and onCancel shows the inline
 * username error. The screen also offers help, registration and a back arrow. When no FCM token is
 * cached, it deletes the current token and fetches a new one into the session cache.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hbb20.CountryCodePicker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.self_register.RegisterPhoneActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUsername;

import app.api.AuthDomain;
import app.api.ProfileDomain;
import app.callback.Callback;
import app.callback.DetailedCallback;
import app.analytics.CleverTapWrapper;
import app.config.EventTracker;
import app.config.SnackbarHelper;
import config.ToastHelper;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.trip.state.TripStateManager;

import java.util.Locale;

import org.json.JSONObject;

public class UsernameLoginActivity extends AppCompatActivity {
    @BindView(R.id.by_proceeding_tv)
    TextView by_proceeding_tv;

    @BindView(R.id.unNewloginBack)
    ImageView unNewloginBack;

    @BindView(R.id.help_btn)
    LinearLayout help_btn;

    @BindView(R.id.register_btn)
    LinearLayout register_btn;

    @BindView(R.id.app_version_tv)
    TextView app_version_tv;

    @BindView(R.id.un_error_view)
    TextView unerrorView;

    @BindView(R.id.login_username_et)
    EditText loginUsernameEt;

    @BindView(R.id.login_continue_btn)
    CardView loginContinueUnBtn;

    /**
     * Holds the last trimmed text that was submitted; both the Continue click and the keyboard
     * action write it before calling submitUsername.
     */
    private String username;

    private CleverTapWrapper analyticsTracker;

    /**
     * Created in onCreate and used by onNotice and the register button, both of which can only run
     * after onCreate has set it.
     */
    AnalyticsLogger eventTracker;

    EventTracker registrationTracker;

    /**
     * Passes the retry count from TripStateManager along with the request. On success it opens the
     * OTP screen in every case: isPasswordEnabled defaults to false and phone to "" when the reply
     * is not a JSONObject or a key is missing. The log line reads phone first, so a reply of
     * {"isPasswordEnabled":true} with no phone throws there and both values keep their defaults.
     */
    private void checkUsernameForOtp() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        final ProfileDomain profileDomain = new ProfileDomain(this);

        Callback passwordRequest = new Callback<Object>() {
            @Override
            public void onSessionEnded() {
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                ToastHelper.Alerts.show(UsernameLoginActivity.this, errorMsg, "FAILED", 3);
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                Boolean isPasswordEnabled = false;
                String phone = "";
                if (data instanceof JSONObject) {
                    try {
                        Log.i("OTPTHING", "bool " + ((JSONObject) data).getString("phone"));
                        isPasswordEnabled = ((JSONObject) data).getBoolean("isPasswordEnabled");
                        phone = ((JSONObject) data).getString("phone");
                    } catch (Exception ex) {
                    }
                }
                startActivity(OtpLoginActivity.createIntentWithPassPath(UsernameLoginActivity.this, phone, "OTP_LOGIN_FLOW", isPasswordEnabled));
            }
        };

        profileDomain.fetchPasswordEnabledWithVersion(passwordRequest, TripStateManager.getInstance().getRetryCount());
    }

    /**
     * Joins the version name and code with an underscore, so name "2.3.1" and code 45 give
     * "2.3.1_45"; if the package lookup fails, it returns "".
     */
    private String getAppVersionName() {
        String versionName = "";
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            String appVersion = versionName + "_" + versionCode;
            return appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, UsernameLoginActivity.class);
        return intent;
    }

    /**
     * Only a successful task stores the token under FCM_TOKEN_ID. A failure only logs, which
     * leaves the cache empty, so the next onCreate tries again.
     */
    private void onTokenFetched(Task<String> task) {
        if (task.isSuccessful()) {
            String token = task.getResult();
            SessionCache.putString("FCM_TOKEN_ID", token, UsernameLoginActivity.this);
            Log.d("FCM Token: ", "token received");
        } else {
            Log.w("FCM Token:", "Fetching token failed", task.getException());
        }
    }

    /**
     * A new token is requested only after the old one is deleted; if deletion fails, nothing is
     * fetched until a later onCreate.
     */
    private void onTokenDeleted(Task<Void> task) {
        if (task.isSuccessful()) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(token -> {
                onTokenFetched(token);
            });
        }
    }

    /**
     * Builds the request with otp_login set to true and the picker's dialling code prefixed with
     * "+", so a picker code of "977" is sent as "+977".
     */
    private void submitUsername(final String username) {
        final ProgressDialog progressDialog = ProgressDialog.show(UsernameLoginActivity.this, "", "Loading...", true);
        final DriverAuthUsername driverAuthUsername = new DriverAuthUsername();
        driverAuthUsername.setUsername(username);
        driverAuthUsername.setOtp_login(true);

        CountryCodePicker ccp = findViewById(R.id.user_login_country_code_picker);

        ccp.getSelectedCountryNameCode();

        driverAuthUsername.setCountry_code("+" + ccp.getSelectedCountryCode());
        // The listener captures this call's request object and rewrites its country code, with the
        // same "+" prefix, whenever a different country is picked.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String defaultCCPOption = ccp.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + defaultCCPOption);
                driverAuthUsername.setCountry_code("+" + defaultCCPOption);
                Log.e("ESOS", "CCP ADDED CC " + driverAuthUsername.getCountry_code());
            }
        });
        final AuthDomain authDomain = new AuthDomain(this);

        // Each outcome picks its own next screen or message; onSuccess does nothing, so a plain
        // success leaves the user on this screen.
        DetailedCallback usernameRequest = new DetailedCallback() {
            @Override
            public void onSessionEnded() {
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                ToastHelper.Alerts.show(UsernameLoginActivity.this, errorMsg, "FAILED", 3);
            }

            @Override
            public void onSuccess(Object data) {

            }

            // The username is known, so events are logged and the OTP check starts; that check
            // shows its own progress dialog.
            @Override
            public void onNotice(String message) {
                progressDialog.dismiss();
                eventTracker.logButtonPress("REGISTERED_LOGIN_USERNAME");
                registrationTracker.logLoginUsername(loginUsernameEt.getText().toString().trim(), SessionCache.getString("APP_VERSION", UsernameLoginActivity.this));
                checkUsernameForOtp();
            }

            // Shows the inline error under the field; it is hidden again once the field is
            // emptied.
            @Override
            public void onCancel() {
                setUsernameErrorVisible("username");
                progressDialog.dismiss();
            }

            // Stores the field's current trimmed text, read when the callback runs rather than the
            // submitted value, as SR_DRIVER_ID for the contact login screen.
            @Override
            public void onWarning(String message) {
                progressDialog.dismiss();
                SessionCache.putString("SR_DRIVER_ID", loginUsernameEt.getText().toString().trim(), UsernameLoginActivity.this);
                startActivity(ContactLoginActivity.createIntent(UsernameLoginActivity.this));
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                Toast.makeText(UsernameLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };

        authDomain.checkUsername(usernameRequest, driverAuthUsername);
    }

    /**
     * Shows the error for "username". Any other value hides the error and disables Continue at
     * half opacity. "username" has no regex metacharacters, so matches acts as an equality test
     * here.
     */
    private void setUsernameErrorVisible(final String state) {
        if (state.matches("username")) {
            unerrorView.setVisibility(View.VISIBLE);
        } else {
            unerrorView.setVisibility(View.GONE);
            loginContinueUnBtn.setEnabled(false);
            loginContinueUnBtn.setAlpha(0.5f);
        }
    }

    /**
     * Returns the stored MelraRa_Locale only when it is en, si, ta, hi or ne; a missing preference
     * or any other value, such as "fr", gives "en".
     */
    public String getSelectedLocale() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UsernameLoginActivity.this);
        String selectedLocale = settings.getString("MelraRa_Locale", "en");
        Log.i("CHECKLOCALE", "" + selectedLocale);
        if (selectedLocale.equals("en")) {
            return "en";
        } else if (selectedLocale.equals("si")) {
            return "si";
        } else if (selectedLocale.equals("ta")) {
            return "ta";
        } else if (selectedLocale.equals("hi")) {
            return "hi";
        } else if (selectedLocale.equals("ne")) {
            return "ne";
        }
        return "en";
    }


    /**
     * Tries the SIM's ISO country first, then the network's for phones that are not CDMA, and
     * accepts only two-letter values. It returns them lowercased, for example "np", and returns
     * null when neither source works or any exception is thrown.
     */
    public String getSimCountryCode(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login);
        ButterKnife.bind(this);
        Log.i("CHECKLOCALE", "abl " + getSelectedLocale());
        by_proceeding_tv.setMovementMethod(LinkMovementMethod.getInstance());
        app_version_tv.setText("Version " + getAppVersionName());
        // Continue stays disabled until the first text change in the username field.
        loginContinueUnBtn.setEnabled(false);

        analyticsTracker = new CleverTapWrapper(this);

        eventTracker = new AnalyticsLogger(this);

        registrationTracker = new EventTracker(this);

        //Set Default Country Picked By Device
        CountryCodePicker ccp = findViewById(R.id.user_login_country_code_picker);
        if (getSimCountryCode(this) != null) {
            // The picker takes an upper-case name code, so "np" becomes "NP"; getSimCountryCode
            // runs a second time here rather than reusing the checked value.
            ccp.setCountryForNameCode(getSimCountryCode(this).toUpperCase());
        }

        unNewloginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the launch screen without finishing this one, so it stays on the back
                // stack.
                startActivity(new Intent(UsernameLoginActivity.this, LaunchActivity.class));
            }
        });

        loginUsernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any change enables Continue, even one that empties the field. In that case the
            // "reset" call then hides the error and disables it again, so typing "a" and then
            // deleting it leaves Continue disabled.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                loginContinueUnBtn.setEnabled(true);
                loginContinueUnBtn.setAlpha(1f);

                if (charSequence.length() == 0) {
                    setUsernameErrorVisible("reset");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        loginContinueUnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsTracker.pushEvent("REG_FLOW_LOGIN_CONTINUE");
                username = loginUsernameEt.getText().toString().trim();
                submitUsername(username);
            }
        });

        loginUsernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
                // Submits only while Continue is enabled and the action is either an Enter key
                // event or IME_ACTION_DONE; the int named keyCode carries the editor action id.
                // This path does not push the REG_FLOW_LOGIN_CONTINUE event that the button sends.
                if (loginContinueUnBtn.isEnabled() && (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo.IME_ACTION_DONE))) {
                    username = loginUsernameEt.getText().toString().trim();
                    submitUsername(username);
                }
                // Returning false does not consume the action, so the system's default handling
                // still runs.
                return false;
            }
        });

        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HelpNewActivity.createIntent(UsernameLoginActivity.this));
            }
        });

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTracker.logButtonPress("APP_SR_REGISTER");
                registrationTracker.logRegister(SessionCache.getString("SR_LANGUAGE", UsernameLoginActivity.this), SessionCache.getString("APP_VERSION", UsernameLoginActivity.this));
                // Stored registration data is cleared first so the new registration starts with
                // nothing carried over.
                SessionCache.clearRegistrationData(UsernameLoginActivity.this);
                Intent regIntent = new Intent(UsernameLoginActivity.this, RegisterPhoneActivity.class);
                startActivity(regIntent);
            }
        });

        // Request a fresh FCM token when none is stored
        String driverId = SessionCache.getString("FCM_TOKEN_ID", UsernameLoginActivity.this);
        Log.d("FCM Token fcmKey: ", "checking stored token");
        // driverId here holds the cached FCM token; a null or empty value triggers the delete and
        // then the fetch of a new token.
        if (driverId == null || driverId.isEmpty()) {
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                onTokenDeleted(task);
            });
        } else {
            Log.d("FCM Token fcmKey: ", "token already stored");
        }
    }
}
