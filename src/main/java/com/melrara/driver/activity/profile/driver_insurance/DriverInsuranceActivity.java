/*
 * Lets a driver turn an insurance policy on or off with a switch, after accepting terms and
 * conditions with a checkbox. On start it loads the current status from the server and draws the
 * switch, label, background and checkbox to match. Toggling the switch checks the terms checkbox
 * and cached eligibility flags, then asks for confirmation in a dialog before sending OPT_IN or
 * OPT_OUT. A successful update starts a fresh status load that also shows a short banner, so the
 * switch is redrawn from what the server reports rather than from the tap.
 */
package com.melrara.driver.activity.profile.driver_insurance;

import app.api.InsuranceRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.Callback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.InsuranceTermsAndConditionsActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DriverInsuranceActivity extends BaseActivity {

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

    @BindView(R.id.tv_ins1)
    TextView tv_ins1;
    @BindView(R.id.tv_ins2)
    TextView tv_ins2;
    @BindView(R.id.tv_ins3)
    TextView tv_ins3;
    @BindView(R.id.tv_ins4)
    TextView tv_ins4;

    @BindView(R.id.go_back_profile_main)
    ImageView go_back_profile_main;

    /**
     * Set to this in onCreate. Used for dialogs, intents and the isDestroyed checks in the network
     * callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_insurance);

        context = this;

        ButterKnife.bind(this);

        // The request starts before setupViews attaches listeners. The switch listener ignores
        // changes not made by a press, so a result that arrives later does not open dialogs.
        fetchInsuranceStatus(false);

        setupViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * showSnackbar is false for the first load and true only for the reload after a successful
     * change, so the banner appears only after the driver changes the policy. The progress dialog
     * stays up until a callback dismisses it.
     */
    private void fetchInsuranceStatus(boolean showSnackbar) {
        ProgressDialog dialog = ProgressDialog.show(context, "", "Loading...", true);

        new InsuranceRepository(this).fetchInsuranceStatus(new Callback() {
            @Override
            public void onSessionEnded() {
                // Network callbacks can arrive after the screen is gone. Returning early keeps
                // them from touching a dismissed window or the views of a destroyed activity.
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

                // onSessionEnded ends the session: it disconnects MQTT, clears the cached session, opens
                // LaunchActivity and finishes this screen.
                MqttManager.disconnect(DriverInsuranceActivity.this);
                SessionCache.clearAll(DriverInsuranceActivity.this);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(Object responseObject) {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

                Log.d("DRIVER_INSURANCE", "Status " + responseObject.toString());
                // The response is compared with the strings OPT_IN and OPT_OUT. Any other value
                // leaves the switch as it was and shows nothing.
                if (responseObject.equals("OPT_IN")) {
                    // Activate
                    updateToggleState(true);
                    if (showSnackbar)
                        showStatusSnackbar(getResources().getString(R.string.activated_success_message));

                } else if (responseObject.equals("OPT_OUT")) {
                    // Deactivate
                    updateToggleState(false);
                    if (showSnackbar)
                        showStatusSnackbar(getResources().getString(R.string.deactivated_success_message));

                }
            }
        }, Integer.parseInt(SessionCache.getDriverId(this)),SessionCache.getSecurityToken(this));
    }


    private void setupViews() {
        // The three flags are read once here and captured by the switch listener, so cache changes
        // made while the screen is open are not seen. parseBoolean gives true only for the text
        // true in any letter case. The opt-in and opt-out flags count as enabled only when the
        // cached value is exactly ON.
        boolean is_driver_blocked = Boolean.parseBoolean(SessionCache.getString("driver_block", this));
        boolean opt_in = SessionCache.getString("driver_insurance_opt_in", this).equals("ON");
        boolean opt_out = SessionCache.getString("driver_insurance_opt_out", this).equals("ON");
        // Check if policy activated/deactivated
        insuranceToggle.setOnCheckedChangeListener( (toggleBtn, isChecked) -> onToggleChecked(is_driver_blocked, opt_in, opt_out, toggleBtn, isChecked));

        // Each coverage line is a plain prefix with a trailing space, followed by a highlighted
        // value. The first two lines share one value string and the last two share another.
        String coverText1Line1 = getResources().getString(R.string.insurance_plan_coverage6_1) + " ";
        String coverText1Line1Insured2 = getResources().getString(R.string.insurance_plan_coverage6_5);

        String coverText2Line1 = getResources().getString(R.string.insurance_plan_coverage6_2) + " ";

        String coverText3Line1 = getResources().getString(R.string.insurance_plan_coverage6_3) + " ";
        String coverText1Line2Insured2 = getResources().getString(R.string.insurance_plan_coverage6_6);

        String coverText4Line1 = getResources().getString(R.string.insurance_plan_coverage6_4) + " ";

        // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next line
        // relies on. The grey and bold spans start at the prefix length and end after the value.
        // For example, a 7-character prefix including its space and a 5-character value give the
        // range 7 to 12, which covers just the value.
        tv_ins1.setText(coverText1Line1 + coverText1Line1Insured2, TextView.BufferType.SPANNABLE);
        Spannable spannable1 = (Spannable) tv_ins1.getText();
        spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverText1Line1.length(), (coverText1Line1.length()+coverText1Line1Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable1.setSpan(new StyleSpan(Typeface.BOLD), coverText1Line1.length(), (coverText1Line1.length()+coverText1Line1Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins2.setText(coverText2Line1 + coverText1Line1Insured2, TextView.BufferType.SPANNABLE);
        Spannable spannable2 = (Spannable) tv_ins2.getText();
        spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverText2Line1.length(), (coverText2Line1.length()+coverText1Line1Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable2.setSpan(new StyleSpan(Typeface.BOLD), coverText2Line1.length(), (coverText2Line1.length()+coverText1Line1Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins3.setText(coverText3Line1 + coverText1Line2Insured2, TextView.BufferType.SPANNABLE);
        Spannable spannable3 = (Spannable) tv_ins3.getText();
        spannable3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverText3Line1.length(), (coverText3Line1.length()+coverText1Line2Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable3.setSpan(new StyleSpan(Typeface.BOLD), coverText3Line1.length(), (coverText3Line1.length()+coverText1Line2Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_ins4.setText(coverText4Line1 + coverText1Line2Insured2, TextView.BufferType.SPANNABLE);
        Spannable spannable4 = (Spannable) tv_ins4.getText();
        spannable4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.finance_s_grey_3)), coverText4Line1.length(), (coverText4Line1.length()+coverText1Line2Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable4.setSpan(new StyleSpan(Typeface.BOLD), coverText4Line1.length(), (coverText4Line1.length()+coverText1Line2Insured2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Tints the checkbox when the driver checks it. Unchecking leaves the tint as it is.
        insuranceTCCheckBox.setOnClickListener(this::tintTermsCheckBox);

        go_back_profile_main.setOnClickListener(this::openProfile);

        insuranceTCTextView.setOnClickListener(this::openTermsAndConditions);
    }

    private void onToggleChecked(boolean is_driver_blocked, boolean opt_in, boolean opt_out, CompoundButton toggleBtn, boolean isChecked) {
        // Only changes made while the switch is pressed are handled, so setChecked calls from
        // updateToggleState after a status load do not start dialogs or toasts.
        if (toggleBtn.isPressed()) {
            // If the terms are not accepted, any tap is undone and the driver is told to accept
            // them first.
            if (insuranceTCCheckBox.isChecked()) {
                // Open dialog to activate policy -> after confirm, hit the API
                if (isChecked) {

                    if(!is_driver_blocked) {
                        if(opt_in) {
                            // The switch is moved back to off before the confirmation opens. It
                            // then shows on only once the server confirms the change and the
                            // status is reloaded.
                            insuranceToggle.setChecked(false);
                            showPolicyDialog(
                                    getResources().getString(R.string.activate_policy),
                                    getResources().getString(R.string.activate_policy_dialog_message),
                                    getResources().getString(R.string.activate),
                                    false
                            );
                        }else{
                            // When opt-in is disabled in the cache, or when the driver is blocked
                            // (the branch below), the off state is redrawn with a message.
                            showToast(getResources().getString(R.string.opt_in_disabled_message));
                            updateToggleState(false);
                        }

                    }else{
                        showToast(getResources().getString(R.string.not_elegible_for_opt_in));
                        updateToggleState(false);
                    }

                } else {

                    if(opt_out) {
                        // Likewise, the switch returns to on while the deactivation is confirmed.
                        // isActivated true tells the cancel handler to redraw the active state.
                        insuranceToggle.setChecked(true);
                        showPolicyDialog(
                            getResources().getString(R.string.deactivate_policy),
                            getResources().getString(R.string.deactivate_policy_dialog_message),
                            getResources().getString(R.string.deactivate),
                            true
                    );
                    }else{
                        // When opt-out is disabled in the cache, the active state is redrawn and
                        // the driver is told why.
                        updateToggleState(true);
                        showToast(getResources().getString(R.string.opt_out_disabled_message));
                    }


            }
            } else {
                showToast(getResources().getString(R.string.insurance_tc_accept_message));
                updateToggleState(false);
            }
        }
    }

    /**
     * isActivated is passed only to the cancel handler. The confirm handler picks opt-in or
     * opt-out from the button text instead.
     */
    public void showPolicyDialog(String title, String text, String confirmBtnText, boolean isActivated) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton(getResources().getString(R.string.insurance_dialog_cancel), (dialog, which) -> onActivateDialogCancel(isActivated, dialog, which))
                .setPositiveButton(confirmBtnText, (dialog, which) -> onPolicyDialogConfirm(confirmBtnText, dialog, which)).show();
    }

    private void onActivateDialogCancel(boolean isActivated, DialogInterface dialog, int which) {
        // Cancelling the deactivate dialog redraws the full active state. Cancelling the activate
        // dialog changes nothing, since the switch was already set back to off.
        if(isActivated) {
            updateToggleState(true);
        }
    }

    private void onPolicyDialogConfirm(String confirmBtnText, DialogInterface dialog, int which) {
        // The request is chosen by comparing the button text with the activate string, so the
        // activation dialog must be given exactly that string. Any other text sends OPT_OUT.
        if (confirmBtnText.equals(getResources().getString(R.string.activate))) {
            // Activate policy
            submitPolicyChange("OPT_IN");
        } else {
            // Deactivate policy
            submitPolicyChange("OPT_OUT");
        }
    }

    private void tintTermsCheckBox(View view) {
        if (insuranceTCCheckBox.isChecked() ) {
            // getColor with a theme argument exists only from API 23, so older devices keep the
            // default tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.finance_s_grey_3, null)));
            }
        }
    }

    private void openProfile(View view) {
        startActivity(new Intent(context, ProfileMainActivity.class));
    }

        private void openTermsAndConditions(View view) {
        startActivity(new Intent(context, InsuranceTermsAndConditionsActivity.class));
    }

    /**
     * Hides the banner early when its close icon is tapped. The clicked view is not needed.
     */
    private static void dismissSneaker(Sneaker sneaker, View view) {
        sneaker.hide();
    }

    private void showStatusSnackbar(String message) {
        Sneaker sneaker = Sneaker.with(this);
        // Inflated with the banner's own view as parent but not attached, so the layout gets that
        // parent's layout params before sneakCustom shows it.
        View view = ((LayoutInflater) LayoutInflater.from(this)).inflate(R.layout.insurance_status_update_snackbar, sneaker.getView(), false);

        ImageView imgClose = view.findViewById(R.id.imgClose);
        TextView tvInfo = view.findViewById(R.id.tvInsSnackbarInfo);

        // A null message keeps whatever text the layout defines.
        if (message != null)
            tvInfo.setText(message);

        imgClose.setOnClickListener(view1 -> dismissSneaker(sneaker, view1));
        // The banner hides itself after 3000 milliseconds unless it is closed earlier.
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the chosen status for the cached driver id. The id must parse as an integer, or
     * parseInt throws before the request is made while the progress dialog is already showing.
     */
    private void submitPolicyChange(String status) {

        ProgressDialog dialog = ProgressDialog.show(context, "", "Loading...", true);

        new InsuranceRepository(this).updateInsuranceStatus(new Callback() {
            @Override
            public void onSessionEnded() {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                MqttManager.disconnect(DriverInsuranceActivity.this);
                SessionCache.clearAll(DriverInsuranceActivity.this);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }


            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object responseObject) {
                if (((Activity) context).isDestroyed())
                    return;
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

                Log.d("DRIVER_INSURANCE", "Status " + responseObject.toString());
                // Only a Success reply reloads the status, and that reload redraws the switch and
                // shows the banner. An error or any other reply just closes the progress dialog
                // and leaves the switch where the tap handler put it.
                if(responseObject.equals("Success")){
                    fetchInsuranceStatus(true);
                }


            }
        }, status, Integer.parseInt(SessionCache.getDriverId(this)),SessionCache.getSecurityToken(this));
    }

    /**
     * Redraws the switch, label, background and terms checkbox for one state. The activated state
     * locks the checkbox checked and disabled, so the terms cannot be unticked while the policy
     * shows as active. The deactivated state clears and re-enables the checkbox, so the driver
     * must accept the terms again before the next activation.
     */
    public void updateToggleState(boolean activated) {
        // Activate
        if (activated) {
            insuranceToggle.setChecked(true);
            insuranceToggleText.setText(getResources().getString(R.string.policy_activated));
            insuranceToggleText.setTextColor(getResources().getColor(R.color.new_profile_green_2));
            insuranceToggleBackground.setBackground(getResources().getDrawable(R.drawable.insurance_toggle_active_background));

            // Checkbox
            insuranceTCCheckBox.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                insuranceTCCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.finance_s_grey_3, null)));
            }
            insuranceTCCheckBox.setEnabled(false);
        } else {
            // Deactivate
            insuranceToggle.setChecked(false);
            insuranceToggleText.setText(getResources().getString(R.string.policy_deactivated));
            insuranceToggleText.setTextColor(getResources().getColor(R.color.chat_tag_text_grey));
            insuranceToggleBackground.setBackground(getResources().getDrawable(R.drawable.insurance_toggle_background));

            // Checkbox
            insuranceTCCheckBox.setChecked(false);
            insuranceTCCheckBox.setEnabled(true);
        }
    }
}
