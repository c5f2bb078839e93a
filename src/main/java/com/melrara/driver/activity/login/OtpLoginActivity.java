/*
 * Verifies a one-time code sent to a driver's phone, either to log in or to go on to a password
 * reset, depending on the flow passed in the launch intent. onCreate reads the intent extras,
 * starts SMS user consent and the resend countdown, and wires the buttons, so a code typed in or
 * read from an SMS goes to loginWithOtp or validateOtp. A successful login runs
 * checkTermsAndConditions, then loadCoreConfig, which records the driver id in a private
 * preferences list and opens SplashActivity. Any device status other than "A" opens
 * DeviceBlockActivity instead. Every network call shows its own ProgressDialog and dismisses it in
 * the callbacks.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.clevertap.android.sdk.CleverTapAPI;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.Auth.DriverLoginModel;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.DeviceStatusResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import app.analytics.AppConstants;
import app.api.AuthDomain;
import app.api.DriverRemoteRepository;
import app.api.DriverShiftRepository;
import app.api.LanguageService;
import app.api.ProfileDomain;
import app.callback.Callback;
import app.callback.DetailedCallback;
import app.config.EventTracker;
import app.config.SnackbarHelper;
import config.ToastHelper;
import com.google.gson.Gson;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.trip.state.TripStateManager;
import app.typeref.TypeReference;

import gpslog.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import com.google.android.gms.tasks.OnFailureListener;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Screen that takes the code, with two entry intents and separate network sequences for the login
 * flow and the reset flow.
 */
public class OtpLoginActivity extends AppCompatActivity {

    @BindView(R.id.login_otp_btn)
    CardView loginOtpBtn;

    @BindView(R.id.otp_pin_view)
    PinView otpPinView;

    @BindView(R.id.login_otp_back)
    ImageView loginOtpBack;

    @BindView(R.id.login_otp_timer)
    TextView loginOtpTimer;

    @BindView(R.id.login_otp_warning_tv)
    TextView loginOtpWarningTv;

    @BindView(R.id.login_otp_resend_btn)
    TextView loginOtpresendBtn;

    @BindView(R.id.login_button_txt)
    TextView loginButtonText;

    @BindView(R.id.login_contact_tv)
    TextView loginConatctTv;

    @BindView(R.id.login_enter_password)
    TextView login_enter_password;

    /**
     * Phone number or contact text from the intent; shown in the description and passed to
     * resetPassword when a code is resent in the reset flow.
     */
    private String contact = "";
    /**
     * Only the exact value "OTP_LOGIN_FLOW" selects the login path; any other value selects the
     * reset path for the button label, submit and resend.
     */
    private String flag = "";
    private SmsConsentReceiver smsConsentReceiver;

    /**
     * When true, the link to the password screen is shown from the start instead of only after
     * sendOtp reports that password login is enabled.
     */
    private Boolean passPath = false;

    EventTracker analytics;

    AnalyticsLogger eventTracker;

    /**
     * Backed by the "LoggedInDriverIDs" preferences file, set in onCreate and read and written by
     * getDriverIdList and saveDriverId.
     */
    private SharedPreferences prefs;

    /**
     * onSessionEnded is treated as session expiry. MQTT is stopped before the session is cleared, then
     * the user goes back to the launch screen and this screen closes.
     */
    private Callback<String> sessionCallback = new Callback<String>() {
        @Override
        public void onSessionEnded() {
            Toast.makeText(OtpLoginActivity.this, "SessionExpired", Toast.LENGTH_LONG).show();

            MqttManager.stop(OtpLoginActivity.this);

            SessionCache.clear(OtpLoginActivity.this);
            startActivity(LaunchActivity.createIntent(OtpLoginActivity.this));
            finish();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String o) {
            // Turns the shift reply into a cached status: "IN" stores 1 and any other string, null
            // included, stores 2.
            if ("IN".equals(o)) {
                ShiftStatusCache.getInstance(OtpLoginActivity.this).updateShiftStatus(1);
            } else {
                ShiftStatusCache.getInstance(OtpLoginActivity.this).updateShiftStatus(2);
            }
        }

        @Override
        public void onError(String s) {

        }
    };


    /**
     * Builds the launch intent with passpath false; the extra keys must match the ones onCreate
     * reads.
     */
    public static Intent createIntent(Context context, String contact, String flag) {
        Intent intent = new Intent(context, OtpLoginActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", flag);
        intent.putExtra("passpath", false);
        return intent;
    }

    /**
     * Same as createIntent, except the caller decides whether the password link is visible when
     * the screen opens.
     */
    public static Intent createIntentWithPassPath(Context context, String contact, String flag, Boolean passPath) {
        Intent intent = new Intent(context, OtpLoginActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", flag);
        intent.putExtra("passpath", passPath);
        return intent;
    }


    /**
     * Sends a TERMS_AND_CONDITIONS acceptance for the driver id stored in the session; its success
     * decides whether login can finish here or the driver must first see the terms screen.
     */
    private void checkTermsAndConditions() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        DriverAuthTC driverAuthTC = new DriverAuthTC();
        driverAuthTC.setDriver_id(SessionCache.getString("Id", this));
        driverAuthTC.setCode("TERMS_AND_CONDITIONS");


        new AuthDomain(this).acceptTermsConditions(new DetailedCallback() {
            @Override
            public void onNotice(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                Toast.makeText(OtpLoginActivity.this, "Session expired! TC", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // onComplete shows the dialog again, so it stays up until a later callback
                // dismisses it.
                progressDialog.show();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                SnackbarHelper.showSuccessSneaker(OtpLoginActivity.this, "Error", error);
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                // The reply is read with toString, so a null reply would throw here before any
                // branch runs.
                Log.d("PasswordLoginActivity", o.toString());
                Log.d("CYBER", "agreetermscond Success");

                // The shift is put "IN" with force_offline false whatever the terms reply is, and
                // its result reaches sessionCallback, which updates ShiftStatusCache.
                DriverShiftRequest request = new DriverShiftRequest();
                request.setForce_offline(false);
                new DriverShiftRepository(OtpLoginActivity.this).updateDriverShift(sessionCallback, request, "IN");

                // The string "204" means nothing more needs accepting: the flag is stored and
                // loadCoreConfig runs with the stored security token and driver id; any other
                // reply is kept as tc_message for TermsConditionsLoginActivity.
                if (o.toString().equalsIgnoreCase("204")) {
                    SessionCache.putString("UPDATED_TERMS_AND_CONDITION", String.valueOf(true), OtpLoginActivity.this);

                    Log.d("CYBER", "calling getCoreConfig");

                    loadCoreConfig(SessionCache.getString("Security_token", getApplicationContext()),
                            SessionCache.getString("Id", OtpLoginActivity.this.getApplicationContext()));
                } else {
                    SessionCache.putString("tc_message", o.toString(), OtpLoginActivity.this);
                    startActivity(TermsConditionsLoginActivity.getStartIntent(OtpLoginActivity.this));

                }
            }

            @Override
            public void onWarning(String message) {
                progressDialog.dismiss();
            }
        }, driverAuthTC);


    }


    /**
     * Used as the resend action outside the login flow; it asks the server to send a new code to
     * the given number and shows the server's reply as a toast. It does not restart the resend
     * countdown.
     */
    private void resetPassword(String number) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        DriverAuthResetPw driverAuthResetPw = new DriverAuthResetPw();
        driverAuthResetPw.setMobile(number);

        new AuthDomain(this).resetPassword(new DetailedCallback() {
            @Override
            public void onNotice(String message) {

            }

            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                Toast.makeText(OtpLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                Toast.makeText(OtpLoginActivity.this, o.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarning(String message) {

            }
        }, driverAuthResetPw);
    }


    /**
     * Resend action for the login flow; it calls fetchPasswordEnabled with the value from
     * TripStateManager.getInstance().getRetryCount() and treats success as a code having been
     * sent.
     */
    private void sendOtp() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new ProfileDomain(this).fetchPasswordEnabled(new Callback() {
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
            public void onError(String error) {
                progressDialog.dismiss();
                ToastHelper.Alerts.show(OtpLoginActivity.this, error, "FAILED", 3);
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                // The toast is shown on every success, whatever type the reply has.
                Toast.makeText(OtpLoginActivity.this, "OTP SENT!", Toast.LENGTH_SHORT).show();

                // Only a Boolean true reveals the password link; a false or non-Boolean reply
                // leaves it as it is and never hides it.
                if (o instanceof Boolean) {
                    Boolean status = (Boolean) o;
                    if (status) {
                        login_enter_password.setVisibility(View.VISIBLE);
                    }
                }

                // Restarting the countdown hides the resend button again for 15 seconds.
                startResendTimer();


            }
        }, TripStateManager.getInstance().getRetryCount());
    }

    /**
     * Last step of a login: the device token is registered first, and only after it succeeds is
     * the driver id saved and SplashActivity opened. On error or session end the dialog closes and
     * the driver stays on this screen.
     */
    private void loadCoreConfig(final String securityToken, final String driverId) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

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
            public void onFinish() {
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                saveDriverId(driverId);

                // The language preference is sent without waiting for its reply, because every
                // callback is empty; SplashActivity opens right away.
                new LanguageService(OtpLoginActivity.this).sendLanguagePreference(new Callback<Boolean>() {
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

                startActivity(SplashActivity.createIntent(OtpLoginActivity.this));
                // finish removes this screen, so going back from the splash screen does not return
                // here.
                finish();
            }
        }, securityToken, driverId);
    }

    /**
     * Reads the stored JSON list of driver ids. When nothing is stored, the default "0" is not a
     * JSON array, Gson throws, the exception is swallowed, and the empty list made before the try
     * is returned.
     */
    private ArrayList getDriverIdList() {
        ArrayList<String> driver_id_list = new ArrayList<>();
        try {
            String response = prefs.getString("DriverIdList", "0");
            Log.d("LangSel - 2", response);

            Type type = new TypeReference<ArrayList<String>>() {
            }.getType();
            driver_id_list = new Gson().fromJson(response, type);
        } catch (Exception e) {
        }

        return driver_id_list;
    }


    /**
     * Order matters here: views are bound before any are used, prefs is set before any callback
     * can reach saveDriverId, and the extras are read before flag decides the button label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_otp_login);
        ButterKnife.bind(this);

        eventTracker = new AnalyticsLogger(this);
        analytics = new EventTracker(this);

        prefs = getSharedPreferences(
                "LoggedInDriverIDs", Context.MODE_PRIVATE);

        // If there are no extras, flag stays "" and the screen runs in the reset path.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contact = extras.getString("contact");
            flag = extras.getString("flag");
            passPath = extras.getBoolean("passpath");
        }

        if (passPath) {
            login_enter_password.setVisibility(View.VISIBLE);
        }

        if (flag.equals("OTP_LOGIN_FLOW")) {
            loginButtonText.setText(getResources().getString(R.string.otp_login_verify_and_continue));
        } else {
            loginButtonText.setText(getResources().getString(R.string.srr_verify_n_create_account));
        }

        // Starts SMS consent before the listeners are set; a matching SMS comes back through
        // onActivityResult with request code 201.
        startSmsRetriever();

        // The contact is put into the srr_otp_des string through String.format, so that resource
        // needs a format placeholder.
        loginConatctTv.setText(String.format(getResources().getString(R.string.srr_otp_des), contact));

        loginOtpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // An empty or non-numeric PIN makes parseInt throw, so no request is sent and the warning
        // is shown. The warning is hidden only after a request has been started.
        loginOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (flag.equals("OTP_LOGIN_FLOW")) {
                        loginWithOtp(Integer.parseInt(otpPinView.getText().toString()));
                    } else {
                        validateOtp(Integer.parseInt(otpPinView.getText().toString()));
                    }
                    loginOtpWarningTv.setVisibility(View.GONE);
                } catch (Exception e) {
                    loginOtpWarningTv.setVisibility(View.VISIBLE);
                }
            }
        });

        loginOtpresendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOtpWarningTv.setVisibility(View.GONE);

                if (flag.equals("OTP_LOGIN_FLOW")) {
                    sendOtp();
                } else {
                    resetPassword(contact);
                }
            }
        });
        // The first countdown runs as soon as the screen opens, so resend is hidden for the first
        // 15 seconds.
        startResendTimer();

        otpPinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Java groups this as (event not null and Enter) or IME_ACTION_DONE, so a Done
                // action submits even when event is null.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        if (flag.equals("OTP_LOGIN_FLOW")) {
                            loginWithOtp(Integer.parseInt(otpPinView.getText().toString()));
                        } else {
                            validateOtp(Integer.parseInt(otpPinView.getText().toString()));
                        }
                        loginOtpWarningTv.setVisibility(View.GONE);
                    } catch (NumberFormatException e) {
                        loginOtpWarningTv.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false lets the default editor action handling still run after submit.
                return false;
            }
        });

        // Goes to password login and closes this screen, so back does not return to the code
        // entry.
        login_enter_password.setOnClickListener(view -> {
            startActivity(PasswordLoginActivity.createIntent(OtpLoginActivity.this));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is created in startSmsRetriever; the null check covers a destroy that
        // happens before it was registered.
        if (smsConsentReceiver != null) smsConsentReceiver.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 201 is the request code given to SmsConsentReceiver.register, so only the SMS consent
        // result is handled here. A cancelled consent, with a result other than RESULT_OK, is
        // ignored.
        if (requestCode == 201 && resultCode == RESULT_OK && intent != null) {
            String message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            extractOtpFromSms(message);
        }
    }

    /**
     * Takes the first run of four digits anywhere in the SMS, fills the PIN view with it and
     * submits it right away on the current flow's path. For "Your code is 4821." the match is
     * "4821"; for "123456" it is "1234". An SMS with no four digits changes nothing.
     */
    private void extractOtpFromSms(String sms) {
        String otpRegex = "(|^)\\d{4}";
        Pattern otpPattern = Pattern.compile(otpRegex);
        Matcher matcher = otpPattern.matcher(sms);
        if (matcher.find()) {
            otpPinView.setText(matcher.group(0));
            if (flag.equals("OTP_LOGIN_FLOW")) {
                loginWithOtp(Integer.parseInt(otpPinView.getText().toString()));
            } else {
                validateOtp(Integer.parseInt(otpPinView.getText().toString()));
            }
        }
    }


    /**
     * Builds the OTP login request and sends it with the app version. Server failure, error and
     * cancel all close the dialog and show the warning under the PIN.
     */
    private void loginWithOtp(final int otpNum) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        // AppConstants.fcmToken is given the device's ANDROID_ID here, and that value is stored as
        // DeviceId and sent as the device field.
        AppConstants.fcmToken = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SessionCache.putString("DeviceId", AppConstants.fcmToken, this);

        // The push token comes from the session under FCM_TOKEN_ID and is sent as the device
        // token.
        String fcmToken = SessionCache.getString("FCM_TOKEN_ID", this);
        Log.d("FCM Token fcmKey: ", fcmToken);
        if (fcmToken != null && !fcmToken.isEmpty()) {
            Log.d("FCM Token fcmKey: ", fcmToken);
        }


        // Phone is 0 and password is empty because the code alone identifies the login; the driver
        // id field takes the value from TripStateManager.getInstance().getRetryCount().
        DriverLoginModel mobileNoAuthRequest = new DriverLoginModel();
        mobileNoAuthRequest.setPhone(0);
        mobileNoAuthRequest.setDriverId(TripStateManager.getInstance().getRetryCount());
        mobileNoAuthRequest.setPassword("");
        mobileNoAuthRequest.setOtp(otpNum);
        mobileNoAuthRequest.setDevice(AppConstants.fcmToken);
        mobileNoAuthRequest.setDeviceToken(fcmToken);
        mobileNoAuthRequest.setDeviceType("1");

        DriverLoginModel.DeviceInfo deviceInfo = new DriverLoginModel().new DeviceInfo();
        deviceInfo.setModel(PasswordLoginActivity.getDeviceModelName());
        deviceInfo.setOs(Build.VERSION.RELEASE);
        deviceInfo.setImei(PasswordLoginActivity.getDeviceImei(this));
        // The same value from getDeviceImei fills both the IMEI and the SIM IMSI fields.
        deviceInfo.setSimImsi(PasswordLoginActivity.getDeviceImei(this));
        deviceInfo.setRam(PasswordLoginActivity.getTotalMemoryText());
        mobileNoAuthRequest.setDeviceInfo(deviceInfo);

        Log.d("LOGIN_DEVICE_INFO", "device info: "
                + deviceInfo.getModel() + " "
                + deviceInfo.getOs() + " "
                + deviceInfo.getImei() + " "
                + deviceInfo.getSimImsi());

        // The version is sent as name_code, for example versionName "1.4" and versionCode 12 give
        // "1.4_12"; if the package lookup fails, an empty string is sent.
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName + "_" + pInfo.versionCode;
            AppLogger.d("DRIVER_LOGIN_OTP", " versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        Log.i("DRIVER_LOGIN_OTP REQ", "" + mobileNoAuthRequest.toString());

        new AuthDomain(this).loginWithOtp(new DetailedCallback() {
            @Override
            public void onNotice(String message) {
                Log.e("OTP", message);
            }

            @Override
            public void onSessionEnded() {
                Log.e("OTP", "");
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                loginOtpWarningTv.setVisibility(View.VISIBLE);
                Toast.makeText(OtpLoginActivity.this, message, Toast.LENGTH_SHORT).show();

                // Failure analytics use the REGISTERED_LOGIN_PWD event names and the
                // logLoginPwdFailed method with "failed", the same ones the success branch uses
                // with "passed".
                eventTracker.logButtonPress("REGISTERED_LOGIN_PWD_FAILED");
                analytics.logLoginPwdFailed(SessionCache.getString("SR_DRIVER_ID", OtpLoginActivity.this), "failed", SessionCache.getString("APP_VERSION", OtpLoginActivity.this));
            }

            @Override
            public void onFinish() {
                Log.e("OTP", "");
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object o) {

                progressDialog.dismiss();

                // A successful reply is cast to DeviceStatusResponse.
                DeviceStatusResponse response = (DeviceStatusResponse) o;

                // Status "A" lets login continue to the terms check; any other status opens the
                // device block screen with the support number from the reply and leaves this
                // screen open below it.
                if (response.getStatus().equals("A")) {
                    Log.d("OLDWAY", "Login Password Success");
                    sendLoginAnalytics();

                    eventTracker.logButtonPress("REGISTERED_LOGIN_PWD_PASSED");
                    analytics.logLoginPwdFailed(SessionCache.getString("SR_DRIVER_ID", OtpLoginActivity.this), "passed", SessionCache.getString("APP_VERSION", OtpLoginActivity.this));

                    checkTermsAndConditions();

                } else {
                    openDeviceBlock(response.getSupportNumber());
                }
            }

            @Override
            public void onWarning(String message) {
                Log.e("OTP", message);
            }
        }, mobileNoAuthRequest, versionName);
    }

    /**
     * Appends the driver id to the stored JSON list and writes it back with apply. The id is not
     * checked against the list first, so repeated logins add duplicates; any exception is printed
     * and the list is left unchanged.
     */
    private void saveDriverId(String driverId) {

        try {

            String jsonString = "";
            List<String> list = new ArrayList<String>();
            list = getDriverIdList();
            list.add(driverId);
            jsonString = new Gson().toJson(list);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("DriverIdList", jsonString);
            edit.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pushes a CleverTap profile whose Identity and DriverId are both the session's driver id; a
     * NullPointerException from this is logged and login carries on.
     */
    private void sendLoginAnalytics() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Identity", SessionCache.getDriverId(this));
            map.put("DriverId", SessionCache.getDriverId(this));

            CleverTapAPI.getDefaultInstance(getApplicationContext()).pushProfile(map);
        } catch (NullPointerException e) {
            Log.d("Err", e.getMessage());
        }
    }

    /**
     * Opens the block screen without finishing this one, so back returns to the code entry.
     */
    private void openDeviceBlock(String supportNum) {
        Intent intent = new Intent(this, DeviceBlockActivity.class);
        intent.putExtra("supportNumber", supportNum);
        startActivity(intent);
    }

    /**
     * Shows a 15 second countdown and hides resend until it ends. The label is "00:" plus the
     * whole seconds left, for example 14,000 ms left shows "00:14" and 9,000 ms shows "00:9". Each
     * call starts a new timer and does not cancel an earlier one.
     */
    private void startResendTimer() {
        loginOtpTimer.setVisibility(View.VISIBLE);
        loginOtpresendBtn.setVisibility(View.GONE);
        new CountDownTimer(15_000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                loginOtpTimer.setText(String.format(getResources().getString(R.string.srr_resend_code), "00:" + millisUntilFinished / 1000));
            }

            public void onFinish() {
                // When the countdown ends the timer is hidden but keeps its space, and the resend
                // button takes its place.
                loginOtpTimer.setVisibility(View.INVISIBLE);
                loginOtpresendBtn.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Registers the consent receiver for request code 201, then asks Play services to watch for
     * one SMS. The null sender means a message from any number can match.
     */
    private void startSmsRetriever() {
        smsConsentReceiver = SmsConsentReceiver.register(this, 201);
        SmsRetriever.getClient(this).startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }


    /**
     * Reset path: checks the code against the value from
     * TripStateManager.getInstance().getRetryCount(). On success it opens ResetPwLoginActivity
     * with the same code and leaves this screen open. On error it logs the failure and shows the
     * warning.
     */
    private void validateOtp(int otp) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        // The logged value is the same one sent as driver_id below.
        AppLogger.d("OtpLoginActivity driver id", String.valueOf(TripStateManager.getInstance().getRetryCount()));

        DriverAuthValidateOtp driverAuthValidateOtp = new DriverAuthValidateOtp();
        driverAuthValidateOtp.setDriver_id(TripStateManager.getInstance().getRetryCount());
        driverAuthValidateOtp.setOtp(otp);
        new AuthDomain(this).validateOtp(new Callback<Object>() {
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
            public void onError(String error) {
                progressDialog.dismiss();
                eventTracker.logButtonPress("SR_FIRST_TIME_VERIFY_OTP_FAILED");
                // Failure analytics record the contact from the intent together with the session's
                // SR_DRIVER_ID and APP_VERSION.
                analytics.logFirstTimeVerifyOtp(contact, SessionCache.getString("SR_DRIVER_ID", OtpLoginActivity.this), "failed", SessionCache.getString("APP_VERSION", OtpLoginActivity.this));
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object o) {

                progressDialog.dismiss();

                eventTracker.logButtonPress("SR_FIRST_TIME_VERIFY_OTP_PASSED");
                analytics.logFirstTimeVerifyOtp(contact, SessionCache.getString("SR_DRIVER_ID", OtpLoginActivity.this), "passed", SessionCache.getString("APP_VERSION", OtpLoginActivity.this));
                Toast.makeText(OtpLoginActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                // The code is passed on so the reset screen can send it along with the new
                // password.
                startActivity(ResetPwLoginActivity.getStartIntent(OtpLoginActivity.this, otp));
            }
        }, driverAuthValidateOtp);
    }


    /**
     * Only calls the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
