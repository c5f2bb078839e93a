/*
 * Lets the driver change either the primary or the secondary mobile number held in the
 * ProfileResponse passed in the launching Intent. onCreate reads the "type" extra to choose the
 * mode, pre-selects a country in the picker from the length of the current number, and wires the
 * picker and text field so that each change re-runs isValidMobile and enables or disables the
 * update card. Tapping update saves a secondary number directly through ProfileDomain. The primary
 * path first asks for confirmation, then calls fetchPhone and hands the new number, its dialling
 * code and the profile to EditPrimaryMobileOtpActivity. Both network paths use the same
 * progress-dialog and session-expiry handling.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.callback.Callback;
import app.prefs.SessionCache;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class EditPrimaryMobileActivity extends BaseActivity {

    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.update_cv)
    CardView update_cv;
    @BindView(R.id.number_et)
    EditText number_et;
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;

    /**
     * Profile read from the "ProfileDataObj" extra. It is forwarded to the OTP screen, or updated
     * after a secondary save and passed to ContactDetailsActivity.
     */
    private ProfileResponse profile;

    @BindView(R.id.primary_mobile_tv)
    TextView primary_mobile_tv;
    @BindView(R.id.secondary_mobile_tv)
    TextView secondary_mobile_tv;

    /**
     * Stays empty in the primary mode and becomes "secondary" in onCreate when the type extra asks
     * for it. onUpdateClicked reads it to choose between the direct save and the OTP path.
     */
    private String mobileType = "";

    /**
     * Uses only the trimmed length. The country named by country_code_capitol needs exactly 10
     * characters, LK needs 9 and every other country needs 7, so "  0771234567 " passes for that
     * country, "771234567" for LK and "7654321" elsewhere.
     */
    private boolean isValidMobile(String c_code, String mobile)
    {
        if(c_code.equals(getResources().getString(R.string.country_code_capitol)))
        {
            if(mobile.trim().length()==10)
            {
                return true;
            }
            else {
                return false;
            }
        }
       else if(mobile.trim().length()==(c_code.equals("LK") ? 9 : 7))
        {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Dims the update card to half opacity and stops it taking clicks; enableUpdate restores both.
     * onCreate and every picker or text change call one of the pair.
     */
    private void disableUpdate()
    {
        update_cv.setAlpha(0.5f);
        update_cv.setEnabled(false);
    }

    private void enableUpdate()
    {
        update_cv.setAlpha(1f);
        update_cv.setEnabled(true);
    }

    /**
     * Asks ProfileDomain.fetchPhone for the driver's current number before moving to the OTP
     * screen. The driver id from SessionCache is parsed with Integer.parseInt, so a non-numeric id
     * throws NumberFormatException before any request is made. The dialog p is captured by every
     * callback, and each callback returns early once the activity is destroyed, leaving the gone
     * screen untouched.
     */
    private void requestPrimaryMobileOtp() {
        ProgressDialog p = ProgressDialog.show(EditPrimaryMobileActivity.this,"","Loading...",true);

        new ProfileDomain(this).fetchPhone(new Callback() {

            // The session is no longer valid: log out and return to the launch screen
            @Override
            public void onSessionExpired() {
                if (isDestroyed()) {
                    return;
                }
                p.dismiss();

                // Disconnects MQTT and clears the session cache before starting LaunchActivity.
                // finish then removes this screen so that back does not return to it.
                MqttManager.disconnect(EditPrimaryMobileActivity.this);
                SessionCache.clearAll(EditPrimaryMobileActivity.this);
                startActivity(LaunchActivity.createIntent(EditPrimaryMobileActivity.this));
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
                (EditPrimaryMobileActivity.this).showToast(message,1);
            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
                // The request carries the trimmed field text and the picker's dialling code
                // (getSelectedCountryCode), not the name code that isValidMobile checks.
                UpdateMobileOTPReq req = new UpdateMobileOTPReq();

                req.setContact_number(number_et.getText().toString().trim());
                 req.setCountry_code(ccp.getSelectedCountryCode());

                Intent intent = EditPrimaryMobileOtpActivity.createIntent(EditPrimaryMobileActivity.this);
                intent.putExtra(
                        "req",
                        req);
                intent.putExtra(
                        "ProfileDataObj",
                        profile);
                // data is cast to String, so fetchPhone's success value must be the current
                // number. The OTP screen shows it in its prompt.
                intent.putExtra(
                        "current_mobile",
                        (String) data);

                startActivity(intent);

            }
        }, Integer.parseInt(SessionCache.getDriverId(this)));
    }

    /**
     * Callers add the "ProfileDataObj" extra, and for the secondary mode "type" set to
     * "secondary"; onCreate reads both.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditPrimaryMobileActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_primary_no);

        ButterKnife.bind(this);
        Intent i = getIntent();

        // Restricts the picker list to these three name codes. isValidMobile's 7-length rule
        // covers every code except country_code_capitol and LK.
        ccp.setCustomMasterCountries("LK,MV,NP");
        // Without an Intent the profile stays null and the picker keeps its default country.
        if(i!=null)
        {

            profile = (ProfileResponse) i.getSerializableExtra("ProfileDataObj");
            String currentMobile= "";
            // Any type other than "secondary", including a missing one, edits the primary number
            // and keeps the primary label shown.
            if(i.getStringExtra("type")!=null&&i.getStringExtra("type").equals("secondary"))
            {
                currentMobile = profile.getSecondaryMobile();
                mobileType  = "secondary";
                primary_mobile_tv.setVisibility(View.GONE);
                secondary_mobile_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                currentMobile = profile.getContactNumber();
            }
            // A null number skips all pre-filling, so the picker and update card keep whatever
            // state the layout gives them.
            if(currentMobile!=null)
            {
                // An empty number gets the country_code_capitol default and a disabled update
                // card, because there is nothing to submit yet.
                if(currentMobile.isEmpty())
                {
                    ccp.setDefaultCountryUsingNameCode(getResources().getString(R.string.country_code_capitol));

                    disableUpdate();
                }
                else {

                    // Infers the country from length alone: a 10-character number gets
                    // country_code_capitol, a 9-character one LK, and any other length, e.g. 7, gets MV.
                    if(currentMobile.length()==10)
                    {
                        ccp.setDefaultCountryUsingNameCode(getResources().getString(R.string.country_code_capitol));
                    }
                    else if(currentMobile.length()==9)
                    {
                        ccp.setDefaultCountryUsingNameCode("LK");
                    }

                    else {
                        ccp.setDefaultCountryUsingNameCode("MV");
                    }
                    // The TextWatcher is registered further down, so this setText does not trigger
                    // validation, and enableUpdate is called directly instead.
                    number_et.setText(currentMobile);
                    // The cursor stays hidden until the field is tapped (see the click listener
                    // below).
                    number_et.setCursorVisible(false);
                    enableUpdate();
                }

                // setDefaultCountryUsingNameCode only records a default; resetToDefaultCountry
                // makes it the current selection.
                ccp.resetToDefaultCountry();
            }



        }
        // Re-checks the existing text against the newly chosen country. For example, a 9-character
        // number becomes valid when the picker switches to LK and invalid when it switches to MV.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                if(isValidMobile(ccp.getSelectedCountryNameCode(),number_et.getText().toString()))
                {
                    enableUpdate();
                }
                else {
                    disableUpdate();
                }
            }
        });
        number_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number_et.setCursorVisible(true);
            }
        });
        number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the raw text as typed, which isValidMobile trims, against the picker's
                // current name code. In this way every keystroke can enable or disable update.
                if(isValidMobile(ccp.getSelectedCountryNameCode(),s.toString()))
                {
                    enableUpdate();
                }
                else {
                    disableUpdate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        number_et.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
        update_cv.setOnClickListener(this::onUpdateClicked);

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A secondary number is saved straight away using the trimmed field text. A primary change
     * needs confirmation in a dialog: only its positive button starts requestPrimaryMobileOtp, and
     * cancel just closes the dialog.
     */
    private void onUpdateClicked(View view) {

        if(mobileType.equals("secondary"))
        {
            saveSecondaryMobile(number_et.getText().toString().trim());

        }
        else {
            new MaterialAlertDialogBuilder(EditPrimaryMobileActivity.this).setTitle(getResources().getString(R.string.update_primary_mobile)).setMessage(getResources().getString(R.string.update_primary_mobile_des)).setNegativeButton(getResources().getString(R.string.cancel), null).setPositiveButton(getResources().getString(R.string.update), (dialogInterface, i) -> {

                requestPrimaryMobileOtp();

            }).show();
        }


    }

    /**
     * Sends the new number through ProfileDomain.changePassword with the field name
     * "secondary_mobile" and the parsed driver id. The same progress and session-expiry handling
     * as requestPrimaryMobileOtp applies.
     */
    private void saveSecondaryMobile(String number) {
        ProgressDialog p = ProgressDialog.show(EditPrimaryMobileActivity.this,"","Loading...",true);

        new ProfileDomain(this).changePassword(new Callback() {

            // The session is no longer valid: log out and return to the launch screen
            @Override
            public void onSessionExpired() {
                if (isDestroyed()) {
                    return;
                }
                p.dismiss();

                MqttManager.disconnect(EditPrimaryMobileActivity.this);
                SessionCache.clearAll(EditPrimaryMobileActivity.this);
                startActivity(LaunchActivity.createIntent(EditPrimaryMobileActivity.this));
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
                (EditPrimaryMobileActivity.this).showToast(message,1);

            }

            @Override
            public void onSuccess(Object data) {

                if (isDestroyed()) {
                    return;
                }
                p.dismiss();
                // The in-memory profile changes only after the server reports success.
                // ContactDetailsActivity then receives the updated copy with the "CHANGES_SAVED"
                // operation, and this screen is not finished.
                profile.setSecondaryMobile(number);
              startActivity(  ContactDetailsActivity.createIntent(EditPrimaryMobileActivity.this).putExtra(
                        "ProfileDataObj",
                        profile).putExtra("operation","CHANGES_SAVED"));
            }
        }, Integer.parseInt(SessionCache.getDriverId(EditPrimaryMobileActivity.this)),"secondary_mobile",number);
    }

}
