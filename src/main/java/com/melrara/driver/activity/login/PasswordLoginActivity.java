/*
 * Runs the password step of driver sign-in: it sends the typed password with device details to the
 * auth service, then chains a terms-and-conditions check, a shift check-in, a device-token update
 * and a language-preference upload before opening the splash screen. ButterKnife binds the views
 * in onCreate, and the continue button stays disabled until the field has text. Each network step
 * runs behind a modal ProgressDialog and starts only from the previous step's onSuccess, so the
 * order is login, then terms, then shift and token. The ID of each driver who gets through the
 * token step is appended to a JSON list in a private preferences file.
 */
package com.melrara.driver.activity.login;

import app.api.AuthDomain;
import app.api.DriverRemoteRepository;
import app.api.DriverShiftRepository;
import app.api.LanguageService;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import app.analytics.AppConstants;
import app.config.EventTracker;
import app.config.SnackbarHelper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.DetailedCallback;
import app.callback.Callback;

import app.tracking.AnalyticsLogger;

import app.prefs.SessionCache;
import app.typeref.TypeReference;
import app.trip.state.TripStateManager;
import gpslog.AppLogger;

public class PasswordLoginActivity extends AppCompatActivity {

    /**
     * Records button-press events such as REGISTERED_LOGIN_PWD_PASSED and
     * REGISTERED_LOGIN_PWD_FAILED; created in onCreate, so it is null before then.
     */
    AnalyticsLogger eventTracker;
    /**
     * Reports each password attempt's outcome ("passed" or "failed") with the driver ID and app
     * version read from SessionCache.
     */
    EventTracker reporter;
    /**
     * Opened in onCreate on the "LoggedInDriverIDs" file; getDriverIdList and saveDriverId rely on
     * it, so they must not run before onCreate.
     */
    private SharedPreferences driverIdPrefs;


    @BindView(R.id.resetPasswordBtn)
    TextView reset_password_btn;
    @BindView(R.id.cv_login_continue_btn)
    CardView loginContinuePwBtn;

    @BindView(R.id.et_login)
    EditText loginPasswordEt;

    @BindView(R.id.ivBack)
    ImageView pwLoginBack;

    @BindView(R.id.tv_invalid_title)
    TextView invalid_title;

    @BindView(R.id.iv_show_password)
    ImageView showpasswordBtn;

    /**
     * Toggled by the eye icon; each tap swaps the field's transformation method and the icon, then
     * flips this flag.
     */
    private boolean passwordVisible = false;
    /**
     * Code sent with the terms request so the server knows which agreement to check.
     */
    private final String termsCode = "TERMS_AND_CONDITIONS";

    public static Intent createIntent(Context context) {
        return new Intent(context, PasswordLoginActivity.class);
    }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, the telephony device ID when it is
     * non-empty, or Build.SERIAL otherwise. The value "not_found" is set before the lookup so it
     * is what remains when any exception is thrown, for example when no TelephonyManager is
     * returned.
     */
    public static String getDeviceImei(Context context) {
        String deviceId = "";
        try {
            deviceId = "not_found";

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            @SuppressLint("MissingPermission") String resource_id = telephonyManager.getDeviceId();

            if ((resource_id != null) && (!resource_id.isEmpty())) {
                deviceId = resource_id;
            } else {
                deviceId = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Avoids repeating the maker's name: with manufacturer "samsung" and model "SM-G960F" the
     * result is "Samsung SM-G960F", while a model that already starts with the manufacturer string
     * (case-sensitive) is only capitalized.
     */
    public static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace; non-letters before that
     * letter keep the flag set, and later letters are left as they are. Example: "samsung
     * sm-g960f" gives "Samsung Sm-g960f". Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
    /**
     * Builds a human-readable total RAM string for the login payload, choosing the largest unit
     * whose value is strictly above 1 and formatting to at most two decimals.
     */
    public static String getTotalMemoryText() {
        DecimalFormat precision = new DecimalFormat("#.##");
        String val = "";
        try {
            double ramTb, ramGb, ramMb, ramKb;

            // Only the first line is read, which on Linux is the MemTotal entry in kilobytes.
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last digit run on the line, so "MemTotal: 3891232 kB" yields "3891232".
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            // Example: 3891232 KB gives 3800.03 MB and 3.71 GB, so "3.71 GB" is returned. Because
            // the comparisons are strict, exactly 1024 KB stays "1024 KB" rather than "1 MB".
            ramKb = Double.parseDouble(value);
            ramMb = ramKb / 1024.0;
            ramGb = ramKb / 1048576.0;
            ramTb = ramKb / 1073741824.0;

            if (Double.compare(ramTb, 1.0) > 0) {
                val = precision.format(ramTb).concat(" TB");
            } else if (Double.compare(ramGb, 1.0) > 0) {
                val = precision.format(ramGb).concat(" GB");
            } else if (Double.compare(ramMb, 1.0) > 0) {
                val = precision.format(ramMb).concat(" MB");
            } else {
                val = precision.format(ramKb).concat(" KB");
            }
        } catch (IOException ex) {
            // On a read error the method returns the empty string set above.
            ex.printStackTrace();
        }
        return val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_srr_login_password);
        ButterKnife.bind(this);

        eventTracker = new AnalyticsLogger(this);
        reporter = new EventTracker(this);

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard so the password can be typed at once.
        imm.showSoftInput(loginPasswordEt, InputMethodManager.SHOW_IMPLICIT);

        // Continue stays off until the text watcher sees a change.
        loginContinuePwBtn.setEnabled(false);
        driverIdPrefs = getSharedPreferences("LoggedInDriverIDs", Context.MODE_PRIVATE);


        pwLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        loginPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any edit re-enables the button at full opacity; the empty check below then turns
                // it off again when the field has been cleared.
                loginContinuePwBtn.setAlpha(1.0f);
                showpasswordBtn.setEnabled(true);
                loginContinuePwBtn.setEnabled(true);

                if(charSequence.length()==0) {
                    // "reset" is any value other than "password" in updateLoginUi, so it hides the
                    // error text, dims the button to half opacity and disables it.
                    updateLoginUi("reset");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        showpasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the flag is true, the field switches to HideReturnsTransformationMethod
                // (plain text) and the visibility icon; otherwise it switches to
                // PasswordTransformationMethod (masked dots) and the visibility-off icon.
                if(passwordVisible==true){
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility);
                    loginPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible=false;

                }else{
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility_off);
                    loginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible=true;

                }
            }
        });




        reset_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset starts from the contact screen; this activity stays on the back
                // stack.
                startActivity(ContactLoginActivity.createIntent(PasswordLoginActivity.this));
            }
        });

        loginContinuePwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The password is trimmed, so leading or trailing spaces are never sent.
                loginWithPassword(loginPasswordEt.getText().toString().trim());


            }
        });

        loginPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key (event present) and the IME Done action (event
                // may be null, hence the null check).
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    loginWithPassword(loginPasswordEt.getText().toString().trim());
                }
                // Returning false leaves the event unconsumed, so default editor handling still
                // runs after the login call.
                return false;
            }
        });

    }

    /**
     * Second step after a good password: asks the server about the agreement for the stored driver
     * "Id". The response decides the next screen: "204" means no agreement is pending and the app
     * goes on to the token update; any other body is stored as "tc_message" and the terms screen
     * is opened.
     */
    private void checkTermsAndConditions() {

        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        DriverAuthTC Auth = new DriverAuthTC();
        Auth.setDriver_id(SessionCache.getString("Id", this));
        Auth.setCode(termsCode);

        new AuthDomain(this).acceptTermsConditions(new DetailedCallback() {
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                 // The server's error text is shown in a snackbar titled "Error", and the user
                 // stays on this screen.
                 SnackbarHelper.showSuccessSneaker(PasswordLoginActivity.this, "Error",error);

            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onSessionEnded() {
               progressDialog.dismiss();
               Toast.makeText(PasswordLoginActivity.this, "Session expired! TC", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onNotice(String s) {

                progressDialog.dismiss();
            }

            @Override
            public void onWarning(String s) {

                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                Log.d("PasswordLoginActivity", data.toString());
                Log.d("CYBER", "agreetermscond Success");

                DriverShiftRequest driverShiftRequest = new DriverShiftRequest();
                driverShiftRequest.setForce_offline(false);
                // Checks the driver in (shift "IN", not forced offline) before the response is
                // inspected, so this request is sent whether or not the terms screen follows.
                new DriverShiftRepository(PasswordLoginActivity.this).updateDriverShift(shiftStatusCallback, driverShiftRequest, "IN");

                // data is converted with toString and compared ignoring case, so a numeric 204 or
                // the string "204" both match.
                if (data.toString().equalsIgnoreCase("204")) {
                    Log.d("CYBER", "calling getCoreConfig");
                    loadCoreConfig(SessionCache.getString("Security_token", getApplicationContext()),
                            SessionCache.getString("Id", getApplicationContext()));
                } else {
                    SessionCache.putString("tc_message", data.toString(), PasswordLoginActivity.this);
                    startActivity(TermsConditionsLoginActivity.getStartIntent(PasswordLoginActivity.this));
                }
            }

            @Override
            public void onCancel() {

                progressDialog.dismiss();
            }
        }, Auth);
    }

    /**
     * Third step: registers the device token for the driver using the security token and ID read
     * from SessionCache. On success it records the driver ID, sends the language preference and
     * opens the splash screen. On error or session end the dialog is only dismissed and the user
     * stays here.
     */
    private void loadCoreConfig(String SecurityToken, String driverId) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new DriverRemoteRepository(this).updateDeviceToken(new Callback() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onError(String s) {
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                // Appends to the stored list without checking for duplicates, so a driver who logs
                // in twice appears twice.
                saveDriverId(driverId);
                // The result is not awaited; every callback is empty and the splash screen is
                // started straight after the request is issued.
                new LanguageService(PasswordLoginActivity.this).sendLanguagePreference(new Callback<Boolean>() {
                    @Override
                    public void onSessionEnded() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
                startActivity(SplashActivity.createIntent(PasswordLoginActivity.this));
                // Finishing removes the login screen so Back from the splash flow does not return
                // here.
                finish();
            }

            @Override
            public void onFinish() {

            }
        }, SecurityToken, driverId);
    }

    /**
     * onSessionEnded is handled as session expiry: MQTT is disconnected, the session cleared and the
     * launch screen opened. Any status other than "IN", including null, is cached as 2.
     */
    private Callback<String> shiftStatusCallback = new Callback<String>() {
        // Called from the shift request started in checkTermsAndConditions.
        @Override
        public void onSessionEnded() {
            Toast.makeText(PasswordLoginActivity.this, "SessionExpired", Toast.LENGTH_LONG).show();
            MqttManager.disconnect(PasswordLoginActivity.this);
            SessionCache.clearSession(PasswordLoginActivity.this);
            startActivity(LaunchActivity.createIntent(PasswordLoginActivity.this));
            finish();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(String s) {

            if ("IN".equals(s)) {
                // Status 1 means the server reported "IN"; anything else, including null, maps to
                // 2.
                ShiftStatusCache.getInstance(PasswordLoginActivity.this).updateShiftStatus(1);
            } else {
                ShiftStatusCache.getInstance(PasswordLoginActivity.this).updateShiftStatus(2);
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(String s) {

        }
    };

    /**
     * First step: builds the login request from the password and device data, then on success sets
     * the analytics user, reports the pass, and calls checkTermsAndConditions. Errors, failures
     * and cancels show the invalid-password text; failures also show the server message in a toast
     * and log the failed attempt.
     */
    private void loginWithPassword(String password) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        // ANDROID_ID is put in AppConstants.fcmToken and also cached as "DeviceId"; it is sent as
        // the device field, while the stored FCM token goes separately as deviceToken.
        AppConstants.fcmToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SessionCache.putString("DeviceId", AppConstants.fcmToken, this);
        String fcmKey = SessionCache.getString("FCM_TOKEN_ID", this);
        Log.d("FCM Token fcmKey: ", fcmKey);
        if (fcmKey != null && !fcmKey.isEmpty()) {
            Log.d("FCM Token fcmKey: ", fcmKey);
        } else {
            Log.d("FCM Token fcmKey: ", fcmKey);
        }
        DriverLoginModel driverLoginModel = new DriverLoginModel();
        driverLoginModel.setPhone(0);
        // The driver ID field is filled from TripStateManager's retry count, and the phone is sent
        // as 0.
        driverLoginModel.setDriverId(TripStateManager.getInstance().getRetryCount());
        driverLoginModel.setPassword(password);
        driverLoginModel.setDevice(AppConstants.fcmToken);
        driverLoginModel.setDeviceToken(fcmKey);
        driverLoginModel.setDeviceType("1");
        // DeviceInfo is an inner class, so an outer DriverLoginModel instance is needed to create
        // it.
        DriverLoginModel.DeviceInfo deviceInfo = new DriverLoginModel().new DeviceInfo();
        deviceInfo.setModel(getDeviceModelName());
        deviceInfo.setOs(Build.VERSION.RELEASE);
        deviceInfo.setImei(getDeviceImei(this));
        // The IMEI and SIM IMSI fields are both filled from getDeviceImei, so they always carry
        // the same value.
        deviceInfo.setSimImsi(getDeviceImei(this));
        deviceInfo.setRam(getTotalMemoryText());
        driverLoginModel.setDeviceInfo(deviceInfo);
        Log.d("LOGIN_DEVICE_INFO", "device info: " + deviceInfo.getModel() + " " + deviceInfo.getOs());
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            // Produces "name_code", for example "2.3.1_45"; it stays "" when the package lookup
            // fails, and the login is sent anyway.
            versionName = info.versionName+"_"+info.versionCode;

            AppLogger.d("OLDWAY", " versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AuthDomain(this).loginWithPassword(new DetailedCallback() {
            @Override
            public void onError(String s) {
                progressDialog.dismiss();
                updateLoginUi("password");
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                updateLoginUi("password");
                Toast.makeText(PasswordLoginActivity.this, message, Toast.LENGTH_SHORT).show();

                eventTracker.logButtonPress("REGISTERED_LOGIN_PWD_FAILED");
                reporter.logLoginPwdFailed(SessionCache.getString("SR_DRIVER_ID", PasswordLoginActivity.this),
                        "failed",SessionCache.getString("APP_VERSION",PasswordLoginActivity.this));
            }

            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onNotice(String s) {

            }

            @Override
            public void onWarning(String s) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                Log.d("OLDWAY", "Login Password Success");

                setAnalyticsUser();
                eventTracker.logButtonPress("REGISTERED_LOGIN_PWD_PASSED");
                // The same reporting method serves both outcomes; "passed" here and "failed" in
                // onFailure tell them apart.
                reporter.logLoginPwdFailed(
                        SessionCache.getString("SR_DRIVER_ID", PasswordLoginActivity.this),
                        "passed",
                        SessionCache.getString("APP_VERSION",PasswordLoginActivity.this));


                checkTermsAndConditions();
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                updateLoginUi("password");
            }

        }, driverLoginModel, versionName);
    }

    /**
     * "password" shows the invalid-password text and leaves the button as it is; any other value
     * hides the text and dims and disables the button. matches treats the argument as a regex,
     * which for "password" is a literal whole-string match.
     */
    private void updateLoginUi(String layout) {

        Log.d("PASS_ERROR", "login_ui_change: "+layout);
        if(layout.matches("password")) {
            invalid_title.setVisibility(View.VISIBLE);
        }else {
            invalid_title.setVisibility(View.GONE);
            loginContinuePwBtn.setAlpha((float)(0.5));
            loginContinuePwBtn.setEnabled(false);
        }
    }

    /**
     * Reads the saved JSON array of driver IDs. The default "0" is not an array, so the first read
     * makes Gson throw and the empty list created here is returned; any other parse error also
     * gives the empty list.
     */
    private ArrayList getDriverIdList() {
        ArrayList<String> driverIDArray = new ArrayList<String>();
        try {
            String driverIdListJson = driverIdPrefs.getString("DriverIdList", "0");
            Log.d("LangSel - 2", driverIdListJson);
            Type type = new TypeReference<ArrayList<String>>() {
            }.getType();
            driverIDArray = new Gson().fromJson(driverIdListJson, type);

        } catch (Exception e) {

        }
        return driverIDArray;
    }

    /**
     * Serializes the whole list again with the new ID appended and writes it asynchronously with
     * apply. Any exception, including a null list from parsing, is caught and only printed, so the
     * ID is then not saved.
     */
    private void saveDriverId(String driverID) {
        try {
            ArrayList<String> driverIDList = new ArrayList<String>();
            driverIDList = getDriverIdList();
            driverIDList.add(driverID);
            String inputString = new Gson().toJson(driverIDList);
            SharedPreferences.Editor editPrefs = driverIdPrefs.edit();
            editPrefs.putString("DriverIdList", inputString);
            editPrefs.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same driver ID as both Identity and DriverId to CleverTap's onUserLogin; a
     * NullPointerException, such as when no default CleverTap instance is available, is caught so
     * the login flow continues.
     */
    private void setAnalyticsUser() {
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
