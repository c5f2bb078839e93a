/*
 * Runs the one-time-code step of driver self-registration. On creation it reads the phone number
 * and codes saved by the earlier step, registers for SMS user consent, and starts a 15-second
 * timer before resending is offered. A code arrives either typed into the pin view or pulled from
 * a consented SMS, and both paths go through verifyOtp. A successful check stores the reference id
 * and last stage and opens the screen for that stage. A failed check shows the server message and
 * tries to lock input until a time read from that message.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;
import app.callback.Callback;
import app.config.EventTracker;
import app.imageupload.ProgressStepsHolder;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.chaos.view.PinView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.melrara.driver.activity.login.SmsConsentReceiver;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPRegisterActivity extends AppCompatActivity {
    TextView textView32, textView33, textView34;
    PinView otpPinView;
    CardView next_btn;
    String phoneCode;
    ImageView go_back_iv;
    ImageView imageView32, question_mark_iv;
    LinearLayout progress_item;
    /**
     * Read from SessionCache in onCreate and passed to every verify and resend call; phoneCode is
     * only used to build the prompt text.
     */
    String phone, countryCode;
    AnalyticsLogger analyticsTracker;
    EventTracker eventTracker;
    /**
     * Created in startSmsUserConsent and unregistered in onDestroy, so it lives as long as the
     * activity.
     */
    SmsConsentReceiver smsConsentReceiver;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills the pin view and verifies at once, with no Next press. If the SMS holds no four-digit
     * run, nothing happens.
     */
    private void extractOtpFromSms(String message) {
        // The empty alternative in the group lets the pattern match anywhere, so the first run of
        // four digits is taken; in "code 48213" that is "4821".
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            otpPinView.setText(matcher.group(0));
            verifyOtp(phone, countryCode, otpPinView.getText().toString());
        }
    }

    //calculate milli sec between now and the given time of day
    private long millisUntilTime(String time) throws Exception {
        // Both times are parsed with the same HH:mm:ss format, so only the time of day is compared
        // and the date drops out. Lock time "14:30:00" with the clock at 14:25:00 gives 300000 ms.
        // The absolute value keeps the result non-negative whichever time is earlier.
        Date currentTime = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date sr = df.parse(time);
        Date de = df.parse(df.format(currentTime));
        long mills = Math.abs(sr.getTime() - de.getTime());
        return mills;
    }

    //get the date time String from the error message
    private String lastWord(String message) {
        // Splits on single spaces only. For "Locked until 14:30:00" this returns "14:30:00"; a
        // message with no spaces is returned whole.
        String[] words = message.split(" ");
        String lastWord = words[words.length - 1];
        return lastWord;
    }

    //start the cool down for OTP input
    private void startOTPCoolDown(String lockedUntilMessage) {
        // Any failure here, such as a last word that is not a time of day, is caught and logged
        // before the controls are touched, so input stays enabled.
        try {
            String postponedTimeString = lastWord(lockedUntilMessage);
            long getResetTimeInMillis = millisUntilTime(postponedTimeString);
            next_btn.setAlpha(0.5f);
            next_btn.setEnabled(false);
            otpPinView.setAlpha(0.5f);
            otpPinView.setEnabled(false);
            // Ticks are ignored; only onFinish matters, and it restores the alpha and enabled
            // state that were set just above.
            CountDownTimer childTimer = new CountDownTimer(getResetTimeInMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //do nothing
                }

                @Override
                public void onFinish() {
                    next_btn.setAlpha(1.0f);
                    next_btn.setEnabled(true);
                    otpPinView.setAlpha(1.0f);
                    otpPinView.setEnabled(true);
                }
            };
            childTimer.start();
        } catch (Exception er) {
            Log.wtf("SelfReg", Log.getStackTraceString(er));
        }
    }

    /**
     * Wires the views, the help and language icons, the resend timer and three ways to submit a
     * code: editor action, Next button and SMS extraction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_otp);
        textView32 = findViewById(R.id.textView32);
        textView33 = findViewById(R.id.textView33);
        textView34 = findViewById(R.id.textView34);
        otpPinView = findViewById(R.id.otpPinView);
        next_btn = findViewById(R.id.next_btn);
        go_back_iv = findViewById(R.id.go_back_iv);
        progress_item = findViewById(R.id.progress_item);
        imageView32 = findViewById(R.id.imageView32);
        question_mark_iv = findViewById(R.id.question_mark_iv);
        phone = SessionCache.getString("SR_PHONE", this);
        phoneCode = SessionCache.getString("SR_PHONE_CODE", this);
        countryCode = SessionCache.getString("SR_COUNTRY_CODE", this);

        // Registered before any verify call, so an SMS that comes in while the user is still
        // reading the screen can be caught.
        startSmsUserConsent();
        analyticsTracker = new AnalyticsLogger(this);
        eventTracker = new EventTracker(this);

        RegisterPhoneActivity.bindLanguagePicker(imageView32, this);
        RegisterPhoneActivity.bindHelpIcon(question_mark_iv, "SR_OTP_CAPTURE_SC", this);
        new ProgressStepsHolder(progress_item, 11, this);
        // Next starts disabled and is enabled only by the text watcher once exactly four
        // characters are present.
        next_btn.setEnabled(false);
        next_btn.setAlpha(0.5f);

        textView32.setText(String.format(getResources().getString(R.string.srr_otp_des), phoneCode + phone));

        // Integer division gives whole seconds, so at 14500 ms left the label reads "00:14". When
        // the timer ends, the resend link appears.
        new CountDownTimer(15000, 1000) {
            public void onTick(long millisUntilFinished) {
                textView33.setText(String.format(getResources().getString(R.string.srr_resend_code), "00:" + millisUntilFinished / 1000));
            }

            public void onFinish() {
                textView33.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                textView34.setVisibility(View.VISIBLE);
            }
        }.start();
        // Each tap sends a new code request; the link is hidden again only once that request
        // succeeds.
        textView34.setOnClickListener(v -> {
            resendOtp(phone, countryCode);
        });
        otpPinView.setOnEditorActionListener((v, actionId, event) -> {
            // Fires on a hardware Enter key or the keyboard's Done action. Returning false leaves
            // the event to the default handling.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                verifyOtp(phone, countryCode, otpPinView.getText().toString());
            }
            return false;
        });
        otpPinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any other length, including zero after clearing, disables Next again, so a
                // partial code cannot be sent with the button.
                if (charSequence.length() == 4) {
                    next_btn.setEnabled(true);
                    next_btn.setAlpha(1.0f);
                } else {
                    next_btn.setEnabled(false);
                    next_btn.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        next_btn.setOnClickListener(view -> verifyOtp(phone, countryCode, otpPinView.getText().toString()));
        // Opens the phone entry screen on top without finishing this one.
        go_back_iv.setOnClickListener(v -> startActivity(new Intent(OTPRegisterActivity.this, RegisterPhoneActivity.class)));
    }

    /**
     * A fresh repository and blocking dialog are created per call, and the callback methods handle
     * the result on this activity.
     */
    private void verifyOtp(String phone, String countryCode, String otp) {
        ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "Loading...", true);
        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(this);
        selfRegisterRepository.verifyOtp(new Callback<HashMap<String, Integer>>() {
            @Override
            public void onSessionExpired() {
                // An expired session tears down the MQTT link and all cached values, then returns
                // to the launch screen and closes this one.
                mProgressDialog.dismiss();
                MqttManager.disconnect(OTPRegisterActivity.this);
                SessionCache.clearAll(OTPRegisterActivity.this);
                startActivity(LaunchActivity.createIntent(OTPRegisterActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(HashMap<String, Integer> data) {
                mProgressDialog.dismiss();
                analyticsTracker.logButtonPress("APP_SR_VERIFY_OTP_PASSED");
                eventTracker.logVerifyOtp(SessionCache.getString("SR_COUNTRY_CODE", OTPRegisterActivity.this),
                        SessionCache.getString("SR_PHONE", OTPRegisterActivity.this),
                        SessionCache.getString("SR_LANGUAGE", OTPRegisterActivity.this),
                        "Passed", SessionCache.getString("APP_VERSION", OTPRegisterActivity.this));

                // The values are unboxed to int and saved as strings, so later steps can read the
                // registration id and stage from SessionCache.
                int referenceId = data.get("referenceId");
                int lastStage = data.get("lastStage");

                SessionCache.putString("SR_REF_ID", Integer.toString(referenceId), OTPRegisterActivity.this);
                SessionCache.putString("SR_LAST_STAGE", Integer.toString(lastStage), OTPRegisterActivity.this);

                //find the exact stage and navigate
                Class intentClass = null;
                // Maps the server's last finished stage to the next screen. For example, stage 5
                // opens VehicleDocActivity and stage 1 depends on whether a company id is cached.
                switch (lastStage) {
                    case 1:
                        // With no cached company id, the referral screen is shown first; otherwise
                        // that step is skipped in favor of personal documents.
                        if (SessionCache.getString("SR_COMPANY_ID", OTPRegisterActivity.this).isEmpty()) {
                            intentClass = ReferralRegisterActivity.class;
                        } else {
                            intentClass = PersonalDocActivity.class;
                        }
                        break;
                    case 2:
                    case 4:
                        intentClass = SelectVehicleServiceActivity.class;
                        break;
                    case 3:
                        intentClass = PersonalDocActivity.class;
                        break;
                    case 5:
                        intentClass = VehicleDocActivity.class;
                        break;
                    case 6:
                    case 8:
                        intentClass = DocSummaryActivity.class;
                        break;
                    case 7:
                        intentClass = AboutMeActivity.class;
                        break;
                    // Stage 0, stages above 8 and negative values all fall back to the document
                    // list.
                    default:
                        intentClass = DocumentListActivity.class;
                        break;
                }
                // This activity is not finished, so it stays in the back stack beneath the next
                // step.
                Intent intent = new Intent(OTPRegisterActivity.this, intentClass);
                intent.putExtra("REQUEST_ID", -7);
                startActivity(intent);
            }

            @Override
            public void onFinish() {
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                mProgressDialog.dismiss();
                // The raw server message is shown first, and the same string is then parsed for a
                // lock-until time. If it ends in something other than HH:mm:ss, only the toast and
                // the analytics happen.
                Toast.makeText(OTPRegisterActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                //get the date time from the error message and start the cool down
                startOTPCoolDown(errorMsg);
                analyticsTracker.logButtonPress("APP_SR_VERIFY_OTP_FAILED");
                eventTracker.logVerifyOtp(SessionCache.getString("SR_COUNTRY_CODE", OTPRegisterActivity.this),
                        SessionCache.getString("SR_PHONE", OTPRegisterActivity.this),
                        SessionCache.getString("SR_LANGUAGE", OTPRegisterActivity.this),
                        "Failed", SessionCache.getString("APP_VERSION", OTPRegisterActivity.this));
            }
        }, phone, countryCode, otp);
    }

    /**
     * Asks the server to send a new code. On success the link hides and the 15-second countdown
     * restarts the same way as in onCreate.
     */
    private void resendOtp(String phone, String countryCode) {
        ProgressDialog mProgressDialog = ProgressDialog.show(this, "", "Loading...", true);
        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(this);
        selfRegisterRepository.generateOtp(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                mProgressDialog.dismiss();
                MqttManager.disconnect(OTPRegisterActivity.this);
                SessionCache.clearAll(OTPRegisterActivity.this);
                startActivity(LaunchActivity.createIntent(OTPRegisterActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                mProgressDialog.dismiss();
                // Hiding the link here, and not on tap, means a failed request leaves it visible
                // for another try.
                textView34.setVisibility(View.GONE);
                new CountDownTimer(15000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        textView33.setText(String.format(getResources().getString(R.string.srr_resend_code), "00:" + millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        textView33.setText(getResources().getString(R.string.srr_didnt_receive_sms));
                        textView34.setVisibility(View.VISIBLE);
                    }
                }.start();
            }

            @Override
            public void onFinish() {
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                mProgressDialog.dismiss();
                Toast.makeText(OTPRegisterActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }, phone, countryCode);
    }

    /**
     * Left empty so the system back action does nothing; the arrow icon is the only way back.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the activity is destroyed before onCreate
        // registered the receiver.
        if (smsConsentReceiver != null) smsConsentReceiver.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //SMS receiving
        if (requestCode == 200) {
            // Request code 200 matches the one passed to SmsConsentReceiver.register, which ties
            // this result to the consent prompt. A declined prompt or missing data is ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                extractOtpFromSms(message);
            }
        }
    }

    private void startSmsUserConsent() {
        //listen for the incoming OTP SMS
        smsConsentReceiver = SmsConsentReceiver.register(this, 200);
        // Passing null means SMS from any sender is considered. Both listeners are empty, so a
        // start failure is silent and the user must type the code.
        SmsRetriever.getClient(this).startSmsUserConsent(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
