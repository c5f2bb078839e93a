/*
 * Lets a driver view an insurance policy and switch it on or off. On create it loads the current
 * status from InsuranceRepository and paints the screen through setToggleState. A switch tap is
 * checked against the terms checkbox and cached session flags, and if allowed a confirmation
 * dialog sends OPT_IN or OPT_OUT through submitOptChange. After a reported success the status is
 * fetched again, so the switch shows what the server returns rather than what was tapped. Both
 * network calls share one pattern: a loading dialog, dismissal guarded by isDestroyed, and a full
 * logout when the session has ended.
 */
package com.melrara.driver.activity.profile;

import app.api.InsuranceRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.Callback;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DriverInsuranceActivity extends BaseActivity {
    /**
     * Set to this in onCreate. The callbacks cast it back to Activity to test isDestroyed, and it
     * is the context for the progress dialogs and navigation intents, so it must be assigned
     * before fetchInsuranceStatus runs.
     */
    private Context hostContext;

    @BindView(R.id.insuranceToggle)
    SwitchCompat insuranceToggle;
    @BindView(R.id.insuranceToggleText)
    TextView insuranceToggleText;
    @BindView(R.id.insuranceToggleBackground)
    ConstraintLayout insuranceToggleBackground;
    @BindView(R.id.insuranceTCCheckBox)
    CheckBox insuranceTCCheckBox;
    @BindView(R.id.insuranceTCTextView)
    TextView insuranceTCTextView;
    @BindView(R.id.go_back_profile_main)
    ImageView go_back_profile_main;

    public static Intent newIntent(Context context) {
        return new Intent(context, DriverInsuranceActivity.class);
    }

    /**
     * Runs after the switch has already flipped itself, so isChecked reports the state the driver
     * asked for: true is a request to activate, false a request to deactivate. Activation needs
     * the terms box ticked, driver_block not parsing as true, and driver_insurance_opt_in equal to
     * "ON". Deactivation needs driver_insurance_opt_out equal to "ON". Any refusal reverts the
     * switch through setToggleState.
     */
    private void onToggleClicked(View view) {
        Log.d("INSURANCE", "Driver Status " + Boolean.parseBoolean(SessionCache.getString("driver_block", this)));
        Log.d("INSURANCE", "Insurance Toggle Status " + insuranceToggle.isChecked());
        if (insuranceToggle.isChecked()) {
            Log.d("INSURANCE ", "Insurance Toggle Status - No ");
            if (insuranceTCCheckBox.isChecked()) {
                Log.d("INSURANCE", "Insurance T&C Checked - Yes ");
                // parseBoolean is true only for "true" in any letter case, so every other cached
                // value counts as not blocked.
                if (!Boolean.parseBoolean(SessionCache.getString("driver_block", this))) { //NOT BLOCKED
                    Log.d("INSURANCE", "Driver Status - ACTIVE");
                    if (SessionCache.getString("driver_insurance_opt_in", this).equals("ON")) {//OPT IN ENABLED
                        Log.d("INSURANCE", "Insurance OPT IN Permission - Yes ");
                        // The switch goes back to its old state while the dialog is open. It
                        // changes only once the server confirms and fetchInsuranceStatus repaints
                        // it, so cancelling leaves it as it was.
                        insuranceToggle.setChecked(false);//temporary setting CHECKED -> UNCHECKED
                        showConfirmDialog(getResources().getString(R.string.activate_policy), getResources().getString(R.string.activate_policy_dialog_message), getResources().getString(R.string.activate));
                    } else {//OPT IN DISABLED
                        Toast.makeText(this, getResources().getString(R.string.opt_in_disabled_message), Toast.LENGTH_LONG).show();
                        setToggleState(false);
                    }
                } else {
                    // A blocked driver gets no message; the switch just snaps back off.
                    setToggleState(false);
                }
            } else {
                Log.d("INSURANCE", "Insurance T&C Checked - No ");
                Toast.makeText(this, getResources().getString(R.string.insurance_tc_accept_message), Toast.LENGTH_SHORT).show();
                setToggleState(false);
            }
        } else {
            Log.d("INSURANCE", "Insurance Toggle Status - Yes ");
            if (SessionCache.getString("driver_insurance_opt_out", this).equals("ON")) { //OPT OUT ENABLED
                Log.d("INSURANCE", "Insurance OPT OUT Permission - Yes ");
                // As in the activation branch, the switch stays on until a confirmed change
                // repaints it.
                insuranceToggle.setChecked(true);//temporary setting UNCHECKED -> CHECKED
                showConfirmDialog(getResources().getString(R.string.deactivate_policy), getResources().getString(R.string.deactivate_policy_dialog_message), getResources().getString(R.string.deactivate));
            } else {//OPT OUT DISABLED
                // A refused deactivation restores the full active look, including the ticked,
                // locked terms box.
                setToggleState(true);
                Toast.makeText(this, getResources().getString(R.string.opt_out_disabled_message), Toast.LENGTH_SHORT).show();
                Log.d("INSURANCE", "Insurance OPT OUT Permission - No ");
            }

        }

    }

    /**
     * Greys the box tint only when it becomes ticked; unticking keeps whatever tint it already
     * had.
     */
    private void onTermsCheckClicked(View view) {
        if (insuranceTCCheckBox.isChecked()) {
            // 23 is Marshmellow. This code will work for android 6.0 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.finance_s_grey_3, null)));
            }
        }
    }

    /**
     * Starts the profile screen without finishing this activity.
     */
    private void onBackClicked(View view) {
        startActivity(new Intent(hostContext,ProfileMainActivity.class));
    }

    private void onTermsLinkClicked(View view) {
        startActivity(new Intent(hostContext,InsuranceTermsAndConditionsActivity.class));
    }

    /**
     * Must run after ButterKnife.bind, since the bound view fields are null until then.
     */
    private void setupClickListeners() {
        Log.d("INSURANCE", "Driver Status " + Boolean.parseBoolean(SessionCache.getString("driver_block", this)));
        insuranceToggle.setOnClickListener(this::onToggleClicked);
        insuranceTCCheckBox.setOnClickListener(this::onTermsCheckClicked);
        go_back_profile_main.setOnClickListener(this::onBackClicked);
        insuranceTCTextView.setOnClickListener(this::onTermsLinkClicked);
    }

    /**
     * Reads the server status for the cached driver and paints the switch from it. notify is false
     * for the first load and true after a successful change, when a snackbar confirms the result.
     */
    private void fetchInsuranceStatus(boolean notify) {
        Context context = this.hostContext;
        // Shown before the request. The session-ended, finish, error and success callbacks dismiss
        // it while the activity is alive.
        ProgressDialog finalDialog = ProgressDialog.show(context, "", "Loading...", true);
        InsuranceRepository homeRepository = new InsuranceRepository(this);
        // The driver id and security token are read from SessionCache when the call is made; the
        // id must be a decimal integer string for parseInt.
        homeRepository.fetchInsuranceStatus(new Callback() {

            @Override
            public void onSessionEnded() {
                // The empty branch does nothing once the activity is destroyed, so no dialog or
                // window call reaches a dead activity.
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                } else {
                    if (finalDialog != null && finalDialog.isShowing()) {
                        finalDialog.dismiss();
                    }
                    MqttManager.disconnect(DriverInsuranceActivity.this);
                    SessionCache.clearAll(DriverInsuranceActivity.this);
                    startActivity(LaunchActivity.createIntent(DriverInsuranceActivity.this));
                    DriverInsuranceActivity.this.finish();
                }
            }

            @Override
            public void onComplete() {
                // Shows the same loading dialog again rather than dismissing it.
                finalDialog.show();
            }

            @Override
            public void onFinish() {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                } else if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                } else if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                    return;
                } else if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
                Log.d("DRIVER_INSURANCE", "Status " + object.toString());
                // Only the exact strings OPT_IN and OPT_OUT change the switch; any other status
                // leaves it as it was. For example, after submitOptChange("OPT_IN") succeeds, this
                // runs with notify true, gets "OPT_IN", turns the switch on and shows the
                // activated message.
                if (object.equals("OPT_IN")) {
                    setToggleState(true);
                    if (notify){
                        showSnackbar(getResources().getString(R.string.activated_success_message));
                    }
                }  else if (object.equals("OPT_OUT")) {
                    setToggleState(false);
                    if (notify){
                        showSnackbar(getResources().getString(R.string.deactivated_success_message));
                    }
                }
            }
        }, Integer.parseInt(SessionCache.getDriverId(this)), SessionCache.getSecurityToken(this));
    }

    /**
     * Sends the requested status, "OPT_IN" or "OPT_OUT", for the cached driver. The reply itself
     * never touches the switch. Only a reply of exactly "Success" triggers
     * fetchInsuranceStatus(true). Errors just close the dialog, leaving the switch in its state
     * from before the tap.
     */
    private void submitOptChange(String status) {
        Context context = this.hostContext;
        ProgressDialog finalDialog = ProgressDialog.show(context, "", "Loading...", true);
        InsuranceRepository homeRepository = new InsuranceRepository(this);
        homeRepository.updateInsuranceStatus(new Callback() {
            @Override
            public void onSessionEnded() {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                } else {
                    if (finalDialog != null && finalDialog.isShowing()) {
                        finalDialog.dismiss();
                    }
                    MqttManager.disconnect(DriverInsuranceActivity.this);
                    SessionCache.clearAll(DriverInsuranceActivity.this);
                    startActivity(LaunchActivity.createIntent(DriverInsuranceActivity.this));
                    DriverInsuranceActivity.this.finish();
                }
            }

            @Override
            public void onComplete() {
                finalDialog.show();
            }

            @Override
            public void onFinish() {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                } else if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                } else if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (((Activity) DriverInsuranceActivity.this.hostContext).isDestroyed()) {
                    return;
                } else if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
                Log.d("DRIVER_INSURANCE", "Status " + object.toString());
                if (object.equals("Success")) {
                    fetchInsuranceStatus(true);
                }
            }
        }, status, Integer.parseInt(SessionCache.getDriverId(this)), SessionCache.getSecurityToken(this));
    }

    /**
     * Shows msg in a custom Sneaker banner. The layout is inflated against the Sneaker view
     * without being attached, its close icon hides the banner early, and it hides itself after
     * 3000 ms. A null msg keeps the layout's own text.
     */
    private void showSnackbar(String msg){
        Sneaker sneaker = Sneaker.with(this);
        View messageSnackbarView = LayoutInflater.from(this).inflate(R.layout.insurance_status_update_snackbar, sneaker.getView(), false);

        ImageView imgClose = (ImageView) messageSnackbarView.findViewById(R.id.imgClose);
        TextView tvSnackbarInfo = (TextView) messageSnackbarView.findViewById(R.id.tvInsSnackbarInfo);

        if(msg != null) {
            tvSnackbarInfo.setText(msg);
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });

        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(messageSnackbarView);
    }

    /**
     * The one place that paints the switch, label, background and terms box together. Activating
     * ticks and disables the terms box, so it cannot be unticked while the policy is on.
     * Deactivating unticks and re-enables it, so the terms must be accepted again before the next
     * activation.
     */
    public void setToggleState(boolean state) {
        if (state) {
            insuranceToggle.setChecked(true);
            insuranceToggleText.setText(getResources().getString(R.string.policy_activated));
            insuranceToggleText.setTextColor(getResources().getColor(R.color.new_profile_green_2));
            insuranceToggleBackground.setBackground(getResources().getDrawable(R.drawable.insurance_toggle_active_background));
            insuranceTCCheckBox.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.finance_s_grey_3, null)));
            }
            insuranceTCCheckBox.setEnabled(false);
        } else {
            insuranceToggle.setChecked(false);
            insuranceToggleText.setText(getResources().getString(R.string.policy_deactivated));
            insuranceToggleText.setTextColor(getResources().getColor(R.color.chat_tag_text_grey));
            insuranceToggleBackground.setBackground(getResources().getDrawable(R.drawable.insurance_toggle_background));
            insuranceTCCheckBox.setChecked(false);
            insuranceTCCheckBox.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_insurance);
        hostContext = this;
        ButterKnife.bind(this);
        fetchInsuranceStatus(false);
        setupClickListeners();
    }

    /**
     * The cancel button has no listener, so it only closes the dialog, and the switch keeps its
     * restored state. The positive button picks the request by comparing its label with the
     * activate string: that label sends OPT_IN, and any other label sends OPT_OUT.
     */
    public void showConfirmDialog(String title, String message, String buttonName) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getResources().getString(R.string.insurance_dialog_cancel), null)
                .setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (buttonName.equals(getResources().getString(R.string.activate))) {
                            submitOptChange("OPT_IN");
                        }
                        else {
                            submitOptChange("OPT_OUT");
                        }
                    }
                })
                .show();
    }

}
