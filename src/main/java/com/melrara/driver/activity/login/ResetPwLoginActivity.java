/*
 * Lets a driver set a new password after an OTP step. The OTP arrives as an int extra, the two
 * password fields must match exactly, and the new password is sent through
 * AuthDomain.updatePassword together with that OTP and a driver id. onCreate binds the views,
 * creates the two analytics helpers and wires the eye toggle, the submit card, the back arrow and
 * the keyboard done action. Both submit paths run the same equality check before calling
 * submitNewPassword. Request outcomes arrive on a DetailedCallback that dismisses the spinner and
 * records pass or fail events; on success it shows a non-cancelable dialog that opens
 * UsernameLoginActivity.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.AuthDomain;
import app.callback.DetailedCallback;
import app.config.EventTracker;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.trip.state.TripStateManager;
import gpslog.AppLogger;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;

public class ResetPwLoginActivity extends AppCompatActivity {
    @BindView(R.id.resetpw_login_back)
    ImageView resetpwLoginBack;
    @BindView(R.id.login_resetpw_et_1)
    EditText loginResetPwEt1;
    @BindView(R.id.login_resetpw_et_2)
    EditText loginResetPwEt2;
    @BindView(R.id.show_reset_password_btn)
    ImageView showpasswordBtn;
    @BindView(R.id.login_submit_resetpw_btn)
    CardView loginSubmitResetpwBtn;

    @BindView(R.id.pwerror_tv)
    TextView pwErrorTv;
    @BindView(R.id.pwerror_tv_2)
    TextView pwErrorTv2;

    /**
     * The flag follows the toggle rather than the screen state: it starts false, the first tap
     * applies the masking transformation to both fields and sets it true, and the next tap shows
     * plain text and clears it.
     */
    private boolean passwordVisible = false;
    private boolean confirmPasswordVisible = false;

    /**
     * OTP code from the launching intent, sent along with the new password; it stays 0 when the
     * activity is started without extras.
     */
    private int otp;

    /**
     * Both helpers are created in onCreate and used only inside the update callbacks, so they are
     * already set whenever a request finishes.
     */
    AnalyticsLogger pwdStatusStore;
    EventTracker eventLogger;

    /**
     * Builds the launch intent; the OTP is stored as an int under the key "otp", the same key
     * onCreate reads back with getInt, so renaming one side breaks the handoff.
     */
    public static Intent getStartIntent(Context context, int otp) {
        Intent intent = new Intent(context, ResetPwLoginActivity.class);
        intent.putExtra("otp", otp);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_create_new_pwd);
        // Binding must follow setContentView because the view lookups search the inflated layout,
        // and every listener below dereferences the bound fields.
        ButterKnife.bind(this);

        // Initialise status logger
        pwdStatusStore = new AnalyticsLogger(this);

        eventLogger = new EventTracker(this);

        // A null bundle skips the read and getInt returns 0 for an absent key, so a missing OTP
        // silently becomes 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            otp = extras.getInt("otp");
        }

        // One button drives both fields: HideReturnsTransformationMethod shows plain text,
        // PasswordTransformationMethod masks it, and the icon is swapped on each tap.
        showpasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility);//eye open
                    loginResetPwEt1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    passwordVisible = false;

                    // reveal confirm password too
                    loginResetPwEt2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    confirmPasswordVisible = false;

                } else {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility_off);//eye off
                    loginResetPwEt1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    passwordVisible = true;

                    // mask confirm password too
                    loginResetPwEt2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    confirmPasswordVisible = true;
                }
            }
        });

        // String.equals compares the exact text, so case and surrounding spaces matter; there is
        // no length check here, and two empty fields count as a match and are submitted.
        loginSubmitResetpwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check if password match with confirm password
                if (loginResetPwEt2.getText().toString().equals(loginResetPwEt1.getText().toString())) {
                    // everything is correct
                    submitNewPassword(loginResetPwEt2.getText().toString());
                } else {
                    // error state, handle pw mismatch
                    showPasswordError("pwmismatch");
                }

            }
        });

        resetpwLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Gives the keyboard's done or enter action on the confirm field the same
        // check-then-submit behaviour as the submit card.
        loginResetPwEt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Either a key event with the enter key code or the IME_ACTION_DONE action id
                // triggers it; event is null for plain IME actions, hence the null guard before
                // reading the key code.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // check if password match with confirm password
                    if (loginResetPwEt2.getText().toString().equals(loginResetPwEt1.getText().toString())) {
                        // everything is correct
                        submitNewPassword(loginResetPwEt2.getText().toString());
                    } else {
                        // error state, handle
                        showPasswordError("pwmismatch");
                    }


                }

                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs after the submit.
                return false;
            }
        });


    }

    /**
     * The confirmation is shown only after a successful update. The positive button gets a null
     * listener at build time, and its real listener is attached in onShow because getButton
     * returns null until the dialog is shown. Replacing the button's listener means a tap starts
     * UsernameLoginActivity without the dialog dismissing itself.
     */
    private void showPasswordCreatedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ResetPwLoginActivity.this);
        builder.setMessage(getResources().getString(R.string.new_password_created));
        builder.setPositiveButton(getResources().getString(R.string.okay_upper), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(UsernameLoginActivity.getStartIntent(ResetPwLoginActivity.this));
                    }
                });

            }
        });
        // Non-cancelable, so back presses and outside taps cannot close it; the positive button is
        // the only way on.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Chooses which error labels to show: "invalid", used for a cancelled request, shows both
     * labels; "pwmismatch" shows only the confirm-field label; any other value hides both.
     * String.matches treats its argument as a regex, but these literals contain no special
     * characters, so each test is a whole-string equality check. Every call in this class passes
     * one of the first two values, so a label that has been shown is not hidden again here.
     */
    private void showPasswordError(String type) {
        if (type.matches("invalid")) {
            pwErrorTv.setVisibility(View.VISIBLE);
            pwErrorTv2.setVisibility(View.VISIBLE);
        } else if (type.matches("pwmismatch")) {
            //Password mismatch error
            pwErrorTv2.setVisibility(View.VISIBLE);
        } else {
            pwErrorTv.setVisibility(View.GONE);
            pwErrorTv2.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a modal indeterminate spinner, fills a DriverAuthUpdatePassword with a driver id, the
     * password and the stored OTP, and hands it to AuthDomain. The spinner is dismissed only in
     * onFailure, onCancel, onError and onSuccess.
     */
    private void submitNewPassword(String newPassword) {
        ProgressDialog progressDialog = ProgressDialog.show(ResetPwLoginActivity.this, "", "Loading...", true);

        DriverAuthUpdatePassword authUpdatePassword = new DriverAuthUpdatePassword();
        // The driver id comes from TripStateManager's getRetryCount value and is written to the
        // log under the tag "updatepass" just below.
        authUpdatePassword.setDriver_id(TripStateManager.getInstance().getRetryCount());
        authUpdatePassword.setPassword(newPassword);
        authUpdatePassword.setOtp(otp);

        AppLogger.d("updatepass", String.valueOf(authUpdatePassword.getDriver_id()));

        new AuthDomain(ResetPwLoginActivity.this)
                .updatePassword(
                        new DetailedCallback() {
                            // The warning, session-ended, finish and notice callbacks do nothing
                            // and leave the spinner as it is.
                            @Override
                            public void onWarning(String message) {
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

                                // The failure and error paths record the same failed event. Each
                                // adds a button-press entry and a first-time-password event
                                // carrying the phone, driver id and app version cached in
                                // SessionCache, plus the literal "failed".
                                pwdStatusStore.logButtonPress("SR_FIRST_TIME_PWD_FAILED");
                                eventLogger.logFirstTimePwdPassed(SessionCache.getString("SR_PHONE", ResetPwLoginActivity.this), SessionCache.getString("SR_DRIVER_ID", ResetPwLoginActivity.this), "failed", SessionCache.getString("APP_VERSION", ResetPwLoginActivity.this));

                                Toast.makeText(ResetPwLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled request is treated as invalid input, so both error
                                // labels appear; no toast is shown and no analytics event is
                                // recorded.
                                showPasswordError("invalid");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onError(String message) {
                                progressDialog.dismiss();
                               Toast.makeText(ResetPwLoginActivity.this,message,Toast.LENGTH_SHORT).show();

                                pwdStatusStore.logButtonPress("SR_FIRST_TIME_PWD_FAILED");
                                eventLogger.logFirstTimePwdPassed(SessionCache.getString("SR_PHONE", ResetPwLoginActivity.this), SessionCache.getString("SR_DRIVER_ID", ResetPwLoginActivity.this), "failed", SessionCache.getString("APP_VERSION", ResetPwLoginActivity.this));
                            }

                            @Override
                            public void onSuccess(Object result) {
                                progressDialog.dismiss();

                                // Success records the "passed" variant of the same two events and
                                // pushes an event for the cached driver id before the confirmation
                                // dialog appears.
                                pwdStatusStore.logButtonPress("SR_FIRST_TIME_PWD_PASSED");
                                eventLogger.logFirstTimePwdPassed(SessionCache.getString("SR_PHONE", ResetPwLoginActivity.this), SessionCache.getString("SR_DRIVER_ID", ResetPwLoginActivity.this), "passed", SessionCache.getString("APP_VERSION", ResetPwLoginActivity.this));
                                eventLogger.pushEvent(SessionCache.getString("SR_DRIVER_ID", ResetPwLoginActivity.this));

                                // popup created new password created
                                showPasswordCreatedDialog();
                            }

                            @Override
                            public void onNotice(String message) {
                            }
                        },
                        authUpdatePassword
                );
    }
}
