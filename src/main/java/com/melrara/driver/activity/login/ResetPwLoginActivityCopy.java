/*
 * Runs the same new-password flow as ResetPwLoginActivity on the activity_reset_pw_login layout,
 * with a separate eye button for each field. Its error states also show extra error views and
 * recolour the field titles. The OTP is read from the "otp" int extra, both submit paths require
 * the two fields to match exactly, and submitNewPassword sends the password, OTP and a driver id
 * through AuthDomain.updatePassword. Callback results dismiss the spinner and then toast a
 * message, flag the input as invalid, or show a non-cancelable dialog that opens
 * UsernameLoginActivity. No analytics are recorded here.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.AuthDomain;
import app.callback.DetailedCallback;
import app.trip.state.TripStateManager;
import gpslog.AppLogger;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthUpdatePassword;

public class ResetPwLoginActivityCopy extends AppCompatActivity {
    /**
     * Filled by ResetPwLoginActivityCopy_ViewBinding during ButterKnife.bind; the submit control
     * is a Button here, and each field type must match the cast used in that binding.
     */
    @BindView(R.id.resetpw_login_back)
    ImageView resetpwLoginBack;
    @BindView(R.id.login_resetpw_et_1)
    EditText loginResetPwEt1;
    @BindView(R.id.login_resetpw_et_2)
    EditText loginResetPwEt2;
    @BindView(R.id.show_reset_password_btn)
    ImageView showpasswordBtn;
    @BindView(R.id.show_reset_password_btn_2)
    ImageView showpasswordBtn2;
    @BindView(R.id.login_submit_resetpw_btn)
    Button loginSubmitResetpwBtn;

    @BindView(R.id.reset_password_tv)
    TextView resetPasswordTv;
    @BindView(R.id.reset_password_tv_2)
    TextView resetPasswordTv2;
    @BindView(R.id.pwerror_tv)
    TextView pwErrorTv;
    /**
     * Error indicator views toggled together with the matching error label and title colour in
     * showPasswordError.
     */
    @BindView(R.id.pwerror_view)
    View pwErrorView;
    @BindView(R.id.pwerror_tv_2)
    TextView pwErrorTv2;
    @BindView(R.id.pwerror_view_2)
    View pwErrorView2;

    /**
     * Each flag tracks one field on its own: the first tap on that field's eye button masks it and
     * sets the flag true, and the next tap shows plain text and clears it.
     */
    private boolean passwordVisible = false;
    private boolean confirmPasswordVisible = false;

    /**
     * OTP passed in the launching intent; it is 0 when the extra is absent or the intent carries
     * no extras.
     */
    private int otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw_login);
        // Binding has to come after setContentView because the lookups search the inflated layout,
        // and every listener below uses the bound fields.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            otp = extras.getInt("otp");
        }

        // Toggles only the new-password field; showpasswordBtn2 below handles the confirm field
        // the same way, so the two fields can be in different states.
        showpasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility);//eye open
                    loginResetPwEt1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    passwordVisible = false;
                } else {
                    showpasswordBtn.setImageResource(R.drawable.login_activity_visibility_off);//eye off
                    loginResetPwEt1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    passwordVisible = true;
                }
            }
        });

        showpasswordBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmPasswordVisible) {
                    showpasswordBtn2.setImageResource(R.drawable.login_activity_visibility);//eye open
                    loginResetPwEt2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    confirmPasswordVisible = false;
                } else {
                    showpasswordBtn2.setImageResource(R.drawable.login_activity_visibility_off);//eye off
                    loginResetPwEt2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    confirmPasswordVisible = true;
                }
            }
        });


        // An exact String.equals match is the only check before sending: case and spaces count,
        // and two empty fields pass as a match.
        loginSubmitResetpwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check if password match with confirm password
                if(loginResetPwEt2.getText().toString().equals(loginResetPwEt1.getText().toString())){
                    // everything is correct
                    submitNewPassword(loginResetPwEt2.getText().toString());
                }else{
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

        // Enter or IME done on the confirm field runs the same check as the submit button. The
        // event is null for plain IME actions, which the guard allows for, and returning false
        // lets the default action handling continue.
        loginResetPwEt2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // check if password match with confirm password
                    if(loginResetPwEt2.getText().toString().equals(loginResetPwEt1.getText().toString())){
                        // everything is correct
                        submitNewPassword(loginResetPwEt2.getText().toString());
                    }else{
                        // error state, handle
                        showPasswordError("pwmismatch");
                    }


                }

                return false;
            }
        });


    }

    /**
     * Shown after a successful update, with fixed English text. The positive button's listener is
     * set in onShow because getButton has no button before the dialog is shown. The replacement
     * listener opens UsernameLoginActivity without dismissing the dialog, and setCancelable(false)
     * blocks back presses and outside taps.
     */
    private void showPasswordCreatedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ResetPwLoginActivityCopy.this);
        builder.setMessage("Password created!");
        builder.setPositiveButton("OKAY", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(UsernameLoginActivity.getStartIntent(ResetPwLoginActivityCopy.this));
                    }
                });

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * "invalid" marks both fields with their error view, label and red title; "pwmismatch" marks
     * only the confirm field; any other value hides both error sets and resets both titles to a
     * fixed parsed colour. matches takes a regex, but these literals have no special characters,
     * so each test is a whole-string comparison. Only the first two values are passed within this
     * class.
     */
    private void showPasswordError(String type) {
        if (type.matches("invalid")) {
            pwErrorView.setVisibility(View.VISIBLE);
            pwErrorTv.setVisibility(View.VISIBLE);
            resetPasswordTv.setTextColor(ContextCompat.getColor(this, R.color.red));
            pwErrorView2.setVisibility(View.VISIBLE);
            pwErrorTv2.setVisibility(View.VISIBLE);
            resetPasswordTv2.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else if (type.matches("pwmismatch")){
            //Password mismatch error
            pwErrorView2.setVisibility(View.VISIBLE);
            pwErrorTv2.setVisibility(View.VISIBLE);
            resetPasswordTv2.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            pwErrorView.setVisibility(View.GONE);
            pwErrorTv.setVisibility(View.GONE);
            resetPasswordTv.setTextColor(Color.parseColor("#000b38"));
            pwErrorView2.setVisibility(View.GONE);
            pwErrorTv2.setVisibility(View.GONE);
            resetPasswordTv2.setTextColor(Color.parseColor("#000b38"));
        }
    }

    /**
     * Shows a modal indeterminate spinner, then builds the request with a driver id from
     * TripStateManager's getRetryCount, the new password and the stored OTP. It logs the id under
     * "updatepass" and calls AuthDomain.updatePassword. Only the failure, cancel, error and
     * success callbacks dismiss the spinner.
     */
    private void submitNewPassword(String newPassword){
        ProgressDialog progressDialog = ProgressDialog.show(ResetPwLoginActivityCopy.this, "", "Loading...", true);

        DriverAuthUpdatePassword authUpdatePassword = new DriverAuthUpdatePassword();
        authUpdatePassword.setDriver_id(TripStateManager.getInstance().getRetryCount());
        authUpdatePassword.setPassword(newPassword);
        authUpdatePassword.setOtp(otp);

        AppLogger.d("updatepass", String.valueOf(authUpdatePassword.getDriver_id()));

        new AuthDomain(ResetPwLoginActivityCopy.this)
               .updatePassword(
                    new DetailedCallback() {
                        // The warning, session-ended, finish and notice callbacks are no-ops here.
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
                            Toast.makeText(ResetPwLoginActivityCopy.this,message,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                        }

                        // A cancel is treated as invalid input: both fields get their error state,
                        // and no toast is shown.
                        @Override
                        public void onCancel() {
                            showPasswordError("invalid");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(String message) {
                            progressDialog.dismiss();
                            Toast.makeText(ResetPwLoginActivityCopy.this,message,Toast.LENGTH_SHORT).show();
                        }

                        // On success the spinner closes and the confirmation dialog takes over the
                        // screen.
                        @Override
                        public void onSuccess(Object result) {
                            progressDialog.dismiss();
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
