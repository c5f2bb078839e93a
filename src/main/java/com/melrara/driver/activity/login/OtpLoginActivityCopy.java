/*
 * Shows an OTP entry screen for the contact passed in the launching intent's "contact" extra, with
 * a 15-second countdown label. Submitting from the button or the keyboard parses the PinView text
 * to an int and calls validateOtp. validateOtp sends the OTP through AuthDomain and, on success,
 * opens ResetPwLoginActivity with that OTP. The resend link calls resendOtp, which asks
 * AuthDomain.resetPassword about the same contact. Both requests open a progress dialog that their
 * callbacks dismiss, and onDestroy cancels the timer.
 */
package com.melrara.driver.activity.login;

import app.api.AuthDomain;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.Callback;
import app.callback.DetailedCallback;
import app.trip.state.TripStateManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthResetPw;
import com.melrara.driver.repository.api.request.Auth.DriverAuthValidateOtp;

import gpslog.AppLogger;

public class OtpLoginActivityCopy extends AppCompatActivity {
    @BindView(R.id.login_otpresend_btn)
    TextView loginOtpresendBtn;
    @BindView(R.id.contact_tv)
    TextView loginConatctTv;
    @BindView(R.id.otp_warning_info_tv)
    TextView loginOtpWarningTv;
    @BindView(R.id.login_otp_btn)
    Button loginOtpBtn;
    @BindView(R.id.login_otp_back)
    ImageView loginOtpBack;
    @BindView(R.id.login_otp_timer)
    TextView loginOtpTimer;
    /**
     * Taken from the "contact" extra; it stays null when the intent has no extras, and is then
     * both shown and passed to resendOtp as null.
     */
    private String contact;
    /**
     * Kept as a field so onDestroy can cancel it; it is started once in onCreate and resend does
     * not restart it.
     */
    private CountDownTimer otpTimer;

    @BindView(R.id.otpPinView)
    PinView otpPinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_login);
        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout and every listener below uses them.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contact = extras.getString("contact");
        }

        loginConatctTv.setText(contact);

        loginOtpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loginOtpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-digit PIN text shows the warning and sends nothing. Leading zeros
                // are lost, so "0123" is sent as 123.
                try {
                    validateOtp(Integer.parseInt(otpPinView.getText().toString()));
                } catch (NumberFormatException e) {
                    loginOtpWarningTv.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached only once validateOtp has been started, so a warning left from an
                // earlier bad entry is hidden; validateOtp's onError can show it again later.
                loginOtpWarningTv.setVisibility(View.GONE);
            }
        });
        loginOtpresendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any old OTP warning so it is not shown against the newly requested code.
                loginOtpWarningTv.setVisibility(View.GONE);
                resendOtp(contact);
            }
        });


        // Runs 15000 ms in 1000 ms ticks; with 14999 ms left the label reads "in 00:14" because
        // integer division drops the remainder. At the end the label is set INVISIBLE, so it still
        // keeps its place in the layout.
        otpTimer = new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                loginOtpTimer.setText("in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                loginOtpTimer.setVisibility(View.INVISIBLE);
            }
        }.start();
        otpPinView.setOnEditorActionListener((TextView.OnEditorActionListener) (textView, i, keyEvent) -> {
            // Submit the OTP on the Enter key or the keyboard's Done action
            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                    (i == EditorInfo.IME_ACTION_DONE)) {
                try {
                    validateOtp(Integer.parseInt(otpPinView.getText().toString()));
                } catch (NumberFormatException e) {
                    loginOtpWarningTv.setVisibility(View.VISIBLE);
                    return false;
                }
                loginOtpWarningTv.setVisibility(View.GONE);
            }
            // Returns false in every case, so the action is not reported as handled and the
            // system's default handling still runs.
            return false;
        });
    }


    /**
     * Sends a DriverAuthResetPw carrying only the mobile to AuthDomain.resetPassword. The dialog
     * opened first is dismissed on cancel, failure, error or success, and the last three also
     * toast the message or the response's toString.
     */
    private void resendOtp(String mobile) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);
        DriverAuthResetPw authResetPw = new DriverAuthResetPw();
        authResetPw.setMobile(mobile);
        new AuthDomain(this).resetPassword(new DetailedCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onFailure(String s) {
                dialog.dismiss();
                Toast.makeText(OtpLoginActivityCopy.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNotice(String s) {

            }

            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();
                Toast.makeText(OtpLoginActivityCopy.this, response.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String s) {
                dialog.dismiss();
                Toast.makeText(OtpLoginActivityCopy.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarning(String s) {

            }
        }, authResetPw);
    }

    /**
     * Sends the parsed OTP with an id to AuthDomain.validateOtp. On success it moves on to the
     * reset-password screen, and on error it shows the warning label.
     */
    private void validateOtp(int op) {

        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);
        // The id sent is read from TripStateManager's getRetryCount and logged as a string before
        // the request is built.
        String driverId = String.valueOf(TripStateManager.getInstance().getRetryCount());
        AppLogger.d("OtpLoginActivity driver id", driverId);

        DriverAuthValidateOtp validateOtp = new DriverAuthValidateOtp();
        validateOtp.setDriver_id(TripStateManager.getInstance().getRetryCount());
        validateOtp.setOtp(op);
        new AuthDomain(this).validateOtp(new Callback<Object>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String s) {
                dialog.dismiss();
                // A rejected OTP shows the same warning label as unparseable input.
                loginOtpWarningTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();

                Toast.makeText(OtpLoginActivityCopy.this, "Success!", Toast.LENGTH_SHORT).show();

                // The OTP value itself is passed to the reset-password screen's start intent.
                startActivity(ResetPwLoginActivity.getStartIntent(OtpLoginActivityCopy.this, op));
            }
        }, validateOtp);
    }

    @Override
    protected void onDestroy() {
        // The null check covers onDestroy running before the timer was created; cancelling stops
        // onTick from writing to the label after the activity is gone.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        super.onDestroy();
    }

}
