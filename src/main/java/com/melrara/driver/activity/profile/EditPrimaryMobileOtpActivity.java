/*
 * Confirms a new primary mobile number with a 4-character code. onCreate takes the profile, the
 * UpdateMobileOTPReq built on the previous screen and the current number from the Intent. It then
 * starts the SMS user-consent listener and a 15-second countdown, after which a resend link
 * appears. The code is submitted by the verify card, by the keyboard's done or enter key, or
 * automatically when a consent result with request code 201 delivers the SMS text. verifyOtp sends
 * the code and request to ProfileDomain.confirmMobileUpdate, and on success the profile takes the
 * new number and ContactDetailsActivity opens.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.response.ProfileResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.Callback;
import app.prefs.SessionCache;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class EditPrimaryMobileOtpActivity extends BaseActivity {

    private String pendingMessage = "";
    private String pendingText = "";

    @BindView(R.id.warning_tv)
    TextView loginOtpWarningTv;
    @BindView(R.id.otpPinView)
    PinView pinView;
    @BindView(R.id.verify_cv)
    CardView verify_cv;
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    @BindView(R.id.pls_enter_tv)
    TextView pls_enter_tv;
    @BindView(R.id.timer_tv)
    TextView timer_tv;
    @BindView(R.id.resend_tv)
    TextView resend_tv;
    private ProfileResponse profile;
    /**
     * Holds the new number and its dialling code from the "req" extra. It is sent with every
     * verification, and its contact number is copied into the profile on success.
     */
    private UpdateMobileOTPReq updateRequest;
    /**
     * Verify stays dimmed and unclickable until the pin holds exactly 4 characters; onCreate
     * starts it in this disabled state.
     */
    private void disableVerify() {

        verify_cv.setAlpha(0.5f);
        verify_cv.setEnabled(false);

    }

    private void enableVerify() {

        verify_cv.setAlpha(1f);
        verify_cv.setEnabled(true);

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, EditPrimaryMobileOtpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_primary_no_otp);
        ButterKnife.bind(this);
        Intent i = getIntent();
        if(i!=null)
        {

            profile = (ProfileResponse) i.getSerializableExtra("ProfileDataObj");
           updateRequest = (UpdateMobileOTPReq) i.getSerializableExtra("req");
           String currentMobile = i.getStringExtra("current_mobile");

            // The prompt's format string receives the number that fetchPhone returned on the
            // previous screen, not the new number being verified.
            pls_enter_tv.setText(String.format(getResources().getString(R.string.srr_otp_des),currentMobile));
        }
        disableVerify();
        startSmsRetriever();
        // Runs for 15 s in 1 s ticks, and each tick shows the whole seconds left after "00:". For
        // example, 9400 ms remaining gives 9400 / 1000 = 9, shown as "00:9". When the countdown
        // ends, the resend link becomes visible.
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                timer_tv.setText(String.format(getResources().getString(R.string.srr_resend_code),"00:" + millisUntilFinished / 1000));
            }

            public void onFinish() {
                timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                resend_tv.setVisibility(View.VISIBLE);
            }
        }.start();
        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Fires on either a hardware enter key event or the IME done action, and submits
                // the current text without checking its length. Returning false leaves the default
                // editor handling in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {

                    verifyOtp(pinView.getText().toString(), updateRequest);
                }
                return false;
            }
        });

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Exactly 4 characters enable verify; deleting back to 3 disables it again.
                if (s.length() == 4) {
                    enableVerify();

                } else {
                    disableVerify();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verify_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp(pinView.getText().toString(), updateRequest);
            }
        });
        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides any earlier warning before asking for a new code.
                loginOtpWarningTv.setVisibility(View.GONE);
                requestOtpResend();
            }
        });
    }

    /**
     * Starts the Play services SMS user-consent listener with a null sender, so no sender filter
     * applies. Both result listeners ignore the outcome.
     */
    private void startSmsRetriever() {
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

    // Takes the first 4-digit code found in the SMS and submits it
    private void fillOtpFromSms(String text) {
        // The empty first alternative lets a match start anywhere, so the first four consecutive
        // digits win. For example, "code 56789" yields "5678".
        Pattern p = Pattern.compile("(|^)\\d{4}");

        Matcher m = p.matcher(text);

        if (m.find()) {
            // Setting the text also fires the TextWatcher, which enables verify before the code is
            // read back from the pin view and submitted.
            pinView.setText(m.group(0));
            verifyOtp(pinView.getText().toString(), updateRequest);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 with RESULT_OK and non-null data is handled. The SMS body comes
        // from SmsRetriever's EXTRA_SMS_MESSAGE key.
        if (requestCode == 201 && resultCode == RESULT_OK && data != null) {

            String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            fillOtpFromSms(message);

        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Sends the code, the request and the driver id parsed from SessionCache to
     * confirmMobileUpdate. Each callback checks isDestroyed before touching the dialog p, so
     * nothing runs against a finished screen.
     */
    private void verifyOtp(String pinCode,UpdateMobileOTPReq request) {
        ProgressDialog p = ProgressDialog.show(EditPrimaryMobileOtpActivity.this,"","Loading...",true);

        new ProfileDomain(EditPrimaryMobileOtpActivity.this).confirmMobileUpdate(new Callback() {
            // The session is no longer valid: log out and return to the launch screen
            @Override
            public void onSessionExpired() {
                if (isDestroyed()) {
                    return;
                }
                p.dismiss();

                MqttManager.disconnect(EditPrimaryMobileOtpActivity.this);
                SessionCache.clearAll(EditPrimaryMobileOtpActivity.this);
                startActivity(LaunchActivity.createIntent(EditPrimaryMobileOtpActivity.this));
                finish();
            }

            @Override
            public void onComplete() {


                p.show();

            }

            @Override
            public void onFinish() {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();

            }

            @Override
            public void onError(String message) {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
                (EditPrimaryMobileOtpActivity.this).showToast(message,1);


            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
               // The contact number in the profile changes only after the server accepts the code.
               // ContactDetailsActivity receives this updated copy with "CHANGES_SAVED".
               profile.setContactNumber(request.getContact_number());

                startActivity(  ContactDetailsActivity.createIntent(EditPrimaryMobileOtpActivity.this).putExtra(
                        "ProfileDataObj",
                        profile ).putExtra("operation","CHANGES_SAVED"));

            }
        }, Integer.parseInt(SessionCache.getDriverId(EditPrimaryMobileOtpActivity.this)),pinCode,request);

    }

    /**
     * Calls fetchPhone again to get a fresh code sent. On success it hides the resend link and
     * starts a new 15-second countdown, matching the one in onCreate, after which the link
     * reappears.
     */
    private void requestOtpResend() {
        ProgressDialog p = ProgressDialog.show(EditPrimaryMobileOtpActivity.this,"","Loading...",true);

        new ProfileDomain(this).fetchPhone(new Callback() {

            // The session is no longer valid: log out and return to the launch screen
            @Override
            public void onSessionExpired() {
                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
                MqttManager.disconnect(EditPrimaryMobileOtpActivity.this);
                SessionCache.clearAll(EditPrimaryMobileOtpActivity.this);
                startActivity(LaunchActivity.createIntent(EditPrimaryMobileOtpActivity.this));
                finish();
            }

            @Override
            public void onComplete() {


                p.show();

            }

            @Override
            public void onFinish() {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();

            }

            @Override
            public void onError(String message) {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
                (EditPrimaryMobileOtpActivity.this).showToast(message,1);
            }

            @Override
            public void onSuccess(Object data) {
                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
                resend_tv.setVisibility(View.GONE);
                try {
                    new CountDownTimer(15000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            timer_tv.setText(String.format(getResources().getString(R.string.srr_resend_code),"00:" + millisUntilFinished / 1000));
                        }

                        public void onFinish() {
                            timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                            resend_tv.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }
                catch (Exception e)
                {

                }
            }
        }, Integer.parseInt(SessionCache.getDriverId(this)));
    }

}
