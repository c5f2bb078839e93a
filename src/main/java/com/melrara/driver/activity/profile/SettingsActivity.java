/*
 * Serves as the app-settings hub, whose rows open language settings, map settings, account
 * deletion and a reset-password confirmation that logs the driver out. onCreate binds the views,
 * hides the deletion and map rows according to cached strings, wires the clicks, and then calls
 * loadPasswordAge. That method fetches an EligibilityStatus behind a progress dialog. When a
 * password change is due, it shows how long ago the password was changed, along with a warning
 * icon. The logout callbacks clear MQTT and the session and then open either the login screen or
 * LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import app.api.AuthDomain;
import app.api.ProfileDomain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.Callback;
import app.callback.DetailedCallback;
import app.config.SessionHelper;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.ContactLoginActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.model.EligibilityStatus;

public class SettingsActivity extends AppCompatActivity {
    @BindView(R.id.profile_languageBtn)
    LinearLayout profile_languageBtn;
    @BindView(R.id.profile_securityBtn)
    LinearLayout profile_securityBtn;
    @BindView(R.id.profile_map_settings_btn)
    LinearLayout profile_map_settings_btn;
    @BindView(R.id.profile_deleteBtn)
    LinearLayout profile_deletion_btn;
    @BindView(R.id.go_back_iv)
    ImageView go_back_profile_settings;
    @BindView(R.id.last_pwd_changed_tv)
    TextView last_pwd_changed_tv;
    @BindView(R.id.change_password_warning_iv)
    ImageView change_password_warning_iv;

    /**
     * Set in onCreate before loadPasswordAge runs; the callbacks cast it to Activity to test
     * whether this screen has been destroyed.
     */
    private Context context;

    /**
     * Gives other screens a way to open this one without naming the class.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    private void loadPasswordAge() {
        ProgressDialog progressDialog = ProgressDialog.show(context, "",
                "Loading...", true);

        new ProfileDomain(context).fetchEligibilityStatus(new Callback<EligibilityStatus>() {
            @Override
            public void onSessionEnded() {
                // The response can arrive after the screen is destroyed; returning early keeps the
                // callback from dismissing a dialog, or starting activities, from a window that no
                // longer exists.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                // Dismisses only when the dialog is still showing, so a callback arriving after
                // the dialog is already gone does nothing to it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(context);
                SessionCache.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(EligibilityStatus eligibilityStatus) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The age text and the warning appear only when a change is due. For example, 30
                // months takes the years branch and shows 30 / 12 = 2 by integer division, while
                // exactly 12 months stays in the months branch and shows 12.
                if (eligibilityStatus.isChangeDue()) {
                    if (eligibilityStatus.getMonthsSinceChange() > 12) {
                        last_pwd_changed_tv.setText(String.format(
                                getResources().getString(R.string.last_changed_years_ago),
                                eligibilityStatus.getMonthsSinceChange() / 12));
                    } else {
                        last_pwd_changed_tv.setText(String.format(
                                getResources().getString(R.string.last_changed_months_ago),
                                eligibilityStatus.getMonthsSinceChange()));
                    }
                    // Nothing in this class hides these views again, so a later non-due result
                    // would leave them as they are.
                    last_pwd_changed_tv.setVisibility(View.VISIBLE);
                    change_password_warning_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(errorMsg, 1);
            }
        });
    }

    /**
     * Called only from the map-settings row, and onCreate shows that row only when the cached
     * map_setting_enable string parses as true.
     */
    private void openMapSettings(View v) {
        startActivity(MapSettingsActivity.createIntent(this));
    }

    /**
     * Logs out with the cached token. On success the cleanup opens ContactLoginActivity and
     * finishAffinity closes the task's screens; if the session has already ended, it opens
     * LaunchActivity and finishes only this screen.
     */
    private void logout() {
        new AuthDomain(SettingsActivity.this).logout(new DetailedCallback() {
            @Override
            public void onSessionEnded() {
                MqttManager.disconnect(SettingsActivity.this);
                SessionCache.clear(SettingsActivity.this);
                SessionHelper.clearLocal(SettingsActivity.this);
                startActivity(LaunchActivity.createIntent(SettingsActivity.this));
                finish();
            }

            @Override
            public void onError(String error) {
                // 1 selects a short toast.
                showToast(error, 1);
            }

            @Override
            public void onSuccess(Object result) {
                MqttManager.disconnect(SettingsActivity.this);
                SessionCache.clear(SettingsActivity.this);
                startActivity(ContactLoginActivity.createIntent(SettingsActivity.this));
                SessionHelper.clearLocal(SettingsActivity.this);
                finishAffinity();
            }

            // The remaining callbacks are empty, so those outcomes change nothing on screen.
            @Override
            public void onWarning(String data) {

            }

            @Override
            public void onNotice(String data) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        }, SessionCache.getToken(this));
    }

    /**
     * Unlike the AlertDialog in SecuritySettingsActivity, this dialog uses a standard positive
     * listener, so it closes on Continue before logout runs, and it can also be cancelled by back
     * press or an outside tap.
     */
    public void showResetPasswordConfirm() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(getResources().getString(R.string.profile_settings_reset_pass))
                .setMessage(getResources().getString(R.string.profile_settings_reset_pass_msg))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.profile_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    // 1 shows a short toast, 2 a long one
    public void showToast(String msg, int duration) {
        int length;
        switch (duration) {
            case 1:
                length = Toast.LENGTH_SHORT;
                break;
            case 2:
                length = Toast.LENGTH_LONG;
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }

        Toast.makeText(this, msg, length).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        ButterKnife.bind(this);
        this.context = this;

        // An empty cached driver_account_delete_option string hides the deletion row; the listener
        // below is still attached, but a GONE view gets no taps.
        if (SessionCache.getString("driver_account_delete_option", this).isEmpty()) {
            profile_deletion_btn.setVisibility(View.GONE);
        }
        profile_deletion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ProfileDeleteActivity.class);
                startActivity(intent);
            }
        });

        go_back_profile_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        profile_languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LanguageSettingsActivity.createIntent(SettingsActivity.this));
            }
        });
        profile_securityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending count above zero refuses the reset with a toast instead of opening the
                // confirmation.
                if (TripStateManager.getInstance().getPendingCount() > 0 ) {
                    Toast.makeText(SettingsActivity.this,"Cannot reset password while in trip!",Toast.LENGTH_SHORT).show();
                } else{
                    showResetPasswordConfirm();
                }
            }
        });

        // Boolean.parseBoolean returns true only for "true" in any letter case; a null or any
        // other string gives false, which hides the row.
        if (Boolean.parseBoolean(SessionCache.getString("map_setting_enable", context))) {
            profile_map_settings_btn.setVisibility(View.VISIBLE);
        } else {
            profile_map_settings_btn.setVisibility(View.GONE);
        }

        profile_map_settings_btn.setOnClickListener(view -> openMapSettings(view));

        // The fetch runs last, after context is set, because ProgressDialog.show and ProfileDomain
        // both need it.
        loadPasswordAge();
    }
}
