/*
 * Screen that collects a new phone number and asks the server to send an OTP to it. The next
 * button reads the field, strips one leading zero, and builds an UpdateMobileOTPReq with an empty
 * country code. requestOtp posts that request through ProfileDomain behind a progress dialog. On
 * success it opens EditPhoneOtpActivity with the number as sent, where the code is checked.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;

import app.callback.Callback;
import app.prefs.SessionCache;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public class EditPhoneActivity extends BaseActivity {

    @BindView(R.id.profile_edit_phone_edt)
    TextInputEditText profile_edit_phone_edt;

    @BindView(R.id.profile_edit_phone_next_btn)
    MaterialButton profile_edit_phone_next_btn;

    @BindView(R.id.go_back_profile_edit_phone)
    ImageView go_back_profile_edit_phone;

    /**
     * Last number read from the field; rewritten on every next tap before the request is built.
     */
    private String phoneNumber = "";

    private PhoneNumberUtil requestHandle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);

        ButterKnife.bind(this);

        go_back_profile_edit_phone.setOnClickListener(v -> {
            finish();
        });

        profile_edit_phone_next_btn.setOnClickListener(v -> {
            // Only a null Editable is skipped; an empty field still sends "" as the contact
            // number.
            if (profile_edit_phone_edt.getText() != null) {
                phoneNumber = profile_edit_phone_edt.getText().toString();
                // A leading zero is dropped before the number is sent
                if (phoneNumber.startsWith("0")) {
                    Log.e("ESOS", "showCountryCodeSelectorDialog");
                    UpdateMobileOTPReq req = new UpdateMobileOTPReq();
                    // Only the first character goes: "0981" is sent as "981", and "00981" as
                    // "0981".
                    req.setContact_number(phoneNumber.substring(1));
                    req.setCountry_code("");
                    requestOtp(req);
                } else {
                    UpdateMobileOTPReq req = new UpdateMobileOTPReq();
                    req.setContact_number(phoneNumber);
                    req.setCountry_code("");
                    requestOtp(req);
                }
            }
        });
    }

    private void requestOtp(UpdateMobileOTPReq request) {
        // Shown before the request, dismissed by the result callbacks, and shown again by
        // onComplete. The driver id is parsed to int and the security token is read from
        // SessionCache as the call's arguments.
        final ProgressDialog progressDialog = ProgressDialog.show(EditPhoneActivity.this, "", "Loading...", true);


        // A reply can come after the screen is gone, and its dialog's window with it.
        new ProfileDomain(EditPhoneActivity.this).sendMobileOtp(new Callback() {
            @Override
            public void onSessionExpired() {
                // An expired session here only closes the dialog; the driver stays on this screen.
                if (isDestroyed()) return;
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                if (isDestroyed()) return;
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                Toast.makeText(EditPhoneActivity.this, "Error occured - " + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                // Passes the number from the request, so the OTP screen gets it without the
                // dropped zero.
                startActivity(EditPhoneOtpActivity.createIntent(EditPhoneActivity.this, request.getContact_number()));
            }
        }, Integer.parseInt(SessionCache.getDriverId(EditPhoneActivity.this)), request, SessionCache.getSecurityToken(EditPhoneActivity.this));

    }


}
