/*
 * Gives the driver a security screen whose reset-password row logs the driver out. A tap is
 * refused with a toast while TripStateManager reports pending trips; otherwise a confirmation
 * dialog appears, and its OK button calls AuthDomain.logout with the cached token. On success the
 * code disconnects MQTT, clears the session cache and local session, opens ContactLoginActivity
 * and closes the task's activities. When the session has already ended it runs the same cleanup
 * but opens LaunchActivity and finishes only this screen. Errors appear as a short toast.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.AuthDomain;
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

public class SecuritySettingsActivity extends AppCompatActivity {
    @BindView(R.id.profile_security_settings)
    LinearLayout profile_security_settings;
    @BindView(R.id.go_back_security_settings)
    ImageView go_back_security_settings;

    /**
     * The request carries the token read from SessionCache when the call is made.
     */
    private void resetPassword() {
        new AuthDomain(SecuritySettingsActivity.this).logout(new DetailedCallback() {
            @Override
            public void onSessionEnded() {
                // onSessionEnded wipes the local session and returns to LaunchActivity, closing only
                // this screen.
                MqttManager.disconnect(SecuritySettingsActivity.this);
                SessionCache.clear(SecuritySettingsActivity.this);
                SessionHelper.clearLocal(SecuritySettingsActivity.this);
                startActivity(LaunchActivity.createIntent(SecuritySettingsActivity.this));
                finish();
            }

            @Override
            public void onError(String error) {
                // 1 selects a short toast.
                showToast(error, 1);
            }

            @Override
            public void onSuccess(Object result) {
                // The session cache is cleared before the login screen starts, and the local
                // session is cleared after that start but before finishAffinity.
                MqttManager.disconnect(SecuritySettingsActivity.this);
                SessionCache.clear(SecuritySettingsActivity.this);
                startActivity(ContactLoginActivity.createIntent(SecuritySettingsActivity.this));
                SessionHelper.clearLocal(SecuritySettingsActivity.this);
                // finishAffinity finishes this activity and the ones beneath it in the same task,
                // so back cannot return to screens opened while logged in.
                finishAffinity();
            }

            // The remaining callbacks are empty, so warnings, notices, completion, failures,
            // finish and cancel cause no visible change.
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
     * The positive button is built with a null listener and gets its real click handler in onShow,
     * because getButton returns the button only once the dialog is shown. A handler set directly
     * on the button does not dismiss the dialog, so it stays open after OK while logout runs.
     * setCancelable(false) also stops back presses and outside taps from closing it, which leaves
     * only the buttons.
     */
    public void showResetPasswordDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.profile_settings_reset_pass)
                .setMessage(R.string.profile_settings_reset_pass_msg)
                .setPositiveButton(R.string.t_ok, null)
                .setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetPassword();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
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
        setContentView(R.layout.activity_security_settings);
        ButterKnife.bind(this);
        go_back_security_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profile_security_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending count above zero blocks the reset, so a driver can't be logged out in
                // the middle of a trip.
                if (TripStateManager.getInstance().getPendingCount() > 0 ) {
                    Toast.makeText(SecuritySettingsActivity.this,"Cannot reset password while in trip!",Toast.LENGTH_SHORT).show();
                } else{
                    showResetPasswordDialog(SecuritySettingsActivity.this);
                }
            }
        });
    }
}
