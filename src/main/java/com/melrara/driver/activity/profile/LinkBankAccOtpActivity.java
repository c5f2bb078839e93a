/*
 * Screen where the driver confirms saving bank details with a four-digit code. The bank details
 * arrive as a serialized BankDetailsRequest from the launching intent. onCreate shows the phone
 * number in the prompt, starts the SMS user-consent request and a 15-second resend countdown, and
 * sets up the pin view so that exactly four characters enable the verify card. A code reaches
 * submitOtp when the driver presses done or verify, or from an SMS through onActivityResult and
 * fillOtpFromSms; verifyOtp then calls saveBankDetails and, on success, opens ShowBankAccActivity
 * with the saved fields. The resend link calls sendOtp, which calls fetchPhone and restarts the
 * countdown; both requests handle an ended session by clearing the cache and returning to
 * LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.callback.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.SessionCache;

public class LinkBankAccOtpActivity extends BaseActivity {

    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    @BindView(R.id.pls_enter_tv)
    TextView pls_enter_tv;
    @BindView(R.id.otpPinView)
    PinView pinView;
    @BindView(R.id.timer_tv)
    TextView timer_tv;
    @BindView(R.id.resend_tv)
    TextView resend_tv;
    @BindView(R.id.warning_tv)
    TextView loginOtpWarningTv;
    @BindView(R.id.verify_cv)
    CardView verify_cv;

    String operation="";
    /**
     * Set only from the "req" extra in onCreate; while it is null, every submit path returns
     * without sending anything.
     */
    BankDetailsRequest bankRequest;

    /**
     * The intent carries no extras, so callers add "req" and "phone" themselves; without "req" the
     * screen can show and count down but never submit.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LinkBankAccOtpActivity.class);
    }

    /**
     * Half opacity plus disabled clicks; used at start and whenever the pin holds any length other
     * than four.
     */
    private void disableVerifyButton(){
        verify_cv.setAlpha(0.5f);
        verify_cv.setEnabled(false);
    }

    private void enableVerifyButton(){
        verify_cv.setAlpha(1.0f);
        verify_cv.setEnabled(true);
    }

    // Result of the SMS user consent prompt, carrying the received message
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 with RESULT_OK is handled; a cancelled prompt or a null data
        // intent leaves the pin view as it was.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK){
            if( data != null){
                String sms = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                fillOtpFromSms(sms);
            }
        }
    }

    private void fillOtpFromSms(String sms) {
        // The empty alternative lets a match begin at any position, so find() returns the first
        // four consecutive digits: for "Your code is 48213" the pin becomes "4821". If there is no
        // run of four digits, nothing is filled or submitted.
        Pattern pattern = Pattern.compile( "(|^)\\d{4}");
        Matcher matcher = pattern.matcher(sms);
        if (matcher.find()) {
            pinView.setText(matcher.group(0));
            // Submits straight away; setText has already run the text watcher, so the verify card
            // is enabled as well.
            submitOtp();
        }
    }

    /**
     * Calls fetchPhone for the cached driver id to get a new code, then restarts the countdown
     * with the resend link hidden.
     */
    private void sendOtp() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new ProfileDomain(this).fetchPhone(new Callback() {
                                               @Override
                                               public void onSessionEnded() {
                                                   // Every callback returns early once the activity is
                                                   // destroyed, so the dialog and views are not touched
                                                   // after that point.
                                                   if (isDestroyed()) {
                                                       return;
                                                   }
                                                   progressDialog.dismiss();
                                                   // An ended session disconnects MQTT and clears all
                                                   // cached session data before the launch screen
                                                   // opens; finish removes this screen so back does not
                                                   // return to it.
                                                   MqttManager.disconnect(LinkBankAccOtpActivity.this);
                                                   SessionCache.clearAll(LinkBankAccOtpActivity.this);
                                                   startActivity(LaunchActivity.createIntent(LinkBankAccOtpActivity.this));
                                                   finish();
                                               }

                                               @Override
                                               public void onComplete() {
                                                    progressDialog.show();
                                               }

                                               @Override
                                               public void onFinish() {
                                                   if (isDestroyed()) {
                                                       return;
                                                   }
                                                   progressDialog.dismiss();
                                               }

                                               @Override
                                               public void onError(String message) {
                                                   if (isDestroyed()) {
                                                       return;
                                                   }
                                                   progressDialog.dismiss();
                                                   showToast(message, 2);
                                               }

                                               @Override
                                               public void onSuccess(Object s) {
                                                   if (isDestroyed()) {
                                                       return;
                                                   }
                                                   progressDialog.dismiss();
                                                   // The resend link stays hidden until this new
                                                   // countdown ends, which blocks repeated taps during
                                                   // the wait.
                                                   resend_tv.setVisibility(View.GONE);
                                                   try {
                                                       // Ticks once a second over 15 seconds and shows
                                                       // whole seconds with no padding, so 14600 ms
                                                       // remaining shows "00:14" and 9400 ms shows "00:9".
                                                       new CountDownTimer(15000, 1000) {
                                                           public void onTick(long millisUntilFinished) {
                                                               timer_tv.setText(String.format(
                                                                       getResources().getString(R.string.srr_resend_code),
                                                                       "00:" + millisUntilFinished / 1000));
                                                           }

                                                           public void onFinish() {
                                                               timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                                                               resend_tv.setVisibility(View.VISIBLE);
                                                           }
                                                       }.start();
                                                   }catch (Exception e){

                                                   }
                                               }
                                           }

                , Integer.parseInt(SessionCache.getDriverId(this)));
    }

    private void startSmsRetriever() {
        // A null sender accepts a consent prompt for a message from any number; both listeners do
        // nothing, so a failure leaves manual entry as the only way in.
        Task<Void> task = SmsRetriever.getClient(this).startSmsUserConsent(null);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_bank_details_otp);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            operation=intent.getStringExtra("operation");
            // If the "req" extra is missing, bankRequest stays null and submitOtp ignores every
            // attempt.
            bankRequest=(BankDetailsRequest) intent.getSerializableExtra("req");
            String phone = intent.getStringExtra("phone");
            String country_code = SessionCache.getString("driver_gcc_country_code", this);
            // getString must not return null here. With a code, the text shows "(code)phone".
            if (!country_code.equals("")) {
                pls_enter_tv.setText(String.format(getResources().getString(R.string.srr_otp_des), "(" + country_code + ")" + phone));
            } else {
                pls_enter_tv.setText(String.format( getResources().getString(R.string.srr_otp_des), phone));
            }
        }

        // Verify starts disabled because the pin is empty; only the text watcher enables it.
        disableVerifyButton();
        startSmsRetriever();

        // First resend countdown, the same 15-second timer that sendOtp uses; when it finishes,
        // the resend link is shown.
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                timer_tv.setText(String.format(
                        getResources().getString(R.string.srr_resend_code),
                        "00:" + millisUntilFinished / 1000));
            }

            public void onFinish() {
                timer_tv.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                resend_tv.setVisibility(View.VISIBLE);
            }

        }.start();

        pinView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
               boolean handled = false;
                // Either a hardware Enter key or the keyboard's done action submits, whatever the
                // current pin length. Returning false lets the editor's default handling run as
                // well.
                if ((event !=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitOtp();
                }
                return handled;
            }
        });

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly four characters enables verify and any other length disables it, so
                // deleting one digit from a full pin disables it again.
                if (s.length() == 4) {
                    enableVerifyButton();
                } else {
                    disableVerifyButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        verify_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOtp();
            }
        });

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the warning before a new code is requested.
                loginOtpWarningTv.setVisibility(View.GONE);
                sendOtp();
            }
        });

    }

    /**
     * Shared by the verify card, the editor action and SMS autofill; the pin text is trimmed
     * before it is sent.
     */
    private void submitOtp() {
        if(bankRequest==null)return;
        verifyOtp(pinView.getText().toString().trim(),bankRequest);
    }

    /**
     * Sends the driver id, the code and the bank request together through saveBankDetails.
     * Integer.parseInt throws NumberFormatException if the cached driver id is not a decimal
     * integer.
     */
    private void verifyOtp(String otp,BankDetailsRequest request) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
         new ProfileDomain(this).saveBankDetails(new Callback() {
            @Override
            public void onSessionEnded() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                MqttManager.disconnect(LinkBankAccOtpActivity.this);
                SessionCache.clearAll(LinkBankAccOtpActivity.this);
                startActivity(LaunchActivity.createIntent(LinkBankAccOtpActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                showToast(message, 2);

            }

            @Override
            public void onSuccess(Object s) {
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                // The success screen is filled from the locally held request fields; the
                // callback's argument s is not read.
                ProfileResponse profileData=new ProfileResponse();
                profileData.setBank(request.getBankName());
                profileData.setBranch(request.getBranch());
                profileData.setAccountNumber(request.getAccountNumber());
                profileData.setHolderName(request.getAccountHolder());
                // This activity is not finished, so it stays on the back stack beneath the success
                // screen.
                startActivity(ShowBankAccActivity.createIntent(LinkBankAccOtpActivity.this)
                        .putExtra("ProfileDataObj",profileData)
                        .putExtra("operation","SUCCESS") );
                }
        },Integer.parseInt(SessionCache.getDriverId(this)),otp,request);

    }


}
