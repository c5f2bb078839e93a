/*
 * Drives the password step of driver sign-in. The continue button is enabled once text is typed,
 * and a tap or the keyboard's done action sends the password with device details through
 * AuthDomain.loginWithPassword. On success the code pushes a CleverTap profile, then asks
 * AuthDomain to accept the terms-and-conditions code, and that success also requests shift IN
 * through DriverShiftRepository. A "204" reply leads to a device-token update and then the
 * language selector; any other reply is stored under tc_message and opens the terms screen. Failed
 * logins switch the layout into its invalid-password state through updateLoginUi.
 */
package com.melrara.driver.activity.login;

import app.api.AuthDomain;
import app.api.DriverRemoteRepository;
import app.api.DriverShiftRepository;
import app.callback.Callback;
import app.callback.DetailedCallback;
import app.analytics.AppConstants;
import app.config.SnackbarHelper;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;
import gpslog.AppLogger;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.activity.dialog.LanguageSelectorDialog;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordLoginActivityCopy extends AppCompatActivity {
    @BindView(R.id.showpassword_btn)
    ImageView showpasswordBtn;
    @BindView(R.id.login_continue_pw_btn)
    MaterialButton loginContinuePwBtn;
    @BindView(R.id.login_password_et)
    EditText loginPasswordEt;
    @BindView(R.id.pwerror_view)
    RelativeLayout pwerrorView;
    @BindView(R.id.reset_password_btn)
    TextView reset_password_btn;
    @BindView(R.id.invalid_title)
    TextView invalid_title;
    @BindView(R.id.password_tv)
    TextView passwordTv;
    @BindView(R.id.pw_view)
    View pwView;
    @BindView(R.id.pw_login_back)
    ImageView pwLoginBack;

    private SharedPreferences loggedInDriverPrefs;
    /**
     * Starts false. The show-password handler flips it on each tap, and it is true only after the
     * field was last given PasswordTransformationMethod, which masks the text.
     */
    private boolean passwordVisible;
    /**
     * Receives the result of the shift request made after terms acceptance. A reply of "IN" caches
     * shift status 1, and any other success string caches 2, so "OUT" gives 2.
     */
    private Callback<String> loginCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s) {
            ShiftStatusCache.getInstance(PasswordLoginActivityCopy.this).updateShiftStatus("IN".equals(s) ? 1 : 2);
        }

        @Override
        public void onError(String s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        ButterKnife.bind(this);

        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested implicitly, so the system may decline to show it.
        keyboard.showSoftInput(loginPasswordEt, InputMethodManager.SHOW_IMPLICIT);


        // The button stays disabled until the text watcher sees an edit, so an untouched field
        // cannot be submitted.
        loginContinuePwBtn.setEnabled(false);

        loggedInDriverPrefs = getSharedPreferences("LoggedInDriverIDs", MODE_PRIVATE);

        pwLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loginPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables the button first. When the edit leaves the field empty, the
                // reset branch below disables it again, so this order must be kept.
                loginContinuePwBtn.setAlpha(1f);
                showpasswordBtn.setEnabled(true);
                loginContinuePwBtn.setEnabled(true);

                if (s.length() == 0) {
                    updateLoginUi("reset");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showpasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps both the icon and the transformation method and records in
                // passwordVisible which one was applied.
                if (passwordVisible) {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility);
                    loginPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility_off);
                    loginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                }
            }
        });

        reset_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ContactLoginActivity through its createIntent without finishing, so this
                // screen stays on the back stack.
                startActivity(ContactLoginActivity.createIntent(PasswordLoginActivityCopy.this));
            }
        });

        loginContinuePwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is trimmed, so leading and trailing spaces are never sent, and an
                // all-space entry goes out as an empty string.
                String password = loginPasswordEt.getText().toString().trim();
                loginWithPassword(password);
            }
        });

        loginPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // By operator precedence this reads (event present and Enter) or action DONE, so
                // DONE fires even when keyEvent is null. Returning false leaves the action
                // unconsumed for default handling.
                if (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (i == EditorInfo.IME_ACTION_DONE)) {
                    String password = loginPasswordEt.getText().toString().trim();
                    loginWithPassword(password);
                }
                return false;
            }
        });
    }



    private void loadTermsAndConditions() {
        // Modal, indeterminate dialog for the terms request. Every callback except onComplete and
        // onFinish dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(PasswordLoginActivityCopy.this, "", "Loading...",
                true);

        final DriverAuthTC driverAuthTC = new DriverAuthTC();
        // The request carries the session's stored Id and the fixed code TERMS_AND_CONDITIONS.
        driverAuthTC.setDriver_id(SessionCache.getString("Id", PasswordLoginActivityCopy.this));
        driverAuthTC.setCode("TERMS_AND_CONDITIONS");

        AuthDomain authDomain = new AuthDomain(PasswordLoginActivityCopy.this);
        authDomain.acceptTermsConditions(new DetailedCallback() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                Toast.makeText(PasswordLoginActivityCopy.this, "Session expired! TC", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorResponseBody) {
                progressDialog.dismiss();
                SnackbarHelper.showErrorSneaker(PasswordLoginActivityCopy.this, "Error", errorResponseBody);
            }

            @Override
            public void onNotice(String message) {
                progressDialog.dismiss();
                Toast.makeText(PasswordLoginActivityCopy.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarning(String message) {
                progressDialog.dismiss();
                Toast.makeText(PasswordLoginActivityCopy.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String failureResponsebody) {
                progressDialog.dismiss();
                SnackbarHelper.showErrorSneaker(PasswordLoginActivityCopy.this, "Error", failureResponsebody);
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();

                Log.d("PasswordLoginActivity", data.toString());
                Log.d("CYBER", "agreetermscond Success");

                // Each successful terms call also requests shift IN with force_offline false. The
                // result reaches loginCallback and is not awaited before the branch below runs.
                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(false);
                DriverShiftRepository driverShiftRepository = new DriverShiftRepository(PasswordLoginActivityCopy.this);
                driverShiftRepository.updateDriverShift(loginCallback, driverShiftRequest, "IN");

                // The reply is compared as text. "204", case ignored, skips the terms screen and
                // goes to fetchCoreConfig with the stored Security_token and Id. Any other text is
                // saved as tc_message and the terms activity is opened while this one keeps
                // running.
                if (data.toString().equalsIgnoreCase("204")) {
                    Log.d("CYBER", "calling getCoreConfig");
                    fetchCoreConfig(SessionCache.getString("Security_token", getApplicationContext()), SessionCache.getString("Id", getApplicationContext()));
                } else {
                    SessionCache.putString("tc_message", data.toString(), PasswordLoginActivityCopy.this);
                    startActivity(TermsConditionsLoginActivity.getStartIntent(PasswordLoginActivityCopy.this));
                }
            }
        }, driverAuthTC);
    }


    /**
     * Upper-cases the first letter after the start or after whitespace and leaves all other
     * characters as they are; null or empty input is returned unchanged. Only whitespace re-arms
     * the flag, so "samsung galaxy" gives "Samsung Galaxy" and "2nd item" gives "2Nd Item",
     * because the digit does not consume it.
     */
    private static String toTitleCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * Sends only updateDeviceToken with the given token and driver id. On success it opens
     * LanguageSelectorDialog and finishes this activity, so Back no longer returns here. Session
     * end and errors just dismiss the dialog.
     */
    private void fetchCoreConfig(String token, String driverId) {
        ProgressDialog progressDialog = ProgressDialog.show(
                this, "", "Loading...", true);

        DriverRemoteRepository driverRemoteRepository = new DriverRemoteRepository(PasswordLoginActivityCopy.this);
        driverRemoteRepository.updateDeviceToken(new Callback() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onError(String errorResponseBody) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                Intent intent = new Intent(PasswordLoginActivityCopy.this, com.melrara.driver.activity.dialog.LanguageSelectorDialog.class);
                startActivity(intent);
                finish();
            }
        }, token, driverId);


    }

    /**
     * The startsWith check is case-sensitive. Manufacturer "Google" with model "Pixel 6" gives
     * "Google Pixel 6". A model already starting with the manufacturer is title-cased alone, which
     * avoids repeating the brand.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return toTitleCase(model);
        } else {
            return toTitleCase(manufacturer) + " " + model;
        }
    }

    /**
     * Reads the first line of /proc/meminfo as kilobytes and scales it to the largest unit above
     * 1, with at most two decimals. For "MemTotal: 3867656 kB", 3867656 / 1048576 is about 3.6885,
     * giving "3.69 GB". An IOException yields "".
     */
    public static String getTotalMemory(){
        NumberFormat decimalFormat = new DecimalFormat("#.##");
        String tRam = "";
        RandomAccessFile reader = null;
        String load = null;
        Double totRam = 0.0;
        String lastValue = "";

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // The loop keeps the last run of digits on the line; on a "MemTotal: N kB" line that
            // run is N.
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            totRam = Double.parseDouble(value);
            double mb = totRam / 1024.0;
            double gb = totRam / 1048576.0;
            double tb = totRam / 1073741824.0;

            // The tests are strictly greater than 1, so 1024 kB gives mb of exactly 1, falls
            // through to the last branch and prints "1024 KB".
            if (tb > 1) {
                tRam = decimalFormat.format(tb).concat(" TB");
            } else if (gb > 1) {
                tRam = decimalFormat.format(gb).concat(" GB");
            } else if (mb > 1) {
                tRam = decimalFormat.format(mb).concat(" MB");
            } else {
                tRam = decimalFormat.format(totRam).concat(" KB");
            }

            lastValue = tRam;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return lastValue;
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted. Otherwise it returns the telephony device
     * id if it is non-empty, or Build.SERIAL if it is not. Any exception along the way gives
     * "not_found".
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return "";
            }

            String deviceId = mTelephony.getDeviceId();
            Log.e("imei", "=" + deviceId);
            if (deviceId != null && !deviceId.isEmpty()) {
                return deviceId;
            }
            return Build.SERIAL;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "not_found";
    }

    /**
     * Builds the login request from the password, device identifiers and app version, then sends
     * it through AuthDomain. Success hands off to pushCleverTapProfile and loadTermsAndConditions.
     */
    private void loginWithPassword(String password) {
        ProgressDialog progressDialog = ProgressDialog.show(
                this, "", "Loading...", true);

        // ANDROID_ID is kept in AppConstants.fcmToken and in the session as DeviceId, and is sent
        // as the model's device field. The Firebase instance token is stored as FCM_TOKEN_ID and
        // sent as deviceToken.
        AppConstants.fcmToken = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SessionCache.putString("DeviceId", AppConstants.fcmToken, this);
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        SessionCache.putString("FCM_TOKEN_ID", deviceToken, this);

        DriverLoginModel driverLoginModel = new DriverLoginModel();
        driverLoginModel.setPhone(0);
        driverLoginModel.setDriverId(TripStateManager.getInstance().getRetryCount());
        driverLoginModel.setPassword(password);
        driverLoginModel.setDevice(AppConstants.fcmToken);
        driverLoginModel.setDeviceToken(deviceToken);
        driverLoginModel.setDeviceType("1");


        // DeviceInfo is an inner class, so it is created through a separate DriverLoginModel
        // instance and then attached to driverLoginModel. The IMEI and SIM IMSI fields both take
        // getDeviceId's result.
        DriverLoginModel.DeviceInfo deviceInfo = new DriverLoginModel().new DeviceInfo();
        deviceInfo.setModel(getDeviceName());
        deviceInfo.setOs(Build.VERSION.RELEASE);
        deviceInfo.setImei(getDeviceId(this));
        deviceInfo.setSimImsi(getDeviceId(this));
        deviceInfo.setRam(getTotalMemory());
        driverLoginModel.setDeviceInfo(deviceInfo);
        Log.d("LOGIN_DEVICE_INFO", "device info: "+deviceInfo.getModel()+" "+ deviceInfo.getOs()+" "+ deviceInfo.getImei()+" "+ deviceInfo.getSimImsi());


        // Becomes name_code, so "2.3.1" with code 45 gives "2.3.1_45". It stays empty if the
        // package lookup fails, and it is passed alongside the model.
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName + "_" + info.versionCode;
            AppLogger.d("OLDWAY", " versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("OLDWAY REQ", "" + driverLoginModel.toString());

        new AuthDomain(PasswordLoginActivityCopy.this).loginWithPassword(new DetailedCallback() {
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

            // Error, failure and cancel all switch the screen to its invalid-password state.
            // Notice and warning only dismiss the dialog.
            @Override
            public void onError(String errorResponseBody) {
                progressDialog.dismiss();
                updateLoginUi("password");
                SnackbarHelper.showErrorSneaker(PasswordLoginActivityCopy.this, "Error", errorResponseBody);
            }

            @Override
            public void onNotice(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onWarning(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failureResponsebody) {
                progressDialog.dismiss();
                updateLoginUi("password");
                Toast.makeText(PasswordLoginActivityCopy.this, failureResponsebody, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                updateLoginUi("password");
            }

            @Override
            public void onSuccess(Object data) {
                // The profile push runs before the terms request, and that request opens its own
                // dialog.
                progressDialog.dismiss();
                Log.d("OLDWAY", "Login Password Success");
                pushCleverTapProfile();
                loadTermsAndConditions();
            }
        }, driverLoginModel, versionName);
    }


    /**
     * Toggles the invalid-password error views and the label color. Any flag other than "password"
     * also greys out and disables the continue button.
     */
    private void updateLoginUi(String flag) {
        Log.d("PASS_ERROR", "login_ui_change: " + flag);
        // String.matches needs a full regex match, so only the exact flag "password" takes this
        // branch. This branch leaves the button enabled, so the driver can retry at once.
        if (flag.matches("password")) {
            invalid_title.setVisibility(View.VISIBLE);
            pwView.setVisibility(View.VISIBLE);
            passwordTv.setTextColor(ContextCompat.getColor(this, R.color.red));

        } else {
            invalid_title.setVisibility(View.GONE);
            pwView.setVisibility(View.GONE);
            passwordTv.setTextColor(Color.parseColor("#000b38"));
            loginContinuePwBtn.setAlpha(0.5f);
            loginContinuePwBtn.setEnabled(false);
        }
    }

    /**
     * Logs the driver in to CleverTap with the session driver id as both Identity and DriverId. A
     * NullPointerException is caught and logged, so the caller goes on to the terms request.
     */
    private void pushCleverTapProfile() {
        try {
            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("Identity", SessionCache.getDriverId(this));
            profileUpdate.put("DriverId", SessionCache.getDriverId(this));
            CleverTapAPI.getDefaultInstance(getApplicationContext()).onUserLogin(profileUpdate);
        } catch (NullPointerException e) {
            Log.d("Err", e.getMessage());
        }
    }
}
