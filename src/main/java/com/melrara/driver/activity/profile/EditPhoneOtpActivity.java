/*
 * Screen that confirms a new phone number with a one-time code and then saves it. createIntent
 * passes the number; onCreate shows it, starts a 15-second countdown label, and wires submit,
 * Enter/Done on the pin view, and resend. Submitting parses the pin and calls verifyOtp, which
 * validates it through AuthDomain. Only on success does updateMobileNumber send the number through
 * ProfileDomain. That success shows a non-cancelable dialog whose OK button opens
 * ProfileMainActivity. Resend asks ProfileDomain for a fresh code for the same number.
 */
package com.melrara.driver.activity.profile;

import app.api.AuthDomain;
import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import androidx.appcompat.app.AlertDialog;

import app.callback.Callback;
import app.prefs.SessionCache;

import gpslog.AppLogger;

public class EditPhoneOtpActivity extends BaseActivity {

    private String phoneNumber = "";
    /**
     * Read from the "countryCode" extra, which createIntent does not set, so it is null when the
     * screen is started that way.
     */
    private String countryCode = "";

    @BindView(R.id.profile_info1_tv)
    TextView profile_info1_tv;
    @BindView(R.id.profile_otpPinView)
    PinView otpPinView;
    @BindView(R.id.profile_otp_warning_info_tv)
    TextView loginOtpWarningTv;
    @BindView(R.id.profile_submit_otp_btn)
    MaterialButton loginOtpBtn;
    @BindView(R.id.profile_otp_back)
    ImageView loginOtpBack;
    @BindView(R.id.profile_login_otp_timer)
    TextView loginOtpTimer;
    @BindView(R.id.edit_contact_resend_otp)
    TextView loginOtpresendBtn;


    public static Intent createIntent(Context context, String contact) {
        Intent intent = new Intent(context, EditPhoneOtpActivity.class);
        intent.putExtra("contact", contact);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone_otp);

        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneNumber = bundle.getString("contact");
            countryCode = bundle.getString("countryCode");
        }

        profile_info1_tv.setText("Please enter the verification code sent to " + phoneNumber);

        loginOtpBack.setOnClickListener(v -> {
            finish();
        });

        loginOtpBtn.setOnClickListener(v -> {
            try {
                // The pin is parsed as an int, so leading zeros are lost ("0123" is sent as 123).
                // Empty or non-digit text shows the warning instead of sending.
                verifyOtp(Integer.parseInt(otpPinView.getText().toString()));
            } catch (NumberFormatException e) {
                loginOtpWarningTv.setVisibility(View.VISIBLE);
                return;
            }
            // Hidden once the request is sent, not when it succeeds; onError shows it again if the
            // code is rejected.
            loginOtpWarningTv.setVisibility(View.GONE);
        });


        // Resend does not consult the countdown, so it works both before and after the timer ends.
        loginOtpresendBtn.setOnClickListener(v -> {
            loginOtpWarningTv.setVisibility(View.GONE);
            resendOtp(phoneNumber);
        });

        // Counts down 15000 ms in 1000 ms ticks; the seconds are not padded, so 9 s left shows "in
        // 00:9".
        CountDownTimer timer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the TextView with the remaining time
                loginOtpTimer.setText("in " + "00:" + millisUntilFinished / 1000);
            }

            // INVISIBLE rather than GONE keeps the label's space, so nearby views do not shift.
            @Override
            public void onFinish() {
                // Timer finished, hide the countdown
                loginOtpTimer.setVisibility(View.INVISIBLE);
            }
        };

        // Start the timer
        timer.start();

        otpPinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Hardware Enter or the keyboard's Done action submits the same way as the button;
                // other actions fall through.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {

                    try {
                        verifyOtp(Integer.parseInt(otpPinView.getText().toString()));
                    } catch (NumberFormatException e) {
                        loginOtpWarningTv.setVisibility(View.VISIBLE);
                        return false;
                    }
                    loginOtpWarningTv.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });


    }

    /**
     * Requests a new code for the same number with an empty country code, behind a progress
     * dialog; success shows the result's text in a toast.
     */
    private void resendOtp(String phone) {
        final ProgressDialog progressDialog = ProgressDialog.show(EditPhoneOtpActivity.this, "", "Loading...", true);
        UpdateMobileOTPReq req = new UpdateMobileOTPReq();
        req.setContact_number(phone);
        req.setCountry_code("");
        new ProfileDomain(EditPhoneOtpActivity.this).sendMobileOtp(new Callback() {
            @Override
            public void onSessionExpired() {

            }

            @Override
            public void onComplete() {
                // onComplete shows the dialog again; only onError and onSuccess dismiss it here.
                progressDialog.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(EditPhoneOtpActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                Toast.makeText(EditPhoneOtpActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
            }
        }, Integer.parseInt(SessionCache.getDriverId(EditPhoneOtpActivity.this)), req, SessionCache.getSecurityToken(EditPhoneOtpActivity.this));
    }

    /**
     * Saves the number after the code is accepted; the request carries only the contact number.
     */
    private void updateMobileNumber(String phoneNumber, String phoneCode) {
        UpdateMobileRequest updateMobileRequest = new UpdateMobileRequest();
        updateMobileRequest.setContact_number(phoneNumber);


        new ProfileDomain(EditPhoneOtpActivity.this).updateMobileNumber(new Callback() {
            @Override
            public void onSessionExpired() {
                // Expired session: drop MQTT, wipe the session cache, return to LaunchActivity and
                // close this screen.
                MqttManager.disconnect(EditPhoneOtpActivity.this);
                SessionCache.clearAll(EditPhoneOtpActivity.this);
                startActivity(LaunchActivity.createIntent(EditPhoneOtpActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                Toast.makeText(EditPhoneOtpActivity.this, message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Object result) {
                // This screen stays open behind the dialog until OK is tapped.
                showSuccessDialog(EditPhoneOtpActivity.this);
            }
        }, Integer.parseInt(SessionCache.getDriverId(EditPhoneOtpActivity.this)), updateMobileRequest, SessionCache.getSecurityToken(EditPhoneOtpActivity.this));
    }


    /**
     * Validates the code for the driver id stored under "Id" in SessionCache. That string is
     * parsed to int, so a non-numeric id throws NumberFormatException after the dialog is shown.
     */
    private void verifyOtp(int otpCode) {

        final ProgressDialog progressDialog = ProgressDialog.show(EditPhoneOtpActivity.this, "", "Loading...", true);
        AppLogger.d("OtpLoginActivity driver id", SessionCache.getString("Id", this));
        DriverAuthValidateOtp validateOtpRequest = new DriverAuthValidateOtp();
        validateOtpRequest.setDriver_id(Integer.parseInt(SessionCache.getString("Id", this)));
        validateOtpRequest.setOtp(otpCode);
        new AuthDomain(EditPhoneOtpActivity.this).validateOtp(new Callback<Object>() {
            @Override
            public void onSessionExpired() {
            }

            @Override
            public void onComplete() {
                // onComplete shows the dialog again; onError and onSuccess are the only callbacks
                // that dismiss it.
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                // A rejected code reuses the same warning as unparsable input.
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                // updateMobileNumber is called only from here, after the code is accepted.
                updateMobileNumber(phoneNumber, countryCode);
            }
        }, validateOtpRequest);
    }


    /**
     * Reports the saved number; the dialog cannot be cancelled, so OK is the way on to
     * ProfileMainActivity.
     */
    public void showSuccessDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.t_success);
        builder.setMessage("Details Successfully updated!");
        // The null listener is replaced once the dialog is shown, since getButton returns the
        // button only after show.
        builder.setPositiveButton(R.string.t_ok, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Setting the button's own click listener replaces the default that would dismiss the
            // dialog. The tap opens ProfileMainActivity and finishes this screen.
            okButton.setOnClickListener(view -> {
                startActivity(ProfileMainActivity.getStartIntent(EditPhoneOtpActivity.this));
                finish();
            });
        });
        // Back presses and outside taps cannot close it.
        dialog.setCancelable(false);

        dialog.show();


    }

}
